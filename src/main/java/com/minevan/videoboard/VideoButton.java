/*
 * A board button that ties one configured source to touch gestures and plays, toggles, stops or
 * resumes it on the shared board panel. The source can be a local video or audio file, an image or
 * GIF, a web or YouTube link, a text script, or a list of other button numbers in braces. onTouch
 * turns gestures into calls to onHold, onUp and onCancel in normal mode, or to onTap and onRelease
 * in simple touch mode. Those calls branch on buttonType and on the kind of soundPath (isSequence,
 * isTextFile, isImageOrUrl, isYoutubeUrl), then call playMedia or startMedia to start and
 * stopPlayback to stop. Playback reads and writes static state in MainActivity, such as
 * buttonList, playingButtonIndex, currentButtonIndex and the mode flags, and it needs the static
 * mainActivity, which only setMainactivity assigns. Settings are saved to default
 * SharedPreferences under keys ending in buttonIndex, and the background drawable shows idle,
 * active, fade or border state for each type.
 */
package com.minevan.videoboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.youtube.player.YouTubePlayerFragment;

import java.io.File;
import java.util.ArrayList;

/**
 * The button registers itself as its own touch listener, and onTouch returns true for every
 * action. Every gesture is therefore handled by the methods below instead of by the default click
 * handling.
 */
public class VideoButton extends AppCompatButton implements View.OnTouchListener {
    /**
     * The Handler is created on the thread that builds the button. In edit mode it posts
     * longPressTask after a delay, and an up or cancel event before that delay removes the task
     * again.
     */
    final Handler handler = new Handler();
    /**
     * This static field is shared by every button and is assigned only through setMainactivity.
     * Most playback and UI calls go through it, not through the per-instance activity field.
     */
    static MainActivity mainActivity;
    int pendingAction = 0;
    /**
     * Holds the constructor's Context cast to MainActivity. resetToDefaults uses it for
     * preferences, and the constructor passes it to the drag listener.
     */
    MainActivity activity;
    /**
     * The configured source; an empty string means the button is unconfigured, and onUp then only
     * shows a toast. The string's shape chooses the handling: braces with a comma make a sequence,
     * ".txt" anywhere makes a script, and image extensions or http links are treated as images or
     * URLs. Anything else is a video file. isYoutubeUrl can rewrite this value in place.
     */
    String soundPath = "";
    /**
     * Source of the button's caption. onDraw copies it into the text on every draw, so changing
     * the text directly lasts only until the next redraw.
     */
    public String label = "";
    /**
     * Identifies this button in MainActivity's playing and current indexes, and is the suffix of
     * every preference key and of the settings intent "key".
     */
    int buttonIndex = 0;
    /**
     * Button width in density-independent units; the constructor turns it into pixels and derives
     * the height from it.
     */
    int size = 100;
    /**
     * Selects the gesture behaviour and the colours. TYPE1 starts on release and restarts each
     * time. TYPE2 toggles. TYPE3 plays while held. TYPE4 toggles through startMedia for files and
     * links. TYPE5 toggles and keeps the reached position. Any other value gets no style, and no
     * gesture branch handles it.
     */
    String buttonType = "TYPE1";
    /**
     * A percentage, where 100 means unscaled. updateVolume uses it as a volume factor, and it
     * becomes the opacity of images and links shown in the video player, for example 60 gives 0.6.
     */
    int volume = 100;
    /**
     * Rotation, scroll offsets and scale are copied to the video player for images and links. The
     * two scroll offsets also place the tile on the panel for video files.
     */
    int rotation = 0;
    int scrollX = 0;
    int scrollY = 0;
    float scale = 1.0f;
    /**
     * Full media length in seconds. The position helpers multiply it by 1000 to get milliseconds,
     * and the YouTube branches refresh it from the player's duration.
     */
    double mediaLength = 0;
    /**
     * Crop start and end in seconds. They take effect only when useCrop is set, and an end of 0
     * means the media's full length is used.
     */
    double startPosition = 0;
    double endPosition = 0;
    /**
     * Pan setting used by updateVolume. startPlayback refreshes it from the global balance slider
     * before computing channel volumes.
     */
    int balance = 0;
    boolean useCrop = false;
    /**
     * Left and right channel gains computed by updateVolume, always clamped to 0..1 unless the
     * computation throws, which resets both to 1.
     */
    float leftVolume = 1.0f;
    float rightVolume = 1.0f;
    /**
     * For still images, fade makes playMedia and stopPlayback call startLoading(true/false) on the
     * layer's image view instead of showItem and hideView. startMedia ignores it.
     */
    boolean fade = false;
    double fadeInLength = 0;
    double fadeOutLength = 0;
    /**
     * Extra multiplier applied with volume in updateVolume; values above 1 can push a channel past
     * 1, which is then clamped.
     */
    float gain = 1.0f;
    boolean pingPong = false;
    double pingPongPeriod = 0;
    /**
     * Added to balance before the pan angle is computed in updateVolume.
     */
    float phaseOffset = 0.0f;
    String buttonName = "";
    /**
     * Used only by onCancel for TYPE3. When set, a cancelled hold hands over to
     * PositionTrackingTask instead of stopping at once.
     */
    boolean softStop = false;
    double softStopLength = 2;
    float pitch = 1.0f;
    float speed = 1.0f;
    /**
     * Position in milliseconds that TYPE5 buttons record when stopped, from the video view, the
     * YouTube player or the script task. startPlayback, resumePlayback and the YouTube branch of
     * playMedia resume from it when it is positive. saveState writes it under "achievedposition_".
     */
    int achievedPosition = 0;
    /**
     * A one-shot seek target in milliseconds. It is applied at the next start or resume and then
     * reset to 0, so a value of 0 means no seek is pending.
     */
    int pendingSeek = 0;
    float focusX = 1;
    float focusY = 1;
    /**
     * Derived from the last path segment of soundPath by isImageOrUrl and isYoutubeUrl. The
     * YouTube player loads by this id.
     */
    String videoId = "";
    /**
     * Set true at the start of playMedia and startMedia, and false on stop or on failed starts.
     * stopPlayback scans this flag across every button to choose the transport labels.
     */
    boolean isPlaying = false;
    /**
     * The shared board view. It is taken from MainActivity.videoBoardView in the constructor and
     * again in onUp, playMedia and startMedia.
     */
    UniversalPlayerView panel = null;
    double ratio = 1.0;
    /**
     * Chooses the surface. Values 2..5 pick the extra video views when multilayerVideo is on, and
     * every other value uses the main video view. Images use image views for 1..5 and -1..-5;
     * other values show or hide no image.
     */
    int layer = 1;
    int sequenceCount = 0;
    int queuedCount = 0;
    int retryCount = 0;
    float lastProgress = 0;
    boolean flipH = false;
    boolean flipV = false;
    boolean stopping = false;
    /**
     * playMedia and startMedia reassign the video view for the current layer each time.
     * mediaPlayer is only read here, and the volume call on it is wrapped in its own try.
     */
    VideoView videoView;
    MediaPlayer mediaPlayer;
    /**
     * Background tasks for a soft stop, position monitoring and script playback. stopPlayback and
     * hideScript signal them through their flags instead of cancelling them.
     */
    PositionTrackingTask softStopTask;
    PlaybackTask2 playbackMonitor;
    ScriptRunnerTask scriptTask;
    /**
     * The same object as this. It is passed to the long-click listener next to this.
     */
    final VideoButton self = this;
    boolean ready = false;
    /**
     * The video player for the chosen layer. Images handled outside the image views, and
     * non-YouTube links, are shown through it, and stopPlayback hides it again through
     * showBlankAndHide.
     */
    VideoPlayer videoPlayer = null;
    /**
     * In startMedia, true means a full setup with existence check, placement, listeners and
     * setVideoPath, and false means resumePlayback. Every caller in this class sets it to true
     * before calling startMedia.
     */
    boolean firstRun = true;
    /**
     * Separate from achievedPosition. resetToDefaults and the settings intent write this field
     * under the "achievedposition" key.
     */
    int achieved = 0;
    ArrayList<Integer> scriptTimes = new ArrayList<Integer>();
    ArrayList<String> scriptCommands = new ArrayList<String>();
    /**
     * Set before stopAllPlayback, or by handleCommand "END", so that the stopPlayback that follows
     * tears down a running script. Without this flag the text branch of stopPlayback does nothing.
     */
    boolean pendingReplay = false;
    /**
     * Set true by onHold and onTap, and false by onUp, onCancel and onRelease. handleCommand reads
     * it to decide whether TYPE3 targets get onHold or onUp.
     */
    boolean fromButtonPress = false;
    /**
     * Touch coordinates recorded on down, move and up events.
     */
    float downX = 0;
    float downY = 0;
    float upX = 0;
    float upY = 0;
    /**
     * Posted 600 ms after a down event in edit mode and removed by up, cancel or button-release
     * events, so it runs only on a long press.
     */
    Runnable longPressTask = new ButtonDragRunnable(this);


    /**
     * Takes a width in density-independent units and the initial buttonType, and sets up size,
     * style, font and listeners.
     */
    public VideoButton(Context c, int buttonWidth, String type) {
        super(c);
        // The whole setup sits in one try, so a failure, for example a Context that is not a
        // MainActivity, silently leaves the later steps undone.
        try {
            this.setOnTouchListener(this);
            buttonType = type;
            activity = (MainActivity) c;
            // The board view must already exist in MainActivity.videoBoardView when buttons are
            // built, because panel is taken from it here.
            panel = MainActivity.videoBoardView;
            this.setMaxLines(4);

            //set size for the button
            size = buttonWidth;
            final float density = this.getContext().getResources().getDisplayMetrics().density;
            // Converts units to pixels, rounding to the nearest pixel: size 100 at density 2.0
            // gives 200.5, which becomes 200, and at density 1.5 it gives 150.
            int pixels = (int) (size * density + 0.5f);
            this.setWidth(pixels);
            // Height comes from the width and the global ratio; for example, 200 px with a ratio
            // of 2 gives a height of 100 px.
            this.setHeight((int) (pixels / MainActivity.width2HeightRatio));
            // The padding is given in raw pixels, so it does not scale with density like the width
            // does.
            this.setPadding(7, 7, 7, 7);
            // The idle style is applied once here so the button has its type colour before any
            // playback.
            applyIdleStyle();
            //apply font size
            if (density >= 2) //if > hdpi
            {
                this.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.buttonFontSize);
            } else {
                this.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.buttonFontSize - 2);
            }
            this.setGravity(Gravity.CENTER);

            this.setOnLongClickListener(new ButtonLongClickListener(this, self));

            // Each button gets a DragReorderListener bound to the activity, so buttons can receive
            // drops during reordering.
            this.setOnDragListener(new DragReorderListener(activity));

        } catch (Exception ex) {
        }
    }

    //Button Control Here:
    //AUDIO
    void stopLinkedButtons() {
        // Parses the sequence the same way playLinkedButtons does. "{1,2,3}" becomes "1,2,3", and
        // each trimmed entry minus one gives list indexes 0, 1 and 2. A single try wraps the whole
        // loop, so the first bad or out-of-range entry ends the stop for the entries after it.
        try {
            //remove accolades
            String modifiedPlaylist = soundPath.replace("{", "").replace("}", "");
            String[] btnIndecies = modifiedPlaylist.split(",");
            for (int i = 0; i < btnIndecies.length; i++) {
                VideoButton tmpBtn = MainActivity.buttonList.get(Integer.parseInt(btnIndecies[i].trim()) - 1);
                // Nested sequences are skipped, as playLinkedButtons skips them, so a sequence
                // that lists itself or another one does not stop in an endless loop.
                if (!tmpBtn.isSequence()) tmpBtn.stopPlayback();

            }
        } catch (Exception ex) {
        }
    }

    /**
     * Stops according to the kind of soundPath, then recomputes the shared transport labels.
     * Sequences stop their members. Scripts stop only when pendingReplay is set. Images and links
     * are hidden or paused. Video files are stopped, and TYPE5 buttons record their position
     * first. Every exception is swallowed.
     */
    void stopPlayback() {
        try {
            // Both flags are cleared first, so the later scan of all buttons does not count this
            // button as still playing.
            isPlaying = false;
            stopping = false;


            // The checks run in this order, so a path that is both a sequence and a text name is
            // treated as a sequence.
            if (isSequence()) {
                stopLinkedButtons();
                applyIdleStyle();
            } else if (isTextFile()) {
                // A running script is torn down only when pendingReplay has been set by a caller.
                // A stop without that flag leaves the script and its text view as they are.
                if (pendingReplay == true) {
                    isPlaying = false;
                    hideScript();
                    applyIdleStyle();
                    pendingReplay = false;
                    if (buttonType.equals("TYPE5")) {
                        // TYPE5 scripts keep the elapsed value of their task as the resume
                        // position.
                        achievedPosition = scriptTask.elapsed;

                    }
                }
            } else if (isImageOrUrl()) {
                if (!isYoutubeUrl()) {
                    // Image views are used only when useImageViews is on and the file is a still
                    // image. GIFs and non-YouTube links were shown through the video player and
                    // are cleared through it below.
                    if (MainActivity.useImageViews == true && isImageFile() && !isGifFile()) {
                        //hide imageview and remove image
                        if (fade == false) {
                            //find which layer's imageview to stop
                            if (layer == 1) {
                                MyImageView mv1 = panel.imageView1;
                                mv1.hideView();
                            } else if (layer == 2) {
                                MyImageView mv2 = panel.imageView2;
                                mv2.hideView();
                            } else if (layer == 3) {
                                MyImageView mv3 = panel.imageView3;
                                mv3.hideView();
                            } else if (layer == 4) {
                                MyImageView mv4 = panel.imageView4;
                                mv4.hideView();
                            } else if (layer == 5) {
                                MyImageView mv5 = panel.imageView5;
                                mv5.hideView();
                            } else if (layer == -1) {
                                MyImageView mv1 = panel.imageViewMinus1;
                                mv1.hideView();
                            } else if (layer == -2) {
                                MyImageView mv1 = panel.imageViewMinus2;
                                mv1.hideView();
                            } else if (layer == -3) {
                                MyImageView mv1 = panel.imageViewMinus3;
                                mv1.hideView();
                            } else if (layer == -4) {
                                MyImageView mv1 = panel.imageViewMinus4;
                                mv1.hideView();
                            } else if (layer == -5) {
                                MyImageView mv1 = panel.imageViewMinus5;
                                mv1.hideView();
                            }


                            applyIdleStyle();
                        } else {
                            // With fade on, startLoading(false) is called on the same layer's
                            // view, which mirrors the startLoading(true) call that playMedia uses
                            // to show a faded image.
                            if (layer == 1) {
                                MyImageView mv1 = panel.imageView1;
                                mv1.startLoading(false);
                            } else if (layer == 2) {
                                MyImageView mv2 = panel.imageView2;
                                mv2.startLoading(false);
                            } else if (layer == 3) {
                                MyImageView mv3 = panel.imageView3;
                                mv3.startLoading(false);
                            } else if (layer == 4) {
                                MyImageView mv4 = panel.imageView4;
                                mv4.startLoading(false);
                            } else if (layer == 5) {
                                MyImageView mv5 = panel.imageView5;
                                mv5.startLoading(false);
                            } else if (layer == -1) {
                                MyImageView mv1 = panel.imageViewMinus1;
                                mv1.startLoading(false);
                            } else if (layer == -2) {
                                MyImageView mv1 = panel.imageViewMinus2;
                                mv1.startLoading(false);
                            } else if (layer == -3) {
                                MyImageView mv1 = panel.imageViewMinus3;
                                mv1.startLoading(false);
                            } else if (layer == -4) {
                                MyImageView mv1 = panel.imageViewMinus4;
                                mv1.startLoading(false);
                            } else if (layer == -5) {
                                MyImageView mv1 = panel.imageViewMinus5;
                                mv1.startLoading(false);
                            }

                            applyIdleStyle();
                        }

                    } else {
                        //show blank and then hide surface view

                        videoPlayer.showBlankAndHide();
                        applyIdleStyle();

                    }
                }
                //YT URL
                else {

                    // YouTube links share the one player on the panel. Non-TYPE5 buttons pause it
                    // and hide its fragment, while TYPE5 buttons pause it in place and keep the
                    // position.
                    applyIdleStyle();

                    if (!buttonType.equals("TYPE5")) {
                        panel.youTubePlayer.pause();
                        applyIdleStyle();
                        try {
                            YouTubePlayerFragment ytf = panel.youTubeFragment;
                            // The fragment is hidden with the platform fade animators. A failure
                            // here is swallowed separately, so the pause above still counts.
                            mainActivity.getFragmentManager().beginTransaction()
                                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                                    .hide(ytf)
                                    .commit();
                        } catch (Exception ex) {
                        }
                    } else {
                        //remember the position to resume from
                        achievedPosition = panel.youTubePlayer.getCurrentTimeMillis();
                        // The position is read before pausing. The fade style then marks the
                        // button as holding a resume point.
                        panel.youTubePlayer.pause();
                        applyFadeStyle();
                        // The position is written to preferences only when the global
                        // saveAchievedPosition flag is set; otherwise it lasts only while the
                        // object lives.
                        if (MainActivity.saveAchievedPosition) {
                            saveState();
                        }
                    }
                }
            } else {
                // Video files. Non-TYPE5 buttons stop and hide the view and clear
                // currentButtonIndex to -1, so no video counts as current.
                if (!buttonType.equals("TYPE5")) {
                    if (this.buttonType.equals("TYPE4")) {
                        videoView.stopPlayback();
                        applyIdleStyle();
                    } else {
                        videoView.stopPlayback();
                        applyIdleStyle();
                    }
                    videoView.setVisibility(View.GONE);

                    MainActivity.currentButtonIndex = -1;
                } else {
                    //read pos
                    achievedPosition = videoView.getCurrentPosition();
                    videoView.stopPlayback();
                    videoView.setVisibility(View.GONE);
                    applyFadeStyle();
                    if (MainActivity.saveAchievedPosition) {
                        saveState();
                    }
                }

            }
            // The monitor task is only asked to stop through its flag; it is not cancelled here.
            if (playbackMonitor != null) playbackMonitor.stopRequested = true;
            // get control buttons
            Button btnStopAll = mainActivity.findViewById(R.id.stopall);
            Button btnPausePlayback = MainActivity.videoBoardView.findViewById(R.id.pausebutton);
            //determine if there is any playback:
            boolean isAnyoneStillPlaying = false;
            // Looks for any button whose isPlaying is still true. Because this button cleared its
            // own flag above, only other buttons can keep the labels in the playing state.
            for (VideoButton btn : MainActivity.buttonList) {
                if (btn.isPlaying == true) {
                    isAnyoneStillPlaying = true;
                    break;
                }
            }
            //set buttons icons
            if (isAnyoneStillPlaying == false) {
                btnStopAll.setText(MainActivity.playLabel);
                btnPausePlayback.setText(">");
                Button btnPausePlaybackMain = mainActivity.findViewById(R.id.pausebuttonmain);
                btnPausePlaybackMain.setText(">");
            } else {
                btnStopAll.setText(MainActivity.stopLabel);
                btnPausePlayback.setText("||");
                Button btnPausePlaybackMain = mainActivity.findViewById(R.id.pausebuttonmain);
                btnPausePlaybackMain.setText("||");
            }
        } catch (Exception ex) {
        }
    }

    // stop current then refresh
    void stopAndRefresh() {
        // Same stop sequence as stopPlayback, with these differences: images are always hidden
        // without a fade, TYPE5 video keeps its position without switching to the fade style, and
        // every path ends in the idle style.
        try {

            // Used to stop a button before it is refreshed. Both playing flags are cleared before
            // the branches, as in stopPlayback.
            isPlaying = false;
            stopping = false;


            if (isSequence()) {

                // Members of a sequence are stopped through stopLinkedButtons, which skips nested
                // sequences.
                stopLinkedButtons();
                applyIdleStyle();
            } else if (isTextFile()) {
                // As in stopPlayback, a script is cleared only when pendingReplay is set, but here
                // no TYPE5 position is recorded.
                if (pendingReplay == true) {
                    isPlaying = false;
                    hideScript();
                    applyIdleStyle();
                    pendingReplay = false;
                }
            } else if (isImageOrUrl()) {
                if (!isYoutubeUrl()) {
                    if (MainActivity.useImageViews == true && isImageFile() && !isGifFile()) {
                        //hide imageview and remove image
                        if (layer == 1) {
                            MyImageView mv1 = panel.imageView1;
                            mv1.hideView();
                        } else if (layer == 2) {
                            MyImageView mv2 = panel.imageView2;
                            mv2.hideView();
                        } else if (layer == 3) {
                            MyImageView mv3 = panel.imageView3;
                            mv3.hideView();
                        } else if (layer == 4) {
                            MyImageView mv4 = panel.imageView4;
                            mv4.hideView();
                        } else if (layer == 5) {
                            MyImageView mv5 = panel.imageView5;
                            mv5.hideView();
                        } else if (layer == -1) {
                            MyImageView mv1 = panel.imageViewMinus1;
                            mv1.hideView();
                        } else if (layer == -2) {
                            MyImageView mv1 = panel.imageViewMinus2;
                            mv1.hideView();
                        } else if (layer == -3) {
                            MyImageView mv1 = panel.imageViewMinus3;
                            mv1.hideView();
                        } else if (layer == -4) {
                            MyImageView mv1 = panel.imageViewMinus4;
                            mv1.hideView();
                        } else if (layer == -5) {
                            MyImageView mv1 = panel.imageViewMinus5;
                            mv1.hideView();
                        }


                    } else {
                        //show blank and then hide surface view

                        videoPlayer.showBlankAndHide();

                    }
                }
                //YT URL
                else {
                    if (!buttonType.equals("TYPE5")) {
                        panel.youTubePlayer.pause();
                        try {
                            YouTubePlayerFragment ytf = panel.youTubeFragment;
                            mainActivity.getFragmentManager().beginTransaction()
                                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                                    .hide(ytf)
                                    .commit();
                        } catch (Exception ex) {
                        }
                    } else {
                        // TYPE5 links still record their position and save it when
                        // saveAchievedPosition is on.
                        achievedPosition = panel.youTubePlayer.getCurrentTimeMillis();
                        panel.youTubePlayer.pause();
                        // The fade style set here is replaced by the idle style applied at the end
                        // of the method.
                        applyFadeStyle();
                        if (MainActivity.saveAchievedPosition) {
                            saveState();
                        }

                    }
                }
            } else {

                if (!buttonType.equals("TYPE5")) {
                    if (this.buttonType.equals("TYPE4")) {
                        // TYPE4 leaves its style to the idle style applied at the end, which every
                        // branch reaches.
                        videoView.stopPlayback();
                    } else {
                        videoView.stopPlayback();
                        applyIdleStyle();
                    }
                    videoView.setVisibility(View.GONE);
                    MainActivity.currentButtonIndex = -1;
                } else {
                    //read pos
                    achievedPosition = videoView.getCurrentPosition();

                    videoView.stopPlayback();
                    videoView.setVisibility(View.GONE);
                    if (MainActivity.saveAchievedPosition) {
                        saveState();
                    }
                }

            }
            // Runs for every kind of source, so the button always ends up idle, even after the
            // TYPE5 paths.
            applyIdleStyle();
            if (playbackMonitor != null) playbackMonitor.stopRequested = true;
            // get control buttons
            Button btnStopAll = mainActivity.findViewById(R.id.stopall);
            // The label update below is the same scan-and-set step as in stopPlayback.
            Button btnPausePlayback = MainActivity.videoBoardView.findViewById(R.id.pausebutton);
            //determine if there is any playback:
            boolean isAnyoneStillPlaying = false;
            for (VideoButton btn : MainActivity.buttonList) {
                if (btn.isPlaying == true) {
                    isAnyoneStillPlaying = true;
                    break;
                }
            }
            //set buttons icons
            if (isAnyoneStillPlaying == false) {
                btnStopAll.setText(MainActivity.playLabel);
                btnPausePlayback.setText(">");
                Button btnPausePlaybackMain = mainActivity.findViewById(R.id.pausebuttonmain);
                btnPausePlaybackMain.setText(">");
            } else {
                btnStopAll.setText(MainActivity.stopLabel);
                btnPausePlayback.setText("||");
                Button btnPausePlaybackMain = mainActivity.findViewById(R.id.pausebuttonmain);
                btnPausePlaybackMain.setText("||");
            }
        } catch (Exception ex) {
        }
    }

    //SCRIPTS
    void hideScript() {
        // The text view is cleared and hidden before the task is flagged, so the view disappears
        // even when scriptTask is null and the flag assignment throws.
        try {
            //hide text view
            TextView mTextField = mainActivity.findViewById(R.id.tvscript);
            mTextField.setText("");
            mTextField.setVisibility(View.GONE);
            // The script task is asked to stop through its cancelled flag, not cancelled directly.
            scriptTask.cancelled = true;
        } catch (Exception ex) {
        }
    }

    // RELEASE BEHAVIOR
    public void onCancel() {
        // Only TYPE3 has a cancel action, and only for configured buttons. Every configured button
        // still returns to the idle style at the end.
        if (!soundPath.equals("")) {
            fromButtonPress = false;
            if (this.buttonType.equals("TYPE1")) {

            } else if (this.buttonType.equals("TYPE2")) {

            } else if (this.buttonType.equals("TYPE3")) {
                //stop
                if (!softStop) {
                    stopPlayback();
                } else {
                    // A soft stop hands the fading work to PositionTrackingTask. From API 11 it
                    // runs on the thread pool, so it runs next to the other AsyncTasks instead of
                    // waiting behind them on the serial executor.
                    softStopTask = new PositionTrackingTask(this);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        softStopTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    else
                        softStopTask.execute();
                }
            } else if (this.buttonType.equals("TYPE4")) {

            } else {

            }

            // The idle style is shown at once, even while a soft stop is still running in the
            // background.
            applyIdleStyle();
        }
    }

    //RUN COMMAND
    void handleCommand(String cmd) {
        //STOP,RESET,END,RESET SPEED, RESET PITCH, RESET BALANCE, volume=, speed=, pitch=, balance=, reset volume
        try {
            if (cmd.equals("STOP") || cmd.equals("stop")) {
                // STOP pauses all playback instead of stopping it; stopping is what END does.
                mainActivity.pauseAllPlayback();
            } else if (cmd.equals("RESET") || cmd.equals("reset")) {
                mainActivity.ClearButton(null);
            } else if (cmd.equals("END") || cmd.equals("end")) {
                // pendingReplay is set before stopping everything, so the stopPlayback call on
                // this script button hides the script.
                pendingReplay = true;
                mainActivity.stopAllPlayback();
            } else if (cmd.equals("RESET SPEED") || cmd.equals("reset speed")) {
                // The reset commands click the existing UI buttons, so their own listeners run
                // exactly as they would for a user tap.
                Button resetSpeedButton = mainActivity.findViewById(R.id.resetspeed);
                resetSpeedButton.performClick();
            } else if (cmd.equals("RESET PITCH") || cmd.equals("reset pitch")) {
                Button resetPitchButton = mainActivity.findViewById(R.id.resetpitch);
                resetPitchButton.performClick();
            } else if (cmd.equals("RESET BALANCE") || cmd.equals("reset balance")) {
                Button resetBalanceButton = mainActivity.findViewById(R.id.resetbalance);
                resetBalanceButton.performClick();
            } else if (cmd.equals("RESET VOLUME") || cmd.equals("reset volume")) {
                Button resetVolumeButton = mainActivity.findViewById(R.id.resetvolume);
                resetVolumeButton.performClick();
            } else if (cmd.contains("VOLUME=") || cmd.contains("volume=")) {
                SeekBar seekVolume = mainActivity.findViewById(R.id.seekbarvolume);
                // Takes everything after the 7-character prefix; upper and lower case prefixes
                // have the same length. For example, "volume=80" gives "80", which becomes slider
                // progress 80. The value must come right after the prefix at the start of the
                // command.
                int vol = Integer.parseInt(cmd.substring("VOLUME=".length()));
                seekVolume.setProgress(vol);
            } else if (cmd.contains("SPEED=") || cmd.contains("speed=")) {
                SeekBar seekSpeed = mainActivity.findViewById(R.id.seekbarspeed);
                // For example, "SPEED=1.5" gives 1.5, which speedToProgress turns into a slider
                // position; setting the slider lets its listener apply the change.
                double sp = Double.parseDouble(cmd.substring("SPEED=".length()));
                seekSpeed.setProgress(MainActivity.speedToProgress(sp));
            } else if (cmd.contains("PITCH=") || cmd.contains("pitch=")) {
                SeekBar seekPitch = mainActivity.findViewById(R.id.seekbarpitch);
                double ptch = Double.parseDouble(cmd.substring("PITCH=".length()));
                seekPitch.setProgress(MainActivity.pitchToProgress(ptch));
            } else if (cmd.contains("BALANCE=") || cmd.contains("balance=")) {
                SeekBar seekBalance = mainActivity.findViewById(R.id.seekbarbalance);
                // The balance is parsed as an integer, so "BALANCE=-30" works but "BALANCE=1.5"
                // throws and the command is skipped.
                int bal = Integer.parseInt(cmd.substring("BALANCE=".length()));
                seekBalance.setProgress(MainActivity.balanceToProgress(bal));
            } else {
                //multiple buttons
                // Anything that is not a known command is read as a comma list of 1-based button
                // numbers, for example "2,5". Each entry has its own try, so one bad entry does
                // not block the rest.
                String[] btns = cmd.split(",");
                for (int i = 0; i < btns.length; i++) {
                    try {
                        // Entries are 1-based: "2,5" reaches list indexes 1 and 4.
                        VideoButton tmpBtn = MainActivity.buttonList.get(Integer.parseInt(btns[i].trim()) - 1);
                        // TYPE3 targets take a single action: onHold when the command came from a
                        // release and onUp when it came from a press. All other types get
                        // both calls in turn, because their real action is in onUp.
                        if (tmpBtn.buttonType.equals("TYPE3")) {
                            if (!fromButtonPress) {
                                tmpBtn.onHold();
                            } else {
                                tmpBtn.onUp();
                            }
                        } else {
                            tmpBtn.onHold();
                            tmpBtn.onUp();
                        }

                    } catch (Exception ex) {
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Called on touch down in normal mode. Only TYPE3 starts playback here; for other types the
     * only effect is the fromButtonPress flag.
     */
    public void onHold() {
        fromButtonPress = true;

        if (this.buttonType.equals("TYPE1")) {

        } else if (this.buttonType.equals("TYPE2")) {

        } else if (this.buttonType.equals("TYPE3")) {
            // Sequences and scripts stop everything before starting. Single media stops only the
            // buttons that conflict with this one.
            if (isSequence() || isTextFile()) {
                mainActivity.stopAllPlayback();
            } else {
                mainActivity.stopConflictingButtons(this);
            }
            playMedia();
        } else if (this.buttonType.equals("TYPE4")) {

        } else {

        }
    }

    /**
     * Simple touch mode acts on touch down. TYPE1 and TYPE3 always play, TYPE2 toggles through
     * playMedia, and TYPE4 toggles through startMedia.
     */
    public void onTap() {
        if (!soundPath.equals("")) {
            fromButtonPress = true;
            if (this.buttonType.equals("TYPE1")) {
                playMedia();
            } else if (this.buttonType.equals("TYPE2")) {
                try {
                    // The toggle reads the video view's own state. If that check throws, the catch
                    // falls back to starting playback.
                    if (videoView != null && videoView.isPlaying()) {
                        stopPlayback();
                    } else {
                        playMedia();
                    }
                } catch (Exception ex) {
                    playMedia();
                }
            } else if (this.buttonType.equals("TYPE3")) {
                playMedia();
            } else if (this.buttonType.equals("TYPE4")) {
                try {
                    if (videoView != null && videoView.isPlaying()) {
                        stopPlayback();
                    } else {
                        // firstRun is forced to true so startMedia does the full setup instead of
                        // resuming.
                        firstRun = true;
                        startMedia();
                    }
                } catch (Exception ex) {
                    //play first time - then pause and resume after
                    firstRun = true;
                    startMedia();
                }

            } else {

            }

        }
    }

    /**
     * Main release action in normal mode. Each type decides here whether to start, restart, stop
     * or replay, and the panel is refreshed first because playback reads it.
     */
    public void onUp() {

        panel = MainActivity.videoBoardView;
        if (!soundPath.equals("")) {
            fromButtonPress = false;

            if (this.buttonType.equals("TYPE1")) {
                // A sequence stops everything before its members start, so they do not overlap
                // with other playback.
                if (isSequence()) {
                    mainActivity.stopAllPlayback();
                } else {
                    if (!isTextFile()) {
                        mainActivity.stopConflictingButtons(this);
                    } else {
                        // Pressing a running TYPE1 script stops everything and returns.
                        // PlaybackStarter is posted for 1000 ms later to start the script again
                        // once the stops have happened.
                        if (isPlaying) {
                            pendingReplay = true;
                            mainActivity.stopAllPlayback();
                            // restart the script after the others have stopped
                            final Handler handler = new Handler();
                            handler.postDelayed(new PlaybackStarter(this), 1000);
                            return;
                        }
                        // Before a script starts, other playback is paused instead of stopped.
                        mainActivity.pauseAllPlayback();
                    }
                }
                // TYPE1 plays even if it is already playing, so a second press restarts the media.
                playMedia();
            } else if (this.buttonType.equals("TYPE2")) {
                // TYPE2 toggles. Each kind has its own test for running playback, and every stop
                // path returns so that playMedia is not reached.
                try {
                    if (isSequence()) {
                        if (isPlaying) {
                            stopPlayback();
                            return;
                        }
                        mainActivity.stopAllPlayback();
                    } else if (isTextFile()) {
                        if (isPlaying) {
                            pendingReplay = true;
                            mainActivity.stopAllPlayback();
                            return;
                        }
                        mainActivity.pauseAllPlayback();
                    } else if (!isImageOrUrl()) {
                        // A video file counts as running only when both the view and this button's
                        // flag say so.
                        if (videoView != null && videoView.isPlaying() && isPlaying) {
                            stopPlayback();
                            return;
                        }
                        mainActivity.stopConflictingButtons(this);
                    } else {
                        boolean isYtUrl = isYoutubeUrl();
                        if (isYtUrl) {
                            // The YouTube player is shared. A running video counts as this
                            // button's only when playingButtonIndex matches, otherwise another
                            // button's video would be paused.
                            if (panel.youTubePlayer != null && panel.youTubePlayer.isPlaying()
                                    && MainActivity.playingButtonIndex == buttonIndex) {
                                stopPlayback(); //pause only
                                return;
                            }
                            mainActivity.stopConflictingButtons(this);
                        } else {
                            if (isPlaying) {
                                stopPlayback(); //stop simple media
                                return;
                            }
                            mainActivity.stopConflictingButtons(this);
                        }
                    }
                    playMedia();
                } catch (Exception ex) {
                }
            } else if (this.buttonType.equals("TYPE3")) {
                // Release for TYPE3 ends what onHold started. For single media, pendingReplay is
                // set, conflicting buttons are stopped, and then this one stops.
                if (isSequence()) {
                    mainActivity.stopAllPlayback();
                } else if (isTextFile()) {
                    pendingReplay = true;
                    mainActivity.stopAllPlayback();
                } else {
                    pendingReplay = true;
                    mainActivity.stopConflictingButtons(this);
                    stopPlayback();
                }
            } else if (this.buttonType.equals("TYPE4")) {
                // TYPE4 toggles. Sequences and scripts start through playMedia, while files and
                // links start through startMedia with firstRun set to true.
                if (isSequence()) {
                    if (isPlaying) {
                        stopPlayback();
                        return;
                    }
                    mainActivity.stopAllPlayback();
                    playMedia();
                } else if (isTextFile()) {
                    if (isPlaying) {
                        pendingReplay = true;
                        mainActivity.stopAllPlayback();
                        return;
                    }
                    pendingReplay = false;
                    mainActivity.pauseAllPlayback();
                    playMedia();
                } else if (!isImageOrUrl()) {
                    try {
                        if (isPlaying) {
                            stopPlayback();
                            return;
                        }
                        mainActivity.stopConflictingButtons(this);
                        firstRun = true;
                        startMedia();
                    } catch (Exception ex) {
                    }
                } else {
                    boolean isYtUrl = isYoutubeUrl();
                    try {
                        if (isYtUrl) {
                            // Unlike TYPE2 and TYPE5, this check does not compare
                            // playingButtonIndex, so any running video in the shared player counts
                            // as this button's.
                            if (panel.youTubePlayer != null && panel.youTubePlayer.isPlaying()) {
                                stopPlayback();
                                return;
                            }
                        } else if (isPlaying) {
                            stopPlayback();
                            return;
                        }
                        mainActivity.stopConflictingButtons(this);
                        firstRun = true;
                        startMedia();
                    } catch (Exception ex) {
                    }
                }
            } else if (this.buttonType.equals("TYPE5")) {
                // TYPE5 starts through playMedia, where startPlayback and the YouTube branch
                // resume from achievedPosition.
                if (isSequence()) {
                    if (isPlaying) {
                        stopPlayback();
                        return;
                    }
                    mainActivity.stopAllPlayback();
                    playMedia();
                } else if (isTextFile()) {
                    if (isPlaying) {
                        pendingReplay = true;
                        mainActivity.stopAllPlayback();
                        return;
                    }
                    mainActivity.pauseAllPlayback();
                    playMedia();
                } else if (!isImageOrUrl()) {
                    try {
                        // A file counts as running only when both the flag and the view agree.
                        // Stopping through stopPlayback records the position for the next press.
                        if (isPlaying && videoView != null && videoView.isPlaying()) {
                            stopPlayback();
                            return;
                        }
                        mainActivity.stopConflictingButtons(this);
                        playMedia();
                    } catch (Exception ex) {
                    }
                } else {
                    boolean isYtUrl = isYoutubeUrl();
                    try {
                        if (isYtUrl) {
                            if (MainActivity.playingButtonIndex == buttonIndex
                                    && panel.youTubePlayer != null && panel.youTubePlayer.isPlaying()) {
                                stopPlayback();
                                return;
                            }
                        } else if (isPlaying) {
                            stopPlayback();
                            return;
                        }
                        mainActivity.stopConflictingButtons(this);
                        playMedia();
                    } catch (Exception ex) {
                    }
                }
            }
        } else {
            try {
                //alert no soundpath defined to user
                Toast.makeText(mainActivity, MainActivity.enterEditModeMessage, Toast.LENGTH_SHORT).show();

            } catch (Exception ex) {
            }
        }
    }

    /**
     * Release in simple touch mode. Only TYPE3 stops here, matching onTap, which starts it on
     * touch down.
     */
    public void onRelease() {
        fromButtonPress = false;
        if (this.buttonType.equals("TYPE1")) {

        } else if (this.buttonType.equals("TYPE2")) {

        } else if (this.buttonType.equals("TYPE3")) {
            stopPlayback();
        } else if (this.buttonType.equals("TYPE4")) {

        } else {

        }


    }

    //OPTIONS
    void updateVolume() {
        // Applies only while this button is the one playing; otherwise the last computed channel
        // volumes stay in place.
        try {
            if (buttonIndex == MainActivity.playingButtonIndex) {
                // pan between the channels according to the balance
                rightVolume = ((MainActivity.volumeProgress / 100.0f)) * (float) ((gain * (volume / 100.0)) * Math.sin(((((balance + phaseOffset) / 2.0f) + 45.0f) * (3.14 / 180))));
                leftVolume = ((MainActivity.volumeProgress / 100.0f)) * (float) ((gain * (volume / 100.0)) * Math.cos(((((balance + phaseOffset) / 2.0f) + 45.0f) * (3.14 / 180))));
                // Each channel is clamped to 0..1. For example, gain 2 at balance 0 would give
                // about 1.41, which becomes 1.
                if (rightVolume > 1) {
                    rightVolume = 1;
                }
                if (leftVolume > 1) {
                    leftVolume = 1;
                }
                if (rightVolume < 0) {
                    rightVolume = 0;
                }
                if (leftVolume < 0) {
                    leftVolume = 0;
                }

            }
        } catch (Exception ex) {
            // Any failure falls back to full volume on both channels.
            rightVolume = 1f;
            leftVolume = 1f;
        }


    }

    //CLEAN UP
    void resetToDefaults() {
        //reset variables
        soundPath = "";
        buttonName = "";
        buttonType = "TYPE1";
        volume = 100;
        balance = 0;
        pitch = 1.0f;
        speed = 1.0f;
        startPosition = 0;
        endPosition = 0;
        mediaLength = 0;
        useCrop = false;
        fade = false;
        fadeInLength = 0;
        fadeOutLength = 0;
        pingPong = false;
        pingPongPeriod = 0;
        softStop = false;
        softStopLength = 0;
        layer = 1;
        flipH = false;
        flipV = false;
        achieved = 0;
        scale = 1.0f;
        scrollX = 0;
        scrollY = 0;
        rotation = 0;
        //update shared prefs
        String skey = String.valueOf(buttonIndex);
        // Preferences are opened through the per-instance activity; saveState uses the static
        // mainActivity instead.
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor ed = sPref.edit();

        ed.putString("button_" + skey, soundPath);
        ed.putString("name_" + skey, buttonName);
        ed.putString("type_" + skey, buttonType);
        ed.putInt("volume_" + skey, volume);
        ed.putInt("balance_" + skey, balance);
        ed.putFloat("pitch_" + skey, pitch);
        ed.putFloat("speed_" + skey, speed);
        ed.putString("startposition_" + skey, String.valueOf(startPosition));
        ed.putString("endposition_" + skey, String.valueOf(endPosition));
        ed.putString("medialength_" + skey, String.valueOf(mediaLength));
        ed.putBoolean("usecrop_" + skey, useCrop);
        ed.putBoolean("fade_" + skey, fade);
        ed.putString("fadeinlength_" + skey, String.valueOf(fadeInLength));
        ed.putString("fadeoutlength_" + skey, String.valueOf(fadeOutLength));
        ed.putBoolean("pingpong_" + skey, pingPong);
        ed.putString("pingpongperiod_" + skey, String.valueOf(pingPongPeriod));
        ed.putBoolean("softstop_" + skey, softStop);
        ed.putString("softstoplength_" + skey, String.valueOf(softStopLength));
        ed.putInt("layer_" + skey, layer);
        ed.putBoolean("fliph_" + skey, flipH);
        ed.putBoolean("flipv_" + skey, flipV);
        ed.putInt("scrollx_" + skey, scrollX);
        ed.putInt("scrolly_" + skey, scrollY);
        ed.putFloat("scale_" + skey, scale);
        ed.putInt("rotation_" + skey, rotation);
        ed.putInt("achievedposition_" + skey, achieved);
        // commit writes synchronously, so the defaults are stored by the time the method returns.
        ed.commit();

    }

    //MEDIA
    int getEndPosition() {
        // Returns the end in milliseconds. The crop end is used only when cropping is on and it is
        // positive; otherwise the full length is used. For example, endPosition 12.5 gives 12500,
        // and a crop end of 0 with mediaLength 30.25 gives 30250.
        int ret = 0;
        if (useCrop && endPosition > 0) {
            ret = (int) (endPosition * 1000);
        } else {
            ret = (int) (mediaLength * 1000);
        }
        return ret;
    }

    /**
     * With cropping on, the result is the end minus the start, for example 12500 - 2000 = 10500
     * ms. A crop end of 0 measures from the crop start to the full length.
     */
    int getLength() {
        if (useCrop) {

            return getEndPosition() - getStartPosition();
        } else {
            return (int) (mediaLength * 1000);
        }
    }

    /**
     * Without cropping the start is always 0; a start of 2.0 s with cropping gives 2000 ms.
     */
    int getStartPosition() {
        int ret = 0;
        if (useCrop) {
            ret = (int) (startPosition * 1000);
        }
        return ret;
    }

    /**
     * Used by playMedia for video files. Both listeners are registered before setVideoPath, which
     * starts preparing the file, so the prepared and completion callbacks are in place first.
     */
    void attachVideoListeners() {
        videoView.setOnCompletionListener(new ButtonPlaybackCompletionListener(this));
        videoView.setOnPreparedListener(new ButtonPreparedListener(this));
        try {
            videoView.setVideoPath(soundPath);
        } catch (Exception ex) {
        }
    }

    // a sequence looks like {1,2,3}
    boolean isSequence() {
        // All three marks are required, so "{3}" with a single entry is not a sequence and goes
        // through the other checks.
        return soundPath.contains("{") && soundPath.contains("}") && soundPath.contains(",");
    }

    boolean isImageOrUrl() {
        boolean ret = false;

        // Any image extension counts, .gif and .db included, so GIFs are also images and URLs
        // here.
        if (isImageFile()) {
            ret = true;
        } else {
            if (soundPath.startsWith("http")) {
                if (!soundPath.substring(soundPath.length() - 5).contains(".")) {
                    ret = true;
                    try {
                        videoId = soundPath.substring(soundPath.lastIndexOf("/") + 1);
                    } catch (Exception ex) {
                    }
                }
            }
        }

        return ret;
    }

    /**
     * The match is case-sensitive, so ".GIF" is not treated as a GIF.
     */
    boolean isGifFile() {
        //return true if it is a gif file
        return soundPath.endsWith(".gif");
    }

    /**
     * The extension matches are case-sensitive; ".JPG" is not an image here.
     */
    boolean isImageFile() {
        boolean ret = false;
        ret = soundPath.endsWith(".jpg") || soundPath.endsWith(".png") || soundPath.endsWith(".jpeg") || soundPath.endsWith(".gif") || soundPath.endsWith(".tif") || soundPath.endsWith(".webp") || soundPath.endsWith(".db");
        return ret;
    }

    boolean isTextFile() {
        boolean ret = false;

        // ".txt" may appear anywhere in the path, not only at the end.
        if (soundPath.contains(".txt")) {
            ret = true;

        }
        return ret;
    }

    boolean isYoutubeUrl() {
        boolean ret = false;
        // URLs are treated as YouTube links only when youtubeFallback is off or secondScreenMode is
        // off. Otherwise such a link falls through to the generic URL handling.
        if (MainActivity.youtubeFallback == false || MainActivity.secondScreenMode == false) {
            if (soundPath.startsWith("http") && (soundPath.contains("youtube.com/") || soundPath.contains("youtu.be/"))) {
                // Besides the domain check, the last 4 characters must hold no dot.
                if (!soundPath.substring(soundPath.length() - 4).contains(".")) {
                    ret = true;
                    try {
                        if (soundPath.contains("watch?v=")) {
                            soundPath = soundPath.replace("watch?v=", "");
                        }
                        videoId = soundPath.substring(soundPath.lastIndexOf("/") + 1);
                    } catch (Exception ex) {
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Starts a PlaylistLoader for this button, on the thread pool from API 11 so it does not wait
     * behind other AsyncTasks.
     */
    void runBackgroundTask() {
        try {
            //start AsyncTask
            PlaylistLoader bTask = new PlaylistLoader(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                bTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                bTask.execute();

        } catch (Exception ex) {
        }

    }

    ////////////UI EVENT HANDLERS:

    @Override
    protected void onDraw(Canvas canvas) {
        // Re-applies label on every draw, which makes label the only lasting source of the
        // caption.
        super.onDraw(canvas);
        setText(label);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (MainActivity.simpleTouchMode == false) {
            // ACTION_MASK strips the pointer-index bits, so multi-touch variants match the plain
            // action constants.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    view.setPressed(true);
                    if (MainActivity.editMode == true) {
                        // In edit mode a down event only arms the long press. If the finger lifts
                        // before 600 ms, the task is removed and the settings screen opens
                        // instead.
                        handler.postDelayed(longPressTask, 600);
                    } else {
                        downX = event.getX();
                        downY = event.getY();


                        // Normal mode: the actual action happens on release through onUp.
                        // onHold only acts for TYPE3, which plays for as long as the finger stays
                        // down.
                        onHold();
                    }

                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Track finger movement
                    upX = event.getX();
                    upY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (MainActivity.editMode == true) {
                        try {
                            handler.removeCallbacks(longPressTask);
                        } catch (Exception ex) {
                        }

                        //open the button settings
                        Intent intent = new Intent(mainActivity, ButtonSettings.class);

                        String skey = String.valueOf(buttonIndex);
                        intent.putExtra("key", skey);
                        intent.putExtra("folder", mainActivity.pathSeparator);
                        intent.putExtra("name", buttonName);
                        intent.putExtra("soundfilepath", soundPath);
                        intent.putExtra("buttontype", buttonType);
                        intent.putExtra("volume", volume);
                        intent.putExtra("balance", balance);
                        intent.putExtra("pitch", pitch);
                        intent.putExtra("speed", speed);
                        intent.putExtra("medialength", mediaLength);
                        intent.putExtra("startposition", startPosition);
                        intent.putExtra("endposition", endPosition);
                        intent.putExtra("usecrop", useCrop);
                        intent.putExtra("fade", fade);
                        intent.putExtra("fadeinlength", fadeInLength);
                        intent.putExtra("fadeoutlength", fadeOutLength);
                        intent.putExtra("pingpong", pingPong);
                        intent.putExtra("pingpongperiod", pingPongPeriod);
                        intent.putExtra("softstop", softStop);
                        intent.putExtra("softstoplength", softStopLength);
                        intent.putExtra("rotation", rotation);
                        intent.putExtra("scrollx", scrollX);
                        intent.putExtra("scrolly", scrollY);
                        intent.putExtra("scale", scale);
                        intent.putExtra("layer", layer);
                        intent.putExtra("fliph", flipH);
                        intent.putExtra("flipv", flipV);
                        intent.putExtra("achievedposition", achieved);
                        // refreshButtonIndex tells the activity which button the settings result
                        // belongs to when it returns.
                        MainActivity.refreshButtonIndex = buttonIndex;
                        // The settings result comes back through the activity with
                        // buttonSettingsRequestCode.
                        mainActivity.startActivityForResult(intent, mainActivity.buttonSettingsRequestCode);
                        return true;
                    } else {
                        upX = event.getX();
                        upY = event.getY();
                        // In normal mode the main action happens on release; the up coordinates
                        // are stored before onUp runs.
                        onUp();
                        view.setPressed(false);
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    if (MainActivity.editMode == true) {
                        try {
                            handler.removeCallbacks(longPressTask);
                        } catch (Exception ex) {
                        }
                        return true;
                    } else {
                        // A cancelled gesture goes through onCancel, which only acts for TYPE3, to
                        // stop or soft-stop the sound so it does not keep playing with no release.
                        onCancel();
                        view.setPressed(false);
                    }
                    return true;
                // A touch outside the view is treated like a release in normal mode.
                case MotionEvent.ACTION_OUTSIDE:
                    if (MainActivity.editMode == true) {
                        return true;
                    } else {
                        onUp();
                        view.setPressed(false);
                    }
                    return true;
                // A pointer-device button release is also treated like a normal release.
                case MotionEvent.ACTION_BUTTON_RELEASE:
                    if (MainActivity.editMode == true) {
                        try {
                            handler.removeCallbacks(longPressTask);
                        } catch (Exception ex) {
                        }
                        return true;
                    } else {
                        onUp();
                        view.setPressed(false);
                    }
                    return true;

                default:
                    return true;

            }
        } else {
            // Simple touch mode acts at once on touch down: edit mode opens the settings with no
            // long-press delay, and playback starts through onTap.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    view.setPressed(true);
                    if (MainActivity.editMode == true) {
                        //open the button settings
                        Intent intent = new Intent(mainActivity, ButtonSettings.class);

                        String skey = String.valueOf(buttonIndex);
                        intent.putExtra("key", skey);
                        intent.putExtra("folder", mainActivity.pathSeparator);
                        intent.putExtra("name", buttonName);
                        intent.putExtra("soundfilepath", soundPath);
                        intent.putExtra("buttontype", buttonType);
                        intent.putExtra("volume", volume);
                        intent.putExtra("balance", balance);
                        intent.putExtra("pitch", pitch);
                        intent.putExtra("speed", speed);
                        intent.putExtra("medialength", mediaLength);
                        intent.putExtra("startposition", startPosition);
                        intent.putExtra("endposition", endPosition);
                        intent.putExtra("usecrop", useCrop);
                        intent.putExtra("fade", fade);
                        intent.putExtra("fadeinlength", fadeInLength);
                        intent.putExtra("fadeoutlength", fadeOutLength);
                        intent.putExtra("pingpong", pingPong);
                        intent.putExtra("pingpongperiod", pingPongPeriod);
                        intent.putExtra("softstop", softStop);
                        intent.putExtra("softstoplength", softStopLength);
                        intent.putExtra("rotation", rotation);
                        intent.putExtra("scrollx", scrollX);
                        intent.putExtra("scrolly", scrollY);
                        intent.putExtra("scale", scale);
                        intent.putExtra("layer", layer);
                        intent.putExtra("fliph", flipH);
                        intent.putExtra("flipv", flipV);
                        intent.putExtra("achievedposition", achieved);
                        MainActivity.refreshButtonIndex = buttonIndex;
                        mainActivity.startActivityForResult(intent, mainActivity.buttonSettingsRequestCode);
                        return true;
                    } else {
                        downX = event.getX();
                        downY = event.getY();

                        onTap();
                    }

                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Track finger movement
                    upX = event.getX();
                    upY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    // In edit mode the settings were already opened on down, so the up event is
                    // only consumed.
                    if (MainActivity.editMode == true) {

                        return true;
                    } else {
                        upX = event.getX();
                        upY = event.getY();
                        onRelease();
                        view.setPressed(false);
                    }
                    return true;
                // Cancel, outside and button-release events all end the gesture through onRelease,
                // which stops only TYPE3.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_BUTTON_RELEASE:
                    if (MainActivity.editMode == true) {
                        return true;
                    } else {
                        onRelease();
                        view.setPressed(false);
                    }
                    return true;

                default:
                    return true;

            }
        }
    }

    //VIDEO/YOUTUBE PLAYBACK
    void startPlayback() {
        // Seeks, applies channel volumes, starts the monitor task, then marks this button as
        // playing. Each step has its own try, so one failing step does not stop the rest.
        try {
            //update balance
            balance = MainActivity.progressToBalance(MainActivity.balanceProgress);
        } catch (Exception ex) {
        }
        try {
            //seek to position:
            if (useCrop && startPosition > 0) {
                videoView.seekTo((int) (startPosition * 1000));
            }
            if (buttonType.equals("TYPE5") && achievedPosition > 0) {
                videoView.seekTo(achievedPosition);
            } else if (pendingSeek > 0) {
                videoView.seekTo(pendingSeek);
                pendingSeek = 0;
            }
            updateVolume();
            try {
                // mediaPlayer can be null here; its own try keeps that from aborting playback.
                mediaPlayer.setVolume(leftVolume, rightVolume);
            } catch (Exception ex) {
            }
            try {
                // A new monitor is created each start. Unlike resumePlayback and startMedia's link
                // branch, loopAtEnd is not set here.
                playbackMonitor = new PlaybackTask2(this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    playbackMonitor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else
                    playbackMonitor.execute();
            } catch (Exception ex) {
            }
            applyActiveStyle();
            //update current button index
            MainActivity.playingButtonIndex = buttonIndex;
            if (!isImageOrUrl()) {
                MainActivity.currentButtonIndex = buttonIndex;
            }

            mainActivity.updateSeekButtons();
        } catch (Exception ex) {
            // Any failure returns the button to idle and prints the stack trace.
            applyIdleStyle();
            ex.printStackTrace();
        }
    }

    /**
     * Used by startMedia when firstRun is false. Unlike startPlayback, the TYPE5 position and
     * pendingSeek are applied one after another, so a pending seek replaces the saved position,
     * and the monitor is told to loop at the end.
     */
    void resumePlayback() {
        try {
            //seek to position:
            if (useCrop && startPosition > 0) {
                videoView.seekTo((int) (startPosition * 1000));
            }
            if (buttonType.equals("TYPE5")) {
                if (achievedPosition > 0) {
                    videoView.seekTo(achievedPosition);

                }
            }
            if (pendingSeek > 0) {
                videoView.seekTo(pendingSeek);
                pendingSeek = 0;
            }
            updateVolume();
            try {
                mediaPlayer.setVolume(leftVolume, rightVolume);
            } catch (Exception ex) {
            }
            try {
                playbackMonitor = new PlaybackTask2(this);
                // loopAtEnd is set before the task is executed, so the task sees it from the
                // start.
                playbackMonitor.loopAtEnd = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    playbackMonitor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else
                    playbackMonitor.execute();
            } catch (Exception ex) {
            }
            mainActivity.updateSeekButtons();
            applyActiveStyle();
            //update current button index
            MainActivity.playingButtonIndex = buttonIndex;
            if (!isImageOrUrl()) {
                MainActivity.currentButtonIndex = buttonIndex;
            }


        } catch (Exception ex) {
            applyIdleStyle();
            ex.printStackTrace();
        }
    }

    //MEDIA
    //AUDIO, SCRIPTS
    void playLinkedButtons() {
        // Starts each member of a sequence. TYPE4 members go through startMedia with a fresh
        // setup, other members through playMedia, and nested sequences are skipped so a sequence
        // cannot start itself. A bad entry ends the loop for the entries after it.
        try {
            String modifiedPlaylist = soundPath.replace("{", "").replace("}", "");
            String[] btns = modifiedPlaylist.split(",");
            for (int i = 0; i < btns.length; i++) {
                VideoButton tmpBtn = MainActivity.buttonList.get(Integer.parseInt(btns[i].trim()) - 1);
                if (!tmpBtn.isSequence()) {
                    if (tmpBtn.buttonType.equals("TYPE4")) {
                        tmpBtn.firstRun = true;
                        tmpBtn.startMedia();
                    } else {
                        tmpBtn.playMedia();
                    }

                }

            }

        } catch (Exception ex) {
        }

    }

    //VIDEO
    //VIEW
    void playMedia() {
        //multilayerVideo
        if (layer > 1 && MainActivity.multilayerVideo == true) {
            if (layer == 2) {
                videoView = panel.videoView2;
                View player2 = panel.findViewById(R.id.videoplayer2);
                videoPlayer = (VideoPlayer) player2;
            } else if (layer == 3) {
                videoView = panel.videoView3;
                View player3 = panel.findViewById(R.id.videoplayer3);
                videoPlayer = (VideoPlayer) player3;
            } else if (layer == 4) {
                videoView = panel.videoView4;
                View player4 = panel.findViewById(R.id.videoplayer4);
                videoPlayer = (VideoPlayer) player4;
            } else if (layer == 5) {
                videoView = panel.videoView5;
                View player5 = panel.findViewById(R.id.videoplayer5);
                videoPlayer = (VideoPlayer) player5;
            }
        } else {
            videoView = panel.findViewById(R.id.videoview);
            View player = panel.findViewById(R.id.videoplayer);
            videoPlayer = (VideoPlayer) player;
        }
        // The panel is refreshed after the lookups above, which used the panel the button already
        // held.
        panel = MainActivity.videoBoardView;

        // Publishes this button and its chosen views on the panel as the current tile.
        panel.currentTile = this;
        panel.mainVideoView = videoView;
        panel.videoPlayer = videoPlayer;

        try {
            //change all buttons label
            Button btnStopAll = mainActivity.findViewById(R.id.stopall);
            btnStopAll.setText(MainActivity.stopLabel);
            Button btnPausePlayback = MainActivity.videoBoardView.findViewById(R.id.pausebutton);
            btnPausePlayback.setText("||");

            Button btnPausePlaybackMain = mainActivity.findViewById(R.id.pausebuttonmain);
            btnPausePlaybackMain.setText("||");
        } catch (Exception ex) {
        }
        // Set before branching; the failure paths below reset it when the media cannot be shown.
        isPlaying = true;

        try {
            if (isSequence() == true) {
                playLinkedButtons();
                applyActiveStyle();
            } else if (isTextFile() == true) {
                //display text in simple text view
                loadScript();
                applyActiveStyle();
            } else if (isImageOrUrl() == true) {
                // Hides the main video player when the one-shot hideVideoPlayer flag is set, which
                // is cleared here, or when playback should not continue under images.
                if (MainActivity.hideVideoPlayer == true || MainActivity.continuePlayingOnImage == false) {
                    View videoPlayerView = panel.findViewById(R.id.videoplayer);
                    videoPlayerView.setVisibility(View.GONE);
                    MainActivity.hideVideoPlayer = false;
                }

                if (!isYoutubeUrl()) {
                    applyActiveStyle();

                    if (isImageFile() && !isGifFile()) {
                        //check if file can be loaded:
                        try {
                            // BitmapFactory.decodeFile returns null when the file cannot be read
                            // or decoded, which is treated as a missing image.
                            Bitmap imageBitmap = BitmapFactory.decodeFile(soundPath);
                            if (imageBitmap == null) {
                                applyIdleStyle();
                                isPlaying = false;
                                stopping = false;
                                Toast.makeText(mainActivity, MainActivity.imageFileNotFound, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } catch (Exception ex) {
                        }
                        // Controls are disabled when video should not continue under images, or
                        // when no video is current (index below 0).
                        if (MainActivity.continuePlayingOnImage == false || MainActivity.currentButtonIndex < 0) {
                            //disable main buttons
                            mainActivity.disableControls();
                        }
                        // Without fade the layer's view shows the item at once; with fade,
                        // startLoading(true) is used. Both paths set videoItem so the view knows
                        // which button owns it.
                        if (fade == false) {
                            if (layer == 1) {
                                panel.imageView1.showItem(this);
                                MyImageView mv = panel.imageView1;
                                mv.videoItem = this;
                            } else if (layer == 2) {
                                panel.imageView2.showItem(this);
                                MyImageView mv = panel.imageView2;
                                mv.videoItem = this;
                            } else if (layer == 3) {
                                panel.imageView3.showItem(this);
                                MyImageView mv = panel.imageView3;
                                mv.videoItem = this;
                            } else if (layer == 4) {
                                panel.imageView4.showItem(this);
                                MyImageView mv = panel.imageView4;
                                mv.videoItem = this;
                            } else if (layer == 5) {
                                panel.imageView5.showItem(this);
                                MyImageView mv = panel.imageView5;
                                mv.videoItem = this;
                            } else if (layer == -1) {
                                panel.imageViewMinus1.showItem(this);
                                MyImageView mv = panel.imageViewMinus1;
                                mv.videoItem = this;
                            } else if (layer == -2) {
                                panel.imageViewMinus2.showItem(this);
                                MyImageView mv = panel.imageViewMinus2;
                                mv.videoItem = this;
                            } else if (layer == -3) {
                                panel.imageViewMinus3.showItem(this);
                                MyImageView mv = panel.imageViewMinus3;
                                mv.videoItem = this;
                            } else if (layer == -4) {
                                panel.imageViewMinus4.showItem(this);
                                MyImageView mv = panel.imageViewMinus4;
                                mv.videoItem = this;
                            } else if (layer == -5) {
                                panel.imageViewMinus5.showItem(this);
                                MyImageView mv = panel.imageViewMinus5;
                                mv.videoItem = this;
                            }

                        } else {


                            if (layer == 1) {
                                MyImageView mv = panel.imageView1;
                                mv.videoItem = this;
                                mv.startLoading(true);
                            } else if (layer == 2) {
                                MyImageView mv = panel.imageView2;
                                mv.videoItem = this;
                                mv.startLoading(true);
                            } else if (layer == 3) {
                                MyImageView mv = panel.imageView3;
                                mv.videoItem = this;
                                mv.startLoading(true);
                            } else if (layer == 4) {
                                MyImageView mv = panel.imageView4;
                                mv.videoItem = this;
                                mv.startLoading(true);
                            } else if (layer == 5) {
                                MyImageView mv = panel.imageView5;
                                mv.videoItem = this;
                                mv.startLoading(true);
                            } else if (layer == -1) {
                                MyImageView mv = panel.imageViewMinus1;
                                mv.videoItem = this;
                                mv.startLoading(true);

                            } else if (layer == -2) {
                                MyImageView mv = panel.imageViewMinus2;
                                mv.videoItem = this;
                                mv.startLoading(true);

                            } else if (layer == -3) {
                                MyImageView mv = panel.imageViewMinus3;
                                mv.videoItem = this;
                                mv.startLoading(true);

                            } else if (layer == -4) {
                                MyImageView mv = panel.imageViewMinus4;
                                mv.videoItem = this;
                                mv.startLoading(true);

                            } else if (layer == -5) {
                                MyImageView mv = panel.imageViewMinus5;
                                mv.videoItem = this;
                                mv.startLoading(true);

                            }

                        }


                    } else {
                        //Gif code
                        if (isGifFile()) {
                            //verify gif
                            try {
                                //check if loaded
                                Bitmap imageBitmap = BitmapFactory.decodeFile(soundPath);
                                if (imageBitmap == null) {
                                    applyIdleStyle();
                                    isPlaying = false;
                                    stopping = false;
                                    Toast.makeText(mainActivity, MainActivity.gifFileNotFound, Toast.LENGTH_SHORT).show();
                                    return;
                                } else {

                                    if (MainActivity.continuePlayingOnImage == false || MainActivity.currentButtonIndex < 0) {
                                        //disable main buttons
                                        mainActivity.disableControls();
                                    }

                                }
                            } catch (Exception ex) {
                            }
                        } else {
                            //disable main buttons
                            mainActivity.disableControls();
                        }


                        // All fields of the player are set before loadWithAutoplay, which starts
                        // it. For example, volume 60 gives opacity 0.6.
                        videoPlayer.track = this;
                        //set offsets; scale and rotation

                        videoPlayer.offsetX = scrollX;
                        videoPlayer.offsetY = scrollY;
                        videoPlayer.zoom = scale;
                        videoPlayer.rotation = rotation;
                        videoPlayer.opacity = volume / 100.0;

                        videoPlayer.setVisibility(View.VISIBLE);

                        videoPlayer.playerType = buttonType;
                        videoPlayer.mediaPath = soundPath;
                        // Crop bounds are cut to whole seconds: 2.7 becomes 2.
                        videoPlayer.startSeconds = (int) startPosition;
                        videoPlayer.endSeconds = (int) endPosition;
                        try {
                            videoPlayer.title = soundPath.substring(soundPath.lastIndexOf("/") + 1);
                        } catch (Exception ex) {
                        }
                        videoPlayer.offsetX = scrollX;
                        videoPlayer.offsetY = scrollY;
                        videoPlayer.zoom = scale;
                        videoPlayer.rotation = rotation;

                        videoPlayer.loadWithAutoplay();

                    }


                    //update current button index
                    MainActivity.playingButtonIndex = buttonIndex;

                    if (!isImageOrUrl()) {
                        MainActivity.currentButtonIndex = buttonIndex;
                    }


                } else {
                    //check youtubeplayer:
                    if (MainActivity.youtubeFallback == false && MainActivity.secondScreenMode == true) {
                        Toast.makeText(mainActivity, MainActivity.youtubeSecondScreenNotSupported, Toast.LENGTH_SHORT).show();
                        isPlaying = false;
                        return;
                    }
                    //disable control buttons on main playback
                    mainActivity.disableControls();
                    applyActiveStyle();
                    //check if initialized
                    try {
                        // The shared YouTube player is created on first use only.
                        if (panel.youTubePlayer == null)
                            panel.initPlayer();
                    } catch (Exception ex) {
                    }
                    //show player fragment:
                    try {
                        //get youtube fragment
                        YouTubePlayerFragment ytf = panel.youTubeFragment;
                        mainActivity.getFragmentManager().beginTransaction()
                                .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                                .show(ytf)
                                .commit();
                    } catch (Exception ex) {
                    }
                    //hide other videos:
                    try {
                        // The other video surfaces are hidden so that the YouTube fragment is the
                        // one that shows.
                        videoPlayer.setVisibility(View.INVISIBLE);

                        VideoView vid = panel.findViewById(R.id.videoview);
                        vid.setVisibility(View.GONE);

                        panel.videoView2.setVisibility(View.GONE);
                        panel.videoView3.setVisibility(View.GONE);
                        panel.videoView4.setVisibility(View.GONE);
                        panel.videoView5.setVisibility(View.GONE);
                    } catch (Exception ex) {
                    }
                    // A paused TYPE5 video that is still this button's just resumes with play(). A
                    // TYPE5 position from another session reloads at that position, and otherwise
                    // loading starts at the crop start or at 0.
                    if (buttonType.equals("TYPE5") && achievedPosition > 0 && MainActivity.playingButtonIndex == buttonIndex) {
                        panel.youTubePlayer.play();

                    } else {
                        if (buttonType.equals("TYPE5") && achievedPosition > 0) {
                            panel.youTubePlayer.loadVideo(videoId, achievedPosition);
                        } else {
                            if (useCrop && startPosition > 0) {
                                //set startposition
                                panel.youTubePlayer.loadVideo(videoId, (int) (startPosition * 1000));
                            } else {
                                panel.youTubePlayer.loadVideo(videoId);
                            }
                        }
                    }
                    // A pending seek reloads the video at that position after the first load and
                    // is then cleared.
                    if (pendingSeek > 0) {
                        panel.youTubePlayer.loadVideo(videoId, pendingSeek);
                        pendingSeek = 0;
                    }

                    //update current button index
                    try {

                        MainActivity.playingButtonIndex = buttonIndex;
                        if (!isImageOrUrl()) {
                            MainActivity.currentButtonIndex = buttonIndex;
                        }
                    } catch (Exception ex) {
                    }

                    //get video length:
                    mediaLength = panel.youTubePlayer.getDurationMillis() / 1000.0;
                    playbackMonitor = new PlaybackTask2(this);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        playbackMonitor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    else
                        playbackMonitor.execute();
                }
            } else {


                //check if sound file is missing, and it is an absolute file path:
                try {
                    // Only absolute paths are checked for existence here; relative names are
                    // checked in startMedia.
                    if (soundPath.startsWith("/")) {
                        if (!new File(soundPath).exists()) {
                            applyIdleStyle();
                            isPlaying = false;
                            Toast.makeText(mainActivity, MainActivity.missingFileMessage, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                } catch (Exception ex) {
                }

                try {
                    //hide other video players
                    if (MainActivity.hideVideoPlayer == true || MainActivity.continuePlayingOnImage == false) {
                        View videoPlayerView = panel.findViewById(R.id.videoplayer);
                        videoPlayerView.setVisibility(View.GONE);
                        MainActivity.hideVideoPlayer = false;

                    }

                    try {
                        videoView.setVisibility(View.VISIBLE);

                        //set layer
                        try {
                            //scale xy here:
                            float scaleFactor = (float) MainActivity.speedScale;

                            // The tile offset is scaled by speedScale or pitchScale depending on
                            // the two flags. With both flags on, the initial speedScale stays.
                            // Example: scrollX 100 and a factor of 1.5 give x 150.
                            if (MainActivity.scaleFromSpeed == false && MainActivity.secondScreenMode == false) {
                                scaleFactor = 1.0f;
                            } else if (MainActivity.scaleFromSpeed == true && MainActivity.secondScreenMode == false) {
                                scaleFactor = (float) MainActivity.speedScale;
                            } else if (MainActivity.scaleFromSpeed == false && MainActivity.secondScreenMode == true) {
                                scaleFactor = (float) MainActivity.pitchScale;
                            }

                            // A factor of exactly 1 places the tile with its offsets unchanged.
                            if (scaleFactor != 1.0f) {
                                int newx = (int) (scrollX * scaleFactor);
                                int newy = (int) (scaleFactor * scrollY);
                                panel.placeTile(buttonIndex, newx, newy);

                            } else {
                                panel.placeTile(buttonIndex, scrollX, scrollY);
                            }
                        } catch (Exception ex) {
                        }


                        // The panel stores the owner of each layer's video view in a separate
                        // field. Layer 1 and single-layer mode use layer1ButtonIndex.
                        if (layer > 1 && MainActivity.multilayerVideo == true) {

                            if (layer == 2) {
                                panel.layer2ButtonIndex = buttonIndex;
                            } else if (layer == 3) {
                                panel.layer3ButtonIndex = buttonIndex;
                            } else if (layer == 4) {
                                panel.layer4ButtonIndex = buttonIndex;
                            } else if (layer == 5) {
                                panel.layer5ButtonIndex = buttonIndex;
                            }
                        } else {
                            panel.layer1ButtonIndex = buttonIndex;
                        }
                    } catch (Exception ex) {
                    }

                    //attach listeners
                    attachVideoListeners();
                    mainActivity.enableControls();
                } catch (Exception ex) {
                }
            }
        } catch (Exception ex) {
        }
        // Every path that does not return early refreshes the seek buttons.
        mainActivity.updateSeekButtons();
        try {
            // When the option is on, all controls are reset when new media that is neither an
            // image nor a URL starts.
            if (isImageOrUrl() == false && mainActivity.resetControlsOnChange == true) {
                mainActivity.resetAllControls();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The value is static, so setting it from any one button sets it for all of them.
     */
    public void setMainactivity(MainActivity _main) {
        mainActivity = _main;
    }

    /**
     * Like playMedia, but for TYPE4 and sequence members: it uses the looping completion listener
     * and a different prepared listener. It also has no fade handling for images, and a first-run
     * setup versus resume choice for files.
     */
    void startMedia() {
        //multilayerVideo
        if (layer > 1 && MainActivity.multilayerVideo == true) {
            if (layer == 2) {
                videoView = panel.videoView2;
                View player2 = panel.findViewById(R.id.videoplayer2);
                videoPlayer = (VideoPlayer) player2;
            } else if (layer == 3) {
                videoView = panel.videoView3;
                View player3 = panel.findViewById(R.id.videoplayer3);
                videoPlayer = (VideoPlayer) player3;
            } else if (layer == 4) {
                videoView = panel.videoView4;
                View player4 = panel.findViewById(R.id.videoplayer4);
                videoPlayer = (VideoPlayer) player4;
            } else if (layer == 5) {
                videoView = panel.videoView5;
                View player5 = panel.findViewById(R.id.videoplayer5);
                videoPlayer = (VideoPlayer) player5;
            }
        } else {
            videoView = panel.findViewById(R.id.videoview);
            View player = panel.findViewById(R.id.videoplayer);
            videoPlayer = (VideoPlayer) player;
        }

        // The panel is refreshed before it records this button and its views.
        panel = MainActivity.videoBoardView;
        panel.currentTile = this;
        panel.mainVideoView = videoView;
        panel.videoPlayer = videoPlayer;
        try {
            Button btnStopAll = mainActivity.findViewById(R.id.stopall);
            btnStopAll.setText(MainActivity.stopLabel);
            Button btnPausePlayback = MainActivity.videoBoardView.findViewById(R.id.pausebutton);
            btnPausePlayback.setText("||");

            Button btnPausePlaybackMain = mainActivity.findViewById(R.id.pausebuttonmain);
            btnPausePlaybackMain.setText("||");
        } catch (Exception ex) {
        }
        //check if a plain file name without a path is missing:
        try {
            // A name without any "/" is checked as a relative file. When it is missing, the toast
            // shows the name and the method returns before isPlaying is set.
            if (!soundPath.contains("/")) {
                if (!new File(soundPath).exists()) {
                    Toast.makeText(mainActivity, MainActivity.videoFileNotFound + "\n" + soundPath, Toast.LENGTH_SHORT).show();
                    applyIdleStyle();
                    return;
                }
            }
        } catch (Exception ex) {
        }
        isPlaying = true;
        if (!isImageOrUrl()) {
            if (firstRun == true) {
                // Cleared at once, so a later call with the flag still false resumes instead of
                // setting up again.
                firstRun = false;
                //check if sound file is missing, and it is an absolute file path:
                try {
                    if (soundPath.startsWith("/")) {
                        if (!new File(soundPath).exists()) {
                            applyIdleStyle();
                            isPlaying = false;
                            stopping = false;
                            Toast.makeText(mainActivity, MainActivity.missingFileMessage, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                } catch (Exception ex) {
                }
                mainActivity.enableControls();

                VideoView vid = videoView;
                vid.setVisibility(View.VISIBLE);

                //set layer
                try {
                    //scale xy here:
                    float scaleFactor = (float) MainActivity.speedScale;

                    if (MainActivity.scaleFromSpeed == false && MainActivity.secondScreenMode == false) {
                        scaleFactor = 1.0f;
                    } else if (MainActivity.scaleFromSpeed == true && MainActivity.secondScreenMode == false) {
                        scaleFactor = (float) MainActivity.speedScale;
                    } else if (MainActivity.scaleFromSpeed == false && MainActivity.secondScreenMode == true) {
                        scaleFactor = (float) MainActivity.pitchScale;
                    }

                    if (scaleFactor != 1.0f) {
                        int newx = (int) (scrollX * scaleFactor);
                        int newy = (int) (scaleFactor * scrollY);
                        panel.placeTile(buttonIndex, newx, newy);

                    } else {
                        panel.placeTile(buttonIndex, scrollX, scrollY);
                    }
                    //multilayerVideo
                    if (layer > 1 && MainActivity.multilayerVideo) {

                        if (layer == 2) {
                            panel.layer2ButtonIndex = buttonIndex;
                        } else if (layer == 3) {
                            panel.layer3ButtonIndex = buttonIndex;
                        } else if (layer == 4) {
                            panel.layer4ButtonIndex = buttonIndex;
                        } else if (layer == 5) {
                            panel.layer5ButtonIndex = buttonIndex;
                        }
                    } else {
                        panel.layer1ButtonIndex = buttonIndex;
                    }

                } catch (Exception ex) {
                }

                //set listeners to videoview
                videoView.setOnCompletionListener(new ButtonLoopCompletionListener(this, this));
                videoView.setOnPreparedListener(new PlayerPreparedListener(this));
                videoView.setVideoPath(soundPath);


            } else {
                //restore position and start playback
                resumePlayback();


            }
        } else {
            if (MainActivity.hideVideoPlayer == true || MainActivity.continuePlayingOnImage == false) {
                View videoPlayerView = panel.findViewById(R.id.videoplayer);
                videoPlayerView.setVisibility(View.GONE);
                MainActivity.hideVideoPlayer = false;

            }

            applyActiveStyle();
            if (!isYoutubeUrl()) {
                if (isImageFile() && !isGifFile()) {
                    //check if file can be loaded:
                    try {
                        Bitmap imageBitmap = BitmapFactory.decodeFile(soundPath);
                        if (imageBitmap == null) {
                            applyIdleStyle();
                            isPlaying = false;
                            stopping = false;
                            Toast.makeText(mainActivity, MainActivity.imageFileNotFound, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception ex) {
                    }
                    if (MainActivity.continuePlayingOnImage == false || MainActivity.currentButtonIndex < 0) {
                        //disable main buttons
                        mainActivity.disableControls();
                    }
                    // Images always show at once here; the fade setting is not consulted.
                    if (layer == 1) {
                        panel.imageView1.showItem(this);
                        MyImageView mv = panel.imageView1;
                        mv.videoItem = this;
                    } else if (layer == 2) {
                        panel.imageView2.showItem(this);
                        MyImageView mv = panel.imageView2;
                        mv.videoItem = this;
                    } else if (layer == 3) {
                        panel.imageView3.showItem(this);
                        MyImageView mv = panel.imageView3;
                        mv.videoItem = this;
                    } else if (layer == 4) {
                        panel.imageView4.showItem(this);
                        MyImageView mv = panel.imageView4;
                        mv.videoItem = this;
                    } else if (layer == 5) {
                        panel.imageView5.showItem(this);
                        MyImageView mv = panel.imageView5;
                        mv.videoItem = this;
                    } else if (layer == -1) {
                        panel.imageViewMinus1.showItem(this);
                        MyImageView mv = panel.imageViewMinus1;
                        mv.videoItem = this;
                    } else if (layer == -2) {
                        panel.imageViewMinus2.showItem(this);
                        MyImageView mv = panel.imageViewMinus2;
                        mv.videoItem = this;
                    } else if (layer == -3) {
                        panel.imageViewMinus3.showItem(this);
                        MyImageView mv = panel.imageViewMinus3;
                        mv.videoItem = this;
                    } else if (layer == -4) {
                        panel.imageViewMinus4.showItem(this);
                        MyImageView mv = panel.imageViewMinus4;
                        mv.videoItem = this;
                    } else if (layer == -5) {
                        panel.imageViewMinus5.showItem(this);
                        MyImageView mv = panel.imageViewMinus5;
                        mv.videoItem = this;
                    }

                } else {
                    //Gif code
                    if (isGifFile()) {
                        //verify gif
                        try {
                            //check if loaded
                            Bitmap imageBitmap = BitmapFactory.decodeFile(soundPath);
                            if (imageBitmap == null) {
                                applyIdleStyle();
                                isPlaying = false;
                                stopping = false;
                                Toast.makeText(mainActivity, MainActivity.gifFileNotFound, Toast.LENGTH_SHORT).show();
                                return;
                            } else {

                                if (MainActivity.continuePlayingOnImage == false || MainActivity.currentButtonIndex < 0) {
                                    //disable main buttons
                                    mainActivity.disableControls();
                                }

                            }
                        } catch (Exception ex) {
                        }
                    } else {
                        //disable main buttons
                        mainActivity.disableControls();
                    }
                    // The video player is made visible and the layer's video view is hidden before
                    // the source fields are set.
                    videoPlayer.track = this;
                    videoPlayer.setVisibility(View.VISIBLE);
                    VideoView vid = videoView;
                    vid.setVisibility(View.GONE);
                    videoPlayer.playerType = buttonType;
                    videoPlayer.mediaPath = soundPath;
                    videoPlayer.startSeconds = (int) startPosition;
                    videoPlayer.endSeconds = (int) endPosition;
                    try {
                        videoPlayer.title = soundPath.substring(soundPath.lastIndexOf("/") + 1);
                    } catch (Exception ex) {
                    }
                    //set offsets; scale and rotation

                    videoPlayer.offsetX = scrollX;
                    videoPlayer.offsetY = scrollY;
                    videoPlayer.zoom = scale;
                    videoPlayer.rotation = rotation;
                    videoPlayer.opacity = volume / 100.0;


                    videoPlayer.loadWithAutoplay();

                }


                //update current button index
                MainActivity.playingButtonIndex = buttonIndex;

                if (!isImageOrUrl()) {
                    MainActivity.currentButtonIndex = buttonIndex;
                }


            } else {

                //check youtubeplayer:
                if (MainActivity.youtubeFallback == false && MainActivity.secondScreenMode == true) {
                    // YouTube links are refused in second-screen mode when fallback is off; unlike
                    // playMedia, isPlaying is left as it is.
                    Toast.makeText(mainActivity, MainActivity.youtubeSecondScreenNotSupported, Toast.LENGTH_SHORT).show();
                    return;
                }
                //disable control buttons on main playback
                mainActivity.disableControls();
                //check if initialized
                try {
                    if (panel.youTubePlayer == null)
                        panel.initPlayer();
                } catch (Exception ex) {
                }
                //show player fragment:
                try {
                    YouTubePlayerFragment ytf = panel.youTubeFragment;
                    mainActivity.getFragmentManager().beginTransaction()
                            .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                            .show(ytf)
                            .commit();
                } catch (Exception ex) {
                }
                //hide other videos:
                try {
                    videoPlayer.setVisibility(View.GONE);

                    VideoView vid = panel.findViewById(R.id.videoview);
                    vid.setVisibility(View.GONE);

                    panel.videoView2.setVisibility(View.GONE);
                    panel.videoView3.setVisibility(View.GONE);
                    panel.videoView4.setVisibility(View.GONE);
                    panel.videoView5.setVisibility(View.GONE);
                } catch (Exception ex) {
                }


                // No TYPE5 resume here: the video starts at the crop start or at 0, unless a
                // pending seek reloads it.
                if (useCrop && startPosition > 0) {
                    //set startposition
                    panel.youTubePlayer.loadVideo(videoId, (int) (startPosition * 1000));
                } else {
                    panel.youTubePlayer.loadVideo(videoId);
                }
                if (pendingSeek > 0) {
                    panel.youTubePlayer.loadVideo(videoId, pendingSeek);
                    pendingSeek = 0;
                }


                //update current button index
                MainActivity.playingButtonIndex = buttonIndex;
                if (!isImageOrUrl()) {
                    MainActivity.currentButtonIndex = buttonIndex;
                }


                //get video length:
                mediaLength = panel.youTubePlayer.getDurationMillis() / 1000.0;
                playbackMonitor = new PlaybackTask2(this);
                // The link monitor is told to loop at the end, as in resumePlayback.
                playbackMonitor.loopAtEnd = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    playbackMonitor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else
                    playbackMonitor.execute();
            }
            // Only the image and link branch refreshes the seek buttons here.
            mainActivity.updateSeekButtons();
        }
        try {
            if (isImageOrUrl() == false && mainActivity.resetControlsOnChange == true) {
                mainActivity.resetAllControls();
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Starts a script only when no task exists or the last one has finished, so a repeated press
     * does not run a second copy.
     */
    void loadScript() {
        try {
            if (scriptTask == null || scriptTask.running == false) {
                scriptTask = new ScriptRunnerTask(this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    scriptTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else
                    scriptTask.execute();

                //show text view
                TextView mTextField = mainActivity.findViewById(R.id.tvscript);
                // The text view shows a placeholder as soon as the task is started.
                mTextField.setText("Script is running...");
                mTextField.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Writes all settings under name + "_" + buttonIndex, with doubles as strings, using the
     * static mainActivity. The achievedposition key gets achievedPosition here, while
     * resetToDefaults writes achieved. commit writes synchronously.
     */
    void saveState() {
        //save state
        String skey = String.valueOf(this.buttonIndex);
        SharedPreferences sPref = PreferenceManager
                .getDefaultSharedPreferences(mainActivity);
        SharedPreferences.Editor ed = sPref.edit();


        ed.putString("button_" + skey, this.soundPath);
        ed.putString("name_" + skey, this.buttonName);
        ed.putString("type_" + skey, this.buttonType);
        ed.putInt("volume_" + skey, this.volume);
        ed.putInt("balance_" + skey, this.balance);
        ed.putFloat("pitch_" + skey, this.pitch);
        ed.putFloat("speed_" + skey, this.speed);
        ed.putString("startposition_" + skey, String.valueOf(this.startPosition));
        ed.putString("endposition_" + skey, String.valueOf(this.endPosition));
        ed.putString("medialength_" + skey, String.valueOf(this.mediaLength));
        ed.putBoolean("usecrop_" + skey, this.useCrop);
        ed.putBoolean("fade_" + skey, this.fade);
        ed.putString("fadeinlength_" + skey, String.valueOf(this.fadeInLength));
        ed.putString("fadeoutlength_" + skey, String.valueOf(this.fadeOutLength));
        ed.putBoolean("pingpong_" + skey, this.pingPong);
        ed.putString("pingpongperiod_" + skey, String.valueOf(this.pingPongPeriod));
        ed.putBoolean("softstop_" + skey, this.softStop);
        ed.putString("softstoplength_" + skey, String.valueOf(this.softStopLength));
        ed.putInt("rotation_" + skey, this.rotation);
        ed.putInt("scrollx_" + skey, this.scrollX);
        ed.putInt("scrolly_" + skey, this.scrollY);
        ed.putFloat("scale_" + skey, this.scale);
        ed.putInt("layer_" + skey, this.layer);
        ed.putBoolean("fliph_" + skey, this.flipH);
        ed.putBoolean("flipv_" + skey, this.flipV);
        ed.putInt("achievedposition_" + skey, this.achievedPosition);
        ed.commit();
    }

    /**
     * Each known type gets its own fill and a 5-pixel stroke with 14-pixel corners. An unknown
     * type returns without changing the background.
     */
    public void applyIdleStyle() {

        GradientDrawable shape;
        if (this.buttonType.equals("TYPE1")) {
            shape = new GradientDrawable();
            shape.setColor(Color.parseColor("#00C800"));
            shape.setCornerRadius(14f);
            shape.setStroke(5, Color.parseColor("#008800"));
        } else if (this.buttonType.equals("TYPE2")) {
            shape = new GradientDrawable();
            shape.setColor(Color.parseColor("#00ACE6"));
            shape.setCornerRadius(14f);
            shape.setStroke(5, Color.parseColor("#008888"));
        } else if (this.buttonType.equals("TYPE3")) {
            shape = new GradientDrawable();
            shape.setColor(Color.parseColor("#FF0000"));
            shape.setCornerRadius(14f);
            shape.setStroke(5, Color.parseColor("#880000"));
        } else if (this.buttonType.equals("TYPE4")) {
            shape = new GradientDrawable();
            shape.setColor(Color.parseColor("#FFFF00"));
            shape.setCornerRadius(14f);
            shape.setStroke(5, Color.parseColor("#888800"));
        } else if (this.buttonType.equals("TYPE5")) {
            shape = new GradientDrawable();
            shape.setColor(Color.parseColor("#ff751a"));
            shape.setCornerRadius(14f);
            shape.setStroke(5, Color.parseColor("#993d00"));
        } else {
            return;
        }
        this.setBackgroundDrawable(shape);
    }

    /**
     * Only TYPE5 changes style here. Its border is 10 pixels wide, drawn in its active fill
     * colour, and marks that a resume position is kept.
     */
    public void applyFadeStyle() {
        //only TYPE5 buttons get this style
        GradientDrawable shape;
        if (this.buttonType.equals("TYPE5")) {
            shape = new GradientDrawable();
            shape.setColor(Color.parseColor("#ff751a"));
            shape.setCornerRadius(14f);
            shape.setStroke(10, Color.parseColor("#ffc299"));

        } else {
            return;
        }

        this.setBackgroundDrawable(shape);
    }

    /**
     * The active style keeps each type's idle stroke and swaps only the fill, so idle and playing
     * states differ by fill colour.
     */
    public void applyActiveStyle() {
        GradientDrawable shape;
        if (this.buttonType.equals("TYPE1")) {
            shape = new GradientDrawable();
            shape.setColor(Color.parseColor("#94FF94"));
            shape.setCornerRadius(14f);
            shape.setStroke(5, Color.parseColor("#008800"));

        } else if (this.buttonType.equals("TYPE2")) {
            shape = new GradientDrawable();
            shape.setColor(Color.parseColor("#B3ECFF"));
            shape.setCornerRadius(14f);
            shape.setStroke(5, Color.parseColor("#008888"));
        } else if (this.buttonType.equals("TYPE3")) {
            shape = new GradientDrawable();
            shape.setColor(Color.parseColor("#FFCCCC"));
            shape.setCornerRadius(14f);
            shape.setStroke(5, Color.parseColor("#880000"));
        } else if (this.buttonType.equals("TYPE4")) {
            shape = new GradientDrawable();
            shape.setColor(Color.parseColor("#FFFFCC"));
            shape.setCornerRadius(14f);
            shape.setStroke(5, Color.parseColor("#888800"));
        } else if (this.buttonType.equals("TYPE5")) {
            shape = new GradientDrawable();
            shape.setColor(Color.parseColor("#ffc299"));
            shape.setCornerRadius(14f);
            shape.setStroke(5, Color.parseColor("#993d00"));
        } else {
            return;
        }
        this.setBackgroundDrawable(shape);
    }

    /**
     * Keeps the idle fill of each type but draws a 10-pixel stroke in one colour shared by all
     * types. An unknown type returns without changing the background.
     */
    public void applyBorderStyle() {
        GradientDrawable shape;
        if (this.buttonType.equals("TYPE1")) {
            shape = new GradientDrawable();
            shape.setColor(Color.parseColor("#00C800"));
        } else if (this.buttonType.equals("TYPE2")) {
            shape = new GradientDrawable();
            shape.setColor(Color.parseColor("#00ACE6"));
        } else if (this.buttonType.equals("TYPE3")) {
            shape = new GradientDrawable();
            shape.setColor(Color.parseColor("#FF0000"));
        } else if (this.buttonType.equals("TYPE4")) {
            shape = new GradientDrawable();
            shape.setColor(Color.parseColor("#FFFF00"));
        } else if (this.buttonType.equals("TYPE5")) {
            shape = new GradientDrawable();
            shape.setColor(Color.parseColor("#ff751a"));
        } else {
            return;
        }
        shape.setCornerRadius(14f);
        shape.setStroke(10, Color.parseColor("#222222"));
        this.setBackgroundDrawable(shape);
    }
}
