package com.minevan.videoboard;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Posted by ControlsTouchListener 3000 ms after a touch: hides the video controls.
 */
class HideControlsRunnable implements Runnable {
    
    ControlsTouchListener listener = null;
    
    HideControlsRunnable(ControlsTouchListener listener) {
    	this.listener = listener;
    }
	
	public void run(){
		LinearLayout videocontrols = listener.page.findViewById(R.id.videocontrols);
		videocontrols.setVisibility(View.GONE);
		
		// The video view redraws and remeasures now that the controls take no space.
		listener.page.mainVideoView.invalidate();
		listener.page.mainVideoView.requestLayout();
	}
}
