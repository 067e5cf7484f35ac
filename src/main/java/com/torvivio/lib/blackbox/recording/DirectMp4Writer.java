/*
 * Writes normal recording files: it takes video and audio from the access unit manager's buffer
 * units, gets its codec config from the same manager, and asks the file namer for a normal file
 * for each segment. Size, audio presence and frame-rate setting come from the namer.
 */
package com.torvivio.lib.blackbox.recording;

import com.torvivio.lib.blackbox.FileNamer;
import com.torvivio.lib.blackbox.buffer.AccessUnit;
import com.torvivio.lib.blackbox.buffer.AccessUnitManager;

import java.io.File;

public class DirectMp4Writer extends BaseMp4Writer {
    private final AccessUnitManager accessUnits;
    private final FileNamer config;

    public DirectMp4Writer(AccessUnitManager recordManager, FileNamer fileNamer) {
        super(fileNamer.width, fileNamer.height, fileNamer.hasAudio);
        accessUnits = recordManager;
        config = fileNamer;
        setFrameRate(fileNamer.orientation);
        // The tag is replaced after the base constructor has already named the thread with the
        // default tag.
        this.tag = DirectMp4Writer.this.getClass().getSimpleName();

    }

    @Override
    protected File createSegmentFile(long segmentStartTs) {
        return config.createNormalFile(segmentStartTs);
    }

    @Override
    protected void onSegmentFileClosed(File file) {
    }

    @Override
    protected AccessUnit nextVideoUnit() {
        return accessUnits.getVideoBufferUnit();
    }

    @Override
    protected byte[] getCodecConfig() {
        return accessUnits.getChunkData();
    }

    @Override
    protected AccessUnit nextAudioUnit() {
        return accessUnits.getAudioBufferUnit();
    }
}
