/*
 * Renders the rows of the quick-launch app choice list. Each row reuses the platform single-choice
 * layout and keeps its text view in a ViewHolder stored as the view tag. A row shows either an
 * app's icon and label, or a "none" text with no icon when the entry has no activityInfo. The icon
 * bounds and the drawable padding are computed once, in the constructor, from the display density
 * and shared by every row.
 */
package com.torvivio.app.caroo.prefs;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.options.LauncherApps;

import java.util.List;

class AppListAdapter extends ArrayAdapter<ResolveInfo> {

	final QuickLaunchAppPreference preference;

	private final LayoutInflater inflater;
	/**
	 * Shared by every icon, because setCompoundDrawables draws a drawable at its own bounds and
	 * does not size it.
	 */
	private final Rect iconBounds;
	/**
	 * Read by ViewHolder as the gap between icon and text, 10 dp converted to pixels.
	 */
	final int padding;

	public AppListAdapter(QuickLaunchAppPreference preference, Context context, List<ResolveInfo> objects) {
		super(context, 0, objects);
		this.preference = preference;
		inflater = LayoutInflater.from(context);

		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Converts 40 dp to pixels, for example 80 px at density 2.0.
		int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				displayMetrics);
		iconBounds = new Rect(0, 0, iconSize, iconSize);
		padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		// A fresh row is inflated and tagged only when the list has no view to recycle; a recycled
		// view already carries its holder.
		if (convertView == null) {
			view = inflater.inflate(android.R.layout.select_dialog_singlechoice, null);
			holder = new ViewHolder(this, view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		ResolveInfo app = getItem(position);

		// The placeholder entry at index 0 has no activityInfo and stands for "no app". Drawables
		// are cleared because a recycled row may still hold an icon from another app.
		if (app.activityInfo == null) {
			holder.textView.setCompoundDrawables(null, null, null, null);
			holder.textView.setText(AppResourceIds.settings_general_quick_launch_none);
		} else {
			Drawable icon = LauncherApps.loadIcon(getContext(), app);
			icon.setBounds(iconBounds);

			holder.textView.setCompoundDrawables(icon, null, null, null);
			holder.textView.setText(LauncherApps.loadLabel(getContext(), app));
		}

		return view;
	}

}
