package com.minevan.videoboard;

import android.view.View;
import android.widget.LinearLayout;

class ControlsHider4 implements Runnable {
    
    MainActivity activity = null;
    
    ControlsHider4(MainActivity activity) {
    	this.activity = activity;
    }
	
	/**
	 * Hides the controls found through the activity. GONE also frees their space.
	 */
	public void run(){
		LinearLayout videocontrols = activity.findViewById(R.id.videocontrols);
		videocontrols.setVisibility(View.GONE);
	}
}
