/*
 * Fixed data-reference box with one 12-byte entry, which reports its size to its dinf parent.
 */
package com.torvivio.lib.mp4.box;

import com.torvivio.lib.mp4.util.BoxWriter;

import java.io.IOException;

public class DataReferenceBox extends FullBox {

	private final int entryCount;
	private final byte[] urlEntry;
	private DataInformationBox parent;
	
	public DataReferenceBox(DataInformationBox parent) {
		super("dref", 0, 0);
		
		this.entryCount = 1;
		this.urlEntry = new byte[] {
			0x00, 0x00, 0x00, 0x0C,
			'u', 'r', 'l', ' ',
			0x00, 0x00, 0x00, 0x01			
		};
		this.parent = parent;
		
		// 28 = 12-byte full-box header + 4-byte entry count + 12-byte entry, which is exactly what
		// toBytes writes.
		this.setSize(28);
	}
	
	@Override
	public byte[] toBytes() throws IOException {
		
		BoxWriter writer = new BoxWriter();
		writer.write(super.toBytes());
		writer.writeUInt32(entryCount);
		writer.write(urlEntry);
		
		byte[] result = writer.toByteArray();
		writer.close();
		
		return result;		
	}
	
	@Override
	public void onUpdate() {
		parent.addSize(this.getSize());
	}
}
