/*
 * Switches the OBD lamp to the animated trouble-code drawable and restarts it from its first
 * frame. If that drawable is already the background nothing changes, so repeated posts do not
 * reset the animation. obdDtcDrawable must be an AnimationDrawable.
 */
package com.torvivio.app.caroo.activity;

import android.graphics.drawable.AnimationDrawable;

class RestartAnimationRunnable implements Runnable {
	final DrivingActivity activity;

	RestartAnimationRunnable(DrivingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.obdStatusLamp.getBackground() != activity.obdDtcDrawable) {
			activity.setViewBackground(activity.obdStatusLamp, activity.obdDtcDrawable);
			AnimationDrawable drawable = (AnimationDrawable) activity.obdDtcDrawable; 
			drawable.stop();
			drawable.start();
		}
	}
}
