/*
 * Animation listener that sets its layout INVISIBLE once the animation ends, with empty start and
 * repeat callbacks; PreviewWindow attaches it to the left-menu slide-out so the menu ends hidden,
 * not merely moved.
 */
package com.torvivio.app.caroo.service;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

class AnimationEndHideListener implements Animation.AnimationListener {
	final PreviewWindow owner;
	private final LinearLayout layout;
	
	AnimationEndHideListener(PreviewWindow owner, LinearLayout layout) {
		this.owner = owner;
		this.layout = layout;
	}
	
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			layout.setVisibility(View.INVISIBLE);
		}
}
