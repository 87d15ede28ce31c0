package com.minevan.videoboard;

import com.google.android.youtube.player.YouTubePlayer;

/**
 * Restyles the current tile. onPlaying() applies the active style, and onStopped() applies the idle style only
 * when isYoutubeUrl() holds. A missing tile is ignored.
 */
class VideoPageCallback implements YouTubePlayer.PlaybackEventListener {
	
	UniversalPlayerView page = null;
	
	VideoPageCallback(UniversalPlayerView page) {
		this.page = page;
	}
	
	@Override
	public void onPaused() {
		try {
			if(page.currentTile != null) {
			}
			
    	}
    	catch(Exception ex) {}
	}

	@Override
	public void onBuffering(boolean value) {
		
	}
	
	@Override
	public void onPlaying() {
		try {
			if(page.currentTile != null) {
				page.currentTile.applyActiveStyle();
			}			
    	}
    	catch(Exception ex) {}
	}

	@Override
	public void onStopped() {		
		try {
			if((page.currentTile != null)&&(page.currentTile.isYoutubeUrl())) {
				page.currentTile.applyIdleStyle();
			}	
		}
		catch(Exception ex) {}
	}
	
	@Override
	public void onSeekTo(int value) {
	
	}
}
