/*
 * Task that rebuilds the activity's buttons through loadButtons() each time it runs.
 */
package com.minevan.videoboard;

class PlaybackRunnable implements Runnable {
   
    MainActivity activity = null;
    
    PlaybackRunnable(MainActivity activity) {
    	this.activity = activity;
    }
	
	public void run(){
		activity.loadButtons();
	}
}
