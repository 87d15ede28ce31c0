package com.minevan.videoboard;

import android.os.AsyncTask;
import android.os.SystemClock;

/**
 * Fades an image layer. Forward shows the layer's item and raises the alpha from 0 to the item's
 * volume/100 over its fade-in length; backward lowers the alpha to 0 over the fade-out length and
 * then hides the view. Lengths are in seconds. Setting cancelled stops the fade where it is.
 */
class ImageAnimationTask extends AsyncTask<Void, Float, String> {
	private MyImageView view = null;
	boolean forward = true;
	volatile boolean cancelled = false;
	float startAlpha = 0;
	float endAlpha = 0;
	double lengthSeconds = 0;
	int stepMillis = 20;

	ImageAnimationTask(MyImageView view) {
		this.view = view;
	}

	@Override
	protected void onPreExecute() {
		// forward is set after construction, so the fade is set up here, on the UI thread.
		startAlpha = forward ? 0 : view.getAlpha();
		endAlpha = 0;
		lengthSeconds = 0;
		try {
			VideoButton item = view.videoItem;
			if (forward) {
				view.showItem(item);
				endAlpha = item.volume / 100.0f;
				lengthSeconds = item.fadeInLength;
			}
			else {
				lengthSeconds = item.fadeOutLength;
			}
		} catch (Exception ex) {}
		if (endAlpha > 1) endAlpha = 1;
		view.setAlpha(startAlpha);
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			long start = SystemClock.uptimeMillis();
			double elapsed = 0;
			// A length of 0 skips straight to the end value in onPostExecute.
			while (!cancelled && elapsed < lengthSeconds) {
				publishProgress((float) (startAlpha + (endAlpha - startAlpha) * elapsed / lengthSeconds));
				SystemClock.sleep(stepMillis);
				elapsed = (SystemClock.uptimeMillis() - start) / 1000.0;
			}
		} catch (Exception ex) {}
		return null;
	}

	@Override
	protected void onProgressUpdate(Float... alpha) {
		// A cancelled task leaves the view to the task that replaced it.
		if (cancelled) return;
		view.setAlpha(alpha[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		if (cancelled) return;
		try {
			view.setAlpha(endAlpha);
			if (!forward) view.hideView();
		} catch (Exception ex) {}
	}
}
