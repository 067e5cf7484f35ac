/*
 * Runs YouTubeUploadService against a local upload server. Setup adds an account, makes a 1 MiB
 * clip from a fixed seed and starts the server. It also points YouTubeClient at the server through
 * a system property and records the video ids the service broadcasts locally. upload writes the
 * clip to a file, starts the service with the file URI, account name and privacy, runs its worker
 * looper and then the main looper, and returns the single notification left. The tests check the
 * stored bytes and metadata, the log lines and the notification text, for a successful upload and
 * for a refusing server.
 */
package com.torvivio.app.caroo.youtube;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvivio.app.caroo.AppResourceIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import youtube.UploadServer;

/** The event clip's upload, as BlackboxActivity starts it, to the upload server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class YouTubeUploadServiceTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	Context context;
	UploadServer server;
	File uploads;
	/**
	 * 1 << 20 is 1048576 bytes, filled from Random(17) so every run uploads the same bytes.
	 */
	byte[] clip = new byte[1 << 20];
	List<String> videoIds = new ArrayList<String>();

	@Before
	public void accountClipAndServer() throws Exception {
		context = RuntimeEnvironment.getApplication();
		shadowOf(AccountManager.get(context)).addAccount(new Account("driver@example.org", "com.google"));
		new Random(17).nextBytes(clip);
		uploads = folder.newFolder("youtube");
		server = new UploadServer(0, uploads);
		// The property is cleared in stopServer, so later tests do not reach a stopped server.
		System.setProperty(YouTubeClient.ROOT_URL, server.rootUrl());
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				videoIds.add(intent.getStringExtra("com.torvivio.extra.youtube.videoId"));
			}
		}, new IntentFilter("com.torvivio.action.youtube.videoId"));
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty(YouTubeClient.ROOT_URL);
	}

	/** Starts the service as BlackboxActivity.uploadVideo does and waits for its worker. */
	private Notification upload() throws Exception {
		File file = folder.newFile("event.mp4");
		Files.write(file.toPath(), clip);
		Intent intent = new Intent(context, YouTubeUploadService.class).setData(Uri.fromFile(file))
				.putExtra("account-name", "driver@example.org").putExtra("privacy", "unlisted");
		YouTubeUploadService service = Robolectric.buildService(YouTubeUploadService.class, intent).create()
				.startCommand(0, 1).get();
		// The service's worker looper, reached by reflection; idling it runs the queued start
		// command on this thread, and the main looper then runs what was posted to it.
		shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> notifications = shadowOf((NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, notifications.size());
		return notifications.get(0);
	}

	private static int logged(String text) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YouTubeUploadService")) {
			// Counts log entries, not occurrences, so a message containing the text twice counts
			// once.
			count += item.msg.contains(text) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void aClipGoesUpInChunksWithTheSettingsTitleAndTheChosenPrivacy() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("title", "Crash on the A1").commit();
		Notification done = upload();

		assertEquals(context.getString(AppResourceIds.youtube_upload_completed),
				done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(1, videoIds.size());
		String id = videoIds.get(0);
		assertArrayEquals(clip, Files.readAllBytes(new File(uploads, id).toPath()));
		JsonObject video = JsonParser.parseString(new String(Files.readAllBytes(new File(uploads, id + ".json").toPath()),
				"UTF-8")).getAsJsonObject();
		assertTrue(video.getAsJsonObject("snippet").get("title").getAsString().startsWith("Crash on the A1 on "));
		assertEquals("unlisted", video.getAsJsonObject("status").get("privacyStatus").getAsString());
		// four chunks of 262144 bytes: progress after each of the first three
		assertEquals(3, logged("MEDIA_IN_PROGRESS"));
		// Progress is bytes sent over 1048576: 262144, 524288 and 786432 give 0.25, 0.5 and 0.75,
		// so 0.75 appears only after the third chunk.
		assertEquals(1, logged("progress=0.75"));
	}

	@Test
	public void aRefusingServerIsTriedFourTimesThenTheFailureIsShown() throws Exception {
		server.refuseWith = 403;
		Notification failed = upload();

		assertEquals(context.getString(AppResourceIds.youtube_upload_failed),
				failed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Each of the four attempts logs the upload, and only the first three are followed by a
		// retry.
		assertEquals(4, logged("to YouTube"));
		assertEquals(3, logged("Will retry"));
		assertTrue(videoIds.isEmpty());
		// The refused upload leaves neither a video file nor a metadata file in the server's
		// folder.
		assertEquals(0, uploads.list().length);
	}
}
