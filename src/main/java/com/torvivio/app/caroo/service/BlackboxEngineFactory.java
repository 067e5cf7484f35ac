/*
 * Builds the blackbox recorder that MainService runs. The engine type stored in AppPreferences
 * picks the recorder class, and a BlackboxConfig filled from the same preferences and from the
 * BlackboxStorage directories is attached before the recorder is returned. Settings are read only
 * at creation, so a recorder that already exists does not see later preference changes.
 */
package com.torvivio.app.caroo.service;

import android.content.Context;
import android.os.Looper;

import com.torvivio.app.caroo.options.BlackboxStorage;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.lib.blackbox.BlackboxConfig;
import com.torvivio.lib.blackbox.BlackboxRecorder;
import com.torvivio.lib.blackbox.CodecType;
import com.torvivio.lib.blackbox.mediacodec.MediaCodecRecorder;
import com.torvivio.lib.blackbox.mediarecorder.RecordingSession;

import java.security.InvalidParameterException;

public class BlackboxEngineFactory {

	/**
	 * Never returns null. Each supported type yields a new recorder, while the socket type or any
	 * other value throws InvalidParameterException, which reaches the caller unhandled.
	 */
	public static BlackboxRecorder createBlackboxEngine(Context context, Looper looper) {
		final CodecType type = AppPreferences.getInstance(context).getBlackboxEngineType();
		BlackboxRecorder engine = null;
		// A null type from preferences would make this enum switch throw NullPointerException
		// before any case is reached.
		switch (type) {
		case MEDIA_RECORDER:
			engine = new RecordingSession(context, looper);
			break;
		case MEDIA_RECORDER_SOCKET:
			throw new InvalidParameterException("not supported blackbox engine: " + type);
		case MEDIA_CODEC:
			engine = new MediaCodecRecorder(context, looper);
			break;
		default:
			throw new InvalidParameterException("unknown blackbox engine: " + type);
		}

		// The config is set before the recorder leaves this method, so callers always receive an
		// engine that already has its settings.
		engine.setConfig(createBlackboxConfig(context, engine));
		return engine;
	}

	/**
	 * Copies each stored setting into a fresh BlackboxConfig; the two storage directories come
	 * from BlackboxStorage rather than from preferences.
	 */
	private static BlackboxConfig createBlackboxConfig(Context context, BlackboxRecorder engine) {
		AppPreferences prefs = AppPreferences.getInstance(context);
		BlackboxConfig config = new BlackboxConfig();

		// 화질 설정
		config.resolution = prefs.getBlackboxVideoResolution();
		config.quality = prefs.getBlackboxVideoQuality();
		// 색감 보정
		config.correction = prefs.isBlackboxColorCorrect();
		// 오디오 설정
		config.hasAudio = prefs.isBlackboxAudioEnabled();
		// 이벤트 블랙박스 자동 삭제 설정
		config.deleteEventFiles = prefs.isBlackboxEventAutodelete();
		// 감지 감도 설정
		config.sensor = prefs.getBlackboxSensorLevel();
		// 최대 저장 크기
		config.maxStorageSize = prefs.getBlackboxMaxStorageSize();

		/************** 메타 데이터 디렉토리명, 파일 접두어, 확장자, 파일명 포맷 *********************/

		// 디렉토리명 및 포맷
		config.normalDateFormat = prefs.getBlackboxDirNameFormat();

		// 파일명 포맷
		config.eventDateFormat = prefs.getBlackboxVideoFileNameFormat();

		// 일반 블랙박스 디렉토리 및 접두어
		config.normalDir = BlackboxStorage.getNormalDir(context);
		config.normalFilePrefix = prefs.getBlackboxNormalFilePrefix();

		// 이벤트 블랙박스 디렉토리 및 접두어
		config.eventDir = BlackboxStorage.getEventDir(context);
		config.eventFilePrefix = prefs.getBlackboxEventFilePrefix();

		// 파일 확장자
		config.normalExtension = prefs.getBlackboxVideoFileExt();
		config.eventExtension = prefs.getBlackboxMetadataFileExt();

		// 녹화 간격
		config.normalFileDuration = prefs.getBlackboxNormalDuration(); // 일반
		config.eventFileDuration = prefs.getBlackboxEventDuration(); // 이벤트

		return config;
	}
}
