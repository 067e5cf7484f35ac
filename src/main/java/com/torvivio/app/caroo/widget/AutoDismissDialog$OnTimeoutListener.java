package com.torvivio.app.caroo.widget;

import android.content.DialogInterface;

/**
 * Called after the timeout has dismissed the dialog, on the handler's thread.
 */
public interface AutoDismissDialog$OnTimeoutListener {
	public void onTimedout(DialogInterface dialog);
}
