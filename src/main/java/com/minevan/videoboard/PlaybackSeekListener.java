package com.minevan.videoboard;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * userSeeking is true only between the start and end of a touch, so progress changes made by code
 * update seekProgress without seeking.
 */
class PlaybackSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ButtonSettings settings;
    final TextView label;

    PlaybackSeekListener(ButtonSettings owner, TextView tv) {
        settings = owner;
        label = tv;
    }

    // When the user moves the seek bar
    @Override
    public void onProgressChanged(SeekBar seekbar, int position, boolean fromUser) {
        settings.seekProgress = position;
        if (settings.userSeeking) {
            // Update the label
            label.setText(settings.formatTime((position / (double) settings.seekMax) * settings.mediaLength));
            try {
                settings.videoView.seekTo((int) (seekbar.getProgress() * settings.mediaLength));
                settings.playbackTask.elapsedSeconds = 0;
                label.setText(settings.formatTime((seekbar.getProgress() / (double) settings.seekMax) * settings.mediaLength));
                settings.resumePosition = (int) (seekbar.getProgress() * settings.mediaLength);
            } catch (Exception e) {
            }
        }
    }

    // When the user starts dragging the seek bar
    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
        settings.userSeeking = true;
    }

    // When the user leaves the seek bar
    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        // The flag is cleared first, so later progress changes made by code do not enter the
        // seeking branch.
        settings.userSeeking = false;
        try {
            settings.videoView.seekTo((int) (seekbar.getProgress() * settings.mediaLength));
            settings.playbackTask.elapsedSeconds = 0;
            label.setText(settings.formatTime((seekbar.getProgress() / (double) settings.seekMax) * settings.mediaLength));
            settings.resumePosition = (int) (seekbar.getProgress() * settings.mediaLength);
        } catch (Exception e) {
        }
    }
}
