/*
 * Drives the blackbox recording, audio, reverse-screen and emergency settings screen. onCreate
 * inflates the XML, fills each list from OptionLists, shows the current entry as its summary and
 * registers this fragment as the change listener, so every edit passes through onPreferenceChange.
 * That method also rebuilds dependent lists: a codec change reloads resolution and duration, a
 * resolution change reloads duration and storage size, and a storage change reloads storage size.
 * Emergency SMS, call and YouTube entries share one click listener, contact picks return through
 * onActivityResult, and destination edits rerun updateEmergencyActionPref so the default-action
 * list matches what is configured.
 */
package com.torvivio.app.caroo.activity;

import static com.torvivio.app.caroo.prefs.AppPreferences.keyBlackboxAudioEnabled;
import static com.torvivio.app.caroo.prefs.AppPreferences.keyBlackboxAutoRecording;
import static com.torvivio.app.caroo.prefs.AppPreferences.keyBlackboxColorCorrect;
import static com.torvivio.app.caroo.prefs.AppPreferences.keyBlackboxNormalDuration;
import static com.torvivio.app.caroo.prefs.AppPreferences.keyBlackboxEnabled;
import static com.torvivio.app.caroo.prefs.AppPreferences.keyBlackboxEngineType;
import static com.torvivio.app.caroo.prefs.AppPreferences.keyBlackboxMaxStorageSize;
import static com.torvivio.app.caroo.prefs.AppPreferences.keyBlackboxSensorLevel;
import static com.torvivio.app.caroo.prefs.AppPreferences.keyBlackboxStorage;
import static com.torvivio.app.caroo.prefs.AppPreferences.keyBlackboxVideoQuality;
import static com.torvivio.app.caroo.prefs.AppPreferences.keyBlackboxVideoResolution;
import static com.torvivio.app.caroo.prefs.AppPreferences.keyEmergency;
import static com.torvivio.app.caroo.prefs.AppPreferences.keyEmergencyCall;
import static com.torvivio.app.caroo.prefs.AppPreferences.keyEmergencyDefaultAction;
import static com.torvivio.app.caroo.prefs.AppPreferences.keyEmergencySms;
import static com.torvivio.app.caroo.prefs.AppPreferences.keyEmergencyYoutube;
import static com.torvivio.app.caroo.prefs.AppPreferences.keyGeneralAutoRecording;
import static com.torvivio.app.caroo.prefs.AppPreferences.keyGeneralReverseScreen;

import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.XmlIds;
import com.torvivio.app.caroo.options.ChoiceList;
import com.torvivio.app.caroo.options.ContactInfo;
import com.torvivio.app.caroo.options.ContactLookup;
import com.torvivio.app.caroo.options.OptionLists;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.app.caroo.prefs.EmergencyCallPreference;
import com.torvivio.app.caroo.prefs.EmergencySmsPreference;
import com.torvivio.app.caroo.prefs.EmergencyYoutubePreference;
import com.torvivio.app.caroo.prefs.StateSnapshot;
import com.torvivio.app.caroo.widget.BuyProVersionDialog;
import com.torvivio.app.caroo.widget.ExternalStorageChangedDialog;
import com.torvivio.lib.blackbox.CodecType;
import com.torvivio.lib.device.DeviceUtil;
import com.torvivio.lib.device.StorageType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@TargetApi(11)
public class BlackboxSettingsFragment extends PreferenceFragment implements OnPreferenceChangeListener {

    /**
     * Log tag, taken from the simple class name.
     */
    static final String tag = BlackboxSettingsFragment.class.getSimpleName();
    /**
     * Assigned in onCreate; showPrivacyDialog reads the stored YouTube privacy value through it,
     * so that dialog must not open before onCreate has run.
     */
    private AppPreferences prefs;
    /**
     * Options snapshot read once in onCreate; the reverse-screen entry consults it both when the
     * screen is set up and on every change.
     */
    private StateSnapshot mPro;
    /**
     * Set only in onCreateView from the container and stays null until then.
     */
    Context context;
    /**
     * Resolution choices last loaded into the resolution list. Its checked array is indexed by the
     * same positions as the list entries, so it is replaced each time that list is rebuilt.
     */
    private ChoiceList mCurrentOptions;
    /**
     * Request codes used in onActivityResult: this one for auth recovery, 10000 for the account
     * chooser, 10 for SMS and 11 for call contacts. Any new code must not collide with these.
     */
    static int requestCodeAuthRecovery = 111;
    /**
     * Another request code, kept distinct from 111, 10000, 10 and 11.
     */
    static int requestCodePlayServicesError = 100;

    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs it; it is
     * used to run initTask after a delay.
     */
    final Handler handler = new Handler();
    /**
     * May be null; the emergency branch of onPreferenceChange mirrors a new value into it only
     * when it is set.
     */
    CheckBox emergencyCheckBox;
    /**
     * Account name taken from the account chooser result and handed to AccountChooserRunnable.
     */
    String selectedAccount;
    /**
     * One listener shared by the SMS, call and YouTube entries; it receives this fragment so it
     * can reach the fragment's methods.
     */
    private View.OnClickListener clickListener = new SettingsClickListener(this);
    /**
     * Posted 100 ms after onCreate and removed again in onDestroy.
     */
    private Runnable initTask = new EmergencyCheckboxSyncRunnable(this);
    /**
     * Run on the UI thread when an auth-recovery request returns RESULT_OK.
     */
    Runnable resultRunnable = new YoutubeIdSyncRunnable(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.v(tag, "onCreate()");
        super.onCreate(savedInstanceState);

        prefs = AppPreferences.getInstance(getActivity());
        // The XML must be inflated before any findPreference call. Every cast below assumes the
        // XML declares each key with the matching preference class.
        addPreferencesFromResource(XmlIds.preferences_blackbox);

        // blackbox video recording - enabled
        {
            CheckBoxPreference pref = (CheckBoxPreference) findPreference(keyBlackboxEnabled);
            pref.setOnPreferenceChangeListener(BlackboxSettingsFragment.this);
        }

        // blackbox video recording - codec type
        {
            ListPreference pref = (ListPreference) findPreference(keyBlackboxEngineType);
            // Each list block follows the same pattern: entries and values come from one
            // ChoiceList, and the default is the value at options.index. For example, with values
            // [A, B, C] and index 1, the default is B.
            ChoiceList options = OptionLists.codecOptions(getActivity());
            pref.setEntries(options.entries);
            pref.setEntryValues(options.entryValues);
            pref.setDefaultValue(options.entryValues[options.index]);
            // getEntry returns the label of the stored value, so the summary shows what is
            // currently selected.
            pref.setSummary(pref.getEntry());
            pref.setOnPreferenceChangeListener(BlackboxSettingsFragment.this);

            // color correction
            CheckBoxPreference autoCheckbox = (CheckBoxPreference) findPreference(keyBlackboxColorCorrect);
            // The color-correction checkbox is enabled, and the notice shown, only when the stored
            // codec is MEDIA_CODEC. Otherwise the checkbox keeps the enabled state the XML gives
            // it.
            if (CodecType.MEDIA_CODEC.name().equals(pref.getValue())) {
                autoCheckbox.setEnabled(true);
                SettingsActivity.showColorCorrectionNotice(getActivity());
            }
            autoCheckbox.setOnPreferenceChangeListener(BlackboxSettingsFragment.this);
        }

        // blackbox video recording - resolution
        {
            ListPreference pref = (ListPreference) findPreference(keyBlackboxVideoResolution);
            ChoiceList options = OptionLists.resolutionOptions(getActivity());
            // Kept so that later resolution changes check the Pro flags against the same list and
            // order the user sees.
            mCurrentOptions = options;
            pref.setEntries(options.entries);
            pref.setEntryValues(options.entryValues);
            pref.setDefaultValue(options.entryValues[options.index]);
            pref.setSummary(pref.getEntry());
            pref.setOnPreferenceChangeListener(BlackboxSettingsFragment.this);
        }

        // blackbox video recording - quality
        {
            ListPreference pref = (ListPreference) findPreference(keyBlackboxVideoQuality);
            ChoiceList options = OptionLists.videoQualityOptions(getActivity());
            pref.setEntries(options.entries);
            pref.setEntryValues(options.entryValues);
            pref.setDefaultValue(options.entryValues[options.index]);
            pref.setSummary(pref.getEntry());
            pref.setOnPreferenceChangeListener(BlackboxSettingsFragment.this);
        }

        // blackbox video recording - normal duration
        {
            ListPreference pref = (ListPreference) findPreference(keyBlackboxNormalDuration);
            ChoiceList options = OptionLists.recordingIntervalOptions(getActivity());
            pref.setEntries(options.entries);
            pref.setEntryValues(options.entryValues);
            pref.setDefaultValue(options.entryValues[options.index]);
            pref.setSummary(pref.getEntry());
            pref.setOnPreferenceChangeListener(BlackboxSettingsFragment.this);
        }

        // blackbox video recording - storage type
        {
            ListPreference pref = (ListPreference) findPreference(keyBlackboxStorage);
            ChoiceList options = OptionLists.storageOptions(getActivity());
            // With no storage choices the entry is disabled, shows a fixed explanatory summary and
            // gets no change listener.
            if (options.entries.length == 0) {
                pref.setEnabled(false);
                pref.setSummary(getActivity().getString(AppResourceIds.settings_blackbox_storage_summary));
            } else {
                pref.setEntries(options.entries);
                pref.setEntryValues(options.entryValues);
                pref.setDefaultValue(options.entryValues[options.index]);
                pref.setSummary(pref.getEntry());
                pref.setOnPreferenceChangeListener(BlackboxSettingsFragment.this);
            }

            // This check runs even when the list is disabled, because it reads the stored value;
            // the dialog appears on each creation while EXTERNAL is stored.
            if (StorageType.EXTERNAL.name()
                                     .equals(pref.getValue())) {
                ExternalStorageChangedDialog.showWidthDontShowAgainCheckForSettings(getActivity());
            }
        }

        // blackbox video recording - max storage size
        {
            ListPreference pref = (ListPreference) findPreference(keyBlackboxMaxStorageSize);
            ChoiceList options = OptionLists.storageSizeOptions(getActivity());
            pref.setEntries(options.entries);
            pref.setEntryValues(options.entryValues);
            pref.setDefaultValue(options.entryValues[options.index]);
            pref.setSummary(pref.getEntry());
            pref.setOnPreferenceChangeListener(BlackboxSettingsFragment.this);
        }

        // blackbox video recording - sensor level
        {
            ListPreference pref = (ListPreference) findPreference(keyBlackboxSensorLevel);
            ChoiceList options = OptionLists.sensorLevelOptions(getActivity());
            pref.setEntries(options.entries);
            pref.setEntryValues(options.entryValues);

            ListPreference defaultPref = (ListPreference) findPreference(keyBlackboxSensorLevel);
            defaultPref.setDefaultValue(options.entryValues[options.index]);

            pref.setSummary(pref.getEntry());
            pref.setOnPreferenceChangeListener(BlackboxSettingsFragment.this);
        }

        // audio recording - enabled
        {
            CheckBoxPreference pref = (CheckBoxPreference) findPreference(keyBlackboxAudioEnabled);
            pref.setOnPreferenceChangeListener(BlackboxSettingsFragment.this);
        }

        // mPro must be set here, before the reverse-screen setup, because onPreferenceChange reads
        // it for that key.
        mPro = prefs.getOptions();
        // reverse screen - enabled
        CheckBoxPreference pref92 = (CheckBoxPreference) findPreference(keyGeneralReverseScreen);
        // Without the flag the title gains " (Pro)"; the checkbox stays enabled, but
        // onPreferenceChange refuses any change to it.
        if (!mPro.isSeventhFlag) {
            pref92.setTitle(pref92.getTitle() + " (Pro)");
        }
        // On devices that do not support it, the entry is disabled whatever the flag says.
        if (!DeviceUtil.isReverseScreenSupported()) {
            pref92.setEnabled(false);
        }
        pref92.setOnPreferenceChangeListener(BlackboxSettingsFragment.this);

        {
            CheckBoxPreference pref_112 = (CheckBoxPreference) findPreference(keyBlackboxAutoRecording);
            pref_112.setOnPreferenceChangeListener(BlackboxSettingsFragment.this);
        }
        {
            CheckBoxPreference pref_21 = (CheckBoxPreference) findPreference(keyEmergency);
            pref_21.setOnPreferenceChangeListener(BlackboxSettingsFragment.this);
        }

        EmergencySmsPreference smsPref = (EmergencySmsPreference) findPreference(keyEmergencySms);
        smsPref.setOnPreferenceChangeListener(BlackboxSettingsFragment.this);
        // The custom emergency entries expose a contacts button, and its clicks go to the shared
        // clickListener.
        smsPref.setContactsClickListener(clickListener);

        EmergencyCallPreference callPref = (EmergencyCallPreference) findPreference(keyEmergencyCall);
        callPref.setOnPreferenceChangeListener(BlackboxSettingsFragment.this);
        callPref.setContactsClickListener(clickListener);

        EmergencyYoutubePreference youtubePref = (EmergencyYoutubePreference) findPreference(keyEmergencyYoutube);
        youtubePref.setOnPreferenceChangeListener(BlackboxSettingsFragment.this);
        youtubePref.setClickListener(clickListener);

        // This local variable shadows the field but comes from the same getInstance call.
        AppPreferences prefs = AppPreferences.getInstance(getActivity());
        // TextUtils.isEmpty treats both null and "" as empty, so either one shows the default
        // summary text.
        if (!TextUtils.isEmpty(prefs.getEmergencySms())) {
            smsPref.setSummary(prefs.getEmergencySms());
        } else {
            smsPref.setSummary(getString(AppResourceIds.default_smspref_summary));
        }
        if (!TextUtils.isEmpty(prefs.getEmergencyCall())) {
            callPref.setSummary(prefs.getEmergencyCall());
        } else {
            callPref.setSummary(getString(AppResourceIds.default_callpref_summary));
        }
        if (!TextUtils.isEmpty(prefs.getEmergencyYoutube())) {
            youtubePref.setSummary(prefs.getEmergencyYoutube());
        } else {
            youtubePref.setSummary(getString(AppResourceIds.default_youtube_summary));
        }
        // initTask runs 100 ms later rather than inline; onDestroy cancels it if it is still
        // pending.
        handler.postDelayed(initTask, 100L);
        // Builds the default-action list from whichever emergency destinations are already stored.
        updateEmergencyActionPref();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Requires a non-null container, since the context is taken from it.
        context = container.getContext();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Show the chooser for privacy setting
     */
    final void showPrivacyDialog() {
        // The stored privacy value is looked up among the first three entry values to choose the
        // preselected row, so the options need at least three values.
        ChoiceList privacyOptions = OptionLists.youtubePrivacyOptions(getActivity());
        String original = prefs.getEmergencyYoutubePrivacy();

        List<String> list = Arrays.asList((String) privacyOptions.entryValues[0], (String) privacyOptions.entryValues[1], (String) privacyOptions.entryValues[2]);
        int ix = list.indexOf(original);
        // An unknown or empty stored value preselects row 0; a value equal to the third entry
        // gives ix 2.
        int locSel = ix == -1 ? 0 : ix;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(AppResourceIds.settings_emergency_youtube_privacysetting));
        // Tapping a row goes to EmptyClickListener. The choice is applied only by the OK listener,
        // which receives privacyOptions; Cancel goes to the dismiss listener.
        builder.setSingleChoiceItems(privacyOptions.entries, locSel, new EmptyClickListener(this)).setPositiveButton(getString(android.R.string.ok), new YoutubePrivacySelectListener(
                        BlackboxSettingsFragment.this, privacyOptions)).setNegativeButton(getString(android.R.string.cancel), new BlackboxSettingsDismissListener(this));
        builder.create()
               .show();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning true lets the framework keep newValue, while false rejects it. List branches
        // call setValue themselves first so that getEntry already reflects the new choice when the
        // summary is updated.
        String key = preference.getKey();
        Log.d(tag, "onPreferenceChange(): key=" + key + ", value=" + newValue);
        if (keyBlackboxEnabled.equals(key)) {
            // nothing to do
            return true;
        } else if (keyBlackboxEngineType.equals(key)) {
            ListPreference pref = (ListPreference) preference;
            // The old value is captured before setValue so that a real codec change can be told
            // apart from picking the same codec again.
            String oldValue = pref.getValue();
            pref.setValue((String) newValue);
            pref.setSummary(pref.getEntry());

            // Picking the same codec again leaves the resolution and duration choices alone. A
            // real change resets both lists to their defaults.
            if (!oldValue.equals(newValue)) {
                // color correction
                CheckBoxPreference autoCheckbox = (CheckBoxPreference) findPreference(keyBlackboxColorCorrect);
                // MEDIA_CODEC enables color correction and MEDIA_RECORDER disables it; any other
                // value leaves the checkbox's state unchanged.
                if (CodecType.MEDIA_CODEC.name().equals(newValue)) {
                    autoCheckbox.setEnabled(true);
                    SettingsActivity.showColorCorrectionNotice(getActivity());
                } else if (CodecType.MEDIA_RECORDER.name()
                                                   .equals(newValue)) {
                    autoCheckbox.setEnabled(false);
                }
                // blackbox video recording - resolution
                {
                    // The resolution choice is reset to options.index, replacing the user's
                    // earlier pick. mCurrentOptions is swapped at the same time so that later Pro
                    // checks use the new list.
                    ListPreference pref1 = (ListPreference) findPreference(keyBlackboxVideoResolution);
                    ChoiceList options = OptionLists.resolutionOptions(getActivity());
                    mCurrentOptions = options;
                    pref1.setEntries(options.entries);
                    pref1.setEntryValues(options.entryValues);
                    pref1.setValueIndex(options.index);
                    pref1.setSummary(pref1.getEntry());
                }

                // blackbox video recording - normal duration
                {
                    ListPreference pref2 = (ListPreference) findPreference(keyBlackboxNormalDuration);
                    ChoiceList options = OptionLists.recordingIntervalOptions(getActivity());
                    pref2.setEntries(options.entries);
                    pref2.setEntryValues(options.entryValues);
                    pref2.setValueIndex(options.index);
                    pref2.setSummary(pref2.getEntry());
                }
            }
            return true;
        } else if (keyBlackboxColorCorrect.equals(key)) {
            // nothing to do
            return true;
        } else if (keyBlackboxVideoResolution.equals(key)) {
            // Pro-only choices are refused
            ListPreference pref = (ListPreference) preference;
            // newValue is one of this list's values, and its index picks the matching flag.
            // Choosing the third entry gives ix 2 and reads checked[2]; if that is true, the Pro
            // dialog opens and false keeps the old resolution.
            int ix = pref.findIndexOfValue((String) newValue);
            boolean check = mCurrentOptions.checked[ix];
            if (check) {
                BuyProVersionDialog.show(getActivity());
                return false;
            }
            pref.setValue((String) newValue);
            pref.setSummary(pref.getEntry());

            // blackbox video recording - normal duration
            {
                // After an accepted resolution change, the duration list is always reloaded and
                // reset to its default, even if the same resolution was chosen again.
                ListPreference pref2 = (ListPreference) findPreference(keyBlackboxNormalDuration);
                ChoiceList options = OptionLists.recordingIntervalOptions(getActivity());
                pref2.setEntries(options.entries);
                pref2.setEntryValues(options.entryValues);
                pref2.setValueIndex(options.index);
                pref2.setSummary(pref2.getEntry());
            }
            // The storage-size list is reloaded and reset only when the stored resolution now
            // equals newValue.
            if (pref.getValue()
                    .equals(newValue)) {

                // blackbox video recording - max storage size
                {
                    ListPreference pref1 = (ListPreference) findPreference(keyBlackboxMaxStorageSize);
                    ChoiceList options = OptionLists.storageSizeOptions(getActivity());
                    pref1.setEntries(options.entries);
                    pref1.setEntryValues(options.entryValues);
                    pref1.setValueIndex(options.index);
                    pref1.setSummary(pref1.getEntry());
                }
            }
            return true;
        } else if (keyBlackboxVideoQuality.equals(key)) {
            // quality
            ListPreference pref = (ListPreference) preference;
            // Quality, duration, max storage size, sensor level and default action all follow the
            // same steps: store the value, then show its label.
            pref.setValue((String) newValue);
            pref.setSummary(pref.getEntry());
            return true;
        } else if (keyBlackboxNormalDuration.equals(key)) {
            ListPreference pref = (ListPreference) preference;
            pref.setValue((String) newValue);
            pref.setSummary(pref.getEntry());
            return true;
        } else if (keyBlackboxStorage.equals(key)) {
            ListPreference pref = (ListPreference) preference;
            String oldValue = pref.getValue();
            pref.setValue((String) newValue);
            pref.setSummary(pref.getEntry());

            // The external-storage dialog appears every time EXTERNAL is chosen, even if it was
            // already selected.
            if (StorageType.EXTERNAL.name()
                                     .equals(newValue)) {
                ExternalStorageChangedDialog.showWidthDontShowAgainCheckForSettings(getActivity());
            }

            // The storage-size list is reset only when the storage type really changes.
            if (!oldValue.equals(newValue)) {
                // blackbox video recording - max storage size
                {
                    ListPreference pref1 = (ListPreference) findPreference(keyBlackboxMaxStorageSize);
                    ChoiceList options = OptionLists.storageSizeOptions(getActivity());
                    pref1.setEntries(options.entries);
                    pref1.setEntryValues(options.entryValues);
                    pref1.setValueIndex(options.index);
                    pref1.setSummary(pref1.getEntry());
                }
            }
            return true;
        } else if (keyBlackboxMaxStorageSize.equals(key)) {
            ListPreference pref = (ListPreference) preference;
            pref.setValue((String) newValue);
            pref.setSummary(pref.getEntry());
            return true;
        } else if (keyBlackboxSensorLevel.equals(key)) {
            ListPreference pref = (ListPreference) preference;
            pref.setValue((String) newValue);
            pref.setSummary(pref.getEntry());
            return true;
        } else if (keyBlackboxAudioEnabled.equals(key)) {
            // nothing to do
            return true;
        } else if (keyGeneralReverseScreen.equals(key)) {
            // Without the flag the change is refused, so the checkbox keeps its state and the Pro
            // dialog is shown instead.
            if (!mPro.isSeventhFlag) {
                BuyProVersionDialog.show(getActivity());
                return false;
            }
            return true;
        } else if (keyGeneralAutoRecording.equals(key)) {
            return true;
        } else if (keyEmergency.equals(key)) {
            // Mirrors the new emergency state into the emergency checkbox when one exists. This
            // branch then falls through to the final return true.
            if (emergencyCheckBox != null) {
                // The new value arrives boxed as a Boolean for this checkbox key and is unboxed
                // here.
                emergencyCheckBox.setChecked((boolean) newValue);
            }
        } else if (keyEmergencySms.equals(key)) {
            Preference pref = findPreference(keyEmergencySms);
            String number = (String) newValue;
            // Clearing the number brings back the default summary. Either way, the action list is
            // rebuilt afterward so its choices follow the destinations.
            if (TextUtils.isEmpty(number)) {
                ((EmergencySmsPreference) pref).setSummary(getString(AppResourceIds.default_smspref_summary));
            } else {
                ((EmergencySmsPreference) pref).setSummary(number);
            }
            updateEmergencyActionPref();
            return true;
        } else if (keyEmergencyCall.equals(key)) {
            Preference pref = findPreference(keyEmergencyCall);
            String number = (String) newValue;
            if (TextUtils.isEmpty(number)) {
                ((EmergencyCallPreference) pref).setSummary(getString(AppResourceIds.default_callpref_summary));
            } else {
                ((EmergencyCallPreference) pref).setSummary(number);
            }
            updateEmergencyActionPref();
            return true;
        } else if (keyEmergencyYoutube.equals(key)) {
            Preference pref = findPreference(keyEmergencyYoutube);
            String youtubeId = (String) newValue;
            if (TextUtils.isEmpty(youtubeId)) {
                ((EmergencyYoutubePreference) pref).setSummary(getString(AppResourceIds.default_youtube_summary));
            } else {
                ((EmergencyYoutubePreference) pref).setSummary(youtubeId);
            }
            // This branch has no return of its own and ends at the final return true.
            updateEmergencyActionPref();
        } else if (keyEmergencyDefaultAction.equals(key)) {
            ListPreference pref = (ListPreference) preference;
            pref.setValue((String) newValue);
            pref.setSummary(pref.getEntry());
            return true;
        }
        // Keys not matched above, and the emergency and YouTube branches, are all accepted.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes a pending initTask so it does not run after the fragment is destroyed.
        handler.removeCallbacks(initTask);
    }

    /**
     * Rebuilds the default emergency action list from which destinations are stored: a non-empty
     * SMS number, call number or YouTube id enables that action in OptionLists. The listener is
     * attached again on every rebuild.
     */
    private void updateEmergencyActionPref() {
        AppPreferences prefs = AppPreferences.getInstance(getActivity());
        boolean sms_enabled = false;
        boolean call_enabled = false;
        boolean youtube_enabled = false;

        // sms enabled ?
        if (!TextUtils.isEmpty(prefs.getEmergencySmsDestNum())) {
            sms_enabled = true;
        }
        // call enabled ?
        if (!TextUtils.isEmpty(prefs.getEmergencyCallDestNum())) {
            call_enabled = true;
        }
        // youtube enabled ?
        if (!TextUtils.isEmpty(prefs.getEmergencyYoutubeId())) {
            youtube_enabled = true;
        }

        ListPreference pref = (ListPreference) findPreference(keyEmergencyDefaultAction);
        ChoiceList options = OptionLists.emergencyActionOptions(getActivity(), sms_enabled, call_enabled, youtube_enabled);
        pref.setEntries(options.entries);
        pref.setEntryValues(options.entryValues);
        // The default is the entry at options.index of the list just built.
        pref.setDefaultValue(options.entryValues[options.index]);
        pref.setSummary(pref.getEntry());
        pref.setOnPreferenceChangeListener(BlackboxSettingsFragment.this);

        // if the selected action is not available, change to the default one
        if ((!sms_enabled && pref.getValue()
                                 .equals("emergency_defaultaction_sms")) || (!call_enabled && pref.getValue()
                                                                                                  .equals("emergency_defaultaction_call")) || (!youtube_enabled && pref.getValue()
                                                                                                                                                                       .equals("emergency_defaultaction_youtube"))) {
            // The stored action points to a destination that is now empty, so it falls back to the
            // default. For example, after the call number is cleared,
            // "emergency_defaultaction_call" becomes entryValues[index].
            pref.setValue(options.entryValues[options.index].toString());
            pref.setSummary(pref.getEntry());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than RESULT_OK is ignored for every request code, so existing contact
        // numbers stay as they are.
        if (resultCode != Activity.RESULT_OK) {
            return;
        } else if (requestCode == 10000) {
            // account chooser result
            selectedAccount = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            // Account handling runs on a new thread named "ChooseAccount", off the UI thread.
            new Thread(new AccountChooserRunnable(BlackboxSettingsFragment.this, selectedAccount), "ChooseAccount").start();
        } else if (requestCode == requestCodeAuthRecovery) {
            // Runs resultRunnable on the UI thread through the activity.
            getActivity().runOnUiThread(resultRunnable);
        } else {
            // Every other request code goes to the contact handler, which acts only on 10 (SMS)
            // and 11 (call).
            handleContactResult(requestCode, intent);
        }
    }

    /**
     * Resolves the picked contact URI into its phone numbers and stores one of them in the SMS or
     * call entry, chosen by requestCode.
     */
    private void handleContactResult(int requestCode, Intent result) {
        Uri uri = result.getData();
        ContactInfo contact = ContactLookup.findContact(getActivity(), uri);
        // If there is no contact or no number list, the matching destination is cleared to "".
        if (contact == null || contact.getPhoneNumbers() == null) {
            if (requestCode == 10) {
                ((EmergencySmsPreference) findPreference(keyEmergencySms)).setNumber("");
            } else if (requestCode == 11) {
                ((EmergencyCallPreference) findPreference(keyEmergencyCall)).setNumber("");
            }
            return;
        }

        // Copies the numbers in valueAt index order into a plain list so the dialog and the
        // single-number path can index them.
        int size = contact.getPhoneNumbers()
                          .size();
        final ArrayList<String> phoneNumbers = new ArrayList<String>(size);
        for (int i = 0; i < size; i++) {
            phoneNumbers.add(contact.getPhoneNumbers()
                                    .valueAt(i));
        }

        // With several numbers the user picks one; PhoneNumberSelectListener gets the items and
        // requestCode to store it, and Cancel changes nothing.
        if (phoneNumbers.size() > 1) {
            String[] items = phoneNumbers.toArray(new String[phoneNumbers.size()]);
            new AlertDialog.Builder(getActivity()).setTitle(contact.getDisplayName())
                                                  .setCancelable(true)
                                                  .setNegativeButton(getString(android.R.string.cancel), null)
                                                  .setItems(items, new PhoneNumberSelectListener(BlackboxSettingsFragment.this, items, requestCode))
                                                  .show();
        } else if (phoneNumbers.size() == 1) {
            // A single number is stored with hyphens removed, so "555-0100" becomes "5550100". An
            // empty number list changes nothing.
            String number = phoneNumbers.get(0)
                                        .replace("-", "");
            if (requestCode == 10) {
                ((EmergencySmsPreference) findPreference(keyEmergencySms)).setNumber(number);
            } else if (requestCode == 11) {
                ((EmergencyCallPreference) findPreference(keyEmergencyCall)).setNumber(number);
            }
        }
    }

}
