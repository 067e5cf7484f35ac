/*
 * Works in two modes chosen by the "dir" extra. With it, a single VideoListFragment for that
 * directory is added to the content frame. Without it, three action-bar tabs each get a
 * FragmentTabListener that puts a VideoListFragment for its directory into that same frame. The up
 * button finishes the activity.
 */
package com.torvivio.app.caroo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.LayoutIds;
import com.torvivio.app.caroo.options.BlackboxStorage;

import java.io.File;

/**
 * The recorded videos (ACTION_LAUNCH_VIDEO_LIST): one tab each for the normal, event and archive
 * directories. A directory opened from a list is shown alone, with the extras "dir" and
 * "archive".
 */
public class VideoListActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_video_list);

		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		File dir = (File) getIntent().getSerializableExtra("dir");
		if (dir != null) {
			ab.setTitle(dir.getName());
			// The fragment is added only on a fresh start, because after recreation the fragment
			// manager restores the one already added and a second would stack on it.
			if (savedInstanceState == null) {
				Bundle args = VideoListFragment.arguments(dir, getIntent().getBooleanExtra("archive", false));
				getSupportFragmentManager().beginTransaction().add(CarooViewIds.content,
						Fragment.instantiate(this, VideoListFragment.class.getName(), args)).commit();
			}
			// Returning here skips the tab setup, so a single-directory screen never shows tabs.
			return;
		}

		ab.setTitle(AppResourceIds.title_video_list);
		ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		addTab(ab, "normal", AppResourceIds.title_normal_video_list, BlackboxStorage.getNormalDir(this), false);
		addTab(ab, "event", AppResourceIds.title_event_video_list, BlackboxStorage.getEventDir(this), false);
		// The archive tab lists the temp directory and is the only one flagged as archive.
		addTab(ab, "archive", AppResourceIds.title_archive_video_list, BlackboxStorage.getTempDir(this), true);
	}

	private void addTab(ActionBar ab, String tag, int title, File dir, boolean archive) {
		ActionBar.Tab tab = ab.newTab().setTag(tag).setText(title);
		tab.setTabListener(new FragmentTabListener(this, CarooViewIds.content, tag,
				VideoListFragment.class, VideoListFragment.arguments(dir, archive)));
		ab.addTab(tab);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes this activity instead of navigating to a parent.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
