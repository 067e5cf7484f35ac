/*
 * Orders files for the video list with directories ahead of plain files and, within each group,
 * names in descending order, so "b.mp4" sorts before "a.mp4".
 */
package com.torvivio.app.caroo.activity;

import java.io.File;
import java.util.Comparator;

class FileComparator implements Comparator {
	final VideoListFragment owner;

	FileComparator(VideoListFragment fragment) {
		this.owner = fragment;
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareFiles((File) lhs, (File) rhs);
	}

	public int compareFiles(File lhs, File rhs) {
		if (lhs.isDirectory() && !rhs.isDirectory()) {
			return -1;
		} else if (!lhs.isDirectory() && rhs.isDirectory()) {
			return 1;
		} else {
			return rhs.getName().compareTo(lhs.getName());
		}
	}

}
