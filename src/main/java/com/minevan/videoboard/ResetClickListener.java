/*
 * Handles the dialog's reset choice. It stops playback, then returns each edit field, label,
 * checkbox and matching ButtonSettings flag to an empty or default value.
 */
package com.minevan.videoboard;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

class ResetClickListener implements DialogInterface.OnClickListener {
    final ButtonSettings settings;
    ResetClickListener(ButtonSettings settings) {
        this.settings = settings;
    }
    public void onClick(DialogInterface dialog, int id) {
        //If Reset button is pressed, stop playing and clear all parameters
        try {
            // Any failure from Stop is ignored, so the reset still goes on to clear the fields.
            settings.Stop(null);
        }
        catch (Exception e) {

        }

        // The stored path is emptied along with the sound file field, so the two agree.
        settings.soundFilePath = "";
        ((EditText)settings.findViewById(R.id.soundfile)).setText("");
        ((EditText)settings.findViewById(R.id.buttonname)).setText("");
        ((Button)settings.findViewById(R.id.button_play)).setText(MainActivity.playLabel);
        // Everything below shares one try. An exception from any lookup or cast skips the rest of
        // the resets in this block.
        try {
            // The length is set to zero before it is shown, so the label reads 0.
            settings.mediaLength = 0;
            ((TextView)settings.findViewById(R.id.tvmedialength)).setText(String.valueOf(settings.mediaLength));
            ((TextView)settings.findViewById(R.id.tvcurrentposition)).setText("");
            ((SeekBar)settings.findViewById(R.id.seekbarplay)).setProgress(0);
            ((EditText)settings.findViewById(R.id.starttime)).setText("");
            ((EditText)settings.findViewById(R.id.endtime)).setText("");
            ((EditText)settings.findViewById(R.id.fadeinlength)).setText("");
            ((EditText)settings.findViewById(R.id.fadeoutlength)).setText("");
            ((EditText)settings.findViewById(R.id.pingpongperiod)).setText("");
            ((EditText)settings.findViewById(R.id.softstoplength)).setText("");
            ((EditText)settings.findViewById(R.id.pitch)).setText("1");
            ((EditText)settings.findViewById(R.id.speed)).setText("1");
            ((CheckBox)settings.findViewById(R.id.usecrop)).setChecked(false);
            // Each checkbox is unchecked and its ButtonSettings flag is also set to false
            // directly, so the flag is reset without depending on a change listener.
            settings.useCrop = false;
            ((CheckBox)settings.findViewById(R.id.usefade)).setChecked(false);
            settings.fadeEnabled = false;
            ((CheckBox)settings.findViewById(R.id.usepingpong)).setChecked(false);
            settings.pingPong = false;
            ((CheckBox)settings.findViewById(R.id.softstop)).setChecked(false);
            settings.softStop = false;
            ((CheckBox)settings.findViewById(R.id.fliph)).setChecked(false);
            settings.flipHorizontal = false;
            ((CheckBox)settings.findViewById(R.id.flipv)).setChecked(false);
            settings.flipVertical = false;
        }
        catch (Exception e) {

        }
    }
}
