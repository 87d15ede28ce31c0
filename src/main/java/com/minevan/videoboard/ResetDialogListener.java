/*
 * When the dialog is confirmed, resets every button in MainActivity's shared list to its defaults
 * and then calls loadButtons on the activity.
 */
package com.minevan.videoboard;

import android.content.DialogInterface;

class ResetDialogListener implements DialogInterface.OnClickListener{
	final MainActivity activity;
	ResetDialogListener(MainActivity mainActivity){
		this.activity = mainActivity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		for (VideoButton videoButton : MainActivity.buttonList) {
			videoButton.resetToDefaults();
		}
		activity.loadButtons();
	}
}
