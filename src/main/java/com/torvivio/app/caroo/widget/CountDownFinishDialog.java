/*
 * Builds the same countdown dialog as the plain variant, but on a TouchableAlertDialog created
 * directly instead of through an AlertDialog.Builder, and raised to a system alert window so it
 * can appear above other application windows. The setters store configuration. show() creates the
 * timer and the dialog, formats the message with the whole seconds left on each tick, and starts
 * counting once the dialog is visible. When the timer completes it dismisses the dialog and calls
 * the finish listener, while any dismissal cancels the timer.
 */
package com.torvivio.app.caroo.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import com.torvivio.app.caroo.StyleIds;

public class CountDownFinishDialog {

	private final Context mContext;
	private Drawable mIcon;
	private CharSequence mTitle;
	/**
	 * Format string taking one int, the whole seconds left; it must be non-empty before show().
	 */
	CharSequence mMessage;
	private CharSequence mPositiveButtonCaption;
	private CharSequence mNegativeButtonCaption;
	/**
	 * Countdown length in ms, defaulting to five seconds; the tick spacing defaults to one second.
	 */
	private long mFuture = 5000;
	private long mCountDownInterval = 1000;

	DialogInterface.OnClickListener mPositiveButtonListener;
	DialogInterface.OnClickListener mNegativeButtonListener;
	DialogInterface.OnCancelListener mOnCancelListener;
	DialogInterface.OnDismissListener mOnDismissListener;
	OnFinishListener mOnFinishListener;

	/**
	 * Set by each show() call; dismiss() and the timer callbacks act on the latest one.
	 */
	TouchableAlertDialog mDialog;
	CountDownTimer mTimer;
	
	public CountDownFinishDialog(Context context) {
		mContext = context;
	}
	
	public void setIcon(int resId) {
		mIcon = mContext.getResources().getDrawable(resId);
	}

	public void setIcon(Drawable icon) {
		mIcon = icon;
	}

	public void setTitle(int resId) {
		setTitle(mContext.getString(resId));
	}

	public void setTitle(CharSequence title) {
		mTitle = title;
	}

	public void setCountDownMessage(int messageResource, long future, 
			long countDownInterval) {
		setCountDownMessage(mContext.getString(messageResource), future, 
				countDownInterval);
	}
	
	public void setCountDownMessage(String message, long future, 
			long countDownInterval) {
		mMessage = message;
		mFuture = future;
		mCountDownInterval = countDownInterval;
	}

	public void setPositiveButton(int textResource,
			DialogInterface.OnClickListener listener) {
		setPositiveButton(mContext.getString(textResource), listener);
	}

	public void setPositiveButton(CharSequence text,
			DialogInterface.OnClickListener listener) {
		mPositiveButtonCaption = text;
		mPositiveButtonListener = listener;
	}

	public void setNegativeButton(int textResource,
			DialogInterface.OnClickListener listener) {
		setNegativeButton(mContext.getString(textResource), listener);
	}

	public void setNegativeButton(CharSequence text,
			DialogInterface.OnClickListener listener) {
		mNegativeButtonCaption = text;
		mNegativeButtonListener = listener;
	}

	public void setOnCancelListener(
			DialogInterface.OnCancelListener onCancelListener) {
		mOnCancelListener = onCancelListener;
	}

	public void setOnDismissListener(
			DialogInterface.OnDismissListener onDismissListener) {
		mOnDismissListener = onDismissListener;
	}

	public void setOnFinishListener(OnFinishListener listener) {
		mOnFinishListener = listener;
	}

	/**
	 * No-op until show() has created a dialog.
	 */
	public void dismiss() {
		if (mDialog != null) {
			try {
				mDialog.dismiss();
			} catch (Exception e) {
				// dismissal failures are ignored
			}
		}
	}
	
	public AlertDialog show() {
		if (TextUtils.isEmpty(mMessage))
			throw new RuntimeException("countdown message is not set!");
		
		mTimer = new CountDownTimer(mFuture, mCountDownInterval) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				// Truncating division: with 2500 ms left the message shows 2.
				String message = String.format(mMessage.toString(), (int) (millisUntilFinished / 1000));
				mDialog.setMessage(message);
			}
			
			@Override
			public void onFinish() {
				// A failed dismiss is ignored so the finish listener still runs.
				try {
					mDialog.dismiss();
				} catch (Exception e) { }
				
				if (mOnFinishListener != null)
					mOnFinishListener.onFinish(mDialog);
			}
		};
		
		// Icon, title, message and buttons are set on the dialog itself, because no builder is
		// used here.
		mDialog = new TouchableAlertDialog(
				new ContextThemeWrapper(mContext, StyleIds.AppTheme_Dialog));
		if (mIcon != null)
			mDialog.setIcon(mIcon);
		if (!TextUtils.isEmpty(mTitle))
			mDialog.setTitle(mTitle);
		// First value shown; for example a 10000 ms future gives 10.
		String message = String.format(mMessage.toString(), (int) (mFuture / 1000));
		mDialog.setMessage(message);
		
		if (!TextUtils.isEmpty(mPositiveButtonCaption)) {
			mDialog.setButton(AlertDialog.BUTTON_POSITIVE, mPositiveButtonCaption, 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// A null listener is allowed; the button still closes the dialog.
							if (mPositiveButtonListener != null)
								mPositiveButtonListener.onClick(dialog, which);
						}
					});
		}

		if (!TextUtils.isEmpty(mNegativeButtonCaption)) {
			mDialog.setButton(AlertDialog.BUTTON_NEGATIVE, mNegativeButtonCaption, 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (mNegativeButtonListener != null)
								mNegativeButtonListener.onClick(dialog, which);
						}
					});
		}

		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (mOnCancelListener != null)
					mOnCancelListener.onCancel(dialog);
			}
		});
		
		// Alert Window 로 추가
		WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
		// The system alert window type lets the dialog show outside an activity's window; Android
		// refuses to add such a window unless the app holds the system alert window permission.
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		mDialog.getWindow().setAttributes(layoutParams);
		
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				// Cancels the countdown on every dismissal so ticks never update a closed dialog.
				mTimer.cancel();
				
				if (mOnDismissListener != null)
					mOnDismissListener.onDismiss(dialog);
			}
		});
		// Shown before the timer starts because the timer callbacks use mDialog.
		mDialog.show();
		mTimer.start();
		
		return mDialog;
	}
	
	public interface OnFinishListener {
		public void onFinish(DialogInterface dialog);
	}
}
