package com.minevan.videoboard;

import android.widget.Button;

//YouTube player state listener
class PlayerStateListener implements com.google.android.youtube.player.d.c_2 {
    /**
     * Only the play button label is changed. Callbacks with empty bodies leave the label as it is.
     */
    final ButtonSettings settings;
    PlayerStateListener(ButtonSettings settings) {
        this.settings = settings;
    }
    @Override
    public void a() {
        //Change the text on the play button
        ((Button)settings.findViewById(R.id.button_play)).setText(MainActivity.playLabel);
    }
    @Override
    public void a(boolean flag) {
    }
    @Override
    public void a(int t) {
    }
    /**
     * This is the only callback that shows the stop label. a() and c() restore the play label.
     */
    @Override
    public void b() {
        //Change the text on the play button
        ((Button)settings.findViewById(R.id.button_play)).setText(MainActivity.stopLabel);
    }
    @Override
    public void c() {
        //Change the text on the play button
        ((Button)settings.findViewById(R.id.button_play)).setText(MainActivity.playLabel);
    }
}
