/*
 * Runs the main screen of a board of media buttons: it reads each button's definition from the
 * default SharedPreferences into the static buttonList, shows the buttons in a grid, and hosts one
 * shared UniversalPlayerView together with volume, pitch, speed and balance sliders. The static
 * fields act as state shared with VideoButton and the other helper classes, which read flags such
 * as editMode, secondScreenMode and the multilayer options. onCreate calls setupUi (preferences,
 * player view, storage permission, loadButtons, sliders) and then applies the saved language.
 * onPause stops the playing buttons and flags them, and onResume or updatePlayPauseState restarts
 * every flagged button. The seek, pause and fullscreen handlers all act on
 * videoBoardView.mainVideoView and on buttonList.get(currentButtonIndex).
 */
package com.minevan.videoboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.youtube.player.YouTubePlayerFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends AppCompatActivity
{
    /**
     * Created and initialized near the end of setupUi; nothing else in this class reads it.
     */
    AppSetup appSetup;
    String pathSeparator = "/";
    /**
     * Recomputed on every onResume by comparing the grid's measured height with the scroll view's
     * height plus its vertical padding.
     */
    boolean gridTallerThanScrollView = false;
    /**
     * Sent to the Browser activity both as the "callreason" extra and as the request code, so
     * onActivityResult can tell a settings-file pick apart from the other results.
     */
    int importFileRequestCode = 4;
    /**
     * onActivityResult treats a result with this request code as a chosen folder, whose files are
     * then assigned to buttons in order.
     */
    int importFolderRequestCode = 10;
    /**
     * Holds "v" plus the package version name once setupUi has read it, and is placed in front of
     * licenseInfo in the license menu item title.
     */
    String versionName = "";

    /**
     * Rebuilt by loadButtons, which clears it and adds one VideoButton per configured index. A
     * button whose setup throws is skipped, so a list position matches the button's buttonIndex
     * only while every earlier button loaded.
     */
    static ArrayList<VideoButton> buttonList = new ArrayList<VideoButton>();
    /**
     * While true, FullScreen does nothing, onResume skips updatePlayPauseState, and loadButtons
     * paints the grid red and hides the player and the control row.
     */
    public static boolean editMode = false;
    static String appTitle = "Video Board";
    /**
     * Read from the "numberbuttons" preference; onResume rebuilds the board with loadButtons when
     * the value differs from the one held before the reload.
     */
    static int numberOfButtons = 12;
    public static String extraInfo = "";
    protected static String licenseInfo = "";

    /**
     * These three sizes are in dp. loadButtons multiplies them by density and adds 0.5 before
     * truncating, so they round to the nearest pixel.
     */
    static boolean useCustomButtonSize = false;
    static int buttonSize = 150;
    static int distanceSize = 10;
    /**
     * Starts at 10 and is set to Build.VERSION.SDK_INT in setupUi; checkPermission returns false
     * without checking while this is below M.
     */
    static int sdkVersion = 10;
    static boolean scrollEnabled = false;
    /**
     * Width in dp of the empty strip that loadButtons keeps as right padding on the grid when
     * scrollEnabled is on; it is also taken off the width used to size the buttons.
     */
    static int scrollZoneSize = 10;
    /**
     * Slider positions. Volume runs 0 to 100 as a percentage. Speed and balance run 0 to 100 with
     * 50 as the neutral point (1x speed, 0 balance). Pitch runs 0 to 100 with 50 meaning 1.0, or 0
     * to 24 with 12 meaning no shift when semitonesPitch is on.
     */
    static int volumeProgress = 100;
    static int pitchProgress = 50;
    static int speedProgress = 50;
    static int balanceProgress = 50;
    static int buttonFontSize = 12;
    static int width2HeightRatio = 2;
    static boolean useAdditionalName = true;
    static boolean playSoundsInBackground = true;
    static boolean keyboardDateEnabled = false;
    static boolean showVolumeControl = true;
    static boolean showPitchControl = true;
    static boolean showSpeedControl = true;
    static boolean showBalanceControl = true;
    /**
     * Upper ends of the linear pitch and speed scales: progress 100 maps to this factor, and
     * progress 50 to 1.0.
     */
    static int maxPitch = 4;
    static int maxSpeed = 4;
    static int maxBalance = 10;
    static boolean keepScreenOn = true;
    static boolean allowRotation = false;
    static boolean semitonesPitch = false;
    /**
     * currentButtonIndex indexes buttonList in PauseButton, in every seek handler and in
     * updateSeekButtons, so it has to point at a loaded button before those run.
     */
    static int pendingButtonIndex = -1;
    static int currentButtonIndex = -1;
    static int defaultFramePeriod = 1000;
    /**
     * Set by FullScreen and cleared by FullScreen or onBackPressed. onConfigurationChanged reads
     * it to choose between the immersive layout and the normal one, and onResume reads it to
     * re-request landscape.
     */
    static boolean fullScreenActive = false;
    Context appContext;
    Resources localizedResources;
    static int previousButtonIndex = -1;
    static int lastPlayedIndex = -1;
    /**
     * The single player view shared by the whole app. setupUi creates it and adds it to the
     * screenplay layout; hideSecondDisplay moves it back from the presentation into that layout.
     */
    static UniversalPlayerView videoBoardView = null;
    /**
     * True between showSecondDisplay and hideSecondDisplay. It blocks FullScreen, makes setupUi
     * leave the player out of the activity layout, and lets updateSeekButtons show the main-screen
     * seek row.
     */
    static boolean secondScreenMode = false;
    static float secondDisplayScale = 2.0f;
    /**
     * Either "AUTO" or a "WIDTHxHEIGHT" string. setupUi and onResume split it on "x" into the two
     * ints below, and any text that fails to parse turns it back to "AUTO".
     */
    static String secondDisplaySize = "AUTO";
    static int secondDisplayWidth = 1920;
    static int secondDisplayHeight = 1080;
    static boolean linkedPlayback = false;
    static boolean continuePlayingOnImage = false;
    /**
     * When not -1, the reset handlers move their slider to a neighbouring value before the
     * default, so the slider listener always receives a change.
     */
    static int resetMode = -1;
    private MediaController mediaController = null;
    /**
     * FullScreen and onResume request reverse landscape when this text contains "REVERSE", and
     * plain landscape otherwise.
     */
    String fullScreenMode = "REVERSE LANDSCAPE";
    /**
     * Ratio of the longer to the shorter screen side in dp, set in loadButtons; for a 411 by 914
     * dp screen it is about 2.22.
     */
    static double displayAspectRatio = 1.0;
    static double defaultPitchRatio = 1.0;
    static double defaultSpeedRatio = 1.0;
    static int lastVolume = 100;
    boolean resetControlsOnChange = false;
    /**
     * Supplies the route selector for the cast menu button and the router whose selected route
     * provides the presentation display for dual display mode.
     */
    RouteManager mediaRouterHolder = null;
    double screenAspectRatio = 1.777;
    String languageCode = "";
    int buttonSettingsRequestCode = 1;
    /**
     * Set by checkPermission just before it asks, one code per permission name;
     * onRequestPermissionsResult acts only on code 3, the storage permission.
     */
    int permissionCode = 0;
    /**
     * Main video position in ms, stored when PauseButton pauses and after every seek. PauseButton
     * resumes from it when it is above 0 and otherwise starts the current button afresh.
     */
    int savedPlaybackPosition = 0;
    /**
     * Screen size in dp and the display density, refreshed by loadButtons from the real screen
     * size, which includes the navigation bar.
     */
    static int screenWidthDp = 1080;
    static int screenHeightDp = 1920;
    static float density = 2.0f;
    private Locale currentLocale;
    /**
     * Parsed from the "picturemaxwidth" preference in setupUi and onResume, with 100 as the
     * fallback when the text is not a number.
     */
    static int pictureMaxWidth = 100;
    int screenWidth = 1920;
    int screenHeight = 1080;
    Configuration lastConfiguration = null;
    /**
     * Last orientation handled by onConfigurationChanged; a change that leaves the orientation the
     * same returns early so that the playing buttons are not restarted twice.
     */
    int lastOrientation = -1;
    static boolean autoRotate = true;
    int savedIndex = 0;
    VideoPresentation videoPresentation = null;
    static boolean rememberPositionDefault = false;
    static boolean rememberPicturePosition = true;
    static boolean rememberPositionFullscreen = true;
    /**
     * Index of a button whose settings changed; reloadButtons refreshes only that entry and then
     * sets this back to -1.
     */
    static int refreshButtonIndex = -1;
    /**
     * Read in setupUi before onCreate checks it, so MyService is started only when the preference
     * was on at launch; onDestroy and exitApp stop the service.
     */
    static boolean keepInBackground = false;
    static int lastSecondIndex = -1;
    /**
     * Screen sides in real pixels with the 16:9 letterbox padding derived from them in onCreate; a
     * negative padding is clamped to 0.
     */
    static int shortSide = 1080;
    static int longSide = 1920;
    static int horizontalPadding = 0;
    static int verticalPadding = 0;
    /**
     * Step in ms for FFFrame and BackFrame. onResume and loadButtons load it from the "framevalue"
     * preference, whose default is 1000.
     */
    static int framePeriodMs = 10;
    static boolean useExtraMotions = true;
    static boolean useExtraMotionsLong = true;
    /**
     * A digit that onActivityResult appends to "TYPE" when a folder import assigns files to
     * buttons, so "1" gives TYPE1.
     */
    static String importButtonType = "1";
    /**
     * multilayerVideo and multilayerGif let stopConflictingButtons keep a playing button that is
     * on a different layer from the clicked one.
     */
    static boolean multilayerVideo = false;
    /**
     * When set, leaving edit mode restarts the whole app instead of only showing the board again.
     */
    static boolean restartRequired = false;
    static boolean multilayerGif = false;
    /**
     * When true, loadButtons copies the stored "achievedposition_" value back into
     * achievedPosition for TYPE5 buttons.
     */
    static boolean saveAchievedPosition = false;
    /**
     * False from onPause until the next onResume.
     */
    static boolean activityResumed = true;
    /**
     * The button that started playing last; the sliders and the time display act on it.
     */
    static int playingButtonIndex = -1;
    /**
     * The button whose image takes the current touch gesture, -1 while no gesture runs.
     */
    static int selectedButtonIndex = -1;
    static int draggedButtonIndex = -1;
    static int targetIndex = -1;
    static int seekBarMax = 1000;
    static int updateIntervalMs = 10;
    /**
     * ScriptRunnerTask holds a script at its current tick while this is set.
     */
    static boolean paused = false;
    static boolean useImageViews = true;
    static boolean simpleTouchMode = false;
    static boolean tileTouchMode = false;
    static boolean keepControls = false;
    static boolean seekBarDisabled = false;
    static boolean youtubeFallback = false;
    static boolean hideVideoPlayer = false;
    static boolean videoPlayerEnabled = true;
    static boolean keepPositionOnEnd = false;
    static boolean keepVideoOnEnd = false;
    static boolean showMillis = true;
    static boolean resumeOnStart = true;
    static boolean youTubeUrlEntered = false;
    static boolean useEmbedUrls = false;
    /**
     * Display-mode flags and zooms of the image layers and the web player; each flag pair picks
     * one zoom, and both off means 1.
     */
    static boolean mirrorMode = false;
    static double mirrorZoom = 1.0;
    static double secondDisplayZoom = 1.0;
    static int secondDisplayOffsetX = 0;
    static int secondDisplayOffsetY = 0;
    static boolean cropEnabled = false;
    static boolean stretchEnabled = false;
    static double cropScale = 1.0;
    static double fitScale = 1.0;
    static boolean scaleByDensity = false;
    static boolean fitToScreen = false;
    static double densityScale = 1.0;
    static double fallbackScale = 1.0;
    static boolean scaleFromSpeed = false;
    static double speedScale = 1.0;
    static double pitchScale = 1.0;
    /**
     * storageRoot is the shared external storage root up to Android 10 and the app-specific
     * external files directory on newer releases; both setupUi and createStorageFolder set it.
     */
    public static String emptyPath = "";
    static String storageRoot = "";
    static int targetSdkVersion = 26;
    static int screenWidthPx = 10;
    static int screenHeightPx = 10;

    //Localization strings
    static String uiSettingsCategory = "USER INTERFACE";
    static String controlsSettingsCategory = "CONTROLS";
    static String dualDisplaySettingsCategory = "DUAL DISPLAY";
    static String multilayerSettingsCategory = "MULTI LAYER";

    /**
     * English defaults for the settings screen texts; loadLocalizedStrings replaces them from
     * localizedResources once a language has been applied.
     */
    static String customButtonSizeLabel = "Use custom button size";
    static String additionalNameLabel = "Show used effects in button name";
    static String scrollZoneLabel = "Use scroll zone";
    static String keyboardDateLabel = "Use datetime keyboard for time intervals";
    static String doubleTapZoomLabel = "Double tap to zoom in";
    static String longPressZoomLabel = "Long press to zoom out";
    static String customButtonSizeTitle = "Custom button size";
    static String widthHeightRatioTitle = "Width/Height ratio";
    static String distanceSizeTitle = "Distance size";
    static String buttonFontSizeTitle = "Button font size";
    static String scrollZoneSizeTitle = "Scroll zone size";
    static String framePeriodTitle = "Frame period, ms";
    static String fullScreenModeTitle = "Full screen mode";
    static String showVolumeTitle = "Show volume control";
    static String showPitchTitle = "Show pitch control";
    static String showSpeedTitle = "Show speed control";
    static String showBalanceTitle = "Show balance control";
    static String pitchSemitonesTitle = "Pitch in semitones";
    static String resetControlsTitle = "Reset controls on new video";
    static String maxPitchTitle = "Maximum pitch";
    static String maxSpeedTitle = "Maximum speed";
    static String embeddedScaleTitle = "Embedded videos scale";
    static String secondDisplaySizeTitle = "Second display size";
    static String enableMultilayerTitle = "Enable multilayer";
    static String rememberPicturePositionTitle = "Remember image position";
    static String rememberPicturePositionFullscreenTitle = "Remember image position in fullscreen";
    static String autoResumeTitle = "Auto resume";
    static String keepInBackgroundTitle = "Keep the app in background";
    static String numberOfButtonsTitle = "Number of buttons";
    static String multilayerVideoTitle = "Enable multilayer for video";
    static String multilayerGifTitle = "Enable multilayer for gif images";

    static String uiSettingsLegend = "Show traffic on map";
    static String controlsSettingsLegend = "Show buildings on map";
    static String dualDisplaySettingsLegend = "Show indoor on map";
    static String multilayerSettingsLegend = "Show zoom controls on map";
    static String useCustomButtonSizeLegend = "Use custom button size";
    static String additionalNameLegend = "Show used effects in button name";
    static String scrollZoneLegend = "Use scroll zone - useful when there are lot of buttons and you have to scroll";
    static String keyboardDateLegend = "Use datetime keyboard for time intervals - makes input time intervals easier.";
    static String doubleTapZoomLegend = "Use double tap to zoom";
    static String longPressZoomLegend = "Use long press to zoom out";
    static String customButtonSizeLegend = "Custom button size";
    static String widthHeightRatioLegend = "Width/Height button ratio";
    static String distanceSizeLegend = "Distance between buttons size - set it higher when you have many buttons and have to scroll without touching buttons.";
    static String buttonFontSizeLegend = "Button font size";
    static String scrollZoneSizeLegend = "Scroll zone size";
    static String framePeriodLegend = "Frame period for frame forward and backward in milliseconds";
    static String fullScreenModeLegend = "";
    static String showVolumeLegend = "Show volume control. Requires app restart.";
    static String showPitchLegend = "Show pitch control. Requires app restart.";
    static String showSpeedLegend = "Show speed control. Requires app restart.";
    static String showBalanceLegend = "Show balance control. Requires app restart.";
    static String pitchSemitonesLegend = "Pitch in semitones";
    static String resetControlsLegend = "Reset controls on new video";
    static String maxPitchLegend = "Maximum pitch value. Not valid for pitch in semitones.";
    static String maxSpeedLegend = "Maximum speed value";
    static String embeddedScaleLegend = "Set scale for fitting size of embedded videos on second screen. Smaller values expand screen.\nRestart of dual display mode is needed.";
    /**
     * Holds a %s placeholder, so it is meant to go through a format call together with the size
     * value.
     */
    static String secondDisplaySizeLegend = "Second display size - %s.\nRestart of dual display mode is needed.";
    static String enableMultilayerLegend = "Enable multilayer images and showing images over videos.";
    static String rememberPicturePositionLegend = "Remember image position when changed";
    static String rememberPositionFullscreenLegend = "Remember image position when changed in fullscreen";
    static String autoResumeLegend = "Auto resume from background";
    static String keepInBackgroundLegend = "Prevent app closing in background.\nRequires restart of the app.";

    /**
     * Message and label defaults that updateControlLabels, not loadLocalizedStrings, replaces with
     * localized texts.
     */
    static String videoFileNotFound = "Video file not found.";
    static String imageFileNotFound = "Image file not found.";
    static String gifFileNotFound = "Gif file not found.";
    static String youtubeSecondScreenNotSupported = "Playing youtube videos on second screen is not supported.";
    static String missingFileMessage = "Missing file!";
    static String enterEditModeMessage = "Enter EDIT MODE and set video for this button.";
    static String playLabel = "PLAY";
    static String stopLabel = "STOP";
    static String pauseLabel = "PAUSE";
    static String selectLabel = "Select";
    static String forButtonLabel = "for button";
    static String cancelLabel = "Cancel";
    static String okLabel = "OK";

    /**
     * Filled in loadLocalizedStrings; entries and values come from the same array resource, so the
     * shown text and the stored value are the same string.
     */
    static String[] secondDisplayEntries = new String[0];
    static String[] secondDisplayValues = new String[0];
    static String[] fullscreenEntries = new String[0];
    static String[] fullscreenValues = new String[0];

    /**
     * Texts for the folder-import section of the settings, replaced in loadLocalizedStrings.
     */
    static String importFolderCategory = "IMPORT FOLDER";
    static String defaultButtonTypeTitle = "Default button type";
    static String defaultButtonTypeLegend = "Default button type when importing folder of files.";
    static String multilayerVideoLegend = "Enable multilayer for video";

    @Override
    public void onPause()
    {
        super.onPause();
        // Cleared before any playback is touched, so code that checks activityResumed already sees
        // the paused state while the buttons are being stopped.
        activityResumed = false;
        // With neither background option on, pauseAllPlayback also hides the player views.
        // Otherwise only the playing buttons are stopped, and their stopping flag makes
        // updatePlayPauseState start them again in onResume.
        if(playSoundsInBackground == false && keepInBackground == false)
        {
            pauseAllPlayback();
        }
        else
        {
            //Stop playing buttons and mark them to be resumed later
            try
            {
                for(VideoButton vb : buttonList)
                {
                    if(vb.isPlaying == true)
                    {
                        if(vb.isImageOrUrl() == false)
                        {
                            if(vb.isPlaying == false) continue;
                            // Plain video buttons take their resume point from their own
                            // VideoView, in ms.
                            vb.pendingSeek = vb.videoView.getCurrentPosition();
                        }
                        else
                        {
                            if(vb.isYoutubeUrl() == true)
                            {
                                if(vb.isPlaying == false) continue;
                                // YouTube buttons take the resume point from the shared YouTube
                                // player instead, since they do not play in a VideoView.
                                vb.pendingSeek = videoBoardView.youTubePlayer.getCurrentTimeMillis();
                            }
                            else
                            {
                                if(vb.isPlaying == false) continue;
                            }
                        }

                        // Stopping first and then setting stopping marks the button for
                        // updatePlayPauseState, which restarts any button with isPlaying or
                        // stopping set and seeks it to pendingSeek.
                        vb.stopPlayback();
                        vb.stopping = true;
                    }
                }
            }
            catch(Exception ex)
            {
            }
        }

        try
        {
            // onResume sets this flag again, so the screen may sleep only while the activity is in
            // the background.
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * Stops every playing button and remembers it for a later restart: stopping and ready are
     * cleared for all buttons first, then set again only on the ones that were playing. StopButton
     * restarts the buttons whose ready is set, and updatePlayPauseState the ones whose stopping is
     * set. It then hides the YouTube fragment and all five video layers.
     */
    void pauseAllPlayback()
    {
        try
        {
            for(VideoButton vb : buttonList)
            {
                vb.stopping = false;
                vb.ready = false;
                // The try sits inside the loop, so a button that throws leaves its flags cleared
                // while the rest of the buttons are still handled.
                try
                {
                    if (vb.isPlaying == true)
                    {
                        if(vb.isImageOrUrl() == false)
                        {
                            if(vb.isPlaying == true) vb.pendingSeek = vb.videoView.getCurrentPosition();
                        }
                        else
                        {
                            if(vb.isYoutubeUrl() == true)
                            {
                                if(vb.isPlaying == true) vb.pendingSeek = videoBoardView.youTubePlayer.getCurrentTimeMillis();
                            }
                            else
                            {
                                if(vb.isPlaying == false) continue;
                            }
                        }

                        vb.stopPlayback();
                        vb.stopping = true;
                        vb.ready = true;
                    }
                }
                catch(Exception e)
                {
                }
            }
            //Hide youtube player
            try
            {
                // Hiding the fragment with a fade keeps the YouTube player out of sight while no
                // YouTube button is playing.
                YouTubePlayerFragment frag = videoBoardView.youTubeFragment;
                getFragmentManager().beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                        .hide(frag)
                        .commit();
            }
            catch(Exception e)
            {
            }

            // All five VideoView layers are set to GONE so no stale frame stays on screen once
            // playback has stopped.
            VideoView videoView = videoBoardView.findViewById(R.id.videoview);
            videoView.setVisibility(View.GONE);
            videoBoardView.videoView2.setVisibility(View.GONE);
            videoBoardView.videoView3.setVisibility(View.GONE);
            videoBoardView.videoView4.setVisibility(View.GONE);
            videoBoardView.videoView5.setVisibility(View.GONE);
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * Unlike pauseAllPlayback, this records no position and does not set ready, so none of the
     * buttons is marked for a later restart; each button goes through stopAndRefresh.
     */
    void stopAllPlayback()
    {
        try
        {
            for(VideoButton vb : buttonList)
            {
                vb.stopping = false;
                try
                {
                    vb.stopAndRefresh();
                }
                catch(Exception e)
                {
                }
            }
            //Hide youtube player
            try
            {
                YouTubePlayerFragment frag = videoBoardView.youTubeFragment;
                getFragmentManager().beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                        .hide(frag)
                        .commit();
            }
            catch(Exception e)
            {
            }

            VideoView videoView = videoBoardView.findViewById(R.id.videoview);
            videoView.setVisibility(View.GONE);
            videoBoardView.videoView2.setVisibility(View.GONE);
            videoBoardView.videoView3.setVisibility(View.GONE);
            videoBoardView.videoView4.setVisibility(View.GONE);
            videoBoardView.videoView5.setVisibility(View.GONE);
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * Each enable checkbox turns its slider and that slider's reset button on or off together; the
     * reset handlers test isEnabled, so an unchecked control also ignores resets.
     */
    public void onCheckboxEnableControlVolume(View v)
    {
        CheckBox checkBox = (CheckBox)v;
        if(checkBox.isChecked() == true)
        {
            findViewById(R.id.seekbarvolume).setEnabled(true);
            findViewById(R.id.resetvolume).setEnabled(true);
        }
        else
        {
            findViewById(R.id.seekbarvolume).setEnabled(false);
            findViewById(R.id.resetvolume).setEnabled(false);
        }
    }

    public void onCheckboxEnableControlPitch(View v)
    {
        CheckBox checkBox = (CheckBox)v;
        if(checkBox.isChecked() == true)
        {
            findViewById(R.id.seekbarpitch).setEnabled(true);
            findViewById(R.id.resetpitch).setEnabled(true);
        }
        else
        {
            findViewById(R.id.seekbarpitch).setEnabled(false);
            findViewById(R.id.resetpitch).setEnabled(false);
        }
    }

    public void onCheckboxEnableControlSpeed(View v)
    {
        CheckBox checkBox = (CheckBox)v;
        if(checkBox.isChecked() == true)
        {
            findViewById(R.id.seekbarspeed).setEnabled(true);
            findViewById(R.id.resetspeed).setEnabled(true);
        }
        else
        {
            findViewById(R.id.seekbarspeed).setEnabled(false);
            this.findViewById(R.id.resetspeed).setEnabled(false);
        }
    }

    public void onCheckboxEnableControlBalance(View v)
    {
        CheckBox checkBox = (CheckBox)v;
        if(checkBox.isChecked() == true)
        {
            findViewById(R.id.seekbarbalance).setEnabled(true);
            findViewById(R.id.resetbalance).setEnabled(true);
        }
        else
        {
            findViewById(R.id.seekbarbalance).setEnabled(false);
            findViewById(R.id.resetbalance).setEnabled(false);
        }
    }

    /**
     * 100 is the full-volume default; nothing happens while the slider is disabled.
     */
    public void ResetVolume(View view)
    {
        SeekBar seekBar = findViewById(R.id.seekbarvolume);
        if(seekBar.isEnabled() == true)
        {
            seekBar.setProgress(100);
        }
    }

    /**
     * The defaults are 50 (1.0x) on the linear scale and 12 (no shift) on the semitone scale.
     * SeekBar notifies its listener only when the value changes, so when resetMode is set the
     * slider passes through a neighbouring value first and the pitch listener sees a change even
     * if the slider already sits at the default.
     */
    public void ResetPitch(View view)
    {
        SeekBar seekBar = findViewById(R.id.seekbarpitch);

        if(seekBar.isEnabled() == true)
        {
            if(resetMode != -1)
            {
                if(semitonesPitch == true)
                {
                    //When resetting to default value for pitch semitones first set to different value and then to 1 in order the video to be prepared again.
                    seekBar.setProgress(11);
                    seekBar.setProgress(12);
                }
                else
                {
                    //When resetting to default value for pitch first set to different value and then to 1 in order the video to be prepared again.
                    seekBar.setProgress(49);
                    seekBar.setProgress(50);
                }
            }
            else
            {
                if(semitonesPitch == true)
                {
                    seekBar.setProgress(12);
                }
                else
                {
                    seekBar.setProgress(50);
                }
            }
        }
    }

    /**
     * Linear mode maps progress 0 to 50 onto 0 to 1.0 and progress 50 to 100 onto 1.0 to maxPitch;
     * with maxPitch 4, progress 75 gives 1 + 3 * 25 / 50 = 2.5, and progress 0 gives 0. Semitone
     * mode treats progress minus 12 as a semitone count.
     */
    static float progressToPitch(int progress)
    {
        if(semitonesPitch == false)
        {
            if(progress <= 50) return (progress / 50f);
            else return (1f + (float)(maxPitch - 1) * (progress - 50) / 50f);
        }
        else
        {
            //Convert semitones to pitch value.
            int difference = (progress - 12);
            // 1.05946 is close to the twelfth root of two, so every step is one equal-tempered
            // semitone: progress 24 gives about 2.0, progress 0 about 0.5, and progress 12 exactly
            // 1.
            double result = Math.pow(1.05946, difference);
            return (float)result;
        }
    }

    /**
     * Inverse of progressToSpeed. Speeds up to 1.0 land on 0 to 50, and faster ones on 50 to 100
     * spread up to maxSpeed; with maxSpeed 4, speed 2.5 gives 50 * (1.5 + 3) / 3 = 75. The cast
     * truncates, so 0.99 gives 49.
     */
    static int speedToProgress(double speed)
    {
        double result = 0;
        if(speed <= 1.0)
        {
            result = (50 * speed);
        }
        else
        {
            result = (50 * ((speed - 1) + (maxSpeed - 1)) / (maxSpeed - 1));
        }
        return (int)result;
    }

    /**
     * Returns the text between the last "/" and the last "."; "/x/VideoBoard/Video 1.mp4" gives
     * "Video 1", and a name without a dot keeps all its text. A dot that only appears before the
     * last slash makes the substring throw, and that case returns "", as does a null path.
     */
    static String fileNameWithoutExtension(String path)
    {
        try
        {
            int start = path.lastIndexOf("/");
            int end = path.lastIndexOf(".");
            if(end == -1) end = path.length();
            return path.substring(start + 1, end);
        }
        catch(Exception ex)
        {
            return "";
        }
    }

    //Converting pitch to progress of seekbar
    static int pitchToProgress(double pitchValue)
    {
        // The semitone branch reads its argument as a semitone offset, not a ratio, so -12 to 12
        // maps to 0 to 24. The linear branch mirrors progressToPitch: with maxPitch 4, pitch 2.5
        // gives 75 and pitch 0.5 gives 25.
        double result = 0;
        if(semitonesPitch == false)
        {
            if(pitchValue <= 1)
            {
                result = (50 * pitchValue);
            }
            else
            {
                result = (50 * ((pitchValue - 1) + (maxPitch - 1)) / (maxPitch - 1));
            }
        }
        else
        {
            result = pitchValue + 12;
        }
        return (int)result;
    }

    /**
     * Maps 0 to 100 onto -90 to 90 with 50 as centre: 75 gives 45. The cast truncates toward zero,
     * so 33 gives -30 from -30.6.
     */
    static int progressToBalance(int progress)
    {
        return (int) (progress * 180.0 / 100.0 - 90.0);
    }

    /**
     * Inverse of progressToBalance: -90 gives 0, 0 gives 50 and 45 gives 75, with the fraction
     * truncated.
     */
    static int balanceToProgress(int value)
    {
        return (int) ((value + 90) * 100.0 / 180.0);
    }

    /**
     * Same mapping as linear pitch but bounded by maxSpeed: progress 25 gives 0.5, 50 gives 1.0,
     * and 100 gives maxSpeed.
     */
    static float progressToSpeed(int progress)
    {
        if(progress <= 50) return (progress / 50f);
        else return (1f + (float)(maxSpeed - 1) * (progress - 50) / 50f);
    }

    /**
     * Copies in 1 KB chunks until read returns -1; the caller closes and flushes both streams.
     */
    private void copyStream(InputStream source, OutputStream target) throws IOException {
        byte[] buffer = new byte[1024];
        int readCount;
        while ((readCount = source.read(buffer)) != -1) {
            target.write(buffer, 0, readCount);
        }
    }

    /**
     * Runs only on the first run, from setupUi or onRequestPermissionsResult. It copies the
     * bundled sample files into storageRoot/VideoBoard and writes preferences for buttons 0 to 8
     * (path, name, type, layer), then points buttons 9 to 11 at a network video, a YouTube link
     * and a Vimeo player link. loadButtons reads the same "button_", "name_", "type_" and "layer_"
     * keys.
     */
    private void copyAssetsToStorage()
    {
        try
        {
            SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
            AssetManager assetManager = this.getAssets();

            try
            {
                // The folder is created again here in case createStorageFolder could not make it;
                // the copies below write into it by a plain string path.
                File dirPath = new File(storageRoot, "VideoBoard");
                if (dirPath.exists() == false)
                {
                    dirPath.mkdirs();
                }
            }
            catch(Exception ex1)
            {
            }

            //Copy sample files to the VideoBoard folder
            String files[] = null;
            // The index of each name in this array becomes the button index under which its
            // preferences are stored.
            files = new String[]{ "Video 1.mp4", "Video 2.mp4", "Video 3.mp4", "Video 4.mp4", "Video 5.mp4", "image.png", "gif.gif", "image layer 2.png", "image layer 3.png" };

            for(int i = 0; i < files.length; i++)
            {
                if(files[i].contains(".mp4") == false && files[i].contains("image.png") == false && files[i].contains("image layer 2.png") == false && files[i].contains("image layer 3.png") == false && files[i].contains("gif.gif") == false) continue;

                // Each file has its own try, so a copy that fails skips that index's preferences,
                // and loadButtons later gives that button an empty path and TYPE1.
                try
                {
                    InputStream inputStream = assetManager.open(files[i]);
                    OutputStream outputStream = new FileOutputStream(storageRoot + "/VideoBoard/" + files[i]);
                    copyStream(inputStream, outputStream);
                    inputStream.close();
                    outputStream.flush();
                    outputStream.close();

                    //Set default parameters in Prefs so they can be loaded when needed
                    SharedPreferences.Editor sPrefEditor = sPref.edit();

                    //Key with index, value with path
                    sPrefEditor.putString("button_" + String.valueOf(i), storageRoot + "/VideoBoard/" + files[i]);
                    try
                    {
                        // The stored name is the file name without its extension, so "image layer
                        // 2.png" is shown as "image layer 2".
                        sPrefEditor.putString("name_" + String.valueOf(i), MainActivity.fileNameWithoutExtension(storageRoot + "/VideoBoard/" + files[i]));
                    }
                    catch(Exception ex)
                    {
                    }
                    //Button type for each sample file
                    int btnType = 1;
                    if(i == 0)
                    {
                        btnType = 1;
                    }
                    else if (i == 1)
                    {
                        btnType = 2;
                    }
                    else if (i == 2)
                    {
                        btnType = 3;
                    }
                    else if (i == 3)
                    {
                        btnType = 4;
                    }
                    else if (i == 4)
                    {
                        btnType = 5;
                    }
                    else if (i == 5 || i == 6)
                    {
                        btnType = 2;
                    }
                    else if (i == 7)
                    {
                        btnType = 2;
                    }
                    else if (i == 8)
                    {
                        btnType = 2;
                    }
                    else
                    {
                        btnType = 1;
                    }

                    //Set parameters for new button playing from assets
                    sPrefEditor.putString("type_" + String.valueOf(i), "TYPE" + String.valueOf(btnType));
                    // The two layer images go on layers 2 and 3, and everything else on layer 1.
                    // stopConflictingButtons compares layers when multilayer options are on.
                    int layer = 1;
                    if(i == 7)
                    {
                        layer = 2;
                    }
                    else if(i == 8)
                    {
                        layer = 3;
                    }
                    sPrefEditor.putInt("layer_" + String.valueOf(i), layer);
                    // Committed once per file, so the buttons copied before a failure keep their
                    // preferences.
                    sPrefEditor.commit();
                }
                catch(Exception ex)
                {
                }
            }

            //Setup button for online video
            SharedPreferences.Editor sPrefEditor = sPref.edit();
            // The URL buttons are written even when the copies above failed, because they need no
            // local file.
            sPrefEditor.putString("button_" + String.valueOf(9), "http://www.videoboard.example/onlinevideo.mp4");
            sPrefEditor.putString("name_" + String.valueOf(9), "ONLINE VIDEO");
            sPrefEditor.putString("type_" + String.valueOf(9), "TYPE" + String.valueOf(4));
            sPrefEditor.commit();

            //Setup button for youtube video
            sPrefEditor.putString("button_" + String.valueOf(10), "https://youtu.be/nQPJURKpCkM");
            sPrefEditor.putString("name_" + String.valueOf(10), "YOUTUBE VIDEO");
            sPrefEditor.putString("type_" + String.valueOf(10), "TYPE" + String.valueOf(2));
            sPrefEditor.commit();

            //Setup button for vimeo video
            sPrefEditor.putString("button_" + String.valueOf(11), "https://player.vimeo.com/video/392646517");
            sPrefEditor.putString("name_" + String.valueOf(11), "VIMEO VIDEO");
            sPrefEditor.putString("type_" + String.valueOf(11), "TYPE" + String.valueOf(1));
            sPrefEditor.commit();
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Picks the storage root for the running Android release and makes sure the VideoBoard folder
     * exists; when the root lookup throws, storageRoot keeps its previous value.
     */
    private void createStorageFolder()
    {
        try
        {
            //Obtain storage root for app
            storageRoot = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q ? Environment.getExternalStorageDirectory() : getExternalFilesDir("")).toString();
        }
        catch(Exception e)
        {
        }

        //Create videos folder
        try
        {
            File dirPath = new File(storageRoot, "VideoBoard");
            if (dirPath.exists() == false)
            {
                dirPath.mkdirs();
            }
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * One try covers every lookup, so a missing resource stops the loading at that line and leaves
     * the fields after it at their earlier values.
     */
    void loadLocalizedStrings()
    {
        //Load strings so they are changed after language loaded
        try
        {
            uiSettingsCategory = localizedResources.getString(R.string.setting_settingscategory_userinterface);
            controlsSettingsCategory = localizedResources.getString(R.string.setting_settingscategory_controls);
            dualDisplaySettingsCategory = localizedResources.getString(R.string.setting_settingscategory_dualdisplay);
            multilayerSettingsCategory = localizedResources.getString(R.string.setting_settingscategory_multilayer);

            customButtonSizeLabel = localizedResources.getString(R.string.setting_usecustombuttonsize);
            additionalNameLabel = localizedResources.getString(R.string.setting_useadditionalname);
            scrollZoneLabel = localizedResources.getString(R.string.setting_usescroll);
            keyboardDateLabel = localizedResources.getString(R.string.setting_keyboarddate);
            doubleTapZoomLabel = localizedResources.getString(R.string.setting_useextramotions);
            longPressZoomLabel = localizedResources.getString(R.string.setting_useextramotionslong);
            customButtonSizeTitle = localizedResources.getString(R.string.setting_buttonsize);
            widthHeightRatioTitle  = localizedResources.getString(R.string.setting_width2heightratio);
            distanceSizeTitle = localizedResources.getString(R.string.setting_distancesize);
            buttonFontSizeTitle = localizedResources.getString(R.string.setting_buttonfontsize);
            scrollZoneSizeTitle = localizedResources.getString(R.string.setting_scrollzonesize);
            framePeriodTitle = localizedResources.getString(R.string.setting_framevalue);
            fullScreenModeTitle = localizedResources.getString(R.string.setting_fullscreenmode);
            showVolumeTitle = localizedResources.getString(R.string.setting_showvolumecontrol);
            showPitchTitle = localizedResources.getString(R.string.setting_showpitchcontrol);
            showSpeedTitle = localizedResources.getString(R.string.setting_showspeedcontrol);
            showBalanceTitle = localizedResources.getString(R.string.setting_showbalancecontrol);
            pitchSemitonesTitle = localizedResources.getString(R.string.setting_semitonespitch);
            resetControlsTitle = localizedResources.getString(R.string.setting_resetcontrolsonbuttonchange);
            maxPitchTitle = localizedResources.getString(R.string.setting_maxpitch);
            maxSpeedTitle = localizedResources.getString(R.string.setting_maxspeed);
            embeddedScaleTitle = localizedResources.getString(R.string.setting_seconddisplaycustomscale);
            secondDisplaySizeTitle = localizedResources.getString(R.string.setting_seconddisplaysize);
            enableMultilayerTitle = localizedResources.getString(R.string.setting_continueplayingonimage);
            rememberPicturePositionTitle = localizedResources.getString(R.string.setting_rememberpictureposition);
            rememberPicturePositionFullscreenTitle = localizedResources.getString(R.string.setting_rememberpicturepositionfullscreen);
            autoResumeTitle = localizedResources.getString(R.string.setting_playsoundsinbackground);
            keepInBackgroundTitle = localizedResources.getString(R.string.setting_keepinbackground);
            numberOfButtonsTitle = localizedResources.getString(R.string.setting_numberofbuttons);

            uiSettingsLegend = localizedResources.getString(R.string.settinglegend_settingscategory_userinterface);
            controlsSettingsLegend = localizedResources.getString(R.string.settinglegend_settingscategory_controls);
            dualDisplaySettingsLegend = localizedResources.getString(R.string.settinglegend_settingscategory_dualdisplay);
            multilayerSettingsLegend = localizedResources.getString(R.string.settinglegend_settingscategory_multilayer);
            useCustomButtonSizeLegend = localizedResources.getString(R.string.settinglegend_usecustombuttonsize);
            additionalNameLegend = localizedResources.getString(R.string.settinglegend_useadditionalname);
            scrollZoneLegend = localizedResources.getString(R.string.settinglegend_usescroll);
            keyboardDateLegend = localizedResources.getString(R.string.settinglegend_keyboarddate);
            doubleTapZoomLegend = localizedResources.getString(R.string.settinglegend_useextramotions);
            longPressZoomLegend = localizedResources.getString(R.string.settinglegend_useextramotionslong);
            customButtonSizeLegend = localizedResources.getString(R.string.settinglegend_buttonsize);
            widthHeightRatioLegend = localizedResources.getString(R.string.settinglegend_width2heightratio);
            distanceSizeLegend = localizedResources.getString(R.string.settinglegend_distancesize);
            buttonFontSizeLegend = localizedResources.getString(R.string.settinglegend_buttonfontsize);
            scrollZoneSizeLegend = localizedResources.getString(R.string.settinglegend_scrollzonesize);
            framePeriodLegend = localizedResources.getString(R.string.settinglegend_framevalue);
            fullScreenModeLegend = localizedResources.getString(R.string.settinglegend_fullscreenmode);
            showVolumeLegend = localizedResources.getString(R.string.settinglegend_showvolumecontrol);
            showPitchLegend = localizedResources.getString(R.string.settinglegend_showpitchcontrol);
            showSpeedLegend = localizedResources.getString(R.string.settinglegend_showspeedcontrol);
            showBalanceLegend = localizedResources.getString(R.string.settinglegend_showbalancecontrol);
            pitchSemitonesLegend = localizedResources.getString(R.string.settinglegend_semitonespitch);
            resetControlsLegend = localizedResources.getString(R.string.settinglegend_resetcontrolsonbuttonchange);
            maxPitchLegend = localizedResources.getString(R.string.settinglegend_maxpitch);
            maxSpeedLegend = localizedResources.getString(R.string.settinglegend_maxspeed);
            embeddedScaleLegend = localizedResources.getString(R.string.settinglegend_seconddisplaycustomscale);
            secondDisplaySizeLegend = localizedResources.getString(R.string.settinglegend_seconddisplaysize);
            enableMultilayerLegend = localizedResources.getString(R.string.settinglegend_continueplayingonimage);
            rememberPicturePositionLegend = localizedResources.getString(R.string.settinglegend_rememberpictureposition);
            rememberPositionFullscreenLegend = localizedResources.getString(R.string.settinglegend_rememberpicturepositionfullscreen);
            autoResumeLegend = localizedResources.getString(R.string.settinglegend_playsoundsinbackground);
            keepInBackgroundLegend = localizedResources.getString(R.string.settinglegend_keepinbackground);

            secondDisplayEntries = localizedResources.getStringArray(R.array.seconddisplayarray);
            secondDisplayValues = localizedResources.getStringArray(R.array.seconddisplayarray);
            fullscreenEntries = localizedResources.getStringArray(R.array.fullscreen_arrayvalues);
            fullscreenValues = localizedResources.getStringArray(R.array.fullscreen_arrayvalues);

            importFolderCategory = localizedResources.getString(R.string.importfolder_settingscategory);
            defaultButtonTypeTitle = localizedResources.getString(R.string.importfolder_defaultbuttontype);
            defaultButtonTypeLegend = localizedResources.getString(R.string.importfolder_defaultbuttontypelegend);

            multilayerVideoTitle = localizedResources.getString(R.string.setting_multilayervideo);
            multilayerVideoLegend = localizedResources.getString(R.string.settinglegend_multilayervideo);
            multilayerGifTitle = localizedResources.getString(R.string.setting_multilayergif);
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * Relabels the visible controls in the current language and shows each slider's current value;
     * the pitch label shows the progress minus 12 in semitone mode and the converted ratio
     * otherwise.
     */
    void updateControlLabels()
    {
        try
        {
            ((Button) findViewById(R.id.stopall)).setText(localizedResources.getString(R.string.stopallplay));
            ((Button) findViewById(R.id.clear)).setText(localizedResources.getString(R.string.clear));
            ((TextView) findViewById(R.id.seconddisplaytv)).setText(localizedResources.getString(R.string.seconddisplaytv));
            SeekBar seekBar = findViewById(R.id.seekbarvolume);
            ((TextView) findViewById(R.id.tvvolume)).setText(localizedResources.getString(R.string.seekbarvolume) + ": " + seekBar.getProgress() + "%");
            TextView tv = findViewById(R.id.tvpitch);
            SeekBar seekBarPitch = findViewById(R.id.seekbarpitch);
            if(semitonesPitch == false) tv.setText(localizedResources.getString(R.string.seekbarpitch) + ": " + String.valueOf(progressToPitch(seekBarPitch.getProgress())));
            else tv.setText(localizedResources.getString(R.string.seekbarpitchsemitones) + ": " + String.valueOf(seekBarPitch.getProgress() - 12));
            ((TextView) findViewById(R.id.tvspeed)).setText(localizedResources.getString(R.string.seekbarspeed) + ": " + String.valueOf(progressToSpeed(((SeekBar)findViewById(R.id.seekbarspeed)).getProgress())));
            ((TextView) findViewById(R.id.tvbalance)).setText(localizedResources.getString(R.string.seekbarbalance) + ": " + String.valueOf(progressToBalance(((SeekBar)findViewById(R.id.seekbarbalance)).getProgress())));

            // These texts are read by playback code elsewhere, so they are refreshed together with
            // the control labels.
            videoFileNotFound = localizedResources.getString(R.string.videofilenotfound);
            imageFileNotFound = localizedResources.getString(R.string.imagefilenotfound);
            gifFileNotFound = localizedResources.getString(R.string.giffilenotfound);
            youtubeSecondScreenNotSupported = localizedResources.getString(R.string.playingyoutubesecondscreen);
            missingFileMessage = localizedResources.getString(R.string.missingfile);
            enterEditModeMessage = localizedResources.getString(R.string.entereditmode);
            playLabel = localizedResources.getString(R.string.buttonplay);
            stopLabel = localizedResources.getString(R.string.buttonstop);
            pauseLabel = localizedResources.getString(R.string.buttonpause);
            selectLabel = localizedResources.getString(R.string.filebrowserselect);
            forButtonLabel = localizedResources.getString(R.string.filebrowserforbutton);
            cancelLabel = localizedResources.getString(R.string.filebrowsercancel);
            okLabel = localizedResources.getString(R.string.filebrowserok);

        }
        catch(Exception ex)
        {
        }
    }

    /**
     * Does nothing for an empty code. "zh-rTW" is written as a resource qualifier, not as a
     * language tag, so it maps to Locale.TRADITIONAL_CHINESE; any other code goes straight into a
     * Locale.
     */
    void setAppLocale(String localeCode)
    {
        try
        {
            if(localeCode.equals("") == false)
            {
                if(localeCode.equals("zh-rTW") == true)
                {
                    this.currentLocale = Locale.TRADITIONAL_CHINESE;
                }
                else
                {
                    this.currentLocale = new Locale(localeCode);

                }
                Locale.setDefault(this.currentLocale);
                Configuration config = this.getResources().getConfiguration();

                // From API 17 a configuration context gives a separate Resources object for the
                // chosen locale, and localizedResources points at it; older releases update the
                // configuration of localizedResources itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                {
                    config.setLocale(currentLocale);
                    Context configContext = this.getBaseContext().createConfigurationContext(config);
                    localizedResources = configContext.getResources();
                }
                else
                {
                    //old versions
                    config.locale = this.currentLocale;
                    localizedResources.updateConfiguration(config, localizedResources.getDisplayMetrics());
                }

                try
                {
                    // The control labels are refreshed before the settings texts; both read from
                    // the localizedResources chosen above.
                    updateControlLabels();
                }
                catch(Exception ex)
                {
                }

                loadLocalizedStrings();
            }
        }
        catch(Exception ex)
        {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // setupUi runs before the locale is applied, so its first labels come from the device
        // language; setAppLocale then replaces them through updateControlLabels.
        super.onCreate(savedInstanceState);
        appContext = this;
        localizedResources = appContext.getResources();
        setupUi();

        try
        {
            //Initialize app locale
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            try
            {
                String lang = java.util.Locale.getDefault().getLanguage();
                String prefsLang = prefs.getString("language", "");
                try
                {
                    // The toast appears only while no language is stored yet and the first two
                    // letters of the device language occur in the comma list; the check is a
                    // substring match, so "zh" also matches the "zh-rTW" entry.
                    if(lang.length() >= 2 && prefsLang.equals("") == true && "en,bg,af,de,es,fr,in,it,jv,ms,pl,pt,su,vi,tr,mn,ru,uk,ar,ur,ps,sd,fa,mr,hi,bn,pa,gu,ta,te,kn,th,ko,zh,zh-rTW,ja".contains(lang.substring(0, 2)) == true)
                    {
                        Toast.makeText(this, localizedResources.getString(R.string.youcanchangelanguage), Toast.LENGTH_LONG).show();
                    }
                }
                catch(Exception ex)
                {
                }

                // The device language is stored once, so later launches read it back from
                // "language", and the default passed at the read below is used only when that
                // write failed.
                if(prefsLang.equals("") == true)
                {
                    //When no language is set in prefs, then put actual language
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("language", lang);
                    editor.commit();
                }
            }
            catch(Exception ex)
            {
            }

            languageCode = prefs.getString("language", java.util.Locale.getDefault().getLanguage());
            setAppLocale(languageCode);
        }
        catch(Exception ex)
        {
        }

        //Initialize media router fields
        mediaRouterHolder = new RouteManager(this);

        try
        {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Letterbox padding for a 16:9 picture: on a 1080 by 2400 screen, vertical padding is
            // (1080 - 2400 / 1.7778) / 2 = -135, clamped to 0, and horizontal padding is (2400 -
            // 1080 * 1.7778) / 2 = 240.
            longSide = Math.max(getScreenSize().x, getScreenSize().y);
            shortSide = Math.min(getScreenSize().x, getScreenSize().y);
            screenAspectRatio = (double) longSide / (double) shortSide;
            verticalPadding = (int) ((shortSide - longSide / 1.7777777777777777) / 2.0);
            horizontalPadding = (int) ((longSide - shortSide * 1.7777777777777777) / 2.0);
            if (verticalPadding < 0) verticalPadding = 0;
            if (horizontalPadding < 0) horizontalPadding = 0;
        }
        catch(Exception ex)
        {
        }

        //Start service so playing continues on background
        try
        {
            // keepInBackground was loaded from preferences in setupUi, so the service follows the
            // setting as it stood at launch.
            if(keepInBackground == true)
            {
                startService(new Intent(MainActivity.this, MyService.class));
            }
        }
        catch(Exception e)
        {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only code 3, set by checkPermission for WRITE_EXTERNAL_STORAGE, is handled; results for
        // any other code are ignored.
        switch (requestCode)
        {
            case 3: {
                try
                {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        //Create storage folder and copy files if needed
                        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);

                        // "firstrun1" is set to false before the samples are copied, so a copy
                        // that fails is not tried again on later grants or launches.
                        boolean firstRun = sPref.getBoolean("firstrun1", true);
                        if (firstRun == true)
                        {
                            createStorageFolder();

                            //Mark first run
                            SharedPreferences.Editor sPrefEditor = sPref.edit();
                            sPrefEditor.putBoolean("firstrun1", false);
                            sPrefEditor.commit();

                            //Copy sample files to the VideoBoard folder
                            copyAssetsToStorage();
                        }

                        //Set default buttons info
                        loadButtons();
                    }
                    else
                    {
                        Toast.makeText(this, localizedResources.getString(R.string.youhavetoallowaccess), Toast.LENGTH_LONG).show();
                    }
                }
                catch(Exception ex)
                {
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // Retrieve the media route menu item
        try
        {
            // Connects the cast button in the action bar to the route selector held by
            // RouteManager, so the system route picker lists matching displays.
            MenuItem mediaRouteMenuItem = menu.findItem(R.id.menu_media_route);
            MediaRouteActionProvider mediaRouteActionProvider = (MediaRouteActionProvider) MenuItemCompat.getActionProvider(mediaRouteMenuItem);
            mediaRouteActionProvider.setRouteSelector(mediaRouterHolder.selector);
        }
        catch(Exception ex)
        {
        }
        return true;
    }

    /**
     * Sizes the player for a 16:9 picture across the full width: at 1080 px wide it is 607 px
     * high. On a density of 2.0 the web player's embed size becomes 540 by 303 dp.
     */
    void resizeVideoLayout()
    {
        try
        {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int heightAllocated = displayMetrics.heightPixels;
            int widthAllocated = displayMetrics.widthPixels;
            float density = displayMetrics.density;
            int playerHeight = (int) (widthAllocated * 1080.0 / 1920.0);
            //Resize player layout
            LinearLayout playerLayout = videoBoardView.findViewById(R.id.universalplayer);
            ViewGroup.LayoutParams layoutParams = playerLayout.getLayoutParams();
            layoutParams.width = widthAllocated;
            layoutParams.height = playerHeight;
            playerLayout.setLayoutParams(layoutParams);
            playerLayout.invalidate();
            //Resize WebView layout
            videoBoardView.videoPlayer.embedHeight = (int) (playerHeight / density);
            videoBoardView.videoPlayer.embedWidth = (int) (widthAllocated / density);
            WebView webView = videoBoardView.videoPlayer.webView;
            // The WebView is given the player layout's own LayoutParams object, so both views
            // share one width and height pair.
            webView.setLayoutParams(layoutParams);
            webView.invalidate();
            //Resize mainVideoView layout
            VideoView mainVideoView = videoBoardView.mainVideoView;
            ViewGroup.LayoutParams layoutParams2 = mainVideoView.getLayoutParams();
            layoutParams2.width = widthAllocated;
            layoutParams2.height = playerHeight;
            mainVideoView.setLayoutParams(layoutParams2);
            mainVideoView.invalidate();
            videoBoardView.resizeLayout(widthAllocated, playerHeight);
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * The pause button's text is the play state: "||" means playing and ">" paused. Resuming seeks
     * mainVideoView to savedPlaybackPosition, or when that is 0 or less starts the current button
     * again through playMedia.
     */
    public void PauseButton(View v)
    {
        Button stopAllBtn = findViewById(R.id.stopall);
        Button pauseBtn = videoBoardView.findViewById(R.id.pausebutton);
        VideoView mainVideoView = videoBoardView.mainVideoView;
        boolean anyVideoIsPlaying = pauseBtn.getText().toString().equals("||");
        try
        {
            if(anyVideoIsPlaying == false)
            {
                if(savedPlaybackPosition <= 0)
                {
                    //Play current button
                    buttonList.get(currentButtonIndex).playMedia();
                }
                else
                {
                    mainVideoView.seekTo(savedPlaybackPosition);
                    mainVideoView.start();
                    // Both pause buttons, the one in the player and the one on the main screen,
                    // get the same text, so either of them reads the same state on its next press.
                    stopAllBtn.setText(localizedResources.getString(R.string.stopallstop));
                    pauseBtn.setText("||");
                    Button pauseBtnMain = findViewById(R.id.pausebuttonmain);
                    pauseBtnMain.setText("||");
                }
            }
            else
            {
                savedPlaybackPosition = mainVideoView.getCurrentPosition();
                mainVideoView.pause();
                stopAllBtn.setText(localizedResources.getString(R.string.stopallplay));
                pauseBtn.setText(">");
                Button pauseBtnMain = findViewById(R.id.pausebuttonmain);
                pauseBtnMain.setText(">");
            }
        }
        catch(Exception ex)
        {
        }

        LinearLayout controlLayout = findViewById(R.id.videocontrols);
        controlLayout.setVisibility(View.VISIBLE);

        // Replacing the handler drops any earlier hide request, so the controls disappear 3 s
        // after the latest press and not after an earlier one.
        videoBoardView.handler.removeCallbacksAndMessages(null);
        videoBoardView.handler = new Handler();
        videoBoardView.handler.postDelayed(new HideVideoControlsRunnable(this), 3000);
    }

    /**
     * Same toggle as PauseButton but taken from the main-screen pause button used in dual display
     * mode; it does not show or schedule hiding of the player's control row.
     */
    public void PauseButtonPresentation(View v)
    {
        Button stopAllBtn = findViewById(R.id.stopall);
        Button pauseBtn = findViewById(R.id.pausebuttonmain);
        VideoView mainVideoView = videoBoardView.mainVideoView;
        boolean anyVideoIsPlaying = pauseBtn.getText().toString().equals("||");
        try
        {
            if(anyVideoIsPlaying == false)
            {
                if(savedPlaybackPosition <= 0)
                {
                    //Play current button
                    buttonList.get(currentButtonIndex).playMedia();
                }
                else
                {
                    mainVideoView.seekTo(savedPlaybackPosition);
                    mainVideoView.start();
                    stopAllBtn.setText(localizedResources.getString(R.string.stopallstop));
                    pauseBtn.setText("||");
                    Button playerPauseBtn = videoBoardView.findViewById(R.id.pausebutton);
                    playerPauseBtn.setText("||");
                }
            }
            else
            {
                savedPlaybackPosition = mainVideoView.getCurrentPosition();
                mainVideoView.pause();
                stopAllBtn.setText(localizedResources.getString(R.string.stopallplay));
                pauseBtn.setText(">");
                Button playerPauseBtn = videoBoardView.findViewById(R.id.pausebutton);
                playerPauseBtn.setText(">");
            }
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * Fullscreen can start only outside second-screen and edit mode; a press in any other state,
     * including while fullscreen is on, goes back to portrait. The orientation change then reaches
     * onConfigurationChanged, which does the resizing.
     */
    public void FullScreen(View v)
    {
        if(fullScreenActive == false && secondScreenMode == false && editMode == false)
        {
            fullScreenActive = true;
            if(fullScreenMode.contains("REVERSE") == false) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
        else
        {
            fullScreenActive = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void ClearButton(View v)
    {
        //Mark text file buttons to be restarted
        try
        {
            // Text file buttons are flagged first so they replay from the start the next time they
            // play.
            for(VideoButton vb : buttonList)
            {
                if(vb.isTextFile() == true)
                {
                    vb.pendingReplay = true;
                }
            }
        }
        catch(Exception ex)
        {
        }

        try
        {
            for (VideoButton vb : buttonList)
            {
                // Every button is stopped and refreshed, and TYPE5 buttons also lose their
                // achieved position and are restyled as idle, which is what sets this handler
                // apart from StopButton.
                vb.stopAndRefresh();
                if (vb.buttonType.equals("TYPE5") == true)
                {
                    if(vb.achievedPosition > 0)
                    {
                        vb.achievedPosition = 0;
                        vb.achieved = 0;
                        vb.applyIdleStyle();
                    }
                }
            }
            //Hide youtube player
            try
            {
                YouTubePlayerFragment frag = videoBoardView.youTubeFragment;
                getFragmentManager().beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                        .hide(frag)
                        .commit();
            }
            catch(Exception ex)
            {
            }

            VideoView videoView = videoBoardView.findViewById(R.id.videoview);
            videoView.setVisibility(View.GONE);
            videoBoardView.videoView2.setVisibility(View.GONE);
            videoBoardView.videoView3.setVisibility(View.GONE);
            videoBoardView.videoView4.setVisibility(View.GONE);
            videoBoardView.videoView5.setVisibility(View.GONE);
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * The state is read by comparing the stop-all label with the localized "stopallstop" text.
     * Playing that state as off, it starts every button marked ready, and button 0 if none is;
     * otherwise it pauses all and keeps the ready marks for the next press.
     */
    public void StopButton(View v)
    {
        Button stopAllBtn = findViewById(R.id.stopall);
        Button pauseBtn = videoBoardView.findViewById(R.id.pausebutton);
        boolean anyVideoIsPlaying = stopAllBtn.getText().toString().equals(localizedResources.getString(R.string.stopallstop));

        if(anyVideoIsPlaying == false)
        {
            try
            {
                boolean isstarted = false;
                for(VideoButton vb: buttonList)
                {
                    // pauseAllPlayback sets ready only on buttons that were playing, so a stop
                    // followed by a play restarts exactly that set.
                    if(vb.ready == true)
                    {
                        if (vb.isImageOrUrl() == false)
                        {
                            if(vb.buttonType.equals("TYPE4") == false)
                            {
                                vb.playMedia();
                                isstarted = true;
                                continue;
                            }
                            else
                            {
                                // TYPE4 buttons start through startMedia with firstRun set, while
                                // all other types go through playMedia; the same split appears in
                                // updatePlayPauseState and onConfigurationChanged.
                                vb.firstRun = true;
                                vb.startMedia();
                                isstarted = true;
                                continue;
                            }
                        }
                        else
                        {
                            if (vb.isYoutubeUrl() == false)
                            {
                                if(vb.buttonType.equals("TYPE4") == false)
                                {
                                    vb.playMedia();
                                    isstarted = true;
                                    continue;
                                }
                                else
                                {
                                    vb.firstRun = true;
                                    vb.startMedia();
                                    isstarted = true;
                                    continue;
                                }
                            }
                            else
                            {
                                if(vb.buttonType.equals("TYPE4") == false)
                                {
                                    vb.playMedia();
                                    isstarted = true;
                                    continue;
                                }
                                else
                                {
                                    vb.firstRun = true;
                                    vb.startMedia();
                                    isstarted = true;
                                    continue;
                                }
                            }
                        }
                    }
                }

                //Check if none of buttons is playing
                if(isstarted == false)
                {
                    //Play the first button
                    if(buttonList.get(0).buttonType.equals("TYPE4") == false)
                    {
                        buttonList.get(0).playMedia();
                    }
                    else
                    {
                        buttonList.get(0).firstRun = true;
                        buttonList.get(0).startMedia();
                    }
                }

                //Set buttons text
                boolean videoIsPlaying = false;
                // The labels follow the isPlaying flags after the starts, so a button that failed
                // to start leaves the labels showing play.
                for(VideoButton vb: buttonList)
                {
                    if(vb.isPlaying == true)
                    {
                        videoIsPlaying = true;
                        break;
                    }
                }

                if(videoIsPlaying == true)
                {
                    stopAllBtn.setText(stopLabel);
                    pauseBtn.setText("||");
                    Button pauseBtnMain = findViewById(R.id.pausebuttonmain);
                    pauseBtnMain.setText("||");
                }
                else
                {
                    stopAllBtn.setText(playLabel);
                    pauseBtn.setText(">");
                    Button pauseBtnMain = findViewById(R.id.pausebuttonmain);
                    pauseBtnMain.setText(">");
                }
            }
            catch(Exception ex)
            {
            }
        }
        else
        {
            //Mark text file buttons to be restarted when playing is started again
            try
            {
                for(VideoButton vb : buttonList)
                {
                    if(vb.isTextFile() == true)
                    {
                        vb.pendingReplay = true;
                    }
                }
            }
            catch(Exception ex)
            {
            }

            try
            {
                //First stop everything
                pauseAllPlayback();

                //Make every button playable
                for(VideoButton vb: buttonList)
                {
                    vb.stopping = false;
                }

                stopAllBtn.setText(localizedResources.getString(R.string.stopallplay));
                pauseBtn.setText(">");
                Button pauseBtnMain = findViewById(R.id.pausebuttonmain);
                pauseBtnMain.setText(">");
            }
            catch(Exception ex)
            {
            }
        }
    }

    /**
     * Moves the main video 10 s forward, clamped to the current button's end position: at 55000 ms
     * with an end of 60000 it seeks to 60000. savedPlaybackPosition is updated so a later resume
     * starts from the new point.
     */
    public void FF10s(View view)
    {
        try
        {
            VideoView mainVideoView = videoBoardView.mainVideoView;
            int targetPosition = mainVideoView.getCurrentPosition() + 10000;
            //Do not seek past the end position
            if(targetPosition > buttonList.get(MainActivity.currentButtonIndex).getEndPosition()) targetPosition = buttonList.get(MainActivity.currentButtonIndex).getEndPosition();
            mainVideoView.seekTo(targetPosition);
            savedPlaybackPosition = mainVideoView.getCurrentPosition();

            LinearLayout controlLayout = findViewById(R.id.videocontrols);
            controlLayout.setVisibility(View.VISIBLE);

            videoBoardView.handler.removeCallbacksAndMessages(null);
            videoBoardView.handler = new Handler();
            // This handler and FF1min schedule HideControlsAndSeekBarRunnable; the other seek
            // handlers schedule HideVideoControlsRunnable.
            videoBoardView.handler.postDelayed(new HideControlsAndSeekBarRunnable(this), 3000);
        }
        catch(Exception ex)
        {
        }
    }

    //Video seek controls
    public void FF10min(View view)
    {
        // Same clamped forward step as FF10s, with 600000 ms (10 min).
        try
        {
            VideoView mainVideoView = videoBoardView.mainVideoView;
            int targetPosition = mainVideoView.getCurrentPosition() + 600000;
            //Do not seek past the end position
            if(targetPosition > buttonList.get(MainActivity.currentButtonIndex).getEndPosition()) targetPosition = buttonList.get(MainActivity.currentButtonIndex).getEndPosition();
            mainVideoView.seekTo(targetPosition);

            savedPlaybackPosition = mainVideoView.getCurrentPosition();

            LinearLayout controlLayout = findViewById(R.id.videocontrols);
            controlLayout.setVisibility(View.VISIBLE);

            videoBoardView.handler.removeCallbacksAndMessages(null);
            videoBoardView.handler = new Handler();
            videoBoardView.handler.postDelayed(new HideVideoControlsRunnable(this), 3000);
        }
        catch(Exception ex)
        {
        }
    }

    public void FF1min(View view)
    {
        // Same clamped forward step as FF10s, with 60000 ms (1 min).
        try
        {
            VideoView mainVideoView = videoBoardView.mainVideoView;
            int targetPosition = mainVideoView.getCurrentPosition() + 60000;
            //Do not seek past the end position
            if(targetPosition > buttonList.get(MainActivity.currentButtonIndex).getEndPosition()) targetPosition = buttonList.get(MainActivity.currentButtonIndex).getEndPosition();
            mainVideoView.seekTo(targetPosition);

            savedPlaybackPosition = mainVideoView.getCurrentPosition();

            LinearLayout controlLayout = findViewById(R.id.videocontrols);
            controlLayout.setVisibility(View.VISIBLE);

            videoBoardView.handler.removeCallbacksAndMessages(null);
            videoBoardView.handler = new Handler();
            videoBoardView.handler.postDelayed(new HideControlsAndSeekBarRunnable(this), 3000);
        }
        catch(Exception ex)
        {
        }
    }

    public void FFFrame(View view)
    {
        // Steps forward by framePeriodMs, clamped to the end position; with the default of 1000
        // this moves 1 s.
        try
        {
            VideoView mainVideoView = videoBoardView.mainVideoView;
            int targetPosition = mainVideoView.getCurrentPosition() + framePeriodMs;
            //Do not seek past the end position
            if(targetPosition > buttonList.get(MainActivity.currentButtonIndex).getEndPosition()) targetPosition = buttonList.get(MainActivity.currentButtonIndex).getEndPosition();
            mainVideoView.seekTo(targetPosition);

            savedPlaybackPosition = mainVideoView.getCurrentPosition();

            LinearLayout controlLayout = findViewById(R.id.videocontrols);
            controlLayout.setVisibility(View.VISIBLE);

            videoBoardView.handler.removeCallbacksAndMessages(null);
            videoBoardView.handler = new Handler();
            videoBoardView.handler.postDelayed(new HideVideoControlsRunnable(this), 3000);
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * A step that would pass the button's start position does one of two things. While the video
     * plays it stops at the start position. While stopped it restarts the button and seeks 10 min
     * before the end, taking mediaLength as seconds: 900 s gives 900000 - 600000 = 300000 ms.
     */
    public void Back10min(View view)
    {
        try
        {
            VideoView mainVideoView = videoBoardView.mainVideoView;
            int targetPosition = mainVideoView.getCurrentPosition() - 600000;
            if(targetPosition < buttonList.get(MainActivity.currentButtonIndex).getStartPosition())
            {
                if(mainVideoView.isPlaying() == false)
                {
                    try
                    {
                        //Restart playback and seek back from the end of the media
                        int lengthSeconds = (int)buttonList.get(MainActivity.currentButtonIndex).mediaLength;
                        targetPosition = lengthSeconds * 1000 - 600000;
                        buttonList.get(MainActivity.currentButtonIndex).playMedia();
                        mainVideoView.seekTo(targetPosition);
                    }
                    catch(Exception ex1)
                    {
                    }
                }
                else
                {
                    targetPosition = buttonList.get(MainActivity.currentButtonIndex).getStartPosition();
                    mainVideoView.seekTo(targetPosition);
                }
            }
            else
            {
                mainVideoView.seekTo(targetPosition);
            }

            savedPlaybackPosition = mainVideoView.getCurrentPosition();

            LinearLayout controlLayout = findViewById(R.id.videocontrols);
            controlLayout.setVisibility(View.VISIBLE);

            videoBoardView.handler.removeCallbacksAndMessages(null);
            videoBoardView.handler = new Handler();
            videoBoardView.handler.postDelayed(new HideVideoControlsRunnable(this), 3000);
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * Same backward logic as Back10min with a 60000 ms step; stopped at the start, a 300 s media
     * restarts at 240000 ms.
     */
    public void Back1min(View view)
    {
        try
        {
            VideoView mainVideoView = videoBoardView.mainVideoView;
            int targetPosition = mainVideoView.getCurrentPosition() - 60000;
            if(targetPosition < buttonList.get(MainActivity.currentButtonIndex).getStartPosition())
            {
                if(mainVideoView.isPlaying() == false)
                {
                    try
                    {
                        //Restart playback and seek back from the end of the media
                        int lengthSeconds = (int)buttonList.get(MainActivity.currentButtonIndex).mediaLength;
                        targetPosition = lengthSeconds * 1000 - 60000;
                        buttonList.get(MainActivity.currentButtonIndex).playMedia();
                        mainVideoView.seekTo(targetPosition);
                    }
                    catch(Exception ex1)
                    {
                    }
                }
                else
                {
                    targetPosition = buttonList.get(MainActivity.currentButtonIndex).getStartPosition();
                    mainVideoView.seekTo(targetPosition);
                }
            }
            else
            {
                mainVideoView.seekTo(targetPosition);
            }

            savedPlaybackPosition = mainVideoView.getCurrentPosition();

            LinearLayout controlLayout = findViewById(R.id.videocontrols);
            controlLayout.setVisibility(View.VISIBLE);

            videoBoardView.handler.removeCallbacksAndMessages(null);
            videoBoardView.handler = new Handler();
            videoBoardView.handler.postDelayed(new HideVideoControlsRunnable(this), 3000);
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * Same backward logic as Back10min with a 10000 ms step.
     */
    public void Back10s(View view)
    {
        try
        {
            VideoView mainVideoView = videoBoardView.mainVideoView;
            int targetPosition = mainVideoView.getCurrentPosition() - 10000;
            if(targetPosition < buttonList.get(MainActivity.currentButtonIndex).getStartPosition())
            {
                if(mainVideoView.isPlaying() == false)
                {
                    try
                    {
                        //Restart playback and seek back from the end of the media
                        int lengthSeconds = (int)buttonList.get(MainActivity.currentButtonIndex).mediaLength;
                        targetPosition = lengthSeconds * 1000 - 10000;
                        buttonList.get(MainActivity.currentButtonIndex).playMedia();
                        mainVideoView.seekTo(targetPosition);
                    }
                    catch(Exception ex1)
                    {
                    }
                }
                else
                {
                    targetPosition = buttonList.get(MainActivity.currentButtonIndex).getStartPosition();
                    mainVideoView.seekTo(targetPosition);
                }
            }
            else
            {
                mainVideoView.seekTo(targetPosition);
            }

            savedPlaybackPosition = mainVideoView.getCurrentPosition();

            LinearLayout controlLayout = findViewById(R.id.videocontrols);
            controlLayout.setVisibility(View.VISIBLE);

            videoBoardView.handler.removeCallbacksAndMessages(null);
            videoBoardView.handler = new Handler();
            videoBoardView.handler.postDelayed(new HideVideoControlsRunnable(this), 3000);
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * Steps back by framePeriodMs. When stopped before the start position it restarts 1000 ms
     * before the end of the media, whatever framePeriodMs is.
     */
    public void BackFrame(View view)
    {
        try
        {
            VideoView mainVideoView = videoBoardView.mainVideoView;
            int targetPosition = mainVideoView.getCurrentPosition() - framePeriodMs;
            if(targetPosition < buttonList.get(MainActivity.currentButtonIndex).getStartPosition())
            {
                if(mainVideoView.isPlaying() == false)
                {
                    try
                    {
                        //Restart playback and seek back from the end of the media
                        int lengthSeconds = (int)buttonList.get(MainActivity.currentButtonIndex).mediaLength;
                        targetPosition = lengthSeconds * 1000 - 1000;
                        buttonList.get(MainActivity.currentButtonIndex).playMedia();
                        mainVideoView.seekTo(targetPosition);
                    }
                    catch(Exception ex1)
                    {
                    }
                }
                else
                {
                    targetPosition = buttonList.get(MainActivity.currentButtonIndex).getStartPosition();
                    mainVideoView.seekTo(targetPosition);
                }
            }
            else
            {
                mainVideoView.seekTo(targetPosition);
            }

            savedPlaybackPosition = mainVideoView.getCurrentPosition();

            LinearLayout controlLayout = findViewById(R.id.videocontrols);
            controlLayout.setVisibility(View.VISIBLE);

            videoBoardView.handler.removeCallbacksAndMessages(null);
            videoBoardView.handler = new Handler();
            videoBoardView.handler.postDelayed(new HideVideoControlsRunnable(this), 3000);
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * Default 50 means centred balance. When resetMode is set the slider passes through 49 first,
     * so the balance listener always receives a change.
     */
    public void ResetBalance(View view)
    {
        SeekBar seekBar = findViewById(R.id.seekbarbalance);
        if(seekBar.isEnabled() == true)
        {
            if(resetMode != -1)
            {
                //When resetting to default value for balance first set to different value and then to default in order the video to be prepared again.
                seekBar.setProgress(49);
                seekBar.setProgress(50);
            }
            else
            {
                seekBar.setProgress(50);
            }
        }
    }

    /**
     * Default 50 means 1.0x speed, with the same step through 49 as ResetBalance so the speed
     * listener always receives a change.
     */
    public void ResetSpeed(View view)
    {
        SeekBar seekBar = this.findViewById(R.id.seekbarspeed);
        if(seekBar.isEnabled() == true)
        {
            if(resetMode != -1)
            {
                //When resetting to default value for speed first set to different value and then to 1 in order the video to be prepared again.
                seekBar.setProgress(49);
                seekBar.setProgress(50);
            }
            else
            {
                seekBar.setProgress(50);
            }
        }
    }

    /**
     * One try covers all items, so a missing menu item leaves the titles after it untranslated.
     */
    void updateMenuTitles(Menu menu)
    {
        try
        {
            //Populate menu strings from language resources
            menu.findItem(R.id.menu_media_route).setTitle(localizedResources.getString(R.string.menu_menu_media_route));
            menu.findItem(R.id.newvideoboard).setTitle(localizedResources.getString(R.string.menu_newvideoboard));
            menu.findItem(R.id.exportsettings).setTitle(localizedResources.getString(R.string.menu_exportsettings));
            menu.findItem(R.id.importsettings).setTitle(localizedResources.getString(R.string.menu_importsettings));
            menu.findItem(R.id.screencast).setTitle(localizedResources.getString(R.string.menu_screencast));
            menu.findItem(R.id.dualdisplay).setTitle(localizedResources.getString(R.string.menu_dualdisplay));
            menu.findItem(R.id.action_settings).setTitle(localizedResources.getString(R.string.menu_action_settings));
            menu.findItem(R.id.language).setTitle(localizedResources.getString(R.string.language));
            menu.findItem(R.id.importfolder).setTitle(localizedResources.getString(R.string.importfolder));
            menu.findItem(R.id.about1).setTitle(localizedResources.getString(R.string.menu_about1));
            menu.findItem(R.id.exit).setTitle(localizedResources.getString(R.string.menu_exit));
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * Called with the button just pressed; it stops every other playing button that may not play
     * together with it. Text file buttons and the clicked button itself are never stopped. With
     * continuePlayingOnImage, multilayerVideo and multilayerGif all off, the middle branch stops
     * every other button.
     */
    void stopConflictingButtons(VideoButton clickedButton)
    {
        try
        {
            //Check if we have some playing buttons which have to be stopped
            for(VideoButton b: buttonList)
            {
                try
                {
                    if(b.isPlaying == true)
                    {
                        //Skip the clicked button and text file buttons
                        if(clickedButton.buttonIndex == b.buttonIndex || b.isTextFile() == true)
                        {
                            continue;
                        }

                        if(b.isTextFile() == true)
                        {
                            continue;
                        }

                        boolean shouldStop = false;

                        // Branch for a clicked gif while continuePlayingOnImage is on: only gifs
                        // on the same layer and YouTube buttons are stopped.
                        if(continuePlayingOnImage == true && clickedButton.isGifFile() == true && clickedButton.isImageFile() == false)
                        {
                            //Clicked gif stops gifs on the same layer and youtube videos
                            shouldStop = (b.isGifFile() == true && b.isImageFile() == false && clickedButton.layer == b.layer) || b.isYoutubeUrl() == true;
                        }
                        else if((continuePlayingOnImage == false && multilayerGif == false) || clickedButton.isGifFile() == false || clickedButton.isImageFile() == false)
                        {
                            // With continuePlayingOnImage on, a clicked YouTube button stops
                            // everything, while a clicked image or URL that is not a gif stops
                            // images, YouTube, and plain videos too when multilayerVideo is on.
                            if(continuePlayingOnImage == true && clickedButton.isYoutubeUrl() == true)
                            {
                                shouldStop = true;
                            }
                            else if(continuePlayingOnImage == true && clickedButton.isImageOrUrl() == true && clickedButton.isGifFile() == false)
                            {
                                shouldStop = b.isImageFile() == true || b.isYoutubeUrl() == true || (multilayerVideo == true && b.isImageOrUrl() == false);
                            }
                            else
                            {
                                // Example with multilayerVideo on and continuePlayingOnImage off:
                                // clicking a video on layer 2 keeps a non-gif video on layer 1
                                // playing, because every term is false, but stops one on layer 2,
                                // since clickedButton.layer == b.layer.
                                shouldStop = (continuePlayingOnImage == false && multilayerVideo == false) || clickedButton.isGifFile() == true || (b.isGifFile() == false && (multilayerVideo == false || clickedButton.isImageOrUrl() == true || clickedButton.layer == b.layer));
                            }
                        }
                        else
                        {
                            // Branch for a clicked button that counts as both gif and image file
                            // while continuePlayingOnImage or multilayerGif is on: images stop
                            // unless multilayerGif is on and the layers differ, and other buttons
                            // stop only when YouTube or a non-gif image or URL.
                            if(b.isImageFile() == true)
                            {
                                shouldStop = multilayerGif == false || clickedButton.layer == b.layer;
                            }
                            else
                            {
                                shouldStop = b.isYoutubeUrl() == true || (b.isImageOrUrl() == true && b.isGifFile() == false);
                            }
                        }

                        if(shouldStop == true)
                        {
                            b.stopPlayback();
                        }
                    }
                }
                catch(Exception ex)
                {
                }
            }
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * Returns true only when the permission is granted. Below API 23, or with targetSdkVersion 23
     * or lower, it returns false without checking, so callers pair it with an SDK_INT < Build.VERSION_CODES.M test.
     * With requestIfDenied it also prompts: showDialog shows an explanation dialog first, otherwise
     * the system request is made at once.
     */
    boolean checkPermission(String permission, boolean requestIfDenied, boolean showDialog)
    {
        boolean permissionGranted = false;
        int checkResult;

        try
        {
            //Runtime permission is checked only on marshmallow and newer with newer target sdk
            if (sdkVersion < Build.VERSION_CODES.M || MainActivity.targetSdkVersion <= Build.VERSION_CODES.M)
            {
                return permissionGranted;
            }
            // The short name is prefixed with "android.permission." both here and in the request
            // below.
            checkResult = ContextCompat.checkSelfPermission(this, "android.permission." + permission);
        }
        catch (Exception ex)
        {
            return permissionGranted;
        }

        if (checkResult != PackageManager.PERMISSION_GRANTED)
        {
            permissionGranted = false;
        }
        else
        {
            permissionGranted = true;
        }

        //Ask permission
        if (permissionGranted == false && requestIfDenied == true)
        {
            try
            {
                String description = "";
                // Each permission name sets the request code that onRequestPermissionsResult will
                // receive; only the storage request has a localized description, and a name not
                // listed keeps the previous permissionCode and an empty description.
                if (permission.equals("ACCESS_FINE_LOCATION"))
                {
                    permissionCode = 1;
                    description = "Access to device location is needed in order app to show serving and neighbor cells. Please grant the permission in the following request.";
                } else if (permission.equals("ACCESS_COARSE_LOCATION"))
                {
                    permissionCode = 2;
                    description = "Access to device location is needed in order app to show serving and neighbor cells. Please grant the permission in the following request.";
                } else if (permission.equals("WRITE_EXTERNAL_STORAGE"))
                {
                    permissionCode = 3;
                    description = localizedResources.getString(R.string.permissionfiles);
                } else if (permission.equals("READ_PHONE_STATE"))
                {
                    permissionCode = 4;
                    description = "Access to phone call state is needed in order app to make voice call sequence. Please grant the permission and then start the sequence.";
                } else if (permission.equals("CALL_PHONE"))
                {
                    permissionCode = 5;
                    description = "Access to phone call state is needed in order app to make voice call sequence. Please grant the permission and then start the sequence.";
                } else if (permission.equals("SEND_SMS"))
                {
                    permissionCode = 6;
                    description = "Access to SMS is needed in order app to make SMS sequence. Please grant the permission in the following request.";
                } else if (permission.equals("RECEIVE_SMS"))
                {
                    permissionCode = 7;
                    description = "Access to SMS is needed in order app to use SMS control. Please grant the permission in the following request.";
                }

                // With showDialog the dialog's buttons hand the permission name to the two
                // listeners; without it the system prompt opens at once.
                if (showDialog == true)
                {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle(appTitle)
                            .setMessage(description)
                            .setPositiveButton(localizedResources.getString(R.string.buttonsettings_ok), new PermissionRetryClickListener(this, permission))
                            .setNegativeButton(localizedResources.getString(R.string.buttonsettings_cancel), new PermissionRationaleClickListener(this, permission))
                            .setCancelable(false);
                    alertDialog.show();
                }
                else
                {
                    //Request permission
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission." + permission}, permissionCode);
                }
            }
            catch (Exception ex)
            {
            }
        }
        return permissionGranted;
    }

    /**
     * Builds the whole screen; the order counts, because the player view has to exist before it is
     * added to the layout and loadButtons needs the grid from the content view. It reads the
     * preferences, creates the player, checks storage access, copies sample files on a first run
     * before M, builds the board, and sets up the four sliders.
     */
    void setupUi()
    {
        setContentView(R.layout.activity_main);

        try
        {
            //Finish activity if it already has been opened
            if (!isTaskRoot())
            {
                final Intent intent = getIntent();
                final String intentAction = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN))
                {
                    finish();
                    return;
                }
            }
        }
        catch(Exception ex)
        {
        }

        //Don't let screen to sleep
        try
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        catch(Exception ex)
        {
        }

        //Load preferences
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
        try
        {
            // These preferences are needed before the player and the sliders are built; onResume
            // reads most of them again after the settings screen.
            playSoundsInBackground = sPref.getBoolean("playsoundsinbackground", true);
            keyboardDateEnabled = sPref.getBoolean("keyboarddate", false);
            showVolumeControl = sPref.getBoolean("showvolumecontrol", true);
            showPitchControl = sPref.getBoolean("showpitchcontrol", true);
            showSpeedControl = sPref.getBoolean("showspeedcontrol", true);
            showBalanceControl = sPref.getBoolean("showbalancecontrol", true);
            semitonesPitch = sPref.getBoolean("semitonespitch", false);
            resetControlsOnChange = sPref.getBoolean("resetcontrolsonbuttonchange", false);
            fullScreenMode = sPref.getString("fullscreenmode", "REVERSE LANDSCAPE");
            secondDisplaySize = sPref.getString("seconddisplaysize", "AUTO");
            importButtonType = sPref.getString("importfolderdefaultbuttontype", "1");
            continuePlayingOnImage = sPref.getBoolean("continueplayingonimage", false);
            rememberPicturePosition = sPref.getBoolean("rememberpictureposition", true);
            rememberPositionFullscreen = sPref.getBoolean("rememberpicturepositionfullscreen", true);
            useExtraMotions = sPref.getBoolean("useextramotions", true);
            useExtraMotionsLong = sPref.getBoolean("useextramotionslong", true);
            multilayerVideo = sPref.getBoolean("multilayervideo", false);
            multilayerGif = sPref.getBoolean("multilayergif", false);
            keepInBackground = sPref.getBoolean("keepinbackground", false);
            saveAchievedPosition = sPref.getBoolean("saveachievedposition", false);
        }
        catch(Exception ex)
        {
        }

        //Initialize UniversalPlayer
        try
        {
            videoBoardView = new UniversalPlayerView(this);
            DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
            int widthAllocated = displayMetrics.widthPixels;
            // The first player size is 16:9 across the screen width; at 1080 px wide the height is
            // 607 px.
            int playerHeight = (int)(displayMetrics.widthPixels * 1080.0 / 1920.0);
            videoBoardView.resizeLayout(widthAllocated, playerHeight);
        }
        catch(Exception ex)
        {
        }

        try
        {
            // "1920x1080" gives 1920 and 1080. "AUTO" splits into one part, so reading index 1
            // throws and the catch leaves the size as "AUTO" with the previous width and height.
            if(secondDisplaySize.split("x").length > 0)
            {
                secondDisplayWidth = Integer.parseInt(secondDisplaySize.split("x")[0]);
                secondDisplayHeight = Integer.parseInt(secondDisplaySize.split("x")[1]);
            }
        }
        catch(Exception ex)
        {
            secondDisplaySize = "AUTO";
        }

        try
        {
            pictureMaxWidth = Integer.parseInt(sPref.getString("picturemaxwidth", "100"));
        }
        catch(Exception ex)
        {
            pictureMaxWidth = 100;
        }

        //Add videoBoardView to layout if we are not in second display mode
        try
        {
            LinearLayout screenPlayLayout = findViewById(R.id.screenplay);
            // In second-screen mode the player belongs to the presentation, so it is kept out of
            // the activity layout.
            if (secondScreenMode == false)
            {
                screenPlayLayout.addView(videoBoardView);
            }
            else
            {
                //Remove videoBoardView from layout
                screenPlayLayout.removeView(videoBoardView);
            }
        }
        catch(Exception ex)
        {
        }

        try
        {
            maxPitch = Integer.parseInt(sPref.getString("maxpitch", "4"));
        }
        catch(Exception ex)
        {
            maxPitch = 4;
        }

        try
        {
            maxSpeed = Integer.parseInt(sPref.getString("maxspeed", "4"));
        }
        catch(Exception ex)
        {
            maxSpeed = 4;
        }

        try
        {
            secondDisplayScale = Float.parseFloat(sPref.getString("seconddisplaycustomscale", "2.00"));
        }
        catch(Exception ex)
        {
            secondDisplayScale = 2.0f;
        }

        try
        {
            //Volume keys control music stream
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
        catch(Exception ex)
        {
        }

        //Try to get version name
        try
        {
            sdkVersion = Build.VERSION.SDK_INT;
            versionName = "v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }
        catch(Exception ex)
        {
        }

        //Show icon on action bar
        try
        {
            getSupportActionBar().setIcon(R.drawable.ic_launcher);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        catch(Exception ex)
        {
        }

        try
        {
            appSetup = new AppSetup(this);
            appSetup.initialize();
        }
        catch(Exception ex)
        {
        }

        try
        {
            //Check for file system permission
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && MainActivity.targetSdkVersion >= Build.VERSION_CODES.M)
            {
                if (!this.checkPermission("WRITE_EXTERNAL_STORAGE", false, false)) this.checkPermission("WRITE_EXTERNAL_STORAGE", true, true);
            }
        }
        catch(Exception ex)
        {
        }

        try
        {
            // Sets the storage root on every launch, not only the first run, because the sample
            // paths and imports depend on it.
            storageRoot = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q ? Environment.getExternalStorageDirectory() : getExternalFilesDir("")).toString();

            //Create videos folder
            File dirPath = new File(storageRoot, "VideoBoard");
            if (dirPath.exists() == false)
            {
                dirPath.mkdirs();
            }
        }
        catch(Exception ex)
        {
        }

        // Below M there is no runtime prompt, so the first-run copy happens here; on M and newer
        // it waits for onRequestPermissionsResult.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            try
            {
                //Create storage folder and copy files if needed
                boolean firstRun = sPref.getBoolean("firstrun1", true);
                if (firstRun == true)
                {
                    createStorageFolder();

                    //Mark first run
                    SharedPreferences.Editor sPrefEditor = sPref.edit();
                    sPrefEditor.putBoolean("firstrun1", false);
                    sPrefEditor.commit();

                    //Copy sample files to the VideoBoard folder
                    copyAssetsToStorage();
                }

                //Load buttons
                this.loadButtons();
            }
            catch (Exception ex)
            {
            }
        }

        // With storage access already granted, or below M, the board is built now; otherwise the
        // grid stays empty until onRequestPermissionsResult calls loadButtons.
        if(this.checkPermission("WRITE_EXTERNAL_STORAGE", false, false) == true || Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            //Load buttons
            this.loadButtons();
        }

        //Initialize volume seekbar color and label
        try
        {
            // Each slider gets its own colour on the bar and, from API 16, on the thumb.
            SeekBar seekBar = findViewById(R.id.seekbarvolume);
            seekBar.getProgressDrawable().setColorFilter(Color.parseColor("#FF0000"), PorterDuff.Mode.SRC_IN);

            try
            {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    seekBar.getThumb().setColorFilter(Color.parseColor("#FF0000"), PorterDuff.Mode.SRC_IN);
                }
            }
            catch (Exception ex)
            {
            }

            TextView tv = findViewById(R.id.tvvolume);
            tv.setText(localizedResources.getString(R.string.seekbarvolume) + ": " + seekBar.getProgress() + "%");
            volumeProgress = seekBar.getProgress();
            // lastVolume starts equal to the slider's initial progress.
            lastVolume = volumeProgress;
            seekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this, tv));
        }
        catch (Exception ex)
        {
        }

        // The pitch and speed sliders are set up only on API 23 (M) and newer; below it their rows
        // are hidden.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            try
            {
                SeekBar seekBarPitch = findViewById(R.id.seekbarpitch);
                seekBarPitch.getProgressDrawable().setColorFilter(Color.parseColor("#0000FF"), PorterDuff.Mode.SRC_IN);

                try
                {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    {
                        seekBarPitch.getThumb().setColorFilter(Color.parseColor("#0000FF"), PorterDuff.Mode.SRC_IN);
                    }
                }
                catch (Exception ex)
                {
                }

                TextView tv = findViewById(R.id.tvpitch);
                // Linear pitch uses a 0 to 100 range centred on 50, semitone pitch a 0 to 24 range
                // centred on 12, so switching modes resets the slider to the centre.
                if(semitonesPitch == false)
                {
                    seekBarPitch.setMax(100);
                    seekBarPitch.setProgress(50);
                    tv.setText(localizedResources.getString(R.string.seekbarpitch) + ": " + String.valueOf(progressToPitch(pitchProgress)));
                }
                else
                {
                    seekBarPitch.setMax(24);
                    seekBarPitch.setProgress(12);
                    tv.setText(localizedResources.getString(R.string.seekbarpitchsemitones) + ": " + String.valueOf(seekBarPitch.getProgress() - 12));
                }

                pitchProgress = seekBarPitch.getProgress();
                seekBarPitch.setOnSeekBarChangeListener(new PitchSeekBarListener(this, tv));
            }
            catch (Exception ex)
            {
            }
        }
        else
        {
            //Hide pitch controls
            LinearLayout pitchLayout = findViewById(R.id.controlpitch);
            pitchLayout.setVisibility(View.GONE);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            try
            {
                SeekBar speedSeekBar = findViewById(R.id.seekbarspeed);
                speedSeekBar.getProgressDrawable().setColorFilter(Color.parseColor("#008800"), PorterDuff.Mode.SRC_IN);

                try
                {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    {
                        speedSeekBar.getThumb().setColorFilter(Color.parseColor("#008800"), PorterDuff.Mode.SRC_IN);
                    }
                }
                catch (Exception ex)
                {
                }

                TextView tv = findViewById(R.id.tvspeed);
                // The label uses the stored speedProgress before the slider's own value replaces
                // it.
                tv.setText(localizedResources.getString(R.string.seekbarspeed) + ": " + String.valueOf(progressToSpeed(speedProgress)));
                speedProgress = speedSeekBar.getProgress();
                speedSeekBar.setOnSeekBarChangeListener(new SpeedSeekBarListener(this, tv));
            }
            catch (Exception ex)
            {
            }
        }
        else
        {
            LinearLayout speedLayout = findViewById(R.id.controlspeed);
            speedLayout.setVisibility(View.GONE);
        }

        //Initialize balance seekbar
        try
        {
            SeekBar balanceSeekBar = findViewById(R.id.seekbarbalance);
            balanceSeekBar.getProgressDrawable().setColorFilter(Color.parseColor("#FF8C00"), PorterDuff.Mode.SRC_IN);

            try
            {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    balanceSeekBar.getThumb().setColorFilter(Color.parseColor("#FF8C00"), PorterDuff.Mode.SRC_IN);
                }
            }
            catch (Exception ex)
            {
            }

            TextView tv = findViewById(R.id.tvbalance);
            // The label uses the stored balanceProgress before the slider's value replaces it.
            tv.setText(localizedResources.getString(R.string.seekbarbalance) + ": " + String.valueOf(progressToBalance(balanceProgress)));
            balanceProgress = balanceSeekBar.getProgress();
            balanceSeekBar.setOnSeekBarChangeListener(new BalanceSeekBarListener(this, tv));
        }
        catch (Exception ex)
        {
        }

        // The show flags only change visibility here; their legends say a restart is needed, since
        // onResume does not read them again.
        if(showVolumeControl == false)
        {
            LinearLayout volumeLayout = findViewById(R.id.controlvolume);
            volumeLayout.setVisibility(View.GONE);
        }
        else
        {
            LinearLayout volumeLayout = findViewById(R.id.controlvolume);
            volumeLayout.setVisibility(View.VISIBLE);
        }

        if(showPitchControl == false)
        {
            LinearLayout pitchLayout = findViewById(R.id.controlpitch);
            pitchLayout.setVisibility(View.GONE);
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            LinearLayout pitchLayout = findViewById(R.id.controlpitch);
            pitchLayout.setVisibility(View.VISIBLE);
        }

        if(showSpeedControl == false)
        {
            LinearLayout speedLayout = findViewById(R.id.controlspeed);
            speedLayout.setVisibility(View.GONE);
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            LinearLayout speedLayout = findViewById(R.id.controlspeed);
            speedLayout.setVisibility(View.VISIBLE);
        }

        //Hide pitch and speed controls before marshmallow
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            LinearLayout pitchLayout = findViewById(R.id.controlpitch);
            pitchLayout.setVisibility(View.GONE);
            LinearLayout speedLayout = findViewById(R.id.controlspeed);
            speedLayout.setVisibility(View.GONE);
        }

        if(showBalanceControl == false)
        {
            LinearLayout balanceLayout = findViewById(R.id.controlbalance);
            balanceLayout.setVisibility(View.GONE);
        }
        else
        {
            LinearLayout balanceLayout = findViewById(R.id.controlbalance);
            balanceLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * While fullscreen is on, back returns to portrait instead of leaving the activity.
     */
    @Override
    public void onBackPressed()
    {
        try
        {
            if(fullScreenActive == true)
            {
                fullScreenActive = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else
            {
                super.onBackPressed();
            }
        }
        catch(Exception ex)
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        activityResumed = true;

        try
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        catch(Exception ex)
        {
        }

        // The button-affecting settings are copied before the reload so that the board is rebuilt
        // only when one of them changed.
        boolean originalUseCustomButtonSize = useCustomButtonSize;
        boolean originalUseAdditionalName = useAdditionalName;
        int originalButtonSize = buttonSize;
        int originalButtonFontSize = buttonFontSize;
        int originalWidth2HeightRatio = width2HeightRatio;

        //Load most of preferences
        try
        {
            int originalNumberOfButtons = numberOfButtons;
            int originalDistanceSize = distanceSize;
            boolean originalScrollState = scrollEnabled;
            int originalScrollZoneSize = scrollZoneSize;

            //Load preferences
            SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
            useCustomButtonSize = sPref.getBoolean("usecustombuttonsize", false);
            useAdditionalName = sPref.getBoolean("useadditionalname", true);
            scrollEnabled = sPref.getBoolean("usescroll", false);
            playSoundsInBackground = sPref.getBoolean("playsoundsinbackground", true);
            keyboardDateEnabled = sPref.getBoolean("keyboarddate", false);
            continuePlayingOnImage = sPref.getBoolean("continueplayingonimage", false);
            rememberPicturePosition = sPref.getBoolean("rememberpictureposition", true);
            rememberPositionFullscreen = sPref.getBoolean("rememberpicturepositionfullscreen", true);
            useExtraMotions = sPref.getBoolean("useextramotions", true);
            useExtraMotionsLong = sPref.getBoolean("useextramotionslong", true);
            multilayerVideo = sPref.getBoolean("multilayervideo", false);
            multilayerGif = sPref.getBoolean("multilayergif", false);
            keepInBackground = sPref.getBoolean("keepinbackground", false);
            saveAchievedPosition = sPref.getBoolean("saveachievedposition", false);

            try
            {
                maxPitch = Integer.parseInt(sPref.getString("maxpitch", "4"));
            }
            catch(Exception ex)
            {
                maxPitch = 4;
            }

            try
            {
                maxSpeed = Integer.parseInt(sPref.getString("maxspeed", "4"));
            }
            catch(Exception ex)
            {
                maxSpeed = 4;
            }

            try
            {
                secondDisplayScale = Float.parseFloat(sPref.getString("seconddisplaycustomscale", "2.00"));
            }
            catch(Exception ex)
            {
                secondDisplayScale = 2.0f;
            }

            // One try covers all six numbers, so a value that is not a number sets buttonSize to
            // 150 and leaves the values after it at their previous settings.
            try
            {
                buttonSize = Integer.valueOf(sPref.getString("buttonsize", "150"));
                distanceSize = Integer.valueOf(sPref.getString("distancesize", "10"));
                buttonFontSize = Integer.valueOf(sPref.getString("buttonfontsize", "12"));
                scrollZoneSize = Integer.valueOf(sPref.getString("scrollzonesize", "40"));
                width2HeightRatio = Integer.valueOf(sPref.getString("width2heightratio", "2"));
                framePeriodMs = Integer.valueOf(sPref.getString("framevalue", "1000"));
            }
            catch(Exception ex)
            {
                buttonSize = 150;
            }

            try
            {
                numberOfButtons = Integer.parseInt(sPref.getString("numberbuttons", "12"));
            }
            catch(Exception ex)
            {
                numberOfButtons = 12;
            }

            try
            {
                pictureMaxWidth = Integer.parseInt(sPref.getString("picturemaxwidth", "100"));
            }
            catch(Exception ex)
            {
                pictureMaxWidth = 100;
            }

            try
            {
                //When buttons parameters are changed, than reload buttons
                if(originalUseCustomButtonSize != useCustomButtonSize || originalButtonSize != buttonSize || originalNumberOfButtons != numberOfButtons || originalDistanceSize != distanceSize || originalScrollState != scrollEnabled || originalScrollZoneSize != scrollZoneSize || originalButtonFontSize != buttonFontSize || originalUseAdditionalName != useAdditionalName || originalWidth2HeightRatio != width2HeightRatio)
                {
                    // loadButtons replaces every VideoButton in buttonList with a new object built
                    // from preferences.
                    loadButtons();
                }

                boolean originalSemitones = semitonesPitch;
                semitonesPitch = sPref.getBoolean("semitonespitch", false);
                resetControlsOnChange = sPref.getBoolean("resetcontrolsonbuttonchange", false);
                fullScreenMode = sPref.getString("fullscreenmode", "REVERSE LANDSCAPE");
                secondDisplaySize = sPref.getString("seconddisplaysize", "AUTO");

                //Parse second screen size
                try
                {
                    if(secondDisplaySize.split("x").length > 0)
                    {
                        secondDisplayWidth = Integer.parseInt(secondDisplaySize.split("x")[0]);
                        secondDisplayHeight = Integer.parseInt(secondDisplaySize.split("x")[1]);
                    }
                }
                catch(Exception ex)
                {
                    secondDisplaySize = "AUTO";
                }

                importButtonType = sPref.getString("importfolderdefaultbuttontype", "1");

                // A change between linear and semitone pitch resets the slider's range and centre
                // the same way setupUi does.
                if(originalSemitones != semitonesPitch)
                {
                    SeekBar seekBarPitch = findViewById(R.id.seekbarpitch);
                    TextView tv = findViewById(R.id.tvpitch);
                    if(semitonesPitch == false)
                    {
                        seekBarPitch.setMax(100);
                        seekBarPitch.setProgress(50);
                        tv.setText(localizedResources.getString(R.string.seekbarpitch) + ": " + String.valueOf(progressToPitch(pitchProgress)));
                    }
                    else
                    {
                        seekBarPitch.setMax(24);
                        seekBarPitch.setProgress(12);
                        tv.setText(localizedResources.getString(R.string.seekbarpitchsemitones) + ": " + String.valueOf(seekBarPitch.getProgress() - 12));
                    }

                    pitchProgress = seekBarPitch.getProgress();
                }
            }
            catch(Exception ex)
            {
            }
        }
        catch(Exception ex)
        {
        }

        try
        {
            // The prepared listener is set again on every resume, so it always refers to the
            // current activity instance.
            videoBoardView.mainVideoView.setOnPreparedListener(new PreparedListener(this));
        }
        catch(Exception ex)
        {
        }

        try
        {
            // A fullscreen session that was in progress before the pause asks for landscape again.
            if (fullScreenActive == true)
            {
                if (fullScreenMode.contains("REVERSE") == false) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        }
        catch(Exception ex)
        {
        }

        try
        {
            ScrollView scrollView = findViewById(R.id.scrollview);
            CustomGridView customGridView = findViewById(R.id.gridview);
            // getHeight() returns 0 before layout, in which case gridTallerThanScrollView comes out
            // false.
            int gridHeight = customGridView.getHeight();
            //Check whether the grid is higher than the visible space
            gridTallerThanScrollView = scrollView.getHeight() < gridHeight + scrollView.getPaddingTop() + scrollView.getPaddingBottom();
        }
        catch(Exception ex)
        {
        }

        //If we are not in editmode set button states and text according to whether there are playing videos and start video if there are any previous playback
        if(editMode == false)
        {
            updatePlayPauseState();
        }
    }

    /**
     * Restarts every button with isPlaying or stopping set (both set by onPause or
     * pauseAllPlayback) and then sets the stop-all and pause labels from the isPlaying flags.
     * onResume, showSecondDisplay, hideSecondDisplay and leaving edit mode rely on it to continue
     * paused playback.
     */
    void updatePlayPauseState()
    {
        try
        {
            //Start every button which is already playing
            for(VideoButton vb: buttonList)
            {
                if(vb.isPlaying == true || vb.stopping == true)
                {
                    if (vb.isImageOrUrl() == false)
                    {
                        if (vb.buttonType.equals("TYPE4") == false)
                        {
                            vb.playMedia();
                        }
                        else
                        {
                            vb.firstRun = true;
                            vb.startMedia();
                        }

                        Button stopAllBtn = findViewById(R.id.stopall);
                    }
                    else
                    {
                        if (vb.isYoutubeUrl() == false)
                        {
                            if (vb.buttonType.equals("TYPE4") == false)
                            {
                                vb.playMedia();
                            }
                            else
                            {
                                vb.firstRun = true;
                                vb.startMedia();
                            }
                        }
                        else
                        {
                            if (vb.buttonType.equals("TYPE4") == false)
                            {
                                vb.playMedia();
                            }
                            else
                            {
                                vb.firstRun = true;
                                vb.startMedia();
                            }
                        }
                    }
                }
            }

            //Set pauseBtn and stopallBtn from whether any button is playing
            Button stopAllBtn = findViewById(R.id.stopall);
            // The labels follow the isPlaying flags after the restarts, so a button that failed to
            // start leaves the labels showing play.
            Button pauseBtn = videoBoardView.findViewById(R.id.pausebutton);
            boolean anyVideoPlaying = false;
            for(VideoButton vb: buttonList)
            {
                if(vb.isPlaying == true)
                {
                    anyVideoPlaying = true;
                    break;
                }
            }

            if(anyVideoPlaying == false)
            {
                stopAllBtn.setText(playLabel);
                pauseBtn.setText(">");
                Button pauseBtnMain = findViewById(R.id.pausebuttonmain);
                pauseBtnMain.setText(">");
            }
            else
            {
                stopAllBtn.setText(stopLabel);
                pauseBtn.setText("||");
                Button pauseBtnMain = findViewById(R.id.pausebuttonmain);
                pauseBtnMain.setText("||");
            }
        }
        catch(Exception ex)
        {
        }
    }

    @Override
    public void onDestroy()
    {
        // Stopping the service here ends the background keep-alive when the activity is destroyed.
        super.onDestroy();
        try
        {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        catch(Exception ex)
        {
        }

        //Stop service which keeps app in background
        try
        {
            stopService(new Intent(MainActivity.this, MyService.class));
        }
        catch(Exception e)
        {
        }
    }


    //Implement orientation event so full screen rotation is possible
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Only orientation changes count: a change with the same orientation returns early.
        // Outside fullscreen the player goes back to a 16:9 box at the screen width with the
        // frame-step buttons hidden; in fullscreen it fills the real screen size with system bars
        // hidden.
        super.onConfigurationChanged(newConfig);

        //Prevent from executing method twice for same orientation
        int orientation = newConfig.orientation;
        if(orientation == lastOrientation) return;
        lastOrientation = orientation;

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        if(fullScreenActive == false)
        {
            try
            {
                //Show all UI elements
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                getSupportActionBar().show();

                //Change size of videoBoardView
                int widthAllocated = displayMetrics.widthPixels;
                int playerHeight = (int)(displayMetrics.widthPixels * 1080.0 / 1920.0);

                videoBoardView.resizeLayout(widthAllocated, playerHeight);
                Button fastFrwBtn = this.findViewById(R.id.plusframe);
                fastFrwBtn.setVisibility(View.GONE);

                Button backBtn = this.findViewById(R.id.minusframe);
                backBtn.setVisibility(View.GONE);
            }
            catch(Exception ex)
            {
            }
        }
        else
        {
            //Hide all ui elements
            getWindow().getDecorView().setSystemUiVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            getSupportActionBar().hide();

            //Get real screen size
            int x = getScreenSize().x;
            int y = getScreenSize().y;

            videoBoardView.resizeLayout(x, y);
            screenWidthPx = x;
            screenHeightPx = y;

            this.findViewById(R.id.plusframe).setVisibility(View.VISIBLE);
            this.findViewById(R.id.minusframe).setVisibility(View.VISIBLE);
        }

        //Restart currently playing buttons so they fit the new size
        for (VideoButton vb : buttonList)
        {
            if (vb.isPlaying == true)
            {
                if(vb.isTextFile() == true)
                {
                    continue;
                }

                if(vb.isImageOrUrl() == false)
                {
                    if(vb.isPlaying == false) continue;
                    vb.pendingSeek = vb.videoView.getCurrentPosition();
                    // For video buttons the position is also stored as achievedPosition.
                    vb.achievedPosition = vb.videoView.getCurrentPosition();

                    if (vb.buttonType.equals("TYPE4") == false)
                    {
                        vb.playMedia();
                    }
                    else
                    {
                        vb.firstRun = true;
                        vb.startMedia();
                    }
                }
                else
                {
                    if (vb.isYoutubeUrl() == true)
                    {
                        if(vb.isPlaying == false) continue;
                        vb.pendingSeek = videoBoardView.youTubePlayer.getCurrentTimeMillis();

                        if (vb.buttonType.equals("TYPE4") == false)
                        {
                            vb.playMedia();
                        }
                        else
                        {
                            vb.firstRun = true;
                            vb.startMedia();
                        }
                    }
                    else
                    {
                        if(vb.isPlaying == false) continue;
                        if (vb.buttonType.equals("TYPE4") == false)
                        {
                            vb.playMedia();
                        }
                        else
                        {
                            vb.firstRun = true;
                            vb.startMedia();
                        }
                    }
                }

                Button stopAllBtn = findViewById(R.id.stopall);
                stopAllBtn.setText(localizedResources.getString(R.string.stopallstop));
                Button pauseBtn = videoBoardView.findViewById(R.id.pausebutton);
                pauseBtn.setText("||");
                Button pauseBtnMain = findViewById(R.id.pausebuttonmain);
                pauseBtnMain.setText("||");
            }
        }

        //Hide video views of stopped buttons when not fullscreen for multilayer
        try
        {
            if(fullScreenActive == false)
            {
                if(multilayerVideo == true)
                {
                    VideoView videoView1 = findViewById(R.id.videoview);
                    if(videoBoardView.layer1ButtonIndex >= 0 && buttonList.get(videoBoardView.layer1ButtonIndex).isPlaying == false)
                    {
                        videoView1.setVisibility(View.GONE);
                    }

                    VideoView videoView2 = videoBoardView.videoView2;
                    if(videoBoardView.layer2ButtonIndex >= 0 && buttonList.get(videoBoardView.layer2ButtonIndex).isPlaying == false)
                    {
                        videoView2.setVisibility(View.GONE);
                    }

                    VideoView videoView3 = videoBoardView.videoView3;
                    if(videoBoardView.layer3ButtonIndex >= 0 && buttonList.get(videoBoardView.layer3ButtonIndex).isPlaying == false)
                    {
                        videoView3.setVisibility(View.GONE);
                    }

                    VideoView videoView4 = videoBoardView.videoView4;
                    if(videoBoardView.layer4ButtonIndex >= 0 && buttonList.get(videoBoardView.layer4ButtonIndex).isPlaying == false)
                    {
                        videoView4.setVisibility(View.GONE);
                    }

                    VideoView videoView5 = videoBoardView.videoView5;
                    if(videoBoardView.layer5ButtonIndex >= 0 && buttonList.get(videoBoardView.layer5ButtonIndex).isPlaying == false)
                    {
                        videoView5.setVisibility(View.GONE);
                    }
                }
            }
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * The dual display item is shown only while the selected route has a presentation display;
     * otherwise it is hidden and unchecked, so its next use starts from the off state.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        updateMenuTitles(menu);
        try
        {
            menu.findItem(R.id.editmode).setTitle(editMode ? localizedResources.getString(R.string.menu_editmode_on) : localizedResources.getString(R.string.menu_editmode_off));
        }
        catch(Exception ex)
        {
        }
        menu.findItem(R.id.license).setTitle(versionName + " - " + licenseInfo);
        try
        {
            MenuItem dualDisplay = menu.findItem(R.id.dualdisplay);
            if (mediaRouterHolder.router.getSelectedRoute().getPresentationDisplay() != null)
            {
                dualDisplay.setVisible(true);
            }
            else
            {
                dualDisplay.setVisible(false);
                dualDisplay.setChecked(false);
            }
        }
        catch(Exception ex)
        {
        }

        // Returning "true" prepares the panel for display.
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Turns on each slider, its reset button and its enable checkbox; disableControls below turns
     * the same twelve views off.
     */
    void enableControls()
    {
        try
        {
            findViewById(R.id.seekbarvolume).setEnabled(true);
            findViewById(R.id.resetvolume).setEnabled(true);
            findViewById(R.id.enablecontrolvolume).setEnabled(true);

            this.findViewById(R.id.seekbarpitch).setEnabled(true);
            this.findViewById(R.id.resetpitch).setEnabled(true);
            findViewById(R.id.enablecontrolpitch).setEnabled(true);

            findViewById(R.id.seekbarspeed).setEnabled(true);
            findViewById(R.id.resetspeed).setEnabled(true);
            findViewById(R.id.enablecontrolspeed).setEnabled(true);

            this.findViewById(R.id.seekbarbalance).setEnabled(true);
            findViewById(R.id.resetbalance).setEnabled(true);
            findViewById(R.id.enablecontrolbalance).setEnabled(true);
        }
        catch(Exception ex)
        {
        }
    }

    void disableControls()
    {
        try
        {
            findViewById(R.id.seekbarvolume).setEnabled(false);
            findViewById(R.id.resetvolume).setEnabled(false);
            findViewById(R.id.enablecontrolvolume).setEnabled(false);

            findViewById(R.id.seekbarpitch).setEnabled(false);
            findViewById(R.id.resetpitch).setEnabled(false);
            findViewById(R.id.enablecontrolpitch).setEnabled(false);

            findViewById(R.id.seekbarspeed).setEnabled(false);
            findViewById(R.id.resetspeed).setEnabled(false);
            findViewById(R.id.enablecontrolspeed).setEnabled(false);

            findViewById(R.id.seekbarbalance).setEnabled(false);
            findViewById(R.id.resetbalance).setEnabled(false);
            findViewById(R.id.enablecontrolbalance).setEnabled(false);
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * The reset handlers ignore their view argument, so null is passed; each reset still skips a
     * disabled slider.
     */
    void resetAllControls()
    {
        ResetVolume(null);
        ResetPitch(null);
        ResetSpeed(null);
        ResetBalance(null);
    }

    /**
     * Pauses everything first, so pauseAllPlayback marks the playing buttons, then opens a
     * VideoPresentation on the selected route's presentation display; updatePlayPauseState finally
     * restarts the marked buttons there.
     */
    void showSecondDisplay()
    {
        try
        {
            //First stop everything
            pauseAllPlayback();

            //Changed to show second screen
            secondScreenMode = true;

            //Make transparentViewMain visible
            LinearLayout viewMain = findViewById(R.id.transparentviewmain);
            viewMain.setVisibility(View.VISIBLE);

            //Get selected media route
            MediaRouter.RouteInfo selectedRoute = mediaRouterHolder.router.getSelectedRoute();
            if (selectedRoute != null)
            {
                Display display = selectedRoute.getPresentationDisplay();
                if (display != null)
                {
                    videoPresentation = new VideoPresentation(this, display, null);
                    videoPresentation.show();
                }
            }

            updatePlayPauseState();
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * Pauses everything, moves the player view from the presentation back into the screenplay
     * layout, selects the default route, resizes the player and restarts the paused buttons.
     */
    void hideSecondDisplay()
    {
        try
        {
            //First stop everything
            pauseAllPlayback();

            //Changed to hide second screen
            secondScreenMode = false;

            //Make transparentViewMain not visible
            LinearLayout viewMain = findViewById(R.id.transparentviewmain);
            viewMain.setVisibility(View.GONE);

            //Move videoBoardView back to main activity
            try
            {
                //Remove videoBoardView from presentation
                LinearLayout presentationLayout = videoPresentation.findViewById(R.id.display_layout);
                // A view may have only one parent, so it is removed from the presentation layout
                // before it is added back to the activity.
                presentationLayout.removeView(videoBoardView);
                videoPresentation.dismiss();

                //Add videoBoardView to main activity
                LinearLayout screenPlayLayout = findViewById(R.id.screenplay);
                screenPlayLayout.addView(videoBoardView);
            }
            catch (Exception ex)
            {
            }

            //Set routing to default one
            mediaRouterHolder.router.selectRoute(mediaRouterHolder.router.getDefaultRoute());

            resizeVideoLayout();
            updatePlayPauseState();
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * The OK button leads to ExitDialogListener; the dialog cannot be dismissed by touching
     * outside it.
     */
    public void showExitDialog()
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(localizedResources.getString(R.string.areyousureyouwanttoexit))
                .setCancelable(false)
                .setPositiveButton(localizedResources.getString(R.string.buttonsettings_ok), new ExitDialogListener(this))
                .setNegativeButton(localizedResources.getString(R.string.buttonsettings_cancel), new CancelDialogListener(this));
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Pauses playback, clears the keep-screen-on flag and stops the background service before
     * ending the process, since System.exit skips the normal lifecycle callbacks.
     */
    public void exitApp()
    {
        try
        {
            pauseAllPlayback();
        }
        catch(Exception ex)
        {
        }

        try
        {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        catch(Exception ex)
        {
        }

        //Stop service which keeps app in background
        try
        {
            stopService(new Intent(MainActivity.this, MyService.class));
        }
        catch(Exception e)
        {
        }

        try
        {
            System.exit(0);
        }
        catch (Exception e) {}
    }

    /**
     * Shows only the jumps shorter than the current button's length: a 5 min (300000 ms) media
     * shows the 1 min and 10 s buttons and hides the 10 min pair. INVISIBLE keeps their room in
     * the row.
     */
    void updateSeekButtons()
    {
        try
        {
            //Show or hide time movement buttons according to the media length
            Button minus10minBtn = videoBoardView.findViewById(R.id.minus10min);
            Button minus1minBtn =  videoBoardView.findViewById(R.id.minus1min);
            Button minus10secBtn = videoBoardView.findViewById(R.id.minus10sec);
            Button plus10secBtn = videoBoardView.findViewById(R.id.plus10sec);
            Button plus1minBtn = videoBoardView.findViewById(R.id.plus1min);
            Button plus10minBtn = videoBoardView.findViewById(R.id.plus10min);

            if(buttonList.get(MainActivity.currentButtonIndex).getLength() > 600000)
            {
                minus10minBtn.setVisibility(View.VISIBLE);
                plus10minBtn.setVisibility(View.VISIBLE);
            }
            else
            {
                minus10minBtn.setVisibility(View.INVISIBLE);
                plus10minBtn.setVisibility(View.INVISIBLE);
            }

            if(buttonList.get(MainActivity.currentButtonIndex).getLength() > 60000)
            {
                minus1minBtn.setVisibility(View.VISIBLE);
                plus1minBtn.setVisibility(View.VISIBLE);
            }
            else
            {
                minus1minBtn.setVisibility(View.INVISIBLE);
                plus1minBtn.setVisibility(View.INVISIBLE);
            }

            if(buttonList.get(MainActivity.currentButtonIndex).getLength() > 10000)
            {
                minus10secBtn.setVisibility(View.VISIBLE);
                plus10secBtn.setVisibility(View.VISIBLE);
            }
            else
            {
                minus10secBtn.setVisibility(View.INVISIBLE);
                plus10secBtn.setVisibility(View.INVISIBLE);
            }
        }
        catch(Exception ex)
        {
        }

        try
        {
            LinearLayout seekControlsReference = findViewById(R.id.videocontrolsmain);
            // The main-screen seek row is used only in second-screen mode, and only for buttons
            // that play in a VideoView, not images or URLs.
            if (secondScreenMode == true && buttonList.get(MainActivity.currentButtonIndex).isImageOrUrl() == false)
            {
                seekControlsReference.setVisibility(View.VISIBLE);
                Button minus10minMainBtn = findViewById(R.id.minus10minmain);
                Button minus1minMainBtn = findViewById(R.id.minus1minmain);
                Button minus10secMainBtn = findViewById(R.id.minus10secmain);
                Button plus10secMainBtn = findViewById(R.id.plus10secmain);
                Button plus1minMainBtn = findViewById(R.id.plus1minmain);
                Button plus10minMainBtn = findViewById(R.id.plus10minmain);

                if(buttonList.get(MainActivity.currentButtonIndex).getLength() > 600000)
                {
                    minus10minMainBtn.setVisibility(View.VISIBLE);
                    plus10minMainBtn.setVisibility(View.VISIBLE);
                }
                else
                {
                    minus10minMainBtn.setVisibility(View.INVISIBLE);
                    plus10minMainBtn.setVisibility(View.INVISIBLE);
                }

                if(buttonList.get(MainActivity.currentButtonIndex).getLength() > 60000)
                {
                    minus1minMainBtn.setVisibility(View.VISIBLE);
                    plus1minMainBtn.setVisibility(View.VISIBLE);
                }
                else
                {
                    minus1minMainBtn.setVisibility(View.INVISIBLE);
                    plus1minMainBtn.setVisibility(View.INVISIBLE);
                }

                if(buttonList.get(MainActivity.currentButtonIndex).getLength() > 10000)
                {
                    minus10secMainBtn.setVisibility(View.VISIBLE);
                    plus10secMainBtn.setVisibility(View.VISIBLE);
                }
                else
                {
                    minus10secMainBtn.setVisibility(View.INVISIBLE);
                    plus10secMainBtn.setVisibility(View.INVISIBLE);
                }
            }
            else
            {
                seekControlsReference.setVisibility(View.INVISIBLE);
            }
        }
        catch(Exception ex)
        {
        }
    }

    public void openManual()
    {
        try
        {
            // The manual address comes from the localized resources; an ActivityNotFoundException
            // when no app handles it is caught.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(localizedResources.getString(R.string.appmanual)));
            startActivity(browserIntent);
        }
        catch(Exception ex)
        {
        }
    }

    public void openWebsite()
    {
        try
        {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.videoboard.example"));
            startActivity(browserIntent);
        }
        catch(Exception ex)
        {
        }
    }

    public void showLanguageDialog()
    {
        // This array and languageCodes are parallel: the name at index i belongs to the code at
        // index i, so both have to change together.
        final String languages[] =
                {"English",
                        "\u0411\u044a\u043b\u0433\u0430\u0440\u0441\u043a\u0438",
                        "Afrikaans",
                        "Deutsch",
                        "Espa\u00f1ol",
                        "Fran\u00e7ais",
                        "Indonesia",
                        "Italiano",
                        "Javanese",
                        "Melayu",
                        "Polski",
                        "Portugu\u00eas",
                        "Sundanis",
                        "Ti\u1ebfngVi\u1ec7t",
                        "T\u00fcrk\u00e7e",
                        "\u041c\u043e\u043d\u0433\u043e\u043b",
                        "\u0420\u0443\u0441\u0441\u043a\u0438\u0439",
                        "\u0423\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0430",
                        "\u0627\u064e\u0644\u0652\u0639\u064e\u0631\u064e\u0628\u0650\u064a\u064e\u0651\u0629\u064f",
                        "\u0627\u0631\u062f\u0648",
                        "\u067e\u069a\u062a\u0648",
                        "\u0633\u0646\u068c\u064a",
                        "\u0641\u0627\u0631\u0633\u06cc",
                        "\u092e\u0930\u093e\u0920\u0940",
                        "\u0939\u093f\u0902\u0926\u0940",
                        "\u09ac\u09be\u0982\u09b2\u09be",
                        "\u0a2a\u0a70\u0a1c\u0a3e\u0a2c\u0a40",
                        "\u0a97\u0ac1\u0a9c\u0ab0\u0abe\u0aa4\u0ac0",
                        "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd",
                        "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41",
                        "\u0c95\u0ca8\u0ccd\u0ca8\u0ca1",
                        "\u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22",
                        "\ud55c\uad6d\uc5b4",
                        "\u4e2d\u6587(\u7b80\u4f53)",
                        "\u4e2d\u6587(\u7e41\u9ad4)",
                        "\u65e5\u672c\u4eba"};

        final String languageCodes[] =
                {"en",
                        "bg",
                        "af",
                        "de",
                        "es",
                        "fr",
                        "in",
                        "it",
                        "jv",
                        "ms",
                        "pl",
                        "pt",
                        "su",
                        "vi",
                        "tr",
                        "mn",
                        "ru",
                        "uk",
                        "ar",
                        "ur",
                        "ps",
                        "sd",
                        "fa",
                        "mr",
                        "hi",
                        "bn",
                        "pa",
                        "gu",
                        "ta",
                        "te",
                        "kn",
                        "th",
                        "ko",
                        "zh",
                        "zh-rTW",
                        "ja"};

        //Locate index of current language
        int checkItem = -1;
        // The current language's index preselects its entry, and -1 leaves no entry selected.
        for(int i = 0; i < languageCodes.length; i++)
        {
            if(languageCodes[i].equals(languageCode) == true)
            {
                checkItem = i;
                break;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(localizedResources.getString(R.string.selectlanguage));
        // LanguageDialogListener receives the code array so that it can map the chosen index back
        // to a language code.
        builder.setSingleChoiceItems(languages, checkItem, new LanguageDialogListener(this, languageCodes));
        builder.create().show();
    }

    //Get hardware screen size including navigation bar
    Point getScreenSize()
    {
        // From API 19 getRealSize includes the navigation bar; older releases use getSize, which
        // leaves out decor areas.
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            display.getRealSize(size);
        }
        else
        {
            display.getSize(size);
        }

        return size;
    }

    public void refreshUi()
    {
        try
        {
            // Posting to the UI thread lets background code ask for a refresh, since views may
            // only be changed on that thread.
            runOnUiThread(new PlaybackRunnable(this));
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * Rebuilds buttonList from preferences. For each index i it reads the "button_i" path, the
     * "type_i" type and the per-button effect keys, then sets up the grid spacing and adapter. A
     * key stored under a different type makes its getter throw, which is why each value has its
     * own try and fallback.
     */
    void loadButtons()
    {
        SharedPreferences sPref;
        try
        {
            // The list is cleared first, so without storage access the grid shows an empty board.
            buttonList.clear();

            //Retrieve preferences
            sPref = PreferenceManager.getDefaultSharedPreferences(this);
            useCustomButtonSize = sPref.getBoolean("usecustombuttonsize", false);
            useAdditionalName = sPref.getBoolean("useadditionalname", true);
            scrollEnabled = sPref.getBoolean("usescroll", false);
        }
        catch(Exception ex)
        {
            return;
        }

        try
        {
            buttonSize = Integer.valueOf(sPref.getString("buttonsize", "150"));
            distanceSize = Integer.valueOf(sPref.getString("distancesize", "10"));
            buttonFontSize = Integer.valueOf(sPref.getString("buttonfontsize", "12"));
            scrollZoneSize = Integer.valueOf(sPref.getString("scrollzonesize", "40"));
            width2HeightRatio = Integer.valueOf(sPref.getString("width2heightratio", "2"));
            framePeriodMs = Integer.valueOf(sPref.getString("framevalue", "1000"));
        }
        catch(Exception ex)
        {
            buttonSize = 150;
        }

        int buttonWidth;
        try
        {
            //Retrieve device display size and initialize buttons size
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

            // Screen size in dp is real pixels divided by density: 1080 by 2340 px at 2.625 gives
            // 411 by 891 dp.
            density = getResources().getDisplayMetrics().density;
            screenWidthDp = (int)(getScreenSize().x / density);
            screenHeightDp = (int)(getScreenSize().y / density);

            displayAspectRatio = (double) Math.max(screenHeightDp, screenWidthDp) / Math.min(screenHeightDp, screenWidthDp);

            //Calculate how much space we should left for scroll zone when needed
            int minusSpace = 0;

            if(scrollEnabled == true)
            {
                CustomGridView gridView = findViewById(R.id.gridview);
                gridView.setPadding(0, 0, (int)(scrollZoneSize * density + 0.5f), 0);
                minusSpace = scrollZoneSize;
            }
            else
            {
                CustomGridView gridView = findViewById(R.id.gridview);
                gridView.setPadding(0, 0, 0, 0);
                minusSpace = 0;
            }

            // Four columns across the width, minus a 10 dp margin and the scroll zone: 411 dp with
            // no scroll zone and distance 10 gives (411 - 10) / 4 - 10 = 90 dp per button.
            buttonWidth = (screenWidthDp - 10 - minusSpace) / 4 - distanceSize;

            if(useCustomButtonSize == true)
            {
                buttonWidth = buttonSize;
            }

            if(useCustomButtonSize == true)
            {
                int numOfColumns = (screenWidthDp - minusSpace) / (buttonSize + distanceSize);
            }

            int buttonsCount = Integer.parseInt(sPref.getString("numberbuttons", "12"));

            if(checkPermission("WRITE_EXTERNAL_STORAGE", false, false) == true || Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            {
                for(int i = 0; i < buttonsCount; i++)
                {
                    VideoButton videoButton;
                    try
                    {
                        // A missing path gives an empty soundPath and a missing type gives TYPE1,
                        // so every index up to buttonsCount gets a button.
                        String buttonPathString = sPref.getString("button_" + String.valueOf(i), "");
                        String buttonType = sPref.getString("type_" + String.valueOf(i), "TYPE1");

                        videoButton = new VideoButton(this, buttonWidth, buttonType);
                        videoButton.soundPath = buttonPathString;

                        //Set button name
                        String defaultName = fileNameWithoutExtension(buttonPathString);
                        videoButton.buttonName = sPref.getString("name_" + String.valueOf(i), "");

                        // A blank name falls back to the file name without extension, and that
                        // name is written back so the settings screen shows it.
                        if(videoButton.buttonName.trim().equals("") == true)
                        {
                            videoButton.buttonName = defaultName;
                            try
                            {
                                SharedPreferences.Editor sPrefEditor = sPref.edit();

                                //Set result to preferences
                                sPrefEditor.putString("name_" + String.valueOf(i), defaultName);
                                sPrefEditor.commit();
                            }
                            catch(Exception ex)
                            {
                            }
                        }
                    }
                    catch(Exception ex)
                    {
                        // A button that cannot be created is left out of the list, which moves
                        // every later button one position down relative to its buttonIndex.
                        continue;
                    }

                    try
                    {
                        videoButton.label = videoButton.buttonName.trim();
                        videoButton.buttonIndex = i;
                        videoButton.setId(i);
                    }
                    catch(Exception ex)
                    {
                        continue;
                    }

                    try
                    {
                        videoButton.volume = sPref.getInt("volume_" + String.valueOf(i), 100);
                    }
                    catch(Exception ex)
                    {
                        videoButton.volume = 100;
                    }

                    try
                    {
                        videoButton.pitch = sPref.getFloat("pitch_" + String.valueOf(i), 1.0f);
                    }
                    catch(Exception ex)
                    {
                        videoButton.pitch = 1.0f;
                    }

                    try
                    {
                        videoButton.speed = sPref.getFloat("speed_" + String.valueOf(i), 1.0f);
                    }
                    catch(Exception ex)
                    {
                        videoButton.speed = 1.0f;
                    }

                    try
                    {
                        // Lengths and positions are stored as strings and parsed as doubles, with
                        // 0 when missing or not a number.
                        videoButton.mediaLength = Double.parseDouble((sPref.getString("medialength_" + String.valueOf(i), "0")));
                    }
                    catch(Exception ex)
                    {
                        videoButton.mediaLength = 0.0;
                    }

                    try
                    {
                        videoButton.startPosition = Double.parseDouble((sPref.getString("startposition_" + String.valueOf(i), "0")));
                    }
                    catch(Exception ex)
                    {
                        videoButton.startPosition = 0.0;
                    }

                    try
                    {
                        videoButton.endPosition = Double.parseDouble((sPref.getString("endposition_" + String.valueOf(i), "0")));
                    }
                    catch(Exception ex)
                    {
                        videoButton.endPosition = 0.0;
                    }

                    try
                    {
                        videoButton.balance = sPref.getInt("balance_" + String.valueOf(i), 0);
                    }
                    catch(Exception ex)
                    {
                        videoButton.balance = 0;
                    }

                    try
                    {
                        videoButton.useCrop = sPref.getBoolean("usecrop_" + String.valueOf(i), false);
                    }
                    catch(Exception ex)
                    {
                        videoButton.useCrop = false;
                    }

                    try
                    {
                        videoButton.fade = sPref.getBoolean("fade_" + String.valueOf(i), false);
                    }
                    catch(Exception ex)
                    {
                        videoButton.fade = false;
                    }

                    try
                    {
                        videoButton.fadeInLength = Double.parseDouble((sPref.getString("fadeinlength_" + String.valueOf(i), "0")));
                    }
                    catch(Exception ex)
                    {
                        videoButton.fadeInLength = 0.0;
                    }

                    try
                    {
                        videoButton.fadeOutLength = Double.parseDouble((sPref.getString("fadeoutlength_" + String.valueOf(i), "0")));
                    }
                    catch(Exception ex)
                    {
                        videoButton.fadeOutLength = 0.0;
                    }

                    try
                    {
                        videoButton.pingPong = sPref.getBoolean("pingpong_" + String.valueOf(i), false);
                    }
                    catch(Exception ex)
                    {
                        videoButton.pingPong = false;
                    }

                    try
                    {
                        videoButton.pingPongPeriod = Double.parseDouble((sPref.getString("pingpongperiod_" + String.valueOf(i), "0")));
                    }
                    catch(Exception ex)
                    {
                        videoButton.pingPongPeriod = 0.0;
                    }

                    try
                    {
                        videoButton.softStop = sPref.getBoolean("softstop_" + String.valueOf(i), false);
                    }
                    catch(Exception ex)
                    {
                        videoButton.softStop = false;
                    }

                    try
                    {
                        videoButton.softStopLength = Double.parseDouble((sPref.getString("softstoplength_" + String.valueOf(i), "0")));
                    }
                    catch(Exception ex)
                    {
                        videoButton.softStopLength = 0.0;
                    }

                    try
                    {
                        videoButton.rotation = sPref.getInt("rotation_" + String.valueOf(i), 0);
                    }
                    catch(Exception ex)
                    {
                        videoButton.rotation = 0;
                    }

                    try
                    {
                        videoButton.layer = sPref.getInt("layer_" + String.valueOf(i), 1);
                    }
                    catch(Exception ex)
                    {
                        videoButton.layer = 1;
                    }

                    try
                    {
                        videoButton.scrollX = sPref.getInt("scrollx_" + String.valueOf(i), 0);
                    }
                    catch(Exception ex)
                    {
                        videoButton.scrollX = 0;
                    }

                    try
                    {
                        videoButton.scrollY = sPref.getInt("scrolly_" + String.valueOf(i), 0);
                    }
                    catch(Exception ex)
                    {
                        videoButton.scrollY = 0;
                    }

                    try
                    {
                        videoButton.scale = sPref.getFloat("scale_" + String.valueOf(i), 1.0f);
                    }
                    catch(Exception ex)
                    {
                        videoButton.scale = 1.0f;
                    }

                    try
                    {
                        videoButton.flipH = sPref.getBoolean("fliph_" + String.valueOf(i), false);
                    }
                    catch(Exception ex)
                    {
                        videoButton.flipH = false;
                    }

                    try
                    {
                        videoButton.flipV = sPref.getBoolean("flipv_" + String.valueOf(i), false);
                    }
                    catch(Exception ex)
                    {
                        videoButton.flipV = false;
                    }

                    try
                    {
                        videoButton.achieved = sPref.getInt("achievedposition_" + String.valueOf(i), 0);

                        //Restore achieved position of presentation buttons when saving it is enabled
                        if(saveAchievedPosition == true && videoButton.buttonType.equals("TYPE5") == true && videoButton.achieved > 0)
                        {
                            videoButton.achievedPosition = videoButton.achieved;
                        }
                    }
                    catch(Exception ex)
                    {
                        videoButton.achieved = 0;
                    }

                    //When FX is applied we put text in name
                    try
                    {
                        // Each active effect adds a tag on a second line: crop and speed 1.5 give
                        // "Name\n[C][S]".
                        if(useAdditionalName == true && (videoButton.useCrop == true || videoButton.fade == true || videoButton.pingPong == true || videoButton.softStop == true || videoButton.pitch != 1.0f || videoButton.speed != 1.0f))
                        {
                            String addName = "\n";
                            if(videoButton.useCrop == true) addName += "[C]";
                            if(videoButton.fade == true) addName += "[F]";
                            if(videoButton.pingPong == true) addName += "[PP]";
                            if(videoButton.softStop == true) addName += "[SF]";
                            if(videoButton.pitch != 1.0f) addName += "[P]";
                            if(videoButton.speed != 1.0f) addName += "[S]";

                            videoButton.label = videoButton.buttonName.trim() + addName;
                        }
                    }
                    catch(Exception ex)
                    {
                    }

                    try
                    {
                        videoButton.setMainactivity(this);
                    }
                    catch(Exception ex)
                    {
                        continue;
                    }

                    //Run text file playback if needed
                    try
                    {
                        // Text file buttons start their background task as soon as they are
                        // loaded, before any press.
                        if(videoButton.isTextFile() == true)
                        {
                            videoButton.runBackgroundTask();
                        }
                    }
                    catch(Exception ex)
                    {
                    }

                    try
                    {
                        buttonList.add(videoButton);
                    }
                    catch(Exception ex)
                    {
                    }
                }
            }
        }
        catch(Exception ex)
        {
            return;
        }

        try
        {
            GridView gridview = findViewById(R.id.gridview);
            // Spacing is distanceSize in dp turned into pixels with rounding: 10 dp at density 2.0
            // gives 20 px.
            gridview.setVerticalSpacing((int)(distanceSize * density + 0.5f));
            gridview.setHorizontalSpacing((int)(distanceSize * density + 0.5f));

            if(useCustomButtonSize == false)
            {
                // One pixel is added to the column width so that the truncation to int does not
                // leave the column narrower than the buttons.
                gridview.setColumnWidth((int)(density * buttonWidth) + 1);
            }
            else
            {
                gridview.setColumnWidth((int) (density * buttonSize) + 1);
            }

            BaseAdapter adapter = new ButtonAdapter(buttonList);
            gridview.setAdapter(adapter);

            if(editMode == true)
            {
                gridview.setBackgroundColor(Color.RED);
                LinearLayout playScreenLayout = findViewById(R.id.screenplay);
                playScreenLayout.setVisibility(View.GONE);

                //Hide stopall button
                LinearLayout controlsLayout = findViewById(R.id.controlslayout);
                controlsLayout.setVisibility(View.GONE);
            }
            else
            {
                gridview.setBackgroundColor(Color.WHITE);
                LinearLayout playScreenLayout = findViewById(R.id.screenplay);
                playScreenLayout.setVisibility(View.VISIBLE);

                //Show stopall button
                LinearLayout controlsLayout = findViewById(R.id.controlslayout);
                controlsLayout.setVisibility(View.VISIBLE);
            }

            adapter.notifyDataSetChanged();
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * Refreshes only the button at refreshButtonIndex, keeping the existing VideoButton objects
     * and their state, and then sets the adapter again on the same list. onActivityResult uses it
     * instead of loadButtons when image positions are remembered.
     */
    void reloadButtons()
    {
        try
        {
            //When has permission or before android 6.0
            if(checkPermission("WRITE_EXTERNAL_STORAGE", false, false) == true || sdkVersion < Build.VERSION_CODES.M)
            {
                try
                {
                    //Re-populate refreshed button
                    if (refreshButtonIndex >= 0)
                    {

                        VideoButton videoButton = buttonList.get(refreshButtonIndex);
                        videoButton.label = videoButton.buttonName.trim();

                        //When FX is applied we put text in name
                        try
                        {
                            if(useAdditionalName == true && (videoButton.useCrop == true || videoButton.fade == true || videoButton.pingPong == true || videoButton.softStop == true || videoButton.pitch != 1.0f || videoButton.speed != 1.0f))
                            {
                                String addName = "\n";
                                if(videoButton.useCrop == true) addName += "[C]";
                                if(videoButton.fade == true) addName += "[F]";
                                if(videoButton.pingPong == true) addName += "[PP]";
                                if(videoButton.softStop == true) addName += "[SF]";
                                if(videoButton.pitch != 1.0f) addName += "[P]";
                                if(videoButton.speed != 1.0f) addName += "[S]";

                                videoButton.label = videoButton.buttonName.trim() + addName;
                            }
                        }
                        catch(Exception ex)
                        {
                        }

                        videoButton.applyIdleStyle();

                        //Run text file playback if needed
                        if(videoButton.isTextFile() == true)
                        {
                            videoButton.runBackgroundTask();
                        }
                    }
                }
                catch(Exception ex)
                {
                }
            }

            // Reset even without storage access, so a stale index is not refreshed on a later
            // call.
            refreshButtonIndex = -1;

            GridView gridview = findViewById(R.id.gridview);
            BaseAdapter adapter = new ButtonAdapter(buttonList);
            gridview.setAdapter(adapter);

            if(editMode == true)
            {
                gridview.setBackgroundColor(Color.RED);
            }
            else
            {
                gridview.setBackgroundColor(Color.WHITE);
            }

            adapter.notifyDataSetChanged();
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * The OK button leads to ResetDialogListener; the dialog cannot be dismissed by touching
     * outside it.
     */
    void confirmNewBoard()
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(localizedResources.getString(R.string.doyouwanttocreatenew))
                .setCancelable(false)
                .setPositiveButton(localizedResources.getString(R.string.buttonsettings_ok), new ResetDialogListener(this))
                .setNegativeButton(localizedResources.getString(R.string.buttonsettings_cancel), new CancelClickListener(this));
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        switch(item.getItemId())
        {
            // Tries three screen-mirroring intents in turn, the platform display settings, then a
            // vendor-specific picker, then cast settings; startActivity throws when no activity
            // handles an action, which moves on to the next one.
            case R.id.screencast:
                try
                {
                    Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
                    startActivity(intent);
                }
                catch(Exception ex)
                {
                    try
                    {
                        Intent intent = new Intent("com.samsung.wfd.LAUNCH_WFD_PICKER_DLG");
                        startActivity(intent);
                    }
                    catch(Exception e2)
                    {
                        try
                        {
                            Intent intent = new Intent("android.settings.CAST_SETTINGS");
                            startActivity(intent);
                        }
                        catch(Exception e3)
                        {
                            Toast.makeText(getApplicationContext(), "Device not supported", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            case R.id.action_settings:
                Intent settingsIntent = null;
                // Honeycomb and newer open SettingsActivity2, older releases the other settings
                // activity.
                if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
                {
                    settingsIntent = new Intent(this, com.minevan.videoboard.SettingsActivity2.class);
                }
                else
                {
                    settingsIntent = new Intent(this, com.minevan.videoboard.SettingsActivity.class);
                }
                startActivity(settingsIntent);
                break;
            case R.id.about1:
                openManual();
                break;
            case R.id.editmode:
                try
                {
                    // Entering edit mode pauses all playback and hides the player and controls, so
                    // that button presses edit settings instead of playing.
                    if(editMode == false)
                    {
                        editMode = true;
                        item.setTitle(localizedResources.getString(R.string.menu_editmode_on));
                        GridView gridview = findViewById(R.id.gridview);
                        gridview.setBackgroundColor(Color.RED);
                        pauseAllPlayback();

                        //Hide screen layout
                        LinearLayout playScreenLayout = findViewById(R.id.screenplay);
                        playScreenLayout.setVisibility(View.GONE);

                        //Hide stopall button
                        LinearLayout controlsLayout = findViewById(R.id.controlslayout);
                        controlsLayout.setVisibility(View.GONE);

                        Toast.makeText(this, localizedResources.getString(R.string.editmodeison), Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        editMode = false;
                        item.setTitle(localizedResources.getString(R.string.menu_editmode_off));

                        //If editing is performed and some setting require app restart
                        if(restartRequired == true)
                        {
                            //Reset app without asking
                            try
                            {
                                // A restart starts a fresh launch task and ends the process, so
                                // none of the code after this point runs.
                                final Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                                ComponentName componentName = launchIntent.getComponent();
                                Intent mainIntent = Intent.makeRestartActivityTask(componentName);
                                startActivity(mainIntent);
                                Runtime.getRuntime().exit(0);
                            }
                            catch(Exception ex)
                            {
                            }
                        }

                        GridView gridview = findViewById(R.id.gridview);
                        gridview.setBackgroundColor(Color.WHITE);
                        Toast.makeText(this, localizedResources.getString(R.string.menu_editmode_off), Toast.LENGTH_SHORT).show();

                        LinearLayout playScreenLayout = findViewById(R.id.screenplay);
                        playScreenLayout.setVisibility(View.VISIBLE);
                        playScreenLayout.invalidate();
                        playScreenLayout.requestLayout();

                        //Show stopall button
                        LinearLayout controlsLayout = findViewById(R.id.controlslayout);
                        controlsLayout.setVisibility(View.VISIBLE);

                        try
                        {
                            //Hide video seek controls
                            LinearLayout videoControls = findViewById(R.id.videocontrols);
                            videoControls.setVisibility(View.GONE);
                        }
                        catch(Exception ex)
                        {
                        }

                        // Leaving edit mode restarts the buttons that entering it paused.
                        updatePlayPauseState();
                    }
                }
                catch(Exception ex)
                {
                }
                break;
            case R.id.exit:
                showExitDialog();
                break;
            case R.id.newvideoboard:
                confirmNewBoard();
                break;
            case R.id.exportsettings:
            {
                try
                {
                    pauseAllPlayback();
                }
                catch(Exception e)
                {
                }

                try
                {
                    // On M and newer without storage access only the permission request is made,
                    // and the break ends the switch without opening the dialog.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M  && MainActivity.targetSdkVersion >= Build.VERSION_CODES.M && !this.checkPermission("WRITE_EXTERNAL_STORAGE", false, false))
                    {
                        this.checkPermission("WRITE_EXTERNAL_STORAGE", true, true);
                        break;
                    }
                }
                catch(Exception ex)
                {
                }

                try
                {
                    //Create save as dialog
                    final Dialog dialog = new Dialog(this);
                    dialog.setContentView(R.layout.dialog_saveas);
                    dialog.setTitle(appTitle);

                    TextView descriptionTV = dialog.findViewById(R.id.saveasdialogtext);
                    descriptionTV.setText("Input file name:");

                    Button cancelButton = dialog.findViewById(R.id.saveascancelbtn);
                    cancelButton.setOnClickListener(new DismissDialogListener(this, dialog));

                    Button saveasButton = dialog.findViewById(R.id.saveasokbtn);
                    // SaveConfigClickListener receives the dialog and this activity, so it can
                    // read the file name and close the dialog.
                    saveasButton.setOnClickListener(new SaveConfigClickListener(this, dialog, this));
                    dialog.show();
                }
                catch(Exception ex)
                {
                }
            }
            break;
            case R.id.importfolder:
            {
                try
                {
                    pauseAllPlayback();
                }
                catch(Exception e)
                {
                }

                try
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && MainActivity.targetSdkVersion >= Build.VERSION_CODES.M && !this.checkPermission("WRITE_EXTERNAL_STORAGE", false, false))
                    {
                        this.checkPermission("WRITE_EXTERNAL_STORAGE", true, true);
                        break;
                    }
                }
                catch(Exception ex)
                {
                }

                // The import folder dialog's OK button leads to OpenBrowserListener.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setMessage(localizedResources.getString(R.string.importfolder_message))
                        .setCancelable(false)
                        .setPositiveButton(localizedResources.getString(R.string.buttonsettings_ok), new OpenBrowserListener(this))
                        .setNegativeButton(localizedResources.getString(R.string.buttonsettings_cancel), new MainCancelListener(this));
                AlertDialog alert = alertDialog.create();
                alert.show();
            }
            break;
            case R.id.importsettings:
                try
                {
                    pauseAllPlayback();
                }
                catch(Exception e)
                {
                }

                try
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && MainActivity.targetSdkVersion >= Build.VERSION_CODES.M && !this.checkPermission("WRITE_EXTERNAL_STORAGE", false, false))
                    {
                        this.checkPermission("WRITE_EXTERNAL_STORAGE", true, true);
                        break;
                    }
                }
                catch(Exception ex)
                {
                }

                try
                {
                    // The chosen file comes back through onActivityResult under
                    // importFileRequestCode.
                    Intent browserIntent = new Intent(this, Browser.class);
                    browserIntent.putExtra("callreason", importFileRequestCode);
                    startActivityForResult(browserIntent, importFileRequestCode);
                }
                catch(Exception ex)
                {
                }
                break;
            case R.id.language:
                showLanguageDialog();
                break;
            case R.id.survey:
                openWebsite();
                break;
            case R.id.dualdisplay:
                // The item's checked state stands for whether dual display is on, and is flipped
                // before the display change.
                if(item.isChecked() == true)
                {
                    item.setChecked(false);
                    hideSecondDisplay();
                }
                else
                {
                    item.setChecked(true);
                    showSecondDisplay();
                }
                break;
            default:
                break;
        }
        // Every case, handled or not, ends by passing the item to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * A null data Intent makes the reads below throw. For a settings file the outer catch ignores
     * it; for a folder the inner catch shows the exception's message as a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try
        {
            super.onActivityResult(requestCode, resultCode, data);
            // For buttonSettingsRequestCode with RESULT_OK, reloadButtons keeps the existing list when
            // image positions are remembered. Otherwise the list is rebuilt from preferences.
            if(requestCode == buttonSettingsRequestCode)
            {
                //Refresh list when the settings were saved
                if(resultCode == Activity.RESULT_OK)
                {
                    if(rememberPicturePosition == true || rememberPositionFullscreen == true)
                    {
                        reloadButtons();
                    }
                    else
                    {
                        loadButtons();
                    }
                }
            }
            else
            {
                String message;
                // A settings-file result runs SettingsTransfer on the chosen path, rebuilds the
                // board only on success, and shows a success or error toast.
                if (requestCode == importFileRequestCode)
                {
                    //Retrieve file name
                    String path = data.getStringExtra("selectedfile");
                    SettingsTransfer transfer = new SettingsTransfer(this);
                    transfer.importName = path;
                    showToast(localizedResources.getString(R.string.toastimportingconfig));
                    if(transfer.importSettings() == true)
                    {
                        //Load buttons after import
                        loadButtons();
                        message = localizedResources.getString(R.string.toastconfigimportedsuccess);
                    }
                    else
                    {
                        message = localizedResources.getString(R.string.toasterrorimportconfig);
                    }
                }
                else
                {
                    // Results with any other request code are ignored.
                    if (requestCode != importFolderRequestCode)
                    {
                        return;
                    }

                    //Import picked files to buttons
                    try
                    {
                        //Retrieve folder name
                        String path = data.getStringExtra("selectedfolder");

                        File pathFile =  new File(path);
                        // A path that is not a readable folder falls through to the return with no
                        // toast and no change.
                        if(pathFile.isDirectory() == true && pathFile.canRead() == true)
                        {
                            //Enumerate all files if any
                            File[] allFiles = pathFile.listFiles();

                            int buttonCount = 0;
                            // Each file, skipping folders, .txt and .nomedia, is given to the next
                            // button in buttonList in listFiles order, which the platform does not
                            // sort. With a.mp4, notes.txt and b.png and 12 buttons, two buttons
                            // are filled and the other ten reset.
                            for(File file: allFiles)
                            {
                                if(file.isDirectory() == false && file.getName().endsWith(".txt") == false && file.getName().endsWith(".nomedia") == false)
                                {
                                    // Once the files outnumber the buttons, get throws and is
                                    // caught, so the extra files are left out.
                                    try
                                    {
                                        //Reset button and set it
                                        buttonList.get(buttonCount).resetToDefaults();
                                        buttonList.get(buttonCount).soundPath = file.getAbsolutePath();
                                        buttonList.get(buttonCount).buttonName = file.getName();
                                        buttonList.get(buttonCount).buttonType = "TYPE" + importButtonType;
                                        // Each button saves its own state, so loadButtons below
                                        // rebuilds the board from the new preferences.
                                        buttonList.get(buttonCount).saveState();
                                        buttonCount++;
                                    }
                                    catch (Exception ex)
                                    {
                                    }
                                }
                            }

                            //Reset remaining buttons
                            for(int r = buttonCount; r < buttonList.size(); r++)
                            {
                                buttonList.get(r).resetToDefaults();
                            }

                            //Load buttons
                            loadButtons();

                            showToast(localizedResources.getString(R.string.importfolder_toast));
                        }
                        // The return skips the shared toast at the end, since success already
                        // showed the folder toast.
                        return;
                    }
                    catch(Exception e)
                    {
                        // An exception without a message makes this call throw, and then the outer
                        // catch ends the method without a toast.
                        message = e.getMessage().toString();
                    }
                }
                showToast(message);
            }
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * Posts the toast to the UI thread so that callers on other threads can use it.
     */
    public void showToast(String text)
    {
        try
        {
            runOnUiThread(new ToastRunnable(this, this, text));
        }
        catch(Exception ex)
        {
        }
    }
}
