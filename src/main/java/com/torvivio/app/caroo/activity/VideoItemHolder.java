/*
 * Caches the sub-views of one video list row so the adapter avoids repeated findViewById lookups.
 * A row holds a directory panel with its name, and a file panel with name, thumbnail, duration and
 * info.
 */
package com.torvivio.app.caroo.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivio.app.caroo.CarooViewIds;

class VideoItemHolder {
	final VideoListAdapter owner;

	final CheckBox checkBox;
	final View dirInfoPanel;
	final TextView dirName;
	final View fileInfoPanel;
	final TextView fileName;
	final ImageView thumbnail;
	final TextView duration;
	final TextView fileInfo;

	VideoItemHolder(VideoListAdapter adapter, View host) {
		this.owner = adapter;

		checkBox = (CheckBox) host.findViewById(CarooViewIds.video_checkbox);
		dirInfoPanel = host.findViewById(CarooViewIds.video_dir_info_panel);
		// Name lookups search inside their panel, so each panel must be found first; a missing
		// panel id makes these calls throw NullPointerException.
		dirName = (TextView) dirInfoPanel.findViewById(CarooViewIds.video_dir_name);
		fileInfoPanel = host.findViewById(CarooViewIds.video_file_info_panel);
		fileName = (TextView) fileInfoPanel.findViewById(CarooViewIds.video_file_name);
		thumbnail = (ImageView) fileInfoPanel.findViewById(CarooViewIds.video_thumbnail);
		duration = (TextView) fileInfoPanel.findViewById(CarooViewIds.video_duration);
		fileInfo = (TextView) fileInfoPanel.findViewById(CarooViewIds.video_file_info);
	}
}
