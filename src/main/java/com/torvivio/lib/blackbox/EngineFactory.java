/*
 * Maps a CodecType to the EngineProfileSet that collects its profiles: MEDIA_RECORDER always
 * yields MediaRecorderProfiles, MEDIA_CODEC yields CodecProfileFilter only on API level 16 or
 * later, and every other case throws IllegalArgumentException.
 */
package com.torvivio.lib.blackbox;

import android.os.Build;

import com.torvivio.lib.blackbox.mediacodec.CodecProfileFilter;
import com.torvivio.lib.blackbox.mediarecorder.MediaRecorderProfiles;

public final class EngineFactory {

	static EngineProfileSet createEngine(CodecType type) {
		EngineProfileSet result = null;
		switch (type) {
		case MEDIA_RECORDER:
			result = new MediaRecorderProfiles();
			break;
		case MEDIA_CODEC:
			if (16 <= Build.VERSION.SDK_INT) {
				result = new CodecProfileFilter();
			}
			break;
		}

		if (result == null) {
			throw new IllegalArgumentException("not supported engine type");
		}

		return result;
	}

}
