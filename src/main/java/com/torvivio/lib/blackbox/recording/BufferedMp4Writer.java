/*
 * Writes event files: it takes video and audio from the access unit manager's queue units, gets
 * its codec config from the same manager, and asks the file namer for an event file for each
 * segment. Size, audio presence and frame-rate setting all come from the namer.
 */
package com.torvivio.lib.blackbox.recording;

import com.torvivio.lib.blackbox.FileNamer;
import com.torvivio.lib.blackbox.buffer.AccessUnit;
import com.torvivio.lib.blackbox.buffer.AccessUnitManager;

import java.io.File;

public class BufferedMp4Writer extends BaseMp4Writer {
	private final AccessUnitManager accessUnits;
	private final FileNamer config;
	public BufferedMp4Writer(AccessUnitManager accessUnits, FileNamer config) {
		super(config.width, config.height, config.hasAudio);
		this.accessUnits = accessUnits;
		this.config = config;
		setFrameRate(config.orientation);
		// The tag is set after the base constructor has run, so the thread name still uses the
		// default tag and only later log lines use this one.
		this.tag = BufferedMp4Writer.this.getClass().getSimpleName();
	}
	
	@Override
	protected File createSegmentFile(long segmentStartTs) {
		return config.createEventFile(segmentStartTs);
	}
	
	@Override
	protected void onSegmentFileClosed(File file) {
	}
	
	@Override
	protected byte[] getCodecConfig() {
		return accessUnits.getChunkData();
	}
	
	@Override
	protected AccessUnit nextVideoUnit() {
		return accessUnits.getVideoQueueUnit();
	}
	
	@Override
	protected AccessUnit nextAudioUnit() {
		return accessUnits.getAudioQueueUnit();
	}
}
