/*
 * Handles a dialog button click by running the owning LicenseCheckTask's license check again,
 * whatever button index arrives.
 */
package com.minevan.videoboard;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {

    final LicenseCheckTask owner;

    NegativeClickListener(LicenseCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.checkLicense();
    }
}
