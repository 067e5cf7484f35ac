/*
 * Lists the device's launcher activities, other than one belonging to this app, and turns each
 * into a "package@activity" text key. A chosen app can then be stored as a string and later
 * resolved back to its icon or label. The key helpers split on a single "@" and return null for
 * anything else. The lookup helpers re-run the launcher query and match both parts of the key
 * exactly. The class also reads this app's own version name.
 */
package com.torvivio.app.caroo.options;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.List;

public class LauncherApps {

	/**
	 * Queries the activities that handle ACTION_MAIN with CATEGORY_LAUNCHER, the set a home screen
	 * shows, and returns that same list after dropping this app's entry.
	 */
	public static List<ResolveInfo> listLauncherActivities(Context context) {
		PackageManager pm = context.getPackageManager();

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> infos = pm.queryIntentActivities(mainIntent, 0);

		// exclude self
		String pkgName = context.getPackageName();
		// Only the first entry from this app's package is removed. The break right after remove()
		// keeps the for-each loop from using its iterator on the changed list, which for a list
		// whose iterator checks for changes would throw ConcurrentModificationException.
		for (ResolveInfo info : infos) {
			if (info.activityInfo.packageName.equals(pkgName)) {
				infos.remove(info);
				break;
			}
		}

		return infos;
	}

	public static String componentKey(ResolveInfo info) {
		return new StringBuilder().append(info.activityInfo.packageName)
				.append("@").append(info.activityInfo.name).toString();
	}

	public static String packageFromKey(String key) {
		if (!TextUtils.isEmpty(key)) {
			// A key must split into exactly two parts. One with no "@" or with several gives null.
			String[] tokens = key.split("@");
			if (tokens.length == 2) {
				return tokens[0];
			}
		}
		return null;
	}

	public static String activityFromKey(String key) {
		if (!TextUtils.isEmpty(key)) {
			String[] tokens = key.split("@");
			if (tokens.length == 2) {
				return tokens[1];
			}
		}
		return null;
	}

	public static Drawable loadIcon(Context context, ResolveInfo info) {
		PackageManager pm = context.getPackageManager();
		return info.loadIcon(pm);
	}

	/**
	 * Resolves the key against a fresh launcher query, so each call costs a full PackageManager
	 * lookup. It returns null for an empty or malformed key, or for an activity that is no longer
	 * listed.
	 */
	public static Drawable loadIconForKey(Context context, String key) {
		if (!TextUtils.isEmpty(key)) {
			String pkgName = packageFromKey(key);
			String activityName = activityFromKey(key);
			if (pkgName != null && activityName != null) {
				ResolveInfo info = findResolveInfo(context, pkgName, activityName);
				if (info != null) {
					PackageManager pm = context.getPackageManager();
					return info.loadIcon(pm);
				}
			}
		}
		return null;
	}

	public static String loadLabel(Context context, ResolveInfo info) {
		PackageManager pm = context.getPackageManager();
		return info.loadLabel(pm).toString();
	}

	public static String loadLabelForKey(Context context, String key) {
		if (!TextUtils.isEmpty(key)) {
			// Applies the same two-part split rule as packageFromKey and activityFromKey, inline.
			String tokens[] = key.split("@");
			if (tokens.length == 2) {
				String pkgName = tokens[0];
				String activityName = tokens[1];
				ResolveInfo info = findResolveInfo(context, pkgName,
						activityName);
				if (info != null) {
					PackageManager pm = context.getPackageManager();
					return info.loadLabel(pm).toString();
				}
			}
		}
		return null;
	}

	public static String getVersionName(Context context) {
		// Falls back to an empty string when getPackageInfo throws NameNotFoundException.
		String version = "";

		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// do nothing
		}

		return version;
	}

	/**
	 * Scans listLauncherActivities linearly, so the entry removed for this app can never match.
	 * Returns the first entry whose package and class name both equal the arguments, or null.
	 */
	private static ResolveInfo findResolveInfo(Context context,
			String pkgName, String activityName) {
		ResolveInfo foundInfo = null;
		List<ResolveInfo> infos = listLauncherActivities(context);
		for (ResolveInfo info : infos) {
			String infoPkgName = info.activityInfo.packageName;
			String infoActivityName = info.activityInfo.name;
			if (pkgName.equals(infoPkgName)
					&& activityName.equals(infoActivityName)) {
				foundInfo = info;
				break;
			}
		}
		return foundInfo;
	}
}
