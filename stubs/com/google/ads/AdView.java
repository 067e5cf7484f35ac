package com.google.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Stand-in for AdView of AdMob's legacy SDK (com.google.ads), an ad service that is not rebuilt
 * here: a banner that, once an ad is loaded, shows a plain box of its size where the ad goes and
 * tells its listener that an ad was received.
 */
public class AdView extends RelativeLayout implements Ad {

	private final AdSize adSize;
	private AdListener adListener;

	private final Runnable receiveAd = new Runnable() {
		public void run() {
			if (getChildCount() == 0) {
				float density = getResources().getDisplayMetrics().density;
				addView(newBox(getContext()), new LayoutParams((int) (adSize.getWidth() * density),
						(int) (adSize.getHeight() * density)));
			}
			if (adListener != null) {
				adListener.onReceiveAd(AdView.this);
			}
		}
	};

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adSize = adSize;
	}

	public AdView(Activity activity, AdSize[] adSizes, String adUnitId) {
		this(activity, adSizes[0], adUnitId);
	}

	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		adSize = AdSize.BANNER;
	}

	public AdView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** The ad arrives later on the view's own thread, as a real one would from the network. */
	public void loadAd(AdRequest request) {
		post(receiveAd);
	}

	public void stopLoading() {
		removeCallbacks(receiveAd);
	}

	public void destroy() {
		removeAllViews();
	}

	/** The plain box that stands where an ad goes. */
	static TextView newBox(Context context) {
		TextView box = new TextView(context);
		box.setText("Ad");
		box.setGravity(Gravity.CENTER);
		box.setTextColor(Color.BLACK);
		box.setBackgroundColor(Color.LTGRAY);
		return box;
	}
}
