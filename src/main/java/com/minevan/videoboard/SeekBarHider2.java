package com.minevan.videoboard;

import android.view.View;
import android.widget.SeekBar;

class SeekBarHider2 implements Runnable {
    
    SeekBarListener listener = null;
    
    SeekBarHider2(SeekBarListener listener) {
    	this.listener = listener;
    }
	
	/**
	 * Posted by SeekBarListener 3000 ms after a drag ends. GONE hides the bar.
	 */
	public void run(){
		SeekBar seekBar = listener.page.findViewById(R.id.seekbarplayfrontvideo);
		seekBar.setVisibility(View.GONE);
	}
}
