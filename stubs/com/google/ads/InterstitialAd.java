package com.google.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for InterstitialAd of AdMob's legacy SDK (com.google.ads), an ad service that is not
 * rebuilt here: a loaded ad is reported received, and shown it is a plain full-screen box that a
 * tap or back closes, with the listener told of both.
 */
public class InterstitialAd implements Ad {

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener adListener;
	private boolean ready;

	private final Runnable receiveAd = new Runnable() {
		public void run() {
			ready = true;
			if (adListener != null) {
				adListener.onReceiveAd(InterstitialAd.this);
			}
		}
	};

	public InterstitialAd(Activity activity, String adUnitId) {
		this.activity = activity;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** The ad arrives later on the main thread, as a real one would from the network. */
	public void loadAd(AdRequest request) {
		handler.post(receiveAd);
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		if (!ready) {
			return;
		}
		ready = false;
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		TextView box = AdView.newBox(activity);
		box.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(box);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				if (adListener != null) {
					adListener.onDismissScreen(InterstitialAd.this);
				}
			}
		});
		dialog.show();
		if (adListener != null) {
			adListener.onPresentScreen(InterstitialAd.this);
		}
	}

	public void stopLoading() {
		handler.removeCallbacks(receiveAd);
	}
}
