package com.torvivio.lib.blackbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.SurfaceView;

import com.torvivio.lib.blackbox.camera2.CameraHolder;
import com.torvivio.lib.blackbox.camera2.CameraUtils;
import com.torvivio.lib.blackbox.buffer.FrameMemory;
import com.torvivio.lib.blackbox.mediacodec.MediaCodecRecorder;
import com.torvivio.lib.blackbox.mediarecorder.RecordingSession;
import com.torvivio.lib.mp4.reader.Mp4Reader;
import com.torvivio.lib.mp4.writer.MP4WriterNdk;

import org.junit.Before;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The recorders as the app drives them: configured, given the camera and a preview surface,
 * started, sent events, stopped; the camera, accelerometer and encoder are the device's shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BlackboxDevice.DeviceEncoder.class)
public class BlackboxRecorderTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void forgetDevice() {
		BlackboxDevice.forgetProfiles();
	}

	private final Context context = RuntimeEnvironment.getApplication();
	private final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
	private final List<BlackboxFile> normalFiles = Collections.synchronizedList(new ArrayList<BlackboxFile>());
	private final List<BlackboxFile> eventFiles = Collections.synchronizedList(new ArrayList<BlackboxFile>());
	private BlackboxConfig config;

	@Before
	public void setUp() throws Exception {
		BlackboxDevice.setUp();
		File root = folder.newFolder("blackbox");
		config = new BlackboxConfig();
		config.normalDir = new File(root, "normal");
		config.eventDir = new File(root, "event");
		config.normalDir.mkdirs();
		config.eventDir.mkdirs();
		config.normalFileDuration = 10_000;
		config.eventFileDuration = 6_000;
		config.preEventDuration = 3_000;
		config.quality = Quality.SUPER_FINE;
	}

	private void listen(BlackboxRecorder recorder) {
		recorder.addRecordingStateListener(new BlackboxStateListener() {
			@Override
			public void onStarted(BlackboxRecorder r) {
				seen.add("started");
			}

			@Override
			public void onStopped(BlackboxRecorder r) {
				seen.add("stopped");
			}
		});
		recorder.addStorageListener(new BlackboxEventListener() {
			@Override
			public void onEvent(BlackboxRecorder r, BlackboxEvent event, Object arg) {
				seen.add(event + (arg instanceof BlackboxEventType ? " " + arg : ""));
				if (event == BlackboxEvent.ON_NORMAL_FILE_WRITE_START) {
					normalFiles.add((BlackboxFile) arg);
				} else if (event == BlackboxEvent.ON_EVENT_FILE_WRITE_STOP) {
					eventFiles.add((BlackboxFile) arg);
				}
			}
		});
		recorder.addErrorListener(new BlackboxEngineListener() {
			@Override
			public void onError(BlackboxRecorder r, BlackboxError error) {
				seen.add(error.name());
			}
		});
	}

	/** A session on the shadow camera and a preview surface, its events heard. */
	private RecordingSession session() throws Exception {
		RecordingSession session = new RecordingSession(context, Looper.getMainLooper());
		session.setConfig(config);
		session.setCameraSource(CameraUtils.openCamera());
		session.setSurfaceHolder(new SurfaceView(context).getHolder());
		listen(session);
		return session;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static long lastFrameTime(Mp4Reader reader) {
		int i = 0;
		while (reader.getSampleSize(i + 1) >= 0) {
			i++;
		}
		return reader.getSampleTimeMs(i);
	}

	/**
	 * 25 s of preview frames at 10 fps; a user event at 4 s and an impact at 12 s each give a 6 s
	 * clip. The 10 s normal files pass the storage limit at the second one, so the first goes with
	 * its .meta sibling.
	 */
	@Test
	public void mediaCodecRecorderWritesSegmentsEventClipsAndCleansStorage() throws Exception {
		long fileSize = 10 * 10 * BlackboxDevice.FRAME_SIZE; // 10 s at 10 fps
		long required = 3 * BlackboxDevice.BIT_RATE_480P / 8 * 10; // three files' worth, as setConfig estimates
		config.maxStorageSize = required + fileSize * 24 / 10; // passed after two normal files and two clips
		config.sensor = BlackboxSensorMode.NORMAL;
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowSensors.addSensor(accelerometer);

		MediaCodecRecorder recorder = new MediaCodecRecorder(context, Looper.getMainLooper());
		recorder.setConfig(config);
		CameraHolder camera = CameraUtils.openCamera();
		recorder.setCameraSource(camera);
		recorder.setSurfaceHolder(new SurfaceView(context).getHolder());
		listen(recorder);
		recorder.start();
		idle();
		assertTrue(recorder.isRecording());

		ShadowCamera shadowCamera = shadowOf(camera.camera);
		long start = System.currentTimeMillis();
		for (int i = 0; i < 250; i++) {
			List<byte[]> buffers = shadowCamera.getAddedCallbackBuffers();
			byte[] frame = buffers.get(buffers.size() - 1); // the buffer the camera fills next
			Arrays.fill(frame, (byte) (i % 100 + 1));
			shadowCamera.invokePreviewCallback(frame);
			if (i == 40) {
				recorder.triggerEvent(BlackboxEventType.USER);
			} else if (i == 10 || i == 120) {
				// at rest, then a 2.4 g jolt along x more than a second later
				float x = i == 10 ? 0 : 30;
				shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
						.setValues(new float[] { x, 0, 0 }).setTimestamp(i * 100_000_000L).build());
			}
			idle();
			Thread.sleep(Math.max(0, start + (i + 1) * 100 - System.currentTimeMillis()));
			if (i == 20) {
				File first = normalFiles.get(0).file;
				new File(first.getPath().replace(".mp4", ".meta")).createNewFile(); // as MetadataService writes
			}
		}
		recorder.stop();
		idle();
		assertFalse(recorder.isRecording());

		assertEquals("started", seen.get(0));
		assertEquals("stopped", seen.get(seen.size() - 1));
		assertTrue(seen.toString(), seen.containsAll(Arrays.asList("ON_NORMAL_FILE_WRITE_START", "ON_NORMAL_FILE_WRITE_STOP",
				"ON_EVENT_DETECTED USER", "ON_EVENT_DETECTED SENSOR", "ON_EVENT_FILE_WRITE_START", "ON_NORMAL_FILE_DELETED")));
		assertFalse(seen.toString(), seen.contains("ON_MAX_STORAGE_SIZE_REACHED"));

		assertEquals(2, eventFiles.size());
		for (BlackboxFile clip : eventFiles) {
			assertEquals(config.eventDir, clip.file.getParentFile());
			Mp4Reader reader = new Mp4Reader(clip.file.getPath());
			assertEquals(640, reader.getVideoWidth());
			long last = lastFrameTime(reader); // 6 s from the key frame before the event, give or take a frame
			assertTrue(String.valueOf(last), last >= 5_800 && last < 7_000);
			reader.close();
		}
		File oldest = normalFiles.get(0).file;
		assertFalse(oldest.exists());
		assertFalse(new File(oldest.getPath().replace(".mp4", ".meta")).exists());
		// the pending group of frames is not written at stop, and older files may be cleaned up
		File newest = normalFiles.stream().map(f -> f.file).filter(File::exists).reduce((a, b) -> b).get();
		assertTrue(newest.getParentFile().getParentFile().equals(config.normalDir));
		Mp4Reader reader = new Mp4Reader(newest.getPath());
		assertEquals(480, reader.getVideoHeight());
		assertEquals(BlackboxDevice.FRAME_SIZE, reader.getSampleSize(1));
		reader.close();
	}

	/** What the device's MediaRecorder would have written: H.264 at 10 fps, a key frame a second. */
	private static void writeSegment(File file, int frames) throws IOException {
		MP4WriterNdk writer = new MP4WriterNdk(file);
		writer.setVideoTrack(1);
		writer.setVideoSize(640, 480);
		writer.setVideoConfig(BlackboxDevice.SPS_PPS);
		writer.prepare();
		for (int i = 0; i < frames; i++) {
			byte[] frame = new byte[100 + i];
			Arrays.fill(frame, (byte) 0x10);
			frame[0] = frame[1] = frame[2] = 0;
			frame[3] = 1;
			int handle = FrameMemory.store(ByteBuffer.wrap(frame), 0, frame.length);
			writer.writeVideoFrame(i * 100, handle, frame.length, i % 10 == 0);
			FrameMemory.remove(handle);
		}
		writer.close();
	}

	/**
	 * An event ends the segment half an event later; the clip is then cut from the finished file.
	 * Robolectric's MediaRecorder writes no file: the first segment is written here, and for the
	 * second, unwritten one the event fails.
	 */
	@Test
	public void recordingSessionCutsEventClipsFromFinishedSegments() throws Exception {
		RecordingSession session = session();
		session.triggerEvent(BlackboxEventType.USER); // not recording yet: dropped, and start lets events in again
		session.start();
		idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		session.triggerEvent(BlackboxEventType.USER);
		idle();
		writeSegment(normalFiles.get(0).file, 90);
		Thread.sleep(1_000); // the next segment's name, from the wall clock, is a second on
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3_100));
		for (int wait = 0; wait < 50 && eventFiles.isEmpty(); wait++) {
			Thread.sleep(100);
		}
		assertEquals(2, normalFiles.size()); // the next segment has started

		Mp4Reader clip = new Mp4Reader(eventFiles.get(0).file.getPath());
		assertEquals(120, clip.getSampleSize(0)); // from the key frame at 2 s, the last before 8.9 - 6 s
		assertEquals(6_900, lastFrameTime(clip));
		clip.close();

		// taken once the clip's writer has let events in again
		for (int wait = 0; wait < 50 && !seen.contains("ON_EVENT_DETECTED SENSOR"); wait++) {
			session.triggerEvent(BlackboxEventType.SENSOR);
			idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3_100));
		assertTrue(seen.toString(), seen.contains("EVENT_ERROR"));
		assertFalse(session.isRecording()); // ERROR: only stop and release are taken
		session.stop();
		idle();
		assertEquals("stopped", seen.get(seen.size() - 1));
	}

	@Test
	public void aMediaRecorderErrorEndsTheSessionInARunningError() throws Exception {
		RecordingSession session = session();
		session.start();
		idle();
		MediaRecorder recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(session, "recorderWrapper"), "mediaRecorder");
		shadowOf(recorder).getErrorListener().onError(recorder, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
		assertTrue(seen.toString(), seen.contains("RUNNING_ERROR"));
		assertFalse(session.isRecording());
		session.stop();
		idle();
	}
}
