/*
 * Fades a button out in the background. Every framePeriodMs it reads the video position, derives a
 * gain from how far playback has moved since the task was built, and has the button recompute and
 * apply its left and right volumes. The loop ends once softStopLength seconds of sleeping have
 * passed, the position has moved that far, or stopRequested is set; onPostExecute then stops the
 * button and puts gain back to 1.
 */
package com.minevan.videoboard;

import android.os.AsyncTask;
import android.os.SystemClock;

class PositionTrackingTask extends AsyncTask<Void, Integer, String> {
    int currentPosition = -1;
    double elapsedSeconds;
    int startPosition;
    int stepMillis;
    double minTime;
    boolean looping;
    boolean stopRequested;
    private VideoButton target = null;

    public PositionTrackingTask(VideoButton button) {
        stopRequested = false;
        target = button;
        currentPosition = -1;
        looping = false;
        elapsedSeconds = 0;
        minTime = 100000;
        stepMillis = 10;
        // framePeriodMs replaces the 10 ms default and is the poll interval in ms.
        stepMillis = MainActivity.framePeriodMs;
        // Read at construction, so the fade is measured from where the video was when the task was
        // built, not when it started running.
        startPosition = target.videoView.getCurrentPosition();
    }

    @Override
    protected String doInBackground(Void... params) {
        // Elapsed time of the soft stop in seconds
        double elapsed = 0;
        try {
            // With a softStopLength of 0 the loop never runs and playback stops at once in
            // onPostExecute.
            while (elapsed < target.softStopLength && !stopRequested) {
                currentPosition = target.videoView.getCurrentPosition();
                updateFadeLevel();
                target.updateVolume();
                try {
                    target.mediaPlayer.setVolume(target.leftVolume, target.rightVolume);
                } catch (Exception e) {
                }
                // Example: starting at 10000 ms with a 2 s soft stop, the loop breaks once the
                // position passes 12000 ms.
                if (currentPosition > startPosition + target.softStopLength * 1000.0) {
                    break;
                }
                SystemClock.sleep(stepMillis);
                // Counts only sleep time, so slow iterations make the loop last longer than
                // softStopLength.
                elapsed += stepMillis / 1000.0;
            }
        } catch (Exception e) {
        }
        return null;
    }

    void updateFadeLevel() {
        // Example: softStopLength 2 and 500 ms played give (2 - 0.5) / 2 = 0.75; the clamps below
        // keep the result between 0 and 1 after a seek backwards or an overrun.
        target.gain = ((float) target.softStopLength - (currentPosition - startPosition) / 1000.0f) / (float) target.softStopLength;
        if (target.gain < 0) {
            target.gain = 0;
        }
        if (target.gain > 1) {
            target.gain = 1;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(String result) {

        try {
            elapsedSeconds = 0;
            minTime = 100000;
            // Runs on the UI thread after the loop ends for any reason, including stopRequested,
            // so the button is stopped in every case where the task is not cancelled.
            target.stopPlayback();
            target.gain = 1;
        } catch (Exception e) {
        }
    }
}
