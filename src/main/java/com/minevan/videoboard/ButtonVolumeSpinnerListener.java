/*
 * Applies a volume percentage chosen in a spinner. The value is stored, turned into left and right
 * volumes and sent to the player, and for picture buttons it also serves as opacity: still images
 * are redrawn with their stored scroll, rotation, scale and flips, and GIFs are reloaded with the
 * new opacity.
 */
package com.minevan.videoboard;

import android.view.View;
import android.widget.AdapterView;

class ButtonVolumeSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ButtonSettings settings;

    ButtonVolumeSpinnerListener(ButtonSettings owner) {
        settings = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long row) {
        settings.volume = Integer.parseInt(parent.getItemAtPosition(pos).toString());
        // Kept in its own try so a missing player does not stop the picture update below.
        try {
            settings.computeVolume();

            settings.mediaPlayer.setVolume(settings.volumeLeft, settings.volumeRight);
        } catch (Exception e) {
        }
        try {
            // GIFs are excluded here because they go through videoPlayer instead of imageView.
            if (settings.isImageFile() && !settings.isGif()) {
                settings.imageView.showFile(settings.soundFilePath, settings.scrollX, settings.scrollY, settings.rotation, settings.scale, settings.volume / 100f, settings.flipHorizontal, settings.flipVertical);
            } else if (settings.isGif()) {
                // The cast avoids integer division: 40 gives 0.4 rather than 0.
                settings.videoPlayer.opacity = (double) settings.volume / 100;
                settings.videoPlayer.loadMedia();
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
