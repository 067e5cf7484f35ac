/*
 * Keeps a custom toast on screen for a duration the caller chooses, instead of only the fixed
 * toast lengths. show() creates a long toast and a CountDownTimer that calls show() again every
 * 100 ms until the duration ends, then cancels the toast. cancel() stops both early.
 */
package com.torvivio.app.caroo.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

public class CustomToast {

	private final Context mContext;
	private View mContentView;
	private int mGravity;
	private int mXOffset;
	private int mYOffset;
	/**
	 * Milliseconds the toast stays visible; 0 until setDuration is called.
	 */
	private long mDuration;

	private Toast mToast;
	private CountDownTimer mTimer;

	public CustomToast(Context context) {
		mContext = context;
	}

	public CustomToast setView(int layoutResId) {
		setView(LayoutInflater.from(mContext).inflate(layoutResId, null));
		return this;
	}

	public CustomToast setView(View view) {
		mContentView = view;
		return this;
	}
	
	public View getView() {
		return mContentView;
	}

	public CustomToast setGravity(int gravity, int xOffset, int yOffset) {
		mGravity = gravity;
		mXOffset = xOffset;
		mYOffset = yOffset;
		return this;
	}

	public CustomToast setDuration(long duration) {
		mDuration = duration;
		return this;
	}

	public void show() {
		mToast = new Toast(mContext);
		mToast.setView(mContentView);
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.setGravity(mGravity, mXOffset, mYOffset);

		mTimer = new CountDownTimer(mDuration, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Re-showing on each tick keeps the toast up past its own long duration.
				synchronized (CustomToast.this) {
					if (mToast != null) {
						mToast.show();
					}
				}
			}

			@Override
			public void onFinish() {
				synchronized (CustomToast.this) {
					if (mToast != null) {
						mToast.cancel();
					}
				}
			}
		};

		mToast.show();
		mTimer.start();
	}

	public void cancel() {
		if (mToast != null) {
			mTimer.cancel();
			mToast.cancel();
			// Nulling the toast makes any tick already queued skip it, and makes a second cancel()
			// do nothing.
			mToast = null;
		}
	}
}
