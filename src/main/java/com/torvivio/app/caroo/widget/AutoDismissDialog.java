/*
 * Builder-style wrapper that collects title, message, button captions and listeners, then builds
 * and shows an AlertDialog in show() and dismisses it after a timeout. The timeout is posted on a
 * Handler when the dialog is shown and removed by the dialog's dismiss listener, so a button
 * click, a cancel or dismiss() stops it; if it fires, the dialog is dismissed and the timeout
 * listener is told. Title, message and captions are read only in show(), while the button, cancel
 * and timeout listeners are looked up when they fire.
 */
package com.torvivio.app.caroo.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

public class AutoDismissDialog {
	private final Context mContext;
	private CharSequence mTitle;
	private CharSequence mMessage;
	/**
	 * Milliseconds passed to postDelayed in show(); if never set it stays 0, so the timeout runs
	 * as soon as the handler reaches it.
	 */
	private long mTimeout;
	private CharSequence mPositiveButtonCaption;
	private CharSequence mNegativeButtonCaption;
	/**
	 * Null until show(), then the most recently built dialog, used by dismiss() and the timeout.
	 */
	AlertDialog mDialog;

	/**
	 * A Handler created with no arguments uses the looper of the constructing thread, so build
	 * this object on the UI thread.
	 */
	final Handler mUiHandler = new Handler();
	Runnable mTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Any exception from dismissing is swallowed, so the timeout listener is still
				// notified.
				mDialog.dismiss();
			} catch (Exception e) {
			}
			if (mOnTimeoutListener != null) {
				// Receives the dialog after it has been dismissed.
				mOnTimeoutListener.onTimedout(mDialog);
			} 
		}
	};
	
	DialogInterface.OnClickListener mPositiveButtonListener;
	DialogInterface.OnClickListener mNegativeButtonListener;
	DialogInterface.OnCancelListener mOnCancelListener;
	OnTimeoutListener mOnTimeoutListener;

	public AutoDismissDialog(Context context) {
		mContext = context;
	}

	public AutoDismissDialog setTitle(int resId) {
		return setTitle(mContext.getString(resId));
	}

	public AutoDismissDialog setTitle(CharSequence title) {
		mTitle = title;
		return this;
	}

	public AutoDismissDialog setMessage(int resId) {
		return setMessage(mContext.getString(resId));
	}

	public AutoDismissDialog setMessage(CharSequence message) {
		mMessage = message;
		return this;
	}

	public AutoDismissDialog setTimeout(long timeout) {
		mTimeout = timeout;
		return this;
	}

	public AutoDismissDialog setPositiveButton(int resId,
			DialogInterface.OnClickListener listener) {
		return setPositiveButton(mContext.getString(resId), listener);
	}

	public AutoDismissDialog setPositiveButton(CharSequence caption,
			DialogInterface.OnClickListener listener) {
		mPositiveButtonCaption = caption;
		mPositiveButtonListener = listener;
		return this;
	}

	public AutoDismissDialog setNegativeButton(int resId,
			DialogInterface.OnClickListener listener) {
		return setNegativeButton(mContext.getString(resId), listener);
	}

	public AutoDismissDialog setNegativeButton(CharSequence caption,
			DialogInterface.OnClickListener listener) {
		mNegativeButtonCaption = caption;
		mNegativeButtonListener = listener;
		return this;
	}

	public AutoDismissDialog setOnCancelListener(
			DialogInterface.OnCancelListener listener) {
		mOnCancelListener = listener;
		return this;
	}
	
	public AutoDismissDialog setOnTimeoutListener(
			OnTimeoutListener listener) {
		mOnTimeoutListener = listener;
		return this;
	}

	/**
	 * Does nothing before show(); dismissing here also removes the pending timeout through the
	 * dismiss listener.
	 */
	public void dismiss() {
		if (mDialog != null) {
			try {
				mDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}
	
	public AlertDialog show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// A null or empty title, message or caption is left out; without a caption, that button is
		// not added at all.
		if (!TextUtils.isEmpty(mTitle)) {
			builder.setTitle(mTitle);
		}
		if (!TextUtils.isEmpty(mMessage)) {
			builder.setMessage(mMessage);
		}

		if (!TextUtils.isEmpty(mPositiveButtonCaption)) {
			// The wrapper reads the listener field at click time, and the click still closes the
			// dialog when no listener is set.
			builder.setPositiveButton(mPositiveButtonCaption,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mPositiveButtonListener != null) {
								mPositiveButtonListener.onClick(dialog, which);
							}
						}
					});
		}

		if (!TextUtils.isEmpty(mNegativeButtonCaption)) {
			builder.setNegativeButton(mNegativeButtonCaption,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mNegativeButtonListener != null) {
								mNegativeButtonListener.onClick(dialog, which);
							}
						}
					});
		}
		
		// Always installed, so a listener set after show() is still reached on cancel.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mOnCancelListener != null) {
					mOnCancelListener.onCancel(dialog);
				}
			}
		});

		mDialog = builder.create();
		// Set on the created dialog; any dismissal removes the pending timeout, so it cannot fire
		// for a dialog that is already closed.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mUiHandler.removeCallbacks(mTimeoutRunnable);
			}
		});
		
		mDialog.show();
		// The countdown starts only after the dialog is on screen.
		mUiHandler.postDelayed(mTimeoutRunnable, mTimeout);
		
		return mDialog;
	}

	/**
	 * Called only when the timeout fires; closing the dialog any other way removes the timeout
	 * first.
	 */
	public interface OnTimeoutListener {
		public void onTimedout(DialogInterface dialog);
	}
}
