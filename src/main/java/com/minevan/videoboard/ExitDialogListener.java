/*
 * Exit button handler that pauses all playback, clears the keep-screen-on flag, stops MyService
 * when keepInBackground is set, and then ends the process.
 */
package com.minevan.videoboard;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;

class ExitDialogListener implements DialogInterface.OnClickListener {
    
    MainActivity activity = null;
    
    ExitDialogListener(MainActivity activity) {
    	this.activity = activity;
    }
    
    @Override
	public void onClick(DialogInterface dialog, int id) {
		// Each step has its own try, so a failure in one still lets the later steps and the exit
		// run.
		try {
			activity.pauseAllPlayback();
		}
		catch(Exception ex) {}
		try {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}	
		catch(Exception ex) {}
		if(MainActivity.keepInBackground) {
			try {
				activity.stopService(new Intent(activity, MyService.class));
			}
			catch(Exception ex) {}
		}
		try {
			System.exit(0);
		}
		catch(Exception ex) {}
	}
			
}
