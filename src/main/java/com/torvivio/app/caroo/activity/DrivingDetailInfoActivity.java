/*
 * Shows a landscape detail screen with driving time, distance and two swipeable pages, fed by a
 * MetadataService it binds to. onCreate sets the locale and the keep-screen-on and low-power mode,
 * binds the services, builds the pager with one marker dot per page, and registers the touch and
 * event-toast receivers. onMetadata, the BlackboxListener callback, writes the time and distance
 * labels and passes the same Metadata to each page fragment. In low-power mode each touch restarts
 * a 15-second MSG_DARK_SCREEN_TIMEOUT message on screenHandler, and a touch while
 * brightScreenActive is set restores the saved brightness. onDestroy reverses the bindings and
 * registrations, each guarded by its flag.
 */
package com.torvivio.app.caroo.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.DrawableResources;
import com.torvivio.app.caroo.LayoutIds;
import com.torvivio.app.caroo.metadata.BlackboxListener;
import com.torvivio.app.caroo.metadata.Metadata;
import com.torvivio.app.caroo.options.DateFormatter;
import com.torvivio.app.caroo.options.ScreenKeeper;
import com.torvivio.app.caroo.options.TimeFormat;
import com.torvivio.app.caroo.options.UnitPreferences;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.app.caroo.prefs.StateSnapshot;
import com.torvivio.app.caroo.service.FloatingButtonService;
import com.torvivio.app.caroo.service.MetadataService;
import com.torvivio.app.caroo.widget.DetaiInfoViewPager;
import com.torvivio.lib.device.DeviceUtil;
import com.torvivio.lib.device.DistanceUnit;

import java.util.ArrayList;
import java.util.Locale;

public class DrivingDetailInfoActivity extends SherlockFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, BlackboxListener {
	protected final static String tag = DrivingDetailInfoActivity.class.getSimpleName();
	
	private TextView dateView;
	private TextView drivingTimeView;
	private TextView drivingDistanceView;
	private TextView drivingDistanceUnitView;
	
	private DetaiInfoViewPager pager;
	/**
	 * Per instance, so onDrivingInfo iterates only the list this instance's onCreate built.
	 */
	private ArrayList<DetailPageFragment> pageFragments;
	AppPreferences prefs;
	private ViewGroup pageMarkerPanel;
	/**
	 * Index of the marker currently drawn as selected; onPageSelected resets that marker before it
	 * stores the new position.
	 */
	private int currentPage = 0;
	/**
	 * The three flags make register and unregister idempotent, so onDestroy can call every
	 * unregister method whether or not the matching register ran.
	 */
	private boolean touchReceiverRegistered = false;
	private boolean eventToastReceiverRegistered = false;
	private boolean floatingButtonBound = false;
	StateSnapshot displaySettings;
	
	
	private boolean batteryReceiverRegistered = false;
	/**
	 * Stays OFF when the screen-keeping branch in onCreate is skipped or when the low-power
	 * preference matches none of "off", "always" or "auto".
	 */
	DisplayMode screenMode = DisplayMode.OFF;
	boolean brightScreenActive = false;	
	/**
	 * Holds -1 until the battery receiver reports a level. In AUTO mode it is compared with 30, so
	 * -1 (no reading) counts as low.
	 */
	int batteryLevel = -1;
	boolean batteryLow = false;
	
	private UnitPreferences unitManager;
	MetadataService metadataService;
	FloatingButtonService floatingButtonService;
	
	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		prefs  = AppPreferences.getInstance(this);
		displaySettings = prefs.getOptions();
		Configuration c = new Configuration();
        
        if (displaySettings.isSeventeenthFlag && prefs.isDefaultLanguage())
        	c.locale = new Locale("en");
        else
        	c.locale = new Locale(Locale.getDefault().getLanguage());
		
		getBaseContext().getResources().updateConfiguration(c, getBaseContext().getResources().getDisplayMetrics());
		

		setContentView(LayoutIds.activity_driving_detail_info);		
		// True when the sixteenth flag is off, or when it is on and the screen-on preference is
		// set; dispatchTouchEvent and onResume test the same condition.
		if ( (displaySettings.isSixteenthFlag && prefs.isScreenOn()) || !displaySettings.isSixteenthFlag){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			ScreenKeeper.acquire(this);	
			
			if (prefs.getLowPowerMode().equals("off"))
				screenMode = DisplayMode.OFF;
			else if (prefs.getLowPowerMode().equals("always"))
				screenMode = DisplayMode.ON;
			else if (prefs.getLowPowerMode().equals("auto")) {
				// Registering before AUTO is set fills batteryLevel from the sticky
				// ACTION_BATTERY_CHANGED intent that registerReceiver returns.
				registerBatteryReceiver();
				screenMode = DisplayMode.AUTO;
			}
		
		}
		if (DeviceUtil.isSensorLandscapeSupported())
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		

		unitManager = UnitPreferences.getInstance(this);
		// With flags 0 (no BIND_AUTO_CREATE) the binding does not start the service; the
		// connection is made only if the service is already running.
		bindService(new Intent(this, MetadataService.class), metadataConnection, 0);
		if (prefs.isFloatingButton()) {
			// onDestroy unbinds only if this bind was made.
			bindService(new Intent(this, FloatingButtonService.class), floatingConnection, 0);
			floatingButtonBound = true;
		}
		dateView = (TextView) findViewById(CarooViewIds.date);
		dateView.setText(DateFormatter.format(TimeFormat.LOCAL_DATE, System.currentTimeMillis()));
		
		drivingTimeView = (TextView) findViewById(CarooViewIds.driving_time);
		drivingDistanceView = (TextView) findViewById(CarooViewIds.driving_distance);
		drivingDistanceUnitView = (TextView) findViewById(CarooViewIds.driving_distance_unit);
		
		pager = (DetaiInfoViewPager) findViewById(CarooViewIds.pager);

		// List order sets both the pager position and the marker index for each page.
		pageFragments = new ArrayList<DetailPageFragment>();
		pageFragments.add(new DrivingMeterFragment()); // page 1
		Log.d("fragment", "add DrivingDetailInfoPage01Fragment");
		pageFragments.add(new DrivingDetailInfoPage02Fragment()); // page 2
		Log.d("fragment", "add DrivingDetailInfoPage02Fragment");
		
		pager.setOnPageChangeListener(this);
		pager.setAdapter(new DtcPagerAdapter(this, getSupportFragmentManager(), pageFragments));
		currentPage = 0;		
		
		pageMarkerPanel = (ViewGroup) findViewById(CarooViewIds.driving_info_page_marker_panel);

		
		// Adds one marker per fragment, so marker child i matches pager position i in
		// onPageSelected.
		for (int i = 0; i < pageFragments.size(); i++) {
			ImageView page = new ImageView(this);
			if (i == currentPage)
				page.setImageResource(DrawableResources.page_select);
			else
				page.setImageResource(DrawableResources.page_non);
			
			pageMarkerPanel.addView(page);
		}
		
		// false shows the first page at once, without a smooth-scroll animation.
		pager.setCurrentItem(0, false);
		
		findViewById(CarooViewIds.back).setOnClickListener(this);
		
		registerTouchReceiver();
		registerEventToastReceiver();
	}
	
	
	
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is removed only when a service reference is held, and before unbindService.
		if (metadataService != null)
			metadataService.removeMetadataListener(this);
		if (floatingButtonBound) {
			unbindService(floatingConnection);
			floatingButtonBound = false;
		}
		// Unbound without a guard because onCreate always makes this bind.
		unbindService(metadataConnection);
		unregisterBatteryReceiver(batteryReceiver);
		unregisterTouchReceiver();
		unregisterEventToastReceiver();
	}
	
	/**
	 * The flag is set even if registration throws, so unregisterTouchReceiver will still try and
	 * log its failure. The method returns the current batteryLevel.
	 */
	public int registerTouchReceiver() {

		if (!touchReceiverRegistered) {
			
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.torvivio.app.caroo.ACTION_DIALOG_TOUCH");
			filter.addAction("com.torvivio.app.caroo.ACTION_DIALOG_SHOW");
			try {
				registerReceiver(touchDialogReceiver, filter);
			} catch (Exception e) { }
			touchReceiverRegistered = true;
		}
		return batteryLevel;
	
	}
	
	public void unregisterTouchReceiver() {
		if (touchReceiverRegistered) {
        	try {
        		unregisterReceiver(touchDialogReceiver);
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
			touchReceiverRegistered = false;
		}
	}
	
	
	
public final BroadcastReceiver touchDialogReceiver = new DetailDialogTouchReceiver(this);
	

public final BroadcastReceiver batteryReceiver = new DetailBatteryReceiver(this);

/**
 * Each MSG_DARK_SCREEN_TIMEOUT message is handled by DarkScreenHandler on the looper of the thread
 * that built the activity.
 */
private Handler screenHandler = new Handler(new DarkScreenHandler(this));

static final int MSG_DARK_SCREEN_TIMEOUT = 1;

/**
 * Cancels any pending timeout first, so a queued message cannot fire right after the brightness is
 * set back. Only acts while brightScreenActive is set, then clears it.
 */
final void restoreScreenBrightness() {
	cancelScreenTimeout();
	if (brightScreenActive) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = DrivingActivity.originalBrightness;
		getWindow().setAttributes(lp);
		brightScreenActive = false;
		Log.e(tag,"makeBrightScreen");
	}
}

private void cancelScreenTimeout() {
	screenHandler.removeMessages(MSG_DARK_SCREEN_TIMEOUT);
}

/**
 * Drops any pending timeout so that at most one is queued. A delay of 0 sends the message at once;
 * 15000 delivers it after 15 seconds.
 */
final void scheduleScreenTimeout(int delay) {
	
	screenHandler.removeMessages(MSG_DARK_SCREEN_TIMEOUT);
	if (delay == 0) {
		screenHandler.sendEmptyMessage(MSG_DARK_SCREEN_TIMEOUT);
	} else {
		
		screenHandler.sendEmptyMessageDelayed(MSG_DARK_SCREEN_TIMEOUT, delay);			
	}
}

@Override
public boolean dispatchTouchEvent(MotionEvent ev) {
	if ( (displaySettings.isSixteenthFlag && prefs.isScreenOn()) || !displaySettings.isSixteenthFlag) {
		if (ev.getAction()==MotionEvent.ACTION_DOWN) {
			// Low-power handling applies in ON mode, or in AUTO mode when the battery is at 30
			// percent or below: a level of 30 qualifies, 31 does not.
			if (screenMode == DisplayMode.ON ||
					(screenMode == DisplayMode.AUTO && batteryLevel <= 30)) {
					
					// a touch on a dimmed screen only restores the brightness
					if (brightScreenActive) {
						restoreScreenBrightness();
						scheduleScreenTimeout(15000);
						// Consuming the touch means the tap that restores brightness does not
						// reach the views underneath.
						return true;
					}
					else
						scheduleScreenTimeout(15000);
				}
		}
		
	}

	return super.dispatchTouchEvent(ev);
}

public int registerBatteryReceiver() {
	if (!batteryReceiverRegistered) {
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		try {
			Intent intent = registerReceiver(batteryReceiver, filter);
			// The level is scaled to percent with integer division: level 90 at scale 200 gives
			// 45, and level 1 at scale 3 gives 33. If the call throws, batteryLevel keeps its old
			// value.
			int level = intent.getIntExtra("level", 0);
			int scale = intent.getIntExtra("scale", 100);
			batteryLevel = level * 100 / scale;
		} catch (Exception e) {
			Log.w(tag, "LowPowerMode> failed to register power receiver");
		}
		// Set even when registration failed, so a later unregister attempt is made and its
		// exception is swallowed.
		batteryReceiverRegistered = true;
	}
	return batteryLevel;

}

/**
 * Ignores its parameter and always acts on the batteryReceiver field. The flag makes the call a
 * no-op when no registration was made, as in onDestroy when low-power mode is not auto.
 */
public void unregisterBatteryReceiver(BroadcastReceiver receiver) {
	if (batteryReceiverRegistered) {
    	try {
    		unregisterReceiver(batteryReceiver);
    	} catch (Exception e) {}
		batteryReceiverRegistered = false;
	}
}

@Override
protected void onPause() {
	super.onPause();
	// Shows the floating button while the activity is only leaving the foreground; onResume hides
	// it again.
	if (!isFinishing() && floatingButtonService != null)
		floatingButtonService.show();
}

	@Override
	protected void onResume() {
		super.onResume();
		Configuration c = new Configuration();
        
        if (prefs.getOptions().isSeventeenthFlag && prefs.isDefaultLanguage())
        	c.locale = new Locale("en");
        else
        	c.locale = new Locale(Locale.getDefault().getLanguage());
		
		getBaseContext().getResources().updateConfiguration(c, getBaseContext().getResources().getDisplayMetrics());
		
		if (floatingButtonService != null)
			floatingButtonService.hide();
		
		// On return to the foreground, low-power mode restores the brightness and restarts the
		// 15-second timer, as a touch would.
		if ( (displaySettings.isSixteenthFlag && prefs.isScreenOn()) || !displaySettings.isSixteenthFlag){
			
			if (screenMode == DisplayMode.ON ||
					(screenMode == DisplayMode.AUTO && batteryLevel <= 30)) {
					restoreScreenBrightness();
					scheduleScreenTimeout(15000);
				}
		}
		
	}
	
	private ServiceConnection metadataConnection = new DrivingServiceConnection(this);
	
	private ServiceConnection floatingConnection = new DataServiceConnection(this);
	@Override
	public void onMetadata(Metadata metadata) {
		// Skips updates once the activity is finishing, so views being torn down are not written.
		if (!isFinishing()){		
			
			drivingTimeView.setText(DateFormatter.format(TimeFormat.HMMSS, metadata.drivingTime));
			// The int cast truncates the converted distance: 12.9 is shown as 12.
			int dist = (int) unitManager.convertDistance(metadata.drivingDistance, DistanceUnit.kilometer);
			drivingDistanceView.setText(String.format("%d", dist));
			drivingDistanceUnitView.setText(String.format("%s", unitManager.getDistanceUnit().toString()));
			// Every page fragment gets the same Metadata, whether or not it is visible.
			for (DetailPageFragment f : pageFragments)
	            f.updateData(metadata);
		}
	}
	
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int position) {
		// Relies on the one-marker-per-page invariant from onCreate; a position without a marker
		// would give a null child.
		ImageView pPage  = (ImageView) pageMarkerPanel.getChildAt(currentPage);
		pPage.setImageResource(DrawableResources.page_non);
		ImageView cPage  = (ImageView) pageMarkerPanel.getChildAt(position);
		cPage.setImageResource(DrawableResources.page_select);
		currentPage = position;
		
	}
	
	@Override
	public void onClick(View v) {
		// The back view is the only one registered with this listener in onCreate.
		if (CarooViewIds.back == v.getId()) {
			onBackPressed();
		}
	}
	
	public final BroadcastReceiver eventToastReceiver = new EventToastReceiver(this);


/**
 * Works like registerTouchReceiver: the flag is set even if registration throws, and the method
 * returns batteryLevel.
 */
public int registerEventToastReceiver() {
	if (!eventToastReceiverRegistered) {
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.torvivio.app.caroo.ACTION_EVENTTOAST_SHOW");
		try {
			registerReceiver(eventToastReceiver, filter);
		} catch (Exception e) { }
		eventToastReceiverRegistered = true;
	}
	return batteryLevel;

}

/**
 * Any failure to unregister is ignored, and the flag is cleared regardless.
 */
public void unregisterEventToastReceiver() {
	if (eventToastReceiverRegistered) {
    	try {
    		unregisterReceiver(eventToastReceiver);
    	} catch (Exception e) {}
		eventToastReceiverRegistered = false;
	}
}
}
