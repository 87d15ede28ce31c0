package com.minevan.videoboard;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * ButtonSettings' preview loop, the twin of PlaybackTask2: polls the preview position every
 * intervalMs, shows it in tvcurrentposition and seekbarplay, drives fade and ping-pong through
 * fadeFactor and pingPongOffset, and pauses the preview at the crop end. Setting cancelled ends it.
 */
class PlaybackTask extends AsyncTask<Void, Integer, String> {

	private ButtonSettings settings = null;
	volatile boolean cancelled = false;
	/**
	 * Seconds since the start, added per pass; it drives the ping-pong phase. PlaybackSeekListener
	 * zeroes it on a seek.
	 */
	double elapsedSeconds = 0;
	int positionMs = 0;
	double lengthSeconds = 0;
	boolean youTube = false;
	int intervalMs = 10;

	public PlaybackTask(ButtonSettings owner) {
		settings = owner;
		// Asked here, on the UI thread, since isYouTubeUrl may rewrite soundFilePath.
		youTube = settings.isYouTubeUrl();
		settings.fadeFactor = 1f;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			elapsedSeconds = 0;
			// Ends when cancelled, at the crop end, or once elapsedSeconds passes the length plus
			// 2 s. Exceptions inside one pass are swallowed and the loop goes on.
			while (!cancelled) {
				try {
					if (!youTube) {
						positionMs = settings.mediaPlayer.getCurrentPosition();
						lengthSeconds = settings.mediaLength;
					}
					else {
						positionMs = settings.youTubePlayer.getCurrentTimeMillis();
						lengthSeconds = settings.youTubePlayer.getDurationMillis() / 1000.0;
						if (lengthSeconds <= 0) lengthSeconds = settings.mediaLength;
					}
					// Progress code 1 refreshes the time display, code 0 handles the crop end.
					publishProgress(1);
					if (hasCropEnd() && positionMs >= settings.getEndMillis()) {
						publishProgress(0);
						return null;
					}
					// The YouTube player has no volume to set.
					if (!youTube) {
						if (settings.fadeEnabled) updateFade();
						if (settings.pingPong && settings.pingPongPeriod > 0) oscillate();
						settings.computeVolume();
						try {
							settings.mediaPlayer.setVolume(settings.volumeLeft, settings.volumeRight);
						} catch (Exception ex) {}
					}
				} catch (Exception ex) {}
				SystemClock.sleep(intervalMs);
				elapsedSeconds += intervalMs / 1000.0;
				if (lengthSeconds > 0 && elapsedSeconds > lengthSeconds + 2) return null;
			}
		} catch (Exception ex) {}
		return null;
	}

	/**
	 * A crop end counts only when it is set (not 0) and lies after the start; otherwise the preview
	 * plays to the end of the media.
	 */
	boolean hasCropEnd() {
		return settings.useCrop && settings.endPosition > 0 && settings.endPosition > settings.startPosition;
	}

	void updateFade() {
		// Linear ramps in seconds, e.g. a 2 s fade-in at 0.5 s after the start gives 0.25. Where
		// both overlap, the fade-out wins, as in PlaybackTask2.
		double position = positionMs / 1000.0;
		double sinceStart = position - settings.getStartMillis() / 1000.0;
		double end = hasCropEnd() ? settings.getEndMillis() / 1000.0 : settings.mediaLength;
		double remaining = end - position;
		float factor = 1f;
		if (settings.fadeInLength > 0 && sinceStart <= settings.fadeInLength) factor = (float) (sinceStart / settings.fadeInLength);
		if (settings.fadeOutLength > 0 && remaining <= settings.fadeOutLength) factor = (float) (remaining / settings.fadeOutLength);
		if (factor < 0) factor = 0;
		if (factor > 1) factor = 1;
		settings.fadeFactor = factor;
	}

	void oscillate() {
		// One left-right sweep per pingPongPeriod seconds. The offset cancels balance, so
		// balance + offset swings over the whole range -90..90.
		settings.pingPongOffset = -settings.balance + (float) Math.sin(elapsedSeconds % settings.pingPongPeriod / settings.pingPongPeriod * 2 * Math.PI) * 90.0f;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// Stop and Pause set cancelled and reset the display; a late update must not undo that.
		if (cancelled) return;
		try {
			if (progress[0] == 0) {
				// Pauses at the crop end; with resumePosition 0 the next Play starts at the crop
				// start again.
				if (!youTube) settings.mediaPlayer.pause();
				else settings.youTubePlayer.pause();
				settings.resumePosition = 0;
				((Button) settings.findViewById(R.id.button_play)).setText(MainActivity.playLabel);
			}
			else {
				((TextView) settings.findViewById(R.id.tvcurrentposition)).setText(settings.formatTime(positionMs / 1000.0));
				// Left alone while the user drags it (userSeeking). Scaled to seekMax: 15000 ms of a
				// 60 s clip gives 250 of 1000.
				if (!settings.userSeeking && lengthSeconds > 0) {
					((SeekBar) settings.findViewById(R.id.seekbarplay)).setProgress((int) (settings.seekMax * positionMs / 1000.0 / lengthSeconds));
				}
			}
		} catch (Exception ex) {}
	}

	@Override
	protected void onPostExecute(String result) {
		// Back to full level and plain balance, unless a newer preview task has taken over.
		if (settings.playbackTask != this) return;
		try {
			settings.fadeFactor = 1f;
			settings.pingPongOffset = 0;
			settings.computeVolume();
			if (!youTube) settings.mediaPlayer.setVolume(settings.volumeLeft, settings.volumeRight);
		} catch (Exception ex) {}
	}
}
