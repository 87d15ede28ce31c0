/*
 * When run, shows the message as a short toast on the given activity. mainActivity is kept but not
 * read here.
 */
package com.minevan.videoboard;

import android.app.Activity;
import android.widget.Toast;

//Class to show Toast in thread
class ToastRunnable implements Runnable {
    final MainActivity mainActivity;
    final String message;
    final Activity activity;
    ToastRunnable(MainActivity mainActivity, Activity activity, String message) {
        this.mainActivity = mainActivity;
        this.activity = activity;
        this.message = message;
    }
    public void run() {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
