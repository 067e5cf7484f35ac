/*
 * Wraps a TouchableProgressDialog that shows an indeterminate, non-cancelable wait indicator with
 * a message in a system-alert window. Setters store values and return this for chaining. show()
 * reads them once to build and display the dialog, so they must be called first. Only the dismiss
 * listener is forwarded from the inner dialog, and setProgress and dismiss act on the dialog that
 * show() created.
 */
package com.torvivio.app.caroo.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.torvivio.app.caroo.StyleIds;

public class WaitProgressDialog {
	public interface OnCancelListener {
		void onTimedout(DialogInterface dialog);
	}

	private final Context mContext;

	private CharSequence mTitle;
	private CharSequence mMessage;
	private int mMaxValue;

	private TouchableProgressDialog mDialog;

	private DialogInterface.OnCancelListener mOnCancelListener;
	DialogInterface.OnDismissListener mOnDismissListener;

	public WaitProgressDialog(Context context) {
		mContext = context;
	}

	public WaitProgressDialog setTitle(int titleId) {
		CharSequence title = mContext.getString(titleId);
		return setTitle(title);
	}

	public WaitProgressDialog setTitle(CharSequence title) {
		return this;
	}

	public WaitProgressDialog setMessage(int messageId) {
		CharSequence message = mContext.getString(messageId);
		return setMessage(message);
	}

	public WaitProgressDialog setMessage(CharSequence message) {
		mMessage = message;
		return this;
	}

	public WaitProgressDialog setMax(int max) {
		mMaxValue = max;
		return this;
	}

	public WaitProgressDialog setOnCancelListener(
			DialogInterface.OnCancelListener listener) {
		mOnCancelListener = listener;
		return this;
	}

	public WaitProgressDialog setOnDismissListener(
			DialogInterface.OnDismissListener listener) {
		mOnDismissListener = listener;
		return this;
	}
	/**
	 * Does nothing until show() has run, and exceptions from the inner dismiss are ignored.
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

	public ProgressDialog show() {
		mDialog = new TouchableProgressDialog(mContext,
				StyleIds.AppTheme_ProgressDialog);

		// Because the dialog is not cancelable, the back key and touches outside it don't close
		// it; it closes through dismiss() or through the returned dialog.
		mDialog.setIndeterminate(true);
		mDialog.setCancelable(false);
		mDialog.setMessage(mMessage);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mOnDismissListener != null) {
					mOnDismissListener.onDismiss(dialog);
				}
			}
		});

		// The window type is always TYPE_SYSTEM_ALERT here, unlike the countdown dialog, where it
		// is optional.
		WindowManager.LayoutParams attrs = mDialog.getWindow().getAttributes();
		attrs.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		mDialog.getWindow().setAttributes(attrs);
		mDialog.show();
		return mDialog;
	}

	/**
	 * Calls mDialog directly, so this must come after show(); before that, mDialog is null.
	 */
	public WaitProgressDialog setProgress(int progress) {
		mDialog.setProgress(progress);
		return this;
	}
}
