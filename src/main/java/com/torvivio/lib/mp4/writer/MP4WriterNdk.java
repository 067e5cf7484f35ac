/*
 * Writes an MP4 file in one pass. prepare() writes the ftyp box and an mdat header, then builds
 * one track per configured stream. The write*Frame methods append sample bytes and record each
 * sample's file offset in that track's sample table. close() appends the moov box and patches the
 * mdat size in place. The setters must run before prepare(), which reads them once. File access
 * goes through int descriptors mapped to RandomAccessFile objects in a static map that all writers
 * share; each file helper reports failure as false, and the callers turn that into IOException.
 */
package com.torvivio.lib.mp4.writer;

import com.torvivio.lib.blackbox.buffer.FrameMemory;
import com.torvivio.lib.mp4.Mp4Base;
import com.torvivio.lib.mp4.box.FileTypeBox;
import com.torvivio.lib.mp4.box.MediaDataBox;
import com.torvivio.lib.mp4.box.MovieBox;
import com.torvivio.lib.mp4.box.SampleTableBox;
import com.torvivio.lib.mp4.box.TrackBox;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class MP4WriterNdk extends Mp4Base {
    public static final String TAG = MP4WriterNdk.class.getSimpleName();

    private FileTypeBox ftyp;
    private MediaDataBox mdat;
    private MovieBox movie;
    private int fileHandle;

    /**
     * A value above 0 turns on the video track in prepare() and lets writeVideoFrame() write; the
     * default -1 means no video.
     */
    private int videoTrack = -1;
    private int videoWidth;
    private int videoHeight;
    private byte[] videoConfig;
    private byte[] videoExtra;
    private int orientation;

    /**
     * Stays -1 unless set; prepare() adds an audio track only when the value is above 0.
     */
    private int audioChannels = -1;
    private int audioBitrate = -1;
    private byte[] audioConfig;
    private byte[] audioExtra;

    private int trackCount = 0;
    private SampleTableBox videoWriter = null;
    private SampleTableBox audioWriter = null;

    /**
     * File offset of the next sample byte. It starts at 32 and close() patches the mdat size at
     * byte 24, so the layout relies on ftyp.toBytes() being 24 bytes and the mdat header 8.
     */
    private int dataOffset = 32;
    // 1 = video, 2 = audio, -1 = nothing written yet
    private int lastTrackType = -1;

    public MP4WriterNdk(File outPath) {
        openFile(outPath.getAbsolutePath());
    }

    private void openFile(String path) {
        if (path == null) {
            throw new IllegalArgumentException("illegal argument");
        }

        // On failure the handle is -1, which has no map entry, so every later write returns false
        // and throws IOException.
        fileHandle = fileWriteOpen(path);
    }

    private void writeMovie() throws IOException {
        movie.finish();
        // The moov box is appended after all sample data and skips advanceOffset, so the mdat size
        // still counts samples only.
        writeFrameBytes(movie.toBytes());
    }

    private void writeMdatSize() throws IOException {
        if (!fileWriteMdatSize(fileHandle, 24L, mdat.getSize())) {
            throw new IOException("mdat size write fail");
        }
    }

    /**
     * Must follow every sample write; otherwise the next recorded offset and the mdat size drift
     * away from the bytes actually in the file.
     */
    private void advanceOffset(int length) {
        mdat.addSize(length);
        dataOffset += length;
    }

    private void writeFramePointer(int buffer, int length) throws IOException {
        if (!fileWritePointer(buffer, length, fileHandle)) {
            throw new IOException("writeFrame fail");
        }
    }

    private void writeFrameBytes(byte buffer[]) throws IOException {
        if (!fileWriteArray(buffer, fileHandle)) {
            throw new IOException("writeFrame fail");
        }
    }

    public synchronized void writeVideoFrame(long timeMs, int buffer, int length, boolean isKeyframe) throws IOException {
        if (videoTrack > 0) {
            // Switching from audio to video closes the open audio chunk, so each chunk holds
            // consecutive samples of one track only.
            if (1 != lastTrackType) {
                if (audioWriter != null) {
                    audioWriter.closeChunk();
                }

                lastTrackType = 1;
            }

            // The bytes go out before the sample is recorded, so a failed write throws without
            // adding a sample. The recorded offset is dataOffset before it advances, and 40 ms
            // becomes 3600 ticks.
            writeFramePointer(buffer, length);
            // milliseconds to the 90 kHz video timescale
            videoWriter.addVideoSample(isKeyframe, timeMs * 90L, length, dataOffset);
            advanceOffset(length);
        }
    }

    /**
     * audioWriter is assigned only in prepare() when audioChannels is above 0, so call this only
     * after such a prepare().
     */
    public synchronized void writeAudioFrame(byte buffer[], int length, int sampleCount) throws IOException {
        if (2 != lastTrackType) {
            if (videoWriter != null) {
                videoWriter.closeChunk();
            }

            lastTrackType = 2;
        }

        writeFrameBytes(buffer);
        audioWriter.addAudioSamples(length, sampleCount, dataOffset);
        // length counts bytes per sample: 4 samples of 256 bytes move the offset by 1024.
        advanceOffset(length * sampleCount);
    }

    public void prepare() throws IOException {
        // Fails unless a video track or an audio channel count was set before this call.
        if (videoTrack < 0 && audioChannels < 0) {
            throw new IllegalStateException();
        }

        ftyp = new FileTypeBox();
        mdat = new MediaDataBox();
        movie = new MovieBox();

        writeFrameBytes(ftyp.toBytes());
        // The mdat header is written now with its starting size and rewritten in close() once all
        // samples are counted.
        writeFrameBytes(mdat.toBytes());

        if (videoTrack > 0) {
            // Track ids come from trackCount in creation order, so video gets 1 when present.
            // 90000 is the timescale that the timeMs * 90 conversion in writeVideoFrame targets.
            TrackBox track = new TrackBox(movie, 1, ++trackCount, 90000);
            track.setSize(videoWidth, videoHeight);

            videoWriter = track.getSampleTable();
            if (videoConfig != null) {
                videoWriter.getDecoderConfig().setConfig(videoConfig);
            }
            if (videoExtra != null) {
                videoWriter.getDecoderConfig().setExtra(videoExtra);
            }

            movie.addTrack(track);
            videoWriter.getParent().getParent().setOrientation(orientation);
        }

        if (audioChannels > 0) {
            // Audio takes the next track id, which is 1 when there is no video, and uses an 8000
            // timescale.
            TrackBox track = new TrackBox(movie, 2, ++trackCount, 8000);

            audioWriter = track.getSampleTable();
            if (audioConfig != null) {
                audioWriter.getDecoderConfig().setConfig(audioConfig);
            }
            if (audioExtra != null) {
                audioWriter.getDecoderConfig().setExtra(audioExtra);
            }
            if (audioBitrate > 0) {
                audioWriter.getSampleEntry().setBitrate(audioBitrate);
            }

            movie.addTrack(track);
        }
    }

    public void close() {
        try {
            writeMovie();
            writeMdatSize();
        } catch (IOException e) {
            // ignored; the file is still closed below
        } finally {
            // With the descriptor removed below, any later write finds no file and throws
            // IOException instead of extending it.
            ftyp = null;
            mdat = null;
            movie = null;
            if (!fileClose(fileHandle)) {
                // A failed close, such as a second close() whose descriptor is already gone,
                // surfaces as an undeclared IOException.
                throw sneakyThrow(new IOException("close fail"));
            }
        }
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setVideoTrack(int track) {
        this.videoTrack = track;
    }

    public void setVideoConfig(byte[] config) {
        this.videoConfig = config;
    }

    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    public void setAudioChannels(int channels) {
        this.audioChannels = channels;
    }

    public void setAudioBitrate(int bitrate) {
        this.audioBitrate = bitrate;
    }

    // The native file library's five calls, in Java: files open under int descriptors, written
    // by appending; each returns false where the native call failed.
    private static final Map<Integer, RandomAccessFile> files = new ConcurrentHashMap<Integer, RandomAccessFile>();
    /**
     * Descriptors start at 1 and stay unique across all writers.
     */
    private static final AtomicInteger lastFd = new AtomicInteger();

    private boolean fileClose(int fd) {
        try {
            // Removing first means a repeat close finds no entry; the resulting
            // NullPointerException is caught and reported as false.
            files.remove(fd).close();
            return true;
        } catch (IOException | NullPointerException e) {
            return false;
        }
    }

    private boolean fileWriteArray(byte[] bytes, int fd) {
        try {
            files.get(fd).write(bytes);
            return true;
        } catch (IOException | NullPointerException e) {
            return false;
        }
    }

    /** Writes the 4-byte big-endian size at position; later writes still append. */
    private boolean fileWriteMdatSize(int fd, long position, int size) {
        try {
            RandomAccessFile file = files.get(fd);
            // With 5000 bytes written, this writes bytes 24 to 27 and then seeks back to 5000.
            long end = file.getFilePointer();
            file.seek(position);
            file.writeInt(size);
            file.seek(end);
            return true;
        } catch (IOException | NullPointerException e) {
            return false;
        }
    }

    /** Creates or truncates the file; -1 when it cannot be opened. */
    private int fileWriteOpen(String path) {
        try {
            RandomAccessFile file = new RandomAccessFile(path, "rw");
            // Mode rw alone keeps old content, so the length is cut to 0 first.
            file.setLength(0);
            int fd = lastFd.incrementAndGet();
            files.put(fd, file);
            return fd;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Appends a frame kept by the memory library under its handle. */
    private boolean fileWritePointer(int buffer, int length, int fd) {
        try {
            // Catching RuntimeException also covers a length beyond the frame array, which
            // write(byte[], int, int) rejects with IndexOutOfBoundsException.
            files.get(fd).write(FrameMemory.get(buffer), 0, length);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler accepts the checked
        // exception. The RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
