/*
 * Writes a fixed elementary-stream descriptor box ("esds"). Its body is five constant byte arrays
 * written in order, and nothing in it depends on the encoded stream.
 */
package com.torvivio.lib.mp4.box;

import com.torvivio.lib.mp4.util.BoxWriter;

import java.io.IOException;

public class ESDescriptorBox extends FullBox {

	private final byte[] esHeader;
	private final byte[] decoderConfig;
	private final byte[] slConfig;
	private final byte[] decoderSpecific;
	private final byte[] esTail;
	
	public ESDescriptorBox(int version, int flags) {
		super("esds", version, flags);
		
		this.esHeader = new byte[] {
			0x03, 0x35, 0x01, 0x00,	// es descriptor(0x03), size (0x35)
			0x00
		};
		
		this.decoderConfig = new byte[] {
			0x04, 0x2D, 0x20, 0x11, // decoder config descriptor(0x04), size(0x2D), object id(0x20) stream type(0x11)
			0x00, 0x10, (byte)0xC1,	// buffer size(3)
			0x00, 0x00, 0x5F, 0x00,	// max bitrate(4)
			0x00, 0x00, 0x00, 0x00	// avg bitrate(4)
		};
		
		this.slConfig = new byte[] {
			0x05, 0x1E	// decoder specific descriptor(0x05), size(0x1E)	
		};
		
		this.decoderSpecific = new byte[] {
			0x00, 0x00, 0x01, (byte)0xB0,
			0x1E, 0x00, 0x00, 0x01,
			(byte)0xB5, (byte)0x89, 0x13, (byte)0x00,
			0x00, 0x01, 0x00, 0x00,
			0x00, 0x01, 0x20, 0x00,
			(byte)0xC8, (byte)0x88, (byte)0x80, 0x0A,
			0x50, (byte)0xA0, 0x41, (byte)0xE1,
			0x41, (byte)0x83
		};
		
		this.esTail = new byte[] {
			0x06, 0x01, 0x02
		};
		
		// 67 = 12-byte full-box header + 5 + 15 + 2 + 30 + 3 bytes of arrays. Changing any array
		// means changing this value too, because the size is written ahead of the body.
		this.setSize(67);		
	}
	
	@Override
	public byte[] toBytes() throws IOException {
		
		BoxWriter writer = new BoxWriter();
		writer.write(super.toBytes());
		writer.write(esHeader);
		writer.write(decoderConfig);
		writer.write(slConfig);
		writer.write(decoderSpecific);
		writer.write(esTail);
		
		byte[] result = writer.toByteArray();
		writer.close();
		
		return result;		
	}
}
