/*
 * Seek bar listener that turns bar progress into seeks on the page's main video.
 * onStartTrackingTouch sets page.seeking, which lets onProgressChanged seek live.
 * onStopTrackingTouch clears it, makes a final seek, saves the position when paused, and schedules
 * the bar to hide. Cropped tiles map progress into a range that begins at startPosition, while
 * other tiles scale progress by mediaLength.
 */
package com.minevan.videoboard;

import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	 
	UniversalPlayerView page = null;

	SeekBarListener(UniversalPlayerView page) {
		this.page = page;
	}

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
    	// Progress is recorded on every change; a seek follows only while seeking is true.
    	page.progress = progress;
    	if(!page.seeking) {
			return;
		}
    	VideoButton currentTile = page.currentTile;
		if(!currentTile.useCrop) {
	    	if(page.mainVideoView.isPlaying()) {
		    	// The seek target is progress times mediaLength, e.g. progress 250 with
		    	// mediaLength 40 gives 10000.
		    	page.mainVideoView.seekTo((int)(bar.getProgress() * currentTile.mediaLength));
		    	return;
	    	}
	    	else {
	    		try {
		    		page.mainVideoView.seekTo((int)(bar.getProgress() * currentTile.mediaLength));
		    		// While paused, the new position is saved in savedPlaybackPosition on the
		    		// tile's activity.
		    		currentTile.activity.savedPlaybackPosition = page.mainVideoView.getCurrentPosition(); 
	    		}
	    		catch(Exception ex) {}
	    	}
		}
		else {
			if(page.mainVideoView.isPlaying()) {
		    	// The target is 1000 × startPosition plus progress × (getLength()/1000); with
		    	// startPosition 2, getLength() 10000 and progress 500, that gives 2000 + 500 × 10
		    	// = 7000.
		    	page.mainVideoView.seekTo((int)(1000.0 * currentTile.startPosition + bar.getProgress() * (currentTile.getLength()/1000)));
			}
			else {
	    		try {
	    			page.mainVideoView.seekTo((int)(1000.0 * currentTile.startPosition + bar.getProgress() * (currentTile.getLength()/1000)));
			    	currentTile.activity.savedPlaybackPosition = page.mainVideoView.getCurrentPosition(); 
	    		}
	    		catch(Exception ex) {}
			}
		}
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    	try {
    		SeekBar seekBar = page.findViewById(R.id.seekbarplayfrontvideo); 
			seekBar.setVisibility(View.VISIBLE);
    		page.seeking = true;
			// Pending messages are cleared and no new hider is posted, so the bar stays shown for
			// the whole drag.
			page.pollHandler.removeCallbacksAndMessages(null);
			page.pollHandler = new Handler();	
    	}
    	catch(Exception ex) {}
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    	try {
	    	page.seeking = false;
	    	VideoButton currentTile = page.currentTile;
			if(!currentTile.useCrop) {
		    	if(page.mainVideoView.isPlaying()) {
			    	page.mainVideoView.seekTo((int)(bar.getProgress() * currentTile.mediaLength));
		    	}
		    	else {
		    		// With a position above zero, the video is seeked, briefly started and paused,
		    		// and its position saved; at zero, the tile's playMedia() runs first and the
		    		// seek follows.
		    		if(page.mainVideoView.getCurrentPosition() > 0) {
		    			try {
			    			page.mainVideoView.seekTo((int)(bar.getProgress() * currentTile.mediaLength));
					    	page.mainVideoView.start();
							page.mainVideoView.pause();
							currentTile.activity.savedPlaybackPosition = page.mainVideoView.getCurrentPosition(); 
		    			}
		    			catch(Exception ex) {} 
		    		}
		    		else {
		    			currentTile.playMedia();
		    			page.mainVideoView.seekTo((int)(bar.getProgress() * currentTile.mediaLength));
		    		}
		    	}
			}
			else {
		    	if(page.mainVideoView.isPlaying()) {
			    	page.mainVideoView.seekTo((int)(1000.0 * currentTile.startPosition + bar.getProgress() * (currentTile.getLength()/1000)));
		    	}
		    	else {
		    		if(page.mainVideoView.getCurrentPosition() > 0) {
		    			try {
					    	page.mainVideoView.seekTo((int)(1000.0 * currentTile.startPosition + bar.getProgress() * (currentTile.getLength()/1000)));
					    	page.mainVideoView.start();
							page.mainVideoView.pause();
							currentTile.activity.savedPlaybackPosition = page.mainVideoView.getCurrentPosition(); 
		    			}
		    			catch(Exception ex) {} 
		    		}
		    		else {
			    		currentTile.playMedia();
			    		page.mainVideoView.seekTo((int)(1000.0 * currentTile.startPosition + bar.getProgress() * (currentTile.getLength()/1000)));
		    		}
		    	}
			}
	    	
			SeekBar seekBar = page.findViewById(R.id.seekbarplayfrontvideo);
			seekBar.setVisibility(View.VISIBLE);
			// Restarts the 3000 ms hide timer once the drag ends.
			page.pollHandler.removeCallbacksAndMessages(null);
			page.pollHandler = new Handler();	
			page.pollHandler.postDelayed(new SeekBarHider(this), 3000);
    	}
    	catch(Exception ex) {}
    }
}
