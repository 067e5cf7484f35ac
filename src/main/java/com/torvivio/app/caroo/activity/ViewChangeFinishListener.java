package com.torvivio.app.caroo.activity;

import android.content.DialogInterface;

import com.torvivio.app.caroo.widget.ViewChangeNotiDialog;

class ViewChangeFinishListener implements ViewChangeNotiDialog.OnFinishListener {
	final ViewChangeDialogTask owner;

	ViewChangeFinishListener(ViewChangeDialogTask owner) {
		this.owner = owner;
	}

	@Override
	public void onFinish(DialogInterface dialog) {
		// Finishing the dialog always posts pollTask on handler2, the same as the positive
		// button does.
		owner.activity.handler2.post(owner.activity.pollTask);
	}
}
