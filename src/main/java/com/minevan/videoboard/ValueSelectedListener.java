/*
 * Stores the chosen spinner item as the layer number by parsing its text, so "3" sets layer 3. A
 * non-numeric item throws NumberFormatException.
 */
package com.minevan.videoboard;

import android.view.View;
import android.widget.AdapterView;

class ValueSelectedListener implements AdapterView.OnItemSelectedListener {
    final ButtonSettings settings;
    ValueSelectedListener(ButtonSettings settings) {
        this.settings = settings;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        settings.layer = Integer.parseInt(parent.getItemAtPosition(pos).toString());
    }
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }
}
