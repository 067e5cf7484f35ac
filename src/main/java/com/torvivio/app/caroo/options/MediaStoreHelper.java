package com.torvivio.app.caroo.options;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Finds or adds a video file in the media store, so that it can be shared by content URI.
 */
public class MediaStoreHelper {

	/** Returns null when the media store does not know the file. */
	@SuppressWarnings("deprecation")
	public static Uri findVideoUri(ContentResolver resolver, File file) {
		Uri table = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = resolver.query(table, new String[] { MediaStore.Video.Media._ID },
				MediaStore.Video.Media.DATA + " = ?", new String[] { file.getAbsolutePath() }, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? ContentUris.withAppendedId(table, cursor.getLong(0)) : null;
		} finally {
			cursor.close();
		}
	}

	/** Returns null when the media store refuses the file. */
	@SuppressWarnings("deprecation")
	public static Uri registerVideoUri(ContentResolver resolver, File file, String mimeType) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Video.Media.TITLE, file.getName());
		values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
		values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
		values.put(MediaStore.Video.Media.SIZE, file.length());
		try {
			return resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
