/*
 * Shows an alert whose message counts down and which closes itself when time runs out. The setters
 * only store configuration. show() builds a TouchableAlertDialog from that state, starts a
 * CountDownTimer and returns the dialog. Each tick reformats the message into the live dialog, and
 * the timer's finish dismisses the dialog and notifies the finish listener; the dialog's dismiss
 * handler cancels the timer. Listeners are read when their event fires, so they may change after
 * show(), but captions, icon, title and message must be set before it.
 */
package com.torvivio.app.caroo.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import com.torvivio.app.caroo.StyleIds;

public class EmergencySmsSentOkDialog {
	public interface OnFinishListener {
		void onFinish(DialogInterface dialog);
	}
	
	private final Context mContext;
	private Drawable mIcon;
	private CharSequence mTitle;
	CharSequence mMessage;
	private CharSequence mPositiveButtonCaption;
	private CharSequence mNegativeButtonCaption;
	OnClickListener mPositiveButtonListener;
	OnClickListener mNegativeButtonListener;
	/**
	 * Total countdown length and tick spacing in milliseconds. The defaults give a five-second
	 * countdown with one-second ticks unless setCountDownMessage replaces them.
	 */
	private long mFuture = 5000;
	private long mCountDownInterval = 1000;
	
	CountDownTimer mTimer;
	OnCancelListener mOnCancelListener;
	OnDismissListener mOnDismissListener;
	OnFinishListener mOnFinishListener;
	TouchableAlertDialog mDialog;

	public EmergencySmsSentOkDialog(Context context) {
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

	public void setCountDownMessage(int resId, long future, long countDownInterval) {
		setCountDownMessage(mContext.getString(resId), future, countDownInterval);
	}

	/**
	 * The message is a format string that receives the remaining whole seconds as an int. Both
	 * durations are in milliseconds and go straight to the CountDownTimer.
	 */
	public void setCountDownMessage(String message, long future, long countDownInterval) {
		mMessage = message;
		mFuture = future;
		mCountDownInterval = countDownInterval;
	}

	public void setPositiveButton(int resId, OnClickListener listener) {
		setPositiveButton(mContext.getString(resId), listener);
	}

	public void setPositiveButton(CharSequence caption, OnClickListener listener) {
		mPositiveButtonCaption = caption;
		mPositiveButtonListener = listener;
	}

	public void setNegativeButton(int resId, OnClickListener listener) {
		setNegativeButton(mContext.getString(resId), listener);
	}

	public void setNegativeButton(CharSequence caption, OnClickListener listener) {
		mNegativeButtonCaption = caption;
		mNegativeButtonListener = listener;
	}

	public void setOnCancelListener(OnCancelListener listener) {
		mOnCancelListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		mOnDismissListener = listener;
	}

	public void setOnFinishListener(OnFinishListener listener) {
		mOnFinishListener = listener;
	}

	/**
	 * Does nothing before show(), and any exception from dismissing is swallowed.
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
		// isEmpty covers both null and empty text, so show() refuses to run without a message to
		// format.
		if (TextUtils.isEmpty(mMessage)) {
			throw new RuntimeException("countdown message is not set!");
		}
		
		mTimer = new CountDownTimer(mFuture, mCountDownInterval) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so with 3999 ms left the text shows 3. mDialog is
				// already set here because the timer starts only after the dialog is built and
				// shown.
				String message = String.format(mMessage.toString(), (int) (millisUntilFinished /1000));
				mDialog.setMessage(message);
			}

			@Override
			public void onFinish() {
				try {
					mDialog.dismiss();
				} catch (Exception e) { }
				if (mOnFinishListener != null) {
					mOnFinishListener.onFinish(mDialog);
				}
			}
		};
		
		mDialog = new TouchableAlertDialog(new ContextThemeWrapper(mContext, StyleIds.AppTheme_Dialog_OnPreview));
		if (mIcon != null) {
			mDialog.setIcon(mIcon);
		}
		if (!TextUtils.isEmpty(mTitle)) {
			mDialog.setTitle(mTitle);
		}
		// The initial text uses the full duration, so 5000 ms shows 5 and the count is visible
		// before the first tick arrives.
		String message = String.format(mMessage.toString(), (int) (mFuture /1000));
		mDialog.setMessage(message);
		
		if (!TextUtils.isEmpty(mPositiveButtonCaption)) {
			mDialog.setButton(Dialog.BUTTON_POSITIVE, mPositiveButtonCaption, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (mPositiveButtonListener != null) {
						mPositiveButtonListener.onClick(dialog, which);
					}
				}
			});
		}
		
		if (!TextUtils.isEmpty(mNegativeButtonCaption)) {
			mDialog.setButton(Dialog.BUTTON_NEGATIVE, mNegativeButtonCaption, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (mNegativeButtonListener != null) {
						mNegativeButtonListener.onClick(dialog, which);
					}
				}
			});
		}
		
		mDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mOnCancelListener != null) {
					mOnCancelListener.onCancel(dialog);
				}
			}
		});
		
		// TYPE_PHONE makes this a system-level window rather than one bound to an activity. The
		// type has to be in place before show() adds the window.
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.type = WindowManager.LayoutParams.TYPE_PHONE;
        mDialog.getWindow().setAttributes(lp);
		
		mDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Stops further ticks whenever the dialog closes, including when the timer's own
				// finish dismissed it.
				mTimer.cancel();
				if (mOnDismissListener != null) {
					mOnDismissListener.onDismiss(dialog);
				}
			}
		});
		
		mDialog.show();
		
		mTimer.start();
		
		return mDialog;
	}
}
