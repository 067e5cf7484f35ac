/*
 * Checks two mailing flows under Robolectric. In the first, a crash-detect service catches an
 * uncaught exception and opens a crash screen. In the second, a log-mail service opens its own
 * screen. pressYes() is the shared path: it checks that the manifest routes the started intent to
 * the expected activity, builds that activity, clicks the latest dialog's positive button and
 * returns the send intent that the click started. The crash test puts back the process-wide
 * default uncaught-exception handler, which setting up the service changes.
 */
package com.torvivio.app.caroo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.torvivio.app.caroo.options.BlackboxStorage;
import com.torvivio.app.caroo.service.CrashDetectService;
import com.torvivio.app.caroo.service.Log2MailService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** J12 and J13: the crash report and the debug logs, each mailed from the dialog its intent opens. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void crashOnAThreadOpensTheReportThatMailsTheTraceAndTheLog() throws Exception {
		// The default handler is process-wide. Saving it lets the finally block restore it, so
		// later tests don't send their uncaught exceptions to this service.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		try {
			Robolectric.setupService(CrashDetectService.class);
			Thread thread = new Thread(() -> {
				throw new IllegalStateException("boom");
			});
			thread.start();
			// join() returns only after the thread has died, by which point its uncaught-exception
			// handler has run on that thread.
			thread.join();
			// The crash screen is started from the application, not from an activity, so the
			// shadow application's list holds the intent.
			Intent crashed = shadowOf(app).getNextStartedActivity();
			Intent send = pressYes(CrashActivity.class, crashed);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertArrayEquals(new String[] { "support@company.example" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
			assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: boom"));
			// no logcat here: the log file may not exist, and the report attaches it all the same
			File log = (File) crashed.getSerializableExtra("log_file");
			assertEquals(Uri.fromFile(log), send.getParcelableExtra(Intent.EXTRA_STREAM));
			// a second crash is reported with its own trace
			Thread second = new Thread(() -> {
				throw new ArithmeticException("/ by zero");
			});
			second.start();
			second.join();
			send = pressYes(CrashActivity.class, shadowOf(app).getNextStartedActivity());
			assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("ArithmeticException: / by zero"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void log2MailOffersTheDebugLogsThatExist() throws Exception {
		// Files.write creates or overwrites each log in the storage root.
		File root = BlackboxStorage.getRootDir(app);
		File carooLog = new File(root, "caroo_log.txt");
		File obdLog = new File(root, "obd_log.txt");
		Files.write(carooLog.toPath(), "device info".getBytes());
		Files.write(obdLog.toPath(), "010C".getBytes());
		assertEquals(Arrays.asList(Uri.fromFile(carooLog), Uri.fromFile(obdLog)), mailedLogs());
		// Once a file is deleted, only the logs that still exist are attached.
		obdLog.delete();
		assertEquals(Arrays.asList(Uri.fromFile(carooLog)), mailedLogs());
	}

	private List<Uri> mailedLogs() {
		// Each call creates a fresh service, whose create() starts the log-mail screen.
		Robolectric.buildService(Log2MailService.class).create();
		Intent send = pressYes(Log2MailActivity.class, shadowOf(app).getNextStartedActivity());
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		return send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
	}

	/** Opens the activity that the intent resolves to, as Android would, and presses its dialog's yes. */
	private Intent pressYes(Class<? extends Activity> host, Intent intent) {
		// Routing is checked through the manifest, so an intent that works only because a class is
		// named directly would fail here.
		assertEquals(host.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		Robolectric.buildActivity(host, intent).setup();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs any work that the click posted to the main looper before the started intent
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity removes the intent it returns, so each call sees only later
		// starts.
		return shadowOf(app).getNextStartedActivity();
	}
}
