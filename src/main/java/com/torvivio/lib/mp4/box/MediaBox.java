/*
 * Media box ("mdia") that creates and owns a track's media header, handler and media information
 * boxes and writes them in that order. onUpdate folds the children's sizes into this box, then
 * this box's size into the track. It must therefore run once, after every sample is in the sample
 * table.
 */
package com.torvivio.lib.mp4.box;

import com.torvivio.lib.mp4.util.BoxWriter;

import java.io.IOException;

public class MediaBox extends Box {

	private final TrackBox track;
	private final MediaHeaderBox mediaHeader;
	private final HandlerBox handler;
	private final MediaInformationBox mediaInformation;

	public MediaBox(TrackBox track) {
		super("mdia");

		this.track = track;
		this.mediaHeader = new MediaHeaderBox(this, track.getMediaTimescale());
		this.handler = new HandlerBox(this);
		this.mediaInformation = new MediaInformationBox(this);
	}

	@Override
	public byte[] toBytes() throws IOException {

		BoxWriter writer = new BoxWriter();
		writer.write(super.toBytes());
		writer.write(mediaHeader.toBytes());
		writer.write(handler.toBytes());
		writer.write(mediaInformation.toBytes());

		byte[] result = writer.toByteArray();
		writer.close();

		return result;
	}

	@Override
	public void onUpdate() {
		// Children go first. Each adds its size to this box, so track.addSize below receives the
		// complete total.
		mediaInformation.onUpdate();
		handler.onUpdate();

		// Duration in the media timescale: the sum of the sample durations.
		mediaHeader.setDuration((int) mediaInformation.getSampleTable().getDuration());
		mediaHeader.onUpdate();

		track.addSize(this.getSize());
	}

	public MediaHeaderBox getMediaHeader() {
		return this.mediaHeader;
	}

	public MediaInformationBox getMediaInformation() {
		return this.mediaInformation;
	}

	public TrackBox getTrack() {
		return track;
	}

	/** Degrees clockwise; kept in the track header. */
	public void setOrientation(int orientation) {
		track.setOrientation(orientation);
	}
}
