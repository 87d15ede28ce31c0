/*
 * Exports the current configuration under the name typed into the save dialog. A SettingsTransfer
 * built for the main activity receives the name and runs exportSettings. A toast then reports
 * success or failure, and the dialog closes.
 */
package com.minevan.videoboard;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class SaveConfigClickListener implements View.OnClickListener{
	final Dialog dialog;
	final MainActivity activity;
	final MainActivity mainActivity;
	
	SaveConfigClickListener(MainActivity dialogActivity, Dialog saveDialog, MainActivity mainActivity){ 
        this.activity = dialogActivity; this.dialog = saveDialog; this.mainActivity = mainActivity;
	}
	@Override
	public void onClick(View v) {
		String exportName = ((EditText) dialog.findViewById(R.id.saveastext)).getText().toString();
		// A blank or whitespace-only name does nothing and leaves the dialog open; an accepted
		// name is used untrimmed.
		if (!exportName.trim().equals("")){
			SettingsTransfer settingsTransfer = new SettingsTransfer(this.mainActivity);
            settingsTransfer.exportName = exportName; 

            if (settingsTransfer.exportSettings()) {
            activity.showToast("Configuration exported succesfully!");
            }
            else {
            activity.showToast("Error exporting configuration!");
            }   
			dialog.dismiss();
		}
	}
}
