/*
 * Covers the rules and error paths under the menu jobs by calling SettingsTransfer,
 * onActivityResult and onRequestPermissionsResult directly, with hand-made files and Intents,
 * instead of going through the menu. The tests check which preference keys and types export and
 * import let through, what a folder import skips, how the Browser orders its list and when it asks
 * to confirm, which screen cast settings start, how a language choice maps to a Locale, and what a
 * refused storage request leads to. The helper write creates parent folders first, so that nested
 * paths such as "sub/b.mp4" can be written.
 */
package com.minevan.videoboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules, branches and error paths under the menu's jobs: what export and import let through,
 * what an imported folder skips, what the browser lists and returns, and the answers to a refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuRulesTest {

	static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
	}

	@Test
	public void exportKeepsOnlyBoardKeysWithTheirTypesAndImportRestoresThem() throws Exception {
		MainActivity activity = Board.start();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		prefs.edit().putInt("volume_3", 80).putFloat("pitch_3", 1.5f).putBoolean("fade_3", true).putString("name_3", "Bass")
				.putString("license_key", "x").putString("language", "fr").commit();
		SettingsTransfer transfer = new SettingsTransfer(activity);
		transfer.exportName = "round";
		assertTrue(transfer.exportSettings());
		File file = new File(MainActivity.storageRoot, "VideoBoard/round.txt");
		String text = new String(Files.readAllBytes(file.toPath()));
		assertFalse(text.contains("license"));
		assertFalse(text.contains("language"));
		assertFalse(text.contains("keepinbackground"));

		// Clearing everything means any value found after the import must have come from the file.
		prefs.edit().clear().commit();
		transfer.importName = file.getPath();
		assertTrue(transfer.importSettings());
		// Each type makes the round trip as itself: int, float, boolean and String. numberbuttons
		// comes back as well, while language stays absent.
		assertEquals(80, prefs.getInt("volume_3", 0));
		assertEquals(1.5f, prefs.getFloat("pitch_3", 0), 0);
		assertTrue(prefs.getBoolean("fade_3", false));
		assertEquals("Bass", prefs.getString("name_3", ""));
		assertEquals("12", prefs.getString("numberbuttons", ""));
		assertFalse(prefs.contains("language"));
	}

	@Test
	public void importSkipsBadLinesAndAnUnreadableFileShowsTheError() throws Exception {
		MainActivity activity = Board.start();
		File file = new File(MainActivity.storageRoot, "bad.txt");
		// Four of the lines are rejected for different reasons: a text value for an Integer, a
		// line with only a key, the type Long, and the key colour. Only the last line, name_1 set
		// to Keys, is valid.
		write(file, "volume_1\tloud\tInteger\r\nname_1\r\nvolume_2\t5\tLong\r\ncolour\tred\tString\r\nname_1\tKeys\tString\r\n");
		activity.onActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("selectedfile", file.getPath()));
		ShadowLooper.idleMainLooper();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		assertEquals("Keys", MainActivity.buttonList.get(1).label);
		assertFalse(prefs.contains("volume_1") || prefs.contains("volume_2") || prefs.contains("colour"));
		// Skipped lines do not turn the import into a failure.
		assertEquals("Settings imported successfully.", ShadowToast.getTextOfLatestToast());

		// This path lies under a regular file, so it cannot be read. The error toast is shown, and
		// the labels applied before are kept.
		activity.onActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("selectedfile", new File(file, "none.txt").getPath()));
		ShadowLooper.idleMainLooper();
		assertEquals("Error importing settings.", ShadowToast.getTextOfLatestToast());
		assertEquals("Keys", MainActivity.buttonList.get(1).label);
	}

	@Test
	public void importFolderSkipsTextNomediaAndFoldersAndTakesTheSettingsType() throws Exception {
		// The default type is stored before the board starts, and its value "3" turns into the
		// button type TYPE3.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("importfolderdefaultbuttontype", "3").commit();
		MainActivity activity = Board.start();
		File folder = new File(MainActivity.storageRoot, "mix");
		write(new File(folder, "a.mp4"), "a");
		write(new File(folder, "notes.txt"), "1: stop");
		write(new File(folder, ".nomedia"), "");
		write(new File(folder, "sub/b.mp4"), "b");
		activity.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("selectedfolder", folder.getPath()));
		ShadowLooper.idleMainLooper();
		assertEquals(new File(folder, "a.mp4").getPath(), MainActivity.buttonList.get(0).soundPath);
		assertEquals("TYPE3", MainActivity.buttonList.get(0).buttonType);
		// The text file, .nomedia and the media inside the subfolder are all skipped, so only
		// a.mp4 fills a button.
		for (int i = 1; i < MainActivity.buttonList.size(); i++) {
			assertEquals("", MainActivity.buttonList.get(i).soundPath);
		}
	}

	@Test
	public void browserListsFoldersFirstGoesUpAndPicksOnlyWhatItsCallerAsked() throws Exception {
		File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "root");
		write(new File(root, "Zeta/clip.mp4"), "z");
		write(new File(root, "beta.mp4"), "b");
		write(new File(root, "Alpha.mp4"), "a");
		write(new File(root, ".hidden"), "h");
		MainActivity.storageRoot = root.getPath();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Browser.class).putExtra("callreason", 10);
		Browser browser = Robolectric.buildActivity(Browser.class, intent).setup().get();
		List<String> names = new ArrayList<String>();
		for (FileEntry entry : browser.entries) names.add(entry.name);
		// Capitals do not sort first: Alpha.mp4 precedes beta.mp4, the folder Zeta still precedes
		// both, and the dot file is hidden.
		assertEquals(Arrays.asList("../", "Zeta", "Alpha.mp4", "beta.mp4"), names);

		// The reset ensures that getLatestAlertDialog sees only a dialog raised by the tap below.
		ShadowDialog.reset();
		// With callreason 10 a folder is wanted, so a tap on the file in row 2 raises no question.
		browser.listView.performItemClick(null, 2, 2);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		browser.listView.performItemClick(null, 0, 0);
		assertEquals(root.getParent(), browser.currentFolder);
	}

	@Test
	public void aBlankExportNameKeepsTheDialogAndCancelClosesIt() {
		MainActivity activity = Board.start();
		MenuJobsTest.pick(activity, R.id.exportsettings);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.saveastext)).setText("  ");
		// A name made only of blanks keeps the dialog open and writes no file.
		dialog.findViewById(R.id.saveasokbtn).performClick();
		assertTrue(dialog.isShowing());
		assertFalse(new File(MainActivity.storageRoot, "VideoBoard/  .txt").exists());
		dialog.findViewById(R.id.saveascancelbtn).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void screenCastTakesTheFirstSettingsThatResolve() {
		MainActivity activity = Board.start();
		shadowOf(activity.getApplication()).checkActivities(true);
		for (String action : new String[]{"android.settings.WIFI_DISPLAY_SETTINGS", "android.settings.CAST_SETTINGS"}) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = "android";
			info.activityInfo.name = action;
			shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
		}
		// Earlier starts are cleared, so the next started activity read below is the one this pick
		// started.
		shadowOf(activity).clearNextStartedActivities();
		MenuJobsTest.pick(activity, R.id.screencast);
		// Both settings resolve, but only the wireless display one is started, and no second start
		// follows.
		assertEquals("android.settings.WIFI_DISPLAY_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void traditionalChineseIsStoredAsPickedAndMappedToItsLocale() {
		MainActivity activity = Board.start();
		MenuJobsTest.pick(activity, R.id.language);
		// Item 34 is stored as "zh-rTW" and is mapped to Locale.TRADITIONAL_CHINESE rather than to
		// a plain language code.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(34);
		assertEquals("zh-rTW", PreferenceManager.getDefaultSharedPreferences(activity).getString("language", ""));
		assertEquals(Locale.TRADITIONAL_CHINESE, activity.localizedResources.getConfiguration().getLocales().get(0));
	}

	@Test
	public void aRefusedStorageRequestSaysWhyAndLeavesTheBoardEmpty() {
		MainActivity.buttonList.clear();
		ShadowDialog.reset();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		MenuJobsTest.click(Board.dialogWith("storage"), DialogInterface.BUTTON_NEGATIVE);
		// The permission request made while the storage dialog was shown is answered here with a
		// denial under request code 3. The board shows the youhavetoallowaccess text and loads no
		// buttons.
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		activity.onRequestPermissionsResult(3, asked, new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals(activity.getString(R.string.youhavetoallowaccess), ShadowToast.getTextOfLatestToast());
		assertEquals(0, MainActivity.buttonList.size());
	}
}
