/*
 * Robolectric tests of the rules the video board keeps: how the pitch and speed sliders convert
 * values, how seek buttons stop at the media ends, how script files and script commands are
 * parsed, and how images and videos share the screen. They also cover missing-file messages, the
 * play button with nothing paused, clip completion, position monitors, reordering by drag and
 * drop, and streams and watch links. Each test drives the board through the static helpers of
 * BoardJobsTest and Board, then checks static MainActivity state such as videoBoardView and
 * buttonList. Where a test needs a setting at startup, it writes it to the default preferences
 * before calling start().
 */
package com.minevan.videoboard;

import static com.minevan.videoboard.BoardJobsTest.button;
import static com.minevan.videoboard.Board.finish;
import static com.minevan.videoboard.BoardJobsTest.idleFor;
import static com.minevan.videoboard.BoardJobsTest.play;
import static com.minevan.videoboard.BoardJobsTest.prepare;
import static com.minevan.videoboard.BoardJobsTest.start;
import static com.minevan.videoboard.BoardJobsTest.tap;
import static com.minevan.videoboard.Board.text;
import static com.minevan.videoboard.BoardJobsTest.touch;
import static com.minevan.videoboard.BoardJobsTest.video;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.google.android.youtube.player.StandInYouTubePlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowToast;

/** The rules, branches and error paths the board's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class BoardRulesTest {
	/**
	 * The application's default preferences, where tests put button paths, the button count and
	 * options before the board starts.
	 */
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Test
	public void sliderConvertersMapBothHalvesAndSemitones() {
		// With a maximum of 4, progress 50 to 100 spans 1 to 4, so 75 gives 1 + 0.5 × 3 = 2.5,
		// while 0 to 50 spans 0 to 1, so 25 gives 0.5.
		MainActivity.maxPitch = 4;
		MainActivity.maxSpeed = 4;
		assertEquals(0.5f, MainActivity.progressToPitch(25), 1e-6f);
		assertEquals(75, MainActivity.pitchToProgress(2.5));
		assertEquals(2.5f, MainActivity.progressToSpeed(75), 1e-6f);
		assertEquals(25, MainActivity.speedToProgress(0.5));
		MainActivity.semitonesPitch = true;
		try {
			assertEquals(2f, MainActivity.progressToPitch(24), 0.001f);
			assertEquals(15, MainActivity.pitchToProgress(3));
		} finally {
			// The semitone flag is static, so it is put back in finally even when an assertion
			// fails; otherwise later tests would read the other scale.
			MainActivity.semitonesPitch = false;
		}
	}

	@Test
	public void withoutCropTheSeeksStopAtTheMediaEndsAndBackWrapsAPausedVideo() throws Exception {
		// Button 1 gets a start position but no crop, so the assertion below shows playback still
		// begins at 0.
		prefs.edit().putString("startposition_1", "2").commit();
		start();
		play(button(1), 30000);
		assertEquals(0, video().getCurrentPosition());
		// For a 30-second clip only the 10-second jumps are shown; the minute jumps stay
		// invisible.
		assertEquals(View.VISIBLE, MainActivity.videoBoardView.findViewById(R.id.plus10sec).getVisibility());
		assertEquals(View.INVISIBLE, MainActivity.videoBoardView.findViewById(R.id.plus1min).getVisibility());
		assertEquals(View.INVISIBLE, MainActivity.videoBoardView.findViewById(R.id.minus10min).getVisibility());
		video().seekTo(25000);
		// 25000 + 10000 would pass the 30000 end, so the jump stops at 30000.
		MainActivity.videoBoardView.findViewById(R.id.plus10sec).performClick();
		assertEquals(30000, video().getCurrentPosition());
		video().seekTo(5000);
		// 5000 − 10000 would go below zero, so the jump stops at 0.
		MainActivity.videoBoardView.findViewById(R.id.minus10sec).performClick();
		assertEquals(0, video().getCurrentPosition());

		SeekBar bar = MainActivity.videoBoardView.findViewById(R.id.seekbarplayfrontvideo);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		// Progress 500 on this bar lands at 15000 of a 30000 clip, that is half the length.
		bar.setProgress(500);
		drag.onStopTrackingTouch(bar);
		assertEquals(15000, video().getCurrentPosition());

		// Once paused, the same back jump from 5000 no longer stops at 0; it lands at 20000 and
		// the button still counts as playing.
		MainActivity.videoBoardView.findViewById(R.id.pausebutton).performClick();
		video().seekTo(5000);
		MainActivity.videoBoardView.findViewById(R.id.minus10sec).performClick();
		assertEquals(20000, video().getCurrentPosition());
		assertTrue(button(1).isPlaying);
	}

	@Test
	public void scriptLinesNeedANumberAndAColonAndAScriptWithoutLinesStopsAtOnce() throws Exception {
		File script = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mixed.txt");
		// Only the first and last lines are kept: the second has no colon and the third has no
		// number; the last line's time and command are trimmed to 2 and "1,2".
		Files.writeString(script.toPath(), "0: VOLUME=40\nno colon here\nx: STOP\n 2 :  1,2 \n");
		// Fourteen buttons make indexes 12 and 13 exist: 12 reads the mixed script, and 13 points
		// to a script file that does not exist.
		prefs.edit().putString("numberbuttons", "14").putString("button_12", script.getPath())
				.putString("button_13", new File(script.getParent(), "missing.txt").getPath()).commit();
		MainActivity activity = start();
		// The script is read off the main thread, so this polls for up to 400 × 5 ms = 2 s until
		// both commands are in.
		for (int i = 0; i < 400 && button(12).scriptCommands.size() < 2; i++) Thread.sleep(5);
		assertEquals(Arrays.asList(0, 2), button(12).scriptTimes);
		assertEquals(Arrays.asList("VOLUME=40", "1,2"), button(12).scriptCommands);

		tap(button(13));
		// A script with no lines ends as soon as its task finishes, leaving the button stopped and
		// the script text hidden.
		finish(button(13).scriptTask);
		assertFalse(button(13).isPlaying);
		assertEquals(View.GONE, activity.findViewById(R.id.tvscript).getVisibility());
	}

	@Test
	public void scriptCommandsTakeUserUnitsOneCaseAndSkipABadButtonNumber() throws Exception {
		MainActivity activity = start();
		VideoButton runner = button(11);
		// Commands take values in the user's units and move the matching slider; lower-case
		// "speed" is accepted.
		runner.handleCommand("speed=1.5");
		assertEquals(58, ((SeekBar) activity.findViewById(R.id.seekbarspeed)).getProgress());
		runner.handleCommand("PITCH=0.5");
		assertEquals(25, ((SeekBar) activity.findViewById(R.id.seekbarpitch)).getProgress());
		runner.handleCommand("BALANCE=-45");
		assertEquals(25, ((SeekBar) activity.findViewById(R.id.seekbarbalance)).getProgress());
		// The reset puts the speed bar back at its centre, 50.
		runner.handleCommand("RESET SPEED");
		assertEquals(50, ((SeekBar) activity.findViewById(R.id.seekbarspeed)).getProgress());

		// "x" is not a button number; the line is skipped without an exception, and button 0 stays
		// free for the next steps.
		runner.handleCommand("x, 1");
		prepare(button(0), 60000);
		assertTrue(button(0).isPlaying);
		// Mixed-case "Stop" is not recognised, while the all-lower form below is; the stopped
		// button stays ready.
		runner.handleCommand("Stop");
		assertTrue(button(0).isPlaying);
		runner.handleCommand("stop");
		assertFalse(button(0).isPlaying);
		assertTrue(button(0).ready);
	}

	@Test
	public void anImageStopsTheVideoUnlessContinuePlayingOnImageIsOn() throws Exception {
		start();
		play(button(0), 60000);
		tap(button(5));
		// With the default setting, showing an image stops the playing video.
		assertFalse(button(0).isPlaying);

		// The first board's controller is torn down before a second board starts with the option
		// on.
		Board.controller.pause().stop().destroy();
		prefs.edit().putBoolean("continueplayingonimage", true).commit();
		start();
		play(button(0), 60000);
		assertEquals(View.GONE, MainActivity.videoBoardView.videoPlayer.getVisibility());
		tap(button(5));
		assertTrue(button(0).isPlaying && button(5).isPlaying);
		// Starting another video stops both the earlier video and the image and hides the image
		// layer.
		play(button(1), 60000);
		assertFalse(button(0).isPlaying || button(5).isPlaying);
		assertEquals(View.GONE, MainActivity.videoBoardView.imageView1.getVisibility());
	}

	@Test
	public void anImageToggledOffShowsPlayAndShownAgainKeepsItsPlace() throws Exception {
		MainActivity activity = start();
		MyImageView layer1 = MainActivity.videoBoardView.imageView1;
		float[] first = new float[9], again = new float[9];
		tap(button(5));
		idleFor(100);
		layer1.getImageMatrix().getValues(first);
		// Showing an image switches the stop-all button to STOP; hiding it by a second tap
		// switches it back to PLAY.
		assertEquals("STOP", text(activity, R.id.stopall));
		tap(button(5));
		assertEquals(View.GONE, layer1.getVisibility());
		assertEquals("PLAY", text(activity, R.id.stopall));
		tap(button(5));
		idleFor(100);
		layer1.getImageMatrix().getValues(again);
		// Shown again, the image gets exactly the same matrix as the first time.
		assertArrayEquals(first, again, 0f);
		// A cancelled touch frees the image for the next drag.
		float x = layer1.getTranslationX();
		touch(layer1, MotionEvent.ACTION_DOWN);
		touch(layer1, MotionEvent.ACTION_CANCEL);
		touch(layer1, MotionEvent.ACTION_DOWN);
		// The move is measured from the second down, so the layer shifts by 40 rather than staying
		// stuck on the cancelled touch.
		layer1.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 45, 5, 0));
		idleFor(100);
		assertEquals(x + 40, layer1.getTranslationX(), 0.001);
		// Clear leaves nothing playing, so the stop-all button reads PLAY.
		activity.findViewById(R.id.clear).performClick();
		assertEquals("PLAY", text(activity, R.id.stopall));
	}

	@Test
	public void missingFilesShowTheirMessageAndLeaveTheButtonStopped() throws Exception {
		MainActivity activity = start();
		// The files are deleted after start, so the buttons are still on the board but their media
		// is gone.
		assertTrue(new File(button(0).soundPath).delete() && new File(button(5).soundPath).delete());
		tap(button(0));
		assertEquals(activity.getString(R.string.missingfile), ShadowToast.getTextOfLatestToast());
		assertFalse(button(0).isPlaying);
		tap(button(5));
		assertEquals(activity.getString(R.string.imagefilenotfound), ShadowToast.getTextOfLatestToast());
		assertFalse(button(5).isPlaying);
		assertEquals(View.GONE, MainActivity.videoBoardView.imageView1.getVisibility());
	}

	@Test
	public void playWithNothingPausedStartsTheFirstButton() throws Exception {
		MainActivity activity = start();
		// With nothing paused, the stop-all button starts button 0, "Video 1.mp4", and then reads
		// STOP.
		activity.findViewById(R.id.stopall).performClick();
		assertTrue(shadowOf(video()).getVideoPath().endsWith("Video 1.mp4"));
		assertTrue(button(0).isPlaying);
		assertEquals("STOP", text(activity, R.id.stopall));
	}

	@Test
	public void atItsEndAVideoStopsButAHeldType3StartsOver() throws Exception {
		MainActivity activity = start();
		BoardJobsTest.Player player = play(button(0), 60000);
		// The completion listener is called directly with the player that play() returned, as the
		// platform would at the clip's end.
		shadowOf(video()).getOnCompletionListener().onCompletion(player);
		assertFalse(button(0).isPlaying || video().isPlaying());
		assertEquals(View.GONE, video().getVisibility());
		assertEquals("PLAY", text(activity, R.id.stopall));

		// Only a down is sent, so button 2 is still held when its clip completes.
		touch(button(2), MotionEvent.ACTION_DOWN);
		player = prepare(button(2), 60000);
		// Pausing first lets the assertion show that the completion itself started the held TYPE3
		// clip again.
		video().pause();
		shadowOf(video()).getOnCompletionListener().onCompletion(player);
		assertTrue(button(2).isPlaying && video().isPlaying());
	}

	@Test
	public void aPositionMonitorWhosePlayerFailsEndsAfterTheClip() throws Exception {
		start();
		tap(button(0));
		// Every position query on this 1000 ms player throws; the monitor must still run to its
		// end instead of looping.
		shadowOf(video()).getOnPreparedListener().onPrepared(new BoardJobsTest.Player(video(), 1000) {
			@Override public int getCurrentPosition() { throw new IllegalStateException("released"); }
		});
		finish(button(0).playbackMonitor);
		assertEquals(AsyncTask.Status.FINISHED, button(0).playbackMonitor.getStatus());
	}

	@Test
	public void aDropOnALaterButtonMovesTheDraggedOneThere() throws Exception {
		MainActivity activity = start();
		shadowOf(activity).clickMenuItem(R.id.editmode);
		// A down held for 600 ms in edit mode starts a drag; the cancel ends the touch but not the
		// drag.
		touch(button(0), MotionEvent.ACTION_DOWN);
		idleFor(600);
		touch(button(0), MotionEvent.ACTION_CANCEL);
		button(3).dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).build());
		// Dropping button 0 on button 3 puts "Video 1" in slot 3 and moves buttons 1 to 3 up by
		// one.
		String[] order = {"Video 2", "Video 3", "Video 4", "Video 1", "Video 5"};
		for (int i = 0; i < order.length; i++) {
			assertTrue(prefs.getString("button_" + i, "").endsWith(order[i] + ".mp4"));
		}
	}

	@Test
	public void aStreamPlaysInTheVideoViewAndAWatchLinkWithoutANameLoadsItsId() throws Exception {
		// Thirteen buttons make index 12 exist; it holds a watch link with no name, so its label
		// stays empty.
		prefs.edit().putString("numberbuttons", "13").putString("button_12", "https://www.youtube.com/watch?v=abc123").commit();
		MainActivity activity = start();
		tap(button(9));
		// Button 9 holds a stream address, which goes straight to the video view.
		assertEquals("http://www.videoboard.example/onlinevideo.mp4", shadowOf(video()).getVideoPath());
		assertEquals("", button(12).label);
		tap(button(12));
		assertEquals("abc123", ((StandInYouTubePlayer) MainActivity.videoBoardView.youTubePlayer).getVideoId());
		activity.findViewById(R.id.clear).performClick();
		// After Clear, finishing button 12's monitor shows the YouTube player no longer playing.
		finish(button(12).playbackMonitor);
		assertFalse(MainActivity.videoBoardView.youTubePlayer.isPlaying());
	}
}
