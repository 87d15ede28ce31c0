package com.minevan.videoboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start (the README's start command runs this class): the board comes up behind the
 * licence dialog, seeds its sample files, and a screenshot of it goes to target/screen-main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AppStartTest {

	@Test
	public void firstStartSeedsTheBoardBehindTheLicenceCheck() throws Exception {
		MainActivity activity = Board.start();

		AlertDialog licence = (AlertDialog) Board.dialogWith("licence");
		assertNotNull(licence);
		assertEquals("Exit", licence.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Check again", licence.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertEquals("Not licensed", MainActivity.licenseInfo);

		File folder = new File(MainActivity.storageRoot, "VideoBoard");
		for (String name : new String[]{"Video 1.mp4", "Video 2.mp4", "Video 3.mp4", "Video 4.mp4", "Video 5.mp4",
				"image.png", "gif.gif", "image layer 2.png", "image layer 3.png"}) {
			assertTrue(name, new File(folder, name).length() > 0);
		}
		assertEquals(12, MainActivity.buttonList.size());
		assertEquals("Video 1", MainActivity.buttonList.get(0).label);
		assertEquals("gif", MainActivity.buttonList.get(6).label);
		assertEquals("YOUTUBE VIDEO", MainActivity.buttonList.get(10).label);
		screenshot(activity, new File("target", "screen-main.png"));

		// A second start reads the board back from the preferences.
		Board.controller.pause().stop().destroy();
		MainActivity.buttonList.clear();
		Board.start();
		assertEquals(12, MainActivity.buttonList.size());
		assertEquals("image layer 3", MainActivity.buttonList.get(8).label);
	}

	static void screenshot(MainActivity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView().getRootView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// The buttons take their text while drawing, so a first pass lays it out for the second.
		root.draw(new Canvas(bitmap));
		ShadowLooper.idleMainLooper();
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
