/*
 * Persists OBD engine state across connections in one private SharedPreferences file. It keeps
 * per-car enable flags for three PID lists, a per-car initial odometer and initial distance, and a
 * single snapshot of the last trip's accumulated values. Each save and load pair shares a
 * ';'-separated positional string format, so the writer and the reader must change together.
 * Methods that take a car ID only log when it is empty, and -1 marks "no value" for the odometer
 * and the distance. Every write goes through an editor handed to PreferenceHelper.save.
 */
package com.torvivio.lib.obd2.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torvivio.lib.obd2.pid.DataKey;
import com.torvivio.lib.obd2.pid.PidItem;
import com.torvivio.lib.obd2.pid.PidList;
import com.torvivio.lib.logging.Logger;
import com.torvivio.lib.obd2.util.PreferenceHelper;

/**
 * Obd엔진에 대한 값들을 저장하고 읽어오는 유틸리티 클래스
 * <br>
 * SUPPORTED_PIDS_key : 자동차에서 지원하는 PID들을 저장한다.
 * INITIAL_ODOMETER_key : 최초 연결시 ODO값을 가져와서 갖고 있는 값이다. (이전 연결시 값이 다를 경우 새로 적용한다)  
 * INITIAL_DISTANCE_key : DTC clear 이후의 주행 거리 초기값이다. (없을 때만 저장한다)
 * LAST_DATA : 마지막 트립 데이터를 ';'로 구분해 저장한다.
 */
public class ObdPersistence {

	private static final String TAG = "obd-persist";

	/**
	 * Name of the one preferences file that every method here opens; the supported-PID, odometer,
	 * distance and last-data keys all sit side by side in it.
	 */
	private static final String ENGINE_PERSIST = "obd-engine";

	/* 프로파일 저장을 위한 스트링 키 값 */
	private static final String KEY_SUPPORTED_PIDS_PREFIX = "SUPPORTED_PIDS_";
	/**
	 * Like the supported-PID key, these prefixes get the car ID appended, so each car keeps its
	 * own value; for example, car "A1" uses "INITIAL_ODOMETER_A1".
	 */
	private static final String KEY_INITIAL_ODOMETER_PREFIX = "INITIAL_ODOMETER_";
	private static final String KEY_INITIAL_DISTANCE_PREFIX = "INITIAL_DISTANCE_";
	/**
	 * No car ID is appended, so only one last-trip snapshot exists at a time, from whichever car
	 * wrote it last.
	 */
	private static final String KEY_LAST_DATA = "LAST_DATA";

	/**
	 * Sets the enabled flag of every PID in the three lists from the string stored for this car
	 * and returns true on success. An empty car ID returns false without opening preferences. A
	 * missing, wrong-version or too-short entry returns false and removes the key, so later loads
	 * keep failing until saveSupportedPids writes again.
	 */
	public static boolean loadSupportedPids(Context context, String carId,
			PidList pidList, PidList tripPidList, PidList statusPidList) {
		boolean loaded = false;

		if (!TextUtils.isEmpty(carId)) {
			SharedPreferences pref = context.getSharedPreferences(ENGINE_PERSIST,
					Context.MODE_PRIVATE);

			String key = supportedPidsKey(carId);
			String prefStr = pref.getString(key, null);
			Logger.debug(TAG,"@loadSupportedPids(): key=" + key + "\npref=" + prefStr);
			
			// Flags are matched by position only, so the lists must be passed in the same order
			// and with the same contents as when they were saved.
			loaded = parseSupportedPids(prefStr, pidList, tripPidList, statusPidList);
			// This also runs when no entry existed; the remove is then a no-op, followed by a
			// save.
			if (!loaded) {
				SharedPreferences.Editor editor = pref.edit();
				editor.remove(key);
				PreferenceHelper.save(editor);
			}
		} else {
			Logger.debug(TAG, "@loadSupportedPids(): Car ID is not specified");
		}
		
		return loaded;
	}

	/**
	 * Writes the enabled flags of the three lists under this car's key and replaces any earlier
	 * entry; an empty car ID only logs.
	 */
	public static void saveSupportedPids(Context context, String carId,
			PidList pidList, PidList tripPidList, PidList statusPidList) {

		if (!TextUtils.isEmpty(carId)) {
			SharedPreferences pref = context.getSharedPreferences(ENGINE_PERSIST,
					Context.MODE_PRIVATE);
			
			String key = supportedPidsKey(carId);
			String prefStr = formatSupportedPids(pidList, tripPidList, statusPidList);
			Logger.debug(TAG,"@saveSupportedPids(): key=" + key + "\npref=" + prefStr);

			SharedPreferences.Editor editor = pref.edit();
			editor.putString(key, prefStr);
			PreferenceHelper.save(editor);
		} else {
			Logger.debug(TAG, "@saveSupportedPids(): Car ID is not specified");
		}
	}

	private static String supportedPidsKey(String carId) {
		return KEY_SUPPORTED_PIDS_PREFIX + carId;
	}

	/**
	 * Walks the tokens by position: token 0 is the version, then one token per PID across pidList,
	 * tripPidList and statusPidList, in that order. Only the exact token "1" enables a PID; any
	 * other text disables it. Extra trailing tokens are ignored and still count as success. If the
	 * tokens run out, the IndexOutOfBoundsException ends the walk and false is returned, but the
	 * PIDs already visited keep the flags set so far.
	 */
	private static boolean parseSupportedPids(
			String prefString, 
			PidList pidList,
			PidList tripPidList,
			PidList statusPidList) {
		boolean parsed = false;
		
		// A null or empty string, as when nothing was ever saved, returns false at once.
		if (! TextUtils.isEmpty(prefString)) {
			// Each flag is followed by ';', so split yields one version token plus one token per
			// PID; for example, "1;1;0;1;" gives ["1","1","0","1"].
			String[] strPids = prefString.split(";");
			
			try {
				// Only format version 1 is accepted, the version formatSupportedPids writes.
				// Change both together, or every stored entry fails here and is deleted by
				// loadSupportedPids.
				int version = Integer.parseInt(strPids[0]);
				if (version != 1) {
					Logger.warn(TAG, "@fromPrefString(): version is not matched!");
					return false;
				}
			} catch (NumberFormatException e) {
				Logger.debug(TAG, "@fromPrefString(): invalid format!", e);
				return false;
			}
			
			try {
				int i = 1;
				for (PidItem pid : pidList) {
					pid.enabled = "1".equals(strPids[i++]);
				}
				for (PidItem pid : tripPidList) {
					pid.enabled = "1".equals(strPids[i++]);
				}
				for (PidItem pid : statusPidList) {
					pid.enabled = "1".equals(strPids[i++]);
				}
				
				parsed = true;
			} catch (IndexOutOfBoundsException e) {
				/* nothing happens */
			}
		}
		
		return parsed;
	}
	
	/**
	 * Produces "1;" and then "1;" or "0;" for each PID, in list order pidList, tripPidList,
	 * statusPidList. For example, pidList with one enabled and one disabled PID, plus one enabled
	 * PID in each other list, gives "1;1;0;1;1;".
	 */
	private static String formatSupportedPids(PidList pidList, PidList tripPidList, PidList statusPidList) {
		StringBuilder sb = new StringBuilder();
		sb.append("1;");
		
		for (PidItem pid : pidList) {
			sb.append((pid.enabled ? "1" : "0") + ";");
		}
		
		for (PidItem pid : tripPidList) {
			sb.append((pid.enabled ? "1" : "0") + ";");
		}
		
		for (PidItem pid : statusPidList) {
			sb.append((pid.enabled ? "1" : "0") + ";");
		}
		
		return sb.toString();
	}
	
	/**
	 * Records the odometer seen on connection for this car and returns true when it replaced a
	 * different value. For example, with 12000 stored, odo 12000 returns false and writes nothing,
	 * while odo 12050 stores 12050 and returns true. An empty car ID or an odo of -1 returns false
	 * and writes nothing.
	 */
	public static boolean setInitialOdometer(Context context, String carId, int odo) {
		boolean reset = false;

		if (TextUtils.isEmpty(carId)) {
			Logger.warn(TAG, "@setInitialOdometer(): Car ID is not specified");
			
		} else if (odo == -1) {
			Logger.warn(TAG, "@setInitialOdometer(): Initial ODO is not specified");
			
		} else {
			SharedPreferences pref = context.getSharedPreferences(ENGINE_PERSIST,
					Context.MODE_PRIVATE);
			
			String key = initialOdometerKey(carId);
			// getInt falls back to -1 when nothing is stored, and an accepted odo is never -1, so
			// the first call for a car always writes and returns true.
			int prefOdo = pref.getInt(key, -1);

			if (odo != prefOdo) {
				Logger.debug(TAG,"@setInitialOdometer(): " + prefOdo + " to " + odo);

				SharedPreferences.Editor editor = pref.edit();
				editor.putInt(key, odo);
				PreferenceHelper.save(editor);
				
				reset = true;
			}

		}
		
		return reset;
	}
	
	private static String initialOdometerKey(String carId) {
		return KEY_INITIAL_ODOMETER_PREFIX + carId;
	}
	
	/**
	 * Removes this car's initial distance, so the next setInitialDistanceIfNeeded call stores a
	 * fresh value; an empty car ID only logs.
	 */
	public static void clearInitialDistance(Context context, String carId) {
		if (TextUtils.isEmpty(carId)) {
			Logger.warn(TAG, "@clearInitialDistance(): Car ID is not specified");
		}
		else {
	        SharedPreferences pref = context.getSharedPreferences(ENGINE_PERSIST, Context.MODE_PRIVATE);
	        String key = initialDistanceKey(carId);
	        SharedPreferences.Editor editor = pref.edit();
	        editor.remove(key);
	        PreferenceHelper.save(editor);

	        Logger.debug(TAG, "Initial distance of " + carId + " cleared!");
		}
	}
	
	/**
	 * 저장된 initial distance (DTC clear 이후의 distance) 값을 구한다.
	 * 없으면 -1을 돌려준다.
	 */
	public static int getInitialDistance(Context context, String carId) {
		// -1 comes back both for an empty car ID and for a car with nothing stored; the result
		// does not tell these apart.
		int distance = -1;
		if (TextUtils.isEmpty(carId)) {
			Logger.warn(TAG, "@getInitialDistance(): Car ID is not specified");
		} else {
	        SharedPreferences pref = context.getSharedPreferences(ENGINE_PERSIST, Context.MODE_PRIVATE);
	        String key = initialDistanceKey(carId);
	        distance = pref.getInt(key, -1);
		}
        return distance;
	}
	
	/**
	 * Stores the distance only if none is kept for this car yet, so the first value wins until
	 * clearInitialDistance removes it. Returns true only when it wrote.
	 */
	public static boolean setInitialDistanceIfNeeded(Context context, String carId, int distance) {
		boolean stored = false;

		if (TextUtils.isEmpty(carId)) {
			Logger.warn(TAG, "@setInitialDistanceIfNeeded(): Car ID is not specified");
			
		} else if (distance == -1) {
			Logger.warn(TAG, "@setInitialDistanceIfNeeded(): Initial distance (since DTC cleared) is not specified");
			
		} else {
			SharedPreferences pref = context.getSharedPreferences(ENGINE_PERSIST,
					Context.MODE_PRIVATE);
			
			String key = initialDistanceKey(carId);
			// Presence is decided by contains rather than by a -1 check, so any stored value
			// blocks later writes until clearInitialDistance removes it.
			if (! pref.contains(key)) {
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt(key, distance);
				PreferenceHelper.save(editor);
				
				stored = true;
			}
		}
		
		return stored;
	}
	
	private static String initialDistanceKey(String carId) {
		return KEY_INITIAL_DISTANCE_PREFIX + carId;
	}
	
	/**
	 * Removes the single last-trip snapshot; the contains check skips the editor and the save when
	 * nothing is stored.
	 */
	public static void clearLastData(Context context)
	{
        SharedPreferences pref = context.getSharedPreferences(ENGINE_PERSIST, Context.MODE_PRIVATE);
        if (pref.contains(KEY_LAST_DATA)) {
                SharedPreferences.Editor editor = pref.edit();
                editor.remove(KEY_LAST_DATA);
                PreferenceHelper.save(editor);
        }
	}
	
	/**
	 * Writes 40 fields in a fixed order, each followed by ';', then "END". restoreLastData reads
	 * by position, so any added, removed or reordered field must change both methods in the same
	 * way.
	 */
	public static void saveLastData(Context context, ObdDataMap dataMap)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(dataMap.getInteger(DataKey.CALC_DATA_COUNT)); sb.append(";");
		sb.append(dataMap.getLong(DataKey.CALC_TIMESTAMP)); sb.append(";");
		sb.append(dataMap.getDouble(DataKey.CALC_RPM_SUM)); sb.append(";");
		sb.append(dataMap.getLong(DataKey.TRIP_TIME_START)); sb.append(";");
		sb.append(dataMap.getFloat(DataKey.TRIP_TIME_DRIVE)); sb.append(";");
		sb.append(dataMap.getFloat(DataKey.TRIP_TIME_WARM_UP)); sb.append(";");
		sb.append(dataMap.getFloat(DataKey.TRIP_TIME_IDLE)); sb.append(";");
		sb.append(dataMap.getFloat(DataKey.TRIP_TIME_SPEED_ZONE1)); sb.append(";");
		sb.append(dataMap.getFloat(DataKey.TRIP_TIME_SPEED_ZONE2)); sb.append(";");
		sb.append(dataMap.getFloat(DataKey.TRIP_TIME_SPEED_ZONE3)); sb.append(";");
		sb.append(dataMap.getFloat(DataKey.TRIP_TIME_SPEED_ZONE4)); sb.append(";");
		sb.append(dataMap.getFloat(DataKey.TRIP_TIME_SPEED_ZONE5)); sb.append(";");
		sb.append(dataMap.getFloat(DataKey.TRIP_TIME_SPEED_ZONE6)); sb.append(";");
		sb.append(dataMap.getFloat(DataKey.TRIP_TIME_SPEED_ZONE7)); sb.append(";");
		sb.append(dataMap.getFloat(DataKey.TRIP_TIME_SPEED_ZONE8)); sb.append(";");
		sb.append(dataMap.getFloat(DataKey.TRIP_TIME_SPEED_ZONE9)); sb.append(";");
		sb.append(dataMap.getFloat(DataKey.TRIP_TIME_SPEED_ZONE10)); sb.append(";");
		sb.append(dataMap.getFloat(DataKey.TRIP_TIME_SPEED_ZONE11)); sb.append(";");
		sb.append(dataMap.getFloat(DataKey.TRIP_TIME_SPEED_ZONE12)); sb.append(";");
		sb.append(dataMap.getFloat(DataKey.TRIP_TIME_SPEED_ZONE13)); sb.append(";");
		sb.append(dataMap.getFloat(DataKey.TRIP_TIME_SPEED_ZONE14)); sb.append(";");
		sb.append(dataMap.getFloat(DataKey.TRIP_TIME_STEADY_SPEED)); sb.append(";");
		sb.append(dataMap.getFloat(DataKey.TRIP_TIME_LOW_RPM)); sb.append(";");
		sb.append(dataMap.getFloat(DataKey.TRIP_TIME_NORMAL_RPM)); sb.append(";");
		sb.append(dataMap.getFloat(DataKey.TRIP_TIME_HIGH_RPM)); sb.append(";");
		sb.append(dataMap.getFloat(DataKey.TRIP_TIME_FUEL_CUT)); sb.append(";");
		sb.append(dataMap.getFloat(DataKey.TRIP_DIST)); sb.append(";");
		sb.append(dataMap.getFloat(DataKey.TRIP_MAX_VSS)); sb.append(";");
		sb.append(dataMap.getFloat(DataKey.TRIP_MAX_RPM)); sb.append(";");
		sb.append(dataMap.getInteger(DataKey.TRIP_HARSH_ACCEL)); sb.append(";");
		sb.append(dataMap.getInteger(DataKey.TRIP_HARSH_DECEL)); sb.append(";");
		sb.append(dataMap.getInteger(DataKey.TRIP_HARSH_RPM)); sb.append(";");
		// Tokens 32 to 39 are optional. An absent value leaves an empty token between two ';',
		// which restoreLastData skips.
		if (dataMap.hasValue(DataKey.TRIP_FUEL_CONSUMPTION)) sb.append(dataMap.getFloat(DataKey.TRIP_FUEL_CONSUMPTION));
		sb.append(";");
		if (dataMap.hasValue(DataKey.TRIP_FUEL_CONSUMPTION_A)) sb.append(dataMap.getFloat(DataKey.TRIP_FUEL_CONSUMPTION_A));
		sb.append(";");
		if (dataMap.hasValue(DataKey.TRIP_FUEL_CONSUMPTION_B)) sb.append(dataMap.getFloat(DataKey.TRIP_FUEL_CONSUMPTION_B));
		sb.append(";");
		if (dataMap.hasValue(DataKey.TRIP_FUEL_CONSUMPTION_C)) sb.append(dataMap.getFloat(DataKey.TRIP_FUEL_CONSUMPTION_C));
		sb.append(";");
		if (dataMap.hasValue(DataKey.TRIP_CO2)) sb.append(dataMap.getFloat(DataKey.TRIP_CO2));
		sb.append(";");
		if (dataMap.hasValue(DataKey.TRIP_CO2_A)) sb.append(dataMap.getFloat(DataKey.TRIP_CO2_A));
		sb.append(";");
		if (dataMap.hasValue(DataKey.TRIP_CO2_B)) sb.append(dataMap.getFloat(DataKey.TRIP_CO2_B));
		sb.append(";");
		if (dataMap.hasValue(DataKey.TRIP_CO2_C)) sb.append(dataMap.getFloat(DataKey.TRIP_CO2_C));
		sb.append(";");
		// The END marker keeps the empty optional tokens in place. String.split drops trailing
		// empty strings, so without it an absent TRIP_CO2_C token would vanish and restoreLastData
		// would hit an IndexOutOfBoundsException at index 39.
		sb.append("END");
		Logger.debug(TAG,"@saveLastData(): pref=" + sb.toString());
		
		SharedPreferences pref = context.getSharedPreferences(ENGINE_PERSIST, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(KEY_LAST_DATA, sb.toString());
		PreferenceHelper.save(editor);
	}

	/**
	 * Refills dataMap from the snapshot written by saveLastData and returns true only when every
	 * token up to index 39 parses; the END token at index 40 is never read. Values are put into
	 * dataMap as they parse, so after a failure the fields already restored stay in the map while
	 * the method returns false. A missing or empty snapshot returns false without touching
	 * dataMap.
	 */
	public static boolean restoreLastData(Context context, ObdDataMap dataMap)
	{
		SharedPreferences pref = context.getSharedPreferences(ENGINE_PERSIST, Context.MODE_PRIVATE);
		if (pref.contains(KEY_LAST_DATA))
		{
			String prefStr = pref.getString(KEY_LAST_DATA, null);
			Logger.debug(TAG,"@restoreLastData(): pref=" + prefStr.toString());

			if (! TextUtils.isEmpty(prefStr)) {
				String[] strValues = prefStr.split(";");
				int pos = 0;
				try {
					// Each parse type must match the type written in saveLastData. For example, a
					// value written as a float such as "12.5" fails Integer.valueOf with
					// NumberFormatException.
					dataMap.putValue(DataKey.CALC_DATA_COUNT,			Integer.valueOf(strValues[pos++]));
					dataMap.putValue(DataKey.CALC_TIMESTAMP,			Long.valueOf(strValues[pos++]));
					dataMap.putValue(DataKey.CALC_RPM_SUM,				Double.valueOf(strValues[pos++]));
					dataMap.putValue(DataKey.TRIP_TIME_START,	 		Long.valueOf(strValues[pos++]));
					dataMap.putValue(DataKey.TRIP_TIME_DRIVE,	 		Float.valueOf(strValues[pos++]));
					dataMap.putValue(DataKey.TRIP_TIME_WARM_UP, 		Float.valueOf(strValues[pos++]));
					dataMap.putValue(DataKey.TRIP_TIME_IDLE, 			Float.valueOf(strValues[pos++]));
					dataMap.putValue(DataKey.TRIP_TIME_SPEED_ZONE1, 	Float.valueOf(strValues[pos++]));
					dataMap.putValue(DataKey.TRIP_TIME_SPEED_ZONE2, 	Float.valueOf(strValues[pos++]));
					dataMap.putValue(DataKey.TRIP_TIME_SPEED_ZONE3,		Float.valueOf(strValues[pos++]));
					dataMap.putValue(DataKey.TRIP_TIME_SPEED_ZONE4,		Float.valueOf(strValues[pos++]));
					dataMap.putValue(DataKey.TRIP_TIME_SPEED_ZONE5,		Float.valueOf(strValues[pos++]));
					dataMap.putValue(DataKey.TRIP_TIME_SPEED_ZONE6,		Float.valueOf(strValues[pos++]));
					dataMap.putValue(DataKey.TRIP_TIME_SPEED_ZONE7,		Float.valueOf(strValues[pos++]));
					dataMap.putValue(DataKey.TRIP_TIME_SPEED_ZONE8,		Float.valueOf(strValues[pos++]));
					dataMap.putValue(DataKey.TRIP_TIME_SPEED_ZONE9,		Float.valueOf(strValues[pos++]));
					dataMap.putValue(DataKey.TRIP_TIME_SPEED_ZONE10,	Float.valueOf(strValues[pos++]));
					dataMap.putValue(DataKey.TRIP_TIME_SPEED_ZONE11,	Float.valueOf(strValues[pos++]));
					dataMap.putValue(DataKey.TRIP_TIME_SPEED_ZONE12,	Float.valueOf(strValues[pos++]));
					dataMap.putValue(DataKey.TRIP_TIME_SPEED_ZONE13,	Float.valueOf(strValues[pos++]));
					dataMap.putValue(DataKey.TRIP_TIME_SPEED_ZONE14,	Float.valueOf(strValues[pos++]));
					dataMap.putValue(DataKey.TRIP_TIME_STEADY_SPEED,	Float.valueOf(strValues[pos++]));
					dataMap.putValue(DataKey.TRIP_TIME_LOW_RPM,			Float.valueOf(strValues[pos++]));
					dataMap.putValue(DataKey.TRIP_TIME_NORMAL_RPM,		Float.valueOf(strValues[pos++]));
					dataMap.putValue(DataKey.TRIP_TIME_HIGH_RPM,		Float.valueOf(strValues[pos++]));
					dataMap.putValue(DataKey.TRIP_TIME_FUEL_CUT,		Float.valueOf(strValues[pos++]));
					dataMap.putValue(DataKey.TRIP_DIST,					Float.valueOf(strValues[pos++]));
					dataMap.putValue(DataKey.TRIP_MAX_VSS,				Float.valueOf(strValues[pos++]));
					dataMap.putValue(DataKey.TRIP_MAX_RPM, 				Float.valueOf(strValues[pos++]));
					dataMap.putValue(DataKey.TRIP_HARSH_ACCEL, 			Integer.valueOf(strValues[pos++]));
					dataMap.putValue(DataKey.TRIP_HARSH_DECEL,			Integer.valueOf(strValues[pos++]));
					dataMap.putValue(DataKey.TRIP_HARSH_RPM, 			Integer.valueOf(strValues[pos++]));
					// Optional tokens are read only when non-empty, and pos advances either way to
					// keep later tokens aligned. For example, with no fuel data, index 32 is empty
					// and TRIP_FUEL_CONSUMPTION stays unset in dataMap.
					if (! TextUtils.isEmpty(strValues[pos])) dataMap.putValue(DataKey.TRIP_FUEL_CONSUMPTION, Float.valueOf(strValues[pos])); 	pos++;
					if (! TextUtils.isEmpty(strValues[pos])) dataMap.putValue(DataKey.TRIP_FUEL_CONSUMPTION_A, Float.valueOf(strValues[pos]));		pos++;
					if (! TextUtils.isEmpty(strValues[pos])) dataMap.putValue(DataKey.TRIP_FUEL_CONSUMPTION_B, Float.valueOf(strValues[pos]));		pos++;
					if (! TextUtils.isEmpty(strValues[pos])) dataMap.putValue(DataKey.TRIP_FUEL_CONSUMPTION_C, Float.valueOf(strValues[pos]));		pos++;
					if (! TextUtils.isEmpty(strValues[pos])) dataMap.putValue(DataKey.TRIP_CO2, 				Float.valueOf(strValues[pos]));			pos++;
					if (! TextUtils.isEmpty(strValues[pos])) dataMap.putValue(DataKey.TRIP_CO2_A,				Float.valueOf(strValues[pos]));			pos++;
					if (! TextUtils.isEmpty(strValues[pos])) dataMap.putValue(DataKey.TRIP_CO2_B,				Float.valueOf(strValues[pos]));			pos++;
					if (! TextUtils.isEmpty(strValues[pos])) dataMap.putValue(DataKey.TRIP_CO2_C,				Float.valueOf(strValues[pos]));			pos++;

					return true;
				}
				catch (IndexOutOfBoundsException ie)
				{
					// Raised when the string has fewer tokens than are read; for example, a
					// snapshot that splits into 34 tokens fails at idx=34, and the log shows token
					// size=34.
					Logger.debug(TAG,"@restoreLastData(): Wrong format: token size="+strValues.length+", idx="+pos, ie);
				}
				catch (NumberFormatException ne)
				{
					// A token of the wrong type lands here, and the snapshot is not removed from
					// preferences, so the same string fails again on the next call.
					Logger.debug(TAG,"@restoreLastData(): Wrong data type", ne);
				}
			}
		}
		
		return false;
	}
}
