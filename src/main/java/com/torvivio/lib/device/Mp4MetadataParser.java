/*
 * Reads the duration and the video frame size from an MP4 file by finding the top-level 'moov' box
 * and walking the boxes inside it. parseFile() first walks box headers forward from the start,
 * skipping media data. Only if that finds nothing does it scan the last 64 KiB backwards byte by
 * byte. The 'moov' body it finds is loaded into memory and handed to parseAtoms(), which fills the
 * three fields. Values not found stay -1.
 */
package com.torvivio.lib.device;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

class Mp4MetadataParser {

    /** buffer size when scanning from the start of the file */
    private static final int BUFF_MOOV_HEADER = 2048;

    /** buffer size when scanning from the end of the file */
    private static final int BUFF_MOOV_FOOTER = 65536;

    /** atom 'moov' */
    private static final int ATOM_MOOV = 0x6d6f6f76;

    /** atom 'mdat' */
    private static final int ATOM_MDAT = 0x6d646174;

    /** atom 'hdlr' */
    private static final int ATOM_HDLR = 0x68646c72;

    /** handler type 'vide' */
    private static final int HANDLER_VIDE = 0x76696465;

    /** atom 'mdia' */
    private static final int ATOM_MDIA = 0x6d646961;

    /** atom 'trak' */
    private static final int ATOM_TRAK = 0x7472616b;

    /** atom 'mvhd' */
    private static final int ATOM_MVHD = 0x6d766864;

    /** atom 'tkhd' */
    private static final int ATOM_TKHD = 0x746b6864;

    /**
     * Milliseconds, from 'mvhd'.
     */
    int duration = -1;

    int width = -1;

    int height = -1;

    public void parse(String path) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "r");
            parseFile(file);
        } catch (FileNotFoundException ex) {
            return;
        } catch (Exception ex) {
            // This also catches out-of-range reads on malformed boxes and a zero time scale;
            // fields keep whatever was set before the failure.
            return;
        } finally {
            closeQuietly(file);
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDuration() {
        return duration;
    }

    private void parseFile(RandomAccessFile file) throws IOException {
        byte[] data = findMoovFromStart(file);
        if (data == null) {
            data = findMoovFromEnd(file);
        }
        if (data != null) {
            parseAtoms(data);
        }
    }

    private byte[] findMoovFromEnd(RandomAccessFile file) throws IOException {
        byte buffer[] = new byte[BUFF_MOOV_FOOTER];

        // Starts at most 64 KiB before the end, or at 0 for smaller files.
        long start = file.length() - buffer.length;
        if (0 > start) {
            start = 0;
        }
        file.seek(start);

        while (true) {
            int read = file.read(buffer);
            if (read < 8) {
                return null;
            }

            // find 'moov'
            int i;
            // Tries every byte offset, since box boundaries are unknown in this scan.
            for (i = 0; i + 8 <= read; i++) {

                int type = readInt(buffer, i + 4);

                if (ATOM_MOOV == type) {

                    int size = readInt(buffer, i);

                    if (size < 12 || size - 8 > file.length() - (start + i + 8L)) {
                        return null;
                    }

                    int dataSize = size - 8;
                    byte[] data = new byte[dataSize];

                    file.seek(start + i + 8L);
                    file.read(data);

                    return data;
                }
            }

            // step back by the scanned length
            start -= i;
            // i ends at read - 7, so consecutive windows overlap by 7 bytes and no 8-byte header
            // is split between them. The scan ends once stepping back would pass offset 0.
            if (0 > start) {
                break;
            }

            file.seek(start);
        }
        return null;
    }

    private byte[] findMoovFromStart(RandomAccessFile file) throws IOException {
        byte buffer[] = new byte[BUFF_MOOV_HEADER];

        int start = 0;
        while (true) {
            int read = file.read(buffer);
            if (read < 8) {
                return null;
            }

            int offset;
            int size;
            // Steps box by box and reads only headers, so a box longer than the buffer is crossed
            // by seeking to its end.
            for (offset = 0; offset + 8 <= read; offset += size) {

                size = readInt(buffer, offset);
                int type = readInt(buffer, offset + 4);

                // Sizes 0 and 1, which ISO base media files use for to-end-of-file and 64-bit
                // sizes, also stop here, leaving the search to findMoovFromEnd().
                if (size < 12) {
                    return null;
                }

                if (ATOM_MDAT == type) {
                    // skip the media data
                    offset += size;
                    // break bypasses the loop's own step, hence the manual add. Example: a 24-byte
                    // 'ftyp' followed by a 1,000,000-byte 'mdat' gives offset 1,000,024, where the
                    // next read starts and meets 'moov'.
                    break;
                }

                if (ATOM_MOOV == type) {
                    int dataSize = size - 8;
                    if (dataSize > file.length() - ((long) start + offset + 8)) {
                        return null;
                    }
                    byte[] data = new byte[dataSize];

                    file.seek(start + offset + 8);
                    file.read(data);

                    return data;
                }
            }

            // start now points at the next box header, which may lie beyond the bytes just read.
            start += offset;
            if (start > file.length()) {
                return null;
            }

            file.seek(start);
        }
    }

    private void parseAtoms(byte[] buffer) {
        int parsed = 0;
        int offset = 8;

        int limit = buffer.length - offset;
        // buffer is the 'moov' body without its own header, so parsed steps through its child
        // boxes.
        while (limit > parsed) {

            int atomSize = readInt(buffer, parsed);
            int atomType = readInt(buffer, parsed + 4);

            // This also stops on a size of 0, which would otherwise never advance parsed.
            if (atomSize < offset) {
                return;
            }

            switch (atomType) {

            // Only 'trak' and 'mdia' are entered; every other box, including 'minf', is skipped
            // whole.
            case ATOM_MDIA:
            case ATOM_TRAK:
                // descend into the container
                parsed += offset;
                break;
            // Offsets 20 and 24 hold the time scale and duration in the version-0 layout. A time
            // scale of 600 and a duration of 6000 give 6000 * 1000 / 600 = 10000 ms.
            case ATOM_MVHD:
                // duration in time units, in ms of the time scale
                duration = (int) (readInt(buffer, parsed + 24) * 1000L / readInt(buffer, parsed + 20));
                parsed += atomSize;
                break;
            case ATOM_TKHD:
                // Offsets 84 and 88 hold the width and height as 16.16 fixed point; shifting right
                // by 16 keeps the integer part, so 0x07800000 becomes 1920. Each track's 'tkhd'
                // overwrites the values from the previous one.
                width = readInt(buffer, parsed + 84);
                width >>= 16;
                height = readInt(buffer, parsed + 88);
                height >>= 16;
                parsed += atomSize;
                break;
            case ATOM_HDLR:
                // The handler type sits at offset 16. Within a track, 'tkhd' precedes 'mdia' in
                // the usual order, so returning here keeps the video track's size.
                if (HANDLER_VIDE == readInt(buffer, parsed + 16)) {
                    // stop after the video track
                    return;
                } else {
                    parsed += atomSize;
                }
                break;
            default:
                parsed += atomSize;
            }
        }
    }

    private int readInt(byte[] buffer, int offset) {
        return (buffer[offset] & 0xff) << 24 | (buffer[offset + 1] & 0xff) << 16
                | (buffer[offset + 2] & 0xff) << 8 | buffer[offset + 3] & 0xff;
    }

    private void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }
}
