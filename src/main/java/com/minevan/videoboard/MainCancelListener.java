package com.minevan.videoboard;

import android.content.DialogInterface;

/**
 * cancel rather than dismiss, so the dialog's cancel listener also runs.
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
