/*
 * Finishes preparing a button's media: it keeps the player, stores the length in seconds and
 * starts playback, then applies the combined pitch and speed on Android M and later outside edit
 * mode, or else starts the video view.
 */
package com.minevan.videoboard;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

// ==========================
//   ON PREPARED LISTENER
// ==========================
class ButtonPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoButton button;

    ButtonPreparedListener(VideoButton owner) {
        button = owner;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Get the track length
        button.mediaPlayer = mp;
        // getDuration is in milliseconds; 2500 ms gives 2.5.
        button.mediaLength = mp.getDuration() / 1000.0;
        button.startPlayback();

        try {
            // PlaybackParams exists only from API 23, hence the version check.
            if (MainActivity.sdkVersion >= Build.VERSION_CODES.M && !MainActivity.editMode) {
                PlaybackParams param = new PlaybackParams();
                // Global control times the button's own factor, e.g. a global 1.2 and a button
                // pitch of 0.5 give 0.6.
                param.setPitch(MainActivity.progressToPitch(MainActivity.pitchProgress) * button.pitch);
                param.setSpeed(MainActivity.progressToSpeed(MainActivity.speedProgress) * button.speed);
                button.mediaPlayer.setPlaybackParams(param);
            } else {
                button.videoView.start();
            }
        } catch (Exception e) {
        }
    }
}
