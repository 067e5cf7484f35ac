/*
 * Shows a crash report dialog. onCreate first sets the resources' locale: English when both the
 * seventeenth-flag option and the default-language preference are on, otherwise the system
 * language alone. It then reads the Throwable and log File passed as serializable intent extras
 * and hands them, with the support and developer address lists, to ErrorLogDialogFragment.
 * onResume applies the same locale choice again.
 */
package com.torvivio.app.caroo.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.prefs.AppPreferences;

import java.io.File;
import java.util.Locale;

public class CrashActivity extends SherlockFragmentActivity {	

	private AppPreferences prefs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before any content is attached, so the dialog is shown on a window without a
		// title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		prefs  = AppPreferences.getInstance(this);
		Configuration c = new Configuration();
        
        // new Locale(language) keeps only the language and drops the country, so a system locale
        // of de_DE gives a plain "de" configuration.
        if (prefs.getOptions().isSeventeenthFlag && prefs.isDefaultLanguage())
        	c.locale = new Locale("en");
        else
        	c.locale = new Locale(Locale.getDefault().getLanguage());
		
		getBaseContext().getResources().updateConfiguration(c, getBaseContext().getResources().getDisplayMetrics());
		
		Intent intent = getIntent();
		String[] support_emails = getSupportEmails();
		String[] dev_emails = getDeveloperEmails();
		// Both extras are cast straight from the intent; a missing extra comes back as null and is
		// passed on to the dialog as null.
		Throwable tr = (Throwable) intent.getSerializableExtra("exception");
		File log_file = (File) intent.getSerializableExtra("log_file");
		ErrorLogDialogFragment.newInstance(
				AppResourceIds.title_crash, AppResourceIds.msg_crash,
				support_emails, dev_emails, tr, log_file)
				.show(getSupportFragmentManager(), "crash_dialog");
	}
	@Override
	protected void onResume() {
		super.onResume();
		Configuration c = new Configuration();
        
        // Repeats the locale choice from onCreate and reads the preferences again each time the
        // activity returns to the foreground.
        if (prefs.getOptions().isSeventeenthFlag && prefs.isDefaultLanguage())
        	c.locale = new Locale("en");
        else
        	c.locale = new Locale(Locale.getDefault().getLanguage());
		
		getBaseContext().getResources().updateConfiguration(c, getBaseContext().getResources().getDisplayMetrics());
		
	}
	
	
	/**
	 * Override this to add primary support emails.
	 */
	protected String[] getSupportEmails() {
		return new String[] { "support@company.example" };
	}

	/**
	 * Override this to add debug emails.
	 */
	protected String[] getDeveloperEmails() {
		return new String[] { 
				"dev1@company.example",
				"dev2@company.example",
				"dev3@company.example" 
				};
	}

}
