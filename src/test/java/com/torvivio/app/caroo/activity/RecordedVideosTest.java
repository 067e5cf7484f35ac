/*
 * Drives the recorded-video screens end to end under Robolectric. Each test starts from a fresh
 * install holding three clips made by clip: two in one day directory under the normal directory
 * and one in the event directory. Each clip has a .meta file of three records and an empty
 * companion file at the remapped path. The list tests build VideoListActivity and reach its rows
 * through listOf and row. The player tests go through play, which starts a local geocoder server
 * and points AddressLookupThread at it via a system property; stopPlayer undoes both after each
 * test.
 */
package com.torvivio.app.caroo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.metadata.Metadata;
import com.torvivio.app.caroo.options.BlackboxStorage;
import com.torvivio.app.caroo.options.DateFormatter;
import com.torvivio.app.caroo.options.TimeFormat;
import com.torvivio.app.caroo.prefs.AppPreferencesTest;
import com.torvivio.lib.device.AddressLookupThread;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import geocoder.GeocoderServer;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The video list and the player on two normal clips (a directory a day) and one event clip, each
 * with its .meta and companion file; durations come from the shadow media retriever.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordedVideosTest {
	/**
	 * Base epoch time in milliseconds for every record timestamp; each clip's start offset is
	 * added to it, so the player's displayed time can be checked against DateFormatter output for
	 * the same sum.
	 */
	static final long T0 = 1714557600000L;
	Context context;
	/**
	 * older and newer share one day directory, and newer starts 3600000 ms after older, which is
	 * why the list puts it first.
	 */
	File older, newer, event;

	@Before
	public void clips() throws Exception {
		context = AppPreferencesTest.freshInstall();
		// A single dated directory under the normal directory, so the normal tab shows one entry
		// that opens both clips.
		File day = new File(BlackboxStorage.getNormalDir(context), "2024-05-01");
		day.mkdirs();
		older = clip(day, "20240501_100000", 0, 12000);
		newer = clip(day, "20240501_110000", 3600000, 65000);
		// The event clip lies between the two normal ones in time but sits in its own directory,
		// so it only appears on the event tab.
		event = clip(BlackboxStorage.getEventDir(context), "20240501_103000", 1800000, 30000);
	}

	/** A clip of duration ms whose .meta holds records at 0, 1 and 2 s, at 60, 70 and 80 km/h. */
	File clip(File dir, String name, long start, int duration) throws Exception {
		// The video body is the text "video " plus the name, which the archive test reads back to
		// prove the bytes were copied.
		File video = new File(dir, name + ".mp4");
		FileWriter out = new FileWriter(video);
		out.write("video " + name);
		out.close();
		out = new FileWriter(BlackboxStorage.getMetaFile(context, video));
		// Three records at offsets 0, 1000 and 2000 ms, with speeds 60, 70 and 80. Only the first
		// is flagged high speed, and the latitude steps by 0.001 from 37.5. Each line holds the
		// offset in ms, a semicolon, then the flattened record.
		for (int i = 0; i < 3; i++) {
			Metadata m = new Metadata();
			m.timestamp = T0 + start + i * 1000;
			m.speed.valid = true;
			m.speed.speed = 60 + 10 * i;
			m.speed.highSpeed = i == 0;
			m.location.valid = true;
			m.location.latitude = 37.5 + i * 0.001;
			m.location.longitude = 127.0;
			out.write(i * 1000 + ";" + m.flatten() + "\n");
		}
		out.close();
		// An empty companion file at the remapped path, so the delete tests can check that it goes
		// as well.
		new FileWriter(BlackboxStorage.remapPath(context, video)).close();
		String path = video.getAbsolutePath();
		// The shadow retriever answers by path, so width, height and duration are registered on
		// the absolute path the app will query. The list formats the duration, e.g. 65000 ms as
		// 0:01:05.
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + duration);
		return video;
	}

	/**
	 * Checks that the video, its .meta and its remapped companion file all no longer exist.
	 */
	void assertGoneWithItsFiles(File video) {
		assertFalse(video.exists());
		assertFalse(BlackboxStorage.getMetaFile(context, video).exists());
		assertFalse(BlackboxStorage.remapPath(context, video).exists());
	}

	/**
	 * Runs everything queued on the paused main looper; without it, posted UI work and delivered
	 * results would not be seen by the assertions.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Pending fragment transactions run first so the tab's fragment exists. A tag picks one tab's
	 * fragment; null means the single list placed in the content view, as for a day directory.
	 */
	static ListView listOf(VideoListActivity activity, String tag) {
		activity.getSupportFragmentManager().executePendingTransactions();
		VideoListFragment fragment = (VideoListFragment) (tag != null
				? activity.getSupportFragmentManager().findFragmentByTag(tag)
				: activity.getSupportFragmentManager().findFragmentById(CarooViewIds.content));
		return fragment.listView;
	}

	/**
	 * Builds a fresh row view from the adapter, so it reflects the adapter's current data rather
	 * than a laid-out child.
	 */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void theListShowsEachDirectorysClipsNewestFirstWithDurations() {
		// Checks that the manifest resolves the launch action to VideoListActivity before building
		// the activity from that same intent.
		Intent launch = new Intent("com.torvivio.app.caroo.intent.ACTION_LAUNCH_VIDEO_LIST")
				.setPackage(context.getPackageName());
		assertEquals(VideoListActivity.class.getName(),
				context.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
		VideoListActivity tabs = Robolectric.buildActivity(VideoListActivity.class, launch).setup().get();

		ListView normal = listOf(tabs, "normal");
		// One row, the single day directory; clicking it starts another list activity for that
		// directory, which is built here from the captured intent.
		assertEquals(1, normal.getAdapter().getCount());
		row(normal, 0).performClick();
		Intent dayIntent = shadowOf(tabs).getNextStartedActivity();
		VideoListActivity day = Robolectric.buildActivity(VideoListActivity.class, dayIntent).setup().get();
		ListView clips = listOf(day, null);
		// Newest first: newer (65000 ms, shown as 0:01:05) at position 0 and older (12000 ms,
		// 0:00:12) at position 1.
		assertEquals(2, clips.getAdapter().getCount());
		assertEquals(newer.getName(), text(row(clips, 0), CarooViewIds.video_file_name));
		assertEquals("0:01:05", text(row(clips, 0), CarooViewIds.video_duration));
		assertEquals("0:00:12", text(row(clips, 1), CarooViewIds.video_duration));

		tabs.getSupportActionBar().selectTab(tabs.getSupportActionBar().getTabAt(1));
		ListView events = listOf(tabs, "event");
		assertEquals(1, events.getAdapter().getCount());
		assertEquals("0:00:30", text(row(events, 0), CarooViewIds.video_duration));

		// The third tab has no clips, so the message view becomes visible with the empty text.
		tabs.getSupportActionBar().selectTab(tabs.getSupportActionBar().getTabAt(2));
		listOf(tabs, "archive");
		TextView empty = (TextView) tabs.findViewById(CarooViewIds.message);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("No videos here.", empty.getText().toString());

		// a tap opens the player on the day's clips
		row(clips, 1).performClick();
		// Tapping older at position 1 starts the player with that index, the day's full list of
		// two files and the archive menu enabled.
		Intent play = shadowOf(day).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(1, play.getIntExtra("play_index", -1));
		assertEquals(2, ((ArrayList<?>) play.getSerializableExtra("files")).size());
		assertTrue(play.getBooleanExtra("show_archive_menu", false));
	}

	/**
	 * Set by play and read by stopPlayer; it stays null in tests that never open the player.
	 */
	ActivityController<VideoPlayActivity> player;
	HttpServer geocoder;

	/** The player on the day's clips, newest first, at index. */
	VideoPlayActivity play(int index) throws Exception {
		return play(new Intent(context, VideoPlayActivity.class)
				.putExtra("files", new ArrayList<File>(Arrays.asList(newer, older)))
				.putExtra("play_index", index).putExtra("show_archive_menu", true));
	}

	/** The player, which starts once laid out; the geocoding stand-in gives the addresses. */
	VideoPlayActivity play(Intent intent) throws Exception {
		// Port 0 lets the server take a free port, and the port actually bound goes into the URL
		// property that the lookup thread reads.
		geocoder = GeocoderServer.start(0);
		System.setProperty(AddressLookupThread.GEOCODER_URL,
				"http://127.0.0.1:" + geocoder.getAddress().getPort() + GeocoderServer.PATH);
		player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
		// Lets the player's posted start run, since playback begins only after layout.
		idle();
		return player.get();
	}

	@After
	public void stopPlayer() {
		// Only tests that opened the player have a server and a property to undo; the activity is
		// first walked through pause, stop and destroy.
		if (player != null) {
			player.pause().stop().destroy();
			geocoder.stop(0);
			System.clearProperty(AddressLookupThread.GEOCODER_URL);
		}
	}

	@Test
	public void thePlayerShowsTheRecordsAndRouteOfTheClipAndOpensTheNextOne() throws Exception {
		// Index 1 in the newest-first list is older, whose records start at T0.
		VideoPlayActivity activity = play(1);
		assertEquals(1, activity.playState);
		// One manual progress tick reads the record at position 0. That gives speed 60, time T0,
		// and a lit overspeed lamp from the first record's high-speed flag.
		new PlaybackProgressTask(activity).run();
		idle();
		assertEquals("60", activity.speedText.getText().toString());
		assertEquals(DateFormatter.format(TimeFormat.LOCAL_DATE_TIME, T0), activity.timeDateText.getText().toString());
		assertTrue(activity.findViewById(CarooViewIds.overspeed_lamp).isEnabled());
		assertFalse(activity.findViewById(CarooViewIds.accdec_lamp).isEnabled());
		PlayerMapFragment map = (PlayerMapFragment) activity.getSupportFragmentManager()
				.findFragmentById(CarooViewIds.map_fragment);
		TextView address = (TextView) activity.findViewById(CarooViewIds.message);
		// The polyline and the address arrive from other threads, so this polls for up to 20 s,
		// idling the looper between short sleeps.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end && (map.trackPolyline == null || address.length() == 0)) {
			Thread.sleep(20);
			idle();
		}
		// Three points, one per record; the marker sits at the first record's latitude of 37.5.
		assertEquals(3, map.trackPolyline.getPoints().size());
		assertEquals(37.5, map.myLocationMarker.getPosition().latitude, 1e-9);
		assertTrue(address.getText().toString().endsWith("South Korea"));

		// full video, then full map, then both
		assertEquals(View.INVISIBLE, map.getView().getVisibility());
		// Each toggle tap moves the layout on: map hidden, then map shown, then a split in which
		// the video keeps a positive width.
		activity.findViewById(CarooViewIds.toggle).performClick();
		assertEquals(View.VISIBLE, map.getView().getVisibility());
		activity.findViewById(CarooViewIds.toggle).performClick();
		assertTrue(activity.videoFragment.getView().getLayoutParams().width > 0);

		// the video's length spans the seek bar
		VideoView video = (VideoView) activity.findViewById(CarooViewIds.video);
		// A shadow player prepared on a 12000 ms clip is handed to the video view's prepared
		// listener. That listener sets the seek bar's maximum and the mm:ss duration text.
		MediaPlayer mp = new MediaPlayer();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("clip"), new ShadowMediaPlayer.MediaInfo(12000, 0));
		mp.setDataSource("clip");
		mp.prepare();
		shadowOf(video).getOnPreparedListener().onPrepared(mp);
		assertEquals(12000, activity.seekBar.getMax());
		assertEquals("00:12", activity.durationText.getText().toString());

		// Next moves from index 1 to index 0, the newer clip, whose first record is at T0 +
		// 3600000.
		activity.findViewById(CarooViewIds.next).performClick();
		idle();
		assertEquals(0, activity.playIndex);
		assertEquals(newer.getAbsolutePath(), shadowOf(video).getVideoPath());
		new PlaybackProgressTask(activity).run();
		idle();
		assertEquals(DateFormatter.format(TimeFormat.LOCAL_DATE_TIME, T0 + 3600000),
				activity.timeDateText.getText().toString());
	}

	@Test
	public void theRecordAtAPositionIsTheLastOneThatBeganByThen() throws Exception {
		VideoPlayActivity activity = play(1);
		// Records begin at 0, 1000 and 2000 ms. A negative position or 999 still gives the first,
		// 1500 gives the second, and anything from 2000 on gives the third.
		assertEquals(60, activity.getRecordAt(-5).speed.speed, 0);
		assertEquals(60, activity.getRecordAt(999).speed.speed, 0);
		assertEquals(70, activity.getRecordAt(1500).speed.speed, 0);
		assertEquals(80, activity.getRecordAt(60000).speed.speed, 0);
		assertEquals(80, activity.getLastRecord().speed.speed, 0);
	}

	@Test
	public void aClipWithAnEmptyMetaFileHasNoLastRecord() throws Exception {
		// Empties older's .meta before the player opens it, so no record is read.
		new FileWriter(BlackboxStorage.getMetaFile(context, older)).close();
		assertNull(play(1).getLastRecord());
	}

	@Test
	public void archiveCopiesTheClipWithItsFilesIntoTheArchive() throws Exception {
		VideoPlayActivity activity = play(1);
		// Confirming the archive dialog starts a copy thread. The test joins it for up to 5 s and
		// then idles again so the posted completion runs.
		assertTrue(shadowOf(activity).clickMenuItem(CarooViewIds.menu_archive));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		activity.copyTask.join(5000);
		idle();
		// The copy lands in the directory getTempDir returns, with the video bytes and the .meta
		// file under their own names. The activity's intent then carries archived = true.
		File archive = BlackboxStorage.getTempDir(context);
		assertEquals("video " + older.getName().replace(".mp4", ""),
				new String(Files.readAllBytes(new File(archive, older.getName()).toPath())));
		assertTrue(new File(archive, BlackboxStorage.getMetaFile(context, older).getName()).exists());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(activity.getIntent().getBooleanExtra("archived", false));
	}

	@Test
	public void deleteRemovesTheClipWithItsFilesAndTheListDropsIt() throws Exception {
		// A day list built directly for older's directory; tapping row 1 opens the player for a
		// result, and that captured intent is reused for play.
		Intent dayIntent = new Intent(context, VideoListActivity.class).putExtra("dir", older.getParentFile());
		VideoListActivity day = Robolectric.buildActivity(VideoListActivity.class, dayIntent).setup().get();
		ListView clips = listOf(day, null);
		row(clips, 1).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(day).getNextStartedActivityForResult();

		VideoPlayActivity activity = play(opened.intent);
		assertTrue(shadowOf(activity).clickMenuItem(CarooViewIds.menu_delete));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertGoneWithItsFiles(older);
		// After the delete, the player finishes with RESULT_OK and deleted = true. Feeding that
		// result back to the list drops older, leaving only newer.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("deleted", false));

		shadowOf(day).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
		assertEquals(1, clips.getAdapter().getCount());
		assertEquals(newer.getName(), text(row(clips, 0), CarooViewIds.video_file_name));
	}

	@Test
	public void theListMenuDeletesTheCheckedClipsOnly() {
		Intent dayIntent = new Intent(context, VideoListActivity.class).putExtra("dir", older.getParentFile());
		VideoListActivity day = Robolectric.buildActivity(VideoListActivity.class, dayIntent).setup().get();
		ListView clips = listOf(day, null);
		// Select all checks every row. After unselecting all, only row 1 (older) is checked, so
		// the delete removes older and keeps newer.
		assertTrue(shadowOf(day).clickMenuItem(CarooViewIds.menu_select_all));
		assertTrue(((CheckBox) row(clips, 0).findViewById(CarooViewIds.video_checkbox)).isChecked());
		assertTrue(shadowOf(day).clickMenuItem(CarooViewIds.menu_unselect_all));
		((CheckBox) row(clips, 1).findViewById(CarooViewIds.video_checkbox)).setChecked(true);
		assertTrue(shadowOf(day).clickMenuItem(CarooViewIds.menu_delete));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertGoneWithItsFiles(older);
		assertTrue(newer.exists());
		assertEquals(1, clips.getAdapter().getCount());
	}
}
