package com.torvivio.lib.obd2.util;

public class HexUtils {

    /**
     * convert hex string to byte array [0x00~0xff]
     * @param hex string in hex format
     * @return byte array
     */
    public static byte[] hexToBytes(String hex) {

        // Two hex digits make one byte. An odd trailing digit is dropped, so "abc" gives one byte.
        int len = hex.length();     
        byte[] data = new byte[len / 2];        
        for (int i = 0; i + 2 <= len; i += 2) {         
            String string_data = hex.substring(i, i + 2);
            // Values above 7f wrap to negative bytes: "ff" becomes -1. A non-hex pair throws
            // NumberFormatException.
            data[(i / 2)] = (byte) Integer.parseInt(string_data, 16);
        }       
        
        return data;
    }
}
