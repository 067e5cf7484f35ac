/*
 * Swaps a new file list into the fragment's shared video list, refreshes the adapter, restores the
 * saved selection and shows the empty message when the list has no items.
 */
package com.torvivio.app.caroo.activity;

import android.view.View;

import com.torvivio.app.caroo.AppResourceIds;

import java.io.File;
import java.util.ArrayList;

class VideoListUpdater implements Runnable {
	final VideoListFragment owner;
	private final ArrayList files;

	VideoListUpdater(VideoListFragment fragment, ArrayList<File> files) {
		this.owner = fragment;
		this.files = files;
	}

	@Override
	public void run() {
		owner.list.videoFiles.clear();
		owner.list.videoFiles.addAll(files);
		owner.list.adapter.notifyDataSetChanged();
		// The selection is set after notifyDataSetChanged so that it indexes the new contents; the
		// emptiness check below also reads the new contents.
		owner.list.listView.setSelection(owner.list.selectedIndex);
		if (owner.list.adapter.isEmpty()) {
			owner.list.emptyView.setText(AppResourceIds.msg_empty_video);
			owner.list.emptyView.setVisibility(View.VISIBLE);
		} else {
			owner.list.emptyView.setVisibility(View.GONE);
		}
	}

}
