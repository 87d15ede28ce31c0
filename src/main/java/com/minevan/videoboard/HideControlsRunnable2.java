package com.minevan.videoboard;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Hides the video controls bar. It touches a view, so it has to run on the UI thread.
 */
class HideControlsRunnable2 implements Runnable
{
    final MainActivity activity;
    
    HideControlsRunnable2(final MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        this.activity.findViewById(R.id.videocontrols).setVisibility(View.GONE);
    }
}
