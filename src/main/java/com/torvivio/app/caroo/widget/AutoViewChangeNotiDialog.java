/*
 * Shows an AlertDialog whose message counts down the seconds left and closes itself when the time
 * runs out. The setters only store values in fields. show() must come after a countdown message is
 * set: it builds the dialog, starts a CountDownTimer and returns the dialog. Each tick rewrites
 * the message with the whole seconds left, and on finish the dialog is dismissed and the finish
 * listener runs. Every dismissal cancels the timer through the dismiss listener. The user's
 * listeners are read from fields when the events fire, but captions are read only once, at show
 * time.
 */
package com.torvivio.app.caroo.widget;

import android.app.AlertDialog;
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

/**
 * Class for use auto view change notice 
 */
public class AutoViewChangeNotiDialog {

	/**
	 * Default countdown length in milliseconds, used as mFuture when setCountDownMessage is never
	 * called.
	 */
	public static final int VIEW_CHANGE_TIMEOUT = 10000;
	
	public static interface OnFinishListener {
		/**
		 * Be called when dialog finished CountDownTime
		 */
		void onFinish(DialogInterface dialog);
	}

	private final Context mContext;

	private CharSequence mTitle;

	private Drawable mIcon;

	private CharSequence mMessage;

	/**
	 * Total countdown and tick interval in milliseconds, passed to CountDownTimer as-is: by
	 * default 10000 ms with a tick every 1000 ms.
	 */
	private long mFuture = VIEW_CHANGE_TIMEOUT;
	private long mCountDownInterval = 1000;

	private CharSequence mPositiveButtonCaption;
	OnClickListener mPositiveButtonListener;

	private CharSequence mNegativeButtonCaption;
	OnClickListener mNegativeButtonListener;

	OnCancelListener mOnCancelListener;

	OnDismissListener mOnDismissListener;

	OnFinishListener mOnFinishListener;
	
	private boolean mIsSystemDialog = false;
	private boolean mIsCancelable = true;

	CountDownTimer mTimer;

	AlertDialog mDialog;

	
	public AutoViewChangeNotiDialog(Context context) {
		mContext = context;
	}

	public void makeSystemDialog() {
		mIsSystemDialog = true;
	}
	
	
	public void setCancelable(boolean isCancelable) {
		mIsCancelable = isCancelable;
	}
	
	public void setIcon(int resid) {
		mIcon = mContext.getResources().getDrawable(resid);
	}

	public void setIcon(Drawable icon) {
		mIcon = icon;
	}

	public void setTitle(int titleResId) {
		setTitle(mContext.getString(titleResId));
	}

	public void setTitle(CharSequence title) {
		mTitle = title;
	}

	/**
	 * Set message. 
	 * @param messageResId means message format, e.g. "%d second left.."
	 */
	public void setCountDownMessage(int messageResId, long future,
			long countDownInterval) {
		
		// The resource string is used as the format that receives the seconds left as an int.
		setCountDownMessage(mContext.getString(messageResId), future,
				countDownInterval);
	}

	/**
	 * 
	 * @param message 	means message format, e.g. "%d second left.."
	 * @param future
	 * @param countDownInterval
	 */
	public void setCountDownMessage(String message, long future,
			long countDownInterval) {
		
		mMessage = message;
		mFuture = future;
		mCountDownInterval = countDownInterval;
	}

	public void setPositiveButton(int titleResId, final OnClickListener listener) {
		setPositiveButton(mContext.getString(titleResId), listener);
	}

	public void setPositiveButton(CharSequence text,
			final OnClickListener listener) {
		mPositiveButtonCaption = text;
		mPositiveButtonListener = listener;
	}

	public void setNegativeButton(int titleResId, final OnClickListener listener) {
		setNegativeButton(mContext.getString(titleResId), listener);
	}

	public void setNegativeButton(CharSequence text,
			final OnClickListener listener) {
		mNegativeButtonCaption = text;
		mNegativeButtonListener = listener;
	}

	public void setOnCancelListener(final OnCancelListener listener) {
		mOnCancelListener = listener;
	}

	public void setOnDismissListener(final OnDismissListener listener) {
		mOnDismissListener = listener;
	}

	public void setOnFinishListener(final OnFinishListener listener) {
		mOnFinishListener = listener;
	}

	/**
	 * Close AlertDialog. 
	 */
	public void dismiss() {
		// mDialog stays null until show() runs, so calling dismiss() before then does nothing.
		if (mDialog != null) {
			try {
				mDialog.dismiss();
			} catch (Exception e) {
				// ignore exception
			}
		}
	}

	public AlertDialog show() {

		// The message is required because show() uses it as the format string for every tick.
		if (TextUtils.isEmpty(mMessage)) {
			throw new RuntimeException("countdown message is not set!");
		}

		// show() builds a new timer on each call, and it uses the duration and interval stored at
		// that moment.
		mTimer = new CountDownTimer(mFuture, mCountDownInterval) {

			// Integer division drops the fraction of a second, so 4500 ms left shows as 4.
			@Override
			public void onTick(long millisUntilFinished) {

				// message: %d second left..
				String message = String.format(mMessage.toString(),
						(int) (millisUntilFinished / 1000));

				// mDialog is created before mTimer.start(), so the timer can reach it from here.
				mDialog.setMessage(message);
			}

			@Override
			public void onFinish() {

				// Dismissing here also runs the dismiss listener, which cancels the timer and
				// calls the user's dismiss listener before the finish listener is called.
				try {
					mDialog.dismiss();
				} catch (Exception e) {
					// ignore exception
				}

				if (mOnFinishListener != null) {
					mOnFinishListener.onFinish(mDialog);
				}
			}
		};

		// Create Dialog..
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, StyleIds.AppTheme_Dialog_OnPreview));

		if (mIcon != null) {
			builder.setIcon(mIcon);
		}

		if (!TextUtils.isEmpty(mTitle)) {
			builder.setTitle(mTitle);
		}
		
		// mMessage is a format taking the remaining seconds as %d
		String message = String.format(mMessage.toString(),
				(int) (mFuture / 1000));
		
		// The first message uses the full duration, so 10000 ms gives 10, and the first tick then
		// replaces it.
		builder.setMessage(message);

		// A button is added only if its caption is non-empty. The wrapper reads
		// mPositiveButtonListener when it is clicked, so the listener may still change after
		// show().
		if (!TextUtils.isEmpty(mPositiveButtonCaption)) {
			
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if( mPositiveButtonListener != null ){
						mPositiveButtonListener.onClick(dialog, which);
					}
				}
			};
			
			builder.setPositiveButton(mPositiveButtonCaption, listener);
		}

		if (!TextUtils.isEmpty(mNegativeButtonCaption)) {			
			OnClickListener listener = new OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if( mNegativeButtonListener != null ){
						mNegativeButtonListener.onClick(dialog, which);
					}
				}
			};
			builder.setNegativeButton(mNegativeButtonCaption, listener);
		}

		// When the dialog is not cancelable, no cancel wrapper is installed, so mOnCancelListener
		// is never called.
		builder.setCancelable(mIsCancelable);		
		if (mIsCancelable) {
			builder.setOnCancelListener(new OnCancelListener() {				
				@Override
				public void onCancel(DialogInterface dialog) {
					if( mOnCancelListener != null ) {
						mOnCancelListener.onCancel(dialog);
					}
				}
			});
		}

		mDialog = builder.create();
		// This listener goes on the created dialog, so it runs however the dialog is closed.
		// Cancelling the timer here stops ticks from writing to a dismissed dialog.
		mDialog.setOnDismissListener(new OnDismissListener() {		
			@Override
			public void onDismiss(DialogInterface dialog) {
				mTimer.cancel();

				if (mOnDismissListener != null) {
					mOnDismissListener.onDismiss(dialog);
				}
			}
		});
		
		
		// These window attributes are applied before show(): the TYPE_PHONE window type and half
		// alpha.
		if( mIsSystemDialog ) {
			WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
	        params.type = WindowManager.LayoutParams.TYPE_PHONE;
	        params.alpha = 0.5f;
	        mDialog.getWindow().setAttributes(params);
		}
		
		// The dialog is shown before the timer starts, so the first tick finds a visible dialog.
		mDialog.show();
		mTimer.start();
		
		return mDialog;
	}
}
