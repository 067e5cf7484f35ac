package com.torvivio.app.caroo.activity;

class DelayedUpdateTask implements Runnable {
	final BlackboxActivity activity;

	DelayedUpdateTask(BlackboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Skipped while paused is set or when fullWindow is absent.
		if (activity.fullWindow != null && !activity.paused) {
			activity.fullWindow.updateLayout();
		}
	}

}
