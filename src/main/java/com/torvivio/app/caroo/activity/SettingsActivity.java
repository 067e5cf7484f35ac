/*
 * Hosts the app's settings pages in one activity and picks the page from the "extra_setting_page"
 * string extra of the launching intent. Where DeviceUtil.supportsFragments() is true, the page is
 * a fragment placed over the content view. Otherwise the page's XML is inflated directly, and a
 * setup method fills its lists from OptionLists, sets summaries and registers this activity as the
 * change and click listener. Changes on those preferences arrive in onPreferenceChange, which
 * routes each key to one of four handlers; a handler refreshes summaries, rebuilds dependent
 * lists, or vetoes the change by returning false. Runnables posted with a delay on the shared
 * handler, and onActivityResult, finish the work that needs the built screen or data returned by a
 * picker.
 */
package com.torvivio.app.caroo.activity;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.torvivio.app.caroo.R;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.app.caroo.prefs.EmergencyCallPreference;
import com.torvivio.app.caroo.prefs.EmergencySmsPreference;
import com.torvivio.app.caroo.prefs.EmergencyYoutubePreference;
import com.torvivio.app.caroo.prefs.StatePreferences;
import com.torvivio.app.caroo.prefs.StateSnapshot;
import com.torvivio.app.caroo.options.ChoiceList;
import com.torvivio.app.caroo.options.LauncherApps;
import com.torvivio.app.caroo.options.OptionLists;
import com.torvivio.app.caroo.options.ContactInfo;
import com.torvivio.app.caroo.options.ContactLookup;
import com.torvivio.app.caroo.options.UnitPreferences;
import com.torvivio.app.caroo.widget.BuyProVersionDialog;
import com.torvivio.app.caroo.widget.ExternalStorageChangedDialog;
import com.torvivio.lib.blackbox.CodecType;
import com.torvivio.lib.device.DeviceUtil;
import com.torvivio.lib.device.DistanceUnit;
import com.torvivio.lib.device.StorageType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Settings screens for the blackbox, my-car, general, start/stop and app info pages.
 */

public class SettingsActivity extends SherlockPreferenceActivity implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * Log tag used by the change-routing log lines in onPreferenceChange and handleCheckBoxChange.
     */
    static final String TAG = SettingsActivity.class.getSimpleName();

    /**
     * Page identifiers. onCreate compares them with the extra_setting_page extra, and
     * bindPreferenceIntents uses them as actions on explicit intents that start this same activity
     * class.
     */
    private static final String ACTION_PREFS_BLACKBOX = "com.torvivio.app.caroo.intent.ACTION_PREFS_BLACKBOX";
    private static final String ACTION_PREFS_MYCAR = "com.torvivio.app.caroo.intent.ACTION_PREFS_MYCAR";
    private static final String ACTION_PREFS_GENERAL = "com.torvivio.app.caroo.intent.ACTION_PREFS_GENERAL";
    private static final String ACTION_PREFS_APPINFO = "com.torvivio.app.caroo.intent.ACTION_PREFS_APPINFO";
    private static final String ACTION_PREFS_STARTSTOP = "com.torvivio.app.caroo.intent.ACTION_PREFS_STARTSTOP";

    static int requestCodePlayServicesError = 100;

    /**
     * Request code checked in onActivityResult; an OK result with this code runs uiRunnable on the
     * UI thread.
     */
    static int requestCodeAccountPicker = 111;

    /**
     * Unit settings. They decide whether the speed-limit list is built for kilometres, and they
     * supply the unit text appended to the engine, consumption and speed summaries on the my-car
     * page.
     */
    private UnitPreferences appHelper;

    /**
     * The resolution ChoiceList now shown in the resolution list. Its checked flags mark positions
     * whose selection opens BuyProVersionDialog instead of being stored.
     */
    private ChoiceList currentEntries;

    /**
     * Checkbox widgets that mirror preference changes. Every write to them is guarded by a null
     * check, so a change made while one is unassigned only updates the preference itself.
     */
    CheckBox checkBoxBN, checkBoxBY;
    CheckBox checkBoxOverSpeed;
    CheckBox checkBoxBX;
    CheckBox checkBoxEmergency;
    
    /**
     * Handler bound to the thread that constructs the activity. All four delayed tasks are posted
     * on it, and onDestroy removes them from it.
     */
    final Handler handler = new Handler();

    /**
     * Options snapshot read once in onCreate. Its flags drive the English-locale choice, the "
     * (Pro)" title suffixes and the vetoes in the change handlers.
     */
    private StateSnapshot appConfig;

    /**
     * Order matters here: the helpers are fetched first, the locale is applied next, and only then
     * is any preference XML inflated or any fragment created, so that every setup step sees the
     * helpers and the chosen language.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // prefs and appHelper must be set before loadPreferencesForAction runs further down,
        // because the setup methods read both of them.
        appHelper = UnitPreferences.getInstance(this);
        prefs = AppPreferences.getInstance(this);
        appConfig = prefs.getOptions();

        // English is forced only when isSeventeenthFlag is set and prefs.isDefaultLanguage()
        // returns true. Otherwise the locale is rebuilt from the device language code alone, which
        // drops any country part; for example, a device set to fr_CA ends up with the locale "fr".
        Configuration conf = new Configuration();
        boolean isEn = appConfig.isSeventeenthFlag;

        if (isEn && prefs.isDefaultLanguage()) {
            conf.locale = new Locale("en");
        } else {
            conf.locale = new Locale(Locale.getDefault().getLanguage());
        }

        // The configuration is updated on the base context's resources before the XML is inflated,
        // so titles and summaries load in the chosen language.
        getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());

        setupActionBar();

        Intent intent = getIntent();
        String action = intent.getStringExtra("extra_setting_page");
        // With extra_externalset_use true, the blackbox or my-car master switch is stored as on
        // before the page is built, so its checkbox shows as checked. Other pages ignore this
        // flag.
        boolean isExternalSetting = intent.getBooleanExtra("extra_externalset_use", false);

        if (isExternalSetting) {
            if (ACTION_PREFS_BLACKBOX.equals(action)) {
                prefs.setBlackboxEnabled(true);
            } else if (ACTION_PREFS_MYCAR.equals(action)) {
                prefs.setMycarEnabled(true);
            }
        }

        // The page string is wrapped as an intent action so that loadPreferencesForAction can read
        // it back with getAction(). A missing extra gives a null action, which matches no page.
        intent = new Intent(action);
        loadPreferencesForAction(intent);

        // Each fragment page replaces the whole content view. An unknown or missing page closes
        // the activity on this path, whereas the legacy path shows the list of pages instead.
        if (DeviceUtil.supportsFragments()) {
            if (ACTION_PREFS_BLACKBOX.equals(action)) {
                getFragmentManager().beginTransaction().replace(android.R.id.content,
                        new BlackboxSettingsFragment()).commit();
            } else if (ACTION_PREFS_MYCAR.equals(action)) {
                getFragmentManager().beginTransaction().replace(android.R.id.content,
                        new MyCarSettingsFragment()).commit();
            } else if (ACTION_PREFS_GENERAL.equals(action)) {
                getFragmentManager().beginTransaction().replace(android.R.id.content,
                        new GeneralSettingsFragment()).commit();
            } else if (ACTION_PREFS_APPINFO.equals(action)) {
                getFragmentManager().beginTransaction().replace(android.R.id.content,
                        new AppInfoSettingsFragment()).commit();
            } else if (ACTION_PREFS_STARTSTOP.equals(action)) {
                getFragmentManager().beginTransaction().replace(android.R.id.content,
                        new StartStopSettingsFragment()).commit();
            } else {
                finish();
            }
        }
    }

    /**
     * Applies the same locale choice as onCreate again, so the resources are in that language each
     * time the activity comes back to the foreground.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        Configuration conf = new Configuration();
        boolean isEn = appConfig.isSeventeenthFlag;

        if (isEn && prefs.isDefaultLanguage()) {
            conf.locale = new Locale("en");
        } else {
            conf.locale = new Locale(Locale.getDefault().getLanguage());
        }

        getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Legacy path only. It returns at once when fragments are supported, because onCreate builds
     * those pages with fragments. Otherwise it inflates one page's XML and runs that page's setup
     * method. Each setup method looks preferences up by key and casts them, so the keys and
     * preference types in the XML must match what the method expects.
     */
    private void loadPreferencesForAction(Intent intent) {
        if (DeviceUtil.supportsFragments()) {
            return;
        }

        String action = intent.getAction();

        if (ACTION_PREFS_BLACKBOX.equals(action)) {
            addPreferencesFromResource(R.xml.preferences_blackbox);
            setupBlackboxPreferences();
        } else if (ACTION_PREFS_MYCAR.equals(action)) {
            addPreferencesFromResource(R.xml.preferences_mycar);
            setupMyCarPreferences();
        } else if (ACTION_PREFS_GENERAL.equals(action)) {
            addPreferencesFromResource(R.xml.preferences_general);
            setupGeneralPreferences();
        } else if (ACTION_PREFS_APPINFO.equals(action)) {
            addPreferencesFromResource(R.xml.preferences_appinfo);
            setupAppInfoPreferences();
        } else if (ACTION_PREFS_STARTSTOP.equals(action)) {
            addPreferencesFromResource(R.xml.preferences_startstop);
            setupStartStopPreferences();
        } else {
            // No recognised action: shows the list of pages, and each entry gets an intent that
            // leads back into this activity.
            addPreferencesFromResource(R.xml.preference_headers_legacy);
            bindPreferenceIntents();
        }
    }

    private void setupActionBar() {
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Headers come from preference_no_headers; PreferenceActivity asks for them on Honeycomb and
     * later.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.preference_no_headers, target);
    }

    /**
     * Removes each of the four delayed tasks, so none of them runs against the destroyed activity.
     * uiRunnable is not posted on this handler and needs no removal here.
     */
    @Override
    protected void onDestroy ()
    {
        super.onDestroy();
        
        handler.removeCallbacks(delayedNoticeTask);
        handler.removeCallbacks(delayedPreviewTask);
        handler.removeCallbacks(delayedExtraTask);
        handler.removeCallbacks(delayedSettingsTask);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar up arrow, enabled in setupActionBar, closes this page instead of
        // navigating to a parent activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Gives each entry in the page list an explicit intent with this package, this class and the
     * page's action. Tapping an entry therefore opens another SettingsActivity instance rather
     * than a page of some other app. Every key looked up here must exist in
     * preference_headers_legacy, or setIntent is called on null.
     */
    private void bindPreferenceIntents() {
        String packageName = getPackageName();
        String className = getClass().getName();

        Preference blackboxSettingsPref =
                findPreference(getString(R.string.key_blackbox_settings));

        Intent blackboxSettingsIntent = new Intent(ACTION_PREFS_BLACKBOX);
        blackboxSettingsIntent.setPackage(packageName);
        blackboxSettingsIntent.setClassName(packageName, className);
        blackboxSettingsPref.setIntent(blackboxSettingsIntent);

        Preference mycarSettingsPref =
                findPreference(getString(R.string.key_mycar_settings));

        Intent mycarSettingsIntent = new Intent(ACTION_PREFS_MYCAR);
        mycarSettingsIntent.setPackage(packageName);
        mycarSettingsIntent.setClassName(packageName, className);
        mycarSettingsPref.setIntent(mycarSettingsIntent);

        Preference generalSettingsPref =
                findPreference(getString(R.string.key_general_settings));

        Intent generalSettingsIntent = new Intent(ACTION_PREFS_GENERAL);
        generalSettingsIntent.setPackage(packageName);
        generalSettingsIntent.setClassName(packageName, className);
        generalSettingsPref.setIntent(generalSettingsIntent);

        Preference infoSettingsPref =
                findPreference(getString(R.string.key_appinfo_settings));

        Intent infoSettingsIntent = new Intent(ACTION_PREFS_APPINFO);
        infoSettingsIntent.setPackage(packageName);
        infoSettingsIntent.setClassName(packageName, className);
        infoSettingsPref.setIntent(infoSettingsIntent);

        Preference eventSettingsPref =
                findPreference(getString(R.string.key_startstop_settings));

        Intent eventSettingsIntent = new Intent(ACTION_PREFS_STARTSTOP);
        eventSettingsIntent.setPackage(packageName);
        eventSettingsIntent.setClassName(packageName, className);
        eventSettingsPref.setIntent(eventSettingsIntent);
    }

    /**
     * Each list follows one pattern: entries are the labels shown, entryValues are what is stored,
     * and entryValues[index] becomes the default. The summary then shows the label of the current
     * stored value. Unlike setValueIndex, setDefaultValue does not write the stored value, so a
     * value the user has already chosen is kept.
     */
    private void setupBlackboxPreferences() {
        CheckBoxPreference blackboxPref = (CheckBoxPreference)
                findPreference(AppPreferences.keyBlackboxEnabled);
        blackboxPref.setOnPreferenceChangeListener(this);

        ListPreference encoderPref = (ListPreference)
                findPreference(AppPreferences.keyBlackboxEngineType);

        ChoiceList encoderOptions = OptionLists.codecOptions(this);
        encoderPref.setEntries(encoderOptions.entries);
        encoderPref.setEntryValues(encoderOptions.entryValues);
        encoderPref.setDefaultValue(encoderOptions.entryValues[encoderOptions.index]);
        // getEntry() returns null when the stored value is not among the new entryValues, and the
        // summary is then left empty.
        encoderPref.setSummary(encoderPref.getEntry());
        encoderPref.setOnPreferenceChangeListener(this);

        CheckBoxPreference correctionPref = (CheckBoxPreference)
                findPreference(AppPreferences.keyBlackboxColorCorrect);

        // This step only enables color correction, and only for MEDIA_CODEC, so for other engines
        // the box keeps the enabled state from the XML. The notice dialog appears on each opening
        // for as long as its state flag still asks for it.
        if (CodecType.MEDIA_CODEC.name().equals(encoderPref.getValue())) {
            correctionPref.setEnabled(true);
            showColorCorrectionNotice(this);
        }

        correctionPref.setOnPreferenceChangeListener(this);

        ListPreference resolutionPref = (ListPreference)
                findPreference(AppPreferences.keyBlackboxVideoResolution);

        ChoiceList resolutionOptions = OptionLists.resolutionOptions(this);
        // Must stay in step with the entries set on resolutionPref, because the change handler
        // indexes currentEntries.checked by list position.
        currentEntries = resolutionOptions;
        // Entries and entryValues are replaced as a pair, so positions found with findIndexOfValue
        // line up with currentEntries.checked.
        resolutionPref.setEntries(resolutionOptions.entries);
        resolutionPref.setEntryValues(resolutionOptions.entryValues);
        resolutionPref.setDefaultValue(resolutionOptions.entryValues[resolutionOptions.index]);
        resolutionPref.setSummary(resolutionPref.getEntry());
        resolutionPref.setOnPreferenceChangeListener(this);

        ListPreference videoQualityPref = (ListPreference)
                findPreference(AppPreferences.keyBlackboxVideoQuality);

        ChoiceList qualityOptions = OptionLists.videoQualityOptions(this);
        videoQualityPref.setEntries(qualityOptions.entries);
        videoQualityPref.setEntryValues(qualityOptions.entryValues);
        videoQualityPref.setDefaultValue(qualityOptions.entryValues[qualityOptions.index]);
        videoQualityPref.setSummary(videoQualityPref.getEntry());
        videoQualityPref.setOnPreferenceChangeListener(this);

        ListPreference videoDurationPref = (ListPreference)
                findPreference(AppPreferences.keyBlackboxNormalDuration);

        ChoiceList durationOptions = OptionLists.recordingIntervalOptions(this);
        videoDurationPref.setEntries(durationOptions.entries);
        videoDurationPref.setEntryValues(durationOptions.entryValues);
        videoDurationPref.setDefaultValue(durationOptions.entryValues[durationOptions.index]);
        videoDurationPref.setSummary(videoDurationPref.getEntry());
        videoDurationPref.setOnPreferenceChangeListener(this);

        CheckBoxPreference reversePref = (CheckBoxPreference)
                findPreference(AppPreferences.keyGeneralReverseScreen);
        // Without isSeventhFlag, the title gets a " (Pro)" suffix but the box stays enabled;
        // handleSelectionChange vetoes the toggle and shows the upgrade dialog. Devices without
        // reverse-screen support get the box disabled whatever the flag says.
        if (!appConfig.isSeventhFlag) {
            reversePref.setTitle(reversePref.getTitle() + " (Pro)");
        }
        if (!DeviceUtil.isReverseScreenSupported()) {
            reversePref.setEnabled(false);
        }
        reversePref.setOnPreferenceChangeListener(this);

        ListPreference storagePref = (ListPreference)
                findPreference(AppPreferences.keyBlackboxStorage);
        
        ChoiceList storageOptions = OptionLists.storageOptions(this);
        // When there are no storage choices, the list is disabled with a fixed summary and no
        // listener, and it keeps the entries from the XML. The else branch cannot run with an
        // empty array, because entryValues[index] would be out of range.
        if (storageOptions.entries.length == 0) {
            storagePref.setEnabled(false);
            storagePref.setSummary(getString(R.string.settings_blackbox_storage_summary));            
        } else {
            storagePref.setEntries(storageOptions.entries);
            storagePref.setEntryValues(storageOptions.entryValues);
            storagePref.setDefaultValue(storageOptions.entryValues[storageOptions.index]);
            storagePref.setSummary(storagePref.getEntry());
            storagePref.setOnPreferenceChangeListener(this);            
        }
        
        // This check runs after either branch, so the external-storage dialog can appear even when
        // the list is disabled, as long as the stored value equals EXTERNAL.
        if (StorageType.EXTERNAL.name().equals(storagePref.getValue())) {
            ExternalStorageChangedDialog.showWidthDontShowAgainCheckForSettings(this);
        }

        ListPreference sizePref = (ListPreference)
                findPreference(AppPreferences.keyBlackboxMaxStorageSize);

        ChoiceList sizeOptions = OptionLists.storageSizeOptions(this);
        sizePref.setEntries(sizeOptions.entries);
        sizePref.setEntryValues(sizeOptions.entryValues);
        sizePref.setDefaultValue(sizeOptions.entryValues[sizeOptions.index]);
        sizePref.setSummary(sizePref.getEntry());
        sizePref.setOnPreferenceChangeListener(this);

        ListPreference senderLevelPref = (ListPreference)
                findPreference(AppPreferences.keyBlackboxSensorLevel);
        
        ChoiceList senderLevelOptions = OptionLists.sensorLevelOptions(this);
        senderLevelPref.setEntries(senderLevelOptions.entries);
        senderLevelPref.setEntryValues(senderLevelOptions.entryValues);
        senderLevelPref.setDefaultValue(senderLevelOptions.entryValues[senderLevelOptions.index]);
        senderLevelPref.setSummary(senderLevelPref.getEntry());
        senderLevelPref.setOnPreferenceChangeListener(this);
        
        CheckBoxPreference audioPref = (CheckBoxPreference)
                findPreference(AppPreferences.keyBlackboxAudioEnabled);
        audioPref.setOnPreferenceChangeListener(this);
        
        CheckBoxPreference autoRecordingPref = (CheckBoxPreference)
                findPreference(AppPreferences.keyBlackboxAutoRecording);
        autoRecordingPref.setOnPreferenceChangeListener(this);
        
        // Emergency
        CheckBoxPreference bnPref = (CheckBoxPreference)
                findPreference(AppPreferences.keyEmergency);
        // The SMS, call and YouTube preferences below all share the one
        // SettingsButtonClickListener held in clickListener, in addition to this activity as their
        // change listener.
        bnPref.setOnPreferenceChangeListener(this);

        EmergencySmsPreference smsPref = (EmergencySmsPreference)
                findPreference(AppPreferences.keyEmergencySms);
        smsPref.setOnPreferenceChangeListener(this);
        smsPref.setContactsClickListener(clickListener);

        EmergencyCallPreference callPref = (EmergencyCallPreference)
                findPreference(AppPreferences.keyEmergencyCall);
        callPref.setOnPreferenceChangeListener(this);
        callPref.setContactsClickListener(clickListener);

        EmergencyYoutubePreference youtubePref = (EmergencyYoutubePreference)
                findPreference(AppPreferences.keyEmergencyYoutube);
        youtubePref.setOnPreferenceChangeListener(this);
        youtubePref.setClickListener(clickListener);

        // A local prefs from getInstance hides the field here. Each summary shows the stored text,
        // or a default string when that text is empty or null.
        AppPreferences prefs = AppPreferences.getInstance(this);
        if (!TextUtils.isEmpty(prefs.getEmergencySms())) {
            smsPref.setSummary(prefs.getEmergencySms());
        } else {
            smsPref.setSummary(getString(R.string.default_smspref_summary));
        }
        
        if (!TextUtils.isEmpty(prefs.getEmergencyCall())) {
            callPref.setSummary(prefs.getEmergencyCall());            
        } else {
            callPref.setSummary(getString(R.string.default_callpref_summary));
        }

        if (!TextUtils.isEmpty(prefs.getEmergencyYoutube())) {
            youtubePref.setSummary(prefs.getEmergencyYoutube());
        } else {
            youtubePref.setSummary(getString(R.string.default_youtube_summary));
        }

        // The default-action list depends on which destinations are stored, so it is rebuilt once
        // the three destination preferences are wired. delayedPreviewTask runs 100 ms later on the
        // handler's thread, after this setup has returned.
        updateEmergencyActionPreference();
        handler.postDelayed(delayedPreviewTask, 100);
    }

    private void setupMyCarPreferences() {
        CheckBoxPreference bluetoothPref =
                (CheckBoxPreference) findPreference(AppPreferences.keyMycarEnabled);
        bluetoothPref.setOnPreferenceChangeListener(this);
        
        // A checked my-car switch turns Bluetooth on each time this page opens, not only when the
        // switch is toggled.
        if (bluetoothPref.isChecked()) {
            enableBluetooth(this);
        }

        DialogPreference obdDevPref = (DialogPreference)
                findPreference(AppPreferences.keyMycarObdDevice);
        // The value is read straight from the shared preferences under the same key. When nothing
        // is stored, the summary from the XML stays.
        String devName = obdDevPref.getSharedPreferences()
                .getString(AppPreferences.keyMycarObdDevice, null);
        if (!TextUtils.isEmpty(devName)) {
            obdDevPref.setSummary(devName);
        }
        obdDevPref.setOnPreferenceChangeListener(this);

        ListPreference fuelPref = (ListPreference)
                findPreference(AppPreferences.keyMycarFuelType);
        
        ChoiceList fuelOptions = OptionLists.fuelTypeOptions(this);
        fuelPref.setEntries(fuelOptions.entries);
        fuelPref.setEntryValues(fuelOptions.entryValues);
        fuelPref.setDefaultValue(fuelOptions.entryValues[fuelOptions.index]);
        fuelPref.setSummary(fuelPref.getEntry());
        fuelPref.setOnPreferenceChangeListener(this);

        EditTextPreference engineDisPref =(EditTextPreference)
                findPreference(AppPreferences.keyMycarEngineDisplacement);
        // The summary is the stored text followed by the engine unit from appHelper. The click
        // listener registered below raises the soft keyboard for this field.
        engineDisPref.setSummary(engineDisPref.getText() + appHelper.getEngineUnit().toString());
        engineDisPref.setOnPreferenceChangeListener(this);
        engineDisPref.setOnPreferenceClickListener(this);
    }

    /**
     * Every unit list uses the same entries, values, default and summary pattern as the blackbox
     * lists. A change to any of them is copied into UnitPreferences by handleSummaryChange.
     */
    private void setupGeneralPreferences() {
        ListPreference distanceUnitPref = (ListPreference)
                findPreference(AppPreferences.keyGeneralUnitDistance);
        ChoiceList distanceUnitOptions = OptionLists.distanceUnitOptions(this);
        distanceUnitPref.setEntries(distanceUnitOptions.entries);
        distanceUnitPref.setEntryValues(distanceUnitOptions.entryValues);
        distanceUnitPref.setDefaultValue(distanceUnitOptions.entryValues[distanceUnitOptions.index]);
        distanceUnitPref.setSummary(distanceUnitPref.getEntry());
        distanceUnitPref.setOnPreferenceChangeListener(this);

        ListPreference volumeUnitPref = (ListPreference)
                findPreference(AppPreferences.keyGeneralUnitVolume);
        ChoiceList volumeUnitOptions = OptionLists.volumeUnitOptions(this);
        volumeUnitPref.setEntries(volumeUnitOptions.entries);
        volumeUnitPref.setEntryValues(volumeUnitOptions.entryValues);
        volumeUnitPref.setDefaultValue(volumeUnitOptions.entryValues[volumeUnitOptions.index]);
        volumeUnitPref.setSummary(volumeUnitPref.getEntry());
        volumeUnitPref.setOnPreferenceChangeListener(this);

        ListPreference valueUnitPref = (ListPreference)
                findPreference(AppPreferences.keyGeneralUnitFuelEconomy);
        ChoiceList valueUnitOptions = OptionLists.economyUnitOptions(this);
        valueUnitPref.setEntries(valueUnitOptions.entries);
        valueUnitPref.setEntryValues(valueUnitOptions.entryValues);
        valueUnitPref.setDefaultValue(valueUnitOptions.entryValues[valueUnitOptions.index]);
        valueUnitPref.setSummary(valueUnitPref.getEntry());
        valueUnitPref.setOnPreferenceChangeListener(this);

        ListPreference temperatureUnitPref = (ListPreference)
                findPreference(AppPreferences.keyGeneralUnitTemperature);
        ChoiceList temperatureUnitOptions = OptionLists.temperatureUnitOptions(this);
        temperatureUnitPref.setEntries(temperatureUnitOptions.entries);
        temperatureUnitPref.setEntryValues(temperatureUnitOptions.entryValues);
        temperatureUnitPref.setDefaultValue(temperatureUnitOptions.entryValues[temperatureUnitOptions.index]);
        temperatureUnitPref.setSummary(temperatureUnitPref.getEntry());
        temperatureUnitPref.setOnPreferenceChangeListener(this);

        ListPreference weightUnitPref = (ListPreference)
                findPreference(AppPreferences.keyGeneralUnitWeight);
        ChoiceList weightUnitOptions = OptionLists.massUnitOptions(this);
        weightUnitPref.setEntries(weightUnitOptions.entries);
        weightUnitPref.setEntryValues(weightUnitOptions.entryValues);
        weightUnitPref.setDefaultValue(weightUnitOptions.entryValues[weightUnitOptions.index]);
        weightUnitPref.setSummary(weightUnitPref.getEntry());
        weightUnitPref.setOnPreferenceChangeListener(this);

        // The stored value is a key that LauncherApps.loadLabelForKey turns into an app label for
        // the summary. An empty or missing key leaves the summary from the XML.
        DialogPreference launchApp1Pref = (DialogPreference) findPreference(
                AppPreferences.keyGeneralQuickLaunchApp1);
        String label = launchApp1Pref.getSharedPreferences()
                .getString(AppPreferences.keyGeneralQuickLaunchApp1, null);
        if (!TextUtils.isEmpty(label)) {
            launchApp1Pref.setSummary(LauncherApps.loadLabelForKey(this, label));
        }
        launchApp1Pref.setOnPreferenceChangeListener(this);

        DialogPreference launchApp2Pref = (DialogPreference) findPreference(
                AppPreferences.keyGeneralQuickLaunchApp2);
        label = launchApp2Pref.getSharedPreferences()
                .getString(AppPreferences.keyGeneralQuickLaunchApp2, null);
        if (!TextUtils.isEmpty(label)) {
            launchApp2Pref.setSummary(LauncherApps.loadLabelForKey(this, label));
        }
        launchApp2Pref.setOnPreferenceChangeListener(this);

        ListPreference lowPowerModePref = (ListPreference) findPreference(
                AppPreferences.keyGeneralLowPowerMode);
        ChoiceList lowPowerModeOptions = OptionLists.lowPowerOptions(this);
        lowPowerModePref.setEntries(lowPowerModeOptions.entries);
        lowPowerModePref.setEntryValues(lowPowerModeOptions.entryValues);
        lowPowerModePref.setDefaultValue(lowPowerModeOptions.entryValues[lowPowerModeOptions.index]);
        lowPowerModePref.setOnPreferenceChangeListener(this);
        lowPowerModePref.setSummary(lowPowerModePref.getEntry());

        CheckBoxPreference overSpeedWarningPref = (CheckBoxPreference)
                findPreference(AppPreferences.keyGeneralOverSpeedWarning);
        overSpeedWarningPref.setOnPreferenceChangeListener(this);

        ListPreference speedLimitPref = (ListPreference)
                findPreference(AppPreferences.keyGeneralOverSpeed);
        // The speed limits depend on the distance unit: the boolean is true only for kilometres.
        // setValueIndex writes entryValues[index] as the stored value, so each time this page
        // opens the limit goes back to the list's own index, unlike the lists above, which only
        // set a default.
        ChoiceList speedLimitOptions = OptionLists.speedLimitOptions(
                this, appHelper.getDistanceUnit() == DistanceUnit.kilometer);
        speedLimitPref.setEntries(speedLimitOptions.entries);
        speedLimitPref.setEntryValues(speedLimitOptions.entryValues);
        speedLimitPref.setValueIndex(speedLimitOptions.index);
        speedLimitPref.setSummary(speedLimitPref.getEntry());
        speedLimitPref.setOnPreferenceChangeListener(this);

        // The nested screen that holds the over-speed options shows the current limit as its
        // summary, so the limit can be seen without opening that screen.
        PreferenceScreen speedLimitWarningScreen =
                (PreferenceScreen) findPreference(AppPreferences.keyGeneralOverSpeedWarningScreen);
        speedLimitWarningScreen.setSummary(speedLimitPref.getEntry());

        // delayedExtraTask is posted 100 ms ahead, so it runs after the rest of this setup and
        // after the screen has been built.
        handler.postDelayed(delayedExtraTask, 100);
        
        CheckBoxPreference generalFab = (CheckBoxPreference)
                findPreference(AppPreferences.keyGeneralFloatingButton);
        generalFab.setOnPreferenceChangeListener(this);

        CheckBoxPreference screenOn =
                (CheckBoxPreference) findPreference(AppPreferences.keyGeneralScreenOn);
        // Options are read again through getInstance here rather than taken from appConfig. The
        // screen-on entry is removed unless isSixteenthFlag is set, and the default-language entry
        // unless isSeventeenthFlag is set, the flag onCreate also checks for English.
        if (!AppPreferences.getInstance(this).getOptions().isSixteenthFlag) {
            getPreferenceScreen().removePreference(screenOn);
        }
        
        CheckBoxPreference defaultLanguage =
                (CheckBoxPreference) findPreference(AppPreferences.keyGeneralDefaultLanguage);
        if (!AppPreferences.getInstance(this).getOptions().isSeventeenthFlag) {
            getPreferenceScreen().removePreference(defaultLanguage);
        }
    }

    /**
     * Without isTwelfthFlag, the two auto-on OBD boxes get a " (Pro)" suffix and are unchecked.
     * Without isThirteenthFlag, the auto-off OBD and engine boxes get the same. Because setChecked
     * stores false, these options come out off even if they were stored on, and
     * handleCheckBoxChange refuses any later attempt to check them. Listeners are attached after
     * these setChecked calls, so the calls do not go through onPreferenceChange.
     */
    private void setupStartStopPreferences() {
        CheckBoxPreference drivingDetectOnPref = (CheckBoxPreference)
                findPreference(AppPreferences.keyGeneralAutoOnDrivingDetect);
        drivingDetectOnPref.setOnPreferenceChangeListener(this);
        
        CheckBoxPreference drivingDetectOnConnPref = (CheckBoxPreference)
                findPreference(AppPreferences.keyGeneralAutoOnDrivingConnectedObd);
        if (!appConfig.isTwelfthFlag) {
            drivingDetectOnConnPref.setTitle(drivingDetectOnConnPref.getTitle() + " (Pro)");
            drivingDetectOnConnPref.setChecked(false);
        }
        drivingDetectOnConnPref.setOnPreferenceChangeListener(this);
        
        CheckBoxPreference drivingDetectOnObdPref = (CheckBoxPreference)
                findPreference(AppPreferences.keyGeneralAutoOnDrivingDetectObd);
        if (!appConfig.isTwelfthFlag) {
            drivingDetectOnObdPref.setTitle(drivingDetectOnObdPref.getTitle() + " (Pro)");
            drivingDetectOnObdPref.setChecked(false);
        }
        drivingDetectOnObdPref.setOnPreferenceChangeListener(this);

        CheckBoxPreference drivingDetectOffPref = (CheckBoxPreference)
                findPreference(AppPreferences.keyGeneralAutoOffDrivingDetect);
        drivingDetectOffPref.setOnPreferenceChangeListener(this);

        CheckBoxPreference drivingDetectOffObdPref = (CheckBoxPreference)
                findPreference(AppPreferences.keyGeneralAutoOffDrivingDetectObd);
        if (!appConfig.isThirteenthFlag) {
            drivingDetectOffObdPref.setTitle(drivingDetectOffObdPref.getTitle() + " (Pro)");
            drivingDetectOffObdPref.setChecked(false);
        }
        drivingDetectOffObdPref.setOnPreferenceChangeListener(this);
        
        CheckBoxPreference drivingDetectOffEnginePref = (CheckBoxPreference)
                findPreference(AppPreferences.keyGeneralAutoOffDrivingDetectEngine);
        if (!appConfig.isThirteenthFlag) {
            drivingDetectOffEnginePref.setTitle(drivingDetectOffEnginePref.getTitle() + " (Pro)");
            drivingDetectOffEnginePref.setChecked(false);
        }
        drivingDetectOffEnginePref.setOnPreferenceChangeListener(this);
        
        // Both start/stop tasks are posted together with the same 100 ms delay; onDestroy removes
        // each one by its instance.
        handler.postDelayed(delayedNoticeTask, 100);
        handler.postDelayed(delayedSettingsTask, 100);
    }

    /**
     * Rebuilds the default-action list from the destinations that are stored: a non-empty SMS
     * number, call number or YouTube id each sets one flag passed to OptionLists. It runs during
     * blackbox setup and after every SMS, call or YouTube change, so the offered actions follow
     * what is configured.
     */
    private void updateEmergencyActionPreference() {
        AppPreferences prefs = AppPreferences.getInstance(this);
        boolean hasSms = !TextUtils.isEmpty(prefs.getEmergencySmsDestNum());
        boolean hasCall = !TextUtils.isEmpty(prefs.getEmergencyCallDestNum());
        boolean hasYoutube = !TextUtils.isEmpty(prefs.getEmergencyYoutubeId());

        ListPreference emergencyDefaultActionPref = (ListPreference)
                findPreference(AppPreferences.keyEmergencyDefaultAction);

        ChoiceList actionOptions = OptionLists
                .emergencyActionOptions(this, hasSms, hasCall, hasYoutube);
        emergencyDefaultActionPref.setEntries(actionOptions.entries);
        emergencyDefaultActionPref.setEntryValues(actionOptions.entryValues);
        emergencyDefaultActionPref.setDefaultValue(actionOptions.entryValues[actionOptions.index]);
        emergencyDefaultActionPref.setSummary(emergencyDefaultActionPref.getEntry());
        emergencyDefaultActionPref.setOnPreferenceChangeListener(this);

        // Fall back to the default action when the chosen one has no destination
        if ((!hasSms && emergencyDefaultActionPref.getValue().equals("emergency_defaultaction_sms"))
            || (!hasCall && emergencyDefaultActionPref.getValue().equals("emergency_defaultaction_call"))) {
            // Example: the stored action is emergency_defaultaction_call but the call number is
            // empty, so hasCall is false and the value is reset to entryValues[index], with the
            // summary following it.
            emergencyDefaultActionPref.setValue(actionOptions.entryValues[actionOptions.index].toString());
            emergencyDefaultActionPref.setSummary(emergencyDefaultActionPref.getEntry());
        }
    }

    /**
     * Builds a single-choice dialog over the first three privacy values; the ChoiceList must hold
     * at least three entryValues. The stored privacy is preselected, and when it is not among the
     * three, indexOf gives -1 and the first item is preselected instead. OK passes the ChoiceList
     * to YoutubePrivacyPickListener, and Cancel goes to DismissClickListener.
     */
    final void showYoutubePrivacyDialog() {
        ChoiceList choice = OptionLists.youtubePrivacyOptions(this);

        List<String> privacys = Arrays.asList(new String[] {
                (String) choice.entryValues[0],
                (String) choice.entryValues[1],
                (String) choice.entryValues[2]
        });

        String privacy = prefs.getEmergencyYoutubePrivacy();
        int index = privacys.indexOf(privacy);

        if (index == -1) {
            index = 0;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
        builder.setTitle(getString(R.string.settings_emergency_youtube_privacysetting));
        builder.setSingleChoiceItems(choice.entries, index, new PrivacyChoiceClickListener(this))
                .setPositiveButton(getString(android.R.string.ok), new YoutubePrivacyPickListener(this, choice))
                .setNegativeButton(getString(android.R.string.cancel), new DismissClickListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The version summary is "v" followed by the stored version string, or just "v" when none is
     * stored. The support entry shows sixthText, the fallback URI that openSupportLink uses. The
     * credits entry is removed unless isFourthFlag is set, and the usage-agreement entry unless
     * isFourteenthFlag is set.
     */
    private void setupAppInfoPreferences() {
        StateSnapshot options = AppPreferences.getInstance(this).getOptions();

        Preference versionPref = findPreference(AppPreferences.keyAppInfoVersion);
        String version = versionPref.getSharedPreferences()
                .getString(versionPref.getKey(), "");
        versionPref.setSummary("v" + version);

        Preference supportPref = findPreference("support_sns");
        supportPref.setSummary(options.sixthText);
        supportPref.setOnPreferenceClickListener(this);

        Preference creditsPref = findPreference("credits");
        if (!options.isFourthFlag) {
            getPreferenceScreen().removePreference(creditsPref);
        }

        Preference usagePref = findPreference(getString(R.string.key_appinfo_usageagreement));
        if (!options.isFourteenthFlag) {
            getPreferenceScreen().removePreference(usagePref);
        }
    }

    /**
     * Returning true marks the click as handled; returning false lets the default behaviour
     * continue. The displacement, SMS and call keys ask the input method to show the keyboard for
     * the focused view, and the support entry opens a link through openSupportLink.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if (AppPreferences.keyMycarEngineDisplacement.equals(key)) {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(getCurrentFocus(), 0);
            return true;
        } else if (AppPreferences.keyEmergencySms.equals(key)
                || AppPreferences.keyEmergencyCall.equals(key)) {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(getCurrentFocus(), 0);
            return true;
        } else if ("support_sns".equals(key)) {
            openSupportLink(this);
            return true;
        }
        return false;
    }

    /**
     * Returning false keeps the old value, because the framework stores newValue only when this
     * returns true. Keys go through four groups in order, and a key listed in none of them is
     * accepted unchanged. Several handlers call setValue themselves first, so that getEntry()
     * already gives the new label when the summary is set; the framework then stores the same
     * value again.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        Log.d(TAG, "onPreferenceChange(): key=" + key + ", value=" + newValue);

        // Blackbox and emergency keys
        if (AppPreferences.keyBlackboxEnabled.equals(key)
                || AppPreferences.keyBlackboxEngineType.equals(key)
                || AppPreferences.keyBlackboxColorCorrect.equals(key)
                || AppPreferences.keyBlackboxVideoResolution.equals(key)
                || AppPreferences.keyBlackboxVideoQuality.equals(key)
                || AppPreferences.keyBlackboxNormalDuration.equals(key)
                || AppPreferences.keyBlackboxStorage.equals(key)
                || AppPreferences.keyBlackboxMaxStorageSize.equals(key)
                || AppPreferences.keyGeneralReverseScreen.equals(key)
                || AppPreferences.keyBlackboxSensorLevel.equals(key)
                || AppPreferences.keyBlackboxAudioEnabled.equals(key)
                || AppPreferences.keyEmergency.equals(key)
                || AppPreferences.keyEmergencySms.equals(key)
                || AppPreferences.keyEmergencyCall.equals(key)
                || AppPreferences.keyEmergencyDefaultAction.equals(key)
                || AppPreferences.keyEmergencyYoutube.equals(key)
                || AppPreferences.keyEmergencyYoutubePrivacy.equals(key)) {
            // Blackbox and emergency keys may be vetoed by the Pro checks, and some of them
            // rebuild dependent lists.
            return handleSelectionChange(preference, newValue);
        }

        // My car keys
        if (AppPreferences.keyMycarEnabled.equals(key)
                || AppPreferences.keyMycarObdDevice.equals(key)
                || AppPreferences.keyMycarFuelType.equals(key)
                || AppPreferences.keyMycarEngineDisplacement.equals(key)
                || AppPreferences.keyMycarOfficialFuelEconomy.equals(key)
                || AppPreferences.keyMycarCylinderCount.equals(key)
                || AppPreferences.keyMycarMaxSpeed.equals(key)
                || AppPreferences.keyMycarVolumetricEfficiency.equals(key)) {
            // My-car keys: Bluetooth switching, plus numeric fields that are rejected when they do
            // not parse.
            return handleValidatedChange(preference, newValue);
        }

        // General keys
        if (AppPreferences.keyGeneralUnitDistance.equals(key)
                || AppPreferences.keyGeneralUnitVolume.equals(key)
                || AppPreferences.keyGeneralUnitFuelEconomy.equals(key)
                || AppPreferences.keyGeneralUnitTemperature.equals(key)
                || AppPreferences.keyGeneralUnitWeight.equals(key)
                || AppPreferences.keyGeneralQuickLaunchApp1.equals(key)
                || AppPreferences.keyGeneralQuickLaunchApp2.equals(key)
                || AppPreferences.keyGeneralOverSpeedWarning.equals(key)
                || AppPreferences.keyGeneralOverSpeed.equals(key)
                || AppPreferences.keyGeneralFloatingButton.equals(key)
                || AppPreferences.keyGeneralLowPowerMode.equals(key)) {
            // General keys: units, quick-launch apps and the speed limit. Every one of them
            // returns true.
            return handleSummaryChange(preference, newValue);
        }

        // Start/stop keys
        if (AppPreferences.keyGeneralAutoRecording.equals(key)
                || AppPreferences.keyGeneralAutoOnDialog.equals(key)
                || AppPreferences.keyGeneralAutoRecording.equals(key)
                || AppPreferences.keyGeneralAutoOnDrivingDetect.equals(key)
                || AppPreferences.keyGeneralAutoOnDrivingConnectedObd.equals(key)
                || AppPreferences.keyGeneralAutoOnDrivingDetectObd.equals(key)
                || AppPreferences.keyGeneralAutoOnDialog.equals(key)
                || AppPreferences.keyGeneralAutoOffDrivingDetect.equals(key)
                || AppPreferences.keyGeneralAutoOffDrivingDetectObd.equals(key)
                || AppPreferences.keyGeneralAutoOffDrivingDetectEngine.equals(key)
                || AppPreferences.keyGeneralAutoOffDialog.equals(key)) {
            // Start/stop keys: mirrors onto checkbox widgets and the Pro vetoes.
            return handleCheckBoxChange(preference, newValue);
        }

        return true;
    }

    /**
     * The driving-detect and auto-recording changes are mirrored onto their checkbox widgets when
     * those exist. The OBD and engine options need isTwelfthFlag (auto-on) or isThirteenthFlag
     * (auto-off); without the flag the upgrade dialog is shown and false keeps the box unchecked.
     * newValue must be a Boolean for every mirrored key.
     */
    private boolean handleCheckBoxChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        Log.d(TAG, "onPreferenceChange(): key=" + key + ", value=" + newValue);

        if (AppPreferences.keyGeneralAutoRecording.equals(key)) {
            if (checkBoxBX != null){ 
                checkBoxBX.setChecked((Boolean) newValue);
            }
        } else if (AppPreferences.keyGeneralAutoOnDrivingDetect.equals(key)) {
            if (checkBoxBN != null){   
                checkBoxBN.setChecked((Boolean) newValue);
            }
        } else if (AppPreferences.keyGeneralAutoOnDrivingConnectedObd.equals(key)) {
            if (!appConfig.isTwelfthFlag) {
                BuyProVersionDialog.show(this);
                return false;
            }
        } else if (AppPreferences.keyGeneralAutoOnDrivingDetectObd.equals(key)) {
            if (!appConfig.isTwelfthFlag) {
                BuyProVersionDialog.show(this);
                return false;
            }
        } else if (AppPreferences.keyGeneralAutoOffDrivingDetect.equals(key)) {
            if (checkBoxBY != null){
                checkBoxBY.setChecked((Boolean) newValue);
            }
        } else if (AppPreferences.keyGeneralAutoOffDrivingDetectObd.equals(key)) {
            if (!appConfig.isThirteenthFlag) {
                BuyProVersionDialog.show(this);
                return false;
            }
        } else if (AppPreferences.keyGeneralAutoOffDrivingDetectEngine.equals(key)) {
            if (!appConfig.isThirteenthFlag) {
                BuyProVersionDialog.show(this);
                return false;
            }
        }

        return true;
    }
    
    private boolean handleSelectionChange(Preference preference, Object newValue) {
        String key = preference.getKey();

        if (AppPreferences.keyBlackboxEnabled.equals(key)) {
            // NOOP:
            return true;
        } else if (AppPreferences.keyBlackboxEngineType.equals(key)) {
            ListPreference encoderPref = (ListPreference) preference;
            String oldEngine = encoderPref.getValue();
            encoderPref.setValue((String) newValue);
            encoderPref.setSummary(encoderPref.getEntry());
            if (!oldEngine.equals(newValue)) {
                CheckBoxPreference correctionPref = (CheckBoxPreference)
                        findPreference(AppPreferences.keyBlackboxColorCorrect);
                if (CodecType.MEDIA_CODEC.name().equals(newValue)) {
                    correctionPref.setEnabled(true);
                } else if (CodecType.MEDIA_RECORDER.name().equals(newValue)) {
                    correctionPref.setEnabled(false);
                }

                ListPreference resolutionPref = (ListPreference)
                        findPreference(AppPreferences.keyBlackboxVideoResolution);
                ChoiceList resolutionChoice = OptionLists.resolutionOptions(this);
                currentEntries = resolutionChoice;
                resolutionPref.setEntries(resolutionChoice.entries);
                resolutionPref.setEntryValues(resolutionChoice.entryValues);
                resolutionPref.setValueIndex(resolutionChoice.index);
                resolutionPref.setSummary(resolutionPref.getEntry());
            }
            return true;
        } else if (AppPreferences.keyBlackboxColorCorrect.equals(key)) {
            // Color Correction
            return true;
        } else if (AppPreferences.keyBlackboxVideoResolution.equals(key)) {
            ListPreference resolutionPref = (ListPreference) preference;
            // Pro-only resolutions ask for the upgrade instead of being selected
            int index = resolutionPref.findIndexOfValue((String)newValue);
            // Example: the new value sits at position 2 and checked[2] is true, so the dialog
            // shows and false keeps the old resolution.
            if(currentEntries.checked[index]) {
                BuyProVersionDialog.show(this);
                return false;
            }
            // An accepted resolution also rebuilds the recording-interval list and resets the
            // stored interval to that list's index.
            resolutionPref.setValue((String) newValue);
            resolutionPref.setSummary(resolutionPref.getEntry());

            ListPreference durationPref = (ListPreference)
                    findPreference(AppPreferences.keyBlackboxNormalDuration);

            ChoiceList durationChoice = OptionLists.recordingIntervalOptions(this);
            durationPref.setEntries(durationChoice.entries);
            durationPref.setEntryValues(durationChoice.entryValues);
            durationPref.setValueIndex(durationChoice.index);
            durationPref.setSummary(durationPref.getEntry());
            return true;
        } else if (AppPreferences.keyBlackboxVideoQuality.equals(key)) {
            ListPreference videoQualityPref = (ListPreference) preference;
            videoQualityPref.setValue((String) newValue);
            videoQualityPref.setSummary(videoQualityPref.getEntry());
            return true;
        } else if (AppPreferences.keyBlackboxNormalDuration.equals(key)) {
            ListPreference videoQualityPref = (ListPreference) preference;
            videoQualityPref.setValue((String) newValue);
            videoQualityPref.setSummary(videoQualityPref.getEntry());
            return true;
        } else if (AppPreferences.keyGeneralReverseScreen.equals(key)) {
            if (!appConfig.isSeventhFlag) {
                BuyProVersionDialog.show(this);
                return false;
            }
        } else if (AppPreferences.keyBlackboxStorage.equals(key)) {
            // Mirrors the engine case: the maximum-size list is rebuilt, with its stored value
            // reset to the new list's index, only when the storage value actually changes.
            ListPreference storagePref = (ListPreference) preference;
            String oldStorage = storagePref.getValue();
            storagePref.setValue((String) newValue);
            storagePref.setSummary(storagePref.getEntry());
            if (!oldStorage.equals(newValue)) {
                ListPreference sizePref = (ListPreference)
                        findPreference(AppPreferences.keyBlackboxMaxStorageSize);
                ChoiceList sizeChoice = OptionLists.storageSizeOptions(this);
                sizePref.setEntries(sizeChoice.entries);
                sizePref.setEntryValues(sizeChoice.entryValues);
                sizePref.setValueIndex(sizeChoice.index);
                sizePref.setSummary(sizePref.getEntry());
            }
            return true;
        } else if (AppPreferences.keyBlackboxMaxStorageSize.equals(key)) {
            ListPreference videoQualityPref = (ListPreference) preference;
            videoQualityPref.setValue((String) newValue);
            videoQualityPref.setSummary(videoQualityPref.getEntry());
            return true;
        } else if (AppPreferences.keyBlackboxSensorLevel.equals(key)) {
            ListPreference senderLevelPref = (ListPreference) preference;
            senderLevelPref.setValue((String) newValue);
            senderLevelPref.setSummary(senderLevelPref.getEntry());
            return true;
        } else if (AppPreferences.keyBlackboxAudioEnabled.equals(key)) {
            return true;
        } else if (AppPreferences.keyEmergency.equals(key)) {
            if (checkBoxEmergency != null){
                checkBoxEmergency.setChecked((Boolean) newValue);
            }
            return true;
        } else if (AppPreferences.keyEmergencySms.equals(key)) {
            EmergencySmsPreference smsPref =
                    (EmergencySmsPreference) findPreference(AppPreferences.keyEmergencySms);
            String value = (String) newValue;
            if (TextUtils.isEmpty(value)) {
                smsPref.setSummary(getString(R.string.default_smspref_summary));
            } else {
                smsPref.setSummary(value);
            }
            updateEmergencyActionPreference();
            return true;
        } else if (AppPreferences.keyEmergencyCall.equals(key)) {
            EmergencyCallPreference callPref =
                    (EmergencyCallPreference) findPreference(AppPreferences.keyEmergencyCall);
            String value = (String) newValue;
            if (TextUtils.isEmpty(value)) {
                callPref.setSummary(getString(R.string.default_callpref_summary));
            } else {
                callPref.setSummary(value);
            }
            updateEmergencyActionPreference();
            return true;
        } else if (AppPreferences.keyEmergencyDefaultAction.equals(key)) {
            ListPreference actionPref = (ListPreference) preference;
            actionPref.setValue((String) newValue);
            actionPref.setSummary(actionPref.getEntry());
            return true;
        } else if (AppPreferences.keyEmergencyYoutube.equals(key)) {
            EmergencyYoutubePreference youtubePref =
                    (EmergencyYoutubePreference) findPreference(AppPreferences.keyEmergencyYoutube);
            String value = (String) newValue;
            if (TextUtils.isEmpty(value)) {
                youtubePref.setSummary(getString(R.string.default_youtube_summary));
            } else {
                youtubePref.setSummary(value);
            }
            updateEmergencyActionPreference();
            return true;
        }

        return true;
    }

    /**
     * Text fields are accepted only if they parse: as Integer for displacement, cylinder count and
     * maximum speed, and as Float for fuel economy and volumetric efficiency. Example: "1.6" for
     * displacement throws NumberFormatException, so false keeps the old value; "1600" passes, and
     * the summary becomes "1600" followed by the engine unit. A value that parses falls through to
     * the final return true.
     */
    private boolean handleValidatedChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        if (AppPreferences.keyMycarEnabled.equals(key)) {
            // Bluetooth follows the my-car switch: on when checked, off when unchecked. Switching
            // off happens only under the conditions kept by disableBluetooth.
            if ((Boolean) newValue) {
                enableBluetooth(this);
            } else {
                disableBluetooth(this);
            }
            return true;
        } else if (AppPreferences.keyMycarObdDevice.equals(key)) {
            preference.setSummary((String) newValue);
            return true;
        } else if (AppPreferences.keyMycarFuelType.equals(key)) {
            ListPreference fuelTypePref = (ListPreference) preference;
            fuelTypePref.setValue((String) newValue);
            fuelTypePref.setSummary(fuelTypePref.getEntry());
            return true;
        } else if (AppPreferences.keyMycarEngineDisplacement.equals(key)) {
            try {
                Integer.valueOf((String) newValue);
                preference.setSummary((String) newValue + appHelper.getEngineUnit());
            } catch (NumberFormatException e) {
                return false;
            }
        } else if (AppPreferences.keyMycarOfficialFuelEconomy.equals(key)) {
            try {
                Float.valueOf((String) newValue);
                preference.setSummary((String) newValue + appHelper.getConsumptionUnit());
            } catch (NumberFormatException e) {
                return false;
            }
        } else if (AppPreferences.keyMycarCylinderCount.equals(key)) {
            try {
                Integer.valueOf((String) newValue);
                preference.setSummary((String) newValue);
            } catch (NumberFormatException e) {
                return false;
            }
        } else if (AppPreferences.keyMycarMaxSpeed.equals(key)) {
            try {
                Integer.valueOf((String) newValue);
                preference.setSummary((String) newValue + appHelper.getSpeedLimitUnit());
            } catch (NumberFormatException e) {
                return false;
            }
        } else if (AppPreferences.keyMycarVolumetricEfficiency.equals(key)) {
            try {
                Float.valueOf((String) newValue);
                preference.setSummary((String) newValue);
            } catch (NumberFormatException e) {
                return false;
            }
        }

        return true;
    }

    private boolean handleSummaryChange(Preference preference, Object newValue) {
        String key = preference.getKey();

        // setValue stores the new unit before pushSettingsToDevice reads it back from
        // AppPreferences into UnitPreferences, and only after that is the speed-limit list rebuilt
        // from appHelper's distance unit. Rebuilding also resets the stored limit to that list's
        // index, and the over-speed screen's summary is refreshed to match.
        if (AppPreferences.keyGeneralUnitDistance.equals(key)) {
            ListPreference distanceUnitPref = (ListPreference) preference;
            distanceUnitPref.setValue((String) newValue);
            distanceUnitPref.setSummary(distanceUnitPref.getEntry());
            pushSettingsToDevice(this);

            ListPreference speedLimitPref = (ListPreference)
                    findPreference(AppPreferences.keyGeneralOverSpeed);
            ChoiceList speedLimitOptions = OptionLists.speedLimitOptions(
                    this, appHelper.getDistanceUnit() == DistanceUnit.kilometer);
            speedLimitPref.setEntries(speedLimitOptions.entries);
            speedLimitPref.setEntryValues(speedLimitOptions.entryValues);
            speedLimitPref.setValueIndex(speedLimitOptions.index);
            speedLimitPref.setSummary(speedLimitPref.getEntry());

            PreferenceScreen speedLimitWarningScreen =
                    (PreferenceScreen) findPreference(AppPreferences.keyGeneralOverSpeedWarningScreen);
            speedLimitWarningScreen.setSummary(speedLimitPref.getEntry());
        } else if (AppPreferences.keyGeneralUnitVolume.equals(key)) {
            ListPreference volumeUnitPref = (ListPreference) preference;
            volumeUnitPref.setValue((String) newValue);
            volumeUnitPref.setSummary(volumeUnitPref.getEntry());
            pushSettingsToDevice(this);
        } else if (AppPreferences.keyGeneralUnitFuelEconomy.equals(key)) {
            ListPreference consumptionUnitPref = (ListPreference) preference;
            consumptionUnitPref.setValue((String) newValue);
            consumptionUnitPref.setSummary(consumptionUnitPref.getEntry());
            pushSettingsToDevice(this);
        } else if (AppPreferences.keyGeneralUnitTemperature.equals(key)) {
            ListPreference temperatureUnitPref = (ListPreference) preference;
            temperatureUnitPref.setValue((String) newValue);
            temperatureUnitPref.setSummary(temperatureUnitPref.getEntry());
            pushSettingsToDevice(this);
        } else if (AppPreferences.keyGeneralUnitWeight.equals(key)) {
            ListPreference massUnitPref = (ListPreference) preference;
            massUnitPref.setValue((String) newValue);
            massUnitPref.setSummary(massUnitPref.getEntry());
            pushSettingsToDevice(this);
        }  else if (AppPreferences.keyGeneralQuickLaunchApp1.equals(key)
                || AppPreferences.keyGeneralQuickLaunchApp2.equals(key)) {
            // An empty quick-launch key brings back the generic summary; any other key shows the
            // app label that LauncherApps looks up.
            String label = (String) newValue;
            if (TextUtils.isEmpty(label)) {
                preference.setSummary(getString(R.string.settings_general_quick_launch_app_summary));
            } else {
                preference.setSummary(LauncherApps.loadLabelForKey(this, label));
            }
        } else if (AppPreferences.keyGeneralLowPowerMode.equals(key)) {
            ListPreference lowPowerModePref = (ListPreference) preference;
            lowPowerModePref.setValue((String) newValue);
            lowPowerModePref.setSummary(lowPowerModePref.getEntry());
        } else if (AppPreferences.keyGeneralOverSpeedWarning.equals(key)) {
            if (checkBoxOverSpeed != null){
                checkBoxOverSpeed.setChecked((Boolean) newValue);
            }
        } else if (AppPreferences.keyGeneralOverSpeed.equals(key)) {
            // Sets the limit itself and then refreshes the summary of the nested screen, so that
            // the parent list, redrawn below, shows the new limit.
            ListPreference speedLimitPref = (ListPreference) preference;
            speedLimitPref.setValue((String) newValue);
            speedLimitPref.setSummary(speedLimitPref.getEntry());

            PreferenceScreen speedLimitWarningScreen =
                    (PreferenceScreen) findPreference(AppPreferences.keyGeneralOverSpeedWarningScreen);
            speedLimitWarningScreen.setSummary(speedLimitPref.getEntry());

            // This will make parent-screen summary to be updated
            BaseAdapter adapter = (BaseAdapter) getPreferenceScreen().getRootAdapter();
            adapter.notifyDataSetChanged();
        } else if (AppPreferences.keyGeneralFloatingButton.equals(key)) {
            // NOOP
        }

        return true;
    }

    /**
     * Copies the five unit values stored in AppPreferences into UnitPreferences in a single
     * setUnits call. The arguments go in the order distance, volume, temperature, weight, fuel
     * economy, which differs from the order of the lists on the page.
     */
    public static void pushSettingsToDevice(Context context) {
        AppPreferences prefs = AppPreferences.getInstance(context);
        UnitPreferences unitPrefs = UnitPreferences.getInstance(context);
        unitPrefs.setUnits(
                prefs.getGeneralUnitDistance(),
                prefs.getGeneralUnitVolume(),
                prefs.getGeneralUnitTemperature(),
                prefs.getGeneralUnitWeight(),
                prefs.getGeneralUnitFuelEconomy()
                );
    }

    /**
     * Acts only when the device has an adapter and it is off. It records in StatePreferences that
     * the app turned Bluetooth on, which disableBluetooth requires before it will turn Bluetooth
     * off. A non-cancelable progress dialog is handed to a BluetoothStateWaiter running on a new
     * thread.
     */
    public static void enableBluetooth(Context context) {
        StatePreferences statePrefs = StatePreferences.getInstance(context);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && !adapter.isEnabled()) {
            adapter.enable();
            statePrefs.setBluetoothTurnedOn(true);

            ProgressDialog dialog = ProgressDialog.show(context, "",
                    context.getString(R.string.msg_wait_for));
            dialog.setCancelable(false);
            new Thread(new BluetoothStateWaiter(dialog)).start();
        }
    }

    /**
     * Bluetooth that was already on, or that was turned on when the turned-on flag was not
     * recorded, is left on. In this class only enableBluetooth sets that flag.
     */
    public static void disableBluetooth(Context context) {
        StatePreferences statePrefs = StatePreferences.getInstance(context);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled() && statePrefs.isBluetoothTurnedOn()) {
            adapter.disable();
            statePrefs.setBluetoothTurnedOn(false);
        }
    }

    /**
     * The link in fifthText is tried first as a VIEW intent; when no activity resolves it, the
     * intent switches to sixthText. Any exception from startActivity is caught and ignored, so in
     * that case the tap does nothing.
     */
    public static void openSupportLink(Context context) {
        StateSnapshot options = AppPreferences.getInstance(context).getOptions();
        Uri uri1 = Uri.parse(options.fifthText);
        Uri uri2 = Uri.parse(options.sixthText);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setData(uri1);

        List<ResolveInfo> activities = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (activities.size() == 0) {
            intent.setData(uri2);
        }

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // NOOP:
        }
    }

    /**
     * Returns at once when the state flag no longer asks for the notice. Otherwise it shows an
     * alert with a "don't show again" checkbox, and the OK listener receives both the
     * StatePreferences and that checkbox.
     */
    public static void showColorCorrectionNotice(Context context) {
        StatePreferences prefs = StatePreferences.getInstance(context);
        boolean need = prefs.isNeedToNoticeBlackboxColorCorrection();
        if (!need) {
            return;
        }

        CheckBox check = new CheckBox(context);
        check.setText(R.string.msg_dont_show_again);

        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.title_notice)
                .setMessage(R.string.msg_notice_blackbox_color_correction)
                .setView(check)
                .setNeutralButton(android.R.string.ok,
                        new PreferenceCheckClickListener(prefs, check))
                .show();
    }

    /**
     * Set in onCreate and read by the locale checks and showYoutubePrivacyDialog.
     */
    AppPreferences prefs;
    /**
     * The tasks are created once as field initializers, so postDelayed and removeCallbacks in
     * onDestroy refer to the same instances; removeCallbacks matches by instance.
     */
    private final Runnable delayedSettingsTask = new AutoRecordCheckBinder(this);
    private final Runnable delayedNoticeTask = new DrivingDetectCheckBinder(this);

    /**
     * Shared by the SMS, call and YouTube preferences for their extra buttons.
     */
    private View.OnClickListener clickListener = new SettingsButtonClickListener(this);

    /**
     * Run on the UI thread after an OK result from the account picker.
     */
    final Runnable uiRunnable = new EmergencyYoutubeBinder(this);

    private final Runnable delayedPreviewTask = new EmergencyCheckBinder(this);
    private final Runnable delayedExtraTask = new OverSpeedCheckBinder(this);

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Account name from the result with request code 10000; it is passed to the token request
     * thread.
     */
    String selectedAccount;

    /**
     * Results other than RESULT_OK are ignored, so a cancelled pick leaves everything unchanged.
     * Request code 10000 starts a YoutubeTokenRequestRunnable on a new thread;
     * requestCodeAccountPicker runs uiRunnable; the YouTube id request code is skipped. Any other
     * code is handled as a contact pick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 10000) {
            selectedAccount = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            final YoutubeTokenRequestRunnable r = new YoutubeTokenRequestRunnable(this, selectedAccount);
            new Thread(r).start();
        } else if (requestCode == requestCodeAccountPicker) {
            runOnUiThread(uiRunnable);
        } else if(requestCode != EmergencyYoutubePreference.youtubeIdRequestCode) {
            applyPickedPhoneNumber(requestCode, data);
        }
    }

    /**
     * Looks up the contact from the returned URI. With several numbers, a chooser dialog lists
     * them, and PhoneNumberPickListener gets the array and the request code. With exactly one, its
     * dashes are removed ("555-0100" becomes "5550100") and it goes to the SMS preference for code
     * 10 or to the call preference for code 11. With no contact or no number list, the matching
     * preference is cleared to "". An empty number list matches neither branch and changes
     * nothing.
     */
    private void applyPickedPhoneNumber(int requestCode, Intent data) {
        Uri uri = data.getData();
        ContactInfo people = ContactLookup.findContact(this, uri);

        if (people != null && people.getPhoneNumbers() != null) {
            final int count = people.getPhoneNumbers().size();
            List<String> numbers = new ArrayList<String>(count);

            for (int i = 0; i < count; i++) {
                numbers.add(people.getPhoneNumbers().valueAt(i));
            }

            if (numbers.size() > 1) {
                String[] array = numbers.toArray(new String[numbers.size()]);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(people.getDisplayName());
                builder.setCancelable(true);
                builder.setNegativeButton(getString(android.R.string.cancel), null);
                builder.setItems(array, new PhoneNumberPickListener(this, array, requestCode));
                builder.show();
            } else if (numbers.size() == 1) {
                String number = numbers.get(0);
                number = number.replace("-", "");
                // Request codes 10 and 11 select the SMS and call preferences here and in the
                // clearing branch below; other codes change nothing.
                if (requestCode == 10) {
                    EmergencySmsPreference smsPref = (EmergencySmsPreference)
                            findPreference(AppPreferences.keyEmergencySms);
                    smsPref.setNumber(number);
                } else if (requestCode == 11) {
                    EmergencyCallPreference callPref = (EmergencyCallPreference)
                            findPreference(AppPreferences.keyEmergencyCall);
                    callPref.setNumber(number);
                }
            }
        } else {
            if (requestCode == 10) {
                EmergencySmsPreference smsPref = (EmergencySmsPreference)
                        findPreference(AppPreferences.keyEmergencySms);
                smsPref.setNumber("");
            } else if (requestCode == 11) {
                EmergencyCallPreference callPref = (EmergencyCallPreference)
                        findPreference(AppPreferences.keyEmergencyCall);
                callPref.setNumber("");
            }
        }
    }
}
