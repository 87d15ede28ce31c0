// Stand-in for the YouTube Android Player API, which no registry here serves: renders nothing;
// keeps the player's state and calls the listeners the code sets.
// The view is an empty black View; initialize always succeeds with a StandInYouTubePlayer.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    /** Needed for the {@code <fragment android:name=...>} layout tag. */
    public YouTubePlayerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(Color.BLACK);
        return view;
    }

    /** Answers at once, on the calling thread, with a new player; the key is not checked. */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new StandInYouTubePlayer(), false);
    }
}
