/*
 * Gathers sample-table data per track while Mp4Reader.parseBoxes walks moov. Each markVideoTrack
 * or markAudioTrack call claims the next of two slots. Every later per-track setter writes to slot
 * trackCount - 1, so data before any mark would index -1 and a third mark overflows the arrays.
 * Getters choose the slot through the recorded video or audio index, so asking for a track never
 * marked indexes -1. Sync samples and the constant sample size pair are single fields, and the
 * last value written wins.
 */
package com.torvivio.lib.mp4.reader;

import com.torvivio.lib.mp4.box.StscEntry;
import com.torvivio.lib.mp4.box.SttsEntry;

import java.util.List;

/** Table of track metadata. */
class TrackTable {
	final Mp4Reader reader;

	/**
	 * Slot numbers given in marking order. A file with video first then audio gets 0 and 1. -1
	 * means no such track.
	 */
	private int videoTrackIndex;
	private int audioTrackIndex;
	private int trackCount;
	/**
	 * Raw Object arrays hold the generic lists, and the getters cast them back.
	 */
	private Object[] timeToSampleEntries;
	private Object[] sampleToChunkEntries;
	private Object[] chunkOffsets;
	private Object[] sampleSizes;
	private byte[][] sampleDescriptions;
	private int[] timescales;
	private List<Long> syncSamples;
	
	/** Constant sample size and sample count from stsz. */
	private int trackWidth;
	private int trackHeight;
	
	TrackTable(Mp4Reader reader) {
		this.reader = reader;
		videoTrackIndex = -1;
		audioTrackIndex = -1;
		trackCount = 0;
		timeToSampleEntries = new Object[2];
		sampleToChunkEntries = new Object[2];
		chunkOffsets = new Object[2];
		sampleSizes = new Object[2];
		sampleDescriptions = new byte[2][];
		timescales = new int[2];
	}
	
	void markVideoTrack() {
		videoTrackIndex = trackCount++;
	}
	
	void markAudioTrack() {
		audioTrackIndex = trackCount++;
	}
	
	boolean hasVideoTrack() {
		return videoTrackIndex >= 0;
	}
	
	boolean hasAudioTrack() {
		return audioTrackIndex >= 0;
	}
	
	void setTimeToSample(List<SttsEntry> entries) {
		timeToSampleEntries[trackCount - 1] = entries;
	}
	
	void setSampleToChunk(List<StscEntry> entries) {
		sampleToChunkEntries[trackCount - 1] = entries;
	}
	
	void setChunkOffsets(List<Long> offsets) {
		chunkOffsets[trackCount - 1] = offsets;
	}
	
	void setSampleSizes(List<Long> sizes) {
		sampleSizes[trackCount - 1] = sizes;
	}
	
	void setSyncSamples(List<Long> samples) {
		syncSamples = samples;
	}
	
	List<Long> getSyncSamples() {
		return syncSamples;
	}
	
	void setTrackSize(int width, int height) {
		this.trackWidth = width;
		this.trackHeight = height;
	}
	
	void setTimescale(int scale) {
		timescales[trackCount - 1] = scale;
	}
	
	void setSampleDescription(byte[] description) {
		sampleDescriptions[trackCount - 1] = description;
	}
	
	int getTimescale(boolean video) {
		// Throws ArrayIndexOutOfBoundsException when the requested kind was never marked, which
		// Mp4Reader's getters catch as IndexOutOfBoundsException.
		return video ? timescales[videoTrackIndex] : timescales[audioTrackIndex];
	}
	
	@SuppressWarnings("unchecked")
	List<SttsEntry> getTimeToSample(boolean video) {
		return video ? (List<SttsEntry>)timeToSampleEntries[videoTrackIndex] : 
			(List<SttsEntry>)timeToSampleEntries[audioTrackIndex];
	}
	
	@SuppressWarnings("unchecked")
	List<StscEntry> getSampleToChunk(boolean video) {
		return video ? (List<StscEntry>)sampleToChunkEntries[videoTrackIndex] : 
			(List<StscEntry>)sampleToChunkEntries[audioTrackIndex];
	}
	
	@SuppressWarnings("unchecked")
	List<Long> getChunkOffsets(boolean video) {
		return video ? (List<Long>)chunkOffsets[videoTrackIndex] : 
			(List<Long>)chunkOffsets[audioTrackIndex];
	}
	
	@SuppressWarnings("unchecked")
	List<Long> getSampleSizes(boolean video) {
		return video ? (List<Long>)sampleSizes[videoTrackIndex] :
			(List<Long>)sampleSizes[audioTrackIndex];
	}
	
	byte[] getSampleDescription(boolean video) {
		return video ? sampleDescriptions[videoTrackIndex] : sampleDescriptions[audioTrackIndex];
	}
	
	/**
	 * Returns the constant sample size passed as width to setTrackSize, or 0 if no constant-size
	 * stsz was seen.
	 */
	int getTrackWidth() {
		return trackWidth;
	}
	
}
