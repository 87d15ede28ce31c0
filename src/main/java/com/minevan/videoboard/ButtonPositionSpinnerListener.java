/*
 * Stores the chosen layer from a spinner: the selected item is parsed as an integer into
 * settings.layer, with nothing else applied at selection time.
 */
package com.minevan.videoboard;

import android.view.View;
import android.widget.AdapterView;

class ButtonPositionSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ButtonSettings settings;

    ButtonPositionSpinnerListener(ButtonSettings owner) {
        settings = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long row) {
        // Items must be integer text, as no exception is caught here.
        settings.layer = Integer.parseInt(parent.getItemAtPosition(pos).toString());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
