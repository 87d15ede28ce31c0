/*
 * Watches the sound file field and schedules SoundFileLoader 2.5 s after an edit that looks like a
 * web link without a file extension. It also records in MainActivity whether a YouTube link was
 * entered.
 */
package com.minevan.videoboard;

import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

//TextWatcher to delay the file load by 2.5 sec after typing
class SoundFileTextWatcher implements TextWatcher {
    final ButtonSettings settings;
    Handler handler;
    Runnable loader;
    SoundFileTextWatcher(ButtonSettings settings) {
        this.settings = settings;
        handler = new Handler();
        loader = new SoundFileLoader(this);
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // Each change cancels the pending load, so only the last edit in a burst is loaded.
            handler.removeCallbacks(loader);
            settings.findViewById(R.id.soundfile).setBackgroundColor(Color.WHITE);
        } catch (Exception e1) {
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void afterTextChanged(Editable s) {
        boolean youTubeUrlEntered = false;
        // Text shorter than 15 characters skips these checks and sets the YouTube flag to false.
        if (s.length()>=15) {
            final EditText editSoundFile = settings.findViewById(R.id.soundfile);
            String path = editSoundFile.getText().toString();
            // The last five characters must contain no dot, so a path ending in ".mp4" returns
            // without scheduling a load.
            if (path.startsWith("http")&&(!path.substring(path.length()-5).contains("."))) {
                settings.imageView.setVisibility(View.INVISIBLE);
                settings.isYouTubeUrl();
                handler.postDelayed(loader,2500);
                // This checks the stored soundFilePath, not the new text. A value that is not a
                // YouTube link returns and leaves the flag unchanged.
                if (settings.soundFilePath.startsWith("http") && (settings.soundFilePath.contains("youtube.com/") || settings.soundFilePath.contains("youtu.be/"))) {
                    youTubeUrlEntered = true;
                }
                else {
                    return;
                }
            }
            else {
                return;
            }
        }
        MainActivity.youTubeUrlEntered = youTubeUrlEntered;
    }
}
