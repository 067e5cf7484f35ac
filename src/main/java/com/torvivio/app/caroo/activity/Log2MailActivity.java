package com.torvivio.app.caroo.activity;

import android.os.Bundle;
import android.view.Window;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.options.BlackboxStorage;

import java.io.File;
import java.util.ArrayList;

/**
 * Answers Log2MailService's ACTION_LOG2MAIL: offers to mail the debug logs that MainActivity writes
 * in the storage root (caroo_log.txt, obd_log.txt), those that exist, to the crash report's addresses.
 */
public class Log2MailActivity extends SherlockFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		File root = BlackboxStorage.getRootDir(this);
		ArrayList<String> paths = new ArrayList<String>();
		for (String name : new String[] { "caroo_log.txt", "obd_log.txt" }) {
			File log = new File(root, name);
			if (root != null && log.exists()) {
				paths.add(log.getAbsolutePath());
			}
		}
		CrashActivity crash = new CrashActivity();
		ShareLogDialogFragment.newInstance(AppResourceIds.title_log2mail, AppResourceIds.msg_log2mail,
				crash.getSupportEmails(), crash.getDeveloperEmails(), paths.toArray(new String[0]))
				.show(getSupportFragmentManager(), "log2mail_dialog");
	}
}
