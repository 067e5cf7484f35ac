/*
 * Ad banner view driven by stored options read in init: isNinthFlag decides whether it is shown at
 * all, and isEleventhFlag whether it receives ad events. When visible, it requests an ad on
 * attach, adding the last known location if there is one. On detach it stops and destroys the ad.
 * After an ad arrives it can hide itself after intValue milliseconds, and leaving the app through
 * the ad cancels that pending hide.
 */
package com.torvivio.app.caroo.widget;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.app.caroo.prefs.StateSnapshot;
import com.torvivio.app.caroo.options.LocationUtils;

public class AdmobView extends AdView implements AdListener {
	/**
	 * Filled by init from every constructor; onReceiveAd reads isEleventhFlag and intValue from
	 * it.
	 */
	protected StateSnapshot mOptions;

	private final Runnable mHideAdViewRunnable = new Runnable() {
		public void run() {
			setVisibility(GONE);
		}
	};

	public AdmobView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity, adSize, adUnitId);
		init(activity);
	}

	public AdmobView(Activity activity, AdSize[] adSizes, String adUnitId) {
		super(activity, adSizes, adUnitId);
		init(activity);

	}

	public AdmobView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public AdmobView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	protected void init(Context context) {
		mOptions = AppPreferences.getInstance(context).getOptions();
		// With isNinthFlag off, the view is hidden and never registers as its own listener, so no
		// auto-hide is scheduled.
		if (mOptions.isNinthFlag) {
			setVisibility(VISIBLE);

			if (mOptions.isEleventhFlag) {
				setAdListener(this);
			}
		} else {
			setVisibility(GONE);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A view hidden in init makes no ad request when attached.
		if (getVisibility() == VISIBLE) {
			AdRequest request = new AdRequest();
			Location location = LocationUtils.getLastLocation(getContext());
			if (location != null) {
				request.setLocation(location);
			}
			loadAd(request);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Releases the ad each time the view leaves the window.
		stopLoading();
		destroy();
	}

	@Override
	public void onDismissScreen(Ad ad) {
		// Hides the banner once the full-screen ad is closed.
		setVisibility(GONE);
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		// Removes the hide posted by onReceiveAd, so the banner stays visible after the user
		// leaves through the ad.
		removeCallbacks(mHideAdViewRunnable);
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onReceiveAd(Ad ad) {
		if (mOptions.isEleventhFlag) {
			// A zero or negative intValue keeps the ad shown; for example, 30000 hides it 30
			// seconds after it arrives.
			if (mOptions.intValue > 0) {
				postDelayed(mHideAdViewRunnable, mOptions.intValue);
			}
		}
	}
}
