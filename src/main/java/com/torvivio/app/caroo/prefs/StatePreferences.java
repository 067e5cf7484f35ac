/*
 * Keeps small app-state values (pending prompts, rating counters, Bluetooth state, the floating
 * button's spot) in a private SharedPreferences file named state, behind one process-wide
 * instance. Each getter reads one key with a fixed default. Each setter stages its value on one
 * shared editor and commits it at once, so the value is written before the setter returns.
 */
package com.torvivio.app.caroo.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

public class StatePreferences {

	private final SharedPreferences preferences;
	/**
	 * One editor is created up front and reused by every setter. Because each setter commits right
	 * after its put, no staged value is left waiting for a later call.
	 */
	private final SharedPreferences.Editor editor;

	private static StatePreferences instance;

	private StatePreferences(Context context) {
		preferences = context.getSharedPreferences("state", Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public static StatePreferences getInstance(Context context) {
		// Created on the first call with that call's context; later calls return the same object
		// and ignore the context they pass.
		if (instance == null) {
			instance = new StatePreferences(context);
		}
		return instance;
	}
	
	public boolean isBluetoothTurnedOn() {
		return preferences.getBoolean("bluetooth_turned_on", false);
	}

	public void setBluetoothTurnedOn(boolean on) {
		editor.putBoolean("bluetooth_turned_on", on);
		// commit writes to storage on the calling thread and returns a success flag, which every
		// setter here ignores.
		editor.commit();
	}

	public long getRatingTime() {
		// Reads 0 until setRatingTime has stored a value.
		return preferences.getLong("rating_time", 0);
	}

	public void setRatingTime(long time) {
		editor.putLong("rating_time", time);
		editor.commit();
	}

	public long getLaunchCount() {
		return preferences.getLong("launch_count", 0);
	}

	public void setLaunchCount(long count) {
		editor.putLong("launch_count", count);
		editor.commit();
	}

	public boolean isShowRating() {
		// The show_rating and need_to_* flags default to true, so on a fresh install each prompt
		// counts as pending until its setter stores false.
		return preferences.getBoolean("show_rating", true);
	}

	public void setShowRating(boolean show) {
		editor.putBoolean("show_rating", show);
		editor.commit();
	}
	
	public boolean isNeedToSettings() {
		return preferences.getBoolean("need_to_settings", true);
	}

	public void setNeedToSettings(boolean isNeed) {
		editor.putBoolean("need_to_settings", isNeed);
		editor.commit();
	}

	public boolean isNeedToNoticeBlackboxColorCorrection() {
		return preferences.getBoolean("need_to_notice_blackbox_color_correction", true);
	}

	public void setNeedToNoticeBlackboxColorCorrection(boolean isNeed) {
		editor.putBoolean("need_to_notice_blackbox_color_correction", isNeed);
		editor.commit();
	}

	public boolean isNeedToNoticeExternalStorageChanged() {
		return preferences.getBoolean("need_to_notice_external_storage_changed", true);
	}

	public void setNeedToNoticeExternalStorageChanged(boolean isNeed) {
		editor.putBoolean("need_to_notice_external_storage_changed", isNeed);
		editor.commit();
	}

	/* 사용 전 사용약관 동의가 필요한지 확인 하는 함수 */
	public boolean isNeedToUsageAgreementConfirm() {
		return preferences.getBoolean("need_to_usageagreementconfirm", true);
	}

	public void setNeedToUsageAgreementConfirm(boolean isNeed) {
		editor.putBoolean("need_to_usageagreementconfirm", isNeed);
		editor.commit();
	}	
	
	public boolean isNeedToNoticeExternalStorageChangedForSettings() {
		return preferences.getBoolean("need_to_notice_external_storage_changed_for_settings", true);
	}

	public void setNeedToNoticeExternalStorageChangedForSettings(boolean isNeed) {
		editor.putBoolean("need_to_notice_external_storage_changed_for_settings", isNeed);
		editor.commit();
	}
	
	public int[] getFloatingButtonPosition() {
		// Returns x, y and the orientation stored with them, in that order; with nothing stored it
		// gives 0, 0 and landscape.
		return new int[] {
				preferences.getInt("floatingbutton_pos_x", 0),
				preferences.getInt("floatingbutton_pos_y", 0),
				preferences.getInt("floatingbutton_orientation", Configuration.ORIENTATION_LANDSCAPE)
		};
	}
	
	public void setFloatingButtonPosition(int x, int y, int oritentation) {
		editor.putInt("floatingbutton_pos_x", x);
		editor.putInt("floatingbutton_pos_y", y);
		editor.putInt("floatingbutton_orientation", oritentation);
		// The three puts go out in one commit, so x, y and orientation are stored together as one
		// save.
		editor.commit();
	}
}
