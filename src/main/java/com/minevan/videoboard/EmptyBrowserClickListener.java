/*
 * Dialog button handler whose click does nothing, so the dialog's own default handling is all that
 * happens.
 */
package com.minevan.videoboard;

import android.content.DialogInterface;

class EmptyBrowserClickListener implements android.content.DialogInterface.OnClickListener{
	final Browser browser;
	EmptyBrowserClickListener(Browser browser){
		this.browser = browser;
	}
	public void onClick(DialogInterface dialog, int which) {
    }
}
