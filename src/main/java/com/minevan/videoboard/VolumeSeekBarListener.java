/*
 * Handles the volume seek bar. It stores the progress in MainActivity.volumeProgress, shows it as
 * a percentage label and reapplies the volume to the playing button's media player.
 */
package com.minevan.videoboard;

import android.widget.SeekBar;
import android.widget.TextView;

class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final MainActivity activity;
    final TextView volumeText;
    
    VolumeSeekBarListener(final MainActivity activity, final TextView volumeText) {
        this.activity = activity;
        this.volumeText = volumeText;
    }
    
    @Override
    public void onProgressChanged(final SeekBar seekBar, final int volumeProgress, final boolean fromUser) {
        MainActivity.volumeProgress = volumeProgress;
        // For example, progress 40 shows the seekbarvolume label followed by ": 40%".
        this.volumeText.setText(this.activity.localizedResources.getString(R.string.seekbarvolume) + ": " + String.valueOf(volumeProgress) + "%");
        // Every entry in buttonList is checked; null entries are skipped.
        for (final VideoButton videoButton : MainActivity.buttonList) {
            if (videoButton != null) {
                try {
                    // Only the button at playingButtonIndex that is not an image or URL gets the
                    // new volume.
                    if (videoButton.isImageOrUrl() || videoButton.buttonIndex != MainActivity.playingButtonIndex) {
                        continue;
                    }
                    // A failure on one button is swallowed, so the loop still reaches the rest.
                    videoButton.updateVolume();
                    // After updateVolume, the button's left and right volumes are passed to its
                    // media player.
                    videoButton.mediaPlayer.setVolume(videoButton.leftVolume, videoButton.rightVolume);
                }
                catch (Exception ex) {}
            }
        }
    }
    
    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }
    
    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
