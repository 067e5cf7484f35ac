package com.torvivio.lib.mp4.box;

import com.torvivio.lib.mp4.sampleentry.SampleEntry;
import com.torvivio.lib.mp4.util.BoxWriter;

import java.io.IOException;

/**
 * The stbl box of one track: stsd, stts, stss (video only), stsc, stsz and stco. Samples written
 * back to back in the file form a chunk until closeChunk() is called.
 */
public class SampleTableBox extends Box {

	private final MediaInformationBox mediaInfo;
	private final SampleDescriptionBox sampleDescription;
	private final TimeToSampleBox timeToSample;
	private final SyncSampleBox syncSample;
	private final SampleToChunkBox sampleToChunk;
	private final SampleSizeBox sampleSize;
	private final ChunkOffsetBox chunkOffset;

	private boolean chunkOpen = false;
	private long lastTimestamp = -1;
	private long lastDelta = 0;

	public SampleTableBox(MediaInformationBox mediaInfo) {
		super("stbl");

		this.mediaInfo = mediaInfo;
		this.sampleDescription = new SampleDescriptionBox(this);
		this.timeToSample = new TimeToSampleBox(this);
		this.syncSample = getTrack().isVideo() ? new SyncSampleBox(this) : null;
		this.sampleToChunk = new SampleToChunkBox(this);
		this.sampleSize = new SampleSizeBox(this);
		this.chunkOffset = new ChunkOffsetBox(this);
	}

	public MediaInformationBox getParent() {
		return mediaInfo;
	}

	TrackBox getTrack() {
		return mediaInfo.getParent().getTrack();
	}

	public SampleDescriptionBox getDecoderConfig() {
		return sampleDescription;
	}

	public SampleEntry getSampleEntry() {
		return sampleDescription.getSampleEntry();
	}

	/** The sum of the sample durations, in the track's timescale. */
	public long getDuration() {
		return timeToSample.getDuration();
	}

	/** The next sample starts a new chunk. */
	public void closeChunk() {
		chunkOpen = false;
	}

	private void addToChunk(int fileOffset, int count) {
		if (!chunkOpen) {
			chunkOffset.addOffset(fileOffset);
			sampleToChunk.addChunk();
			chunkOpen = true;
		}
		sampleToChunk.addSamples(count);
	}

	/**
	 * The timestamp is in the track's timescale. Each sample lasts until the next one starts; the
	 * last one as long as the one before it.
	 */
	public void addVideoSample(boolean keyFrame, long timestamp, int length, int fileOffset) {
		if (lastTimestamp >= 0) {
			lastDelta = timestamp - lastTimestamp;
			timeToSample.addSamples(1, lastDelta);
		}
		lastTimestamp = timestamp;

		addToChunk(fileOffset, 1);
		sampleSize.addSamples(length, 1);
		if (keyFrame) {
			syncSample.addSyncSample(sampleSize.getSampleCount());
		}
	}

	/**
	 * Adds count AMR frames of length bytes each. An AMR frame holds 20 ms of sound.
	 */
	public void addAudioSamples(int length, int count, int fileOffset) {
		addToChunk(fileOffset, count);
		sampleSize.addSamples(length, count);
		timeToSample.addSamples(count, getTrack().getMediaTimescale() / 50);
	}

	@Override
	public byte[] toBytes() throws IOException {
		BoxWriter writer = new BoxWriter();
		writer.write(super.toBytes());
		writer.write(sampleDescription.toBytes());
		writer.write(timeToSample.toBytes());
		if (syncSample != null) {
			writer.write(syncSample.toBytes());
		}
		writer.write(sampleToChunk.toBytes());
		writer.write(sampleSize.toBytes());
		writer.write(chunkOffset.toBytes());

		byte[] result = writer.toByteArray();
		writer.close();

		return result;
	}

	@Override
	public void onUpdate() {
		// the last video sample's duration
		if (lastTimestamp >= 0) {
			timeToSample.addSamples(1, lastDelta);
		}

		sampleDescription.onUpdate();
		timeToSample.onUpdate();
		if (syncSample != null) {
			syncSample.onUpdate();
		}
		sampleToChunk.onUpdate();
		sampleSize.onUpdate();
		chunkOffset.onUpdate();

		mediaInfo.addSize(this.getSize());
	}
}
