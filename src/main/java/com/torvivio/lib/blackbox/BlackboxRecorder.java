/*
 * Drives a blackbox recording session as a Handler state machine. The public calls start, stop,
 * triggerEvent and release only post message codes 1, 2, 4 and 3, and handleMessage runs them on
 * the looper thread according to the current state (IDLE, RUNNING or ERROR). setConfig must come
 * before start, since it resolves the profile that fixes size, preview format, frame rate, bit
 * rate and camera id. Starting checks free space, builds a FileNamer, has the subclass prepare and
 * start its output, and arms the sensor monitor. The file start and stop callbacks then fan out to
 * the storage listeners.
 */
package com.torvivio.lib.blackbox;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.torvivio.lib.blackbox.camera2.CameraHolder;
import com.torvivio.lib.blackbox.camera2.CameraUtils;
import com.torvivio.lib.blackbox.log.FileLogger;
import com.torvivio.lib.blackbox.mediacodec.MediaCodecRecorder;
import com.torvivio.lib.blackbox.mediarecorder.RecordingSession;
import com.torvivio.lib.blackbox.storage.StorageCleaner;
import com.torvivio.lib.blackbox.storage.StorageListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Base class of blackbox recorder
 */
public abstract class BlackboxRecorder extends Handler implements StorageListener, SensorListener {

	protected static final String TAG = BlackboxRecorder.class.getSimpleName();

	protected CameraHolder cameraSource;
	protected Camera camera;
	protected SurfaceHolder surfaceHolder;

	private final int retryLimit = 3;

	protected final BlackboxConfig config;
	protected FileNamer fileNamer;

	/**
	 * Each listener list is its own lock: add, remove and every dispatch loop synchronize on it,
	 * and callbacks run while it is held. A callback therefore must not add to or remove from the
	 * list it is being called from.
	 */
	protected final ArrayList<BlackboxStateListener> recordingStateListeners;
	protected final ArrayList<BlackboxEventListener> storageListeners;
	protected final ArrayList<BlackboxEngineListener> errorListeners;
	protected final ArrayList<BlackboxEventListener> storageInfoListeners;

	protected StorageCleaner freeSpaceChecker;

	/**
	 * These are defaults until setConfig replaces them from the matched BlackboxProfile.
	 */
	protected int width = 640;
	protected int height = 480;
	protected int previewFormat = ImageFormat.NV21;

	protected int eventWidth = 640;
	protected int eventHeight = 480;

	protected int frameRate = 30;
	protected int bitRate = 1_000_000;

	protected int cameraId = -1;

	/**
	 * Gate for triggerEvent. It is cleared when an event is accepted and set again only through
	 * setEventAllowed, which keeps it false unless the state is RUNNING.
	 */
	protected boolean eventAllowed = true;
	/**
	 * Holds a byte count: three times the estimated size of one normal file. setConfig computes it
	 * and handleStart hands it to the storage cleaner; it stays 0 if setConfig was never called.
	 */
	private long startTime = 0;

	/**
	 * Read and written only under the instance lock through getState and setState, because
	 * isRecording and triggerEvent run off the looper thread.
	 */
	private RecorderState state = RecorderState.IDLE;
	private SensorMonitor watchdog;

	protected final Context context;

	public BlackboxRecorder(Context context, Looper looper) {
		super(looper);

		ProfileManager.getInstance(context);
		Log.i("profile", getBlackboxInfo(context));

		config = new BlackboxConfig();
		recordingStateListeners = new ArrayList<>();
		storageListeners = new ArrayList<>();
		storageInfoListeners = new ArrayList<>();
		errorListeners = new ArrayList<>();
		// The recorder listens to the sensor monitor, so impacts come back through onImpact. It
		// also listens to the storage cleaner, which is where onStorageFull and onFilesDeleted
		// come from.
		watchdog = new SensorMonitor(context);
		watchdog.setEventListener(this);

		freeSpaceChecker = new StorageCleaner();
		freeSpaceChecker.addListener(this);

		this.context = context;

	}

	public void setCameraSource(CameraHolder cameraSource) {
		// Caches the holder's camera; the holder must be non-null.
		this.cameraSource = cameraSource;
		this.camera = this.cameraSource.camera;
	}

	public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
		this.surfaceHolder = surfaceHolder;
	}

	public BlackboxConfig getConfig() {
		// Returns a fresh BlackboxConfig filled by copyFrom, so reassigning its fields leaves the
		// recorder's own config untouched.
		return config.copy();
	}

	public void setConfig(BlackboxConfig config) {
		Log.d(TAG, "[+] setConfig");

		// Copies field values into the existing config object instead of replacing it. The profile
		// is then looked up by recorder type (taken from the concrete subclass), resolution key
		// and quality, and a missing match throws.
		this.config.copyFrom(config);
		BlackboxProfile profile = BlackboxProfile.find(getRecorderType(), this.config.resolution.getKey(), this.config.quality);
		if(profile == null) {
			throw new IllegalStateException("blackbox profile is null");
		}

		this.width = profile.width;
		this.height = profile.height;
		this.previewFormat = profile.previewFormat;
		this.eventWidth = profile.eventWidth;
		this.eventHeight = profile.eventHeight;
		this.frameRate = profile.frameRate;
		this.bitRate = profile.bitRate;
		this.cameraId = profile.cameraId;

		Log.i(TAG, profile.toString());
		// Worked example: with a 1,000,000 bit/s profile and the default 180,000 ms normal
		// duration, estimateFileSize gives 125,000 × 180 = 22,500,000 bytes, so startTime becomes
		// 67,500,000.
		startTime = 3 * estimateFileSize(this.bitRate, this.config.normalFileDuration);

		Log.w(TAG, "[-] setConfig");
	}

	private long estimateFileSize(int bitRate, long duration) {
		// Both terms are divided as integers before multiplying, giving bytes per second times
		// whole seconds, so 1,500 ms counts as 1 second. The int times long product is computed as
		// long.
		return (bitRate / 8) * (duration / 1000);
	}

	public boolean isRecording() {
		return getState() == RecorderState.RUNNING;
	}

	public void start() {
		// Only the surface is checked here; all other work, and any start failure, happens on the
		// looper and is reported to the error listeners.
		if (surfaceHolder == null)
			throw new IllegalStateException();

		sendEmptyMessage(1);
	}

	public void stop() {
		sendEmptyMessage(2);
	}

	public void triggerEvent(BlackboxEventType event) {
		// Allows one event at a time: the flag is cleared here and reopened only by
		// onEventFileWriteStop or a new start. The type travels as its enum name in msg.obj.
		if (!isEventAllowed())
			return;

		setEventAllowed(false);
		sendMessage(obtainMessage(4,  0, 0, event.name()));
	}

	public void release() {
		sendEmptyMessage(3);
	}

	public void addRecordingStateListener(BlackboxStateListener listener) {
		synchronized(recordingStateListeners) {
			recordingStateListeners.add(listener);
		}
	}

	/**
	 * Loops until every occurrence is gone, since add accepts duplicates; the other remove methods
	 * work the same way.
	 */
	public void removeRecordingStateListener(BlackboxStateListener listener) {
		synchronized(recordingStateListeners) {
			while(recordingStateListeners.remove(listener));
		}
	}
	
	public void addStorageListener(BlackboxEventListener listener) {
		synchronized(storageListeners) {
			storageListeners.add(listener);
		}
	}

	public void removeStorageListener(BlackboxEventListener listener) {
		synchronized(storageListeners) {
			while(storageListeners.remove(listener));
		}
	}

	public void addErrorListener(BlackboxEngineListener listener) {
		synchronized(errorListeners) {
			errorListeners.add(listener);
		}
	}

	public void removeErrorListener(BlackboxEngineListener listener) {
		synchronized(errorListeners) {
			while(errorListeners.remove(listener));
		}
	}
	
	@Override
	public void onStorageFull() {
		synchronized(storageListeners) {
			Iterator<BlackboxEventListener> iter = storageListeners.iterator();
			while(iter.hasNext()) {
				iter.next().onEvent(this, BlackboxEvent.ON_MAX_STORAGE_SIZE_REACHED, 0);
			}
		}
	}

	@Override
	public void onFilesDeleted() {
		synchronized(storageListeners) {
			Iterator<BlackboxEventListener> iter = storageListeners.iterator();
			while (iter.hasNext()) {
				iter.next().onEvent(this, BlackboxEvent.ON_NORMAL_FILE_DELETED, 0);
			}
		}
	}

	/**
	 * force and max are not used; the impact goes through triggerEvent, so impacts arriving while
	 * an event is pending are dropped.
	 */
	@Override
	public void onImpact(float force, float max) {
		// auto record event using sensor
		triggerEvent(BlackboxEventType.SENSOR);
	}

	@Override
	public void handleMessage(Message msg) {

		// A state without a case, such as PREPARED, drops the message. PREPARED is set only inside
		// handleStart on this same thread, which moves on to RUNNING or ERROR before the next
		// message runs.
		switch(getState()) {
			case IDLE:
				handleIdle(msg);
				break;

			case RUNNING:
				handleRunning(msg);
				break;

			case ERROR:
				handleError(msg);
				break;
		}
	}

	protected void onNormalFileWriteStart(File file, long timestamp) {
		synchronized(storageListeners) {
			BlackboxFile bbFile = new BlackboxFile(timestamp, file);
			Iterator<BlackboxEventListener> iter = storageListeners.iterator();
			while(iter.hasNext()) {
				iter.next().onEvent(this, BlackboxEvent.ON_NORMAL_FILE_WRITE_START, bbFile);
			}
		}
	}

	protected void onNormalFileWriteStop(File file, long timestamp) {
		// The cleaner's minimum-free-space pass runs before listeners hear that the normal file
		// stopped.
		freeSpaceChecker.ensureMinimumFreeSpace();

		synchronized(storageListeners) {
			BlackboxFile bbFile = new BlackboxFile(timestamp, file);
			Iterator<BlackboxEventListener> iter = storageListeners.iterator();
			while(iter.hasNext()) {
				iter.next().onEvent(this, BlackboxEvent.ON_NORMAL_FILE_WRITE_STOP, bbFile);
			}
		}
	}

	protected void onEventFileWriteStart(File file, long timestamp) {
		synchronized(storageListeners) {
			BlackboxFile bbFile = new BlackboxFile(timestamp, file);
			Iterator<BlackboxEventListener> iter = storageListeners.iterator();
			while(iter.hasNext()) {
				iter.next().onEvent(this, BlackboxEvent.ON_EVENT_FILE_WRITE_START, bbFile);
			}
		}
	}

	public void onEventFileWriteStop(File file, long timestamp) {
		// Event files run checkFreeSpace instead. Closing one reopens triggerEvent, but only while
		// the state is still RUNNING.
		freeSpaceChecker.checkFreeSpace();

		synchronized(storageListeners) {
			BlackboxFile bbFile = new BlackboxFile(timestamp, file);
			Iterator<BlackboxEventListener> iter = storageListeners.iterator();
			while(iter.hasNext())
				iter.next().onEvent(this, BlackboxEvent.ON_EVENT_FILE_WRITE_STOP, bbFile);
		}

		setEventAllowed(true);
	}

	protected void notifyError(BlackboxError error, Throwable e) {
		// Entering ERROR first means only stop and release are accepted afterwards, so start works
		// again only after stop returns to IDLE.
		setState(RecorderState.ERROR);

		if (config.debugEnabled) {
			StringBuilder sbLog = new StringBuilder(error.toString());
			if(e != null) {
				sbLog.append(" : " + e.getMessage());
			}
			FileLogger.write(sbLog.toString());
		}

		synchronized(errorListeners) {
			Iterator<BlackboxEngineListener> iter = errorListeners.iterator();
			while(iter.hasNext())
				iter.next().onError(this, error);
		}
	}

	/**
	 * In IDLE, only start (1) and release (3) are accepted; any other code is logged by
	 * handleInvalidState and dropped.
	 */
	private void handleIdle(Message msg) {

		switch(msg.what) {
			// start
			case 1:
				handleStart(msg);
				break;

			// release
			case 3:
				handleQuit(msg);
				break;

			default:
				handleInvalidState(msg);
				break;
		}
	}

	/**
	 * RUNNING accepts stop, release and event, so a second start is rejected here.
	 */
	private void handleRunning(Message msg) {

		switch(msg.what) {
			// stop
			case 2:
				handleStop(msg);
				break;

			// release
			case 3:
				handleQuit(msg);
				break;

			// event
			case 4:
				handleEvent(msg);
				break;

			default:
				handleInvalidState(msg);
				break;
		}
	}

	/**
	 * ERROR accepts only stop or release, so recovery means stop and then start.
	 */
	private void handleError(Message msg) {

		switch(msg.what) {
			// stop
			case 2:
				handleStop(msg);
				break;

			// release
			case 3:
				handleQuit(msg);
				break;

			default:
				handleInvalidState(msg);
				break;
		}
	}

	private void handleStart(Message msg) {

		if(config.debugEnabled) {
			FileLogger.open(config.logTag);

			StringBuilder sbLog = new StringBuilder(getBlackboxInfo(context));

			if (CodecType.MEDIA_CODEC == getRecorderType()) {
				sbLog.append("\ncontinous recording mode");
			} else {
				sbLog.append("\nfile recording mode");
			}

			sbLog.append("\n" + String.format("%s", config.toString()));
			sbLog.append("\n" + String.format("%dx%d-%d/%dx%d-%d-%d-%d",
					width, height, previewFormat,
					eventWidth, eventHeight, frameRate, bitRate, cameraId));

			FileLogger.write(sbLog.toString());
		}

		try {
			// The cleaner gets its own config copy and the startTime byte figure before the first
			// free-space check. A failed check returns before any output is prepared and leaves
			// the recorder in ERROR.
			freeSpaceChecker.setup(config.copy(), startTime);

			if (!freeSpaceChecker.ensureMinimumFreeSpace()) {
				FileLogger.write("[handleStart] Min & Max FreeSpace Check Result is False: DO NOT START!");
				notifyError(BlackboxError.START_ERROR, new IllegalStateException("Min & Max FreeSpace Check Result is False"));
				return;
			}

			// FileNamer is given the event width and height, not the normal ones.
			fileNamer = new FileNamer(freeSpaceChecker, config.copy(), eventWidth, eventHeight);

			// prepare reconfigures the camera and sets PREPARED; startOutput must follow it.
			prepare();
			startOutput();

			if (config.sensor != BlackboxSensorMode.OFF) {
				watchdog.setSensitivity(config.sensor);
				watchdog.startListening();
			}

			// RUNNING has to be set before setEventAllowed(true), because that method only opens
			// the gate in RUNNING.
			setState(RecorderState.RUNNING);
			setEventAllowed(true);

			synchronized(recordingStateListeners) {
				Iterator<BlackboxStateListener> iter = recordingStateListeners.iterator();
				while(iter.hasNext())
					iter.next().onStarted(this);
			}

		} catch(Exception e) {
			// Any exception from setup onward stops the sensor monitor, whether it was started or
			// not, and then moves to ERROR.
			watchdog.stopListening();
			notifyError(BlackboxError.START_ERROR, e);
		}

	}

	private CodecType getRecorderType() {
		CodecType recorderType = null;
		// Returns null for any subclass that is neither MediaCodecRecorder nor RecordingSession.
		if(this instanceof MediaCodecRecorder) {
			recorderType = CodecType.MEDIA_CODEC;
		} else if(this instanceof RecordingSession) {
			recorderType = CodecType.MEDIA_RECORDER;
		}
		return recorderType;
	}

	private void handleStop(Message msg) {
		if (config.sensor != BlackboxSensorMode.OFF)
			watchdog.stopListening();

		cleanupOutput();

		setState(RecorderState.IDLE);

		// cleanupOutput has already run and the state is IDLE. Exceptions from listeners are only
		// logged, so the file logger is still closed.
		try {
			synchronized(recordingStateListeners) {
				Iterator<BlackboxStateListener> iter = recordingStateListeners.iterator();
				while(iter.hasNext())
					iter.next().onStopped(this);
			}
		} catch(Exception e) {
			Log.w(TAG, e.getMessage(), e);
		}

		FileLogger.close();
	}

	private void handleEvent(Message msg) {
		// The current output stops before listeners hear ON_EVENT_DETECTED. A failure in either
		// step gives EVENT_ERROR and ERROR, and the event gate stays closed until a new start.
		try {
			// stop recording
			stopOutput();

			// Reverses the event.name() conversion done in triggerEvent.
			BlackboxEventType type = BlackboxEventType.valueOf((String) msg.obj);
			synchronized(storageListeners) {
				Iterator<BlackboxEventListener> iter = storageListeners.iterator();
				while(iter.hasNext())
					iter.next().onEvent(this, BlackboxEvent.ON_EVENT_DETECTED, type);
			}

		} catch(Exception e) {
			notifyError(BlackboxError.EVENT_ERROR, e);
		}

	}

	private void handleQuit(Message msg) {

		// From RUNNING or ERROR, quit runs handleStop first. releaseOutput always runs.
		if (getState() == RecorderState.RUNNING || getState() == RecorderState.ERROR)
			handleStop(null);

		releaseOutput();

		// Once the looper quits, no further messages are handled, so the recorder cannot be
		// restarted.
		getLooper().quit();
	}

	private void setState(RecorderState state) {
		synchronized(this) {
			this.state = state;
		}
	}

	private RecorderState getState() {
		synchronized(this) {
			return state;
		}
	}

	private synchronized boolean isEventAllowed() {
		return eventAllowed;
	}

	private synchronized void setEventAllowed(boolean allow) {
		// The flag can only become true while RUNNING; a true request in any other state stores
		// false.
		if (allow && (RecorderState.RUNNING == getState())) {
			eventAllowed = true;
		}
		else {
			eventAllowed = false;
		}
	}

	/**
     * Configure blackbox for recording.
     */
    private void prepare() throws IOException {
		// Without a camera holder, only the output is prepared.
		if(cameraSource != null) {
			// reconfigure camera
			CameraUtils.setPreviewSize(cameraSource, width, height);
			CameraUtils.setPreviewFormat(cameraSource, previewFormat);
		}

		prepareOutput();

		setState(RecorderState.PREPARED);
    }

	protected void handleInvalidState(Message msg) {
		Log.w(TAG, "Invalid state: " + getState().toString());
	}

	/**
     * Configure blackbox output.
     */
	protected abstract void prepareOutput() throws IOException;


	/**
     * Start blackbox output.
     */
	protected abstract void startOutput() throws IOException;

	/**
     * Stop blackbox output.
     */
	protected abstract void stopOutput();

	/**
     * Stop blackbox output.
     */
	protected abstract void cleanupOutput();

	/**
     * Release resources of output.
     */
	protected abstract void releaseOutput();
    
	public static String getBlackboxInfo(Context context) {
	    // This text is returned unchanged if ProfileManager cannot be obtained.
	    String info = "cannot create blackbox infomation!";
	    ProfileManager mgr;

	    try {
	        mgr = ProfileManager.getInstance(context);
        } catch (Exception e) {
            return info;
        }

	    // Each section is appended only when its source returned non-null.
	    StringBuilder sbInfo = new StringBuilder("[Blackbox Information]\n");
	    String camParam = mgr.getCameraParameters();
	    if(camParam != null) {
			sbInfo.append("* Profiles:\n");
            sbInfo.append(camParam + "\n");
        }
        String camProfile = mgr.getCamcorderProfiles();
        if(camProfile != null) {
			sbInfo.append("* Camera:\n");
            sbInfo.append(camProfile + "\n");
        }
        String bbProfile = mgr.getBlackboxProfiles();
        if(bbProfile != null) {
            sbInfo.append(bbProfile + "\n");
        }

		info = sbInfo.toString();
	    return info;
    }

}
