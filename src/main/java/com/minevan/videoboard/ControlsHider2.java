package com.minevan.videoboard;

import android.view.View;
import android.widget.LinearLayout;

class ControlsHider2 implements Runnable {
    
    MainActivity activity = null;
    
    ControlsHider2(MainActivity activity) {
    	this.activity = activity;
    }
	
	/**
	 * Hides the controls found through the activity. GONE also frees their layout space.
	 */
	public void run(){
		LinearLayout videocontrols = activity.findViewById(R.id.videocontrols);
		videocontrols.setVisibility(View.GONE);
	}
}
