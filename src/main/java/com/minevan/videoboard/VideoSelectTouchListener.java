package com.minevan.videoboard;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Touching one of the page's video views makes its tile current, then shows the controls and seek
 * bar for 3000 ms.
 */
class VideoSelectTouchListener implements View.OnTouchListener {
    
    UniversalPlayerView page = null;
    
    VideoSelectTouchListener(UniversalPlayerView page) {
    	this.page = page;
    }
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN) {
			try {
				if((page.currentTile != null)&&((!page.currentTile.isImageOrUrl())||(MainActivity.keepControls))) {
					if(MainActivity.currentButtonIndex >= 0) {	
						// The view tag picks the index: videoview1 maps to selectedIndex, 2 to
						// lastIndex, 3 to pendingIndex, 4 to savedIndex and 5 to activeIndex. Any
						// other tag keeps the current tile, and a null tag throws into the outer
						// catch.
						if(v.getTag().equals("videoview1")) {
							MainActivity.currentButtonIndex = page.selectedIndex;
							page.currentTile = (VideoButton)MainActivity.buttonList.get(page.selectedIndex);
						}		
						else if(v.getTag().equals("videoview2")) {
							MainActivity.currentButtonIndex = page.lastIndex;
							page.currentTile = (VideoButton)MainActivity.buttonList.get(page.lastIndex);
						}
						else if(v.getTag().equals("videoview3")) {
							MainActivity.currentButtonIndex = page.pendingIndex;
							page.currentTile = (VideoButton)MainActivity.buttonList.get(page.pendingIndex);
						}
						else if(v.getTag().equals("videoview4")) {
							MainActivity.currentButtonIndex = page.savedIndex;
							page.currentTile = (VideoButton)MainActivity.buttonList.get(page.savedIndex);
						}
						else if(v.getTag().equals("videoview5")) {
							MainActivity.currentButtonIndex = page.activeIndex;
							page.currentTile = (VideoButton)MainActivity.buttonList.get(page.activeIndex);
						}
						// Later controls act on mainVideoView, so it must follow the newly chosen
						// tile.
						page.mainVideoView = page.currentTile.videoView;
						try {
							if(page.mainVideoView.isPlaying()) {
								// The button shows "||" while playing and ">" while paused.
								Button pauseButton = page.findViewById(R.id.pausebutton);
								pauseButton.setText("||");
							}
							else {
								Button pauseButton = page.findViewById(R.id.pausebutton);
								pauseButton.setText(">");
							}
						}
						catch(Exception ex) {}	
						LinearLayout videocontrols = page.findViewById(R.id.videocontrols);
						videocontrols.setVisibility(View.VISIBLE);
						// Clearing both handlers first leaves only the latest touch's 3000 ms hide
						// timers.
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
