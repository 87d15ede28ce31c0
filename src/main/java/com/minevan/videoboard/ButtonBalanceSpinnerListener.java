/*
 * Applies a stereo balance chosen in a spinner: the item is parsed as an integer into
 * settings.balance, left and right volumes are recomputed, and then pushed to the settings' media
 * player.
 */
package com.minevan.videoboard;

import android.view.View;
import android.widget.AdapterView;

class ButtonBalanceSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ButtonSettings settings;

    ButtonBalanceSpinnerListener(ButtonSettings owner) {
        settings = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long row) {
        // Spinner items must be integer text; a non-numeric item throws here, before the try.
        settings.balance = Integer.parseInt(parent.getItemAtPosition(pos).toString());
        settings.computeVolume();
        try {
            settings.mediaPlayer.setVolume(settings.volumeLeft, settings.volumeRight);

        } catch (Exception e) {
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
