/*
 * Synthesizes one tap at the centre of the WebView each time a page finishes loading, so an
 * embedded player receives a touch without the user. It dispatches a pointer down event followed
 * by an up event at the same point.
 */
package com.minevan.videoboard;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AutoClickWebViewClient extends WebViewClient {
	@Override public void onPageFinished(WebView view, String url) { 
		super.onPageFinished(view, url);
		long downTime = SystemClock.uptimeMillis();
		long eventTime = downTime + 100;
		// Integer division runs before the float conversion, so an odd width such as 1081 gives
		// 540, not 540.5.
		float x = view.getWidth() / 2;
		float y = view.getHeight() / 2;
		int metaState = 0;
		MotionEvent downEvent = MotionEvent.obtain(
			downTime, 
			eventTime, 
			MotionEvent.ACTION_DOWN, 
			x, 
			y, 
			metaState
		);
		downEvent.setSource(InputDevice.SOURCE_CLASS_POINTER);
		// The up event shares the down time, so the two events form one gesture that ends 2 ms
		// after the down event's own time.
		MotionEvent upEvent = MotionEvent.obtain(
			downTime, 
			eventTime+2, 
			MotionEvent.ACTION_UP, 
			x, 
			y, 
			metaState
		);
        upEvent.setSource(InputDevice.SOURCE_CLASS_POINTER);
		view.dispatchTouchEvent(downEvent);
		view.dispatchTouchEvent(upEvent);
	}
 }
