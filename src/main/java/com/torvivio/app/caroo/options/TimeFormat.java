package com.torvivio.app.caroo.options;

/**
 * The forms DateFormatter writes: an elapsed time as h:mm:ss, or a moment as the local date or the
 * local date and time.
 */
public enum TimeFormat {
	HMMSS, LOCAL_DATE, LOCAL_DATE_TIME
}
