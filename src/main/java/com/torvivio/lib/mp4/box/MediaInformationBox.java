/*
 * Builds a track's minf box. onUpdate sums the media header, dinf and stbl sizes into this box and
 * then passes the total up to mdia. toBytes writes Box's bytes, then those three children in the
 * same order.
 */
package com.torvivio.lib.mp4.box;

import com.torvivio.lib.mp4.util.BoxWriter;

import java.io.IOException;

/**
 * The minf box: the media header (vmhd for video, smhd for audio), dinf and stbl.
 */
public class MediaInformationBox extends Box {

	// 16 = 12-byte full box header + 16-bit balance + 16 reserved bits.
	private static final byte[] SOUND_HEADER = new byte[] {
		0x00, 0x00, 0x00, 0x10,
		's', 'm', 'h', 'd',
		0x00, 0x00, 0x00, 0x00,
		0x00, 0x00, 0x00, 0x00
	};

	private final MediaBox media;
	private final VideoMediaHeaderBox videoHeader;
	private final DataInformationBox dataInformation;
	private final SampleTableBox sampleTable;

	public MediaInformationBox(MediaBox media) {
		super("minf");

		this.media = media;
		// Only video tracks get a vmhd. A null here makes toBytes and onUpdate use the fixed smhd
		// bytes instead.
		this.videoHeader = media.getTrack().isVideo() ? new VideoMediaHeaderBox(this) : null;
		this.dataInformation = new DataInformationBox(this);
		this.sampleTable = new SampleTableBox(this);
	}

	public MediaBox getParent() {
		return media;
	}

	public SampleTableBox getSampleTable() {
		return sampleTable;
	}

	@Override
	public byte[] toBytes() throws IOException {
		BoxWriter writer = new BoxWriter();
		writer.write(super.toBytes());
		writer.write(videoHeader != null ? videoHeader.toBytes() : SOUND_HEADER);
		writer.write(dataInformation.toBytes());
		writer.write(sampleTable.toBytes());

		byte[] result = writer.toByteArray();
		writer.close();

		return result;
	}

	@Override
	public void onUpdate() {
		if (videoHeader != null) {
			videoHeader.onUpdate();
		} else {
			// The fixed smhd has no box object to update itself, so its 16 bytes are counted here
			// directly. Without this line the size would fall short of what toBytes writes.
			addSize(SOUND_HEADER.length);
		}
		dataInformation.onUpdate();
		sampleTable.onUpdate();

		// This comes last, so the size passed to mdia already includes everything counted above.
		media.addSize(this.getSize());
	}
}
