/*
 * Media player prepared listener whose callback does nothing when preparation completes.
 */
package com.minevan.videoboard;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener { 
	
	MainActivity activity = null;
	
	PreparedListener(MainActivity activity) {
		this.activity = activity;
	}
	
	public void onPrepared(MediaPlayer mp) {
	}
}
