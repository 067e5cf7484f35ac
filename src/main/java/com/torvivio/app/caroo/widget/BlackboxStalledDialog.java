/*
 * Builds and shows a TouchableAlertDialog with an optional icon, title, message and positive and
 * negative buttons, in a TYPE_PHONE window. The setters only store values. show() creates a new
 * dialog on each call, applies the stored values, wraps the user's listeners so that they are read
 * from fields when events fire, and returns the dialog. dismiss() closes whichever dialog show()
 * created last.
 */
package com.torvivio.app.caroo.widget;

import android.app.AlertDialog;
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

public class BlackboxStalledDialog {
	
	public static interface OnFinishListener {
		void onFinish(DialogInterface dialog);
	}

	private final Context mContext;

	private CharSequence mTitle;
	private Drawable mIcon;
	private CharSequence mMessage;

	private CharSequence mPositiveButtonCaption;
	OnClickListener mPositiveButtonListener;
	private CharSequence mNegativeButtonCaption;
	OnClickListener mNegativeButtonListener;
	OnCancelListener mOnCancelListener;
	OnDismissListener mOnDismissListener;

	/**
	 * Stays null until the first show(), and each later show() replaces it.
	 */
	private TouchableAlertDialog mDialog;
	
	public BlackboxStalledDialog(Context context) {
		mContext = context;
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
	
	public void setMessage(CharSequence message) {
		mMessage = message;
	}
	
	public void setMessage(int mesageResId) {
		setMessage(mContext.getString(mesageResId));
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
	
	/**
	 * Close AlertDialog. 
	 */
	public void dismiss() {
		// Before show() there is no dialog, so this does nothing.
		if (mDialog != null) {
			try {
				mDialog.dismiss();
			} catch (Exception e) {
				// ignore exception
			}
		}
	}

	public AlertDialog show() {
		// Create Dialog..
		mDialog = new TouchableAlertDialog(new ContextThemeWrapper(mContext, StyleIds.AppTheme_Dialog));

		if (mIcon != null) {
			mDialog.setIcon(mIcon);
		}

		if (!TextUtils.isEmpty(mTitle)) {
			mDialog.setTitle(mTitle);
		}
		
		// The message is applied even when it was never set.
		mDialog.setMessage(mMessage);

		// A button is added only if its caption is non-empty. The wrapper looks up
		// mPositiveButtonListener at click time.
		if (!TextUtils.isEmpty(mPositiveButtonCaption)) {
			
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if( mPositiveButtonListener != null ){
						mPositiveButtonListener.onClick(dialog, which);
					}
				}
			};
			
			mDialog.setButton(AlertDialog.BUTTON_POSITIVE, mPositiveButtonCaption, listener); 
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
			mDialog.setButton(AlertDialog.BUTTON_NEGATIVE, mNegativeButtonCaption, listener);
		}

		// The cancel wrapper is always installed, and cancelability is not changed here.
		mDialog.setOnCancelListener(new OnCancelListener() {				
			@Override
			public void onCancel(DialogInterface dialog) {
				if( mOnCancelListener != null ) {
					mOnCancelListener.onCancel(dialog);
				}
			}
		});
		
		// The window type is set before show() so that it applies to the window that is displayed.
		WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
		mDialog.getWindow().setAttributes(params);

		mDialog.setOnDismissListener(new OnDismissListener() {		
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mOnDismissListener != null) {
					mOnDismissListener.onDismiss(dialog);
				}
			}
		});
		
		// Only now does the dialog appear on screen.
		mDialog.show();
		
		return mDialog;
	}
}
