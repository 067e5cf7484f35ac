/*
 * Wraps a single data-reference box, so a "dinf" box always contains one "dref" box.
 */
package com.torvivio.lib.mp4.box;

import com.torvivio.lib.mp4.util.BoxWriter;

import java.io.IOException;

public class DataInformationBox extends Box {

	private final MediaInformationBox mediaInfo;
	private final DataReferenceBox dataRef;
	
	public DataInformationBox(MediaInformationBox mediaInfo) {
		super("dinf");
		
		this.mediaInfo = mediaInfo;
		this.dataRef= new DataReferenceBox(this);
	}
	
	@Override
	public byte[] toBytes() throws IOException {
		
		BoxWriter writer = new BoxWriter();
		writer.write(super.toBytes());
		writer.write(dataRef.toBytes());
		
		byte[] result = writer.toByteArray();
		writer.close();
		
		return result;
	}
	
	/**
	 * The child first adds its 28 bytes, making this box 36, and only then is the total added to
	 * the parent. In the reverse order the parent would receive 8.
	 */
	@Override
	public void onUpdate() {
		dataRef.onUpdate();
		mediaInfo.addSize(this.getSize());
	}
}
