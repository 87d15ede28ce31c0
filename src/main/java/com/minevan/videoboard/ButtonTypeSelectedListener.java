/*
 * Reacts to the button-type spinner by storing a type code in the shared ButtonSettings and
 * showing two matching description strings. Positions 0 through 4 map to TYPE1 through TYPE5, and
 * any other position changes nothing.
 */
package com.minevan.videoboard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class ButtonTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    /**
     * The settings screen that owns the detail text views, the resources and the buttonType field
     * written here.
     */
    final ButtonSettings settings;
    ButtonTypeSelectedListener(ButtonSettings settings) {
        this.settings = settings;
    }

    // Change the button behavior when selecting from spinner
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // A null item at the position skips all updates, so the previous type and texts stay as
        // they were.
        if (parent.getItemAtPosition(pos) != null) {
            TextView details = settings.findViewById(R.id.buttondetails);
            TextView details2 = settings.findViewById(R.id.buttondetails2);
            // Each branch sets both labels and the type together, so the text on screen matches
            // the stored code. For example, position 2 stores TYPE3.
            if (pos == 0) {
                details.setText(settings.resources.getString(R.string.buttoncolor1));
                details2.setText(settings.resources.getString(R.string.buttoncolor1details));
                settings.buttonType="TYPE1";
            }
            else if (pos == 1) {
                details.setText(settings.resources.getString(R.string.buttoncolor2));
                details2.setText(settings.resources.getString(R.string.buttoncolor2details));
                settings.buttonType="TYPE2";
            }
            else if (pos == 2) {
                details.setText(settings.resources.getString(R.string.buttoncolor3));
                details2.setText(settings.resources.getString(R.string.buttoncolor3details));
                settings.buttonType="TYPE3";
            }
            else if (pos == 3) {
                details.setText(settings.resources.getString(R.string.buttoncolor4));
                details2.setText(settings.resources.getString(R.string.buttoncolor4details));
                settings.buttonType="TYPE4";
            }
            else if (pos == 4) {
                details.setText(settings.resources.getString(R.string.buttoncolor5));
                details2.setText(settings.resources.getString(R.string.buttoncolor5details));
                settings.buttonType="TYPE5";
            }
        }

    }
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }
}
