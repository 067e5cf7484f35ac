/*
 * An AlertDialog that reports itself by broadcast: show sends ACTION_DIALOG_SHOW before
 * displaying. Each touch-down sends ACTION_DIALOG_TOUCH and then asks DrivingActivity.saveTrip
 * whether the touch may reach the dialog. Touches outside never cancel it, because init turns that
 * off in every constructor.
 */
package com.torvivio.app.caroo.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;

import com.torvivio.app.caroo.activity.DrivingActivity;

public class TouchableAlertDialog extends AlertDialog {
	public static final String ACTION_DIALOG_TOUCH = "com.torvivio.app.caroo.ACTION_DIALOG_TOUCH";
	public static final String ACTION_DIALOG_SHOW = "com.torvivio.app.caroo.ACTION_DIALOG_SHOW";

	private Context mContext;

	public TouchableAlertDialog(Context context, int theme) {
		super(context, theme);

		init(context);
	}

	public TouchableAlertDialog(Context context) {
		super(context);

		init(context);
	}

	protected TouchableAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

		init(context);
	}

	public void init(Context context) {
		mContext = context;
		setCanceledOnTouchOutside(false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is checked; when saveTrip returns false the down event is consumed
		// here, while later events of the same gesture still go to super.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Intent intent = new Intent(ACTION_DIALOG_TOUCH);
			mContext.sendBroadcast(intent);
			
			if (!DrivingActivity.saveTrip()) {
				return true;
			}
		}
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	public void show() {
		Intent intent = new Intent(ACTION_DIALOG_SHOW);
		mContext.sendBroadcast(intent);
		super.show();
	}
}
