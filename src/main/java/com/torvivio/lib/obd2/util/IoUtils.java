/*
 * Sends adapter commands ending in a carriage return and polls replies up to the '>' prompt.
 */
package com.torvivio.lib.obd2.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

import com.torvivio.lib.logging.Logger;

/**
 * Reads give up after maxReadLoops polls spaced 10 ms apart.
 */
public class IoUtils {
	/**
	 * Shared by every read; with 10 ms sleeps the default allows about 2 seconds.
	 */
	public static int maxReadLoops = 200;
	public static void writeCommand(String command, BufferedOutputStream out) throws IOException {
		out.write((command + "\r").getBytes());
		out.flush();
	}

	/**
	 * Reads up to the '>' prompt; spaces are stripped unless able is set.
	 */
	public static String readResponse(BufferedInputStream in, boolean able) throws IOException {
		int loopCount=0;		
		StringBuilder buffer = new StringBuilder();
		while (loopCount++<maxReadLoops) {
			// Reset each pass so the check below sees only whether '>' ended this pass; bytes
			// after '>' stay in the stream.
			int c = -1;
			while (in.available() > 0) {				
				c = in.read();
				if (c == '>') {
					break;
				} else {					
					buffer.append((char) c);
				}
			}
			if (c != '>') {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					// ignored
				}
			} else { // found!
				break;
			}
		}
		
		// True only when polling ran out (loopCount 201 with the default); empty data throws, and
		// partial data is returned.
		if(loopCount>maxReadLoops){
			if(buffer.toString().length() == 0){
				Logger.debug("IOUtils","# read timeout");				
				throw new ObdIoException("read timeout!");				
			}else{
				Logger.debug("IOUtils","# read timeout but has some data! : "+buffer.toString());
			}
		}
		
		String response = buffer.toString();
		if (!able) {
			response = response.replace(" ", "");
		}
		return response;
	}
}
