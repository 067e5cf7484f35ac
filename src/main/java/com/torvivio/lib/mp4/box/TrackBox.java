/*
 * One track of the written movie, tying its tkhd header to its mdia box. Callers set the picture
 * size and reach the sample table through it while writing. onUpdate then finishes the media box,
 * converts the media header's duration from the track timescale into the movie's, stores it in
 * tkhd and adds the finished size to the moov. MovieBox reads that duration afterwards to find the
 * longest track.
 */
package com.torvivio.lib.mp4.box;

import com.torvivio.lib.mp4.util.BoxWriter;

import java.io.IOException;

/**
 * One trak of the writer: tkhd and mdia.
 */
public class TrackBox extends Box {

	private final MovieBox movie;
	// 1 = video, 2 = audio
	private final int type;
	private final int mediaTimescale;
	private final TrackHeaderBox trackHeader;
	private final MediaBox media;

	private int width;
	private int height;

	public TrackBox(MovieBox movie, int type, int trackId, int timescale) {
		super("trak");

		this.movie = movie;
		this.type = type;
		this.mediaTimescale = timescale;
		this.trackHeader = new TrackHeaderBox(this, trackId);
		// Built last, because MediaBox reads the type and the timescale.
		this.media = new MediaBox(this);
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	int getWidth() {
		return width;
	}

	int getHeight() {
		return height;
	}

	public boolean isVideo() {
		return type == 1;
	}

	public int getMediaTimescale() {
		return mediaTimescale;
	}

	public SampleTableBox getSampleTable() {
		return media.getMediaInformation().getSampleTable();
	}

	void setOrientation(int orientation) {
		trackHeader.setOrientation(orientation);
	}

	/** In the movie's timescale; known after onUpdate. */
	long getDuration() {
		return trackHeader.getDuration();
	}

	@Override
	public byte[] toBytes() throws IOException {
		BoxWriter writer = new BoxWriter();
		writer.write(super.toBytes());
		writer.write(trackHeader.toBytes());
		writer.write(media.toBytes());

		byte[] result = writer.toByteArray();
		writer.close();

		return result;
	}

	@Override
	public void onUpdate() {
		// The media box comes first, so that its size and its header's duration are final before
		// they are read below.
		media.onUpdate();

		// Multiplying before dividing keeps precision, and any remainder is truncated. For
		// example, 80000 ticks at timescale 8000 give 80000 × 1000 / 8000 = 10000.
		trackHeader.setDuration((long) media.getMediaHeader().getDuration() * MovieBox.TIMESCALE / mediaTimescale);
		trackHeader.onUpdate();

		movie.addSize(this.getSize());
	}
}
