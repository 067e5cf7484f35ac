/*
 * Resizes the preview dialog's window to MATCH_PARENT in both directions with no window animation;
 * PreviewWindow posts it after inflation and also runs it directly from updateLayout.
 */
package com.torvivio.app.caroo.service;

import android.view.WindowManager;

class PreviewLayoutRunnable implements Runnable {	
	final PreviewWindow owner;
	
	PreviewLayoutRunnable(PreviewWindow owner) {
		this.owner = owner;
	}
	
		@Override
		public void run() {
			final WindowManager.LayoutParams lp = owner.dialog.getWindow().getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			lp.windowAnimations = 0;
			owner.dialog.getWindow().setAttributes(lp);
		}
}
