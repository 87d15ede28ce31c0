package com.minevan.videoboard;

import android.view.View;
import android.widget.SeekBar;

class SeekBarHider implements Runnable {
    
    UniversalPlayerView page = null;
    
    SeekBarHider(ControlsTouchListener listener) {
    	this.page = listener.page;
    }
    
    SeekBarHider(SeekBarListener listener) {
    	this.page = listener.page;
    }
    
    SeekBarHider(VideoSelectTouchListener listener) {
    	this.page = listener.page;
    }
	
	/**
	 * Posted 3000 ms after a touch on the page or a drag of the bar. GONE hides the seek bar and
	 * frees its space.
	 */
	public void run(){
		SeekBar seekBar = page.findViewById(R.id.seekbarplayfrontvideo);
		seekBar.setVisibility(View.GONE);
	}
}
