/*
 * Orders launcher entries by display label, ignoring case, for the quick-launch list. Labels are
 * loaded through the preference's context on every comparison, and both arguments must be
 * ResolveInfo.
 */
package com.torvivio.app.caroo.prefs;

import android.content.pm.ResolveInfo;

import com.torvivio.app.caroo.options.LauncherApps;

import java.util.Comparator;

class QuickLaunchAppComparator implements Comparator {
	final QuickLaunchAppPreference preference;

	QuickLaunchAppComparator(QuickLaunchAppPreference preference) {
		this.preference = preference;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareLabels((ResolveInfo) lhs, (ResolveInfo) rhs);
	}

	public int compareLabels(ResolveInfo lhs, ResolveInfo rhs) {
		String labelLhs = LauncherApps.loadLabel(preference.getContext(), lhs);
		String labelRhs = LauncherApps.loadLabel(preference.getContext(), rhs);
		// For example, "camera" sorts before "Clock" because case is ignored.
		return labelLhs.compareToIgnoreCase(labelRhs);
	}
}
