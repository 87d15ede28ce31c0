/*
 * Reports any media player error on a settings screen as a long toast with the file-does-not-exist
 * text, whatever the what and extra codes are.
 */
package com.minevan.videoboard;

import android.media.MediaPlayer;
import android.widget.Toast;

// ==========================
//      ERROR LISTENER
// ==========================
class ButtonErrorListener implements MediaPlayer.OnErrorListener {
    final ButtonSettings settings;

    ButtonErrorListener(ButtonSettings owner) {
        settings = owner;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        String errorString = settings.resources.getString(R.string.toastfiledoesnotexist);
        Toast errorToast = Toast.makeText(settings.getApplicationContext(), errorString, Toast.LENGTH_LONG);
        errorToast.show();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
