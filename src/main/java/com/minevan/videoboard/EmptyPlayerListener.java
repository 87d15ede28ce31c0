package com.minevan.videoboard;

/**
 * Every callback has an empty body, and the page reference is not read here.
 */
class EmptyPlayerListener implements com.google.android.youtube.player.d.d_2 {
	
	UniversalPlayerView page = null;
	
	EmptyPlayerListener(UniversalPlayerView page) {
		this.page = page;
	}
	
	@Override
	public void a() {
		
	
	}

	@Override
	public void a(com.google.android.youtube.player.d.a_2 value) {
		
	
	}

	@Override
	public void a(String text) {
	
	}

	@Override
	public void b() {
		
	
	}
	
	@Override
	public void c() {
		
	
	}

	@Override
	public void d() {
		
	
	}
}
