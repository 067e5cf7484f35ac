package com.torvivio.lib.mp4.box;

import com.torvivio.lib.mp4.sampleentry.AmrSampleEntry;
import com.torvivio.lib.mp4.sampleentry.SampleEntry;
import com.torvivio.lib.mp4.sampleentry.VisualSampleEntry;
import com.torvivio.lib.mp4.util.BoxWriter;

import java.io.IOException;
import java.util.Arrays;

/**
 * The stsd box with one entry: "samr" for audio, or "avc1" for video, built from the decoder
 * configuration when the table is finished.
 */
public class SampleDescriptionBox extends FullBox {

	private final SampleTableBox sampleTable;
	private byte[] config;
	private SampleEntry sampleEntry;

	public SampleDescriptionBox(SampleTableBox sampleTable) {
		super("stsd", 0, 0);

		this.sampleTable = sampleTable;
		if (!sampleTable.getTrack().isVideo()) {
			sampleEntry = new AmrSampleEntry("samr");
		}

		// entry count
		this.addSize(4);
	}

	/**
	 * For AVC, the SPS and then the PPS NAL unit, each after a 00 00 00 01 start code.
	 */
	public void setConfig(byte[] config) {
		this.config = config;
	}

	/** Appends to the configuration, such as a PPS handed over apart from its SPS. */
	public void setExtra(byte[] extra) {
		byte[] joined = Arrays.copyOf(config, config.length + extra.length);
		System.arraycopy(extra, 0, joined, config.length, extra.length);
		this.config = joined;
	}

	public SampleEntry getSampleEntry() {
		return sampleEntry;
	}

	@Override
	public byte[] toBytes() throws IOException {
		BoxWriter writer = new BoxWriter();
		writer.write(super.toBytes());
		writer.writeUInt32(1);
		writer.write(sampleEntry.toBytes());

		byte[] result = writer.toByteArray();
		writer.close();

		return result;
	}

	@Override
	public void onUpdate() {
		if (sampleEntry == null) {
			TrackBox track = sampleTable.getTrack();
			sampleEntry = new VisualSampleEntry("avc1", config, track.getWidth(), track.getHeight());
		}
		this.addSize(sampleEntry.getSize());

		sampleTable.addSize(this.getSize());
	}
}
