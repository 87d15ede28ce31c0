/*
 * Builds a vertical player panel from the universalplayer layout that stacks a main VideoView,
 * four extra full-size VideoViews, a VideoPlayer, image views and a seek bar, and hosts a YouTube
 * player fragment beside them. The constructor inflates the layout and sizes the main view to a
 * 16:9 height from the screen width. It then starts YouTube initialization, hides the YouTube
 * fragment and shows the VideoPlayer placeholder. The YouTube callbacks either store the player
 * and attach its listeners or clear it. Later calls to resizeLayout or placeTile resize every
 * layer or a single tile; the context must be an AppCompatActivity because several steps cast it.
 */
package com.minevan.videoboard;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

public class UniversalPlayerView extends LinearLayout implements YouTubePlayer.OnInitializedListener  {
    YouTubePlayer youTubePlayer;
    VideoPlayer videoPlayer = null;
    /**
     * mainVideoView comes from the layout, while videoView2 to videoView5 are created in the
     * constructor and stacked in the videoviews frame.
     */
    VideoView mainVideoView = null, videoView2, videoView3, videoView4, videoView5;

    YouTubePlayerFragment youTubeFragment = null;
    /**
     * Holds the tile that placeTile last looked up from MainActivity.buttonList; it stays null
     * until placeTile succeeds.
     */
    VideoButton currentTile = null;
    boolean ready = false;
    String videoId = "", label = "";
    FragmentManager fragmentManager = null;
    MyImageView imageView1 = null, imageView2 = null, imageView3 = null, imageView4 = null, imageView5 = null,
            imageViewMinus1 = null, imageViewMinus2 = null, imageViewMinus3 = null,
            imageViewMinus4 = null, imageViewMinus5 = null;
    Handler handler = new Handler();
    Handler pollHandler = new Handler();
    LinearLayout innerLayout = null;
    FrameLayout mainPlayerFrame = null;
    /**
     * Set once from the seek bar's starting progress, before SeekBarListener is attached.
     */
    int progress = 0;
    boolean seeking = false;
    int layer1ButtonIndex = -1, layer2ButtonIndex = -1, layer3ButtonIndex = -1, layer4ButtonIndex = -1, layer5ButtonIndex = -1;

    /**
     * Both listeners are built with this view at field initialization, but they reach the player
     * only in onInitializationSuccess.
     */
    private YouTubePlayer.PlaybackEventListener playbackEventListener = new VideoPageCallback(this);
    private YouTubePlayer.PlayerStateChangeListener stateChangeListener = new EmptyPlayerListener(this);


    public UniversalPlayerView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's children become children of this LinearLayout and
        // the findViewById calls below can find them.
        inflater.inflate(R.layout.universalplayer, this, true);

        mainVideoView = findViewById(R.id.videoview);

        FrameLayout videoViewsFrame = findViewById(R.id.videoviews);

        // Views are added in the order 5, 4, 3, 2, and a FrameLayout draws later children on top,
        // so videoView2 ends up topmost and videoView5 bottommost.
        videoView5 = new VideoView(context);
        videoView5.setTag("videoview5");
        videoViewsFrame.addView(videoView5,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        videoView4 = new VideoView(context);
        videoView4.setTag("videoview4");
        videoViewsFrame.addView(videoView4,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        videoView3 = new VideoView(context);
        videoView3.setTag("videoview3");
        videoViewsFrame.addView(videoView3,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        videoView2 = new VideoView(context);
        videoView2.setTag("videoview2");
        videoViewsFrame.addView(videoView2,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        videoPlayer = findViewById(R.id.videoplayer);
        imageView1 = findViewById(R.id.myimageview1);
        imageView2 = findViewById(R.id.myimageview2);
        imageView3 = findViewById(R.id.myimageview3);
        imageView4 = findViewById(R.id.myimageview4);
        imageView5 = findViewById(R.id.myimageview5);
        imageViewMinus1 = findViewById(R.id.myimageviewminus1);
        imageViewMinus2 = findViewById(R.id.myimageviewminus2);
        imageViewMinus3 = findViewById(R.id.myimageviewminus3);
        imageViewMinus4 = findViewById(R.id.myimageviewminus4);
        imageViewMinus5 = findViewById(R.id.myimageviewminus5);
        mainPlayerFrame = findViewById(R.id.mainplayer);

        try {
            DisplayMetrics metrics = getResources().getDisplayMetrics();

            float pixels = getResources().getDisplayMetrics().density;

            int mWidth = metrics.widthPixels;
            int mHeight = metrics.heightPixels;

            // The touch modes exclude each other: ControlsTouchListener goes on the main view only
            // when tileTouchMode is off, and placeTile adds VideoSelectTouchListener only when it
            // is on.
            if (!MainActivity.tileTouchMode)
                mainVideoView.setOnTouchListener(new ControlsTouchListener(this));
            ViewGroup.LayoutParams params = mainVideoView.getLayoutParams();
                // Multiplying before dividing keeps the 16:9 height exact to integer division, for
                // example a width of 1080 gives 1166400 / 1920 = 607.
                params.height = metrics.widthPixels * 1080 / 1920;
            mainVideoView.setLayoutParams(params);

        } catch (Exception ex) {
        }

        // Initialization runs asynchronously, and its result arrives later through
        // onInitializationSuccess or onInitializationFailure.
        initPlayer();

        // YouTubePlayerFragment is a platform fragment, so the lookup goes through the platform
        // getFragmentManager, not the support fragment manager.
        youTubeFragment = ((YouTubePlayerFragment) ((AppCompatActivity) context).getFragmentManager().findFragmentById(R.id.youtube_fragment));
        fragmentManager = ((FragmentActivity) context).getFragmentManager();
        // The hide is committed with fade animations, so the YouTube surface starts hidden while
        // the VideoPlayer placeholder is shown.
        fragmentManager.beginTransaction().setCustomAnimations(android.R.animator.fade_in,
                android.R.animator.fade_out).hide(youTubeFragment).commit();

        mainVideoView.setVisibility(VideoView.VISIBLE);
        videoPlayer.setVisibility(VideoPlayer.VISIBLE);
        videoPlayer.showPlaceholder();

        try {
            SeekBar seekBar = findViewById(R.id.seekbarplayfrontvideo);
            // The seek bar range comes from the shared MainActivity.seekBarMax, so progress values
            // read elsewhere use that same scale.
            seekBar.setMax(MainActivity.seekBarMax);
            seekBar.getProgressDrawable().setColorFilter(Color.parseColor("#88AAAAAA"), PorterDuff.Mode.SRC_IN);
            try {
                // SeekBar.getThumb exists only from API 16 (Jelly Bean), so older devices skip
                // tinting the thumb.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    seekBar.getThumb().setColorFilter(Color.parseColor("#88BBBBBB"), PorterDuff.Mode.SRC_IN);
                }
            } catch (Exception ex) {
            }
            progress = seekBar.getProgress();
            seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        } catch (Exception ex) {
        }


    }

    /**
     * Looks up the fragment again and registers this view as its OnInitializedListener; if the
     * cast or lookup throws, the exception is caught, no callback comes and youTubePlayer stays
     * null.
     */
    void initPlayer() {

        try {
            ((YouTubePlayerFragment) ((AppCompatActivity) getContext()).getFragmentManager().findFragmentById(R.id.youtube_fragment)).initialize("YOUR_YOUTUBE_API_KEY", this);
        } catch (Exception ex) {
        }
    }

    /**
     * Gives the root layout, the main and stacked VideoViews and the YouTube fragment view the
     * same width and height, then lays them out again and sizes the five VideoPlayer web views to
     * match.
     */
    void resizeLayout(int width, int height) {
        try {
            LinearLayout ll = findViewById(R.id.universalplayer);

            ViewGroup.LayoutParams params = ll.getLayoutParams();
            ViewGroup.LayoutParams paramsMain = mainVideoView.getLayoutParams();
            ViewGroup.LayoutParams paramsVideo2 = videoView2.getLayoutParams();
            ViewGroup.LayoutParams paramsVideo3 = videoView3.getLayoutParams();
            ViewGroup.LayoutParams paramsVideo4 = videoView4.getLayoutParams();
            ViewGroup.LayoutParams paramsVideo5 = videoView5.getLayoutParams();

            params.height = height;
            params.width = width;
            paramsMain.height = height;
            paramsMain.width = width;
            paramsVideo2.height = height;
            paramsVideo2.width = width;

            paramsVideo3.height = height;
            paramsVideo3.width = width;

            paramsVideo4.height = height;
            paramsVideo4.width = width;

            paramsVideo5.height = height;
            paramsVideo5.width = width;

            mainVideoView.setLayoutParams(paramsMain);

            videoView2.setLayoutParams(paramsVideo2);
            // VideoView is a SurfaceView, and the media overlay flag puts each stacked view's
            // surface above the main video's surface.
            videoView2.setZOrderMediaOverlay(true);

            videoView3.setLayoutParams(paramsVideo3);
            videoView3.setZOrderMediaOverlay(true);

            videoView4.setLayoutParams(paramsVideo4);
            videoView4.setZOrderMediaOverlay(true);

            videoView5.setLayoutParams(paramsVideo5);
            videoView5.setZOrderMediaOverlay(true);

            // Kept in its own try so that a fragment with no view yet does not stop the root
            // layout and web views from resizing.
            try {
                ViewGroup.LayoutParams ytfParams = youTubeFragment.getView().getLayoutParams();
                ytfParams.height = height;
                ytfParams.width = width;
                youTubeFragment.getView().setLayoutParams(ytfParams);
            } catch (Exception e) {
            }
            ll.setLayoutParams(params);
            ll.invalidate();
            ll.requestLayout();
            // The root is re-laid out first, and then every descendant is invalidated as well.
            invalidateTree(ll);

            ((VideoPlayer) findViewById(R.id.videoplayer)).setWebViewSize(width, height);
            ((VideoPlayer) findViewById(R.id.videoplayer2)).setWebViewSize(width, height);
            ((VideoPlayer) findViewById(R.id.videoplayer3)).setWebViewSize(width, height);
            ((VideoPlayer) findViewById(R.id.videoplayer4)).setWebViewSize(width, height);
            ((VideoPlayer) findViewById(R.id.videoplayer5)).setWebViewSize(width, height);


        } catch (Exception ex) {
        }
    }

    /**
     * The tile index selects an entry in MainActivity.buttonList; an index out of range throws
     * inside the try and leaves the layout unchanged. The size is the 16:9 screen box scaled by
     * the tile's scale, for example a 1920 px width and scale 0.5 give 960 x 540, placed at the
     * given left and top margins.
     */
    void placeTile(int tile, int leftMargin, int topMargin) {
        try {
            currentTile = MainActivity.buttonList.get(tile);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int mWidth = metrics.widthPixels;
            // The height comes from the width, as in the constructor, so tiles keep 16:9 on any
            // screen.
            int mHeight = metrics.widthPixels * 1080 / 1920;

            ViewGroup.LayoutParams curParams = currentTile.videoView.getLayoutParams();

            curParams.height = (int) (mHeight * currentTile.scale);
            curParams.width = (int) (mWidth * currentTile.scale);

            // margins only apply when the parent layout supports them
            if (curParams instanceof ViewGroup.MarginLayoutParams)
                ((ViewGroup.MarginLayoutParams) currentTile.videoView.getLayoutParams()).setMargins(leftMargin, topMargin, 0, 0);

            currentTile.videoView.setLayoutParams(curParams);
            currentTile.videoView.invalidate();
            currentTile.videoView.requestLayout();

            if (MainActivity.tileTouchMode)
                currentTile.videoView.setOnTouchListener(new VideoSelectTouchListener(this));

        } catch (Exception ex) {
        }
    }

    /**
     * Walks the tree depth first, calling invalidate on leaf views and recursing into child
     * groups, and calls requestLayout on every child, including groups, after its subtree has been
     * handled.
     */
    public void invalidateTree(ViewGroup viewGroup) {
        final int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            final View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                invalidateTree((ViewGroup) child);
            } else {
                child.invalidate();
            }
            child.requestLayout();
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {
        // Only recoverable errors get the library's error dialog, with request code 1; the player
        // reference is cleared in either case.
        if (error.isUserRecoverableError()) {
            error.getErrorDialog((AppCompatActivity) getContext(), 1).show();
        }
        youTubePlayer = null;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        try {
            youTubePlayer = player;
            youTubePlayer.setPlaybackEventListener(playbackEventListener);
            youTubePlayer.setPlayerStateChangeListener(stateChangeListener);
            youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            youTubePlayer.setShowFullscreenButton(false);
        } catch (Exception ex) {
        }

    }
}
