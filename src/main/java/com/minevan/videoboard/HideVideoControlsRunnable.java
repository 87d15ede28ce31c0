/*
 * Runnable that hides only the video controls row with GONE, freeing its layout space and leaving
 * the seek bar unchanged.
 */
package com.minevan.videoboard;

import android.view.View;
import android.widget.LinearLayout;

class HideVideoControlsRunnable implements Runnable {

    final MainActivity activity;

    HideVideoControlsRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        LinearLayout videocontrols = activity.findViewById(R.id.videocontrols);
        videocontrols.setVisibility(View.GONE);
    }
}
