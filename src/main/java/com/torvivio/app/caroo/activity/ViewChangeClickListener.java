package com.torvivio.app.caroo.activity;

import android.content.DialogInterface;

class ViewChangeClickListener implements DialogInterface.OnClickListener {
	final ViewChangeDialogTask owner;

	ViewChangeClickListener(ViewChangeDialogTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Either button marks the question answered, but only positive also posts pollTask.
		// Other values change nothing.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			owner.activity.handler2.post(owner.activity.pollTask);
			owner.activity.viewChangeAnswered = true;
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			owner.activity.viewChangeAnswered = true;
		}
	}
}
