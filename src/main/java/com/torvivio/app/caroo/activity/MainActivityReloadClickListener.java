/*
 * Any click on its dialog calls the activity's startOperation directly, with no check of which
 * button was pressed.
 */
package com.torvivio.app.caroo.activity;

import android.content.DialogInterface;

class MainActivityReloadClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    MainActivityReloadClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startOperation();
    }

}
