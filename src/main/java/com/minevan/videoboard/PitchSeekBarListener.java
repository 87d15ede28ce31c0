/*
 * Handles the pitch seek bar. It stores the progress in MainActivity's static state and labels it
 * either as a converted pitch factor or as semitones. On Android M and later it also sets the
 * playing button's media player to that pitch, scaled by the button's own pitch.
 */
package com.minevan.videoboard;

import android.media.PlaybackParams;
import android.os.Build;
import android.widget.SeekBar;
import android.widget.TextView;

class PitchSeekBarListener implements SeekBar.OnSeekBarChangeListener{
	final TextView valueLabel; final MainActivity activity;
	PitchSeekBarListener(MainActivity mainActivity, TextView seekBarValueLabel){ activity = mainActivity; valueLabel = seekBarValueLabel; }
	@Override public void onStartTrackingTouch(SeekBar seekBar) {}
	@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		MainActivity.pitchProgress = progress;
		if (!MainActivity.semitonesPitch){valueLabel.setText(activity.localizedResources.getString(R.string.seekbarpitch) + ": " + String.format("%.2f", MainActivity.progressToPitch(MainActivity.pitchProgress)));}
        else{valueLabel.setText(activity.localizedResources.getString(R.string.seekbarpitchsemitones) + ": " + String.valueOf(progress - 12));}
		// PlaybackParams only exists from API level 23, so on older devices only the label
		// changes.
		if (MainActivity.sdkVersion >= Build.VERSION_CODES.M){
			for (VideoButton videoButton : MainActivity.buttonList)
			{
				if (videoButton != null){
					try{
						 if (!videoButton.isImageOrUrl()){
						 	if(videoButton.buttonIndex == MainActivity.playingButtonIndex){
							PlaybackParams params = new PlaybackParams();
							// The global factor is multiplied by the button's factor; for example
							// 1.5 × 0.8 gives a pitch of 1.2.
							params.setPitch(MainActivity.progressToPitch(MainActivity.pitchProgress) * videoButton.pitch);
							videoButton.mediaPlayer.setPlaybackParams(params);
                             }
                         }
					}
					catch(Exception pitchExc){}
				}
			}
		}

	}
    @Override public void onStopTrackingTouch(SeekBar seekBar) {}
}
