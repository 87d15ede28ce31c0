/*
 * Makes a clip loop: when playback ends, the button gets its active style back, a fresh
 * PlaybackTask2 for sourceButton is started with loopAtEnd set, and the video view is restarted.
 */
package com.minevan.videoboard;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;

// ==================================
//   LOOP COMPLETION EVENT LISTENER
// ==================================
class ButtonLoopCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoButton button;
    final VideoButton sourceButton;

    ButtonLoopCompletionListener(VideoButton owner, VideoButton sourceButton) {
        button = owner;
        this.sourceButton = sourceButton;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Reset the button appearance
        button.applyActiveStyle();
        // Set the monitoring for this one:
        try {
            // A new task is built each time because an AsyncTask instance can be executed only
            // once.
            button.playbackMonitor = new PlaybackTask2(sourceButton);
            button.playbackMonitor.loopAtEnd = true;
            // From HONEYCOMB on, execute() runs tasks one after another on a single thread; the
            // thread pool lets this monitor run beside other tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                button.playbackMonitor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                button.playbackMonitor.execute();
            }
        } catch (Exception e) {
        }
        // Outside the try, so the video restarts even if the monitor could not be started.
        button.videoView.start();
    }
}
