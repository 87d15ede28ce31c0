/*
 * Checks the rules beneath the button settings screen: how ButtonSettings turns seconds into text
 * and back, how it derives crop bounds in milliseconds, how it reads YouTube links and stream
 * links, how it splits volume across the two channels and fades, how the Browser activity lists,
 * climbs and returns a pick, and which keys OK stores. The tests change the static fields
 * MainActivity.showMillis and MainActivity.storageRoot, which every test of the run shares, and
 * firstValuesAgain puts them back after each test. The screen helpers click, confirm, open, tap
 * and type come from ButtonSettingsJobsTest.
 */
package com.minevan.videoboard;

import static com.minevan.videoboard.ButtonSettingsJobsTest.click;
import static com.minevan.videoboard.ButtonSettingsJobsTest.confirm;
import static com.minevan.videoboard.ButtonSettingsJobsTest.open;
import static com.minevan.videoboard.ButtonSettingsJobsTest.tap;
import static com.minevan.videoboard.ButtonSettingsJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.google.android.youtube.player.YouTubePlayerFragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The rules the button settings jobs rest on: time text, crop bounds, YouTube links, the volume of
 * the two channels, the browser's order, its way up and what it returns, and the keys OK saves.
 */
@RunWith(RobolectricTestRunner.class)
public class ButtonSettingsRulesTest {

	/**
	 * MainActivity keeps these settings in static fields, so a test that turns off milliseconds or
	 * points storageRoot at a temporary folder would otherwise leak that into the next test.
	 */
	@After
	public void firstValuesAgain() {
		MainActivity.showMillis = true;
		MainActivity.storageRoot = "";
	}

	/**
	 * The folder is set before the activity is built because the new Browser lists storageRoot.
	 * The callreason extra decides what it returns, as selectionReturnsByCallReason shows.
	 */
	static Browser browser(int callReason, String folder) {
		MainActivity.storageRoot = folder;
		Intent intent = new Intent().putExtra("callreason", callReason);
		return Robolectric.buildActivity(Browser.class, intent).setup().get();
	}

	/**
	 * Trace of 3725.5 s: 1 h, 2 min and 5.5 s give "1:02:05.500". Only the leading unit is
	 * unpadded, a whole second gets no fraction, and under a minute only the seconds show.
	 * parseTime trims spaces, accepts bare seconds and gives 0 for empty or unreadable text. With
	 * showMillis off, fractions drop both ways, so "1:05.7" reads as 65.
	 */
	@Test
	public void timesAreWrittenAndReadInHoursMinutesAndSeconds() {
		ButtonSettings s = new ButtonSettings();
		assertEquals("1:02:05.500", s.formatTime(3725.5));
		assertEquals("2:05", s.formatTime(125));
		assertEquals("5", s.formatTime(5));
		assertEquals("1:00:05", s.formatTime(3605));
		assertEquals(3725.5, s.parseTime("1:02:05.5"), 1e-9);
		assertEquals(150, s.parseTime(" 2:30 "), 1e-9);
		assertEquals(12.5, s.parseTime("12.5"), 1e-9);
		assertEquals(0, s.parseTime(""), 1e-9);
		assertEquals(0, s.parseTime("soon"), 1e-9);
		MainActivity.showMillis = false;
		assertEquals("1:02:05", s.formatTime(3725.5));
		assertEquals(65, s.parseTime("1:05.7"), 1e-9);
	}

	/**
	 * When the crop is off, the bounds are 0 and the whole mediaLength, so 90.5 s gives 90500.
	 * When it is on, they are startPosition and endPosition, and the duration is 40000 − 12500 =
	 * 27500.
	 */
	@Test
	public void cropBoundsInMillisecondsFollowTheCropSwitch() {
		ButtonSettings s = new ButtonSettings();
		s.soundFilePath = "/sdcard/clip.mp4";
		s.mediaLength = 90.5;
		s.startPosition = 12.5;
		s.endPosition = 40;
		assertEquals(0, s.getStartMillis());
		assertEquals(90500, s.getEndMillis());
		s.useCrop = true;
		assertEquals(12500, s.getStartMillis());
		assertEquals(40000, s.getEndMillis());
		assertEquals(27500, s.getDurationMillis());
	}

	@Test
	public void youTubeEndsAtThePlayersDurationAndJumpsStayInTheCrop() {
		ButtonSettings s = new ButtonSettings();
		s.soundFilePath = "https://youtu.be/abcDEF12345";
		// Called only for its side effect of setting videoId from the link before the player
		// starts.
		s.isYouTubeUrl();
		// s is passed as the initialize listener, so it receives the player into youTubePlayer.
		// The end bound then comes from that player's duration of 60000 ms rather than from
		// mediaLength.
		new YouTubePlayerFragment().initialize("key", s);
		assertEquals(60000, s.getEndMillis());
		s.useCrop = true;
		s.startPosition = 10;
		s.endPosition = 40;
		s.youTubePlayer.seekToMillis(12000);
		// A jump back from 12000 would land at 2000, but it is held at the crop start of 10000.
		// Likewise 35000 plus 10 s would be 45000 and stops at the crop end of 40000.
		s.Back10s2(null);
		assertEquals(10000, s.youTubePlayer.getCurrentTimeMillis());
		s.youTubePlayer.seekToMillis(35000);
		s.FF10s2(null);
		assertEquals(40000, s.youTubePlayer.getCurrentTimeMillis());
	}

	@Test
	public void youTubeLinksGiveTheirVideoId() {
		ButtonSettings s = new ButtonSettings();
		s.soundFilePath = "https://www.youtube.com/watch?v=abcDEF12345";
		assertTrue(s.isYouTubeUrl());
		assertEquals("abcDEF12345", s.videoId);
		s.soundFilePath = "https://youtu.be/xyz_987";
		assertTrue(s.isYouTubeUrl());
		assertEquals("xyz_987", s.videoId);
		// A youtu.be path with a file extension is not taken as a video id.
		s.soundFilePath = "https://youtu.be/clip.mp4";
		assertFalse(s.isYouTubeUrl());
		s.soundFilePath = "http://www.example.com/live/stream";
		assertFalse(s.isYouTubeUrl());
		assertTrue(s.isStreamUrl());
	}

	@Test
	public void volumeSplitsByBalanceAndFadesInAndOutWithinTheCrop() {
		ButtonSettings s = new ButtonSettings();
		// With balance 0 each side gets about 0.707, the square root of one half, so the two
		// powers add up to one.
		s.computeVolume();
		assertEquals(0.707f, s.volumeRight, 0.002);
		assertEquals(0.707f, s.volumeLeft, 0.002);
		// A balance of 90 moves everything to the right. Below, a pingPongOffset of −90 with
		// balance 0 moves everything to the left, and at volume 200 the left reads 1.
		s.balance = 90;
		s.computeVolume();
		assertEquals(1f, s.volumeRight, 0.002);
		assertEquals(0f, s.volumeLeft, 0.002);
		s.balance = 0;
		s.pingPongOffset = -90;
		s.volume = 200;
		s.computeVolume();
		assertEquals(0f, s.volumeRight, 0.002);
		assertEquals(1f, s.volumeLeft, 0.002);

		s.soundFilePath = "/sdcard/clip.mp4";
		s.useCrop = true;
		s.startPosition = 10;
		s.endPosition = 40;
		s.fadeInLength = 2;
		s.fadeOutLength = 4;
		// Crop 10–40 s with a 2 s fade in: 10.5 s is 0.5 s into the fade, and 0.5 / 2 = 0.25. With
		// a 4 s fade out, 39 s is 1 s before the end, and 1 / 4 = 0.25.
		PlaybackTask task = new PlaybackTask(s);
		task.positionMs = 10500;
		task.updateFade();
		assertEquals(0.25f, s.fadeFactor, 0.001);
		task.positionMs = 39000;
		task.updateFade();
		assertEquals(0.25f, s.fadeFactor, 0.001);
		s.pingPongOffset = 0;
		s.volume = 100;
		// fadeFactor feeds into computeVolume: 0.707 × 0.25 ≈ 0.177 on the right at volume 100 and
		// balance 0.
		s.computeVolume();
		assertEquals(0.177f, s.volumeRight, 0.002);
	}

	@Test
	public void browserListsFoldersFirstAndGoesUpWithDotDot() throws Exception {
		File top = Files.createTempDirectory("browse").toFile();
		for (String name : new String[]{"a.mp4", "B2.mp4", "b", "A"}) {
			File file = new File(top, name);
			assertTrue(name.endsWith(".mp4") ? file.createNewFile() : file.mkdir());
		}
		new File(top, ".hidden").createNewFile();
		Browser b = browser(0, top.getPath());
		StringBuilder names = new StringBuilder();
		for (FileEntry entry : b.entries) names.append(entry.name).append(' ');
		// "../" comes first, then folders, then files, each group in case-insensitive order. The
		// dot file is left out.
		assertEquals("../ A b a.mp4 B2.mp4 ", names.toString());

		// Row 0 is "../", so a tap on it moves to the parent. At "/" there is no such row, and
		// showFolder answers false for a folder that does not exist.
		b.listView.performItemClick(null, 0, 0);
		assertEquals(top.getParent(), b.currentFolder);
		b.showFolder("/");
		assertNotEquals("../", b.entries.get(0).name);
		assertFalse(b.showFolder(new File(top, "none").getPath()));
	}

	@Test
	public void selectionReturnsByCallReason() throws Exception {
		File top = Files.createTempDirectory("pick").toFile();
		new File(top, "in").mkdir();
		new File(top, "clip.mp4").createNewFile();
		// Reasons 0 and 4 return a file under selectedfile, 10 returns a folder under
		// selectedfolder, and 7 returns RESULT_OK with no extras at all.
		String[] keys = {"selectedfile", "selectedfile", "selectedfolder", null};
		int[] reasons = {0, 4, 10, 7};
		for (int i = 0; i < reasons.length; i++) {
			Browser b = browser(reasons[i], top.getPath());
			// Row 1 is the folder "in" and row 2 is clip.mp4, since folders are listed before
			// files after "../".
			int row = reasons[i] == 10 ? 1 : 2;
			b.listView.performItemClick(null, row, row);
			confirm();
			Intent data = shadowOf(b).getResultIntent();
			assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
			if (keys[i] == null) assertEquals(null, data.getExtras());
			else assertEquals(new File(top, row == 1 ? "in" : "clip.mp4").getPath(), data.getStringExtra(keys[i]));
		}
	}

	@Test
	public void okWithoutAMoveSavesUnderTheKeysTheBoardReads() {
		MainActivity main = Board.start();
		// achieved is set before the screen opens so the check can show that OK leaves it at 5000.
		MainActivity.buttonList.get(4).achieved = 5000;
		ButtonSettings s = open(tap(main, 4));
		type(s, R.id.buttonname, "Talk");
		type(s, R.id.starttime, "1:10");
		((Spinner) s.findViewById(R.id.volume_spinner)).setSelection(5);
		// Lets the spinner's selection callback run before OK, because Android posts that callback
		// rather than calling it directly.
		ShadowLooper.idleMainLooper();
		click(s, R.id.button_ok);
		// Reloading from storage proves the values were written under the keys the board reads:
		// "1:10" comes back as 70.0 s and spinner position 5 as volume 50.
		main.loadButtons();
		VideoButton saved = MainActivity.buttonList.get(4);
		assertEquals("Talk 50 70.0 5000", saved.buttonName + " " + saved.volume + " " + saved.startPosition + " " + saved.achieved);
	}
}
