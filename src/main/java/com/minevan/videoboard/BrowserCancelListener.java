/*
 * Dialog button handler that cancels the dialog it belongs to; the click never uses the stored
 * Browser.
 */
package com.minevan.videoboard;

import android.content.DialogInterface;

/**
 * Cancels the dialog.
 */
class BrowserCancelListener implements android.content.DialogInterface.OnClickListener{
	final Browser browser;
	BrowserCancelListener(Browser browserClass){
		this.browser = browserClass;
	}
	public void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
    }
}
