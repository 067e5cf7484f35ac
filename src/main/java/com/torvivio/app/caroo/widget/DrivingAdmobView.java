/*
 * An ad view whose initialization reads stored app options to decide whether it appears at all and
 * whether it listens for ad events.
 */
package com.torvivio.app.caroo.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.ads.AdSize;
import com.torvivio.app.caroo.prefs.AppPreferences;

public class DrivingAdmobView extends AdmobView {

	public DrivingAdmobView(Activity activity, AdSize size, String unitId) {
		super(activity, size, unitId);
	}
	
	public DrivingAdmobView(Activity activity, AdSize[] sizes, String unitId) {
		super(activity, sizes, unitId);
	}

	public DrivingAdmobView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DrivingAdmobView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void init(Context context) {
		// mOptions is inherited from AdmobView and is refreshed from preferences on each init.
		mOptions = AppPreferences.getInstance(context).getOptions();
		
		// Hidden with GONE, the view takes no layout space; the listener is registered only when
		// both flags are set.
		if (mOptions.isFifteenthFlag) {
			setVisibility(View.VISIBLE);
			if (mOptions.isEleventhFlag) {
				setAdListener(this);
			}
		} else {				
			setVisibility(View.GONE);
		}
	}
}
