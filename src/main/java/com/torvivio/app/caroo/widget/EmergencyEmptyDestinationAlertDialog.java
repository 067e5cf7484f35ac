/*
 * Shows a cancelable notice with an alert icon, an optional message and an OK button in a
 * phone-type system window, with a transparent background applied after it is shown. Callers
 * construct it with a message, may register the listener, then call show(). A back press or an
 * outside touch reaches the listener's onCancel, while onDismiss fires only from this wrapper's
 * dismiss().
 */
package com.torvivio.app.caroo.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.view.WindowManager;

import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.StyleIds;

public class EmergencyEmptyDestinationAlertDialog {
	
	private Context mContext;
	private String mMessage;
	private TouchableAlertDialog mDialog;

	OnEmergencyEmptyDestinationAlertDialogListener mOnEmergencyEmptyDestinationAlertDialogListener;
	
	public EmergencyEmptyDestinationAlertDialog(Context context, String message) {
		mContext = context;
		mMessage = message;
	}
	
	/**
	 * Closes the dialog and then tells the listener. It does nothing before show() has created the
	 * dialog, and it swallows any exception from dismissing or from the listener.
	 */
	public void dismiss() {
		if (mDialog != null) {
			try {
				mDialog.dismiss();
				if (mOnEmergencyEmptyDestinationAlertDialogListener != null)
					mOnEmergencyEmptyDestinationAlertDialogListener.onDismiss(mDialog);
			} catch (Exception e) {
			
			}
		}
	}
	
    public void setOnEmergencyEmptyDestinationAlertDialogListener(OnEmergencyEmptyDestinationAlertDialogListener onEmergencyEmptyDestinationAlertDialogListener) {
    		mOnEmergencyEmptyDestinationAlertDialogListener = onEmergencyEmptyDestinationAlertDialogListener;
        }
    
    @SuppressLint("NewApi")
	public AlertDialog show() {

    	mDialog = new TouchableAlertDialog(new ContextThemeWrapper(mContext, StyleIds.AppTheme_Dialog_OnPreview));
		
		mDialog.setIcon(android.R.drawable.ic_dialog_alert);
		mDialog.setTitle(AppResourceIds.title_notice);
		mDialog.setCancelable(true);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mOnEmergencyEmptyDestinationAlertDialogListener != null)
					mOnEmergencyEmptyDestinationAlertDialogListener.onCancel(dialog);
			}
		});
		
		// The OK button dismisses the platform dialog directly, so it bypasses this class's
		// dismiss() and the listener's onDismiss is not called.
		mDialog.setButton(DialogInterface.BUTTON_POSITIVE, mContext.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		// With a null message the dialog shows only the icon, the title and the button.
		if (mMessage != null) {
			mDialog.setMessage(mMessage);
		}
		
		makeSystemWindow(mDialog.getWindow());
		mDialog.show();
		// green with zero alpha, i.e. a transparent background
		mDialog.getWindow().setBackgroundDrawable(
		        new ColorDrawable(0x0000FF00));
		return mDialog;
	}

    /**
     * Sets the window to the TYPE_PHONE system type so the dialog can appear above other apps. It
     * runs before show() so the window is added with that type.
     */
    private void makeSystemWindow(Window window) {
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.type = WindowManager.LayoutParams.TYPE_PHONE;
        window.setAttributes(attrs);
    }

	public interface OnEmergencyEmptyDestinationAlertDialogListener {
		void onCancel(DialogInterface dialog);
		void onDismiss(DialogInterface dialog);
	}

}
