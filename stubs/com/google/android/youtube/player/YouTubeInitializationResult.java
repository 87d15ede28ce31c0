// Stand-in for the YouTube Android Player API, which no registry here serves: renders nothing;
// keeps the player's state and calls the listeners the code sets.
// Only the members the project calls are declared; the stand-in itself always answers SUCCESS.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS,
    INTERNAL_ERROR,
    NETWORK_ERROR,
    SERVICE_MISSING,
    SERVICE_VERSION_UPDATE_REQUIRED,
    SERVICE_DISABLED;

    /** True where the user could fix the cause (install, update or enable the service). */
    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING || this == SERVICE_VERSION_UPDATE_REQUIRED
                || this == SERVICE_DISABLED;
    }

    /** A plain dialog naming the result; requestCode is not used by the stand-in. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage(name())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
