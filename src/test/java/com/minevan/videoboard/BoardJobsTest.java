/*
 * Drives the board through its jobs the way a user would: touches, clicks, menu items and seek
 * bars, with each test writing default preferences before start so the board builds itself from
 * them. Because MainActivity's fields are static and outlive an activity, start clears buttonList
 * and Board.start resets the rest. A video only plays once prepare hands the button's prepared
 * listener a Player. prepare then waits for playbackMonitor to finish, since its sleeps only move
 * Robolectric's clock. Player records the gains and playback params the app sets, and the tests
 * read them back.
 */
package com.minevan.videoboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.minevan.videoboard.Board.finish;
import static com.minevan.videoboard.Board.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.google.android.youtube.player.StandInYouTubePlayer;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The board's jobs, each from its start the way a user does it: buttons are touched,
 * views clicked, the menu used. Robolectric's VideoView prepares nothing, so a test answers for
 * the media framework: it hands the button's prepared listener a Player. SystemClock.sleep only
 * moves Robolectric's clock, so a button's position monitor (PlaybackTask2) runs through its
 * clip at once; the tests wait for it before they go on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class BoardJobsTest {
	/**
	 * The app's default preferences, written before start so the board reads the test's button
	 * files, counts and switches when it builds itself.
	 */
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/** The media player a device would hand over: it starts on setPlaybackParams, as a prepared MediaPlayer does. */
	static class Player extends MediaPlayer {
		/**
		 * The VideoView whose position this player reports; a null view reports 0.
		 */
		final VideoView view;
		final int duration;
		PlaybackParams params;
		/**
		 * -1 until the app calls setVolume, so a test can tell gains that were set from gains that
		 * never were.
		 */
		float left = -1, right = -1;

		Player(VideoView view, int duration) {
			this.view = view;
			this.duration = duration;
		}

		@Override public int getDuration() { return duration; }
		/**
		 * Reads the shadowed VideoView, so a seekTo on the view moves what the app's position
		 * monitor sees.
		 */
		@Override public int getCurrentPosition() { return view == null ? 0 : view.getCurrentPosition(); }
		@Override public void setVolume(float l, float r) { left = l; right = r; }
		@Override public void setPlaybackParams(PlaybackParams p) {
			params = p;
			// Any positive speed starts the view and a speed of 0 only records the params, so
			// isPlaying after prepare shows that the app passed a positive speed.
			if (p.getSpeed() > 0) view.start();
		}
	}

	/** Board.start with the last test's buttons gone, as in a new process. */
	static MainActivity start() {
		// buttonList is static; without clearing it, the previous test's buttons would survive
		// instead of being rebuilt from the preferences.
		MainActivity.buttonList.clear();
		return Board.start();
	}

	static VideoButton button(int i) {
		return MainActivity.buttonList.get(i);
	}

	static VideoView video() {
		return MainActivity.videoBoardView.mainVideoView;
	}

	static void touch(View v, int action) {
		// Down time 0, event time now, at x 5 and y 5 inside the view, no meta state.
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 5, 5, 0));
	}

	static void tap(View v) {
		// Some buttons act on DOWN and others on UP (button 2 plays only while held), so a tap
		// sends both.
		touch(v, MotionEvent.ACTION_DOWN);
		touch(v, MotionEvent.ACTION_UP);
	}

	/** Answers the button's video as prepared, then lets its position monitor run out. */
	static Player prepare(VideoButton b, int millis) throws Exception {
		Player player = new Player(b.videoView, millis);
		// Plays the media framework's part, then waits for the monitor, which runs through the
		// whole clip at once on Robolectric's clock.
		shadowOf(b.videoView).getOnPreparedListener().onPrepared(player);
		finish(b.playbackMonitor);
		return player;
	}

	static Player play(VideoButton b, int millis) throws Exception {
		tap(b);
		return prepare(b, millis);
	}

	static void idleFor(int millis) {
		// Moves the main looper's clock forward, running delayed work such as the 3 s hiding of
		// the video controls.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void aTapPlaysEachKindOfButton() throws Exception {
		// Thirteen buttons, one more than the twelve seeded, so button 12 exists.
		prefs.edit().putString("numberbuttons", "13").commit();
		MainActivity activity = start();
		touch(button(0), MotionEvent.ACTION_DOWN);
		// DOWN alone sets no path for button 0; the video is set on UP.
		assertNull(shadowOf(video()).getVideoPath());
		touch(button(0), MotionEvent.ACTION_UP);
		assertTrue(shadowOf(video()).getVideoPath().endsWith("Video 1.mp4"));
		prepare(button(0), 60000);
		assertTrue(video().isPlaying());

		play(button(1), 60000);
		assertTrue(shadowOf(video()).getVideoPath().endsWith("Video 2.mp4"));
		// A second tap on the playing button stops it.
		tap(button(1));
		assertFalse(video().isPlaying());

		// Button 2 plays while held: it plays after DOWN and stops on UP.
		touch(button(2), MotionEvent.ACTION_DOWN);
		prepare(button(2), 60000);
		assertTrue(shadowOf(video()).getVideoPath().endsWith("Video 3.mp4") && video().isPlaying());
		touch(button(2), MotionEvent.ACTION_UP);
		assertFalse(video().isPlaying());

		Player loop = play(button(3), 60000);
		video().pause();
		// Reporting completion on button 3 starts the paused video again.
		shadowOf(video()).getOnCompletionListener().onCompletion(loop);
		assertTrue(video().isPlaying());
		finish(button(3).playbackMonitor);

		play(button(4), 60000);
		// Button 4 resumes where it was stopped: 7000 is kept even though the view was moved to 0
		// before the second play.
		video().seekTo(7000);
		tap(button(4));
		assertFalse(video().isPlaying());
		video().seekTo(0);
		play(button(4), 60000);
		assertEquals(7000, video().getCurrentPosition());

		tap(button(7));
		assertEquals(View.VISIBLE, MainActivity.videoBoardView.imageView2.getVisibility());
		assertTrue(MainActivity.videoBoardView.imageView2.getDrawable() != null);
		tap(button(6));
		// The GIF button loads its file into its own web view with loadDataWithBaseURL, while
		// button 11 uses loadData for its Vimeo embed.
		assertTrue(shadowOf(button(6).videoPlayer.webView).getLastLoadDataWithBaseURL().data.contains("gif.gif"));
		tap(button(11));
		assertTrue(shadowOf(button(11).videoPlayer.webView).getLastLoadData().data.contains("player.vimeo.com/video/392646517"));

		tap(button(10));
		// The board's YouTube player is given the button's video id.
		assertEquals("nQPJURKpCkM", ((StandInYouTubePlayer) MainActivity.videoBoardView.youTubePlayer).getVideoId());
		tap(button(10));
		// After the second tap the monitor is let to finish before checking that YouTube playback
		// has stopped.
		finish(button(10).playbackMonitor);
		assertFalse(MainActivity.videoBoardView.youTubePlayer.isPlaying());

		tap(button(12));
		assertEquals(activity.getString(R.string.entereditmode), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void stopAllPauseAndClearStopAndResume() throws Exception {
		MainActivity activity = start();
		// Two pause controls, one on the video board and one on the main screen; each shows ">"
		// after the other is pressed.
		View stopAll = activity.findViewById(R.id.stopall);
		View pause = MainActivity.videoBoardView.findViewById(R.id.pausebutton);
		play(button(0), 60000);
		assertEquals("STOP", text(activity, R.id.stopall));
		video().seekTo(4000);
		pause.performClick();
		assertFalse(video().isPlaying());
		assertEquals(">", text(activity, R.id.pausebuttonmain));
		pause.performClick();
		assertTrue(video().isPlaying());
		assertEquals("STOP", text(activity, R.id.stopall));
		activity.findViewById(R.id.pausebuttonmain).performClick();
		assertEquals(">", ((Button) pause).getText().toString());
		pause.performClick();
		assertTrue(video().isPlaying());

		// STOP/PLAY toggles: the first click stops, the second plays button 0 again, which has to
		// be prepared anew.
		stopAll.performClick();
		assertFalse(button(0).isPlaying);
		assertEquals("PLAY", text(activity, R.id.stopall));
		stopAll.performClick();
		prepare(button(0), 60000);
		assertTrue(button(0).isPlaying && video().isPlaying());
		assertEquals("STOP", text(activity, R.id.stopall));

		// Clear stops the button and hides the video view.
		activity.findViewById(R.id.clear).performClick();
		assertFalse(button(0).isPlaying);
		assertEquals(View.GONE, video().getVisibility());
		assertEquals("PLAY", text(activity, R.id.stopall));
	}

	@Test
	public void seekButtonsAndSeekBarMoveTheVideoWithinItsCrop() throws Exception {
		// Crop from 5 s to 610 s on button 0, given in seconds as strings.
		prefs.edit().putBoolean("usecrop_0", true).putString("startposition_0", "5").putString("endposition_0", "610").commit();
		start();
		play(button(0), 660000);
		assertEquals(5000, video().getCurrentPosition());
		int[][] steps = {{R.id.plus10min, 605000}, {R.id.plus1min, 610000}, {R.id.minus10min, 10000}, {R.id.minus1min, 5000},
				{R.id.plus10sec, 15000}, {R.id.minus10sec, 5000}, {R.id.plusframe, 6000}, {R.id.minusframe, 5000}};
		View controls = MainActivity.videoBoardView.findViewById(R.id.videocontrols);
		for (int[] step : steps) {
			MainActivity.videoBoardView.findViewById(step[0]).performClick();
			assertEquals(step[1], video().getCurrentPosition());
			assertEquals(View.VISIBLE, controls.getVisibility());
			// Each seek shows the controls and they are hidden again after 3 s.
			idleFor(3000);
			assertEquals(View.GONE, controls.getVisibility());
		}

		touch(video(), MotionEvent.ACTION_DOWN);
		SeekBar bar = MainActivity.videoBoardView.findViewById(R.id.seekbarplayfrontvideo);
		assertEquals(View.VISIBLE, controls.getVisibility());
		assertEquals(View.VISIBLE, bar.getVisibility());
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		bar.setProgress(500);
		drag.onStopTrackingTouch(bar);
		// Progress 500 lands 500 × 605 = 302500 ms past the crop start, half of the 605000 ms
		// crop.
		assertEquals(5000 + 500 * 605, video().getCurrentPosition());
		idleFor(3000);
		assertEquals(View.GONE, controls.getVisibility());
		assertEquals(View.GONE, bar.getVisibility());

		// Paused at 0, a drag ends by playing the tile from the same place in its crop.
		video().pause();
		video().seekTo(0);
		drag.onStartTrackingTouch(bar);
		drag.onStopTrackingTouch(bar);
		// The bar still holds 500, so the drag starts playback at the same point in the crop.
		assertEquals(5000 + 500 * 605, video().getCurrentPosition());
	}

	@Test
	public void slidersActOnThePlayingButtonAndReset() throws Exception {
		MainActivity activity = start();
		SeekBar volume = activity.findViewById(R.id.seekbarvolume);
		SeekBar pitch = activity.findViewById(R.id.seekbarpitch);
		SeekBar speed = activity.findViewById(R.id.seekbarspeed);
		SeekBar balance = activity.findViewById(R.id.seekbarbalance);
		volume.setProgress(40);
		assertEquals("Volume: 40%", text(activity, R.id.tvvolume));
		Player player = play(button(0), 60000);
		// At centre balance each side gets 0.4 × 0.707 ≈ 0.283; at balance 90 the sides are 0 and
		// 0.4, so the sum of squares stays 0.16.
		assertEquals(0.283, player.left, 0.005);
		assertEquals(0.283, player.right, 0.005);
		// Bar progress 100 reads as Balance: 90.
		balance.setProgress(100);
		assertEquals("Balance: 90", text(activity, R.id.tvbalance));
		assertEquals(0.0, player.left, 0.005);
		assertEquals(0.4, player.right, 0.005);
		// Pitch progress 75 gives 2.50 and speed progress 25 gives 0.50, and both reach the
		// player's params.
		pitch.setProgress(75);
		assertEquals("Pitch: 2.50", text(activity, R.id.tvpitch));
		assertEquals(2.5f, player.params.getPitch(), 0.001f);
		speed.setProgress(25);
		assertEquals("Speed: 0.50", text(activity, R.id.tvspeed));
		assertEquals(0.5f, player.params.getSpeed(), 0.001f);

		// The resets put pitch, speed and balance back to 50 and volume to 100; full volume at
		// centre gives 0.707 per side.
		for (int id : new int[]{R.id.resetvolume, R.id.resetpitch, R.id.resetspeed, R.id.resetbalance}) {
			activity.findViewById(id).performClick();
		}
		assertEquals(100, volume.getProgress());
		assertEquals(50, pitch.getProgress());
		assertEquals(50, speed.getProgress());
		assertEquals(50, balance.getProgress());
		assertEquals(0.707, player.left, 0.005);
		assertEquals(1f, player.params.getSpeed(), 0.001f);

		CheckBox enableSpeed = activity.findViewById(R.id.enablecontrolspeed);
		// Unticking the box disables both the speed bar and its reset button.
		enableSpeed.performClick();
		assertFalse(enableSpeed.isChecked() || speed.isEnabled() || activity.findViewById(R.id.resetspeed).isEnabled());

		// The four show*control switches are read at start, so the board is rebuilt after writing
		// them.
		Board.controller.pause().stop().destroy();
		prefs.edit().putBoolean("showvolumecontrol", false).putBoolean("showpitchcontrol", false)
				.putBoolean("showspeedcontrol", false).putBoolean("showbalancecontrol", false).commit();
		activity = start();
		for (int id : new int[]{R.id.controlvolume, R.id.controlpitch, R.id.controlspeed, R.id.controlbalance}) {
			assertEquals(View.GONE, activity.findViewById(id).getVisibility());
		}
	}

	@Test
	public void editModeOpensSettingsAndDragReorders() throws Exception {
		MainActivity activity = start();
		// Edit mode, set from the menu, hides the screenplay view, and a tap opens ButtonSettings
		// for that button instead of playing it.
		shadowOf(activity).clickMenuItem(R.id.editmode);
		assertEquals(View.GONE, activity.findViewById(R.id.screenplay).getVisibility());
		tap(button(3));
		Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ButtonSettings.class.getName(), settings.getComponent().getClassName());
		// The button's index goes as a string in "key", and its file in "soundfilepath".
		assertEquals("3", settings.getStringExtra("key"));
		assertEquals(button(3).soundPath, settings.getStringExtra("soundfilepath"));

		String video5 = button(4).soundPath;
		// A press held for 600 ms of looper time and then cancelled, so no tap follows; the drop
		// on button 0 then moves Video 5 there.
		touch(button(4), MotionEvent.ACTION_DOWN);
		idleFor(600);
		touch(button(4), MotionEvent.ACTION_CANCEL);
		button(0).dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).build());
		idleFor(100);
		// The move is saved: button_0 now holds Video 5 and Video 1 has moved to button_1.
		assertEquals(video5, prefs.getString("button_0", ""));
		assertTrue(prefs.getString("button_1", "").endsWith("Video 1.mp4"));
		GridView grid = activity.findViewById(R.id.gridview);
		assertEquals("Video 5", ((VideoButton) grid.getChildAt(0)).label);

		shadowOf(activity).clickMenuItem(R.id.editmode);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.screenplay).getVisibility());
		tap(button(0));
		// Back in play mode, button 0 plays the moved file.
		assertEquals(video5, shadowOf(video()).getVideoPath());
	}

	@Test
	public void aScriptRunsItsLinesAndASequencePlaysItsButtons() throws Exception {
		File script = new File(RuntimeEnvironment.getApplication().getFilesDir(), "script.txt");
		Files.writeString(script.toPath(), "0: VOLUME=40\n1: 2\n2: STOP\n");
		// Button 12 runs the script file, and button 13's sequence {1,2,14} names buttons 0, 1 and
		// itself, counted from 1.
		prefs.edit().putString("numberbuttons", "14").putString("button_12", script.getPath()).putString("button_13", "{1,2,14}").commit();
		MainActivity activity = start();
		VideoButton runner = button(12);
		// Waits up to 400 × 5 ms of real time, until scriptTimes has one entry for each of the
		// script's three lines.
		for (int i = 0; i < 400 && runner.scriptTimes.size() < 3; i++) Thread.sleep(5);
		long clock = SystemClock.uptimeMillis();
		tap(runner);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tvscript).getVisibility());
		finish(runner.scriptTask);
		// The whole script runs in under 60 s of Robolectric's clock.
		assertTrue(SystemClock.uptimeMillis() - clock < 60000);
		// After the run the volume bar stands at 40, Video 2 is loaded, button 1 is ready but
		// stopped, and the script text is hidden again.
		assertEquals(40, ((SeekBar) activity.findViewById(R.id.seekbarvolume)).getProgress());
		assertTrue(shadowOf(video()).getVideoPath().endsWith("Video 2.mp4"));
		assertTrue(button(1).ready && !button(1).isPlaying);
		assertEquals(View.GONE, activity.findViewById(R.id.tvscript).getVisibility());

		tap(button(13));
		// The sequence plays button 0 and button 1.
		assertTrue(button(0).isPlaying && button(1).isPlaying);
		// A second tap stops it, itself among its buttons, and starts it over.
		tap(button(13));
		assertTrue(button(0).isPlaying && button(13).isPlaying);
	}

	@Test
	public void fullScreenTurnsToThePreferredSideAndBackLeavesIt() throws Exception {
		prefs.edit().putString("fullscreenmode", "LANDSCAPE").commit();
		MainActivity activity = start();
		play(button(0), 60000);
		touch(video(), MotionEvent.ACTION_DOWN);
		ArrayList<View> full = new ArrayList<>();
		MainActivity.videoBoardView.findViewsWithText(full, "Full", View.FIND_VIEWS_WITH_TEXT);
		full.get(0).performClick();
		// With fullscreenmode LANDSCAPE, the Full control asks for landscape, and the landscape
		// configuration hides the action bar.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+land");
		Board.controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		assertFalse(activity.getSupportActionBar().isShowing());

		activity.onBackPressed();
		// Back leaves full screen by asking for portrait; the action bar shows again after the
		// portrait change and 1 s of looper time.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+port");
		Board.controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		idleFor(1000);
		assertTrue(activity.getSupportActionBar().isShowing());
	}

	@Test
	public void keepInBackgroundRunsTheServiceUntilExit() throws Exception {
		prefs.edit().putBoolean("keepinbackground", true).commit();
		MainActivity activity = start();
		// With keepinbackground set, start launches MyService, which posts a foreground
		// notification.
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(MyService.class.getName(), started.getComponent().getClassName());
		MyService service = Robolectric.buildService(MyService.class, started).create().startCommand(0, 1).get();
		assertEquals("Video Board is working...", shadowOf(shadowOf(service).getLastForegroundNotification()).getContentText());

		shadowOf(activity).clickMenuItem(R.id.exit);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		SecurityManager keep = System.getSecurityManager();
		// Any System.exit during the Exit click throws a SecurityException instead of ending the
		// test JVM; other permission checks pass, and the previous manager comes back in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission permission) {}
			@Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
		} finally {
			System.setSecurityManager(keep);
		}
		// Exiting stops the background service.
		assertEquals(MyService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
	}
}
