package com.torvivio.app.caroo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.StrictPolicy;
import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.LayoutIds;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.app.caroo.prefs.StateSnapshot;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The intro (ACTION_LAUNCH_INTRO), which MainActivity starts for a result. It asks the licence
 * server when the checkLicense option is on, then checks an evaluation build's end date, and
 * returns the extra "licensed". A refusal or an ended trial shows the unlicensed notice first.
 */
public class IntroActivity extends Activity implements LicenseCheckerCallback,
		DialogInterface.OnClickListener {

	/** The store listing's public key is not in the sources; the licence server signs with it. */
	private static final String PUBLIC_KEY = "";

	private LicenseChecker licenseChecker;
	private boolean retry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_intro);

		if (AppPreferences.getInstance(this).getOptions().isFifthFlag) {
			licenseChecker = new LicenseChecker(this, new StrictPolicy(), PUBLIC_KEY);
			licenseChecker.checkAccess(this);
		} else {
			checkEvaluation();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (licenseChecker != null) {
			licenseChecker.onDestroy();
		}
	}

	// The checker may answer on another thread.
	@Override
	public void allow(int reason) {
		runOnUiThread(new Runnable() {
			public void run() {
				checkEvaluation();
			}
		});
	}

	@Override
	public void dontAllow(final int reason) {
		runOnUiThread(new Runnable() {
			public void run() {
				retry = reason == Policy.RETRY;
				showUnlicensed(retry ? AppResourceIds.msg_unlicensed_retry : AppResourceIds.msg_unlicensed);
			}
		});
	}

	private void checkEvaluation() {
		StateSnapshot options = AppPreferences.getInstance(this).getOptions();
		if (options.isPrimaryFlag && isExpired(options.label)) {
			showUnlicensed(AppResourceIds.msg_expired);
		} else {
			returnLicensed(true);
		}
	}

	/** An evaluation build runs until the day before its expire date (yyyy-MM-dd). */
	static boolean isExpired(String expireDate) {
		try {
			return System.currentTimeMillis() >= new SimpleDateFormat("yyyy-MM-dd", Locale.US)
					.parse(expireDate).getTime();
		} catch (ParseException e) {
			return true;
		}
	}

	private void showUnlicensed(int message) {
		if (isFinishing()) {
			return;
		}
		new AlertDialog.Builder(this).setTitle(AppResourceIds.title_unlicensed)
				.setMessage(message).setCancelable(false)
				.setPositiveButton(retry ? AppResourceIds.btn_retry : AppResourceIds.btn_buy_app, this)
				.setNegativeButton(AppResourceIds.btn_quit, this).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE && retry) {
			licenseChecker.checkAccess(this);
			return;
		}
		if (which == DialogInterface.BUTTON_POSITIVE) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + getPackageName())));
			} catch (Exception e) {
				// no store on this device
			}
		}
		returnLicensed(false);
	}

	private void returnLicensed(boolean licensed) {
		setResult(RESULT_OK, new Intent().putExtra("licensed", licensed));
		finish();
	}
}
