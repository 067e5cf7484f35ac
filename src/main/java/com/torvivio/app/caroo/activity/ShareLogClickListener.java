/*
 * Positive-button listener for the share-log dialog; a click hands off to the fragment's
 * sendEmail, which builds and sends the log mail.
 */
package com.torvivio.app.caroo.activity;

import android.content.DialogInterface;

class ShareLogClickListener implements DialogInterface.OnClickListener {

    final ShareLogDialogFragment dialogFragment;

    ShareLogClickListener(ShareLogDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialogFragment.sendEmail();
    }

}
