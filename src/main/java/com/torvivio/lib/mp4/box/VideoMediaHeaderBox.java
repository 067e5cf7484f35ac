/*
 * Video media header box ("vmhd") with flags set to 1 and eight zero bytes, which reports its size
 * to the media information box.
 */
package com.torvivio.lib.mp4.box;

import com.torvivio.lib.mp4.util.BoxWriter;

import java.io.IOException;

public class VideoMediaHeaderBox extends FullBox {

	private final static byte[] PADDING =
            new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
            
	private final MediaInformationBox mediaInfo;
	
	public VideoMediaHeaderBox(MediaInformationBox mediaInfo) {
		super("vmhd", 0, 1);

		this.mediaInfo = mediaInfo;
		
		// 20 = 12-byte full-box header + 8 padding bytes.
		this.setSize(20);
	}
	
	@Override
	public byte[] toBytes() throws IOException {
		
		BoxWriter writer = new BoxWriter();
		writer.write(super.toBytes());
		writer.write(PADDING);

		byte[] result = writer.toByteArray();
		writer.close();
		
		return result;
	}
	
	@Override
	public void onUpdate() {
		mediaInfo.addSize(this.getSize());
	}
	
}
