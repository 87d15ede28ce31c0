package com.minevan.videoboard;

import com.google.android.youtube.player.YouTubePlayer;

import android.widget.Button;

//YouTube player state listener
class PlayerStateListener implements YouTubePlayer.PlaybackEventListener {
    /**
     * Only the play button label is changed. Callbacks with empty bodies leave the label as it is.
     */
    final ButtonSettings settings;
    PlayerStateListener(ButtonSettings settings) {
        this.settings = settings;
    }
    @Override
    public void onPaused() {
        //Change the text on the play button
        ((Button)settings.findViewById(R.id.button_play)).setText(MainActivity.playLabel);
    }
    @Override
    public void onBuffering(boolean flag) {
    }
    @Override
    public void onSeekTo(int t) {
    }
    /**
     * This is the only callback that shows the stop label. onPaused() and onStopped() restore the play label.
     */
    @Override
    public void onPlaying() {
        //Change the text on the play button
        ((Button)settings.findViewById(R.id.button_play)).setText(MainActivity.stopLabel);
    }
    @Override
    public void onStopped() {
        //Change the text on the play button
        ((Button)settings.findViewById(R.id.button_play)).setText(MainActivity.playLabel);
    }
}
