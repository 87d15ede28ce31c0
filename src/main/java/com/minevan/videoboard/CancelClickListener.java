/*
 * Dialog button handler that cancels the dialog whose button was clicked, so any cancel listener
 * set on that dialog runs.
 */
package com.minevan.videoboard;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    CancelClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
