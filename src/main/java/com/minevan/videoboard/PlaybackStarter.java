/*
 * Wraps a VideoButton so that its playMedia call can be handed over as a Runnable.
 */
package com.minevan.videoboard;

class PlaybackStarter implements Runnable {

    final VideoButton panel;

    PlaybackStarter(VideoButton panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.playMedia();
    }
}
