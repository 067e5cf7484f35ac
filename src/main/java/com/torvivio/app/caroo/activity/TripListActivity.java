/*
 * Presents two action-bar tabs, a trip list and trip statistics, each placing its fragment in the
 * content container through FragmentTabListener. onCreate applies the locale rule, requests the
 * progress feature, sets landscape orientation and builds the tabs. onResume reapplies the locale
 * and asks the list fragment, found by its "trip_list" tag, to reload its trips. Back and the home
 * button both pop the fragment back stack first and restore the list title. They leave the
 * activity only when the stack is empty.
 */
package com.torvivio.app.caroo.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.LayoutIds;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.lib.device.DeviceUtil;
import com.torvivio.lib.device.ViewUnbinder;

import java.util.Locale;

/**
 * Only onTabSelected does anything: it pops the back stack when the statistics tab is chosen.
 */
public class TripListActivity extends SherlockFragmentActivity implements
		TabListener {

	private AppPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefs = AppPreferences.getInstance(this);
		Configuration config = new Configuration();
		// English only when the flag is set and the default language is preferred. Otherwise the
		// device locale is cut to its language, so de_AT becomes de.
		if (prefs.getOptions().isSeventeenthFlag && prefs.isDefaultLanguage()) {
			config.locale = new Locale("en");
		} else {
			config.locale = new Locale(Locale.getDefault().getLanguage());
		}

		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		// Window features must be requested before setContentView, so this call has to stay above
		// it.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		
		setContentView(LayoutIds.activity_trip_list);
		// SENSOR_LANDSCAPE exists from API 9 on; earlier devices get the fixed landscape
		// orientation.
		if (DeviceUtil.isGingerbreadOrLater()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// PROGRESS_END sets the progress to its end value, which completes the bar rather than
		// leaving it running.
		setSupportProgress(Window.PROGRESS_END);

		handleIntent(getIntent());
		setupTabs();
	}

	private void handleIntent(Intent intent) {
	}

	private void setupTabs() {
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		updateTitleVisibility();

		// onTabSelected compares the tag set here. The "trip_list" string passed to
		// FragmentTabListener is the one onResume looks up, so these strings must stay in step.
		Tab tab = ab.newTab().setTag("trip_list");
		tab.setText(AppResourceIds.title_trip_list);
		tab.setTabListener(new FragmentTabListener(this, CarooViewIds.content,
				"trip_list", TripListFragment.class, null));
		ab.addTab(tab);

		tab = ab.newTab().setTag("trip_statistics");
		tab.setText(AppResourceIds.title_trip_statistics);
		tab.setTabListener(new FragmentTabListener(this, CarooViewIds.content,
				"trip_statistics", TripStatisticsFragment.class, null));
		ab.addTab(tab);
	}

	private void updateTitleVisibility() {
		ActionBar actionBar = getSupportActionBar();
		// Landscape hides the action-bar title; other orientations show it.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			actionBar.setDisplayShowTitleEnabled(false);
		} else {
			actionBar.setDisplayShowTitleEnabled(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ViewUnbinder.unbind(getWindow().getDecorView());
	}

	@Override
	protected void onResume() {
		super.onResume();

		Configuration config = new Configuration();
		// The locale rule is reapplied on every resume, so a changed flag or language takes effect
		// when the screen returns.
		if (prefs.getOptions().isSeventeenthFlag && prefs.isDefaultLanguage()) {
			config.locale = new Locale("en");
		} else {
			config.locale = new Locale(Locale.getDefault().getLanguage());
		}

		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		// The list tab's fragment exists from onStart on; it loads the trips each time the screen shows.
		TripListFragment list = (TripListFragment) getSupportFragmentManager().findFragmentByTag("trip_list");
		if (list != null) {
			list.loadTrips();
		}
	}

	@Override
	public void onBackPressed() {
		FragmentManager fm = getSupportFragmentManager();
		// Each back press pops one entry and resets the title to the list title. With an empty
		// stack, back closes the activity as usual.
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
			getSupportActionBar().setTitle(AppResourceIds.title_trip_list);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		// Home behaves like back, except that with an empty stack it calls finish directly.
		if (item.getItemId() == android.R.id.home) {
			FragmentManager fm = getSupportFragmentManager();
			if (fm.getBackStackEntryCount() > 0) {
				fm.popBackStack();
				getSupportActionBar().setTitle(AppResourceIds.title_trip_list);
			} else {
				finish();	
			}
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}

	@Override
	public void onTabReselected(Tab arg0, FragmentTransaction arg1) {
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction arg1) {
		Object tag = tab.getTag();
		// Choosing statistics drops the top back-stack entry, if there is one. Every tab built in
		// setupTabs has a tag, so getTag is non-null here.
		if (tag.equals("trip_statistics")) {
			FragmentManager fm = getSupportFragmentManager();
			if (fm.getBackStackEntryCount() > 0) {
				fm.popBackStack();
			}
		}

	}

	@Override
	public void onTabUnselected(Tab arg0, FragmentTransaction arg1) {
	}

}
