/*
 * Caches a row's CheckedTextView so AppListAdapter can rebind recycled rows without another
 * lookup, and applies the icon padding once per row.
 */
package com.torvivio.app.caroo.prefs;

import android.view.View;
import android.widget.CheckedTextView;

class ViewHolder {
	final AppListAdapter adapter;

	CheckedTextView textView;

	ViewHolder(AppListAdapter adapter, View view) {
		this.adapter = adapter;
		textView = (CheckedTextView) view.findViewById(android.R.id.text1);
		textView.setCompoundDrawablePadding(adapter.padding);
	}
}
