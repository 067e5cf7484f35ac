/*
 * Handler box ("hdlr") that marks a track as video or sound. It is built from a MediaBox for
 * writing, or created with a known size and filled by parse. The written layout is version/flags,
 * a zero pre-defined word, the handler type, three reserved zeros and a length-prefixed name.
 */
package com.torvivio.lib.mp4.box;

import com.torvivio.lib.mp4.parser.BufferReader;
import com.torvivio.lib.mp4.util.BoxWriter;
import com.torvivio.lib.mp4.util.FourCc;

import java.io.IOException;
import java.nio.ByteBuffer;

public class HandlerBox extends FullBox {

	private final int preDefined;
	private int handlerType;
	private final int[] reserved;
	
	private String handlerName;

	private MediaBox mediaBox;
	
	private String componentType;

	public HandlerBox(int size) {
		super("hdlr", 0, 0);

		this.preDefined = 0;
		this.reserved = new int[3];

		this.setSize(size);
	}
	
	public HandlerBox(MediaBox mediaBox) {
		super("hdlr", 0, 0);

		this.preDefined = 0;
		this.reserved = new int[3];
		
		this.mediaBox = mediaBox;
		
		if (mediaBox.getTrack().isVideo()) {
			this.handlerType = FourCc.encode("vide");
			this.handlerName = "VideoHandler";
		} else {
			this.handlerType = FourCc.encode("soun");
			this.handlerName = "SoundHandler";
		}

		// 45 = 12 header + 4 pre-defined + 4 type + 12 reserved + 1 length byte + 12 name bytes.
		// Both names are 12 characters long, so changing a name means changing this value.
		this.setSize(45);
	}

	@Override
	public byte[] toBytes() throws IOException {

		BoxWriter writer = new BoxWriter();
		writer.write(super.toBytes());
		writer.writeUInt32(preDefined);
		writer.writeUInt32(handlerType);
		for (int value : reserved) {
			writer.writeUInt32(value);
		}
		writer.writeUInt8(handlerName.length());
		writer.write(handlerName.getBytes());

		byte[] result = writer.toByteArray();
		writer.close();

		return result;
	}

	@Override
	public void onUpdate() {
		mediaBox.addSize(this.getSize());
	}
	
	public String getComponentType() {
		return this.componentType;
	}
	
	public void parse(ByteBuffer buffer) {
		readFields(buffer);
		BufferReader.readUInt32(buffer);
		
		componentType = BufferReader.readFourCc(buffer);
		BufferReader.readUInt32(buffer);
		BufferReader.readUInt32(buffer);
		BufferReader.readUInt32(buffer);
		
		// 32 bytes come before the name: 8 for the box header, 4 for version/flags, 4 pre-defined,
		// 4 type and 12 reserved. The rest of the size is read as the name, so a size of 45 leaves
		// 13 bytes.
		if (this.getSize() > 32) {
			handlerName = BufferReader.readString(buffer, this.getSize() - 32);
		}
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		return sb.toString();
	}
}
