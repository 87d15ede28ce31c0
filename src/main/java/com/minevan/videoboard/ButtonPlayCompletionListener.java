/*
 * Resets a settings preview when its playback ends: the play button shows playLabel again,
 * position tracking is flagged to stop and the seek bar is put at its end.
 */
package com.minevan.videoboard;

import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.SeekBar;

class ButtonPlayCompletionListener implements MediaPlayer.OnCompletionListener {
    final ButtonSettings settings;

    ButtonPlayCompletionListener(ButtonSettings owner) {
        settings = owner;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        Button playButton = settings.findViewById(R.id.button_play);
        playButton.setText(MainActivity.playLabel);
        try {
            // With no playbackTask the exception is swallowed and the seek bar is still updated
            // below.
            settings.playbackTask.cancelled = true; // Stop position tracking
        } catch (Exception e) {
        }
        // seekMax is the bar's full range, so this shows the track as finished.
        try {
            ((SeekBar) settings.findViewById(R.id.seekbarplay)).setProgress(settings.seekMax);
        } catch (Exception e) {
        }
    }
}
