package com.minevan.videoboard;

import android.view.View;
import android.widget.LinearLayout;

class ControlsHider implements Runnable {
    
    VideoSelectTouchListener listener = null;
    
    ControlsHider(VideoSelectTouchListener listener) {
    	this.listener = listener;
    }
	
	public void run(){
		LinearLayout videocontrols = listener.page.findViewById(R.id.videocontrols);
		videocontrols.setVisibility(View.GONE);
		
		// invalidate() and requestLayout() make the video view redraw and remeasure now that the
		// controls take no space.
		listener.page.mainVideoView.invalidate();
		listener.page.mainVideoView.requestLayout();
	}
}
