/*
 * Switches a landscape screen between a trip summary and a trip list by changing which fragment
 * view is visible. Both fragments are found by id after setContentView, and neither is ever
 * replaced. onCreate sets the locale and orientation, configures the action bar, and starts with
 * the summary showing and the bar hidden. After that, applyMode changes the visibility, the bar
 * and the stored mode, and reloads whichever fragment becomes visible. setMode, the back key and
 * the home button all go through applyMode, and onResume reapplies the locale rule from onCreate.
 */
package com.torvivio.app.caroo.activity;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.LayoutIds;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.lib.device.DeviceUtil;

import java.util.Locale;

/**
 * Hosts the trip summary and the trip list, showing one of them at a time.
 */
public class TripActivity extends SherlockFragmentActivity {
	/**
	 * MODE_LIST shows the summary fragment with the action bar hidden, and MODE_DETAIL shows the
	 * trip list with the bar shown. applyMode also tests against the literal 0, so it relies on
	 * MODE_LIST staying 0.
	 */
	public static int MODE_LIST = 0;
	public static int MODE_DETAIL = 1;

	/**
	 * Both fragments live for the whole activity; only the visibility of their views changes.
	 */
	TripMainFragment tripMainFragment;
	TripListFragment tripListFragment;

	private AppPreferences prefs;
	private int mode = MODE_LIST;

	@TargetApi(9)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefs = AppPreferences.getInstance(this);
		Configuration config = new Configuration();
		// English is forced only when the options flag is set and the preferred language is the
		// default. Otherwise only the language part of the device locale is kept, so fr_CA becomes
		// fr.
		if (prefs.getOptions().isSeventeenthFlag && prefs.isDefaultLanguage()) {
			config.locale = new Locale("en");
		} else {
			config.locale = new Locale(Locale.getDefault().getLanguage());
		}

		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		setContentView(LayoutIds.activity_trip);
		// SENSOR_LANDSCAPE, which lets the sensor pick either landscape side, needs API 9, hence
		// @TargetApi(9). Older devices get the fixed landscape orientation.
		if (DeviceUtil.isGingerbreadOrLater()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		FragmentManager fm = getSupportFragmentManager();
		tripListFragment = (TripListFragment) fm.findFragmentById(CarooViewIds.trip_list_fragment);
		tripMainFragment = (TripMainFragment) fm.findFragmentById(CarooViewIds.trip_main_fragment);

		setupActionBar();

		// This starting state matches applyMode(MODE_LIST), except that loadData is not called
		// here; the summary loads itself in its own onResume.
		this.getSupportActionBar().hide();
		tripListFragment.getView().setVisibility(View.INVISIBLE);
		tripMainFragment.getView().setVisibility(View.VISIBLE);
		mode = MODE_LIST;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Configuration config = new Configuration();
		// The locale rule runs on every resume, so a change of the flag, the preferred language or
		// the device language takes effect when the screen returns to the front.
		if (prefs.getOptions().isSeventeenthFlag && prefs.isDefaultLanguage()) {
			config.locale = new Locale("en");
		} else {
			config.locale = new Locale(Locale.getDefault().getLanguage());
		}

		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}

	@Override
	public void onBackPressed() {
		// Back from the list returns to the summary; only from the summary does it leave the
		// activity.
		if (mode == MODE_DETAIL) {
			applyMode(MODE_LIST);
		} else {
			super.onBackPressed();
		}
	}

	public void setMode(int mode) {
		// Values other than the two mode constants are ignored.
		if (mode == MODE_LIST) {
			applyMode(0);
		} else if (mode == MODE_DETAIL) {
			applyMode(1);
		}
	}

	private void applyMode(int mode) {
		if (mode == 0) {
			getSupportActionBar().hide();
		} else {
			getSupportActionBar().show();
		}

		// Showing a fragment also reloads it, the list through loadTrips and the summary through
		// loadData, so each shows current data when it appears.
		if (mode == MODE_DETAIL) {
			tripListFragment.getView().setVisibility(View.VISIBLE);
			tripListFragment.loadTrips();
			tripMainFragment.getView().setVisibility(View.INVISIBLE);
		} else {
			tripListFragment.getView().setVisibility(View.INVISIBLE);
			tripMainFragment.getView().setVisibility(View.VISIBLE);

			tripMainFragment.loadData();
		}

		this.mode = mode;
	}

	private void setupActionBar() {
		ActionBar actionBar = this.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		updateTitleVisibility();
		// This call follows updateTitleVisibility, so the title ends up shown in either
		// orientation.
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(AppResourceIds.title_trip_list);
	}

	private void updateTitleVisibility() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		// Landscape hides the title and any other orientation shows it; this branch overrides the
		// call just above.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			actionBar.setDisplayShowTitleEnabled(false);
		} else {
			actionBar.setDisplayShowTitleEnabled(true);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		// Home finishes the activity from the summary and returns to the summary from the list,
		// like onBackPressed.
		if (item.getItemId() == android.R.id.home) {
			if (mode == MODE_LIST) {
				finish();	
			} else {
				setMode(MODE_LIST);
			}
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}
}
