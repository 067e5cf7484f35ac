/*
 * Dialog preference that picks an app to quick-launch. It lists launcher activities sorted by
 * label, with an empty ResolveInfo inserted at index 0 as the "none" entry. It preselects the row
 * whose component key matches the persisted value. A tap saves through
 * QuickLaunchAppClickListener.
 */
package com.torvivio.app.caroo.prefs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.torvivio.app.caroo.options.LauncherApps;

import java.util.Collections;
import java.util.List;

public class QuickLaunchAppPreference extends DialogPreference {
	public QuickLaunchAppPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public QuickLaunchAppPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);

		List<ResolveInfo> apps = LauncherApps.listLauncherActivities(getContext());
		Collections.sort(apps, new QuickLaunchAppComparator(this));
		// Inserted after sorting so the "none" entry stays first; AppListAdapter and the click
		// listener recognize it by its null activityInfo.
		apps.add(0, new ResolveInfo());
		AppListAdapter adapter = new AppListAdapter(this, getContext(), apps);
		int selectedIndex = findSelectedIndex(adapter);

		builder.setSingleChoiceItems(adapter, selectedIndex, new QuickLaunchAppClickListener(this));
		// No positive button: the choice is saved on tap.
		builder.setPositiveButton(null, null);
	}

	private int findSelectedIndex(AppListAdapter appAdapter) {
		String quickLaunchApp = getPersistedString(null);

		int count = appAdapter.getCount();
		for (int i = 0; i < count; i++) {
			ResolveInfo app = appAdapter.getItem(i);
			if (app.activityInfo != null && LauncherApps.componentKey(app).equals(quickLaunchApp)) {
				return i;
			}
		}
		// Falls back to the "none" row when nothing is persisted or the saved app is no longer
		// listed.
		return 0;
	}

	void saveValue(String packageName) {
		// Null is stored for "none"; any value is persisted only if the change listener accepts
		// it.
		if (callChangeListener(packageName)) {
			persistString(packageName);
		}
	}

}
