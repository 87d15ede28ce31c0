package com.minevan.videoboard;

import android.view.View;
import android.widget.SeekBar;

class SeekBarHider implements Runnable {
    
    ControlsTouchListener touchListener = null;
    
    SeekBarHider(ControlsTouchListener listener) {
    	touchListener = listener;
    }
	
	/**
	 * Posted by ControlsTouchListener 3000 ms after a touch. GONE hides the seek bar and frees its
	 * space.
	 */
	public void run(){
		SeekBar seekBar = touchListener.page.findViewById(R.id.seekbarplayfrontvideo);
		seekBar.setVisibility(View.GONE);
	}
}
