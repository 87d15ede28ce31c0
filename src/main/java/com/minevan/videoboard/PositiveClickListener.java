/*
 * Handles a dialog button click by exiting the app through the owning LicenseCheckTask's activity.
 */
package com.minevan.videoboard;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {

    final LicenseCheckTask owner;

    PositiveClickListener(LicenseCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.exitApp();
    }
}
