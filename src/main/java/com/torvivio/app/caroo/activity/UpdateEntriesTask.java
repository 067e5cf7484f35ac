package com.torvivio.app.caroo.activity;

/**
 * Made with the general settings page and removed from its handler in onDestroy; nothing posts
 * it, so it has nothing to do.
 */
class UpdateEntriesTask implements Runnable {
	final GeneralSettingsFragment fragment;

	UpdateEntriesTask(GeneralSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
	}
}
