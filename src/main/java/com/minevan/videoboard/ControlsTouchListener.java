/*
 * Touch handler that, on each press, shows the video controls and, unless seekBarDisabled is set,
 * the seek bar, restarting a 3000 ms hide timer for each. It acts only when a tile is current,
 * that tile is not an image or URL or keepControls is set, and currentButtonIndex is not negative.
 */
package com.minevan.videoboard;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

class ControlsTouchListener implements View.OnTouchListener {
    
    UniversalPlayerView page = null;
    
    ControlsTouchListener(UniversalPlayerView page) {
    	this.page = page;
    }
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN) {
			try {
				if((page.currentTile != null)&&((!page.currentTile.isImageOrUrl())||(MainActivity.keepControls))) {
					if(MainActivity.currentButtonIndex >= 0) {				
						LinearLayout videocontrols = page.findViewById(R.id.videocontrols);
						videocontrols.setVisibility(View.VISIBLE);
						// Removing every pending message before posting keeps a single hide
						// pending, so each tap pushes the hide back 3000 ms.
						page.handler.removeCallbacksAndMessages(null);
						page.handler = new Handler();
						page.handler.postDelayed(new ControlsHider(this), 3000);
	
						if (!MainActivity.seekBarDisabled) {
							SeekBar seekBar = page.findViewById(R.id.seekbarplayfrontvideo);
							seekBar.setVisibility(View.VISIBLE);
							page.pollHandler.removeCallbacksAndMessages(null);
							page.pollHandler = new Handler();
							page.pollHandler.postDelayed(new SeekBarHider(this), 3000);
						}
					}
				}
			}
			catch(Exception ex) {}
		}
		return true;
	}
}
