package com.minevan.videoboard;

/**
 * Restyles the current tile. b() applies the idle style, and c() applies the active style only
 * when isYoutubeUrl() holds. A missing tile is ignored.
 */
class VideoPageCallback implements com.google.android.youtube.player.d.c_2 {
	
	UniversalPlayerView page = null;
	
	VideoPageCallback(UniversalPlayerView page) {
		this.page = page;
	}
	
	@Override
	public void a() {
		try {
			if(page.currentTile != null) {
			}
			
    	}
    	catch(Exception ex) {}
	}

	@Override
	public void a(boolean value) {
		
	}
	
	@Override
	public void b() {
		try {
			if(page.currentTile != null) {
				page.currentTile.applyIdleStyle();
			}			
    	}
    	catch(Exception ex) {}
	}

	@Override
	public void c() {		
		try {
			if((page.currentTile != null)&&(page.currentTile.isYoutubeUrl())) {
				page.currentTile.applyActiveStyle();
			}	
		}
		catch(Exception ex) {}
	}
	
	@Override
	public void a(int value) {
	
	}
}
