package com.minevan.videoboard;

import android.view.View;
import android.widget.SeekBar;

class SeekBarHider3 implements Runnable {
    
    VideoSelectTouchListener listener = null;
    
    SeekBarHider3(VideoSelectTouchListener listener) {
    	this.listener = listener;
    }
	
	/**
	 * Posted by VideoSelectTouchListener 3000 ms after a touch. GONE hides the seek bar.
	 */
	public void run(){
		SeekBar seekBar = listener.page.findViewById(R.id.seekbarplayfrontvideo);
		seekBar.setVisibility(View.GONE);
	}
}
