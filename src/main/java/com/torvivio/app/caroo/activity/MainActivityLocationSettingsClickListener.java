/*
 * A click on any button of its dialog opens the system location source settings for a result. It
 * uses request code 7, which the activity's onActivityResult receives when the user comes back.
 */
package com.torvivio.app.caroo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class MainActivityLocationSettingsClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    MainActivityLocationSettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivityForResult(new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                7);
    }

}
