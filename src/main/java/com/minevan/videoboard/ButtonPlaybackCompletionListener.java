/*
 * Handles the end of a button's video. If the button is not held down, it is returned to idle,
 * stopped and marked not playing, its position and view visibility are reset unless the
 * MainActivity flags say otherwise, monitoring is stopped, and every button is checked to caption
 * the stop-all and both pause buttons. A held TYPE3 button instead restarts, which makes it loop
 * while pressed.
 */
package com.minevan.videoboard;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;

// ======================================
//      END OF VIDEO EVENT LISTENER
// ======================================
class ButtonPlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoButton button;

    ButtonPlaybackCompletionListener(VideoButton owner) {
        button = owner;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // A still-pressed button skips all the stop work below.
        if (!button.isPressed()) {
            button.applyIdleStyle();
            button.videoView.stopPlayback();
            // Must be cleared before the scan below, or this button would count itself as still
            // playing.
            button.isPlaying = false;
            if (!MainActivity.keepPositionOnEnd) {
                button.achievedPosition = 0;
            }
            // Hide the video view unless it should stay visible
            try {
                if (!MainActivity.keepVideoOnEnd) {
                    button.videoView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
            // Changing the STOP all caption to PLAY if all files are not playing
            try {
                if (button.buttonType.equals("TYPE5")) {
                    // For TYPE5 the position read from the view replaces the value set above, even
                    // when keepPositionOnEnd is false.
                    button.achievedPosition = button.videoView.getCurrentPosition();
                }
                // With no playbackMonitor this throws, and the captions below are left as they
                // were.
                button.playbackMonitor.stopRequested = true; // end position monitoring
                Button stopButton = VideoButton.mainActivity.findViewById(R.id.stopall);
                Button pauseButton = MainActivity.videoBoardView.findViewById(R.id.pausebutton);
                boolean anyPlaying = false;
                // Stops at the first playing button; one is enough to keep the stop captions.
                for (VideoButton other : MainActivity.buttonList) {
                    if (other.isPlaying) {
                        anyPlaying = true;
                        break;
                    }
                }
                // Example: if the last playing button has just ended, no button has isPlaying set,
                // so all three captions switch to play.
                if (!anyPlaying) {
                    stopButton.setText(MainActivity.playLabel);
                    pauseButton.setText(">");
                    ((Button) VideoButton.mainActivity.findViewById(R.id.pausebuttonmain)).setText(">");
                } else {
                    stopButton.setText(MainActivity.stopLabel);
                    pauseButton.setText("||");
                    ((Button) VideoButton.mainActivity.findViewById(R.id.pausebuttonmain)).setText("||");
                }
            } catch (Exception e) {
            }
        } else {
            // Looping only in TYPE3
            if (button.buttonType.equals("TYPE3")) {
                // Other types held down stay as they are and do not restart.
                button.applyActiveStyle();
                button.videoView.start();
            }
        }

    }
}
