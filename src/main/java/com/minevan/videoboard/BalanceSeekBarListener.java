/*
 * Handles the balance seek bar. It stores the raw progress in MainActivity's shared static state,
 * labels it with the converted balance, and pushes the new balance to the media player of the
 * button that is playing. Buttons that are null, that hold an image or URL, or that are not the
 * playing one are left alone.
 */
package com.minevan.videoboard;

import android.widget.SeekBar;
import android.widget.TextView;

class BalanceSeekBarListener implements SeekBar.OnSeekBarChangeListener{
	final TextView valueLabel; final MainActivity activity;
	BalanceSeekBarListener(MainActivity mainActivity, TextView seekBarValueLabel){ activity = mainActivity; valueLabel = seekBarValueLabel; }
	@Override public void onStartTrackingTouch(SeekBar seekBar) {}
	@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		MainActivity.balanceProgress = progress;
		valueLabel.setText(activity.localizedResources.getString(R.string.seekbarbalance)+ ": " + String.valueOf(MainActivity.progressToBalance(MainActivity.balanceProgress)));
		for (VideoButton videoButton : MainActivity.buttonList)
		{
			if (videoButton != null){
				// An exception from any single button is swallowed, so the loop still reaches the
				// remaining buttons.
				try{
				  if (!videoButton.isImageOrUrl()){
				    if (videoButton.buttonIndex == MainActivity.playingButtonIndex){
                        videoButton.balance =  MainActivity.progressToBalance(MainActivity.balanceProgress);
                        // The volumes applied on the next line are read only after updateVolume
                        // has run, so this call must come first.
                        videoButton.updateVolume();

                        videoButton.mediaPlayer.setVolume(videoButton.leftVolume,videoButton.rightVolume);
                        }
                    }
                }
                catch (Exception e){}
			}
		}
	}
	@Override public void onStopTrackingTouch(SeekBar seekBar) {}
}
