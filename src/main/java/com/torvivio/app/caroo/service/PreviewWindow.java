/*
 * Floating preview overlay on a TouchableDialog. show builds the window once, looks up its
 * speedometer, text fields, lamps, eco-level icons and menus, then hides the eco level and slides
 * the left menu out. showLeftMenu and hideLeftMenu queue timed messages that
 * PreviewHandlerCallback turns into calls on the package-private show, hide and slide methods. The
 * visible flag gates the eco-level, speed-meter, ad and slide methods, the shown flags stop a
 * slide from repeating, and the right-menu methods move the window on and off screen through its y
 * offset.
 */
package com.torvivio.app.caroo.service;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.app.caroo.AnimResources;
import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.StyleIds;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.app.caroo.prefs.StateSnapshot;
import com.torvivio.app.caroo.widget.SpeedMeter;
import com.torvivio.app.caroo.widget.TouchableDialog;

public class PreviewWindow {
	
	private final Context context;
	private final int layoutResId;
	
	private TextView distanceText;
	private TextView distanceUnitText;
	private TextView drivingTimeText;
	private SpeedMeter speedMeter;
	private ImageView economySpeedLamp;
	private ImageView harshAccelDecelLamp;
	private ImageView idlingLamp;
	private ImageView steadySpeedLamp;
	private ImageView overSpeedMarker;
	private FrameLayout ecoLevelLayout;
	private ImageView ecoGreenIcon;
	private ImageView ecoDeepGreenIcon;
	private ImageView ecoOrangeIcon;
	private ImageView ecoYellowIcon;
	private ImageView ecoRedIcon;
	private View contentView;

	/**
	 * Package-private so PreviewHandlerCallback can pass them to the slide methods; adLayout stays
	 * null unless show found it.
	 */
	LinearLayout leftMenuLayout;
	LinearLayout adLayout;
	private LinearLayout rightMenuLayout;
	/**
	 * Starts true so the slide-out in show actually runs; adLayoutShown likewise starts true, so
	 * slideInAdLayout returns early until a slide-out has happened.
	 */
	private boolean leftMenuShown = true;
	private boolean adLayoutShown = true;
	/**
	 * Set by showLeftMenu and cleared by hideLeftMenu, so each only queues messages when it
	 * reverses the other.
	 */
	private boolean leftMenuSwitching = false;
	private boolean rightMenuShown = false;
	
	 /**
	  * When false the gated methods return at once, so changes requested while hidden are dropped,
	  * not replayed.
	  */
	 private boolean visible = true;

	/**
	 * Built without a Looper, so it binds to the looper of the thread that constructs this object;
	 * the queued menu messages run there.
	 */
	private Handler handler = new Handler(new PreviewHandlerCallback(this));

	/**
	 * Null until show and again after dismiss; show only builds a window while it is null.
	 */
	TouchableDialog dialog;
	
	/**
	 * Toggles five views directly rather than through the gated helpers; on hide the left-menu
	 * slide-out runs whatever animation is.
	 */
	public void setVisible(boolean visible, boolean animation) {
		// When showing, the flag is set first so the slide-in below passes its own visible check;
		// when hiding, it is cleared after the slide-out has started.
		if (visible) {
			this.visible = visible; 
			ecoLevelLayout.setVisibility(View.VISIBLE);
			rightMenuLayout.setVisibility(View.VISIBLE);
			leftMenuLayout.setVisibility(View.VISIBLE);
			speedMeter.setVisibility(View.VISIBLE);
			overSpeedMarker.setVisibility(View.VISIBLE);
			if (animation) {
				slideInLeftMenuLayout(leftMenuLayout);
			}
		} else {
			ecoLevelLayout.setVisibility(View.INVISIBLE);
			rightMenuLayout.setVisibility(View.INVISIBLE);
			leftMenuLayout.setVisibility(View.INVISIBLE);
			speedMeter.setVisibility(View.INVISIBLE);
			overSpeedMarker.setVisibility(View.INVISIBLE);
			slideOutLeftMenuLayout(leftMenuLayout);
			this.visible = visible;
		}
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	/**
	 * width and height size only the first window; PreviewLayoutRunnable later widens it to
	 * MATCH_PARENT but keeps the y offset.
	 */
	public void show(int width, int height) {
		if (dialog == null) {
			dialog = new TouchableDialog(context, StyleIds.AppTheme_Preview);
			configureDialogWindow(dialog.getWindow());
			
			final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.width = width;
			lp.height = height;
			lp.windowAnimations = 0;
			// Shifts the window up by its larger side, e.g. 480x800 gives y = -800, so it starts
			// above the screen until showRightMenu sets y to 0.
			lp.y = height >= width ? (height * -1) : (width * -1);
			dialog.getWindow().setAttributes(lp);
			
			contentView = dialog.getLayoutInflater().inflate(layoutResId, null);
			
			// Posted before setContentView; View.post holds it until the view is attached, so it
			// runs once the window exists.
			contentView.post(new PreviewLayoutRunnable(this));
			dialog.setContentView(contentView);
			
			leftMenuLayout = (LinearLayout)contentView.findViewById(CarooViewIds.left_menu_layout_speed);
			
			distanceText = (TextView)contentView.findViewById(CarooViewIds.preview_driving_distance);
			distanceUnitText = (TextView)contentView.findViewById(CarooViewIds.preview_driving_distance_unit);
			drivingTimeText = (TextView)contentView.findViewById(CarooViewIds.preview_driving_time);
			speedMeter = (SpeedMeter)contentView.findViewById(CarooViewIds.preview_speedmeter);
			
			harshAccelDecelLamp = (ImageView)contentView.findViewById(CarooViewIds.preview_harsh_accel_decel_lamp);
			economySpeedLamp = (ImageView)contentView.findViewById(CarooViewIds.preview_economy_speed_lamp);
			idlingLamp = (ImageView)contentView.findViewById(CarooViewIds.preview_idling_lamp);
			steadySpeedLamp = (ImageView)contentView.findViewById(CarooViewIds.preview_steady_speed_lamp);
			setEconomySpeedLampEnabled(false);
			setIdlingLampEnabled(false);
			setSteadySpeedLampEnabled(false);
			setHarshAccelDecelLampEnabled(false);
			
			ecoLevelLayout = (FrameLayout)contentView.findViewById(CarooViewIds.ecolevel);
			ecoGreenIcon = (ImageView)contentView.findViewById(CarooViewIds.ecolevel_green);
			ecoDeepGreenIcon = (ImageView)contentView.findViewById(CarooViewIds.ecolevel_deepgreen);
			ecoOrangeIcon = (ImageView)contentView.findViewById(CarooViewIds.ecolevel_orange);
			ecoYellowIcon = (ImageView)contentView.findViewById(CarooViewIds.ecolevel_yellow);
			ecoRedIcon = (ImageView)contentView.findViewById(CarooViewIds.ecolevel_red);
			// Level 0 hides all five icons; this depends on visible still being true here,
			// otherwise setEcoLevel returns early.
			setEcoLevel(0);
			
			overSpeedMarker = (ImageView)contentView.findViewById(CarooViewIds.over_speed_marker);
			
			rightMenuLayout = (LinearLayout)contentView.findViewById(CarooViewIds.right_menu_layout);
			
			StateSnapshot state = AppPreferences.getInstance(context).getOptions(); 
			
			// The ad layout is looked up only when isSixthFlag is false and isFifteenthFlag is
			// true; otherwise adLayout stays null and the ad methods skip it.
			if (!state.isSixthFlag && state.isFifteenthFlag) {
				adLayout = (LinearLayout)contentView.findViewById(CarooViewIds.left_menu_layout_ad);
			}
			
			// Runs before dialog.show(), so the window first appears with the eco level hidden and
			// the left menu animating out, leaving leftMenuShown false.
			hideEcoLevel();
			slideOutLeftMenuLayout(leftMenuLayout);
			dialog.show();
		}
	}
	
	public ImageView getOverSpeedMarker() {
		return overSpeedMarker;
	}
	
	/**
	 * Shows at most one icon: 1 yellow, 2 deep green, 3 green, 4 red, 5 orange; 0 or any other
	 * value hides all five. Skipped while not visible, so that level is lost; the surrounding
	 * layout's visibility is left to showEcoLevel and hideEcoLevel.
	 */
	public void setEcoLevel(int level) {
		if (!visible) {
			return;
		}
		
		switch(level){
		case 0:
			ecoGreenIcon.setVisibility(View.INVISIBLE);
			ecoDeepGreenIcon.setVisibility(View.INVISIBLE);
			ecoOrangeIcon.setVisibility(View.INVISIBLE);
			ecoYellowIcon.setVisibility(View.INVISIBLE);
			ecoRedIcon.setVisibility(View.INVISIBLE);
			break;
		case 1:
			ecoGreenIcon.setVisibility(View.INVISIBLE);
			ecoDeepGreenIcon.setVisibility(View.INVISIBLE);
			ecoOrangeIcon.setVisibility(View.INVISIBLE);
			ecoYellowIcon.setVisibility(View.VISIBLE);
			ecoRedIcon.setVisibility(View.INVISIBLE);
			break;
		case 2:
			ecoGreenIcon.setVisibility(View.INVISIBLE);
			ecoDeepGreenIcon.setVisibility(View.VISIBLE);
			ecoOrangeIcon.setVisibility(View.INVISIBLE);
			ecoYellowIcon.setVisibility(View.INVISIBLE);
			ecoRedIcon.setVisibility(View.INVISIBLE);
			break;
		case 3:
			ecoGreenIcon.setVisibility(View.VISIBLE);
			ecoDeepGreenIcon.setVisibility(View.INVISIBLE);
			ecoOrangeIcon.setVisibility(View.INVISIBLE);
			ecoYellowIcon.setVisibility(View.INVISIBLE);
			ecoRedIcon.setVisibility(View.INVISIBLE);
			break;
		case 4:
			ecoGreenIcon.setVisibility(View.INVISIBLE);
			ecoDeepGreenIcon.setVisibility(View.INVISIBLE);
			ecoOrangeIcon.setVisibility(View.INVISIBLE);
			ecoYellowIcon.setVisibility(View.INVISIBLE);
			ecoRedIcon.setVisibility(View.VISIBLE);
			break;
		case 5:
			ecoGreenIcon.setVisibility(View.INVISIBLE);
			ecoDeepGreenIcon.setVisibility(View.INVISIBLE);
			ecoOrangeIcon.setVisibility(View.VISIBLE);
			ecoYellowIcon.setVisibility(View.INVISIBLE);
			ecoRedIcon.setVisibility(View.INVISIBLE);
			break;
		default:	
			ecoGreenIcon.setVisibility(View.INVISIBLE);
			ecoOrangeIcon.setVisibility(View.INVISIBLE);
			ecoDeepGreenIcon.setVisibility(View.INVISIBLE);
			ecoYellowIcon.setVisibility(View.INVISIBLE);
			ecoRedIcon.setVisibility(View.INVISIBLE);
			break;
		}
	}
	
	final void hideEcoLevel() {
		if (!visible) {
			return;
		}
		ecoLevelLayout.setVisibility(View.INVISIBLE);
	}
	
	final void showEcoLevel() {
		if (!visible) {
			return;
		}
		ecoLevelLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The text setters do nothing before show has found their views.
	 */
	public void setDistanceText(String text) {
		if (distanceText != null) {
			distanceText.setText(text);
		}
	}
	
	public void setDistanceUnitText(String text) {
		if (distanceUnitText != null) {
			distanceUnitText.setText(text);
		}
	}
	
	public void setDrivingTimeText(String text) {
		if (drivingTimeText != null) {
			drivingTimeText.setText(text);
		}
	}
	
	/**
	 * String.valueOf turns a null argument into the text "null" rather than passing null on.
	 */
	public void setSpeedValueText(String text) {
		if (speedMeter != null) {
			speedMeter.setValueText(String.valueOf(text));
		}
	}
	
	public void setSpeedUnitText(String text) {
		if (speedMeter != null) {
			speedMeter.setUnitText(String.valueOf(text));
		}
	}

	/**
	 * Lamps are switched by enabled state, not visibility, and ignore calls made before show.
	 */
	public void setEconomySpeedLampEnabled(boolean enabled) {
		if (economySpeedLamp != null) {
			economySpeedLamp.setEnabled(enabled);
		}
	}
	
	public void setHarshAccelDecelLampEnabled(boolean enabled) {
		if(harshAccelDecelLamp != null) {
			harshAccelDecelLamp.setEnabled(enabled);
		}
	}
	
	public void setIdlingLampEnabled(boolean enabled) {
		if (idlingLamp != null) {
			idlingLamp.setEnabled(enabled);
		}
	}
	
	public void setSteadySpeedLampEnabled(boolean enabled) {
		if (steadySpeedLamp != null) {
			steadySpeedLamp.setEnabled(enabled);
		}
	}
	
	/**
	 * Only stores its arguments; no window or view exists until show.
	 */
	public PreviewWindow(Context context, int layoutResId) {
		this.context = context;
		this.layoutResId = layoutResId;
	}
	

	/**
	 * Queues message 3 (ad layout out) now and 0 (eco level, speed meter, left menu in) 700 ms
	 * later; a second call before hideLeftMenu is ignored.
	 */
	public void showLeftMenu() {
		if (!visible) {
			return;
		}
		
		if (leftMenuSwitching)
			return;
		leftMenuSwitching = true;
		// The target methods recheck visible when each message runs, so hiding in between
		// suppresses them.
		handler.sendEmptyMessage(3);
		handler.sendEmptyMessageDelayed(0, 700);
	}
	
	/**
	 * Always makes the ad layout visible first; only when a showLeftMenu switch is pending does it
	 * queue 1 (eco level hidden, left menu out) now and 2 (speed meter hidden, ad layout in) 700
	 * ms later.
	 */
	public void hideLeftMenu() {
		if (!visible) {
			return;
		}
		showAdLayout();
		if (!leftMenuSwitching)
			return;
		leftMenuSwitching = false;
		handler.sendEmptyMessage(1);
		handler.sendEmptyMessageDelayed(2, 700);
	}

	final void showAdLayout() {
		if (!visible) {
			return;
		}
		if (null != adLayout) {
			adLayout.setVisibility(View.VISIBLE);
		}
	}
	
	final void hideAdLayout() {
		if (!visible) {
			return;
		}
		if (null != adLayout) {
			adLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	final void showSpeedMeter() {
		if (!visible) {
			return;
		}
		if (null != speedMeter) {
			speedMeter.setVisibility(View.VISIBLE);
		}
	}
	
	final void hideSpeedMeter() {
		if (!visible) {
			return;
		}
		if (null != speedMeter) {
			speedMeter.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * adLayoutShown stops a repeated slide-out; fillAfter keeps the layout at the animation's end
	 * position, and no end listener is attached here, unlike the left menu.
	 */
	void slideOutAdLayout(LinearLayout ll) {
		if (!visible) {
			return;
		}
		if (!adLayoutShown)
			return;
		if (null == ll)
			return;


		adLayoutShown = false;
		Animation animation = AnimationUtils.loadAnimation(context,
				AnimResources.outtoleft);
		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateInterpolator());

		ll.startAnimation(animation);
	}

	void slideInAdLayout(LinearLayout ll) {
		if (!visible) {
			return;
		}
		if (adLayoutShown)
			return;

		if (null == ll)
			return;

		adLayoutShown = true;
		Animation animation = AnimationUtils.loadAnimation(context,
				AnimResources.infromleft);

		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateInterpolator());
		ll.startAnimation(animation);
	}
	
	void slideOutLeftMenuLayout(LinearLayout ll) {
		if (!visible) {
			return;
		}
		if (!leftMenuShown)
			return;
		if (null == ll)
			return;

		leftMenuShown = false;
		Animation animation = AnimationUtils.loadAnimation(context, AnimResources.outtoleft);
		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateInterpolator());
		// The listener sets the layout INVISIBLE when the slide ends, so it stays hidden beyond
		// the fill-after position.
		animation.setAnimationListener(new AnimationEndHideListener(this, ll));
		ll.startAnimation(animation);
	}
	
	void slideInLeftMenuLayout(LinearLayout ll) {
		if (!visible) {
			return;
		}
		if (leftMenuShown)
			return;

		if (null == ll)
			return;

		// Made VISIBLE first because the slide-out's end listener left it INVISIBLE, and an
		// invisible view draws no animation.
		ll.setVisibility(View.VISIBLE);
		leftMenuShown = true;
		Animation animation = AnimationUtils.loadAnimation(context,
				AnimResources.infromleft);

		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateInterpolator());
		ll.startAnimation(animation);
	}
	
	/**
	 * Exceptions from dismiss are swallowed and the field is cleared anyway, so the next show
	 * builds a fresh dialog.
	 */
	public void dismiss() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
			dialog = null;
		}
	}
	

	public View getContentView() {
		return contentView;
	}
	
	/**
	 * Synchronized on this object, as are hideRightMenu and isRightMenuShown. Moves the window to
	 * y = 0; the flag flips even while not visible, and only the menu's visibility change is
	 * skipped.
	 */
	public synchronized void showRightMenu() {
		if (dialog == null || rightMenuShown)
			return;
		
		rightMenuShown = true;
		setWindowY(dialog.getWindow(), 0);
		if (visible && rightMenuLayout != null) {
			rightMenuLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public synchronized void hideRightMenu() {
		if (dialog == null || !rightMenuShown)
			return;
		
		rightMenuShown = false;
		// With content 1080x1920 the offset is -3840, twice the larger side, where show shifts by
		// the larger side once.
		int height = getContentHeight();
		int width = getContentWidth();
		// moves the window off screen
		int y = height >= width ? (height * -2) : (width * -2);
		setWindowY(dialog.getWindow(), y);
		if (visible && rightMenuLayout != null) {
			rightMenuLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	public synchronized boolean isRightMenuShown() {
		return rightMenuShown;
	}
	
	private int getContentHeight() {
		return contentView.getHeight();
	}
	
	private int getContentWidth() {
		return contentView.getWidth();
	}
	
	/**
	 * TYPE_PHONE makes an overlay above other apps, which needs the overlay permission;
	 * NOT_FOCUSABLE keeps key focus away from it; LAYOUT_NO_LIMITS lets a negative y place it past
	 * the top edge.
	 */
	private void configureDialogWindow(Window window) {
		final WindowManager.LayoutParams lp = window.getAttributes();
		lp.type = WindowManager.LayoutParams.TYPE_PHONE;
		lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}
	
	private void setWindowY(Window window, int y) {
		final WindowManager.LayoutParams lp = window.getAttributes();
		lp.y = y;
		window.setAttributes(lp);
	}

	/** Redraws the window's content (after the recorder stops). */
	public void update() {
		if (contentView != null) {
			contentView.invalidate();
		}
	}

	/** Lays the window out again at full size, as after its first layout pass. */
	public void updateLayout() {
		if (dialog != null) {
			new PreviewLayoutRunnable(this).run();
		}
	}
}
