/*
 * Builds the choice lists for the settings screens. Each method collects OptionItem label/value
 * pairs, sometimes filtered by device capabilities, stored preferences or caller flags.
 * buildOptions then copies them into the parallel arrays of a ChoiceList, together with the index
 * to preselect. Stored values are enum names, fixed keys or numbers written as strings
 * (milliseconds, bytes, km/h), so labels can be localised while values stay stable. Several lists
 * read earlier choices from AppPreferences, such as codec type, storage type and video resolution,
 * so those choices must be saved before the dependent list is built.
 */
package com.torvivio.app.caroo.options;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.app.caroo.prefs.StateSnapshot;
import com.torvivio.lib.blackbox.BlackboxSensorMode;
import com.torvivio.lib.blackbox.CodecType;
import com.torvivio.lib.blackbox.ProfileManager;
import com.torvivio.lib.blackbox.ProfileSummary;
import com.torvivio.lib.blackbox.Quality;
import com.torvivio.lib.device.DistanceUnit;
import com.torvivio.lib.device.StorageType;
import com.torvivio.lib.device.StorageUtils;
import com.torvivio.lib.device.UnitConverter;
import com.torvivio.lib.obd2.pid.FuelType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OptionLists {

	/**
	 * Offers only the codec types ProfileManager reports as supported, in a fixed order. The first
	 * one offered is the default.
	 */
	public static ChoiceList codecOptions(Context context) {
		final ArrayList<OptionItem> optionItems = new ArrayList<OptionItem>();
		final ProfileManager pm = ProfileManager.getInstance(context);
		if (pm.isSupported(CodecType.MEDIA_CODEC)) {
			OptionItem item = new OptionItem(
					context.getString(AppResourceIds.settings_media_codec),
					CodecType.MEDIA_CODEC.name());
			optionItems.add(item);
		}
		if (pm.isSupported(CodecType.MEDIA_RECORDER)) {
			OptionItem item = new OptionItem(
					context.getString(AppResourceIds.settings_media_recorder),
					CodecType.MEDIA_RECORDER.name());
			optionItems.add(item);
		}
		return buildOptions(optionItems, 0);
	}

	/**
	 * Lists the recording profiles for the codec stored in preferences. The default is the first
	 * tested profile that is not marked Pro, or index 0 if none qualifies.
	 */
	public static ChoiceList resolutionOptions(Context context) {
		final ArrayList<OptionItem> optionItems = new ArrayList<OptionItem>();
		final AppPreferences prefs = AppPreferences.getInstance(context);
		final CodecType codecType = prefs.getBlackboxEngineType();
		final StateSnapshot state = prefs.getOptions();
		int defaultIndex = -1;
		int index = 0;
		final List<ProfileSummary> profiles = ProfileManager.getInstance(context)
				.getProfileList(codecType);
		for (ProfileSummary profile : profiles) {
			// A profile is Pro when the sixth flag of the stored state is off and the profile is
			// HD or Full HD. With the flag on, no profile is Pro.
			final boolean isPro = !state.isSixthFlag
					&& (profile.isHd() || profile.isFullHd());
			if (!isPro && profile.isFullHd() && !state.isSixthFlag) {
				// Full HD profiles are skipped when the display's longer side is below 960 px.
				Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				final int sw = d.getWidth() > d.getHeight() ? d.getWidth() : d.getHeight();
				if (960 > sw) {
					continue;
				}
			}
			StringBuilder label = new StringBuilder();
			// Example: an untested 1280x720 profile with the flag off gets "1280x720 (Pro)"
			// followed by "-" and the not-tested message.
			label.append(String.format(Locale.getDefault(), "%dx%d%s%s", 
					profile.width,
					profile.height,
					isPro ? " (Pro)" : "",
					(profile.tested ? "" : "-" + context.getString(AppResourceIds.msg_not_tested))));
			OptionItem item = new OptionItem(label.toString(), profile.getKey(), isPro);
			optionItems.add(item);
			
			// index counts only items actually added, because skipped profiles jump past the
			// increment, so defaultIndex always points into optionItems. Example: profiles
			// 1920x1080 tested, 640x480 untested, 320x240 tested with the flag off give
			// defaultIndex 2.
			if (defaultIndex == -1 && profile.tested && !isPro) {
				defaultIndex = index;
			}
			
			++index;
		}
		return buildOptions(optionItems, defaultIndex == -1 ? 0 : defaultIndex);
	}

	/**
	 * Lists qualities from finest to plainest. Default index 2 selects NORMAL.
	 */
	public static ChoiceList videoQualityOptions(Context context) {
		final ArrayList<OptionItem> optionItems = new ArrayList<OptionItem>();
		OptionItem item = new OptionItem(context.getString(AppResourceIds.settings_video_quality_super_fine), 
				Quality.SUPER_FINE.name());
		optionItems.add(item);
		item = new OptionItem(context.getString(AppResourceIds.settings_video_quality_fine), 
				Quality.FINE.name());
		optionItems.add(item);
		item = new OptionItem(context.getString(AppResourceIds.settings_video_quality_normal), 
				Quality.NORMAL.name());
		optionItems.add(item);
		return buildOptions(optionItems, 2);
	}

	public static ChoiceList lowPowerOptions(Context context) {
		final ArrayList<OptionItem> optionItems = new ArrayList<OptionItem>();
		OptionItem item;
		String label;

		// The off and always labels are plain resource strings. Only the auto label takes an
		// argument.
		label = String.format(context.getString(AppResourceIds.settings_general_lowpower_mode_off));
		item = new OptionItem(label, "off");
		optionItems.add(item);

		label = String.format("%s", context.getString(AppResourceIds.settings_general_lowpower_mode_always));
		item = new OptionItem(label, "always");
		optionItems.add(item);

		int interval = 30;
		// The auto label is formatted with the fixed interval 30, which appears only in the label
		// text. The stored value is just "auto".
		label = String.format(context.getString(AppResourceIds.settings_general_lowpower_mode_auto), interval);
		item = new OptionItem(label, "auto");
		optionItems.add(item);

		return buildOptions(optionItems, 0);
	}

	/**
	 * Values are clip lengths in milliseconds, e.g. 3 minutes becomes 60 * 3 * 1000 = 180000.
	 * Default index 1 selects 3 minutes.
	 */
	public static ChoiceList recordingIntervalOptions(Context context) {
		final ArrayList<OptionItem> optionItems = new ArrayList<OptionItem>();
		OptionItem item;

		ProfileSummary profile = AppPreferences.getInstance(context)
				.getBlackboxVideoResolution();
		final String minute = context.getString(AppResourceIds.minute);

		item = new OptionItem("1" + minute, String.valueOf(60 * 1000));
		optionItems.add(item);
		item = new OptionItem("3" + minute, String.valueOf(60 * 3 * 1000));
		optionItems.add(item);
		item = new OptionItem("5" + minute, String.valueOf(60 * 5 * 1000));
		optionItems.add(item);
		// The 10-minute choice is offered only when the stored resolution is at most 480 pixels
		// high.
		if (profile.height <= 480) {
			item = new OptionItem("10" + minute, String.valueOf(60 * 10 * 1000));
			optionItems.add(item);
		}
		return buildOptions(optionItems, 1);
	}

	/**
	 * Includes internal and external storage only when StorageUtils reports them present. Index 0
	 * selects whichever comes first.
	 */
	public static ChoiceList storageOptions(Context context) {
		final ArrayList<OptionItem> optionItems = new ArrayList<OptionItem>();
		OptionItem item;
		if (StorageUtils.hasPrimaryStorage(context)) {
			item = new OptionItem(
					context.getString(AppResourceIds.settings_storage_internal),
					StorageType.INTERNAL.name());
			optionItems.add(item);
		}
		if (StorageUtils.hasSecondaryStorage(context)) {
			item = new OptionItem(
					context.getString(AppResourceIds.settings_storage_external),
					StorageType.EXTERNAL.name());
			optionItems.add(item);
		}
		return buildOptions(optionItems, 0);
	}

	/**
	 * Offers recording size limits for the storage type saved in preferences. The first entry,
	 * "-1", stands for using the full storage and is the default.
	 */
	public static ChoiceList storageSizeOptions(Context context) {
		final ArrayList<OptionItem> optionItems = new ArrayList<OptionItem>();
		OptionItem item;

		final AppPreferences prefs = AppPreferences.getInstance(context);
		final StorageType storageType = prefs.getBlackboxStorage();
		File dir = null;
		// Any other storage type leaves dir null, so only the full-storage entry is offered.
		if (storageType == StorageType.INTERNAL) {
			dir = StorageUtils.getPrimaryStorageDir(context);
		} else if (storageType == StorageType.EXTERNAL) {
			dir = StorageUtils.getSecondaryStorageDir(context);
		}

		item = new OptionItem(
				context.getString(AppResourceIds.settings_storage_full), "-1");
		optionItems.add(item);

		if (dir != null) {
			// Total space is cut down to whole GiB by integer division. Example: 31.9 GiB becomes
			// 31, which offers 16, 8 and 4 GB.
			long totalStorage = StorageUtils.getTotalSpace(dir) / (1024 * 1024 * 1024);
			if (totalStorage >= 64) {
				// The 64L literal forces long arithmetic. 64 * 1024^3 does not fit in an int, so
				// int multiplication would wrap around.
				item = new OptionItem("64GB", String.valueOf(64L * 1024 * 1024 * 1024));
				optionItems.add(item);
			}
			if (totalStorage >= 32) {
				item = new OptionItem("32GB", String.valueOf(32L * 1024 * 1024 * 1024));
				optionItems.add(item);	
			}
			if (totalStorage >= 16) {
				item = new OptionItem("16GB", String.valueOf(16L * 1024 * 1024 * 1024));
				optionItems.add(item);
			}
			if (totalStorage >= 8) {
				item = new OptionItem("8GB", String.valueOf(8L * 1024 * 1024 * 1024));
				optionItems.add(item);				
			}
			if (totalStorage >= 4) {
				item = new OptionItem("4GB", String.valueOf(4L * 1024 * 1024 * 1024));
				optionItems.add(item);				
			}

			ProfileSummary profile = prefs.getBlackboxVideoResolution();
			// Caps below 4 GB depend on the stored resolution. HD adds 2 GB, Full HD adds nothing
			// smaller, and other profiles add 2 GB and 1 GB. Example: 10 GiB with a 640x480
			// profile gives full, 8, 4, 2 and 1 GB.
			if (profile.isFullHd() || profile.isHd()) {
				if (profile.isHd() && totalStorage >= 2) {
					item = new OptionItem(
							"2GB", String.valueOf(2L * 1024 * 1024 * 1024));
					optionItems.add(item);
				}
			} else {
				if (totalStorage >= 2) {
					item = new OptionItem("2GB", String.valueOf(2L * 1024 * 1024 * 1024));
					optionItems.add(item);
				}
				if (totalStorage >= 1) {
					item = new OptionItem("1GB", String.valueOf(1L * 1024 * 1024 * 1024));
					optionItems.add(item);
				}
			}
		}
		return buildOptions(optionItems, 0);
	}

	/**
	 * Orders modes as off and then from most to least sensitive. Default index 3 selects NORMAL.
	 */
	public static ChoiceList sensorLevelOptions(Context context) {
		final ArrayList<OptionItem> optionItems = new ArrayList<OptionItem>();
		OptionItem item;
		item = new OptionItem(context
				.getString(AppResourceIds.settings_sensor_level_off),
				BlackboxSensorMode.OFF.name());
		optionItems.add(item);
		item = new OptionItem(context
				.getString(AppResourceIds.settings_sensor_level_very_high),
				BlackboxSensorMode.VERY_HIGH.name());
		optionItems.add(item);
		item = new OptionItem(context
				.getString(AppResourceIds.settings_sensor_level_high),
				BlackboxSensorMode.HIGH.name());
		optionItems.add(item);
		item = new OptionItem(context
				.getString(AppResourceIds.settings_sensor_level_normal),
				BlackboxSensorMode.NORMAL.name());
		optionItems.add(item);
		item = new OptionItem(context
				.getString(AppResourceIds.settings_sensor_level_low),
				BlackboxSensorMode.LOW.name());
		optionItems.add(item);
		item = new OptionItem(context
				.getString(AppResourceIds.settings_sensor_level_very_low),
				BlackboxSensorMode.VERY_LOW.name());
		optionItems.add(item);
		return buildOptions(optionItems, 3);
	}

	public static ChoiceList fuelTypeOptions(Context context) {
		final ArrayList<OptionItem> optionItems = new ArrayList<OptionItem>();
		OptionItem item;
		item = new OptionItem(context.getString(AppResourceIds.settings_fuel_type_gasoline), 
				FuelType.GASOLINE.name());
		optionItems.add(item);
		item = new OptionItem(context.getString(AppResourceIds.settings_fuel_type_diesel), 
				FuelType.DIESEL.name());
		optionItems.add(item);
		item = new OptionItem(context.getString(AppResourceIds.settings_fuel_type_lpg),
				FuelType.LPG.name());
		optionItems.add(item);
		return buildOptions(optionItems, 0);
	}

	public static ChoiceList distanceUnitOptions(Context context) {
		final ArrayList<OptionItem> optionItems = new ArrayList<OptionItem>();
		OptionItem item;
		item = new OptionItem(context.getString(AppResourceIds.settings_unit_kilometer), 
				DistanceUnit.kilometer.name());
		optionItems.add(item);
		item = new OptionItem(context.getString(AppResourceIds.settings_unit_mile),
				DistanceUnit.mile.name());
		optionItems.add(item);

		return buildOptions(optionItems, 0);
	}

	public static ChoiceList volumeUnitOptions(Context context) {
		final ArrayList<OptionItem> optionItems = new ArrayList<OptionItem>();
		OptionItem item;
		item = new OptionItem(context.getString(AppResourceIds.settings_unit_liter), 
				DistanceUnit.liter.name());
		optionItems.add(item);
		item = new OptionItem(context.getString(AppResourceIds.settings_unit_gallon),
				DistanceUnit.gallon.name());
		optionItems.add(item);
		item = new OptionItem(context.getString(AppResourceIds.settings_unit_imperial_gallon),
				DistanceUnit.imperial_gallon.name());
		optionItems.add(item);
		return buildOptions(optionItems, 0);
	}

	public static ChoiceList economyUnitOptions(Context context) {
		final ArrayList<OptionItem> optionItems = new ArrayList<OptionItem>();
		OptionItem item;
		item = new OptionItem(context.getString(AppResourceIds.settings_unit_kpl),
				DistanceUnit.kpl.name());
		optionItems.add(item);
		item = new OptionItem(context.getString(AppResourceIds.settings_unit_liters_per_100km),
				DistanceUnit.liters_per_100km.name());
		optionItems.add(item);
		item = new OptionItem(context.getString(AppResourceIds.settings_unit_mpg), 
				DistanceUnit.mpg.name());
		optionItems.add(item);
		item = new OptionItem(context.getString(AppResourceIds.settings_unit_imperial_mpg),
				DistanceUnit.imperial_mpg.name());
		optionItems.add(item);

		return buildOptions(optionItems, 0);
	}

	public static ChoiceList temperatureUnitOptions(Context context) {
		final ArrayList<OptionItem> optionItems = new ArrayList<OptionItem>();
		OptionItem item;
		item = new OptionItem(context.getString(AppResourceIds.settings_unit_celsius), 
				DistanceUnit.celsius.name());
		optionItems.add(item);
		item = new OptionItem(context.getString(AppResourceIds.settings_unit_fahrenheit),
				DistanceUnit.fahrenheit.name());
		optionItems.add(item);

		return buildOptions(optionItems, 0);
	}

	public static ChoiceList massUnitOptions(Context context) {
		final ArrayList<OptionItem> optionItems = new ArrayList<OptionItem>();
		OptionItem item;
		item = new OptionItem(context.getString(AppResourceIds.settings_unit_kilogram), 
				DistanceUnit.kilogram.name());
		optionItems.add(item);
		item = new OptionItem(context.getString(AppResourceIds.settings_unit_pound),
				DistanceUnit.pound.name());
		optionItems.add(item);

		return buildOptions(optionItems, 0);
	}

	/**
	 * Cancel is always the first entry and the default. SMS, call and YouTube follow only when the
	 * caller enables them, so indexes shift with the flags.
	 */
	public static ChoiceList emergencyActionOptions(Context context, 
			boolean enableSMS, boolean enableCall, boolean enableYouTube){
		final ArrayList<OptionItem> optionItems = new ArrayList<OptionItem>();
		OptionItem item;
		item = new OptionItem(context.getString(AppResourceIds.settings_emergency_defaultaction_cancel), 
				"emergency_defaultaction_cancel");
		optionItems.add(item);

		if (enableSMS) {
			item = new OptionItem(context.getString(AppResourceIds.settings_emergency_defaultaction_sms), 
					"emergency_defaultaction_sms");
			optionItems.add(item);
		}

		if (enableCall) {
			item = new OptionItem(context.getString(AppResourceIds.settings_emergency_defaultaction_call), 
					"emergency_defaultaction_call");
			optionItems.add(item);
		}

		if (enableYouTube) {
			item = new OptionItem(context.getString(AppResourceIds.settings_emergency_defaultaction_youtube), 
					"emergency_defaultaction_youtube");
			optionItems.add(item);
		}

		return buildOptions(optionItems, 0);
	}

	/**
	 * Every value is a speed in km/h, whichever unit the labels show, so the stored limit has one
	 * unit. Default index 1 selects 110 km/h or 65 mph.
	 */
	public static ChoiceList speedLimitOptions(Context context, boolean isMetric) {
		final ArrayList<OptionItem> optionItems = new ArrayList<OptionItem>();
		OptionItem item;

		if (isMetric) {
			item = new OptionItem("100 km/h", String.valueOf(100.0));
			optionItems.add(item);
			item = new OptionItem("110 km/h", String.valueOf(110.0));
			optionItems.add(item);
			item = new OptionItem("120 km/h", String.valueOf(120.0));
			optionItems.add(item);
			item = new OptionItem("130 km/h", String.valueOf(130.0));
			optionItems.add(item);
		} else {
			// Converts miles per hour to km/h for the stored value, while the label keeps the mph
			// number.
			item = new OptionItem("60 mph", String.valueOf(UnitConverter.convert(60, DistanceUnit.mile, DistanceUnit.kilometer)));
			optionItems.add(item);
			item = new OptionItem("65 mph", String.valueOf(UnitConverter.convert(65, DistanceUnit.mile, DistanceUnit.kilometer)));
			optionItems.add(item);
			item = new OptionItem("70 mph", String.valueOf(UnitConverter.convert(70, DistanceUnit.mile, DistanceUnit.kilometer)));
			optionItems.add(item);
			item = new OptionItem("75 mph", String.valueOf(UnitConverter.convert(75, DistanceUnit.mile, DistanceUnit.kilometer)));
			optionItems.add(item);
		}
		return buildOptions(optionItems, 1);
	}

	public static ChoiceList youtubePrivacyOptions(Context context){
		final ArrayList<OptionItem> optionItems = new ArrayList<OptionItem>();
		OptionItem item;

		item = new OptionItem(context.getString(AppResourceIds.settings_emergency_youtube_privacypublic),
				"emergency_youtube_privacy_public");
		optionItems.add(item);

		item = new OptionItem(context.getString(AppResourceIds.settings_emergency_youtube_privacyunlisted),
				"emergency_youtube_privacy_unlisted");
		optionItems.add(item);

		item = new OptionItem(context.getString(AppResourceIds.settings_emergency_youtube_privacyprivate),
				"emergency_youtube_privacy_private");
		optionItems.add(item);

		return buildOptions(optionItems, 0);
	}

	/**
	 * Fills three arrays of equal length, all indexed alike: labels, values and each item's
	 * checked flag. defaultIndex is stored as given, without checking it against the list size.
	 */
	private static ChoiceList buildOptions(ArrayList<OptionItem> optionItems, int defaultIndex) {
		final ChoiceList options = new ChoiceList();

		options.entries = new CharSequence[optionItems.size()];
		options.entryValues = new CharSequence[optionItems.size()];
		options.checked = new boolean[optionItems.size()];

		int i = 0;
		for (OptionItem item : optionItems) {
			options.entries[i] = item.label;
			options.entryValues[i] = item.value;
			options.checked[i] = item.checked;
			i++;
		}

		options.index = defaultIndex;

		return options;
	}

}
