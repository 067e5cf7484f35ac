/*
 * A Dialog that can block touches. When it is untouchable, every touch is consumed and kept from
 * its views, though the listener still gets it. When it is touchable, the listener sees each event
 * first, then normal dispatch runs.
 */
package com.torvivio.app.caroo.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

public class BlackboxPreviewDialog extends Dialog {
	
	private BlackboxPreviewDialogListener mTouchableDialogListener;
	private boolean mIsTouchable = true;
	
	public BlackboxPreviewDialog(Context context) {
		super(context);
	}
	
	public BlackboxPreviewDialog(Context context, int theme) {
		super(context, theme);
	}
		
	public void setTouchable(boolean touchable) {
		mIsTouchable = touchable;
	}

	public void setBlackboxPreviewDialogListener(BlackboxPreviewDialogListener l) {
		mTouchableDialogListener = l;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean ret = false;
		if( !mIsTouchable ) {
			// Returning true marks the event as handled without passing it to super.
			ret = true;
			if( mTouchableDialogListener != null ) mTouchableDialogListener.onTouchEvent(event);
		} else {
			if( mTouchableDialogListener != null ) mTouchableDialogListener.onTouchEvent(event);
			ret = super.dispatchTouchEvent(event);
		}
		return ret;
	}
	
	public interface BlackboxPreviewDialogListener {
		public void onTouchEvent(MotionEvent event);
	}
}
