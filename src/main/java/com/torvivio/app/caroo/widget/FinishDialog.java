/*
 * Builds and shows a themed alert as a system-level window from settings gathered beforehand. The
 * setters only record icon, title, message, button captions and listeners. Each show() call
 * creates a new TouchableAlertDialog from that state and returns it, and dismiss() closes the most
 * recent one. Every button, cancel and dismiss callback is wrapped so the stored listener is
 * looked up when the event fires and skipped if null. Listeners can therefore be swapped after
 * show(), while captions and text must be set before it.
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
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import com.torvivio.app.caroo.StyleIds;

public class FinishDialog {
	public interface OnFinishListener {
		void onFinish(DialogInterface dialog);
	}
	
	private final Context mContext;
	private Drawable mIcon;
	private CharSequence mTitle;
	private CharSequence mMessage;
	private CharSequence mPositiveButtonCaption;
	private CharSequence mNegativeButtonCaption;
	OnClickListener mPositiveButtonListener;
	OnClickListener mNegativeButtonListener;
	
	OnCancelListener mOnCancelListener;
	OnDismissListener mOnDismissListener;
	private TouchableAlertDialog mDialog;

	public FinishDialog(Context context) {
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

	public void setMessage(CharSequence message) {
		mMessage = message;
	}

	public void setMessage(int resId) {
		setMessage(mContext.getString(resId));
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
	
	/**
	 * Does nothing before show(), and exceptions from dismissing an already closed window are
	 * ignored.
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
		// Uses the plain dialog theme, where the countdown dialog uses the preview theme.
		mDialog = new TouchableAlertDialog(new ContextThemeWrapper(mContext, StyleIds.AppTheme_Dialog));
		if (mIcon != null) {
			mDialog.setIcon(mIcon);
		}
		if (!TextUtils.isEmpty(mTitle)) {
			mDialog.setTitle(mTitle);
		}
		// Unlike the title, the message is applied without an emptiness check, so whatever was
		// last set, including null, is passed through.
		mDialog.setMessage(mMessage);
		
		// A button is added only when its caption is non-empty. A listener given with an empty
		// caption is stored but never reached.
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
		
		// The window type is switched to TYPE_PHONE before show(), so the dialog is added as a
		// system-level window rather than over an activity.
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.type = WindowManager.LayoutParams.TYPE_PHONE;
        mDialog.getWindow().setAttributes(lp);
		
		mDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mOnDismissListener != null) {
					mOnDismissListener.onDismiss(dialog);
				}
			}
		});
		
		mDialog.show();
		
		return mDialog;
	}
}
