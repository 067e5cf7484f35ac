/*
 * Builds the app-info settings screen from an XML preference resource and fills its summaries from
 * stored preference values and from the options snapshot that AppPreferences returns. The version
 * entry shows its stored string with a "v" prefix. The support entry shows snapshot text and opens
 * a link through SettingsActivity when clicked. The credits and usage-agreement entries are taken
 * off the screen when their snapshot flags are false.
 */
package com.torvivio.app.caroo.activity;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceFragment;

import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.XmlIds;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.app.caroo.prefs.StateSnapshot;

@TargetApi(11)
public class AppInfoSettingsFragment extends PreferenceFragment implements OnPreferenceClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(XmlIds.preferences_appinfo);
        StateSnapshot mPro = AppPreferences.getInstance(getActivity())
                                           .getOptions();

        Preference pref = findPreference(AppPreferences.keyAppInfoVersion);
        SharedPreferences spref = pref.getSharedPreferences();
        // If no version is stored, the fallback is "", so the summary reads just "v".
        String version = spref.getString(pref.getKey(), "");
        pref.setSummary("v" + version);

        pref = findPreference("support_sns");
        pref.setSummary(mPro.sixthText);
        pref.setOnPreferenceClickListener(this);

        pref = findPreference("credits");
        // Each entry is looked up before it is removed, and it stays on screen when its flag is
        // true.
        if (!mPro.isFourthFlag) {
            getPreferenceScreen().removePreference(pref);
        }

        pref = findPreference(getString(AppResourceIds.key_appinfo_usageagreement));
        if (!mPro.isFourteenthFlag) {
            getPreferenceScreen().removePreference(pref);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Only the support entry is handled here; any other key returns false, so the framework's
        // default click handling still runs for it.
        boolean handled = false;
        String key = preference.getKey();
        if ("support_sns".equals(key)) {
            SettingsActivity.openSupportLink(getActivity());
            handled = true;
        }
        return handled;
    }
}
