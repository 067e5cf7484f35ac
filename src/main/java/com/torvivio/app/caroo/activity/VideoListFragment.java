package com.torvivio.app.caroo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.LayoutIds;
import com.torvivio.app.caroo.MenuIds;
import com.torvivio.app.caroo.options.BlackboxStorage;
import com.torvivio.app.caroo.prefs.AppPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/**
 * The videos of one directory, newest first, after its subdirectories (the normal videos lie in a
 * directory a day). A video opens in VideoPlayActivity with the other videos of the list for
 * previous and next; a directory opens in a list of its own. The menu checks or unchecks every
 * video and deletes the checked ones with their metadata and companion files.
 */
public class VideoListFragment extends SherlockFragment implements DialogInterface.OnClickListener {

	// VideoListUpdater reaches the list's state through this name.
	final VideoListFragment list = this;

	final ArrayList<File> videoFiles = new ArrayList<File>();
	final HashSet<File> checkedFiles = new HashSet<File>();
	VideoListAdapter adapter;
	ListView listView;
	TextView emptyView;
	int selectedIndex = 0;

	private File dir;
	private boolean archive;

	static Bundle arguments(File dir, boolean archive) {
		Bundle args = new Bundle();
		args.putSerializable("dir", dir);
		args.putBoolean("archive", archive);
		return args;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dir = (File) getArguments().getSerializable("dir");
		archive = getArguments().getBoolean("archive");
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(LayoutIds.frag_video_list, container, false);
		emptyView = (TextView) rootView.findViewById(CarooViewIds.message);
		listView = (ListView) rootView.findViewById(CarooViewIds.video_list);
		adapter = new VideoListAdapter(this, getActivity(), videoFiles);
		listView.setAdapter(adapter);
		loadFiles();
		return rootView;
	}

	final void loadFiles() {
		ArrayList<File> files = new ArrayList<File>();
		File[] entries = dir != null ? dir.listFiles() : null;
		if (entries != null) {
			String ext = AppPreferences.getInstance(getActivity()).getBlackboxVideoFileExt();
			for (File file : entries) {
				if (file.isDirectory() || file.getName().endsWith(ext)) {
					files.add(file);
				}
			}
			Collections.sort(files, new FileComparator(this));
		}
		checkedFiles.retainAll(files);
		new VideoListUpdater(this, files).run();
	}

	final void open(File file) {
		Intent intent;
		if (file.isDirectory()) {
			intent = new Intent(getActivity(), VideoListActivity.class);
			intent.putExtra("dir", file);
			intent.putExtra("archive", archive);
		} else {
			ArrayList<File> videos = new ArrayList<File>();
			for (File video : videoFiles) {
				if (video.isFile()) {
					videos.add(video);
				}
			}
			intent = new Intent(getActivity(), VideoPlayActivity.class);
			intent.putExtra("files", videos);
			intent.putExtra("play_index", videos.indexOf(file));
			intent.putExtra("show_archive_menu", !archive);
		}
		startActivityForResult(intent, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The player hands back the index it ended on; a clip may have been deleted or archived.
		if (data != null) {
			selectedIndex = data.getIntExtra("play_index", selectedIndex);
		}
		loadFiles();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(MenuIds.menu_video_list, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		if (id == CarooViewIds.menu_select_all) {
			for (File file : videoFiles) {
				if (file.isFile()) {
					checkedFiles.add(file);
				}
			}
			adapter.notifyDataSetChanged();
		} else if (id == CarooViewIds.menu_unselect_all) {
			checkedFiles.clear();
			adapter.notifyDataSetChanged();
		} else if (id == CarooViewIds.menu_delete) {
			if (!checkedFiles.isEmpty()) {
				new AlertDialog.Builder(getActivity())
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(AppResourceIds.title_delete_video)
						.setMessage(AppResourceIds.msg_delete_video)
						.setPositiveButton(android.R.string.yes, this)
						.setNegativeButton(android.R.string.no, null)
						.show();
			}
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/** The delete dialog's yes: each checked video goes with its metadata and companion file. */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		for (File file : checkedFiles) {
			for (File delete : Arrays.asList(file, BlackboxStorage.getMetaFile(getActivity(), file),
					BlackboxStorage.remapPath(getActivity(), file))) {
				delete.delete();
			}
		}
		checkedFiles.clear();
		loadFiles();
	}
}
