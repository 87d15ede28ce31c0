package com.minevan.videoboard;

//Repeats the click on the pressed view every 100 ms
class RepeatClickRunnable implements Runnable {
    final RepeatTouchListener touchListener;
    RepeatClickRunnable(RepeatTouchListener touchListener) {
        this.touchListener = touchListener;
    }
    public void run() {
        // It reposts itself before clicking, so repeats continue until the touch listener removes
        // this callback.
        touchListener.handler.postDelayed(this, 100);
        touchListener.pressedView.callOnClick();
    }
}
