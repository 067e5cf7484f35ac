/*
 * Shows an alert dialog whose message counts down the seconds left, and closes it when the time
 * runs out. Callers set it up through the setters and then call show(), which builds the dialog,
 * starts a CountDownTimer and returns the dialog. On each tick the message is reformatted with the
 * whole seconds remaining. The timer and the dialog are linked both ways: when the timer completes
 * it dismisses the dialog and notifies the finish listener, and any dismissal cancels the timer.
 */
package com.torvivio.app.caroo.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.torvivio.app.caroo.StyleIds;

public class CountDownDialog {

	private final Context mContext;
	private Drawable mIcon;
	private CharSequence mTitle;
	/**
	 * Format string that receives one int argument, the whole seconds remaining; show() throws if
	 * it is null or empty.
	 */
	CharSequence mMessage;
	private CharSequence mPositiveButtonCaption;
	private CharSequence mNegativeButtonCaption;
	/**
	 * Total countdown length in milliseconds, also used for the seconds shown before the first
	 * tick; ticks default to one second apart.
	 */
	private long mFuture = 5000;
	private long mCountDownInterval = 1000;

	DialogInterface.OnClickListener mPositiveButtonListener;
	DialogInterface.OnClickListener mNegativeButtonListener;
	DialogInterface.OnCancelListener mOnCancelListener;
	DialogInterface.OnDismissListener mOnDismissListener;
	OnFinishListener mOnFinishListener;

	/**
	 * Both are replaced on each show() call, so dismiss() only reaches the most recent dialog.
	 */
	AlertDialog mDialog;
	CountDownTimer mTimer;
	
	public CountDownDialog(Context context) {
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
	 * Does nothing before show() has built a dialog; otherwise the dismissal also cancels the
	 * timer through the dismiss listener.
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
				// Integer division truncates: with 3999 ms left the message shows 3.
				String message = String.format(mMessage.toString(), (int) (millisUntilFinished / 1000));
				mDialog.setMessage(message);
			}
			
			@Override
			public void onFinish() {
				// Dismissal errors are swallowed so the finish listener is still called.
				try {
					mDialog.dismiss();
				} catch (Exception e) { }
				
				if (mOnFinishListener != null)
					mOnFinishListener.onFinish(mDialog);
			}
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(mContext, StyleIds.AppTheme_Dialog));
		if (mIcon != null)
			builder.setIcon(mIcon);
		if (!TextUtils.isEmpty(mTitle))
			builder.setTitle(mTitle);
		// Initial text, so a value is visible before the first tick; for example a 5000 ms future
		// formats as 5.
		String message = String.format(mMessage.toString(), (int) (mFuture / 1000));
		builder.setMessage(message);
		
		if (!TextUtils.isEmpty(mPositiveButtonCaption)) {
			builder.setPositiveButton(mPositiveButtonCaption,
					new DialogInterface.OnClickListener() {
						// The wrapper lets a caption be shown with a null listener; the click
						// still dismisses the dialog, as AlertDialog buttons do.
						public void onClick(DialogInterface dialog, int which) {
							if (mPositiveButtonListener != null)
								mPositiveButtonListener.onClick(dialog, which);
						}
					});
		}

		if (!TextUtils.isEmpty(mNegativeButtonCaption)) {
			builder.setNegativeButton(mNegativeButtonCaption,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (mNegativeButtonListener != null)
								mNegativeButtonListener.onClick(dialog, which);
						}
					});
		}

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (mOnCancelListener != null)
					mOnCancelListener.onCancel(dialog);
			}
		});
		
		mDialog = builder.create();
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				// Stops ticks that would otherwise keep updating a dismissed dialog, whether the
				// dismissal came from a button, a cancel, dismiss() or the timer itself.
				mTimer.cancel();
				
				if (mOnDismissListener != null)
					mOnDismissListener.onDismiss(dialog);
			}
		});
		// The dialog is assigned and shown before the timer starts, since onTick and onFinish
		// dereference mDialog.
		mDialog.show();
		mTimer.start();
		
		return mDialog;
	}
	
	public interface OnFinishListener {
		public void onFinish(DialogInterface dialog);
	}
}
