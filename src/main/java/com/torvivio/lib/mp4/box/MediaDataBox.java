/*
 * Media data box ("mdat") whose size grows through addSize, made public here. toBytes emits only
 * the 8-byte header, so the payload bytes counted in the size must follow it in the output.
 */
package com.torvivio.lib.mp4.box;

import com.torvivio.lib.mp4.util.BoxWriter;

import java.io.IOException;

public class MediaDataBox extends Box {

	public MediaDataBox() {
		super("mdat");
	}
	
	@Override
	public byte[] toBytes() throws IOException {
		
		BoxWriter writer = new BoxWriter();
		writer.write(super.toBytes());
	
		byte[] result = writer.toByteArray();
		writer.close();
	
		return result;		
	}
	
	@Override
	public void addSize(int size) {
		super.addSize(size);
	}

	@Override
	public int getSize() {
		return super.getSize();
	}

}
