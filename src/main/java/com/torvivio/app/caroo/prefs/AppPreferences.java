/*
 * Loads preference key names and their default values from app resources into static fields, then
 * reads and writes typed settings through a single shared SharedPreferences instance and one
 * shared editor. The first getInstance call builds the only instance. Its constructor fills every
 * key and default, then runs a one-time migration pass that seeds missing values, reacts to an app
 * version change, picks an OBD device and rewrites the options snapshot. Getters read the stored
 * value or fall back to the resource default, converting strings to numbers, enums or parsed
 * objects. Setters put a value and commit it at once.
 */
package com.torvivio.app.caroo.prefs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.options.LauncherApps;
import com.torvivio.lib.blackbox.BlackboxSensorMode;
import com.torvivio.lib.blackbox.CodecType;
import com.torvivio.lib.blackbox.ProfileSummary;
import com.torvivio.lib.blackbox.Quality;
import com.torvivio.lib.device.DistanceUnit;
import com.torvivio.lib.device.StorageType;
import com.torvivio.lib.obd2.pid.FuelType;

/**
 * Singleton wrapper around the default SharedPreferences. Key and default fields are static but
 * are assigned in the instance's initDefaults, so any code that reads them before getInstance has
 * run sees null, false or 0 instead of resource values.
 */
public class AppPreferences {

	private final static String TAG = AppPreferences.class.getSimpleName();
	/**
	 * Set by the first getInstance call and never cleared, so the context of later calls is
	 * ignored.
	 */
	private static AppPreferences instance;

	/**
	 * Each key field holds the resource string that names a preference entry, and the matching
	 * default field holds the value a getter returns when that entry is absent. Both are written
	 * only in initDefaults.
	 */
	public static String keyWorkspaceName;

	public static String keyLocationGpsEnabled;
	/**
	 * Boolean and int defaults start as false and 0 until initDefaults overwrites them from
	 * resources.
	 */
	public static boolean defaultLocationGpsEnabled;
	public static String keyLocationGpsMinTime;
	public static int defaultLocationGpsMinTime;
	public static String keyLocationGpsMinDistance;
	public static int defaultLocationGpsMinDistance;
	public static String keyLocationGpsMinAccuracy;
	public static int defaultLocationGpsMinAccuracy;

	public static String keyLocationNetEnabled;
	public static boolean defaultLocationNetEnabled;
	public static String keyLocationNetMinTime;
	public static int defaultLocationNetMinTime;
	public static String keyLocationNetMinDistance;
	public static int defaultLocationNetMinDistance;
	public static String keyLocationNetMinAccuracy;
	public static int defaultLocationNetMinAccuracy;

	public static String keyBlackboxEnabled;
	public static boolean defaultBlackboxEnabled;
	public static String keyBlackboxEngineType;
	public static String defaultBlackboxEngineType;
	public static String keyBlackboxColorCorrect;
	public static boolean defaultBlackboxColorCorrect;
	public static String keyBlackboxNormalDirName;
	public static String defaultBlackboxNormalDirName;
	public static String keyBlackboxEventDirName;
	public static String defaultBlackboxEventDirName;
	public static String keyBlackboxArchiveDirName;
	public static String defaultBlackboxArchiveDirName;
	public static String keyBlackboxNormalDuration;
	public static String defaultBlackboxNormalDuration;
	public static String keyBlackboxEventDuration;
	public static String defaultBlackboxEventDuration;
	public static String keyBlackboxNormalFilePrefix;
	public static String defaultBlackboxNormalFilePrefix;
	public static String keyBlackboxEventFilePrefix;
	public static String defaultBlackboxEventFilePrefix;
	public static String keyBlackboxDirNameFormat;
	public static String defaultBlackboxDirNameFormat;
	public static String keyBlackboxVideoFileNameFormat;
	public static String defaultBlackboxVideoFileNameFormat;
	public static String keyBlackboxVideoFileExt;
	public static String defaultBlackboxVideoFileExt;
	public static String keyBlackboxMetadataFileExt;
	public static String defaultBlackboxMetadataFileExt;
	public static String keyBlackboxStorage;
	public static String defaultBlackboxStorage;
	public static String keyBlackboxMaxStorageSize;
	public static String defaultBlackboxMaxStorageSize;
	public static String keyBlackboxVideoResolution;
	public static String defaultBlackboxVideoResolution;
	public static String keyBlackboxVideoQuality;
	public static String defaultBlackboxVideoQuality;
	public static String keyBlackboxSensorLevel;
	public static String defaultBlackboxSensorLevel;
	public static String keyBlackboxAudioEnabled;
	public static boolean defaultBlackboxAudioEnabled;
	public static String keyBlackboxFocusMode;
	public static String defaultBlackboxFocusMode;
	public static String keyBlackboxExposureExtra;
	public static String defaultBlackboxExposureExtra;
	public static String keyBlackboxEventAutodelete;
	public static boolean defaultBlackboxEventAutodelete;
	public static String keyBlackboxOsdEnable;
	public static boolean defaultBlackboxOsdEnable;
	public static String keyBlackboxPreviewInvisibleOnLaunch;
	public static boolean defaultBlackboxPreviewInvisibleOnLaunch;

	public static String keyMycarEnabled;
	public static boolean defaultMycarEnabled;
	public static String keyMycarObdDevice;
	public static String defaultMycarObdDevice;
	public static String keyMycarFuelType;
	public static String defaultMycarFuelType;
	public static String keyMycarEngineDisplacement;
	public static String defaultMycarEngineDisplacement;
	public static String keyMycarOfficialFuelEconomy;
	public static String defaultMycarOfficialFuelEconomy;
	public static String keyMycarCylinderCount;
	public static String defaultMycarCylinderCount;
	public static String keyMycarMaxSpeed;
	public static String defaultMycarMaxSpeed;
	public static String keyMycarVolumetricEfficiency;
	public static String defaultMycarVolumetricEfficiency;

	public static String keyMycarObdSecureConnection;
	public static boolean defaultMycarObdSecureConnection;

	public static String keyGeneralReverseScreen;
	public static boolean defaultGeneralReverseScreen;

	public static String keyGeneralUnitDistance;
	public static String defaultGeneralUnitDistance;
	public static String keyGeneralUnitVolume;
	public static String defaultGeneralUnitVolume;
	public static String keyGeneralUnitFuelEconomy;
	public static String defaultGeneralUnitFuelEconomy;
	public static String keyGeneralUnitTemperature;
	public static String defaultGeneralUnitTemperature;
	public static String keyGeneralUnitWeight;
	public static String defaultGeneralUnitWeight;
	public static String keyGeneralAutoOnDrivingDetectScreen;
	public static String keyGeneralAutoOnDrivingDetect;
	public static boolean defaultGeneralAutoOnDrivingDetect;
	public static String keyGeneralAutoOnDrivingDetectPower;
	public static boolean defaultGeneralAutoOnDrivingDetectPower;
	public static String keyGeneralAutoOnDrivingDetectGps;
	public static boolean defaultGeneralAutoOnDrivingDetectGps;
	public static String keyGeneralAutoOnDrivingDetectObd;
	public static boolean defaultGeneralAutoOnDrivingDetectObd;
	public static String keyGeneralAutoOffDrivingDetectObd;
	public static boolean defaultGeneralAutoOffDrivingDetectObd;

	public static String keyGeneralAutoOnDrivingConnectedObd;
	public static boolean defaultGeneralAutoOnDrivingConnectedObd;

	public static String keyGeneralAutoOffDrivingDetect;
	public static String keyGeneralAutoOffDrivingDetectScreen;
	public static boolean defaultGeneralAutoOffDrivingDetect;
	public static String keyGeneralAutoOffDrivingDetectPower;
	public static boolean defaultGeneralAutoOffDrivingDetectPower;
	public static String keyGeneralAutoOffDrivingDetectEngine;
	public static boolean defaultGeneralAutoOffDrivingDetectEngine;

	public static String keyGeneralAutoRecording;
	public static boolean defaultGeneralAutoRecording;
	public static String keyGeneralAutoOnDialog;
	public static boolean defaultGeneralAutoOnDialog;
	public static String keyGeneralAutoOffDialog;
	public static boolean defaultGeneralAutoOffDialog;

	public static String keyGeneralQuickLaunchApp1;
	public static String defaultGeneralQuickLaunchApp1;
	public static String keyGeneralQuickLaunchApp2;
	public static String defaultGeneralQuickLaunchApp2;
	public static String keyGeneralOverSpeedWarningScreen;

	public static String keyGeneralOverSpeedWarning;
	public static boolean defaultGeneralOverSpeedWarning;
	public static String keyGeneralOverSpeed;
	public static String defaultGeneralOverSpeed;
	public static String keyGeneralFloatingButton;
	public static boolean defaultGeneralFloatingButton;
	public static String keyGeneralDefaultLanguage;
	public static boolean defaultGeneralDefaultLanguage;

	public static String keyGeneralScreenOn;
	public static boolean defaultGeneralScreenOn;

	public static String keyBlackboxAutoRecording;
	public static boolean defaultBlackboxAutoRecording;

	public static String keyGeneralLowPowerMode;
	public static String defaultGeneralLowPowerMode;
	public static String keyAppInfoVersion;
	public static String keyOptions;
	public static String keyEmergency;
	public static boolean defaultEmergency;
	public static String keyEmergencySms;
	public static String defaultEmergencySms;
	public static String keyEmergencySmsDestNum;
	public static String defaultEmergencySmsDestNum;
	public static String keyEmergencySmsMsg;
	public static String defaultEmergencySmsMsg;
	public static String keyEmergencyCall;
	public static String defaultEmergencyCall;
	public static String keyEmergencyCallDestNum;
	public static String defaultEmergencyCallDestNum;
	public static String keyEmergencyDefaultAction;
	public static String defaultEmergencyDefaultAction;
	public static String keyEmergencyYoutube;
	public static String defaultEmergencyYoutube;
	public static String keyEmergencyYoutubeId;
	public static String defaultEmergencyYoutubeId;
	public static String keyEmergencyYoutubePrivacy;
	public static String defaultEmergencyYoutubePrivacy;

	/**
	 * Backing store for every getter; reads see only values that have already been committed
	 * through the editor.
	 */
	private final SharedPreferences prefs;
	/**
	 * One editor serves all setters and the migration pass. Any put left pending is written by
	 * whichever commit comes next, including a commit made by an unrelated setter.
	 */
	private final SharedPreferences.Editor editor;

	/**
	 * Lazily creates the instance on the first call and returns that same object afterwards. The
	 * Context is used only on that first call, both for resources and for the preference store.
	 */
	public static AppPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new AppPreferences(context);
		}
		return instance;
	}

	/**
	 * Order matters here: the editor must exist before migration queues its puts, and keys must be
	 * loaded before migration can look up any entry.
	 */
	private AppPreferences(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		editor = prefs.edit();

		// Runs before migratePreferences, because the migration reads keyWorkspaceName,
		// keyAppInfoVersion, keyMycarObdDevice and others, which are still null until this call
		// fills them.
		initDefaults(context);
		migratePreferences(context);
	}

	/**
	 * Resolves every key and default from resource IDs. A numeric default whose text does not
	 * parse throws NumberFormatException here, which aborts construction, and getInstance then
	 * leaves instance null.
	 */
	private void initDefaults(Context context) {

		Resources resources = context.getResources();
		keyWorkspaceName = resources.getString(AppResourceIds.key_workspace_name);
		keyLocationGpsEnabled = resources.getString(AppResourceIds.key_location_gps_enabled);
		// parseBoolean and valueOf both give true only for the text "true" in any letter case. Any
		// other text, including an empty string, gives false.
		defaultLocationGpsEnabled = Boolean.parseBoolean(resources.getString(AppResourceIds.default_location_gps_enabled));
		keyLocationGpsMinTime = resources.getString(AppResourceIds.key_location_gps_min_time);
		// Integer.valueOf returns a boxed value that is unboxed into the int field; resource text
		// such as "abc" throws NumberFormatException.
		defaultLocationGpsMinTime = Integer.valueOf(resources.getString(AppResourceIds.default_location_gps_min_time));
		keyLocationGpsMinDistance = resources.getString(AppResourceIds.key_location_gps_min_distance);
		defaultLocationGpsMinDistance = Integer.valueOf(resources.getString(AppResourceIds.default_location_gps_min_distance));
		keyLocationGpsMinAccuracy = resources.getString(AppResourceIds.key_location_gps_min_accuracy);
		defaultLocationGpsMinAccuracy = Integer.valueOf(resources.getString(AppResourceIds.default_location_gps_min_accuracy));
		keyLocationNetEnabled = resources.getString(AppResourceIds.key_location_net_enabled);
		defaultLocationNetEnabled = Boolean.valueOf(resources.getString(AppResourceIds.default_location_net_enabled));
		keyLocationNetMinTime = resources.getString(AppResourceIds.key_location_net_min_time);
		defaultLocationNetMinTime = Integer.valueOf(resources.getString(AppResourceIds.default_location_net_min_time));
		keyLocationNetMinDistance = resources.getString(AppResourceIds.key_location_net_min_distance);
		defaultLocationNetMinDistance = Integer.valueOf(resources.getString(AppResourceIds.default_location_net_min_distance));
		keyLocationNetMinAccuracy = resources.getString(AppResourceIds.key_location_net_min_accuracy);
		defaultLocationNetMinAccuracy = Integer.valueOf(resources.getString(AppResourceIds.default_location_net_min_accuracy));
		keyBlackboxEnabled = resources.getString(AppResourceIds.key_blackbox_enabled);
		defaultBlackboxEnabled = Boolean.valueOf(resources.getString(AppResourceIds.default_blackbox_enabled));
		keyBlackboxEngineType = resources.getString(AppResourceIds.key_blackbox_engine_type);
		// Kept as text. getBlackboxEngineType converts it with CodecType.valueOf, so the resource
		// must spell a constant name exactly, with matching case.
		defaultBlackboxEngineType = resources.getString(AppResourceIds.default_blackbox_engine_type);
		keyBlackboxColorCorrect = resources.getString(AppResourceIds.key_blackbox_color_correct);
		defaultBlackboxColorCorrect = Boolean.valueOf(resources.getString(AppResourceIds.default_blackbox_color_correct));
		keyBlackboxNormalDirName = resources.getString(AppResourceIds.key_blackbox_normal_dir_name);
		defaultBlackboxNormalDirName = resources.getString(AppResourceIds.default_blackbox_normal_dir_name);
		keyBlackboxEventDirName = resources.getString(AppResourceIds.key_blackbox_event_dir_name);
		defaultBlackboxEventDirName = resources.getString(AppResourceIds.default_blackbox_event_dir_name);
		keyBlackboxArchiveDirName = resources.getString(AppResourceIds.key_blackbox_archive_dir_name);
		defaultBlackboxArchiveDirName = resources.getString(AppResourceIds.default_blackbox_archive_dir_name);
		keyBlackboxNormalDuration = resources.getString(AppResourceIds.key_blackbox_normal_duration);
		// Durations are held as strings and parsed to int on each read by
		// getBlackboxNormalDuration and getBlackboxEventDuration.
		defaultBlackboxNormalDuration = resources.getString(AppResourceIds.default_blackbox_normal_duration);
		keyBlackboxEventDuration = resources.getString(AppResourceIds.key_blackbox_event_duration);
		defaultBlackboxEventDuration = resources.getString(AppResourceIds.default_blackbox_event_duration);
		keyBlackboxNormalFilePrefix = resources.getString(AppResourceIds.key_blackbox_normal_file_prefix);
		defaultBlackboxNormalFilePrefix = resources.getString(AppResourceIds.default_blackbox_normal_file_prefix);
		keyBlackboxEventFilePrefix = resources.getString(AppResourceIds.key_blackbox_event_file_prefix);
		defaultBlackboxEventFilePrefix = resources.getString(AppResourceIds.default_blackbox_event_file_prefix);
		keyBlackboxDirNameFormat = resources.getString(AppResourceIds.key_blackbox_dir_name_format);
		defaultBlackboxDirNameFormat = resources.getString(AppResourceIds.default_blackbox_dir_name_format);
		keyBlackboxVideoFileNameFormat = resources.getString(AppResourceIds.key_blackbox_video_file_name_format);
		defaultBlackboxVideoFileNameFormat = resources.getString(AppResourceIds.default_blackbox_video_file_name_format);
		keyBlackboxVideoFileExt = resources.getString(AppResourceIds.key_blackbox_video_file_ext);
		defaultBlackboxVideoFileExt = resources.getString(AppResourceIds.default_blackbox_video_file_ext);
		keyBlackboxMetadataFileExt = resources.getString(AppResourceIds.key_blackbox_metadata_file_ext);
		defaultBlackboxMetadataFileExt = resources.getString(AppResourceIds.default_blackbox_metadata_file_ext);
		keyBlackboxStorage = resources.getString(AppResourceIds.key_blackbox_storage);
		defaultBlackboxStorage = resources.getString(AppResourceIds.default_blackbox_storage);
		keyBlackboxMaxStorageSize = resources.getString(AppResourceIds.key_blackbox_max_storage_size);
		// Held as text. getBlackboxMaxStorageSize parses it to long and treats "-1" as no limit.
		defaultBlackboxMaxStorageSize = resources.getString(AppResourceIds.default_blackbox_max_storage_size);
		keyBlackboxVideoResolution = resources.getString(AppResourceIds.key_blackbox_video_resolution);
		// Serialized form read by ProfileSummary.parse in getBlackboxVideoResolution.
		defaultBlackboxVideoResolution = resources.getString(AppResourceIds.default_blackbox_video_resolution);
		keyBlackboxVideoQuality = resources.getString(AppResourceIds.key_blackbox_video_quality);
		defaultBlackboxVideoQuality = resources.getString(AppResourceIds.default_blackbox_video_quality);
		keyBlackboxSensorLevel = resources.getString(AppResourceIds.key_blackbox_sensor_level);
		defaultBlackboxSensorLevel = resources.getString(AppResourceIds.default_blackbox_sensor_level);
		keyBlackboxAudioEnabled = resources.getString(AppResourceIds.key_blackbox_audio_enabled);
		defaultBlackboxAudioEnabled = Boolean.valueOf(resources.getString(AppResourceIds.default_blackbox_audio_enabled));
		keyBlackboxFocusMode = resources.getString(AppResourceIds.key_blackbox_focus_mode);
		defaultBlackboxFocusMode = resources.getString(AppResourceIds.default_blackbox_focus_mode);
		keyBlackboxExposureExtra = resources.getString(AppResourceIds.key_blackbox_exposure_extra);
		defaultBlackboxExposureExtra = resources.getString(AppResourceIds.default_blackbox_exposure_extra);
		keyBlackboxEventAutodelete = resources.getString(AppResourceIds.key_blackbox_event_autodelete);
		defaultBlackboxEventAutodelete = Boolean.valueOf(resources.getString(AppResourceIds.default_blackbox_event_autodelete));
		keyBlackboxOsdEnable = resources.getString(AppResourceIds.key_blackbox_osd_enable);
		defaultBlackboxOsdEnable = Boolean
				.valueOf(resources.getString(AppResourceIds.default_blackbox_osd_enable));
		keyBlackboxPreviewInvisibleOnLaunch = resources.getString(AppResourceIds.key_blackbox_preview_invisible_onlaunch);
		defaultBlackboxPreviewInvisibleOnLaunch = Boolean.valueOf(resources
				.getString(AppResourceIds.default_blackbox_preview_invisible_onlaunch));

		keyMycarEnabled = resources.getString(AppResourceIds.key_mycar_enabled);
		defaultMycarEnabled = Boolean.valueOf(resources.getString(AppResourceIds.default_mycar_enabled));
		keyMycarObdDevice = resources.getString(AppResourceIds.key_mycar_obd_device);
		// When the stored or default value is empty, migratePreferences tries to fill this entry
		// from the first bonded Bluetooth device.
		defaultMycarObdDevice = resources.getString(AppResourceIds.default_mycar_obd_device);
		keyMycarFuelType = resources.getString(AppResourceIds.key_mycar_fuel_type);
		defaultMycarFuelType = resources.getString(AppResourceIds.default_mycar_fuel_type);
		keyMycarEngineDisplacement = resources.getString(AppResourceIds.key_mycar_engine_displacement);
		defaultMycarEngineDisplacement = resources.getString(AppResourceIds.default_mycar_engine_displacement);
		keyMycarVolumetricEfficiency = resources.getString(AppResourceIds.key_mycar_volumetric_efficiency);
		defaultMycarVolumetricEfficiency = resources.getString(AppResourceIds.default_mycar_volumetric_efficiency);
		keyMycarCylinderCount = resources.getString(AppResourceIds.key_mycar_cylinder_count);
		defaultMycarCylinderCount = resources.getString(AppResourceIds.default_mycar_cylinder_count);
		keyMycarMaxSpeed = resources.getString(AppResourceIds.key_mycar_max_speed);
		defaultMycarMaxSpeed = resources.getString(AppResourceIds.default_mycar_max_speed);
		keyMycarOfficialFuelEconomy = resources.getString(AppResourceIds.key_mycar_official_fuel_economy);
		defaultMycarOfficialFuelEconomy = resources.getString(AppResourceIds.default_mycar_official_fuel_economy);
		keyMycarObdSecureConnection = resources.getString(AppResourceIds.key_mycar_obd_secure_connection);
		defaultMycarObdSecureConnection = Boolean.valueOf(resources.getString(AppResourceIds.default_mycar_obd_secure_connection));

		keyGeneralReverseScreen = resources.getString(AppResourceIds.key_general_reverse_screen);
		defaultGeneralReverseScreen = Boolean.valueOf(resources.getString(AppResourceIds.default_general_reverse_screen));
		keyGeneralUnitDistance = resources.getString(AppResourceIds.key_general_unit_distance);
		defaultGeneralUnitDistance = resources.getString(AppResourceIds.default_general_unit_distance);
		keyGeneralUnitVolume = resources.getString(AppResourceIds.key_general_unit_volume);
		defaultGeneralUnitVolume = resources.getString(AppResourceIds.default_general_unit_volume);
		keyGeneralUnitFuelEconomy = resources.getString(AppResourceIds.key_general_unit_fueleconomy);
		defaultGeneralUnitFuelEconomy = resources.getString(AppResourceIds.default_general_unit_fueleconomy);
		keyGeneralUnitTemperature = resources.getString(AppResourceIds.key_general_unit_temperature);
		defaultGeneralUnitTemperature = resources.getString(AppResourceIds.default_general_unit_temperature);
		keyGeneralUnitWeight = resources.getString(AppResourceIds.key_general_unit_weight);
		defaultGeneralUnitWeight = resources.getString(AppResourceIds.default_general_unit_weight);

		// Screen keys such as this one get no default field; they only name an entry and are never
		// read through a getter in this class.
		keyGeneralAutoOnDrivingDetectScreen = resources.getString(AppResourceIds.key_general_auto_on_driving_detect_screen);

		keyGeneralAutoOnDrivingDetect = resources.getString(AppResourceIds.key_general_auto_on_driving_detect);

		defaultGeneralAutoOnDrivingDetect = Boolean.valueOf(resources
				.getString(AppResourceIds.default_general_auto_on_driving_detect));

		keyGeneralAutoOnDrivingDetectPower = resources.getString(AppResourceIds.key_general_auto_on_driving_detect_power);

		defaultGeneralAutoOnDrivingDetectPower = Boolean.valueOf(resources
				.getString(AppResourceIds.default_general_auto_on_driving_detect_power));

		keyGeneralAutoOnDrivingDetectGps = resources.getString(AppResourceIds.key_general_auto_on_driving_detect_gps);

		defaultGeneralAutoOnDrivingDetectGps = Boolean.valueOf(resources
				.getString(AppResourceIds.default_general_auto_on_driving_detect_gps));

		keyGeneralAutoOnDrivingConnectedObd = resources.getString(AppResourceIds.key_general_auto_on_driving_connected_obd);

		defaultGeneralAutoOnDrivingConnectedObd = Boolean.valueOf(resources
				.getString(AppResourceIds.default_general_auto_on_driving_connected_obd));

		keyGeneralAutoOnDrivingDetectObd = resources.getString(AppResourceIds.key_general_auto_on_driving_detect_obd);

		defaultGeneralAutoOnDrivingDetectObd = Boolean.valueOf(resources
				.getString(AppResourceIds.default_general_auto_on_driving_detect_obd));

		keyGeneralAutoOffDrivingDetect = resources.getString(AppResourceIds.key_general_auto_off_driving_detect);
		keyGeneralAutoOffDrivingDetectScreen = resources.getString(AppResourceIds.key_general_auto_off_driving_detect_screen);

		defaultGeneralAutoOffDrivingDetect = Boolean.valueOf(resources
				.getString(AppResourceIds.default_general_auto_off_driving_detect));

		keyGeneralAutoOffDrivingDetectPower = resources.getString(AppResourceIds.key_general_auto_off_driving_detect_power);

		defaultGeneralAutoOffDrivingDetectPower = Boolean.valueOf(resources
				.getString(AppResourceIds.default_general_auto_off_driving_detect_power));

		keyGeneralAutoOffDrivingDetectObd = resources.getString(AppResourceIds.key_general_auto_off_driving_detect_obd);

		defaultGeneralAutoOffDrivingDetectObd = Boolean.valueOf(resources
				.getString(AppResourceIds.default_general_auto_off_driving_detect_obd));

		keyGeneralAutoOffDrivingDetectEngine = resources.getString(AppResourceIds.key_general_auto_off_driving_detect_engine);

		defaultGeneralAutoOffDrivingDetectEngine = Boolean.valueOf(resources
				.getString(AppResourceIds.default_general_auto_off_driving_detect_engine));

		keyGeneralAutoRecording = resources.getString(AppResourceIds.key_general_auto_recording);
		defaultGeneralAutoRecording = Boolean
				.valueOf(resources.getString(AppResourceIds.default_general_auto_recording));

		keyGeneralAutoOnDialog = resources.getString(AppResourceIds.key_general_auto_on_dialog);
		defaultGeneralAutoOnDialog = Boolean
				.valueOf(resources.getString(AppResourceIds.default_general_auto_on_dialog));

		keyGeneralAutoOffDialog = resources.getString(AppResourceIds.key_general_auto_off_dialog);
		defaultGeneralAutoOffDialog = Boolean
				.valueOf(resources.getString(AppResourceIds.default_general_auto_off_dialog));

		keyBlackboxAutoRecording = resources
				.getString(AppResourceIds.key_blackbox_auto_recording);
		defaultBlackboxAutoRecording = Boolean.valueOf(resources
				.getString(AppResourceIds.default_blackbox_auto_recording));

		keyGeneralQuickLaunchApp1 = resources.getString(AppResourceIds.key_general_quick_launch_app1);
		defaultGeneralQuickLaunchApp1 = resources.getString(AppResourceIds.default_general_quick_launch_app1);
		keyGeneralQuickLaunchApp2 = resources.getString(AppResourceIds.key_general_quick_launch_app2);
		defaultGeneralQuickLaunchApp2 = resources.getString(AppResourceIds.default_general_quick_launch_app2);

		// Key only, no default; the warning flag and the speed threshold below have their own
		// defaults.
		keyGeneralOverSpeedWarningScreen = resources.getString(AppResourceIds.key_general_over_speed_warning_screen);
		keyGeneralOverSpeedWarning = resources.getString(AppResourceIds.key_general_over_speed_warning);
		defaultGeneralOverSpeedWarning = Boolean.valueOf(resources
				.getString(AppResourceIds.default_general_over_speed_warning));
		keyGeneralOverSpeed = resources.getString(AppResourceIds.key_general_over_speed);
		defaultGeneralOverSpeed = resources.getString(AppResourceIds.default_general_over_speed);

		keyGeneralFloatingButton = resources.getString(AppResourceIds.key_general_floating_button);
		defaultGeneralFloatingButton = Boolean.valueOf(resources
				.getString(AppResourceIds.default_general_floating_button));
		keyGeneralDefaultLanguage = resources.getString(AppResourceIds.key_general_default_language);
		defaultGeneralDefaultLanguage = Boolean.valueOf(resources
				.getString(AppResourceIds.default_general_default_language));

		keyGeneralScreenOn = resources.getString(AppResourceIds.key_general_screenon);
		defaultGeneralScreenOn = Boolean.valueOf(resources.getString(AppResourceIds.default_general_screenon));
		// Holds the version name written by migratePreferences and compared against the running
		// version on the next construction.
		keyAppInfoVersion = resources.getString(AppResourceIds.key_appinfo_version);
		// Entry that stores the serialized StateSnapshot; migratePreferences rewrites it on every
		// construction.
		keyOptions = resources.getString(AppResourceIds.key_options);

		keyEmergency = resources.getString(AppResourceIds.key_emergency);
		defaultEmergency = Boolean.valueOf(resources.getString(AppResourceIds.default_emergency));

		keyEmergencySms = resources.getString(AppResourceIds.key_emergency_sms);
		defaultEmergencySms = resources.getString(AppResourceIds.default_emergency_sms);

		keyEmergencySmsDestNum = resources.getString(AppResourceIds.key_emergency_sms_destnum);
		defaultEmergencySmsDestNum = resources.getString(AppResourceIds.default_emergency_sms_destnum);

		keyEmergencySmsMsg = resources.getString(AppResourceIds.key_emergency_sms_msg);
		defaultEmergencySmsMsg = resources.getString(AppResourceIds.default_emergency_sms_msg);

		keyEmergencyCall = resources.getString(AppResourceIds.key_emergency_call);
		defaultEmergencyCall = resources.getString(AppResourceIds.default_emergency_call);

		keyEmergencyCallDestNum = resources.getString(AppResourceIds.key_emergency_call_destnum);
		defaultEmergencyCallDestNum = resources.getString(AppResourceIds.default_emergency_call_destnum);

		keyEmergencyDefaultAction = resources.getString(AppResourceIds.key_emergency_defaultaction);
		defaultEmergencyDefaultAction = resources.getString(AppResourceIds.default_emergency_defaultaction);

		keyEmergencyYoutube = resources.getString(AppResourceIds.key_emergency_youtube);
		defaultEmergencyYoutube = resources.getString(AppResourceIds.default_emergency_youtube);

		keyEmergencyYoutubeId = resources.getString(AppResourceIds.key_emergency_youtubeid);
		defaultEmergencyYoutubeId = resources.getString(AppResourceIds.default_emergency_youtubeid);

		keyEmergencyYoutubePrivacy = resources.getString(AppResourceIds.key_emergency_youtubeprivacy);
		defaultEmergencyYoutubePrivacy = resources.getString(AppResourceIds.default_emergency_youtubeprivacy);

		keyGeneralLowPowerMode = resources.getString(AppResourceIds.key_general_lowpower_mode);
		defaultGeneralLowPowerMode = resources.getString(AppResourceIds.default_general_lowpower_mode);
	}

	/**
	 * Queues its changes on the shared editor and commits them together at the end. The steps are:
	 * seed the workspace name, react to a version change, pick an OBD device if none is set, reset
	 * volumetric efficiency and rebuild the options snapshot. It runs on each construction, which
	 * means once per process through getInstance.
	 */
	private void migratePreferences(Context context) {
		// set default workspace name if do not have
		if (!prefs.contains(keyWorkspaceName)) {
			String workspace = context.getString(AppResourceIds.workspace);
			editor.putString(keyWorkspaceName, workspace);
		}
		// check Version
		String prevVersion = prefs.getString(keyAppInfoVersion, "");
		// prevVersion is "" on a first run or when no version was stored, so this branch runs and
		// the new version is recorded.
		String version = LauncherApps.getVersionName(context);
		// Any difference counts, including a downgrade; an equal version skips the whole block,
		// including the rating flag and the auto-recording migration.
		if (!version.equals(prevVersion)) {
			int prevMajor = 0;
			int prevMinor = 0;

			// Splitting on a literal dot: "2.1.5" gives ["2","1","5"], so prevMajor 2 and
			// prevMinor 1; "" gives [""], length 1, which leaves both at 0.
			String[] value = prevVersion.split("\\.");
			if (value.length >= 2) {
				try {
					// Major is assigned before minor is parsed. With "2.x" major becomes 2, minor
					// throws and stays 0, and the exception is only printed.
					prevMajor = Integer.valueOf(value[0]);
					prevMinor = Integer.valueOf(value[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			int major = 0;
			int minor = 0;
			// The current version is parsed the same way; a name without a dot leaves major and
			// minor at 0, which fails the version gate below.
			value = version.split("\\.");
			if (value.length >= 2) {
				try {
					major = Integer.valueOf(value[0]);
					minor = Integer.valueOf(value[1]);

					// Runs only when both parts parsed. On a first install prevMajor is 0, so any
					// current major other than 0 sets the rating flag; a minor-only update such as
					// 2.1 to 2.3 does not.
					if (major != prevMajor) {
						StatePreferences.getInstance(context).setShowRating(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			Log.i(TAG, "PrevVer:" + prevVersion + ", Ver:" + version);
			// Applies once when crossing to 2.2 or above. For example, prev "2.1.0" with current
			// "2.3.0" gives prevMajor 2, prevMinor 1 against major 2, minor 3, so both conditions
			// hold; prev "2.2.0" fails the inner check.
			if (major > 2 || (major == 2 && minor >= 2)) {
				if (prevMajor < 2 || (prevMajor == 2 && prevMinor < 2)) {
					// Reads the committed value of the auto-on driving detect flag, or its
					// resource default if it was never saved.
					if (isAutoOnDrivingDetect()) {
						// setAutoRecording commits at once, so this commit also writes anything
						// already queued on the shared editor, such as the workspace name.
						setAutoRecording(true);
						Log.e(TAG, "[v.2.2.0] setAutoRecording");
					}
				}
			}
			// Queued, not committed, until the final commit; if a later step throws, the old
			// version stays stored and this branch runs again next time.
			editor.putString(keyAppInfoVersion, version);
		}
		// pick the first bonded device as the OBD device when none is set
		if (TextUtils.isEmpty(prefs.getString(keyMycarObdDevice, defaultMycarObdDevice))) {
			// Without a Bluetooth adapter the entry is left empty, and the OBD getters then return
			// null.
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter != null) {
				// Takes only the first device that the bonded set yields; an empty set writes
				// nothing.
				for (BluetoothDevice device : adapter.getBondedDevices()) {
					// Stored as name@address. String.valueOf turns a null name into the text
					// "null", so the entry still has two fields for the getters to split.
					String device_id = new StringBuilder(String.valueOf(device.getName())).append('@')
							.append(device.getAddress()).toString();
					editor.putString(keyMycarObdDevice, device_id);
					break;
				}
			}
		}
		// Written on every construction, so any previously stored efficiency is replaced with 0.85
		// each time the instance is built.
		editor.putString(keyMycarVolumetricEfficiency, "0.85");

		// Rebuilt purely from resource defaults on every construction; nothing previously stored
		// under keyOptions is read or merged in.
		StateSnapshot old_snapshot = new StateSnapshot();
		old_snapshot.isPrimaryFlag = Boolean.valueOf(context
				.getString(AppResourceIds.default_option_evaluation));
		old_snapshot.label = context.getString(AppResourceIds.default_option_evaluation_expire_date);
		old_snapshot.isSecondaryFlag = Boolean.valueOf(context.getString(AppResourceIds.default_option_log));
		old_snapshot.isThirdFlag = Boolean.valueOf(context
				.getString(AppResourceIds.default_option_rating));
		old_snapshot.isFourthFlag = Boolean.valueOf(context
				.getString(AppResourceIds.default_option_credits));
		old_snapshot.isFifthFlag = Boolean.valueOf(context
				.getString(AppResourceIds.default_option_check_license));
		old_snapshot.isSixthFlag = Boolean.valueOf(context
				.getString(AppResourceIds.default_option_hd_recording));
		old_snapshot.isSeventhFlag = Boolean.valueOf(context
				.getString(AppResourceIds.default_option_reverse_screen));

		old_snapshot.isEighthFlag = Boolean.valueOf(context.getString(AppResourceIds.default_option_ad_pkv));
		old_snapshot.firstText = context.getString(AppResourceIds.default_option_ad_pkv_url);
		old_snapshot.secondText = context.getString(AppResourceIds.default_option_ad_pkv_320x100_id);
		old_snapshot.thirdText = context.getString(AppResourceIds.default_option_ad_pkv_560x120_id);
		old_snapshot.isNinthFlag = Boolean.valueOf(context.getString(AppResourceIds.default_option_ad_mob));
		old_snapshot.fourthText = context.getString(AppResourceIds.default_option_ad_mob_id);
		old_snapshot.isTenthFlag = Boolean
				.valueOf(context.getString(AppResourceIds.default_option_ad_mob_full));
		old_snapshot.isEleventhFlag = Boolean.valueOf(context
				.getString(AppResourceIds.default_option_ad_mob_auto_dismiss));
		// The timeout resource must be integer text; otherwise NumberFormatException aborts
		// construction before anything queued is committed.
		old_snapshot.intValue = Integer.valueOf(context
				.getString(AppResourceIds.default_option_ad_mob_dismiss_timeout));
		old_snapshot.isTwelfthFlag = Boolean.valueOf(context
				.getString(AppResourceIds.default_option_auto_on_driving_detect_obd));
		old_snapshot.isThirteenthFlag = Boolean.valueOf(context
				.getString(AppResourceIds.default_option_auto_off_driving_detect_engine));

		old_snapshot.fifthText = context.getString(AppResourceIds.default_option_sns_app);
		old_snapshot.sixthText = context.getString(AppResourceIds.default_option_sns_web);

		old_snapshot.isFourteenthFlag = Boolean.valueOf(context
				.getString(AppResourceIds.default_option_locationusage_confirm));
		old_snapshot.isFifteenthFlag = Boolean.valueOf(context
				.getString(AppResourceIds.default_option_ad_mob_show_ondriving));
		old_snapshot.isSixteenthFlag = Boolean.valueOf(context
				.getString(AppResourceIds.default_opion_show_screen_on));
		
		old_snapshot.isSeventeenthFlag = Boolean.valueOf(context
				.getString(AppResourceIds.default_option_show_default_lang));
		
		old_snapshot.isEighteenthFlag = Boolean.valueOf(context
				.getString(AppResourceIds.default_option_ad_mob_full_onfinish));
		
		old_snapshot.isExtraFlag = Boolean.valueOf(context
				.getString(AppResourceIds.default_option_support_androidwear));

		// save options...
		editor.putString(keyOptions, old_snapshot.serialize());

		// Single commit for every put queued in this method; commit writes synchronously and
		// returns whether the write succeeded, which is ignored here.
		editor.commit();
	}

	/**
	 * Falls back to null, but migratePreferences stores a workspace name whenever the key is
	 * missing, so after construction a value is normally present.
	 */
	public String getWorkspace() {
		return prefs.getString(keyWorkspaceName, null);
	}

	/**
	 * Returns "" until the first migration commit has recorded a version.
	 */
	public String getVersion() {
		return prefs.getString(keyAppInfoVersion, "");
	}

	/**
	 * These location values are read with getBoolean and getInt, so the stored entries must hold
	 * those types; an entry stored as a string makes the getter throw ClassCastException.
	 */
	public boolean isLocationGpsEnabled() {
		return prefs.getBoolean(keyLocationGpsEnabled, defaultLocationGpsEnabled);
	}

	public int getLocationGpsMinTime() {
		return prefs.getInt(keyLocationGpsMinTime, defaultLocationGpsMinTime);
	}

	public int getLocationGpsMinDistance() {
		return prefs.getInt(keyLocationGpsMinDistance, defaultLocationGpsMinDistance);
	}

	public int getLocationGpsMinAccuracy() {
		return prefs.getInt(keyLocationGpsMinAccuracy, defaultLocationGpsMinAccuracy);
	}

	public boolean isLocationNetEnabled() {
		return prefs.getBoolean(keyLocationNetEnabled, defaultLocationNetEnabled);
	}

	public int getLocationNetMinTime() {
		return prefs.getInt(keyLocationNetMinTime, defaultLocationNetMinTime);
	}

	public int getLocationNetMinDistance() {
		return prefs.getInt(keyLocationNetMinDistance, defaultLocationNetMinDistance);
	}

	public int getLocationNetMinAccuracy() {
		return prefs.getInt(keyLocationNetMinAccuracy, defaultLocationNetMinAccuracy);
	}

	public boolean isBlackboxEnabled() {
		return prefs.getBoolean(keyBlackboxEnabled, defaultBlackboxEnabled);
	}

	/**
	 * Each setter puts then commits on the shared editor, so the value is on disk and visible to
	 * getters when the call returns.
	 */
	public void setBlackboxEnabled(boolean value) {
		editor.putBoolean(keyBlackboxEnabled, value);
		editor.commit();
	}

	public CodecType getBlackboxEngineType() {
		// Enum lookup is exact and case-sensitive; an unknown name throws
		// IllegalArgumentException. setBlackboxEngineType stores name(), so values written there
		// read back cleanly.
		return CodecType.valueOf(prefs.getString(keyBlackboxEngineType, defaultBlackboxEngineType));
	}

	public void setBlackboxEngineType(CodecType value) {
		editor.putString(keyBlackboxEngineType, value.name());
		editor.commit();
	}

	public boolean isBlackboxColorCorrect() {
		return prefs.getBoolean(keyBlackboxColorCorrect, defaultBlackboxColorCorrect);
	}

	public String getBlackboxNormalDirName() {
		return prefs.getString(keyBlackboxNormalDirName, defaultBlackboxNormalDirName);
	}

	public String getBlackboxEventDirName() {
		return prefs.getString(keyBlackboxEventDirName, defaultBlackboxEventDirName);
	}

	public String getBlackboxArchiveDirName() {
		return prefs.getString(keyBlackboxArchiveDirName, defaultBlackboxArchiveDirName);
	}

	/**
	 * Stored as text and parsed on each call; non-numeric text throws NumberFormatException.
	 */
	public int getBlackboxNormalDuration() {
		return Integer.valueOf(prefs.getString(keyBlackboxNormalDuration, defaultBlackboxNormalDuration));
	}

	public int getBlackboxEventDuration() {
		return Integer.valueOf(prefs.getString(keyBlackboxEventDuration, defaultBlackboxEventDuration));
	}

	public String getBlackboxNormalFilePrefix() {
		return prefs.getString(keyBlackboxNormalFilePrefix, defaultBlackboxNormalFilePrefix);
	}

	public String getBlackboxEventFilePrefix() {
		return prefs.getString(keyBlackboxEventFilePrefix, defaultBlackboxEventFilePrefix);
	}

	public String getBlackboxDirNameFormat() {
		return prefs.getString(keyBlackboxDirNameFormat, defaultBlackboxDirNameFormat);
	}

	public String getBlackboxVideoFileNameFormat() {
		return prefs.getString(keyBlackboxVideoFileNameFormat, defaultBlackboxVideoFileNameFormat);
	}

	public String getBlackboxVideoFileExt() {
		return prefs.getString(keyBlackboxVideoFileExt, defaultBlackboxVideoFileExt);
	}

	public String getBlackboxMetadataFileExt() {
		return prefs.getString(keyBlackboxMetadataFileExt, defaultBlackboxMetadataFileExt);
	}

	public StorageType getBlackboxStorage() {
		return StorageType.valueOf(prefs.getString(keyBlackboxStorage, defaultBlackboxStorage));
	}

	public void setBlackboxStorage(StorageType storage) {
		editor.putString(keyBlackboxStorage, storage.name());
		editor.commit();
	}

	/**
	 * Returns the parsed byte limit or Long.MAX_VALUE for no limit. For example, "-1" gives
	 * Long.MAX_VALUE and "4096" gives 4096.
	 */
	public long getBlackboxMaxStorageSize() {
		long ret = Long.valueOf(prefs.getString(keyBlackboxMaxStorageSize, defaultBlackboxMaxStorageSize));
		// Mapping -1 to the largest long lets callers compare sizes against the limit without a
		// separate no-limit case.
		if (ret == -1) {
			// set to max value
			ret = Long.MAX_VALUE;
		}
		return ret;
	}

	/**
	 * Builds a fresh ProfileSummary on every call, so changes made to the returned object are not
	 * saved unless it is passed back to setBlackboxVideoResolution.
	 */
	public ProfileSummary getBlackboxVideoResolution() {
		ProfileSummary summary = new ProfileSummary();
		summary.parse(prefs.getString(keyBlackboxVideoResolution, defaultBlackboxVideoResolution));
		return summary;
	}

	/**
	 * Stores the serialize() text, which getBlackboxVideoResolution reads back through parse.
	 */
	public void setBlackboxVideoResolution(ProfileSummary newVal) {
		editor.putString(keyBlackboxVideoResolution, newVal.serialize());
		editor.commit();
	}

	/**
	 * Same exact-name enum rule as the engine type; a stored value that is not a Quality constant
	 * throws.
	 */
	public Quality getBlackboxVideoQuality() {
		return Quality.valueOf(prefs.getString(keyBlackboxVideoQuality, defaultBlackboxVideoQuality));
	}

	public BlackboxSensorMode getBlackboxSensorLevel() {
		return BlackboxSensorMode.valueOf(prefs.getString(keyBlackboxSensorLevel, defaultBlackboxSensorLevel));
	}

	public boolean isBlackboxAudioEnabled() {
		return prefs.getBoolean(keyBlackboxAudioEnabled, defaultBlackboxAudioEnabled);
	}

	public String getBlackboxFocusMode() {
		return prefs.getString(keyBlackboxFocusMode, defaultBlackboxFocusMode);
	}

	/**
	 * Stores the string as given. Passing null removes the entry, so the next read returns the
	 * default focus mode.
	 */
	public void setBlackboxFocusMode(String focusMode) {
		editor.putString(keyBlackboxFocusMode, focusMode);
		editor.commit();
	}

	/**
	 * The exposure offset is stored as text; a negative value round-trips, for example -2 is
	 * written as "-2" and read back as -2.
	 */
	public int getBlackboxExposureExtra() {
		return Integer.valueOf(prefs.getString(keyBlackboxExposureExtra, defaultBlackboxExposureExtra));
	}

	public void setBlackboxExposureExtra(int value) {
		editor.putString(keyBlackboxExposureExtra, String.valueOf(value));
		editor.commit();
	}

	public boolean isBlackboxEventAutodelete() {
		return prefs.getBoolean(keyBlackboxEventAutodelete, false);
	}

	public boolean isMycarEnabled() {
		return prefs.getBoolean(keyMycarEnabled, defaultMycarEnabled);
	}

	public void setMycarEnabled(boolean enabled) {
		editor.putBoolean(keyMycarEnabled, enabled);
		editor.commit();
	}

	/**
	 * Returns the part before '@' only when the value splits into exactly two parts. "name@addr"
	 * gives "name". A value with a second '@' gives three parts, and "name@" gives one part
	 * because trailing empty strings are dropped; both return null.
	 */
	public String getObdDeviceName() {
		String value = prefs.getString(keyMycarObdDevice, defaultMycarObdDevice);
		if (!TextUtils.isEmpty(value)) {
			String[] fields = value.split("@");
			if (fields.length == 2) {
				return fields[0];
			}
		}
		return null;
	}

	/**
	 * Mirrors getObdDeviceName but returns the part after '@'. With "name@addr" the result is
	 * "addr"; a malformed or empty value returns null.
	 */
	public String getObdDeviceAddress() {
		String value = prefs.getString(keyMycarObdDevice, defaultMycarObdDevice);
		if (!TextUtils.isEmpty(value)) {
			String[] fields = value.split("@");
			if (fields.length == 2) {
				return fields[1];
			}
		}
		return null;
	}

	/**
	 * Returns null when the car feature is off, when there is no adapter, or when the adapter
	 * rejects the stored address.
	 */
	public BluetoothDevice getObdRemoteDevice() {
		if (isMycarEnabled() && BluetoothAdapter.getDefaultAdapter() != null) {
			try {
				// getRemoteDevice throws IllegalArgumentException for an address it does not
				// accept; that exception is swallowed, and null is returned below.
				return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(getObdDeviceAddress());
			} catch (IllegalArgumentException e) {
			}
		}
		return null;
	}

	public FuelType getMycarFuelType() {
		// Must match a FuelType constant name exactly, or this throws IllegalArgumentException.
		return FuelType.valueOf(prefs.getString(keyMycarFuelType, defaultMycarFuelType));
	}

	/**
	 * Stored as text and parsed each time; a decimal such as "1.6" throws NumberFormatException
	 * because Integer.valueOf takes only whole numbers.
	 */
	public int getMycarEngineDisplacement() {
		return Integer.valueOf(prefs.getString(keyMycarEngineDisplacement, defaultMycarEngineDisplacement));
	}

	public boolean isMycarObdSecureConnection() {
		return prefs.getBoolean(keyMycarObdSecureConnection, defaultMycarObdSecureConnection);
	}

	public boolean isGeneralReverseScreen() {
		return prefs.getBoolean(keyGeneralReverseScreen, defaultGeneralReverseScreen);
	}

	/**
	 * Each unit getter converts its stored name through DistanceUnit.valueOf, so the stored text
	 * must be one of that enum's constant names.
	 */
	public DistanceUnit getGeneralUnitDistance() {
		return DistanceUnit.valueOf(prefs.getString(keyGeneralUnitDistance, defaultGeneralUnitDistance));
	}

	public DistanceUnit getGeneralUnitVolume() {
		return DistanceUnit.valueOf(prefs.getString(keyGeneralUnitVolume, defaultGeneralUnitVolume));
	}

	public DistanceUnit getGeneralUnitFuelEconomy() {
		return DistanceUnit.valueOf(prefs.getString(keyGeneralUnitFuelEconomy, defaultGeneralUnitFuelEconomy));
	}

	public DistanceUnit getGeneralUnitTemperature() {
		return DistanceUnit.valueOf(prefs.getString(keyGeneralUnitTemperature, defaultGeneralUnitTemperature));
	}

	public DistanceUnit getGeneralUnitWeight() {
		return DistanceUnit.valueOf(prefs.getString(keyGeneralUnitWeight, defaultGeneralUnitWeight));
	}

	public boolean isBlackboxAutoRecording() {
		return prefs.getBoolean(keyBlackboxAutoRecording, defaultBlackboxAutoRecording);
	}

	/**
	 * Flag written by setAutoRecording and by the 2.2 version migration in migratePreferences.
	 */
	public boolean isAutoRecording() {
		return prefs.getBoolean(keyGeneralAutoRecording, defaultGeneralAutoRecording);
	}

	/**
	 * Commits at once, together with any other puts still pending on the shared editor.
	 */
	public void setAutoRecording(boolean enabled) {
		editor.putBoolean(keyGeneralAutoRecording, enabled);
		editor.commit();
	}

	/**
	 * Also read during migration to decide whether auto-recording is switched on when crossing to
	 * version 2.2.
	 */
	public boolean isAutoOnDrivingDetect() {
		return prefs.getBoolean(keyGeneralAutoOnDrivingDetect, defaultGeneralAutoOnDrivingDetect);
	}

	public boolean isAutoOnDrivingDetectPower() {
		return prefs.getBoolean(keyGeneralAutoOnDrivingDetectPower, defaultGeneralAutoOnDrivingDetectPower);
	}

	public boolean isAutoOnDrivingDetectGps() {
		return prefs.getBoolean(keyGeneralAutoOnDrivingDetectGps, defaultGeneralAutoOnDrivingDetectGps);
	}

	public boolean isAutoOnDrivingDetectObd() {
		return prefs.getBoolean(keyGeneralAutoOnDrivingDetectObd, defaultGeneralAutoOnDrivingDetectObd);
	}

	public boolean isAutoOnDrivingConnectedObd() {
		return prefs.getBoolean(keyGeneralAutoOnDrivingConnectedObd, defaultGeneralAutoOnDrivingConnectedObd);
	}

	public boolean isAutoOffDrivingDetect() {
		return prefs.getBoolean(keyGeneralAutoOffDrivingDetect, defaultGeneralAutoOffDrivingDetect);
	}

	public boolean isAutoOffDrivingDetectPower() {
		return prefs.getBoolean(keyGeneralAutoOffDrivingDetectPower, defaultGeneralAutoOffDrivingDetectPower);
	}

	public boolean isAutoOffDrivingDetectEngine() {
		return prefs.getBoolean(keyGeneralAutoOffDrivingDetectEngine, defaultGeneralAutoOffDrivingDetectEngine);
	}

	public boolean isAutoOffDrivingDetectObd() {
		return prefs.getBoolean(keyGeneralAutoOffDrivingDetectObd, defaultGeneralAutoOffDrivingDetectObd);
	}

	/**
	 * Holds whatever text setQuickLaunchApp1 stored; this class does not check or interpret it.
	 */
	public String getQuickLaunchApp1() {
		return prefs.getString(keyGeneralQuickLaunchApp1, defaultGeneralQuickLaunchApp1);
	}

	/**
	 * Passing null removes the entry, so getQuickLaunchApp1 then falls back to its resource
	 * default.
	 */
	public void setQuickLaunchApp1(String value) {
		editor.putString(keyGeneralQuickLaunchApp1, value);
		editor.commit();
	}

	public String getQuickLaunchApp2() {
		return prefs.getString(keyGeneralQuickLaunchApp2, defaultGeneralQuickLaunchApp2);
	}

	public void setQuickLaunchApp2(String value) {
		editor.putString(keyGeneralQuickLaunchApp2, value);
		editor.commit();
	}

	public boolean isOverSpeedWarning() {
		return prefs.getBoolean(keyGeneralOverSpeedWarning, defaultGeneralOverSpeedWarning);
	}

	/**
	 * Parsed as a double and then truncated toward zero, so decimal text is accepted. For example,
	 * "80.9" gives 80 and "80" gives 80; non-numeric text throws NumberFormatException.
	 */
	public int getOverSpeed() {
		return (int) Double.valueOf(prefs.getString(keyGeneralOverSpeed, defaultGeneralOverSpeed)).doubleValue();
	}

	public boolean isFloatingButton() {
		return prefs.getBoolean(keyGeneralFloatingButton, defaultGeneralFloatingButton);
	}

	public boolean isEmergency() {
		return prefs.getBoolean(keyEmergency, defaultEmergency);
	}

	public String getEmergencySms() {
		return prefs.getString(keyEmergencySms, defaultEmergencySms);
	}

	/**
	 * Like the other string setters, a null value removes the entry and the getter falls back to
	 * its default.
	 */
	public void setEmergencySms(String value) {
		editor.putString(keyEmergencySms, value);
		editor.commit();
	}

	public String getEmergencySmsDestNum() {
		return prefs.getString(keyEmergencySmsDestNum, defaultEmergencySmsDestNum);
	}

	public void setEmergencySmsDestNum(String destnum) {
		editor.putString(keyEmergencySmsDestNum, destnum);
		editor.commit();
	}

	public String getEmergencySmsMsg() {
		return prefs.getString(keyEmergencySmsMsg, defaultEmergencySmsMsg);
	}

	public void setEmergencySmsMsg(String msg) {
		editor.putString(keyEmergencySmsMsg, msg);
		editor.commit();
	}

	public String getEmergencyCall() {
		return prefs.getString(keyEmergencyCall, defaultEmergencyCall);
	}

	public void setEmergencyCall(String value) {
		editor.putString(keyEmergencyCall, value);
		editor.commit();
	}

	public String getEmergencyCallDestNum() {
		return prefs.getString(keyEmergencyCallDestNum, defaultEmergencyCallDestNum);
	}

	public void setEmergencyCallDestNum(String destnum) {
		editor.putString(keyEmergencyCallDestNum, destnum);
		editor.commit();
	}

	public String getEmergencyDefaultAction() {
		return prefs.getString(keyEmergencyDefaultAction, defaultEmergencyDefaultAction);
	}

	public String getEmergencyYoutube() {
		return prefs.getString(keyEmergencyYoutube, defaultEmergencyYoutube);
	}

	public void setEmergencyYoutube(String value) {
		editor.putString(keyEmergencyYoutube, value);
		editor.commit();
	}

	public String getEmergencyYoutubeId() {
		return prefs.getString(keyEmergencyYoutubeId, defaultEmergencyYoutubeId);
	}

	public void setEmergencyYoutubeId(String value) {
		editor.putString(keyEmergencyYoutubeId, value);
		editor.commit();
	}

	public String getEmergencyYoutubePrivacy() {
		return prefs.getString(keyEmergencyYoutubePrivacy, defaultEmergencyYoutubePrivacy);
	}

	public void setEmergencyYoutubePrivacy(String value) {
		editor.putString(keyEmergencyYoutubePrivacy, value);
		editor.commit();
	}

	public boolean isDefaultLanguage() {
		return prefs.getBoolean(keyGeneralDefaultLanguage, defaultGeneralDefaultLanguage);
	}

	public boolean isOptionDialogOn() {
		return prefs.getBoolean(keyGeneralAutoOnDialog, defaultGeneralAutoOnDialog);
	}

	public boolean isOptionDialogOff() {
		return prefs.getBoolean(keyGeneralAutoOffDialog, defaultGeneralAutoOffDialog);
	}

	public String getLowPowerMode() {
		return prefs.getString(keyGeneralLowPowerMode, defaultGeneralLowPowerMode);
	}

	/**
	 * Parses the snapshot stored under keyOptions. Construction always writes one first, so null
	 * only reaches parse if the entry was removed later.
	 */
	public StateSnapshot getOptions() {
		StateSnapshot snapshot = new StateSnapshot();
		snapshot.parse(prefs.getString(keyOptions, null));
		return snapshot;
	}
	
	/**
	 * Reads the screen-on flag, falling back to its resource default when the flag was never
	 * saved.
	 */
	public boolean isScreenOn() {
		return prefs.getBoolean(keyGeneralScreenOn, defaultGeneralScreenOn);
	}

	public boolean isBlackboxOsdEnabled() {
		return prefs.getBoolean(keyBlackboxOsdEnable, defaultBlackboxOsdEnable);
	}

	/**
	 * Commits at once; the next isBlackboxOsdEnabled call reflects the new value.
	 */
	public void setBlackboxOsdEnabled(boolean value) {
		editor.putBoolean(keyBlackboxOsdEnable, value);
		editor.commit();
	}

	/**
	 * Boolean read with the resource default as the fallback; there is no matching setter here.
	 */
	public boolean isBlackboxPreviewInvisibleOnLaunch() {
		return prefs.getBoolean(keyBlackboxPreviewInvisibleOnLaunch, defaultBlackboxPreviewInvisibleOnLaunch);
	}
}
