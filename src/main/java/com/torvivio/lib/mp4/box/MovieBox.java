package com.torvivio.lib.mp4.box;

import com.torvivio.lib.mp4.util.BoxWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The moov box: mvhd, then one trak per track in the order added.
 */
public class MovieBox extends Box {

	/** Movie time units per second, used by mvhd and tkhd durations. */
	static final int TIMESCALE = 1000;

	private final MovieHeaderBox movieHeader;
	private final List<TrackBox> tracks = new ArrayList<TrackBox>();

	public MovieBox() {
		super("moov");
		this.movieHeader = new MovieHeaderBox(this, TIMESCALE);
	}

	public void addTrack(TrackBox track) {
		tracks.add(track);
	}

	/**
	 * Runs the onUpdate size chain once every sample is added; call it once, before toBytes().
	 * The movie lasts as long as its longest track.
	 */
	public void finish() {
		long duration = 0;
		for (TrackBox track : tracks) {
			track.onUpdate();
			duration = Math.max(duration, track.getDuration());
		}
		movieHeader.setDuration(duration);
		movieHeader.setNextTrackId(tracks.size() + 1);
		movieHeader.onUpdate();
	}

	@Override
	public byte[] toBytes() throws IOException {
		BoxWriter writer = new BoxWriter();
		writer.write(super.toBytes());
		writer.write(movieHeader.toBytes());
		for (TrackBox track : tracks) {
			writer.write(track.toBytes());
		}

		byte[] result = writer.toByteArray();
		writer.close();

		return result;
	}
}
