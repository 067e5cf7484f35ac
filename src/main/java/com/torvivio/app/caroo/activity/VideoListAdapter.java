/*
 * Binds the fragment's file list to list rows and keeps each row's checkbox in step with the
 * fragment's checkedFiles set. getView copies the set's state into the checkbox, and
 * onCheckedChanged writes the user's ticks back. Rows are recycled, so each row keeps its views in
 * a VideoItemHolder stored as the row's tag. A row click reaches fragment.open with the file read
 * back from the checkbox tag.
 */
package com.torvivio.app.caroo.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import com.torvivio.app.caroo.DrawableResources;
import com.torvivio.app.caroo.LayoutIds;
import com.torvivio.app.caroo.options.DateFormatter;
import com.torvivio.app.caroo.options.TimeFormat;
import com.torvivio.lib.device.VideoInfoReader;
import com.torvivio.lib.device.VideoMetadata;

import java.io.File;
import java.util.ArrayList;

/**
 * A row a file: a directory shows its name; a video its thumbnail (a placeholder when none can be
 * made), name, duration, date and size, and a checkbox. The row's file is its checkbox's tag.
 */
class VideoListAdapter extends ArrayAdapter<File> implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Owner of checkedFiles and open(); the adapter reads and changes that set directly.
	 */
	final VideoListFragment fragment;
	private final LayoutInflater inflater;

	/**
	 * ArrayAdapter never inflates resource id 0 here, because getView is overridden and inflates
	 * its own layout.
	 */
	VideoListAdapter(VideoListFragment fragment, Context context, ArrayList<File> files) {
		super(context, 0, files);
		this.fragment = fragment;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoItemHolder holder;
		// Listeners are attached only when a row is first inflated; a recycled row keeps them
		// along with its holder.
		if (convertView == null) {
			convertView = inflater.inflate(LayoutIds.video_list_item, parent, false);
			convertView.setOnClickListener(this);
			holder = new VideoItemHolder(this, convertView);
			holder.checkBox.setOnCheckedChangeListener(this);
			convertView.setTag(holder);
		} else {
			holder = (VideoItemHolder) convertView.getTag();
		}

		File file = getItem(position);
		boolean isDir = file.isDirectory();
		// The tag is set before setChecked because setChecked fires onCheckedChanged, which must
		// see this row's file and not the file the recycled row showed before. It is also set for
		// directories so that onClick can open them.
		holder.checkBox.setTag(file);
		holder.checkBox.setChecked(fragment.checkedFiles.contains(file));
		holder.checkBox.setVisibility(isDir ? View.GONE : View.VISIBLE);
		holder.dirInfoPanel.setVisibility(isDir ? View.VISIBLE : View.GONE);
		holder.fileInfoPanel.setVisibility(isDir ? View.GONE : View.VISIBLE);
		if (isDir) {
			holder.dirName.setText(file.getName());
			return convertView;
		}

		String path = file.getAbsolutePath();
		holder.fileName.setText(file.getName());
		Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		if (thumbnail != null) {
			holder.thumbnail.setImageBitmap(thumbnail);
		} else {
			holder.thumbnail.setImageResource(DrawableResources.empty_thumbnail);
		}
		VideoMetadata info = VideoInfoReader.load(path);
		// Missing metadata or a negative duration leaves the field empty; 65000 ms gives 65 s and
		// prints "0:01:05".
		holder.duration.setText(info != null && info.duration >= 0
				? DateFormatter.format(TimeFormat.HMMSS, info.duration) : "");
		holder.fileInfo.setText(DateFormatter.format(TimeFormat.LOCAL_DATE_TIME, file.lastModified())
				+ "  " + Formatter.formatFileSize(getContext(), file.length()));
		return convertView;
	}

	@Override
	public void onClick(View row) {
		fragment.open((File) ((VideoItemHolder) row.getTag()).checkBox.getTag());
	}

	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
		if (isChecked) {
			fragment.checkedFiles.add((File) checkBox.getTag());
		} else {
			fragment.checkedFiles.remove(checkBox.getTag());
		}
	}
}
