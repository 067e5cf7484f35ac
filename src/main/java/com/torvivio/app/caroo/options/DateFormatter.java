package com.torvivio.app.caroo.options;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

	/**
	 * For HMMSS the value is a duration in ms (3723000 gives "1:02:03"); for the other forms it is
	 * a time in epoch ms, written in the default locale.
	 */
	public static String format(TimeFormat format, long value) {
		switch (format) {
		case HMMSS:
			long sec = value / 1000;
			return String.format(Locale.US, "%d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60);
		case LOCAL_DATE:
			return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(value));
		default:
			return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(value));
		}
	}
}
