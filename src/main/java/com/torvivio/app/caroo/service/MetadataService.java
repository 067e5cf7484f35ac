/*
 * Bound Service that turns location and OBD updates into metadata records and writes them
 * alongside blackbox video files. Updates go to a MetadataGenerator while it runs, and it reports
 * each Metadata back through onMetadata, which hands the record to a MetadataWriter running on its
 * own HandlerThread. Once setBlackboxEngine has registered this service, the recorder's storage
 * events arrive through onEvent and tell the writer when normal and event files start and stop.
 * Every update method is a no-op until startMetadataCollector runs and again after
 * stopMetadataCollector.
 */
package com.torvivio.app.caroo.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.HandlerThread;
import android.os.IBinder;

import com.torvivio.app.caroo.metadata.BlackboxListener;
import com.torvivio.app.caroo.metadata.Metadata;
import com.torvivio.app.caroo.metadata.MetadataGenerator;
import com.torvivio.app.caroo.metadata.MetadataWriter;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.lib.blackbox.BlackboxEvent;
import com.torvivio.lib.blackbox.BlackboxEventListener;
import com.torvivio.lib.blackbox.BlackboxFile;
import com.torvivio.lib.blackbox.BlackboxRecorder;
import com.torvivio.lib.obd2.data.ObdDataMap;

public class MetadataService extends Service implements BlackboxListener, BlackboxEventListener {
	private final static String	logTag	= MetadataService.class.getSimpleName();

	private MetadataGenerator	metadataCollector;
	private MetadataWriter		metadataWriter;
	private BlackboxRecorder	blackboxEngine;

	@Override
	public void onCreate() {
		super.onCreate();

		// The writer gets a dedicated looper. The event duration is read only once here, so a
		// later preference change reaches the writer only when the service is created again.
		HandlerThread thread = new HandlerThread("metadata_writer");
		thread.start();
		AppPreferences prefs = AppPreferences.getInstance(this);
		metadataWriter = new MetadataWriter(this, thread.getLooper(), prefs
				.getBlackboxEventDuration());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// 감속도, 이벤트, 주행 기록 수집기를 종료한다.
		stopMetadataCollector();

		// The collector is stopped first, then the writer is released and cleared; onMetadata and
		// the file handlers skip a null writer.
		if (metadataWriter != null) {
			metadataWriter.release();
			metadataWriter = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new MetadataServiceBinder(this);
	}

	// /////////////////////////////////////////////
	// 감속도, 이벤트, 주행 기록 수집기 관련 메서드
	// /////////////////////////////////////////////

	public void startMetadataCollector() {
		// Starting twice keeps the first collector. The service registers itself as a listener so
		// that each Metadata reaches the writer through onMetadata.
		if (metadataCollector == null) {
			metadataCollector = new MetadataGenerator(this);
			metadataCollector.addListener(this);
			metadataCollector.start();
		}
	}

	/**
	 * Removes the storage listener but keeps the recorder reference, so setBlackboxEngine must be
	 * called again to resume file tracking.
	 */
	public void stopMetadataCollector() {
		// 감속도, 이벤트, 주행 기록을 작성하는 수집기를 종료한다.
		if (metadataCollector != null) {
			metadataCollector.stop();
			metadataCollector.removeListener(this);
			metadataCollector = null;
		}

		// 블랙박스 스토리지 이벤트 리스너를 해제한다.
		if (blackboxEngine != null) {
			blackboxEngine.removeStorageListener(this);
		}
	}

	/**
	 * A null engine is ignored and the previous one is kept.
	 */
	public void setBlackboxEngine(BlackboxRecorder engine) {
		if (engine != null) {
			blackboxEngine = engine;
			blackboxEngine.addStorageListener(this);
		}
	}

	/**
	 * Listeners attach only to the current collector. After a stop and restart the collector is
	 * new, so listeners must be added again, and calls made before start are dropped.
	 */
	public void addMetadataListener(BlackboxListener listener) {
		if (metadataCollector != null) {
			metadataCollector.addListener(listener);
		}
	}

	public void removeMetadataListener(BlackboxListener listener) {
		if (metadataCollector != null) {
			metadataCollector.removeListener(listener);
		}
	}

	/**
	 * 위치 정보를 업데이트한다.
	 * 
	 * @param location
	 *            위치 정보
	 */
	public void updateLocation(Location location) {
		if (metadataCollector != null) {
			metadataCollector.onLocation(location);
		}
	}
	/**
	 * This is a no-op when no collector is running, as is setCollectorEnabled.
	 */
	public void setCollectorStopped(boolean stopped) {
		if (metadataCollector != null) {
			metadataCollector.setStopped(stopped);
		}
	}

	public void setCollectorEnabled(boolean enabled) {
		if (metadataCollector != null) {
			metadataCollector.setEnabled(enabled);
		}
	}
	/**
	 * OBD 정보를 업데이트 한다.
	 * 
	 * @param data
	 *            OBD 정보
	 */
	public void updateObdData(ObdDataMap data) {
		if (metadataCollector != null) {
			metadataCollector.onObdData(data);
		}
	}

	/**
	 * 주행 기록 누적치를 초기화함.
	 */
	public void flushMetadata() {
		// Delegates to the collector's reset; it is a no-op when no collector is running.
		if (metadataCollector != null) {
			metadataCollector.reset();
		}
	}

	// /////////////////////////////////////////////
	// 주행 기록 저장 관련 메서드
	// /////////////////////////////////////////////

	private void handleNormalFileWriteStart(BlackboxFile blackboxFile) {
		// Start events pass the file's timestamp and the file itself to the writer; stop events
		// pass only the timestamp.
		if (metadataWriter != null) {
			metadataWriter.startNormalFile(blackboxFile.timestamp, blackboxFile.file);
		}
	}

	private void handleNormalFileWriteStop(BlackboxFile blackboxFile) {
		if (metadataWriter != null) {
			metadataWriter.stopNormalFile(blackboxFile.timestamp);
		}
	}

	private void handleEventFileWriteStart(BlackboxFile blackboxFile) {
		if (metadataWriter != null) {
			metadataWriter.startEventFile(blackboxFile.timestamp, blackboxFile.file);
		}

	}

	private void handleEventFileWriteStop(BlackboxFile blackboxFile) {
		if (metadataWriter != null) {
			metadataWriter.stopEventFile(blackboxFile.timestamp);
		}
	}

	@Override
	public void onMetadata(Metadata metadata) {
		if (metadataWriter != null) {
			metadataWriter.write(metadata);
		}
	}

	@Override
	public void onEvent(BlackboxRecorder engine, BlackboxEvent event, Object arg) {
		// Only the four file-write events are handled, and for them arg is cast to BlackboxFile;
		// any other event is ignored.
		switch (event) {
		case ON_NORMAL_FILE_WRITE_START:
			handleNormalFileWriteStart((BlackboxFile) arg);
			break;
		case ON_NORMAL_FILE_WRITE_STOP:
			handleNormalFileWriteStop((BlackboxFile) arg);
			break;
		case ON_EVENT_FILE_WRITE_START:
			handleEventFileWriteStart((BlackboxFile) arg);
			break;
		case ON_EVENT_FILE_WRITE_STOP:
			handleEventFileWriteStop((BlackboxFile) arg);
			break;
		default:
			break;
		}
	}
}
