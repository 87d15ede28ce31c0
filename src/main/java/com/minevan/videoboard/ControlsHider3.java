package com.minevan.videoboard;

import android.view.View;
import android.widget.LinearLayout;

class ControlsHider3 implements Runnable {
    
    MainActivity activity = null;
    
    ControlsHider3(MainActivity activity) {
    	this.activity = activity;
    }
	
	/**
	 * Hides the controls found through the activity, freeing their layout space.
	 */
	public void run(){
		LinearLayout videocontrols = activity.findViewById(R.id.videocontrols);
		videocontrols.setVisibility(View.GONE);
	}
}
