package com.torvivio.lib.device;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Lets a destroyed activity's views and drawables be collected: drawables lose their callback to
 * the view, and view groups lose their children.
 */
public class ViewUnbinder {

	public static void unbind(View view) {
		unbindDrawables(view);
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			((ViewGroup) view).removeAllViews();
		}
	}

	public static void unbindDrawables(View view) {
		if (view == null) {
			return;
		}
		releaseDrawable(view.getBackground());
		if (view instanceof ImageView) {
			releaseDrawable(((ImageView) view).getDrawable());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindDrawables(group.getChildAt(i));
			}
		}
	}

	public static void releaseDrawable(Drawable drawable) {
		if (drawable != null) {
			drawable.setCallback(null);
		}
	}
}
