// Stand-in for the YouTube Android Player API, which no registry here serves: renders nothing;
// keeps the player's state and calls the listeners the code sets.
// Not part of the API: the player that YouTubePlayerFragment.initialize hands out. It keeps the
// loaded video id, the position and whether it plays; listeners are called synchronously on the
// calling thread. getVideoId() is the one extra member, there so tests can read the loaded id.
package com.google.android.youtube.player;

import android.os.SystemClock;

public final class StandInYouTubePlayer implements YouTubePlayer {

    /** The stand-in's clip length: there is no real media, so every loaded video lasts this long. */
    static final int CLIP_LENGTH_MILLIS = 60_000;

    private String videoId;
    private boolean playing;
    /** Position when playback last started, or the position itself while not playing. */
    private int positionMillis;
    /** SystemClock.uptimeMillis() when playback last started. */
    private long playingSince;

    private PlaybackEventListener playbackEventListener;
    private PlayerStateChangeListener playerStateChangeListener;

    StandInYouTubePlayer() {
    }

    /** Extra member (not in the API): the id last loaded or cued, null before and after release. */
    public String getVideoId() {
        return videoId;
    }

    @Override
    public void loadVideo(String videoId) {
        loadVideo(videoId, 0);
    }

    @Override
    public void loadVideo(String videoId, int timeMillis) {
        this.videoId = videoId;
        positionMillis = timeMillis;
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        if (playerStateChangeListener != null) {
            playerStateChangeListener.onLoading();
            playerStateChangeListener.onLoaded(videoId);
            playerStateChangeListener.onVideoStarted();
        }
        if (playbackEventListener != null) {
            playbackEventListener.onPlaying();
        }
    }

    @Override
    public void cueVideo(String videoId) {
        this.videoId = videoId;
        positionMillis = 0;
        playing = false;
        if (playerStateChangeListener != null) {
            playerStateChangeListener.onLoading();
            playerStateChangeListener.onLoaded(videoId);
        }
    }

    @Override
    public void play() {
        if (!playing) {
            playing = true;
            playingSince = SystemClock.uptimeMillis();
        }
        if (playbackEventListener != null) {
            playbackEventListener.onPlaying();
        }
    }

    @Override
    public void pause() {
        positionMillis = getCurrentTimeMillis();
        playing = false;
        if (playbackEventListener != null) {
            playbackEventListener.onPaused();
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void seekToMillis(int milliSeconds) {
        positionMillis = milliSeconds;
        playingSince = SystemClock.uptimeMillis();
        if (playbackEventListener != null) {
            playbackEventListener.onSeekTo(milliSeconds);
        }
    }

    /** The position, moving on with SystemClock.uptimeMillis() while playing, within [0, duration]. */
    @Override
    public int getCurrentTimeMillis() {
        long position = positionMillis;
        if (playing) {
            position += SystemClock.uptimeMillis() - playingSince;
        }
        return (int) Math.max(0, Math.min(position, getDurationMillis()));
    }

    /** CLIP_LENGTH_MILLIS once a video is loaded or cued, 0 before. */
    @Override
    public int getDurationMillis() {
        return videoId == null ? 0 : CLIP_LENGTH_MILLIS;
    }

    /** Stops and clears the state; calls no listener. */
    @Override
    public void release() {
        videoId = null;
        playing = false;
        positionMillis = 0;
        playbackEventListener = null;
        playerStateChangeListener = null;
    }

    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
        playbackEventListener = listener;
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        playerStateChangeListener = listener;
    }

    /** Nothing is drawn, so the style is ignored. */
    @Override
    public void setPlayerStyle(PlayerStyle style) {
    }

    /** Nothing is drawn, so there is no button to show. */
    @Override
    public void setShowFullscreenButton(boolean show) {
    }
}
