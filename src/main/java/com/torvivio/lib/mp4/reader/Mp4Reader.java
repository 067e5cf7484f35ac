/*
 * Locates the moov box of an MP4 file and flattens its video and audio sample tables into
 * per-sample timestamp, offset, size and sync lists. The constructor opens the file and finds
 * moov. It first walks the top-level box headers, and if that fails it scans the raw bytes for the
 * type. The moov payload is then parsed into a TrackTable, and buildSampleIndexes turns those
 * tables into two SampleIndex objects. The public getters read only those indexes and the file.
 * After close they report -1 or false instead of throwing.
 */
package com.torvivio.lib.mp4.reader;

import android.util.Log;

import com.torvivio.lib.mp4.Mp4Base;
import com.torvivio.lib.mp4.box.ChunkOffset64Box;
import com.torvivio.lib.mp4.box.ChunkOffsetBox;
import com.torvivio.lib.mp4.box.HandlerBox;
import com.torvivio.lib.mp4.box.MediaHeaderBox;
import com.torvivio.lib.mp4.box.MovieHeaderBox;
import com.torvivio.lib.mp4.box.SampleSizeBox;
import com.torvivio.lib.mp4.box.SampleToChunkBox;
import com.torvivio.lib.mp4.box.StscEntry;
import com.torvivio.lib.mp4.box.SttsEntry;
import com.torvivio.lib.mp4.box.SyncSampleBox;
import com.torvivio.lib.mp4.box.TimeToSampleBox;
import com.torvivio.lib.mp4.box.TrackHeaderBox;
import com.torvivio.lib.mp4.parser.BufferReader;
import com.torvivio.lib.mp4.util.ByteUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Reads the sample tables of the video and audio tracks from the moov box of an MP4 file.
 */
public class Mp4Reader extends Mp4Base {
	
	final String logTag = "MP4Reader";
	/**
	 * When true, buildSampleIndexes logs the video table sizes at error level.
	 */
	final boolean active = true;
	
	/**
	 * Movie length in whole seconds, from mvhd duration divided by its timescale.
	 */
	private int duration;
	private int videoWidth;
	private int videoHeight;
	private TrackTable trackTable;
	/**
	 * Both indexes stay null until buildSampleIndexes runs, and again after close. The null stays
	 * null if the file has no such track.
	 */
	private SampleIndex videoSampleIndex;
	private SampleIndex audioSampleIndex;

	private RandomAccessFile file = null;
	
	/**
	 * Order matters: the file must be open before readMoovBox, and trackTable must exist before
	 * parseBoxes stores tables into it. Any failure closes the file before the exception leaves
	 * the constructor.
	 */
	public Mp4Reader(String filePath) throws IOException {
		File mp4file = new File(filePath);
		if (!mp4file.exists()) {
			throw new FileNotFoundException(filePath);
		}
		file = new RandomAccessFile(mp4file, "r");
		trackTable = new TrackTable(this);
		// Null when neither moov search succeeds or the bytes can't be read; it is turned into an
		// IOException.
		byte[] moovBytes = readMoovBox();
		if (moovBytes == null) {
			close();
			throw new IOException();
		} else {
			try {
				parseBoxes(ByteBuffer.wrap(moovBytes));
			} catch (RuntimeException e) {
				close();
				throw e;
			}
		}
	}
	
	/**
	 * Clearing the indexes makes the sample getters fall back to -1, false or 0 through their
	 * NullPointerException handlers.
	 */
	public void close() {
		closeQuietly(file);
		trackTable = null;
		videoSampleIndex = null;
		audioSampleIndex = null;
	}
	
	public int getDuration() {
		return duration;
	}
	
	public boolean hasAudioTrack() {
		return trackTable.hasAudioTrack();
	}
	
	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}
	
	public byte[] getVideoSampleDescription() {
		return trackTable.getSampleDescription(true);
	}
	
	public byte[] getAudioSampleDescription() {
		return trackTable.getSampleDescription(false);
	}

	/**
	 * The long length is narrowed to int before the range check in readFileBytes.
	 */
	public byte[] readRange(long offset, long length) {
		return readFileBytes(offset, (int)length);
	}
	
	/**
	 * Sync sample numbers are 1-based and ascending, so index + 1 is compared and the scan stops
	 * at the first larger number. With sync samples 1, 31, 61, index 30 matches 31 and returns
	 * true. Index 29 stops at 31 and returns false. No index or no stss list gives false.
	 */
	public boolean isSyncSample(int index) {
		try {
			for (long syncSample : videoSampleIndex.getSyncSamples()) {
				if (index + 1 < syncSample) {
					break;
				} else if (index + 1 == syncSample) {
					return true;
				}
			}
		} catch (NullPointerException e) {}
		
		return false;
		
	}
	
	public long getSampleTimeMs(int index) {
		long time;
		try {
			// Converts track units to milliseconds. A timestamp of 3003 at timescale 30000 gives
			// 3003000 / 30000 = 100 ms.
			time = ((videoSampleIndex.getTimestamps().get(index) * 1000) / trackTable.getTimescale(true));
		} catch(IndexOutOfBoundsException e) {
			time = -1;
		} catch (NullPointerException e) {
			time = -1;
		}
		return time;
	}
	
	public long getSampleOffset(int index) {
		long offset;
		try {
			offset = videoSampleIndex.getOffsets().get(index);
		} catch (IndexOutOfBoundsException e) {
			offset = -1;
		} catch (NullPointerException e) {
			offset = -1;
		}
		return offset;
	}
	
	public long getSampleSize(int index) {
		long size;
		try {
			size = videoSampleIndex.getSizes().get(index);
		} catch (IndexOutOfBoundsException e) {
			size = -1;
		} catch (NullPointerException e) {
			size = -1;
		}
		return size;
	}
	
	/**
	 * Returns the index of the last sync sample at or before the given time.
	 */
	public int getSampleIndexForTime(long timeMs) {
		int index = 0;

		try {
			// Milliseconds to video track units. 1500 ms at timescale 1000 is 1500.
			long target = (timeMs * trackTable.getTimescale(true)) / 1000;
			List<Long> timestamps = videoSampleIndex.getTimestamps();
			Iterator<Long> syncSamples = trackTable.getSyncSamples().iterator();
			long ts;
			// Sync sample numbers are 1-based, so one is subtracted to index the 0-based timestamp
			// list. An empty sync list throws NoSuchElementException here, which neither handler
			// catches.
			int firstSample = (int)(syncSamples.next() - 1);
			ts = timestamps.get(firstSample);
			index = firstSample;
			if (target > ts) {
				while (syncSamples.hasNext()) {
					int nextSample = (int)(syncSamples.next() - 1);
					long nextTs = timestamps.get(nextSample);
					// Stops before the first sync sample whose time passes the target. With sync
					// samples 1, 31, 61 at times 0, 1000, 2000 and target 1500, index moves to 30
					// and then breaks at 2000, so 30 is returned. A target past the last sync
					// sample returns that last one.
					if (ts <= target && nextTs > target) {
						break;
					} else {
						index = nextSample;
						ts = nextTs;
					}
				} 
			}
			Log.d(logTag, "target = " + target + " ts = " + ts + " index = " + index);
		} catch (IndexOutOfBoundsException e) {
		} catch (NullPointerException e) {}
		
		return index;
	}

	
	public long getAudioSampleTimeMs(int index) {
		long time;
		try {
			time = ((audioSampleIndex.getTimestamps().get(index) * 1000) / trackTable.getTimescale(false));
		} catch(IndexOutOfBoundsException e) {
			time = -1;
		} catch (NullPointerException e) {
			time = -1;
		}
		return time;
	}
	
	public long getAudioSampleOffset(int index) {
		long offset;
		try {
			offset = audioSampleIndex.getOffsets().get(index);
		} catch (IndexOutOfBoundsException e) {
			offset = -1;
		} catch (NullPointerException e) {
			offset = -1;
		}
		return offset;
	}

	public long getAudioSampleSize(int index) {
		long size;
		try {
			// constantSize keeps its default of -1 unless buildSampleIndexes set a constant stsz
			// size, so a positive value means every audio sample has that size.
			if (audioSampleIndex.getConstantSize() > 0) {
				size = audioSampleIndex.getConstantSize();
			} else {
				size = audioSampleIndex.getSizes().get(index);
			}
		} catch (IndexOutOfBoundsException e) {
			size = -1;
		} catch (NullPointerException e) {
			size = -1;
		}
		return size;
	}

	/**
	 * Returns the index of the audio sample playing at the given time.
	 */
	public int getAudioSampleIndexForTime(long timeMs) {
		int index = -1;
		
		try {
			int sampleIndex = 0;
			long target = (timeMs * trackTable.getTimescale(false)) / 1000;
			Log.d(logTag, "time = " + timeMs + " / " + target + " timescale = " + trackTable.getTimescale(false));
			List<Long> timestamps = audioSampleIndex.getTimestamps();
			// A target before the first sample, or an empty list (IndexOutOfBoundsException),
			// leaves the result at -1.
			if (target >= timestamps.get(0)) {
				Iterator<Long> iterator = timestamps.iterator();
				long ts = 0;
				while (iterator.hasNext()) {
					long nextTs = iterator.next();
					// Counts samples that start at or before the target. With timestamps 0, 1024,
					// 2048 and target 1500, the count reaches 2 and the break at 2048 gives index
					// 1. A target past the end counts every sample, giving the last index.
					if (ts <= target && nextTs > target) {
						break;
					} else {
						ts = nextTs;
						sampleIndex++;
					}
				}
				Log.d(logTag, "ts = " + ts + " / index = " + sampleIndex);
			}
			// sampleIndex counts the samples that start at or before the target
			index = sampleIndex - 1;
		} catch (IndexOutOfBoundsException e) {
		} catch (NullPointerException e) {}
		
		return index;
	}


	/**
	 * Reads moov children in one flat pass. Container boxes are entered by reading only their
	 * 8-byte header, so their children follow in sequence. The order inside each trak is relied
	 * on: tkhd and mdhd must come before hdlr, and the stbl boxes after it. TrackTable setters
	 * write to the most recently marked track.
	 */
	private void parseBoxes(ByteBuffer buffer) {

		int timescale = 0;
		int trackWidth = 0;
		int trackHeight = 0;
		// A remainder of 8 bytes or fewer can't hold a box header plus payload, so parsing ends
		// there.
		while (buffer.remaining() > 8) {
			int size = (int) BufferReader.readUInt32(buffer);
			String type = BufferReader.readType(buffer);
			if (type.equals("mvhd")) {
				MovieHeaderBox mvhd = new MovieHeaderBox();
				mvhd.parse(buffer);
				// Integer division truncates. A duration of 90500 at timescale 1000 gives 90.
				duration = (int)(mvhd.getDuration() / mvhd.getTimescale());
			} else if (type.equals("trak")) {
			} else if (type.equals("tkhd")) {
				TrackHeaderBox tkhd = new TrackHeaderBox();
				tkhd.parse(buffer);
				trackWidth = tkhd.getWidth();
				trackHeight = tkhd.getHeight();
			} else if (type.equals("mdia")) {
			} else if (type.equals("mdhd")) {
				MediaHeaderBox mdhd = new MediaHeaderBox();
				mdhd.parse(buffer);
				timescale = (int)(mdhd.getTimescale());
			} else if (type.equals("hdlr")) {
				HandlerBox hdlr = new HandlerBox(size);
				hdlr.parse(buffer);
				// Only vide and soun handlers register a track. The timescale and dimensions read
				// earlier in the same trak are attached to it at this point.
				if (hdlr.getComponentType().equals("vide")) {
					trackTable.markVideoTrack();
					trackTable.setTimescale(timescale);
					videoWidth = trackWidth;
					videoHeight = trackHeight;
				} else if (hdlr.getComponentType().equals("soun")) {
					trackTable.markAudioTrack();
					trackTable.setTimescale(timescale);
				}
			} else if (type.equals("minf")) {
			} else if (type.equals("stbl")) {
			} else if (type.equals("stsd")) {
				// keep the whole box, header included
				if (size < 8 || size - 8 > buffer.remaining()) {
					Log.e(logTag, "invalid stsd box size = " + size);
					break;
				}
				byte[] boxBuf = new byte[size];
				buffer.get(boxBuf, 8, size - 8);
				byte[] sizeBuf = ByteUtils.intToBytes(size);
				byte[] typeBuf = ByteUtils.stringToBytes(type);
				System.arraycopy(sizeBuf, 0, boxBuf, 0, 4);
				System.arraycopy(typeBuf, 0, boxBuf, 4, 4);
				trackTable.setSampleDescription(boxBuf);
			} else if (type.equals("stts")) { // timestamps
				TimeToSampleBox stts = new TimeToSampleBox();
				stts.parse(buffer);
				trackTable.setTimeToSample(stts.getEntries());
			} else if (type.equals("stsz")) { // sizes
				SampleSizeBox stsz = new SampleSizeBox();
				stsz.parse(buffer);
				// A zero size means per-sample sizes follow. Otherwise the constant size and
				// sample count go to the single shared pair in TrackTable.
				if (stsz.getSampleSize() == 0) {
					trackTable.setSampleSizes(stsz.getSampleSizes());
				} else {
					trackTable.setTrackSize(stsz.getSampleSize(), stsz.getSampleCount());
				}
			} else if (type.equals("stsc")) {
				SampleToChunkBox stsc = new SampleToChunkBox();
				stsc.parse(buffer);
				trackTable.setSampleToChunk(stsc.getEntries());
			} else if (type.equals("stco")) { // offsets
				ChunkOffsetBox stco = new ChunkOffsetBox();
				stco.parse(buffer);
				trackTable.setChunkOffsets(stco.getChunkOffsets());
			} else if (type.equals("stss")) { // sync samples
				SyncSampleBox stss = new SyncSampleBox();
				stss.parse(buffer);
				trackTable.setSyncSamples(stss.getSyncSamples());
			} else if (type.equals("co64")) { // offsets 64
				ChunkOffset64Box co64 = new ChunkOffset64Box();
				co64.parse(buffer);
				trackTable.setChunkOffsets(co64.getChunkOffsets());
			} else {
				// Unknown boxes are skipped by their payload length. A size of 8 or less skips
				// nothing.
				if (size > 8) {
					size -= 8;
					BufferReader.skip(buffer, size);
				}
			}
		}
		// Runs only once every box has been read, because offsets need stco, stsc and stsz
		// together.
		buildSampleIndexes();
	}
	
	private void buildSampleIndexes() {
		if (trackTable.hasVideoTrack()) {
			List<Long> sampleTimes = buildSampleTimes(trackTable.getTimeToSample(true));
			// Video offsets always use the per-sample size list.
			List<Long> sampleOffsets = buildSampleOffsets(trackTable.getChunkOffsets(true), 
					trackTable.getSampleToChunk(true), trackTable.getSampleSizes(true));
			videoSampleIndex = new SampleIndex(this);
			videoSampleIndex.setTimestamps(sampleTimes);
			videoSampleIndex.setOffsets(sampleOffsets);
			videoSampleIndex.setSizes(trackTable.getSampleSizes(true));
			videoSampleIndex.setSyncSamples(trackTable.getSyncSamples());
			if (active) {
				String message = String.format("makeSamplerInfoList() : size = %d, ts = %d, offset = %d ", 
						trackTable.getSampleSizes(true).size(), sampleTimes.size(), sampleOffsets.size());
				Log.e(logTag, message);
			}
		}
		
		if (trackTable.hasAudioTrack()) {
			List<Long> sampleTimes = buildSampleTimes(trackTable.getTimeToSample(false));
			audioSampleIndex = new SampleIndex(this);
			audioSampleIndex.setTimestamps(sampleTimes);
			List<Long> sampleOffsets;
			// A positive constant stsz size switches audio to fixed-stride offsets and makes
			// getAudioSampleSize return that size for every index.
			if (trackTable.getTrackWidth() > 0) {
				sampleOffsets = buildSampleOffsets(trackTable.getChunkOffsets(false), 
						trackTable.getSampleToChunk(false), trackTable.getTrackWidth());
				audioSampleIndex.setConstantSize(trackTable.getTrackWidth());
			} else {
				sampleOffsets = buildSampleOffsets(trackTable.getChunkOffsets(false), 
						trackTable.getSampleToChunk(false), trackTable.getSampleSizes(false));
				audioSampleIndex.setSizes(trackTable.getSampleSizes(false));
			}
			audioSampleIndex.setOffsets(sampleOffsets);
		}
	}

	/**
	 * Builds the cumulative sample timestamps from the stts entries.
	 */
	private List<Long> buildSampleTimes(List<SttsEntry> timeToSample) {
		// Each sample gets the running sum of earlier deltas. Entries (3 samples, delta 1000) and
		// (2, 500) give 0, 1000, 2000, 3000, 3500.
		List<Long> times = new ArrayList<Long>();
		long ts = 0;
		for (SttsEntry entry : timeToSample) {
			int count = entry.getSampleCount();
			while (count-- > 0) {
				times.add(ts);
				ts += entry.getSampleDelta();
			}
		}
		return times;
	}
    
	/**
	 * Each stsc entry applies its samples-per-chunk to chunks from its own firstChunk up to the
	 * next entry's firstChunk. Inside a chunk, samples are contiguous, so each offset is the
	 * previous one plus that sample's size. With stsc (1,2),(3,1), chunk offsets 100, 500, 900,
	 * 1300 and sizes 10, 20, 30, 40, 50, 60, the result is 100, 110, 500, 530, 900, 1300.
	 */
	private List<Long> buildSampleOffsets(List<Long> chunkOffsets, List<StscEntry> sampleToChunk, 
			List<Long> sampleSizes) {
		long offset = 0;
		List<Long> offsets = null;
    	Iterator<Long> chunks = chunkOffsets.iterator();
    	Iterator<StscEntry> stcs = sampleToChunk.iterator();
    	Iterator<Long> samples = sampleSizes.iterator();
    	offsets = new ArrayList<Long>();
    	try {
    		StscEntry last = null;
    		if(stcs.hasNext()) last = stcs.next();
    		while (stcs.hasNext()) {
    			StscEntry entry = stcs.next();
    			// firstChunk values are 1-based but only their difference is used, giving the
    			// number of chunks in this run.
    			int chunkCount = (int) (entry.getFirstChunk() - last.getFirstChunk());
    			while (chunkCount-- > 0) {
    				offset = chunks.next();
    				int sampleCount = (int) last.getSamplesPerChunk();
    				while (sampleCount-- > 0) {
    					long size = samples.next();
    					offsets.add(offset);
    					offset += size;
    				}
    			}
    			last = entry;
    		}
    		// the last entry covers all remaining chunks
    		while (chunks.hasNext()) {
    			offset = chunks.next();
    			int sampleCount = (int) last.getSamplesPerChunk();
    			while (sampleCount-- > 0) {
    				long size = samples.next();
    				offsets.add(offset);
    				offset += size;
    			}
    		}
    	} catch (NoSuchElementException e) {
    		offsets = null;
    	}
    	return offsets;
    }
    
    /**
     * Same chunk walk as the size-list overload, but every sample advances the offset by the fixed
     * size trackWidth.
     */
    private List<Long> buildSampleOffsets(List<Long> chunkOffsets, List<StscEntry> sampleToChunk, 
    		int trackWidth) {
    	
		long offset = 0;
		List<Long> offsets = null;
    	Iterator<Long> chunks = chunkOffsets.iterator();
    	Iterator<StscEntry> stcs = sampleToChunk.iterator();
    	offsets = new ArrayList<Long>();
    	
    	try {
    		StscEntry last = null;
    		if(stcs.hasNext()) last = stcs.next();
    		while (stcs.hasNext()) {
    			StscEntry entry = stcs.next();
    			int chunkCount = (int) (entry.getFirstChunk() - last.getFirstChunk());
    			while (chunkCount-- > 0) {
    				offset = chunks.next();
    				int sampleCount = (int) last.getSamplesPerChunk();
    				while (sampleCount-- > 0) {
    					offsets.add(offset);
    					offset += trackWidth;
    				}
    			}
    			last = entry;
    		}
    		// Guards an empty stsc list, which then yields an empty offset list.
    		if (last != null) {
    			// the last entry covers all remaining chunks
    			while (chunks.hasNext()) {
	        		offset = chunks.next();
	        		int sampleCount = (int) last.getSamplesPerChunk();
	        		while (sampleCount-- > 0) {
	        			offsets.add(offset);
	        			offset += trackWidth;
	        		}
    			}
            }
    	} catch (NoSuchElementException e) {
    		offsets = null;
    	}
    	return offsets;
    }
    
    /**
     * The fast header walk runs first. The byte scan is the fallback when the walk ends without
     * finding moov.
     */
    private byte[] readMoovBox() {
		byte[] moovBytes = null;
		MoovLocator moovLocator = new MoovLocator(this);
		if (findMoovBox(moovLocator)) {
			moovBytes = readFileBytes(moovLocator.offset, moovLocator.size);
		} else {
			Log.w(logTag, "not found moov box. try again");
			if (scanForMoovBox(moovLocator)) {
				moovBytes = readFileBytes(moovLocator.offset, moovLocator.size);
			} else {
				Log.e(logTag, "not found moov box");
			}
		} 
		return moovBytes;
	}
    
	/**
	 * Scan state carried between scanBufferForMoov calls: the unsearched tail of the last buffer
	 * and the file position of the next merged buffer's first byte. Neither is reset, so the scan
	 * assumes it starts from offset zero once.
	 */
	byte[] pendingBytes;
	int scannedBytes;
    
    private boolean scanForMoovBox(MoovLocator moovLocator) {
		boolean found = false;
		final int buffSize = 1024 * 1024;
		byte[] buff = new byte[buffSize];
		try {
			file.seek(0);
			do {
				// The file is read in 1 MB steps. A read shorter than 8 bytes, end of file
				// included, ends the scan with false.
				int bytesRead = file.read(buff);
				if (bytesRead < 8) {
					return false;
				} else {
					int readPos = scanBufferForMoov(buff, bytesRead);
					if (readPos >= 0) {
						// readPos is the box start, so its first 4 bytes are the size field that
						// sets the payload length.
						byte[] moovsize = readFileBytes(readPos, 8);
						if (moovsize != null) {
							int moovSize = ByteUtils.bytesToInt(moovsize, 0);
							readPos += 8;
							moovLocator.offset = readPos;
							// Offset and size describe the payload after the 8-byte header,
							// matching what findMoovBox returns.
							moovLocator.size = moovSize - 8;
							found = true;
						}
						break;
					}
				}
			} while (true);
		} catch (IOException e) {
		}
		return found;
	}
    
    /**
     * Searches the buffer for the "moov" type, carrying the unsearched tail over to the next call.
     * Returns the file offset of the box, or -1.
     */
    private int scanBufferForMoov(byte[] buff, int bytesRead) {
		// Merging the carried tail in front of the new bytes keeps a type split across two reads
		// findable.
		int result = -1;
		if (pendingBytes != null) {
			int size = pendingBytes.length + bytesRead;
			byte[] mergedBuff = new byte[size];
			System.arraycopy(pendingBytes, 0, mergedBuff, 0, pendingBytes.length);
			System.arraycopy(buff, 0, mergedBuff, pendingBytes.length, bytesRead);
			buff = mergedBuff;
			pendingBytes = null;
			bytesRead = size;
		} 
		int location;
		// Positions from bytesRead - 4 onward are not tested here. They stay in the carried tail.
		for (location = 0; location < bytesRead - 4; location++) {
			// 'moov'
			if (buff[location] == (byte)0x6D && buff[location + 1] == (byte)0x6F && buff[location + 2] == (byte)0x6F &&
					buff[location + 3] == (byte)0x76) {
				break;
			}
		}
		if (location < bytesRead - 4) {
			Log.w(logTag, "found moov");
			// The match index plus scannedBytes is the file offset of the type, and 4 is
			// subtracted to reach the size field before it.
			result = scannedBytes + location - 4;
		} else {
			// On a miss with bytesRead of at least 4, location ends at bytesRead - 4, so the last
			// 4 bytes become pendingBytes. scannedBytes then advances by the rest. A 1 MB read
			// advances it by 1048572.
			scannedBytes += location;
			bytesRead -= location;
			if (bytesRead > 0) {
				pendingBytes = new byte[bytesRead];
				for (int i = 0; i < bytesRead; i++) {
					pendingBytes[i] = buff[location + i];
				}
			}
		}
		return result;
	}
	
    /**
     * Walks top-level boxes by their 32-bit size fields, reading up to 1 MB from the current file
     * position each round. The constructor has just opened the file, so the first read starts at
     * 0. mdat and any box running past the buffer are jumped over with a seek rather than read.
     */
    private boolean findMoovBox(MoovLocator moovLocator) {
		try {
			int fileOffset = 0;
			while (true) {
				byte[] buff = new byte[1024 * 1024];
				int bytesRead = file.read(buff);
				if (bytesRead < 8) break;
				int readPos;
				long boxSize;
				// Box sizes are added to readPos one after another. With ftyp of 32 bytes at 0 and
				// moov next, moov's payload is reported at offset 40.
				for (readPos = 0; bytesRead >= readPos + 8; readPos = (int) (boxSize + readPos)) {
					boxSize = ByteUtils.bytesToInt(buff, readPos);
					long type = ByteUtils.bytesToInt(buff, readPos + 4);
					// Sizes below 8, including the 0 and 1 escape values, end the walk with false
					// so the byte scan takes over.
					if (boxSize < 8) {
						return false;
					}
					if (type == 1835295092) { // mdat
						readPos = (int) (readPos + boxSize);
						file.seek(fileOffset + readPos);
						break;
					}
					if (type == 1836019574) { // moov
						moovLocator.offset = readPos + fileOffset + 8;
						moovLocator.size = (int) (boxSize - 8);
						return true;
					}
					// box continues beyond the buffer
					if (readPos + boxSize > bytesRead) {
						readPos = (int) (readPos + boxSize);
						file.seek(fileOffset + readPos);
						break;
					}
				}
				// Makes fileOffset the file position of the next buffer's first byte, both after a
				// jump and when the buffer ends on a box boundary.
				fileOffset = readPos + fileOffset;
				file.seek(fileOffset);
			}
		} catch (IOException e) { }
		return false;
	}
	
	/**
	 * Returns exactly length bytes from offset, or null.
	 */
	private byte[] readFileBytes(long offset, int length) {
		byte[] result = null;
		try {
			// Rejects ranges outside the file before allocating. With a 100-byte file, offset 90
			// and length 20 gives null.
			if (offset < 0 || length < 0 || length > file.length() - offset) {
				Log.e(logTag, "readFile() out of range : offset = " + offset + ", length = " + length);
				return null;
			}
			byte[] buffer = new byte[length];
			file.seek(offset);
			int read = file.read(buffer);
			// A short read also yields null rather than a partly filled array.
			if (read == length) {
				result = buffer;
			}
		} catch (OutOfMemoryError e) {
			Log.e(logTag, "readFile() ", e);
		} catch (NegativeArraySizeException e) {
			Log.e(logTag, "readFile() ", e);
		} catch (IOException e) {
			Log.e(logTag, "readFile() ", e);
		}
		return result;
	}
    
    private void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {}
		}
	}
}
