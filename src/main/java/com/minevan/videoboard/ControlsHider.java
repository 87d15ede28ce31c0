/*
 * Delayed task that hides the video controls bar of a player page; either touch listener supplies
 * the page when it posts this task 3000 ms after a press.
 */
package com.minevan.videoboard;

import android.view.View;
import android.widget.LinearLayout;

class ControlsHider implements Runnable {
    
    UniversalPlayerView page = null;
    
    ControlsHider(VideoSelectTouchListener listener) {
    	this.page = listener.page;
    }
    
    ControlsHider(ControlsTouchListener listener) {
    	this.page = listener.page;
    }
	
	public void run(){
		LinearLayout videocontrols = page.findViewById(R.id.videocontrols);
		videocontrols.setVisibility(View.GONE);
		
		// Redraw and re-lay out the main video so it can take the space the GONE controls freed.
		page.mainVideoView.invalidate();
		page.mainVideoView.requestLayout();
	}
}
