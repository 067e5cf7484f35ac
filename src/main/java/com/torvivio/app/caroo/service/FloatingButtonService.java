/*
 * Shows a draggable button in an overlay window above other apps; tapping it opens the driving
 * screen. The button is added hidden when the service is created. show and hide only change its
 * visibility, and show first moves it to the position kept in StatePreferences. onTouch drags the
 * button within the screen and arms a 1000 ms long-press task on touch-down. If the finger lifts
 * while still armed, it sends the launch intent and hides the button. The position is saved on
 * every lift and after each rotation, which rescales it to the new screen size.
 */
package com.torvivio.app.caroo.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;

import com.torvivio.app.caroo.DrawableResources;
import com.torvivio.app.caroo.prefs.StatePreferences;

public class FloatingButtonService extends Service implements OnTouchListener {
	
	private final String tag = FloatingButtonService.class.getSimpleName();
	private DisplayMetrics displayMetrics;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	ImageView imageView;
	/**
	 * True from touch-down until a drag moves the button off the touch-down point, the finger
	 * lifts, or the gesture ends some other way.
	 */
	boolean longPressArmed = false;
	
	private boolean isVisible = false;
	private int buttonWidth, buttonHeight;
	private int touchOffsetX = 0, touchOffsetY = 0;
	int touchDownX, touchDownY;
	int[] screenLocation = new int[2];
	
	Handler handler = new Handler();
	private Runnable longPressRunnable = new FloatingButtonClickTask(this);

	@Override
	public IBinder onBind(Intent intent) {
		return new FloatingButtonBinder(this);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		
		isVisible = false;
		imageView = new ImageView(this);
		Drawable icon = getResources().getDrawable(DrawableResources.btn_floating);
		imageView.setImageDrawable(icon);
		imageView.setHapticFeedbackEnabled(true);
		imageView.setClickable(true);
		imageView.setOnTouchListener(this);
		buttonWidth = icon.getIntrinsicWidth();
		buttonHeight = icon.getIntrinsicHeight();
		
		layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE, 
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, 
				PixelFormat.TRANSLUCENT);

		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.x = 0;
		// Starts with half the button below the bottom edge: a 1920 px screen and a 120 px button
		// give y = 1860. show replaces this with the stored position, which is 0, 0 until one is
		// saved.
		layoutParams.y = displayMetrics.heightPixels - buttonHeight/2;
		layoutParams.windowAnimations = android.R.style.Animation_Dialog;
		
		windowManager.addView(imageView, layoutParams);
		// Added while invisible; with isVisible false, onTouch ignores every event until show
		// runs.
		imageView.setVisibility(View.INVISIBLE);
	}
	
	public int getStatusBarHeight() { 
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		} 
		return result;
	} 
	
	@Override
	public void onDestroy() {
		if (imageView != null) {
			// The pending long-press task is removed before the view leaves the window. Clearing
			// imageView turns later show and hide calls into no-ops.
			imageView.removeCallbacks(longPressRunnable);
			windowManager.removeView(imageView);
			imageView = null;
		}
		super.onDestroy();
	}

	public void show() {
		if (!isVisible && imageView != null) {
			final int[] pos = loadPosition();
			if (pos != null) {
				layoutParams.x = pos[0];
				layoutParams.y = pos[1];
				windowManager.updateViewLayout(imageView, layoutParams);
			}
			imageView.setVisibility(View.VISIBLE);
			imageView.setPressed(false);
			isVisible = true;
		}
	}
	
	public void hide() {
		if (isVisible && imageView != null) {
			imageView.setVisibility(View.INVISIBLE);
			isVisible = false;
		}
	}
	
	public void dismiss() {
		stopSelf();
	}
	
	private int[] loadPosition() {
		if (imageView != null) {
			final StatePreferences pref = StatePreferences.getInstance(getApplicationContext());
			return pref.getFloatingButtonPosition();
		}
		return null;
	}
	
	private void savePosition() {
		final StatePreferences pref = StatePreferences.getInstance(getApplicationContext());
		pref.setFloatingButtonPosition(layoutParams.x, layoutParams.y, getResources().getConfiguration().orientation);
	}
	
	/* Rescales the button position to the new screen size */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		int oldLayoutParamsX = layoutParams.x;
		int oldLayoutParamsY = layoutParams.y;
		
		DisplayMetrics curDisplayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(curDisplayMetrics);
		
		int beforeWidth = displayMetrics.widthPixels;
		// Heights leave out the status bar, so y scales over the area below it. Example: portrait
		// 1080x1920 with a 75 px bar, turned to 1920x1080, takes x 300 to 300*1920/1080+0.5, which
		// truncates to 533, and y 900 to 900*1005/1845+0.5, which truncates to 490.
		int beforeHeight = displayMetrics.heightPixels-getStatusBarHeight();
		int afterWidth = curDisplayMetrics.widthPixels;
		int afterHeight = curDisplayMetrics.heightPixels-getStatusBarHeight();
		
		// Both orientations use the same scaling; any other orientation value leaves the position
		// unchanged.
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			layoutParams.x = (int)((float)oldLayoutParamsX*afterWidth/beforeWidth +0.5);
			layoutParams.y = (int)((float)oldLayoutParamsY*afterHeight/beforeHeight +0.5);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			layoutParams.x = (int)((float)oldLayoutParamsX*afterWidth/beforeWidth +0.5);
			layoutParams.y = (int)((float)oldLayoutParamsY*afterHeight/beforeHeight +0.5);

			break;
		default:
			break;
		}
		
		// displayMetrics is refreshed only after the old sizes were read above. The next rotation
		// then scales from this size, and drag clamping uses it.
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		
		windowManager.updateViewLayout(imageView, layoutParams);
		savePosition();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!isVisible) {
			return false;
		}
		
		final int action = event.getActionMasked();
		final int eventX = (int) event.getRawX();
		final int eventY = (int) event.getRawY();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = eventX;
			touchDownY = eventY;
			longPressArmed = true;
			// Example: a touch at raw x 130 on a button at x 100 gives an offset of 30, so a move
			// to 500 puts the button at 470.
			touchOffsetX = eventX - layoutParams.x;
			touchOffsetY = eventY - layoutParams.y;
			// UP and any other action remove this task again; MOVE removes it only once the press
			// is cancelled.
			imageView.postDelayed(longPressRunnable, 1000);
			imageView.setPressed(true);
			break;
		case MotionEvent.ACTION_MOVE:
			int[] viewScreenLocation = new int[2];
			imageView.getLocationOnScreen(viewScreenLocation);
			Rect finalRect = new Rect(
					viewScreenLocation[0], 
					viewScreenLocation[1], 
					viewScreenLocation[0] + imageView.getWidth(), 
					viewScreenLocation[1] + imageView.getHeight());
			
			// the press is cancelled once the button no longer covers the touch-down point
			if (finalRect.contains(touchDownX, touchDownY) == false) {
				imageView.removeCallbacks(longPressRunnable);
				longPressArmed = false;
			}
			
			int buttonX = eventX - touchOffsetX;
			int buttonY = eventY - touchOffsetY;
			// Keeps the whole button on screen: with a 1080 px wide screen and a 120 px button, x
			// stays between 0 and 960.
			if (buttonX > displayMetrics.widthPixels - buttonWidth) {
				buttonX = displayMetrics.widthPixels - buttonWidth;
			} else if (buttonX < 0) {
				buttonX = 0;
			}
			
			if (buttonY > displayMetrics.heightPixels - buttonHeight) {
				buttonY = displayMetrics.heightPixels - buttonHeight;
			} else if (buttonY < 0) {
				buttonY = 0;
			}
			
			if (buttonX != layoutParams.x || buttonY != layoutParams.y) {
				layoutParams.x = buttonX;
				layoutParams.y = buttonY;
				windowManager.updateViewLayout(imageView, layoutParams);
			}
			break;
		case MotionEvent.ACTION_UP:
			imageView.setPressed(false);
			imageView.removeCallbacks(longPressRunnable);
			// Still armed means no drag moved the button off the touch-down point, so the gesture
			// counts as a tap.
			if (longPressArmed == true) {
				imageView.getLocationOnScreen(screenLocation);
				Rect rect = new Rect(screenLocation[0], screenLocation[1], screenLocation[0] + imageView.getWidth(), screenLocation[1]	+ imageView.getHeight());
				if (rect.contains(touchDownX, touchDownY) == true) {
					final Intent intent = new Intent("com.torvivio.app.caroo.intent.ACTION_LAUNCH_DRIVING");
					intent.setPackage(getPackageName());
					// NEW_TASK is needed to start an activity from a service. SINGLE_TOP together
					// with CLEAR_TOP brings an existing instance of the target to the front
					// instead of stacking a new one.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					imageView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
					hide();
				}
			}
			longPressArmed = false;
			savePosition();
			break;
		default:
			// Other actions, such as ACTION_CANCEL, drop the pending long press.
			imageView.removeCallbacks(longPressRunnable);
			longPressArmed = false;
			break;
		}
		// Returning false lets the ImageView's own touch handling run as well. Because the view is
		// clickable, it takes the gesture, so later MOVE and UP events still reach this listener.
		return false;
	}
}
