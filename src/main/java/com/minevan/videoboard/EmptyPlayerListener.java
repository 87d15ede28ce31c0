/*
 * YouTube player state listener whose callbacks all do nothing, so attaching it reacts to no ad,
 * loading, start, end or error event.
 */
package com.minevan.videoboard;

import com.google.android.youtube.player.YouTubePlayer;

class EmptyPlayerListener implements YouTubePlayer.PlayerStateChangeListener {
	
	UniversalPlayerView page = null;
	
	EmptyPlayerListener(UniversalPlayerView page) {
		this.page = page;
	}
	
	@Override
	public void onAdStarted() {
		
	
	}

	/**
	 * Error reasons reported here are dropped.
	 */
	@Override
	public void onError(YouTubePlayer.ErrorReason value) {
		
	
	}

	@Override
	public void onLoaded(String text) {
	
	}

	@Override
	public void onLoading() {
		
	
	}
	
	@Override
	public void onVideoEnded() {
		
	
	}

	@Override
	public void onVideoStarted() {
		
	
	}
}
