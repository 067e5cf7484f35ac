/*
 * Starts FloatingButtonService and MetadataService under Robolectric and checks what each
 * produces. The button test finds the service's view among the shadow window manager's views and
 * taps it with a down and an up at its screen position. It then presses again and destroys the
 * service, checking that the view is removed. The metadata test feeds the service a
 * recording-start event for a video file, starts its collector and polls until the matching meta
 * file has content.
 */
package com.torvivio.app.caroo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.torvivio.app.caroo.options.BlackboxStorage;
import com.torvivio.lib.blackbox.BlackboxEvent;
import com.torvivio.lib.blackbox.BlackboxFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;

/** The floating button and the metadata writer, each started as Android does. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void floatingButtonTapOpensTheDrivingScreen() {
		FloatingButtonService service = Robolectric.setupService(FloatingButtonService.class);
		WindowManager windows = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
		// The view is already in the window manager once the service is set up, before show is
		// called.
		assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().contains(service.imageView));
		service.show();
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		service.imageView.getLocationOnScreen(at);
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Both events share one time and fall 2 px inside the view's top-left corner, so
			// together they form a tap.
			service.imageView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + 2, at[1] + 2, 0));
		}
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("com.torvivio.app.caroo.intent.ACTION_LAUNCH_DRIVING", started.getAction());

		// a press still held when the service ends: the button leaves the screen with it
		View button = service.imageView;
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 2, at[1] + 2, 0));
		service.onDestroy();
		// Two seconds of looper time let any removal posted after onDestroy run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().contains(button));
	}

	@Test
	public void metadataGoesIntoAMetaFileBesideTheRecordersVideo() throws Exception {
		MetadataService service = Robolectric.buildService(MetadataService.class).create().get();
		File video = new File(app.getFilesDir(), "normal.mp4");
		// The recording's start time is set one second in the past.
		BlackboxFile file = new BlackboxFile(System.currentTimeMillis() - 1000, video);
		service.onEvent(null, BlackboxEvent.ON_NORMAL_FILE_WRITE_START, file);
		service.startMetadataCollector();
		File meta = BlackboxStorage.getMetaFile(app, video);
		long end = System.currentTimeMillis() + 5000;
		// Wall-clock poll of up to 5 s; each round idles the main looper so that work the
		// collector posts there also runs.
		while (System.currentTimeMillis() < end && meta.length() == 0) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// The stop event and onDestroy end collection before the assertion, so the file is checked
		// only once the service is done.
		service.onEvent(null, BlackboxEvent.ON_NORMAL_FILE_WRITE_STOP, file);
		service.onDestroy();
		assertTrue("a snapshot line", meta.length() > 0);
	}
}
