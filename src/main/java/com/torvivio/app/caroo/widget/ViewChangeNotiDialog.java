/*
 * Holds the settings for a countdown alert and, in show(), turns them into a themed
 * TouchableAlertDialog driven by a CountDownTimer. Setters only store values, so they must be
 * called before show(), which reads them once. Each timer tick rewrites the message with the whole
 * seconds left. When time runs out, the dialog is dismissed and the finish listener is called.
 * Button, cancel and dismiss callbacks are forwarded to the stored listeners, and any dismissal
 * cancels the timer.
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

public class ViewChangeNotiDialog {
	public interface OnFinishListener {
		void onFinish(DialogInterface dialog);
	}

	private final Context mContext;

	private Drawable mIcon;
	private CharSequence mTitle;
	CharSequence mMessage;

	private CharSequence mPositiveButtonCaption;
	private CharSequence mNegativeButtonCaption;

	CountDownTimer mTimer;

	TouchableAlertDialog mDialog;

	/**
	 * Countdown length and tick period in milliseconds. The defaults give a 10-second countdown
	 * that ticks once a second, and setCountDownMessage replaces both.
	 */
	private long mFuture = VIEW_CHANGE_TIMEOUT;
	private long mCountDownInterval = 1000;

	/**
	 * Read only in show(): when true, the window becomes a TYPE_SYSTEM_ALERT at half opacity.
	 */
	private boolean mIsSystemDialog = false;
	private boolean mIsCancelable = true;

	DialogInterface.OnClickListener mPositiveButtonListener;
	DialogInterface.OnClickListener mNegativeButtonListener;
	DialogInterface.OnCancelListener mOnCancelListener;
	DialogInterface.OnDismissListener mOnDismissListener;
	OnFinishListener mOnFinishListener;

	public ViewChangeNotiDialog(Context context) {
		mContext = context;
	}

	public void makeSystemDialog() {
		mIsSystemDialog = true;
	}

	public void setCancelable(boolean cancellable) {
		mIsCancelable = cancellable;
	}

	public void setIcon(int iconId) {
		mIcon = mContext.getResources().getDrawable(iconId);
	}

	public void setIcon(Drawable icon) {
		mIcon = icon;
	}

	public void setTitle(int titleId) {
		CharSequence title = mContext.getString(titleId);
		setTitle(title);
	}

	public void setTitle(CharSequence title) {
		mTitle = title;
	}
	
	public void setCountDownMessage(int messageId, long future, long step){
		String message = mContext.getString(messageId);
		setCountDownMessage(message, future, step);
	}

	/**
	 * The message is later used as a String.format pattern with one int argument, the whole
	 * seconds left, so it needs a matching specifier such as %d.
	 */
	public void setCountDownMessage(String message, long future, long step) {
		mMessage = message;

		mFuture = future;
		mCountDownInterval = step;
	}

	public void setPositiveButton(int textId,
			DialogInterface.OnClickListener listener) {
		setPositiveButton(mContext.getString(textId), listener);
	}

	public void setPositiveButton(CharSequence text,
			DialogInterface.OnClickListener listener) {
		mPositiveButtonCaption = text;
		mPositiveButtonListener = listener;
	}

	public void setNegativeButton(int textId,
			DialogInterface.OnClickListener listener) {
		setNegativeButton(mContext.getString(textId), listener);
	}

	public void setNegativeButton(CharSequence text,
			DialogInterface.OnClickListener listener) {
		mNegativeButtonCaption = text;
		mNegativeButtonListener = listener;
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		mOnCancelListener = listener;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		mOnDismissListener = listener;
	}

	public void setOnFinishListener(OnFinishListener listener) {
		mOnFinishListener = listener;
	}

	/**
	 * Does nothing before show() has created the dialog, and any exception thrown while dismissing
	 * is swallowed.
	 */
	public void dismiss() {
		if (mDialog != null) {
			try {
				mDialog.dismiss();
			} catch (Exception ex) {
				/* ignore */
			}
		}
	}
	
	/**
	 * Default countdown length in milliseconds.
	 */
	public static final int VIEW_CHANGE_TIMEOUT = 10000;

	public AlertDialog show() {
		// The message is the only required setting; calling show() without it throws before
		// anything is built.
		if (TextUtils.isEmpty(mMessage)) {
			throw new RuntimeException("countdown message is not set!");
		}

		mTimer = new CountDownTimer(mFuture, mCountDownInterval) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 9999 ms left is shown as 9.
				String message = String.format(mMessage.toString(), (int) (millisUntilFinished / 1000));
				mDialog.setMessage(message);
				
			}

			// When time runs out, the dialog is closed and the finish listener then receives that
			// dismissed dialog.
			@Override
			public void onFinish() {
				try {
					mDialog.dismiss();
				} catch (Exception ex) {
					/* ignore */
				}
				if (mOnFinishListener != null) {
					mOnFinishListener.onFinish(mDialog);
				}
			}
		};

		mDialog = new TouchableAlertDialog(new ContextThemeWrapper(mContext,
				StyleIds.AppTheme_Dialog_OnPreview));
		if (mIcon != null) {
			mDialog.setIcon(mIcon);
		}
		if (!TextUtils.isEmpty(mTitle)) {
			mDialog.setTitle(mTitle);
		}
		// The initial text uses the full duration before any tick arrives; for example, 10000 ms
		// is shown as 10.
		String message = String.format(mMessage.toString(), (int) (mFuture / 1000));
		mDialog.setMessage(message);
		// A button is added only when its caption is non-empty. The stored listener is read at
		// click time, so it may be null or changed after show().
		if (!TextUtils.isEmpty(mPositiveButtonCaption)) {
			mDialog.setButton(AlertDialog.BUTTON_POSITIVE, mPositiveButtonCaption,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (mPositiveButtonListener != null) {
								mPositiveButtonListener.onClick(dialog, which);
							}
						}
					});
		}
		if (!TextUtils.isEmpty(mNegativeButtonCaption)) {
			mDialog.setButton(AlertDialog.BUTTON_NEGATIVE, mNegativeButtonCaption,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (mNegativeButtonListener != null) {
								mNegativeButtonListener.onClick(dialog, which);
							}
						}
					});
		}
		mDialog.setCancelable(mIsCancelable);
		// Cancel forwarding is registered only for cancelable dialogs.
		if (mIsCancelable) {
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					if (mOnCancelListener != null) {
						mOnCancelListener.onCancel(dialog);
					}
				}
			});
		}
		// Cancelling the timer here stops further ticks and onFinish after any dismissal, whether
		// it comes from a button, a cancel, dismiss() or the timer's own onFinish.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mTimer.cancel();
				if (mOnDismissListener != null) {
					mOnDismissListener.onDismiss(dialog);
				}
			}
		});

		if (mIsSystemDialog) {
			WindowManager.LayoutParams attrs = mDialog.getWindow().getAttributes();
			attrs.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			attrs.alpha = 0.5f;
			mDialog.getWindow().setAttributes(attrs);
		}

		// mDialog is fully built and shown before the timer starts, because onTick and onFinish
		// both act on mDialog.
		mDialog.show();

		mTimer.start();

		return mDialog;
	}
}
