/*
 * A ProgressDialog version of the touch-gated dialogs that reuses TouchableAlertDialog's action
 * strings, both for the touch-down broadcast and for the broadcast sent just before show displays
 * the dialog. Touch-down events are dropped whenever DrivingActivity.saveTrip returns false, and
 * touches outside never cancel it.
 */
package com.torvivio.app.caroo.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import com.torvivio.app.caroo.activity.DrivingActivity;

public class TouchableProgressDialog extends ProgressDialog {
	private Context mContext;

	public TouchableProgressDialog(Context context, int theme) {
		super(context, theme);
		
		init(context);
	}

	public TouchableProgressDialog(Context context) {
		super(context);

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
			if (!DrivingActivity.saveTrip()) {
				return true;
			}
		}
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	public void show() {
		// The broadcast goes out before super.show, so receivers hear about the dialog before it
		// is on screen.
		Intent intent = new Intent(TouchableAlertDialog.ACTION_DIALOG_SHOW);
		mContext.sendBroadcast(intent);
		super.show();
	}
}
