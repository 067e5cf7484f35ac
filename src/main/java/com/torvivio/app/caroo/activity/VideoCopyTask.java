/*
 * Runs as its own thread. The constructor expands each video into three source paths, and run sums
 * their sizes, reports the total, then copies each existing file through a 64 KB buffer, reporting
 * cumulative KB after every chunk. Any IO error, not only an interrupt, ends the whole task.
 */
package com.torvivio.app.caroo.activity;

import android.content.Context;

import com.torvivio.app.caroo.options.BlackboxStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Copies videos, each with its metadata and companion file when they exist, into a directory
 * (the archive). An interrupt stops the copy and removes the unfinished file; onArchived then is
 * not called.
 */
class VideoCopyTask extends Thread {
	/**
	 * Three entries per video, in the order video, meta file, remapped path; those that are not
	 * regular files are skipped in run.
	 */
	private final ArrayList<File> files = new ArrayList<File>();
	private final File dstDir;
	private final PlaybackCallback callback;

	VideoCopyTask(ArrayList<File> videos, File dstDir, Context context, PlaybackCallback callback) {
		for (File video : videos) {
			files.add(video);
			files.add(BlackboxStorage.getMetaFile(context, video));
			files.add(BlackboxStorage.remapPath(context, video));
		}
		this.dstDir = dstDir;
		this.callback = callback;
	}

	@Override
	public void run() {
		// Missing files report length 0, so only existing files count; e.g. a 2,048,000-byte video
		// and a 1,024-byte meta file give 2001 KB.
		long total = 0;
		for (File file : files) {
			total += file.length();
		}
		callback.onTimeChanged((int) (total / 1024));

		byte[] buffer = new byte[64 * 1024];
		long copied = 0;
		for (File file : files) {
			if (!file.isFile()) {
				continue;
			}
			// The destination keeps the source name, so a file of that name in dstDir is
			// overwritten.
			File dst = new File(dstDir, file.getName());
			try {
				InputStream in = new FileInputStream(file);
				OutputStream out;
				try {
					out = new FileOutputStream(dst);
				} catch (IOException e) {
					in.close();
					throw e;
				}
				try {
					int n;
					while ((n = in.read(buffer)) > 0) {
						if (isInterrupted()) {
							throw new IOException("cancelled");
						}
						out.write(buffer, 0, n);
						copied += n;
						callback.onProgress((int) (copied / 1024));
					}
				} finally {
					in.close();
					out.close();
				}
			} catch (IOException e) {
				// Only the file being copied is removed; files finished earlier stay in the
				// archive.
				dst.delete();
				return;
			}
		}
		callback.onArchived();
	}
}
