/*
 * Shows the view-change dialog through the main service, unless the service is null or paused2 is
 * set, with finish and click listeners tied to this task.
 */
package com.torvivio.app.caroo.activity;

class ViewChangeDialogTask implements Runnable {
	final DrivingActivity activity;

	ViewChangeDialogTask(DrivingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.mainService != null && !activity.paused2) {
			activity.mainService.showViewChangeNotiDialog(
					new ViewChangeFinishListener(this),
					new ViewChangeClickListener(this));
		}
	}
}
