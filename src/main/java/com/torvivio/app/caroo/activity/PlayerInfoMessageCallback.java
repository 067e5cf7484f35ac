/*
 * Handler callback for the info fragment. Message code 0 carries a Metadata object that updates
 * the fragment's lamps, and other codes are ignored.
 */
package com.torvivio.app.caroo.activity;

import android.os.Handler;
import android.os.Message;

import com.torvivio.app.caroo.metadata.Metadata;

class PlayerInfoMessageCallback implements Handler.Callback {

    final PlayerInfoFragment fragment;

    PlayerInfoMessageCallback(PlayerInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            Metadata metadata = (Metadata) msg.obj;
            fragment.updateLamps(metadata);
            break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

}
