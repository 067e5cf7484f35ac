package com.torvivio.lib.blackbox;

import android.os.Environment;

import java.io.File;

/**
 * Blackbox configuration.
 * Blackbox components will refer to configuration information using this class.
 */
public class BlackboxConfig implements Cloneable {

	/** Default duration of normal recording */
	private final int defaultNormalFileDuration = 180_000; // 3 minutes
	/** Default duration of event recording */
	private final int defaultEventFileDuration = 20_000; // 20 seconds
	/** Default duration of pre-event recording */
	private final int defaultPreEventDuration = 10_000; // 10 seconds

	/** Default extension of normal file */
	private final String defaultNormalExtension = ".mp4";
	/** Default extension of event file */
	private final String defaultEventExtension = ".smi";

	/** Resolution profile */
	public ProfileSummary resolution = new ProfileSummary(640, 480, false);
	/** Quality profile */
	public Quality quality = Quality.FINE;

	/** Thumbnail data */
	public byte[] thumbnail;
	/** Orientation */
	public int orientation = 0;
	/** Set TRUE if correction is required */
	public boolean correction = false;

	/** Set TRUE if audio recording is required */
	public boolean hasAudio = false;

	/** Delete event files */
	public boolean deleteEventFiles = false;

	/** Event detection sensitivity */
	public BlackboxSensorMode sensor = BlackboxSensorMode.OFF;

	/** Maximum storage size */
	public long maxStorageSize = Long.MAX_VALUE;

	/** Date format of normal file */
	public String normalDateFormat = "yyyy-MM-dd";
	/** Date format of event file */
	public String eventDateFormat = "yyyyMMddHHmmss";

	/** Path to normal file */
	public File normalDir = defaultStorageDir();
	/** Normal file prefix */
	public String normalFilePrefix = "N-";

	/** Path to event file */
	public File eventDir = defaultStorageDir();
	/** Event file prefix */
	public String eventFilePrefix = "E-";

	/** Normal file extension */
	public String normalExtension = defaultNormalExtension;
	/** Event file extension */
	public String eventExtension = defaultEventExtension;

	/** Normal file duration */
	public int normalFileDuration = defaultNormalFileDuration;
	/** Event file duration */
	public int eventFileDuration = defaultEventFileDuration;
	/** Pre-event file duration */
	public int preEventDuration = defaultPreEventDuration;

	/** Set TRUE to enable debugging log */
	public boolean debugEnabled = false;
	/** Debugging log tag */
	public String logTag = null;

	/** Record type */
	public RecordType recordType = RecordType.RECORD_NORMAL_EVENT;

	/**
	 * Built through copyFrom rather than super.clone, so no CloneNotSupportedException can occur.
	 */
	@Override
	protected Object clone() {
		return copy();
	}
	
	protected BlackboxConfig copy() {
		BlackboxConfig config = new BlackboxConfig();
		config.copyFrom(this);
		return config;
	}

	/**
	 * Only the thumbnail array is duplicated. Resolution, directories and strings are shared with
	 * the source object.
	 */
	public void copyFrom(BlackboxConfig config) {
		this.resolution = config.resolution;
		this.quality = config.quality;
		// A null thumbnail in the source leaves this object's thumbnail unchanged rather than
		// clearing it.
		if (config.thumbnail != null) {
		    this.thumbnail = new byte[config.thumbnail.length];
		    this.thumbnail = config.thumbnail.clone();
		}
		this.orientation = config.orientation;
		this.correction = config.correction;
		this.hasAudio = config.hasAudio;
		this.sensor = config.sensor;
		this.maxStorageSize = config.maxStorageSize;

		this.normalDateFormat = config.normalDateFormat;
		this.eventDateFormat = config.eventDateFormat;

		this.normalDir = config.normalDir;
		this.normalFilePrefix = config.normalFilePrefix;
		this.eventDir = config.eventDir;
		this.eventFilePrefix = config.eventFilePrefix;

		this.normalExtension = config.normalExtension;
		this.eventExtension = config.eventExtension;

		this.normalFileDuration = config.normalFileDuration;
		this.eventFileDuration = config.eventFileDuration;
		this.preEventDuration = config.preEventDuration;

		this.debugEnabled = config.debugEnabled;
		this.logTag = config.logTag;

		this.recordType = config.recordType;
		this.deleteEventFiles = config.deleteEventFiles;
	}

	/**
	 * Normal and event files both default to this same directory under external storage.
	 */
	private File defaultStorageDir() {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		return new File(path, "torvivio/blackbox");
	}

	/**
	 * Date formats, prefixes, extensions, thumbnail and debug settings are not included in the
	 * text.
	 */
	@Override
	public String toString() {
		String prefix = "blackbox config :";

		String resolution_info = "\n\tresolution = "+resolution.toString();
		String quality_info = "\n\tquality = "+quality.toString();
		String orientation_info = "\n\torientation = "+orientation;
		String correction_info = "\n\tcorrection = "+correction;
		String hasAudio_info = "\n\thas audio = "+hasAudio;
		String sensor_info = "\n\tsensor  = "+sensor.toString();
		String maxStorageSize_info = "\n\tmax storage size = "+maxStorageSize;
		String normal_dir_info = "\n\tnormal dir = "+normalDir;
		String normal_dur_info = "\n\tnormal file duration = "+normalFileDuration;
		String event_dir_info = "\n\tevent dir = "+eventDir;
		String event_dur_info = "\n\tevent file duration = "+eventFileDuration;
		String record_type_info = "\n\trecord type = "+ recordType.toString();
		String event_file_delete_info = "\n\teventfile delete = "+ String.valueOf(deleteEventFiles);

		return prefix+resolution_info+quality_info+orientation_info+correction_info+hasAudio_info+sensor_info+maxStorageSize_info
				+normal_dir_info+normal_dur_info+event_dir_info+event_dur_info+record_type_info+event_file_delete_info;
	}
	
}
