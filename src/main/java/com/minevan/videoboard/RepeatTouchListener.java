/*
 * Turns a held touch into repeated clicks. After 500 ms the runnable clicks the pressed view and
 * then reposts itself every 100 ms until release or cancel.
 */
package com.minevan.videoboard;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class RepeatTouchListener implements View.OnTouchListener {
  Runnable repeatRunnable = new RepeatClickRunnable(this);
  Handler handler;
  View pressedView;

  public boolean onTouch(View view, MotionEvent motionEvent) {
    switch(motionEvent.getAction()) {
    case MotionEvent.ACTION_DOWN:
      pressedView = view;
      // An existing handler means repeating is already scheduled, so the event is consumed without
      // a second post.
      if (handler != null) return true;
      handler = new Handler();
      handler.postDelayed(repeatRunnable, 500);
      break;
    case MotionEvent.ACTION_CANCEL:
    case MotionEvent.ACTION_UP:
      if (handler == null) return true;
      handler.removeCallbacks(repeatRunnable);
      handler = null;
    }

    return false;
  }
}
