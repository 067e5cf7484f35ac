/*
 * Fixed file-type box ("ftyp") holding a major brand, a minor version and two compatible brands.
 */
package com.torvivio.lib.mp4.box;

import com.torvivio.lib.mp4.util.BoxWriter;

import java.io.IOException;

public class FileTypeBox extends Box {

	private final int majorBrand;
	private final int minorVersion;
	private final int[] compatibleBrands;
	
	public FileTypeBox() {
		super("ftyp");
		
		this.majorBrand = 0x33677034;	// "3gp4"
		this.minorVersion = 0x0300;
		this.compatibleBrands = new int[] {
			majorBrand, 0x33677036	// "3gp6"
		};
		
		// 24 = 8-byte header + major brand + minor version + two compatible brands, each 4 bytes.
		this.setSize(24);
	}
	
	@Override
	public byte[] toBytes() throws IOException {
		
		BoxWriter writer = new BoxWriter();
		writer.write(super.toBytes());
		writer.writeUInt32(majorBrand);
		writer.writeUInt32(minorVersion);
		writer.writeUInt32(compatibleBrands[0]);
		writer.writeUInt32(compatibleBrands[1]);
		
		byte[] result = writer.toByteArray();
		writer.close();
		
		return result;
	}
}
