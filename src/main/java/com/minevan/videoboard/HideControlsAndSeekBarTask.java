package com.minevan.videoboard;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Hides both the video control bar and the front-video seek bar. It touches views, so it must run
 * on the UI thread.
 */
class HideControlsAndSeekBarTask implements Runnable {

    final MainActivity activity;

    HideControlsAndSeekBarTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        LinearLayout videocontrols = activity.findViewById(R.id.videocontrols);
        videocontrols.setVisibility(View.GONE);
        SeekBar seekBar = activity.findViewById(R.id.seekbarplayfrontvideo);
        seekBar.setVisibility(View.GONE);
    }
}
