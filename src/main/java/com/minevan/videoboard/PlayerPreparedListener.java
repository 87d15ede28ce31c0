/*
 * When a VideoButton's player is prepared, stores the player and its length in seconds on the
 * button, then resumes playback. On Android M and later outside edit mode, it sets pitch and speed
 * as the global slider value times the button's own factor. Otherwise it starts the video view
 * directly. It then hides the player view when asked to or when the video player is disabled.
 */
package com.minevan.videoboard;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.view.View;

class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoButton panel;

    PlayerPreparedListener(VideoButton panel) {
        this.panel = panel;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        panel.mediaPlayer = mediaPlayer;
        // getDuration is in milliseconds, so 90500 becomes 90.5.
        panel.mediaLength = (double) mediaPlayer.getDuration() / 1000;
        panel.resumePlayback();
        try {
            if ((MainActivity.sdkVersion >= Build.VERSION_CODES.M) && (!MainActivity.editMode)) {
                PlaybackParams playbackParams = new PlaybackParams();
                playbackParams.setPitch(MainActivity.progressToPitch(MainActivity.pitchProgress) * panel.pitch);
                playbackParams.setSpeed(MainActivity.progressToSpeed(MainActivity.speedProgress) * panel.speed);
                panel.mediaPlayer.setPlaybackParams(playbackParams);
            } else {
                panel.videoView.start();
            }
        } catch (Exception ignored) {
        }
        if ((MainActivity.hideVideoPlayer) || !MainActivity.videoPlayerEnabled){
            panel.panel.findViewById(R.id.videoplayer).setVisibility(View.GONE);
            // The hide request is cleared once used, so only this preparation hides the player.
            MainActivity.hideVideoPlayer = false;
        }
    }
}
