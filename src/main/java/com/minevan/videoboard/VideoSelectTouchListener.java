/*
 * Touch handler for the numbered video views of a player page. On a press it makes the touched
 * view's tile current, both on the page and in MainActivity.currentButtonIndex. It then points
 * mainVideoView at that tile's video, sets the pause button text from its play state, and shows
 * the controls and seek bar with fresh 3000 ms hide timers. It acts only when a tile is already
 * current, that tile is not an image or URL or keepControls is set, and currentButtonIndex is not
 * negative.
 */
package com.minevan.videoboard;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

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
						// The view tag picks the index: videoview1 maps to layer1ButtonIndex, 2 to
						// layer2ButtonIndex, and so on up to 5. Any
						// other tag keeps the current tile, and a null tag throws into the outer
						// catch.
						if(v.getTag().equals("videoview1")) {
							MainActivity.currentButtonIndex = page.layer1ButtonIndex;
							// The layer index must be valid in buttonList, or get throws into the
							// outer catch and nothing is shown.
							page.currentTile = MainActivity.buttonList.get(page.layer1ButtonIndex);
						}		
						else if(v.getTag().equals("videoview2")) {
							MainActivity.currentButtonIndex = page.layer2ButtonIndex;
							page.currentTile = MainActivity.buttonList.get(page.layer2ButtonIndex);
						}
						else if(v.getTag().equals("videoview3")) {
							MainActivity.currentButtonIndex = page.layer3ButtonIndex;
							page.currentTile = MainActivity.buttonList.get(page.layer3ButtonIndex);
						}
						else if(v.getTag().equals("videoview4")) {
							MainActivity.currentButtonIndex = page.layer4ButtonIndex;
							page.currentTile = MainActivity.buttonList.get(page.layer4ButtonIndex);
						}
						else if(v.getTag().equals("videoview5")) {
							MainActivity.currentButtonIndex = page.layer5ButtonIndex;
							page.currentTile = MainActivity.buttonList.get(page.layer5ButtonIndex);
						}
						// The seek bar listener and controls hider act on mainVideoView, so
						// pointing it here makes them work on the touched layer.
						page.mainVideoView = page.currentTile.videoView;
						try {
							// "||" marks a playing video and ">" a paused one; a failure here is
							// caught on its own, so the controls still appear.
							if(page.mainVideoView.isPlaying()) {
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
						// Removing pending messages before posting keeps one hider pending, so
						// each tap pushes the hide back 3000 ms.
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
		// Returning true consumes every touch event on the view.
		return true;
	}
}
