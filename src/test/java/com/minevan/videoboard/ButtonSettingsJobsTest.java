/*
 * Robolectric tests of the button settings screen, each opened the way the app opens it: turn on
 * edit mode through the menu, tap a board button, and build ButtonSettings from the Intent that
 * tap started. Static helpers do each step: tap and open start the screen, prepare plays the
 * platform's part once the preview's VideoView has prepared, fingers and touch send multi-finger
 * events through the window, and confirm answers the latest dialog. The tests check the fields
 * shown for a button, browsing for a file, typed links, Clear, Cancel and OK, and the preview's
 * playback, cropping and image gestures. They also cover the toast for a missing file. Results are
 * passed back by hand with receiveResult, and the main looper is idled after each step so posted
 * work runs before assertions.
 */
package com.minevan.videoboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.minevan.videoboard.Board.finish;
import static com.minevan.videoboard.Board.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.youtube.player.StandInYouTubePlayer;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The jobs of the button settings screen, each started as the app starts it: the board in edit
 * mode (menu), a tap on a button, ButtonSettings built from the Intent the tap started.
 */
@RunWith(RobolectricTestRunner.class)
public class ButtonSettingsJobsTest {

	/** Turns edit mode on through the menu and taps button i; returns the Intent the tap started. */
	static Intent tap(MainActivity main, int i) {
		// The menu item is chosen only while the static flag is off, so a second call does not
		// select it again.
		if (!MainActivity.editMode) main.onOptionsItemSelected(new RoboMenuItem(R.id.editmode));
		VideoButton button = MainActivity.buttonList.get(i);
		// The down and the up are 50 ms apart, well under the long-press time, so this counts as a
		// tap and not the start of a drag.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
		// getNextStartedActivity hands over the Intent and removes it from the shadow's queue, so
		// each tap yields its own Intent.
		return shadowOf(main).getNextStartedActivity();
	}

	static ButtonSettings open(Intent intent) {
		// setup() takes the activity through create, start and resume; idling afterwards runs
		// whatever those steps posted.
		ButtonSettings settings = Robolectric.buildActivity(ButtonSettings.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return settings;
	}

	/** What the platform does once the preview's VideoView has prepared its file of the given length. */
	static MediaPlayer prepare(ButtonSettings settings, int lengthMs) throws Exception {
		// Registering the length for this data source lets ShadowMediaPlayer's setDataSource and
		// prepare succeed and report lengthMs as the duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(settings.soundFilePath), new ShadowMediaPlayer.MediaInfo(lengthMs, 0));
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(settings.soundFilePath);
		player.prepare();
		VideoView view = settings.findViewById(R.id.videoviewsettings);
		// The prepared player is handed to the preview's own listener, so the screen reads its
		// length and controls from it.
		shadowOf(view).getOnPreparedListener().onPrepared(player);
		return player;
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** A two-finger event: the first finger at (100, 100), the second at (x, y). */
	static MotionEvent twoFingers(int action, float x, float y) {
		return fingers(0, action, 100, 100, x, y);
	}

	/** A touch-screen event with a finger at each (x, y) pair, the i-th pair's finger having id i. */
	static MotionEvent fingers(long downTime, int action, float... xy) {
		// Each finger takes two values, so an odd trailing value is left out.
		MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers.length];
		for (int i = 0; i < fingers.length; i++) {
			fingers[i] = new MotionEvent.PointerProperties();
			fingers[i].id = i;
			fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		// Arguments after the coordinates are meta state, button state, x and y precision 1,
		// device 0, edge flags 0, the touch-screen source and flags 0; events of one gesture share
		// downTime while the event time is now.
		return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, fingers.length, fingers, at, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	/** Sends the window one touch-screen event, a finger at each (x, y) pair, then idles. */
	static void touch(Activity activity, long downTime, int action, float... xy) {
		// Dispatching at the decor view lets every parent on the way see the event and intercept
		// it, as a real touch would.
		activity.getWindow().getDecorView().dispatchTouchEvent(fingers(downTime, action, xy));
		// Advancing the clock 10 ms per event spaces the gesture's events and runs work they post.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	static Object selected(Activity activity, int id) {
		return ((Spinner) activity.findViewById(id)).getSelectedItem();
	}

	static void confirm() {
		// Clicking the positive button of the newest dialog accepts whatever the last step asked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void openShowsEveryFieldOfTheButton() {
		MainActivity main = Board.start();
		// These values are set on the button object itself, so the Intent the tap builds carries
		// them without going through preferences.
		VideoButton image = MainActivity.buttonList.get(5);
		image.buttonType = "TYPE3";
		image.volume = 50;
		image.balance = 20;
		image.pitch = 1.2f;
		image.speed = 0.8f;
		image.useCrop = true;
		image.startPosition = 10.5;
		image.endPosition = 75;
		image.fade = true;
		image.fadeInLength = 2;
		image.fadeOutLength = 3;
		image.softStop = true;
		image.softStopLength = 4;
		image.pingPong = true;
		image.pingPongPeriod = 5;
		image.flipH = true;
		image.rotation = 90;
		image.scrollX = 10;
		image.scale = 1.5f;
		image.layer = 3;

		ButtonSettings s = open(tap(main, 5));

		assertEquals(image.soundPath, text(s, R.id.soundfile));
		assertEquals("image", text(s, R.id.buttonname));
		Spinner type = s.findViewById(R.id.buttontypespinner);
		// TYPE3 is the spinner's third entry, index 2, and the selected row shows red.
		assertEquals(2, type.getSelectedItemPosition());
		assertEquals(Color.RED, ((ColorDrawable) type.getSelectedView().getBackground()).getColor());
		assertEquals(s.getString(R.string.buttoncolor3), text(s, R.id.buttondetails));
		// The position spinner counts from 1, so index 5 shows "6".
		assertEquals("6", selected(s, R.id.position_spinner));
		assertEquals("3", selected(s, R.id.layer_spinner));
		assertEquals("50", selected(s, R.id.volume_spinner));
		assertEquals("20", selected(s, R.id.balance_spinner));
		assertEquals("1.2", text(s, R.id.pitch));
		assertEquals("0.8", text(s, R.id.speed));
		// A start of 10.5 s shows as "10.500", and an end of 75 s as "1:15".
		assertEquals("10.500 1:15", text(s, R.id.starttime) + " " + text(s, R.id.endtime));
		assertEquals("2 3 4 5", text(s, R.id.fadeinlength) + " " + text(s, R.id.fadeoutlength) + " "
				+ text(s, R.id.softstoplength) + " " + text(s, R.id.pingpongperiod));
		for (int id : new int[]{R.id.usecrop, R.id.usefade, R.id.softstop, R.id.usepingpong, R.id.fliph}) {
			assertTrue(((CheckBox) s.findViewById(id)).isChecked());
		}
		assertTrue(!((CheckBox) s.findViewById(R.id.flipv)).isChecked());
		assertEquals("150%", text(s, R.id.zoomvalue));
		// A scale of 1.5 appears as 150%; with flipH set, the preview's x scale is −1.5.
		assertEquals(-1.5f, s.imageView.getScaleX(), 0.001);
		assertEquals(90f, s.imageView.getRotation(), 0.001);
		assertEquals(10f, s.imageView.getTranslationX(), 0.001);
		assertEquals(s.getString(R.string.volumelabel), text(s, R.id.volumelabel));
	}

	@Test
	public void selectBrowsesFoldersFirstAndFillsInTheChosenFile() {
		MainActivity main = Board.start();
		File boardFolder = new File(MainActivity.storageRoot, "VideoBoard");
		// An extra folder named "zz" shows that folders are listed before files, whatever their
		// names.
		assertTrue(new File(boardFolder, "zz").mkdir());
		ButtonSettings s = open(tap(main, 0));

		click(s, R.id.button_select);
		Intent request = shadowOf(s).getNextStartedActivity();
		Browser browser = Robolectric.buildActivity(Browser.class, request).setup().get();
		assertEquals(new File(MainActivity.storageRoot).getAbsolutePath(), browser.currentFolder);
		// Entry 1 at the storage root is the VideoBoard folder; entry 0 is "../", which goes back
		// up.
		browser.listView.performItemClick(null, 1, 1);
		assertEquals(boardFolder.getAbsolutePath(), browser.currentFolder);
		assertEquals("../ zz gif.gif", browser.entries.get(0).name + " " + browser.entries.get(1).name + " " + browser.entries.get(2).name);
		browser.listView.performItemClick(null, 0, 0);
		assertEquals(new File(MainActivity.storageRoot).getAbsolutePath(), browser.currentFolder);
		browser.listView.performItemClick(null, 1, 1);
		// Entry 5 is image.png; the question names the file and the button counted from 1.
		browser.listView.performItemClick(null, 5, 5);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("image.png\nfor button 1", shadowOf(ask).getMessage().toString());
		confirm();
		assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
		// The browser's result is passed to the settings screen by hand, as the platform would on
		// return.
		shadowOf(s).receiveResult(request, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
		ShadowLooper.idleMainLooper();

		String image = new File(boardFolder, "image.png").getAbsolutePath();
		assertEquals(image, text(s, R.id.soundfile));
		assertEquals("image", text(s, R.id.buttonname));
		assertEquals(image, s.imageView.imagePath);
		assertEquals(View.VISIBLE, s.findViewById(R.id.imagecontrols).getVisibility());
		assertEquals(View.VISIBLE, s.findViewById(R.id.flipimage).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.seekbarcontrols).getVisibility());
		// An image needs no seek bar, so the image controls are shown, the seek controls hidden,
		// and the layer spinner offers 10 layers.
		assertEquals(10, ((Spinner) s.findViewById(R.id.layer_spinner)).getCount());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void typedYouTubeLinkAndStreamUrlReachTheirPlayers() {
		MainActivity main = Board.start();
		ButtonSettings s = open(tap(main, 0));

		type(s, R.id.soundfile, "http://www.example.com/live/stream");
		// The typed address takes effect only after the looper runs for a while, so the clock is
		// moved on 3 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("http://www.example.com/live/stream", s.videoPlayer.mediaPath);
		assertEquals(View.VISIBLE, s.videoPlayer.getVisibility());

		type(s, R.id.soundfile, "https://www.youtube.com/watch?v=abcDEF12345");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("abcDEF12345", ((StandInYouTubePlayer) s.youTubePlayer).getVideoId());
		// A watch link shows the YouTube fragment and hides the video player.
		assertEquals(View.VISIBLE, s.getFragmentManager().findFragmentById(R.id.youtube_fragment2).getView().getVisibility());
		assertEquals(View.GONE, s.videoPlayer.getVisibility());

		// The same stream address handed back by the file picker.
		click(s, R.id.button_select);
		Intent request = shadowOf(s).getNextStartedActivity();
		shadowOf(s).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("selectedfile", "http://www.example.com/live/picked"));
		ShadowLooper.idleMainLooper();
		// A stream address from the picker is loaded into the video player's web view as page
		// data.
		assertTrue(shadowOf(s.videoPlayer.webView).getLastLoadData().data.contains("http://www.example.com/live/picked"));
		assertEquals(View.GONE, s.findViewById(R.id.seekbarcontrols).getVisibility());
	}

	@Test
	public void clearAndCancelKeepTheButtonAndOkShowsTheChangeOnTheBoard() {
		MainActivity main = Board.start();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		Intent intent = tap(main, 0);
		ButtonSettings s = open(intent);
		click(s, R.id.button_clear);
		assertEquals(s.getString(R.string.doyouwanttoclear), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		confirm();
		// After Clear is confirmed, the file, name and start fields are all empty.
		assertEquals("", text(s, R.id.soundfile) + text(s, R.id.buttonname) + text(s, R.id.starttime));
		click(s, R.id.button_cancel);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(s).getResultCode());
		// Cancel returns RESULT_CANCELED and leaves both the saved name and the board's button as
		// they were.
		assertEquals("Video 1", prefs.getString("name_0", ""));
		assertEquals("Video 1", MainActivity.buttonList.get(0).buttonName);

		// The same Intent opens the screen again with the button's unchanged values.
		s = open(intent);
		type(s, R.id.buttonname, "Renamed");
		((Spinner) s.findViewById(R.id.buttontypespinner)).setSelection(2);
		((Spinner) s.findViewById(R.id.position_spinner)).setSelection(3);
		ShadowLooper.idleMainLooper();
		click(s, R.id.button_ok);
		shadowOf(main).receiveResult(intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		ShadowLooper.idleMainLooper();

		// After OK the renamed button sits at adapter index 3 and is coloured red for TYPE3;
		// button 0 is now "Video 2".
		VideoButton moved = (VideoButton) ((GridView) main.findViewById(R.id.gridview)).getAdapter().getItem(3);
		assertEquals("Renamed", moved.label);
		assertEquals(Color.RED, ((GradientDrawable) moved.getBackground()).getColor().getDefaultColor());
		assertEquals("Video 2", MainActivity.buttonList.get(0).label);
		// Reloading from preferences shows the name and type were saved as well as shown.
		main.loadButtons();
		assertEquals("Renamed TYPE3", MainActivity.buttonList.get(3).label + " " + MainActivity.buttonList.get(3).buttonType);
	}

	@Test
	public void previewPlaysWithinTheCropAndTransformsTheImage() throws Exception {
		MainActivity main = Board.start();
		ButtonSettings s = open(tap(main, 0));
		MediaPlayer player = prepare(s, 90000);
		// A 90000 ms file shows its length as "1:30".
		assertEquals("1:30", text(s, R.id.tvmedialength));
		type(s, R.id.starttime, "0:10");
		type(s, R.id.endtime, "0:40");
		click(s, R.id.usecrop);

		s.findViewById(R.id.button_play).performClick();
		assertEquals(MainActivity.pauseLabel, text(s, R.id.button_play));
		// Finishing the playback task runs the cropped clip to its end, so the player stops within
		// 100 ms after 40000.
		finish(s.playbackTask);
		assertEquals(MainActivity.playLabel, text(s, R.id.button_play));
		assertTrue(!player.isPlaying() && player.getCurrentPosition() >= 40000 && player.getCurrentPosition() < 40100);
		assertTrue(text(s, R.id.tvcurrentposition).startsWith("40"));
		// 40000 of 90000 on a 1000-step bar is 444.4, so progress 444 within 1.
		assertEquals(444, ((SeekBar) s.findViewById(R.id.seekbarplay)).getProgress(), 1);

		VideoView video = s.findViewById(R.id.videoviewsettings);
		assertEquals(View.VISIBLE, s.findViewById(R.id.minus10sec2).getVisibility());
		assertEquals(View.INVISIBLE, s.findViewById(R.id.plus1min2).getVisibility());
		video.seekTo(12000);
		// 12000 − 10000 = 2000 would fall before the crop start, so the jump stops at 10000.
		click(s, R.id.minus10sec2);
		assertEquals(10000, video.getCurrentPosition());
		video.seekTo(35000);
		// 35000 + 10000 = 45000 would pass the crop end, so the jump stops at 40000.
		click(s, R.id.plus10sec2);
		assertEquals(40000, video.getCurrentPosition());
		SeekBar bar = s.findViewById(R.id.seekbarplay);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		bar.setProgress(250);
		drag.onStopTrackingTouch(bar);
		// Progress 250 of 1000 on a 90000 clip is 22500, shown as "22.500".
		assertEquals(22500, video.getCurrentPosition());
		assertEquals("22.500", text(s, R.id.tvcurrentposition));

		// Play, then Pause before the main looper runs the task's updates.
		s.findViewById(R.id.button_play).performClick();
		s.findViewById(R.id.button_play).performClick();
		assertEquals(MainActivity.playLabel, text(s, R.id.button_play));
		// The second click pauses before any update of the task has run; the task is marked
		// cancelled and the player is not playing.
		assertTrue(s.playbackTask.cancelled && !player.isPlaying());
		click(s, R.id.button_stop);
		// Stop puts both the position text and the bar back to 0.
		assertEquals("0 0", text(s, R.id.tvcurrentposition) + " " + bar.getProgress());

		s = open(tap(main, 5));
		assertEquals(View.VISIBLE, s.imageView.getVisibility());
		float[] shown = new float[9];
		s.imageView.getImageMatrix().getValues(shown);
		click(s, R.id.zoomout);
		click(s, R.id.moveright);
		click(s, R.id.rotateright);
		click(s, R.id.fliph);
		// After one zoom-out the scale is 0.952, shown as 95%; flipping makes it −0.952, one move
		// right adds 5 px and one rotate right adds 2 degrees.
		assertEquals("95%", text(s, R.id.zoomvalue));
		assertEquals(-0.952f, s.imageView.getScaleX(), 0.001);
		assertEquals(5f, s.imageView.getTranslationX(), 0.001);
		assertEquals(2f, s.imageView.getRotation(), 0.001);
		// Each press shows the image again; it stays centred instead of moving on.
		float[] matrix = new float[9];
		s.imageView.getImageMatrix().getValues(matrix);
		// The x translation in the image matrix stays where the first display put it.
		assertEquals(shown[Matrix.MTRANS_X], matrix[Matrix.MTRANS_X], 0.001);

		// A vertical drag on the preview is the preview's, not the screen's scroll.
		int[] at = new int[2];
		View frame = s.findViewById(R.id.playerframe), window = s.getWindow().getDecorView();
		frame.getLocationInWindow(at);
		// The touch starts at the centre of the preview frame, in window coordinates.
		int x = at[0] + frame.getWidth() / 2, y = at[1] + frame.getHeight() / 2;
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x, y + 40, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, x, y + 80, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, x, y + 80, 0));
		// Two moves of 40 px each give a scroll of 80.
		assertEquals(80, s.scrollY);

		// The board's default zoom for a button that has none saved.
		click(s, R.id.resetposition);
		assertEquals("100%", text(s, R.id.zoomvalue));
		assertEquals(0, s.scrollY);

		// Two fingers on the picture's centre turn a quarter and spread to twice their distance,
		// then the same move once more; the window hands each touch down to the picture.
		View parent = (View) s.imageView.getParent();
		parent.getLocationInWindow(at);
		// The picture's centre adds the view's translation, since translation moves it on screen
		// without changing its layout position.
		x = at[0] + s.imageView.getLeft() + s.imageView.getWidth() / 2 + (int) s.imageView.getTranslationX();
		y = at[1] + s.imageView.getTop() + s.imageView.getHeight() / 2 + (int) s.imageView.getTranslationY();
		long down = SystemClock.uptimeMillis();
		touch(s, down, MotionEvent.ACTION_DOWN, x - 20, y);
		// The pointer index in the upper bits marks finger 1 as the one going down.
		touch(s, down, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - 20, y, x + 20, y);
		touch(s, down, MotionEvent.ACTION_MOVE, x, y + 40, x, y - 40);
		touch(s, down, MotionEvent.ACTION_MOVE, x, y + 40, x, y - 40);
		touch(s, down, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, y + 40, x, y - 40);
		touch(s, down, MotionEvent.ACTION_UP, x, y + 40);
		assertEquals("200%", text(s, R.id.zoomvalue));
		// The fingers start 40 apart along x and end 80 apart along y, pointing up, so the zoom
		// doubles to 200% and the turn of −90 degrees is kept as 270.
		assertEquals(270, s.rotation);

		// A GIF's preview turns from the rotation it already has.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putInt("rotation_6", 30).commit();
		main.loadButtons();
		s = open(tap(main, 6));
		View page = s.videoPlayer.webView;
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		page.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 200));
		page.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 200, 200));
		// The fingers go from straight down, (0, 100), to the diagonal (100, 100), a turn of −45
		// degrees; 30 − 45 gives −15.
		assertTrue(shadowOf(s.videoPlayer.webView).getLastLoadDataWithBaseURL().data.contains("rotate(-15deg)"));
	}

	@Test
	public void playWithNoFileOrAMissingFileShowsItsToastAndPlaysNothing() {
		MainActivity main = Board.start();
		ButtonSettings s = open(tap(main, 0));
		// The toast is the message, a newline, then the path, so an empty path leaves just the
		// message and the newline.
		String missing = s.getString(R.string.toastmissingfile) + "\n";

		type(s, R.id.soundfile, "");
		click(s, R.id.button_play);
		assertEquals(missing, ShadowToast.getTextOfLatestToast());

		String gone = new File(MainActivity.storageRoot, "gone.mp4").getAbsolutePath();
		type(s, R.id.soundfile, gone);
		click(s, R.id.button_play);
		assertEquals(missing + gone, ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.playLabel, text(s, R.id.button_play));
		// With the file missing, no playback task is created and the button still reads the play
		// label.
		assertNull(s.playbackTask);
	}
}
