/*
 * Stores a scroll setting from a spinner: the selected item is parsed as an integer into
 * settings.spinnerPosition, with nothing else applied at selection time.
 */
package com.minevan.videoboard;

import android.view.View;
import android.widget.AdapterView;

class ButtonScrollSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ButtonSettings settings;

    ButtonScrollSpinnerListener(ButtonSettings owner) {
        settings = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long row) {
        // Items must be integer text, as no exception is caught here.
        settings.spinnerPosition = Integer.parseInt(parent.getItemAtPosition(pos).toString());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
