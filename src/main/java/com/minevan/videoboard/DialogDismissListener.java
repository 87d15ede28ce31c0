/*
 * Dialog button handler with an empty body: pressing it runs no action of its own, and the stored
 * settings are never read.
 */
package com.minevan.videoboard;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final ButtonSettings settings;
    DialogDismissListener(ButtonSettings settings) {
        this.settings = settings;
    }
    public void onClick(DialogInterface dialog, int id) {
        // Do nothing.
    }
}
