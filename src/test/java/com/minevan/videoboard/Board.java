package com.minevan.videoboard;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the board the way a user does: the app asks for storage, the user answers OK in the
 * explanation dialog and grants the request. The app's statics outlive an activity, so a start
 * puts the ones the tests lean on back to their first values.
 */
final class Board {
	static ActivityController<MainActivity> controller;

	static MainActivity start() {
		MainActivity.editMode = false;
		MainActivity.fullScreenActive = false;
		MainActivity.secondScreenMode = false;
		MainActivity.currentButtonIndex = -1;
		MainActivity.playingButtonIndex = -1;
		MainActivity.licenseInfo = "";
		ShadowDialog.reset();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		Dialog permissionDialog = dialogWith("storage");
		if (permissionDialog != null) {
			((android.app.AlertDialog) permissionDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
			shadowOf(activity.getApplication()).grantPermissions(asked);
			activity.onRequestPermissionsResult(3, asked, new int[]{PackageManager.PERMISSION_GRANTED});
		}
		idle();
		return activity;
	}

	/** Runs the main looper until the background tasks have answered, for at most two seconds. */
	static void idle() {
		long end = System.nanoTime() + 2_000_000_000L;
		ShadowLooper.idleMainLooper();
		while (dialogWith("licence") == null && System.nanoTime() < end) {
			try { Thread.sleep(10); } catch (InterruptedException e) {}
			ShadowLooper.idleMainLooper();
		}
	}

	/** Runs the main looper until the background task has finished, for at most ten seconds. */
	static void finish(AsyncTask<?, ?, ?> task) throws InterruptedException {
		long end = System.nanoTime() + 10_000_000_000L;
		while (task != null && task.getStatus() != AsyncTask.Status.FINISHED && System.nanoTime() < end) {
			Thread.sleep(5);
			ShadowLooper.idleMainLooper();
		}
		ShadowLooper.idleMainLooper();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The shown dialog whose message holds the text, or null. */
	static Dialog dialogWith(String text) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView message = dialog.findViewById(android.R.id.message);
			if (dialog.isShowing() && message != null && message.getText().toString().contains(text)) return dialog;
		}
		return null;
	}
}
