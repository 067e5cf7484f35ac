/*
 * Handles a click on the floating button. It reads the button's current on-screen bounds into the
 * service's shared location array and acts only if the recorded touch-down point lies inside them.
 * On a hit it disarms the long press, opens the driving activity, gives haptic feedback and hides
 * the button.
 */
package com.torvivio.app.caroo.service;

import android.content.Intent;
import android.graphics.Rect;
import android.view.HapticFeedbackConstants;

class FloatingButtonClickTask implements Runnable {
	final FloatingButtonService service;

	FloatingButtonClickTask(FloatingButtonService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.imageView.getLocationOnScreen(service.screenLocation);
		Rect rect = new Rect(
				service.screenLocation[0],
				service.screenLocation[1],
				service.screenLocation[0] + service.imageView.getWidth(),
				service.screenLocation[1] + service.imageView.getHeight());
		// Example: a 50×50 view at (100,200) gives x 100 to 150 and y 200 to 250, right and bottom
		// edges excluded. A touch at (120,230) hits; a touch at (160,230) misses.
		if (rect.contains(service.touchDownX, service.touchDownY)) {
			service.longPressArmed = false;

			Intent intent = new Intent("com.torvivio.app.caroo.intent.ACTION_LAUNCH_DRIVING");
			intent.setPackage(service.getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			service.startActivity(intent);

			service.imageView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
			service.hide();
		}
	}
}
