/*
 * Presentation shown on a secondary display that hosts the shared video board. On creation it
 * takes MainActivity.videoBoardView out of the main screen's container, adds it to its own layout,
 * and sizes the player, web view and video view to the display. When its window is detached it
 * stops all playback through the owning activity. The constructor casts the outer context to
 * MainActivity, so the context must be one.
 */
package com.minevan.videoboard;

import android.app.Presentation;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.VideoView;

public class VideoPresentation extends Presentation {

    Context context;
    Uri uri;
    Display display;
    MainActivity mainActivity = null;

    public VideoPresentation(Context outerContext, Display display, Uri uri) {
        super(outerContext, display);
        this.context = outerContext;
        this.uri = uri;
        this.display = display;

        mainActivity = (MainActivity) this.context;
    }

    /**
     * Starts from the display's real pixel size and switches to the configured height and width
     * whenever secondDisplaySize is anything other than "AUTO". The embed size is the chosen size
     * divided by secondDisplayScale, so a width of 1920 with scale 2 gives an embedWidth of 960.
     */
    void applyDisplaySize() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);


        int height = outMetrics.heightPixels;
        int width = outMetrics.widthPixels;

        if (!MainActivity.secondDisplaySize.equals("AUTO")) {
            height = MainActivity.secondDisplayHeight;
            width = MainActivity.secondDisplayWidth;
        }

        float density = outMetrics.density;
        float scale = MainActivity.secondDisplayScale;
        LinearLayout playerLayout = MainActivity.videoBoardView.findViewById(R.id.universalplayer);
        ViewGroup.LayoutParams p = playerLayout.getLayoutParams();

        p.height = height;
        p.width = width;

        playerLayout.setLayoutParams(p);
        playerLayout.invalidate();

        MainActivity.videoBoardView.videoPlayer.embedHeight = (int) (height / scale);
        MainActivity.videoBoardView.videoPlayer.embedWidth = (int) (width / scale);

        WebView webView = MainActivity.videoBoardView.videoPlayer.webView;
        // The player layout's params object is reused here, so the web view and the player layout
        // share one params instance.
        p.height = height;
        p.width = width;
        webView.setLayoutParams(p);
        webView.invalidate();

        VideoView videoView = MainActivity.videoBoardView.findViewById(R.id.videoview);
        ViewGroup.LayoutParams vp1 = videoView.getLayoutParams();
        vp1.height = height;
        vp1.width = width;
        videoView.setLayoutParams(vp1);
        videoView.invalidate();

        // fitScale is the display width over the main screen width in pixels. For example, 1280 px
        // over 640 dp at density 2 gives 1.0, and 1920 px gives 1.5.
        MainActivity.fitScale = (double) width / (MainActivity.screenWidthDp * MainActivity.density);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log. e("VideoPresentation","onCreate");
        super.onCreate(savedInstanceState);

        getContext().getResources();

        setContentView(R.layout.presentation_video);

        // Move the video board from the main screen onto the presentation display
        LinearLayout containerLayoutset = ((MainActivity) context).findViewById(R.id.screenplay);
        // The board must leave its old parent first, because addView throws IllegalStateException
        // for a view that already has a parent.
        containerLayoutset.removeView(MainActivity.videoBoardView);
        LinearLayout videoLayout = findViewById(R.id.display_layout);
        videoLayout.addView(MainActivity.videoBoardView);
        applyDisplaySize();
    }

    @Override
    public void onDetachedFromWindow() {
        Log. e("VideoPresentation","onDetachedFromWindow");
        super.onDetachedFromWindow();
        // Playback stops every time the presentation leaves its window, whether it was dismissed
        // or its display went away.
        mainActivity.stopAllPlayback();
    }

    @Override
    protected void onStart() {
        Log. e("VideoPresentation","onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log. e("VideoPresentation","onStop");
        super.onStop();
    }

}
