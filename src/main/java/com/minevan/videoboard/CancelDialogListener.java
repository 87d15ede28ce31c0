/*
 * Button handler that cancels the clicked dialog, so any cancel listener set on that dialog runs
 * as well.
 */
package com.minevan.videoboard;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    
    MainActivity activity = null;
    
    CancelDialogListener(MainActivity activity) {
    	this.activity = activity;
    }
    
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
