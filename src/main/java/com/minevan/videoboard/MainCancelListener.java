/*
 * Dialog button handler for the main activity that cancels its dialog; it keeps the activity
 * reference but never uses it.
 */
package com.minevan.videoboard;

import android.content.DialogInterface;

/**
 * Cancels the dialog.
 */
class MainCancelListener implements android.content.DialogInterface.OnClickListener{
	final MainActivity activity;
	MainCancelListener(MainActivity mainActivity){
		this.activity = mainActivity;
	}
	public void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
    }
}
