/*
 * Reads a video file's width, height and duration by trying three readers in turn:
 * MediaMetadataRetriever from Ice Cream Sandwich on, then the MP4 box parser, then a prepared
 * MediaPlayer. Each reader returns null on failure. A retriever result without a positive width is
 * discarded in favour of what the later readers return. load() gives null only when the last
 * reader tried fails.
 */
package com.torvivio.lib.device;

import android.annotation.TargetApi;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;

import java.io.IOException;

public class VideoInfoReader {
	private static final String tag = VideoInfoReader.class.getSimpleName();
	
	public static VideoMetadata load(String path) {
		VideoMetadata metadata = null;
		
		// extract metadata using retriever
		if (DeviceUtil.isIceCreamSandwichOrLater()) {
			metadata = readWithRetriever(path);
		}
		
		// extract metadata using mp4 parser, also when the retriever found no video size
		if (metadata == null || metadata.width <= 0) {
			metadata = readWithMp4Parser(path);
		}
		
		// extract metadata using MediaPlayer
		if (metadata == null) {
			metadata = readWithMediaPlayer(path);
		}
		
		return metadata;
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private static VideoMetadata readWithRetriever(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		
		VideoMetadata metadata = null;
		
		try {
			retriever.setDataSource(path);
			metadata = new VideoMetadata();
			
			try {
				// extractMetadata() returns null for a missing key, and Integer.valueOf() then
				// throws NumberFormatException, so the field stays -1.
				metadata.width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			} catch (NumberFormatException e) {
			}
			
			try {
				metadata.height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
			} catch (NumberFormatException e) {
			}
			
			try {
				// The duration comes back in milliseconds.
				metadata.duration = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			} catch (NumberFormatException e) {
			}
			
		} catch (IllegalArgumentException iae) {
			Log.e(tag, "media path is invalid");
			return null;
		} catch (Exception e) {
			Log.e(tag, "uncaught exception", e);
			return null;
		} finally {
			// Still runs on the early null returns above.
			releaseQuietly(retriever);
		}
		
		return metadata;
	}
	
	// release() declares IOException since API 29
	private static void releaseQuietly(MediaMetadataRetriever retriever) {
		try {
			retriever.release();
		} catch (IOException e) {
		}
	}

	private static VideoMetadata readWithMediaPlayer(String path) {
		MediaPlayer player = new MediaPlayer();
		VideoMetadata metadata = null;
		
		try {
			player.setDataSource(path);
			// prepare() blocks until the file is read far enough to report its size and duration.
			player.prepare();
			metadata = new VideoMetadata();
			metadata.width = player.getVideoWidth();
			metadata.height = player.getVideoHeight();
			metadata.duration = player.getDuration();
		} catch (IllegalStateException ise) {
			Log.e(tag, "media path is invalid");
			return null;
		} catch (Exception e) {
			Log.e(tag, "uncaught exception", e);
			return null;
		} finally {
			// Released on every path, including the null returns.
			player.release();
		}
		
		return metadata;
	}
	
	private static VideoMetadata readWithMp4Parser(String path) {
		VideoMetadata metadata = null;
		Mp4MetadataParser parser = new Mp4MetadataParser();
		parser.parse(path);
		// Partial results count as failure: all three values must be positive.
		if(0 < parser.getWidth() && 0 < parser.getHeight() && 0 < parser.getDuration()) {
			metadata = new VideoMetadata();
			metadata.width = parser.getWidth();
			metadata.height = parser.getHeight();
			metadata.duration = parser.getDuration();
		}
		return metadata;
	}
}
