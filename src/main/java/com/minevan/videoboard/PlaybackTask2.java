/*
 * Polls one VideoButton's playback on a background thread, sleeping intervalMs between passes.
 * Each pass reads the position from the media player or, for YouTube URLs, the YouTube player. It
 * then applies fade gain and ping-pong balance and pushes the volume to the player. Progress 1
 * refreshes the time labels and seek bar, and progress 0 marks the crop end, where the button
 * stops, replays or loops. The loop ends on stopRequested, at the crop end, or once elapsed passes
 * the media length plus two seconds. The constructor reads the crop settings, so they must be set
 * before the task is created.
 */
package com.minevan.videoboard;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.SeekBar;
import android.widget.TextView;

class PlaybackTask2 extends AsyncTask<Void, Integer, String> {

    private VideoButton panel = null;
    boolean stopRequested = false;
    /**
     * Current position in milliseconds; -1 until the first read.
     */
    double positionMs = -1;
    boolean loopAtEnd = false;
    double elapsed = 0;
    /**
     * Seconds left until endTime. The loop sets it before any fade-out check uses it.
     */
    double remaining = 100000.0d;
    double sinceStart = 0.0d;
    /**
     * Playback end in seconds: the crop end or the full media length.
     */
    double endTime = 0.0d;
    int intervalMs = 10;

    public PlaybackTask2(VideoButton videoButton) {
        panel = videoButton;
        intervalMs = MainActivity.updateIntervalMs;
        panel.gain = 1.0f;
        // The crop end is used only when crop is on and start is not after end. For example, start
        // 5 and end 3 fall back to mediaLength.
        endTime = panel.useCrop && !(panel.startPosition > panel.endPosition)
                ? panel.endPosition : panel.mediaLength;
    }

    /**
     * For example, 3725.5 gives hrs 1, mns 2, scs 5 and returns "1:2:05", and 65 returns "1:05".
     * Hours are dropped when zero, minutes are not padded, and seconds always have two digits.
     */
    String formatTime(double time) {
        String ts = "0";
        try {
            int hrs = (int) (time / 3600),
                    mns = (int) (time - (hrs * 3600)) / 60,
                    scs = (int) (time - (hrs * 3600) - (mns * 60)),
                    ms = (int) ((time - hrs * 3600 - mns * 60 - scs) * 1000);
            String hrss = hrs > 0 ? (String.valueOf(hrs) + ":") : "";
            String mnss = mns >= 0 ? (String.valueOf(mns) + ":") : "";
            ts = "00" + String.valueOf(scs);
            ts = hrss + mnss + ts.substring(ts.length() - 2);
            String ms_ = "000" + String.valueOf(ms);
            if (ms > 0) {
                String msPart = "." + ms_.substring(ms_.length() - 3);
            }
        } catch (Exception ignored) {
        }
        return ts;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            elapsed = 0;
            remaining = 100000.0d;
            sinceStart = 0.0d;
            for (; ; ) {
                try {
                    if (stopRequested) {
                        panel.buttonType.equals("TYPE5");
                        return null;
                    }
                    // Images and non-YouTube URLs leave positionMs unchanged.
                    if (!panel.isImageOrUrl()) {
                        positionMs = panel.mediaPlayer.getCurrentPosition();
                    } else if (panel.isYoutubeUrl()) {
                        positionMs = panel.panel.youTubePlayer.getCurrentTimeMillis();
                    }
                    // Display updates start only once the button reports an achieved position of 0
                    // or more.
                    if (panel.achievedPosition >= 0) {
                        publishProgress(1);
                    }
                    if (panel.useCrop){
                        // endPosition is in seconds and positionMs in milliseconds. For example,
                        // an end of 12.5 stops the loop at 12500 ms after publishing 0.
                        if (panel.endPosition > 0 && positionMs >= (panel.endPosition * 1000)) {
                            publishProgress(0);
                            return null;
                        }
                    }
                    remaining = endTime - (positionMs / 1000);
                    sinceStart = positionMs / 1000 - panel.startPosition;
                    // Before the crop start, sinceStart is clamped to 0, so fade-in holds gain at
                    // 0.
                    sinceStart = sinceStart < 0 ? 0 : sinceStart;
                    if (!panel.isImageOrUrl()) {
                        if (panel.fade && sinceStart <= panel.fadeInLength) updateLevel(0);
                        // When fade-in and fade-out windows overlap, fade-out runs second and its
                        // gain wins.
                        if (panel.fade && remaining <= panel.fadeOutLength) updateLevel(1);
                        if (panel.pingPong) {
                            if (panel.pingPongPeriod > 0) {
                                oscillate();
                            }
                        }
                        panel.updateVolume();
                        try {
                            panel.mediaPlayer.setVolume(panel.leftVolume, panel.rightVolume);
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Exception exc) {
                }
                // Adds the nominal interval per pass rather than reading the media position, so it
                // keeps growing while playback is paused, or when a pass fails on a released player.
                SystemClock.sleep(intervalMs);
                elapsed += intervalMs / 1000.0;
                // For example, a 30-second clip stops being polled after about 32 seconds of
                // passes, even while paused.
                if (!panel.isImageOrUrl()) if (elapsed > (panel.mediaLength + 2)) {
                    return null;
                }
            }
        } catch (Exception exc) {
        }
        return null;
    }

    /**
     * Maps elapsed into one period as a fraction, turns it into degrees times 360 and takes the
     * sine scaled to ±90, minus balance. With period 4 and elapsed 1 (a quarter turn), sin is
     * about 1, so phaseOffset is about 90 - balance.
     */
    void oscillate() {
        // 0.017444... is 3.14 / 180, an approximate degrees-to-radians factor
        panel.phaseOffset = -panel.balance + (float) Math.sin((float) elapsed % (float) panel.pingPongPeriod / (float) panel.pingPongPeriod * 0.017444444444444446 * 360.0) * 90.0f;
        // If balance plus offset leaves the range -90..90, phaseOffset itself is set to 90 or -90.
        if (panel.balance + panel.phaseOffset > 90) panel.phaseOffset = 90;
        if (panel.balance + panel.phaseOffset < -90) panel.phaseOffset = -90;
    }

    /**
     * Mode 0 is fade-in (sinceStart / fadeInLength) and any other mode is fade-out (remaining /
     * fadeOutLength). For example, a 2-second fade-in at 0.5 seconds gives 0.25. The result is
     * clamped to 0..1.
     */
    void updateLevel(int mode) {
        panel.gain = mode == 0 ? ((float) sinceStart / (float) panel.fadeInLength) : ((float) remaining / (float) panel.fadeOutLength);
        if (panel.gain < 0) panel.gain = 0;
        if (panel.gain > 1) panel.gain = 1;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            elapsed = 0;
            remaining = 100000.0d;
            // Gain returns to full so the next playback does not start faded.
            panel.gain = 1.0f;
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        try {
            if (progress[0] == 0) {
                if (loopAtEnd == false) {
                    // Without loopAtEnd the button stops, and TYPE3 buttons then play again. With
                    // it the button restarts with firstRun cleared.
                    panel.stopAndRefresh();
                    if (panel.buttonType.equals("TYPE3")) panel.playMedia();
                } else {
                    panel.firstRun = false;
                    panel.startMedia();
                }
            } else {
                // Seconds since the crop start, from milliseconds. Values above 1000000 are shown
                // as 0.
                double cr = (positionMs - panel.getStartPosition()) / 1000.0d;
                if (cr > 1000000) cr = 0;
                // In multilayer mode, only the task of the button at playingButtonIndex updates
                // the display.
                if (MainActivity.multilayerVideo && ((MainActivity.multilayerVideo) && (MainActivity.playingButtonIndex != panel.buttonIndex))) return;
                // The main screen updates its labels and the seek bar. Second-screen mode updates
                // only the other pair of labels.
                if(MainActivity.secondScreenMode == false){
                    ((TextView) VideoButton.mainActivity.findViewById(R.id.tvcurrentmain)).setText(formatTime(cr));
                    ((TextView) VideoButton.mainActivity.findViewById(R.id.tvlengthmain)).setText("[" + formatTime((double) panel.getLength() / 1000) + "]");
                    // The seek bar is left alone while the user drags it.
                    if(panel.panel.seeking == false) {
                        // Uncropped: for example, seekBarMax 1000 at 15000 ms of a 60-second clip
                        // gives 250. Cropped: the position past the crop start over the cropped
                        // length.
                        if (!panel.useCrop)
                            ((SeekBar) panel.panel.findViewById(R.id.seekbarplayfrontvideo)).setProgress((int) (MainActivity.seekBarMax * positionMs / 1000.0 / panel.mediaLength));
                        else
                            ((SeekBar) panel.panel.findViewById(R.id.seekbarplayfrontvideo)).setProgress((int) (MainActivity.seekBarMax * (positionMs - panel.getStartPosition()) / panel.getLength()));
                    }
                } else {
                    ((TextView) VideoButton.mainActivity.findViewById(R.id.tvcurrentmainmain)).setText(formatTime(cr));
                    ((TextView) VideoButton.mainActivity.findViewById(R.id.tvlengthmainmain)).setText("[" + formatTime((double) panel.getLength() / 1000) + "]");
                }
            }
        } catch (Exception ignored) {
        }
    }
}
