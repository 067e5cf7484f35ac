/*
 * A plain Dialog with the same touch gate as TouchableAlertDialog: each touch-down broadcasts that
 * class's ACTION_DIALOG_TOUCH action, then DrivingActivity.saveTrip decides whether the event is
 * swallowed or dispatched. It does not override show, so no ACTION_DIALOG_SHOW broadcast is sent.
 */
package com.torvivio.app.caroo.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;

import com.torvivio.app.caroo.activity.DrivingActivity;

public class TouchableDialog extends Dialog {
	private Context mContext;

	public TouchableDialog(Context context, int theme) {
		super(context, theme);
		
		init(context);
	}

	public TouchableDialog(Context context) {
		super(context);

		init(context);
	}

	protected TouchableDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

		init(context);
	}

	public void init(Context context) {
		mContext = context;
		setCanceledOnTouchOutside(false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Intent intent = new Intent(TouchableAlertDialog.ACTION_DIALOG_TOUCH);
			mContext.sendBroadcast(intent);
			
			// Returning true marks the down event as handled, so the dialog's views never receive
			// it.
			if (!DrivingActivity.saveTrip()) {
				return true;
			}
		}
		return super.dispatchTouchEvent(event);
	}
}
