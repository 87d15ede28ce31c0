/*
 * When the settings screen's player is prepared, shows the media length in bold, stores the player
 * and applies the computed left and right volumes. It seeks to the crop start and then to any
 * saved resume position. It starts playback only when autoPlay is set, and clears the resume
 * position so it is used once.
 */
package com.minevan.videoboard;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.widget.TextView;

class SettingsPreparedListener implements MediaPlayer.OnPreparedListener {

    final ButtonSettings settings;
    /**
     * When false, the player is prepared and positioned but not started.
     */
    final boolean autoPlay;

    SettingsPreparedListener(ButtonSettings settings, boolean autoPlay) {
        this.settings = settings;
        this.autoPlay = autoPlay;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        settings.mediaLength = (double) mediaPlayer.getDuration() / 1000;
        TextView mediaLengthText = settings.findViewById(R.id.tvmedialength);
        mediaLengthText.setText(settings.formatTime(settings.mediaLength));
        mediaLengthText.setTypeface(mediaLengthText.getTypeface(), Typeface.BOLD);
        settings.mediaPlayer = mediaPlayer;
        settings.computeVolume();
        try {
            settings.mediaPlayer.setVolume(settings.volumeLeft, settings.volumeRight);
        } catch (Exception e) {
        }
        // The crop start is in seconds; 2.5 seeks to 2500 ms.
        if (settings.useCrop && (settings.startPosition > 0.0)) {
            settings.videoView.seekTo((int) (settings.startPosition * 1000));
        }
        try {
            // Runs after the crop seek, so a saved resume position, passed as milliseconds, takes
            // the player there instead.
            if (settings.resumePosition > 0) {
                settings.videoView.seekTo(settings.resumePosition);
            }
        } catch (Exception ex) {
        }
        try {
            if (autoPlay) {
                // On Android M and later the playback params are applied to the player; older
                // versions start the video view.
                if (MainActivity.sdkVersion >= Build.VERSION_CODES.M) {
                    PlaybackParams playbackParams = new PlaybackParams();
                    playbackParams.setPitch(settings.pitch);
                    playbackParams.setSpeed(settings.speed);
                    settings.mediaPlayer.setPlaybackParams(playbackParams);
                } else {
                    settings.videoView.start();
                }
            }
        } catch (Exception exc) {
        }
        // Cleared even if the seek failed.
        settings.resumePosition = 0;
    }
}
