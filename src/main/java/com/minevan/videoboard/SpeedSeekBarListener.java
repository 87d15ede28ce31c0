/*
 * Handles the speed seek bar. It stores the progress in MainActivity's static state and labels it
 * as a two-decimal speed factor. On Android M and later it applies that factor, multiplied by the
 * button's own speed, to the media player of the playing button.
 */
package com.minevan.videoboard;

import android.media.PlaybackParams;
import android.os.Build;
import android.widget.SeekBar;
import android.widget.TextView;

class SpeedSeekBarListener implements SeekBar.OnSeekBarChangeListener{
	final TextView valueLabel; final MainActivity activity;
	SpeedSeekBarListener(MainActivity mainActivity, TextView seekBarValueLabel){ activity = mainActivity; valueLabel = seekBarValueLabel; }
	@Override public void onStartTrackingTouch(SeekBar seekBar) {}
	@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		MainActivity.speedProgress = progress;
		valueLabel.setText(activity.localizedResources.getString(R.string.seekbarspeed) + ": " + String.format("%.2f", MainActivity.progressToSpeed(MainActivity.speedProgress)));
		// PlaybackParams needs API level 23, so older devices only get the label update.
		if (MainActivity.sdkVersion >= Build.VERSION_CODES.M){
			for (VideoButton videoButton : MainActivity.buttonList)
			{
				if (videoButton != null){
					try{
						if (!videoButton.isImageOrUrl()){
							if (videoButton.buttonIndex == MainActivity.playingButtonIndex){
								 // The new PlaybackParams carries only the speed; for example a
								 // global 2.0 times a button speed of 0.5 plays at 1.0.
								 PlaybackParams params = new PlaybackParams();
								 params.setSpeed(MainActivity.progressToSpeed(MainActivity.speedProgress)*videoButton.speed);
								 videoButton.mediaPlayer.setPlaybackParams(params);
							}
						}	
					}
					catch(Exception speedException){}
				}
			}
		}
	}
	@Override public void onStopTrackingTouch(SeekBar seekBar) {}
}
