/*
 * Picks each item of MainActivity's options menu as a user would, then checks what follows: the
 * started Intent and request code, the dialog with its listeners, the toast, the written file or
 * the stored preference. pick and click drain the main looper after each action so that posted
 * work has run before any assert. browse plays the Browser's part of a request and returns its
 * result Intent, which the test then feeds to onActivityResult. MenuRulesTest reuses pick and
 * click.
 */
package com.minevan.videoboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Message;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;

import java.io.File;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each job of the board's menu, picked as a user picks it, with the result it gives. The board
 * runs behind the licence dialog, which stays up: the check never passes here.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

	/**
	 * The click only posts some of its work, such as dialogs and activity starts, so the looper is
	 * run until idle before the caller looks.
	 */
	static void pick(MainActivity activity, int id) {
		shadowOf(activity).clickMenuItem(id);
		ShadowLooper.idleMainLooper();
	}

	/** The listener an AlertDialog's button (mButtonPositiveMessage, ...) runs when clicked. */
	static Object listener(Dialog dialog, String button) {
		// An AlertDialog keeps its controller in mAlert, which holds a click Message for each
		// button. The Message's obj is the listener that button runs, which lets a test check the
		// listener's class and fields without clicking.
		Message message = ReflectionHelpers.getField(ReflectionHelpers.getField(dialog, "mAlert"), button);
		return message.obj;
	}

	static void click(Dialog dialog, int button) {
		((AlertDialog) dialog).getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Opens Browser with the Intent the board sent, taps the named entries and takes the last. */
	static Intent browse(Intent intent, String... names) {
		Browser browser = Robolectric.buildActivity(Browser.class, intent).setup().get();
		for (String name : names) {
			int row = 0;
			while (!browser.entries.get(row).name.equals(name)) row++;
			browser.listView.performItemClick(null, row, row);
		}
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(browser.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
		return shadowOf(browser).getResultIntent();
	}

	/**
	 * Calls onCreateOptionsMenu and then onPrepareOptionsMenu, in the order Android uses, so
	 * visibility set while preparing shows up. A fresh menu is built whenever displays change.
	 */
	static MenuBuilder menu(MainActivity activity) {
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	@Test
	public void settingsShowEveryPreferenceAndAChangeShowsOnTheBoard() {
		MainActivity activity = Board.start();
		pick(activity, R.id.action_settings);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// As in a language whose text differs from the XML's: the fragment's last text shows it ran through.
		MainActivity.multilayerGifTitle = "GIF layers";
		SettingsActivity2 settings = Robolectric.buildActivity(SettingsActivity2.class, intent).setup().get();
		SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);

		PreferenceGroup screen = fragment.getPreferenceScreen();
		for (int c = 0; c < screen.getPreferenceCount(); c++) {
			PreferenceGroup category = (PreferenceGroup) screen.getPreference(c);
			for (int p = 0; p < category.getPreferenceCount(); p++) {
				Preference preference = category.getPreference(p);
				assertTrue(preference.getKey(), preference.getTitle().length() > 0 && preference.getSummary().length() > 0);
			}
		}
		// The summary and title come from MainActivity's static text, so the title set above must
		// come through in place of the XML's text.
		assertEquals(MainActivity.useCustomButtonSizeLegend, fragment.findPreference("usecustombuttonsize").getSummary());
		assertEquals("GIF layers", fragment.findPreference("multilayergif").getTitle());

		((EditTextPreference) fragment.findPreference("numberbuttons")).setText("16");
		Board.controller.pause().stop().restart().start().resume();
		assertEquals(16, MainActivity.buttonList.size());
		assertEquals(16, ((CustomGridView) activity.findViewById(R.id.gridview)).getAdapter().getCount());
	}

	@Test
	public void exportWritesTheSettingsFileAndSaysSo() throws Exception {
		MainActivity activity = Board.start();
		pick(activity, R.id.exportsettings);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.saveastext)).setText("board");
		dialog.findViewById(R.id.saveasokbtn).performClick();
		ShadowLooper.idleMainLooper();

		List<String> lines = Files.readAllLines(new File(MainActivity.storageRoot, "VideoBoard/board.txt").toPath());
		// Each line holds the key, the value and the type name, separated by tabs. The button
		// count is stored as the String "12", while layer_8 is stored as an Integer.
		assertTrue(lines.contains("numberbuttons\t12\tString"));
		assertTrue(lines.contains("name_0\tVideo 1\tString"));
		assertTrue(lines.contains("layer_8\t3\tInteger"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Configuration exported"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void importReadsThePickedFileIntoTheBoard() throws Exception {
		MainActivity activity = Board.start();
		Files.write(new File(MainActivity.storageRoot, "mine.txt").toPath(),
				"numberbuttons\t8\tString\r\nname_2\tDrums\tString\r\n".getBytes());
		pick(activity, R.id.importsettings);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// Both the request code and the callreason extra are 4, which is what ties the Browser's
		// result back to the import.
		assertEquals(4, started.requestCode);
		assertEquals(4, started.intent.getIntExtra("callreason", -1));

		activity.onActivityResult(4, Activity.RESULT_OK, browse(started.intent, "mine.txt"));
		ShadowLooper.idleMainLooper();
		assertEquals(8, MainActivity.buttonList.size());
		assertEquals("Drums", MainActivity.buttonList.get(2).label);
		assertEquals("Settings imported successfully.", ShadowToast.getTextOfLatestToast());
		// With the count set back to 12 and the board reloaded, the buttons past the imported
		// eight come back with empty labels.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("numberbuttons", "12").commit();
		activity.loadButtons();
		assertEquals("", MainActivity.buttonList.get(10).label);
	}

	@Test
	public void importFolderPutsItsMediaOnTheFirstButtons() throws Exception {
		MainActivity activity = Board.start();
		File folder = new File(MainActivity.storageRoot, "clips");
		folder.mkdirs();
		Files.write(new File(folder, "drums.mp4").toPath(), new byte[]{1});
		pick(activity, R.id.importfolder);
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.importfolder_message), shadowOf(question).getMessage());
		// Only after the question is accepted is the Browser started, with request code 10, so
		// that a folder is picked.
		click(question, DialogInterface.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(10, started.requestCode);

		activity.onActivityResult(10, Activity.RESULT_OK, browse(started.intent, "clips"));
		ShadowLooper.idleMainLooper();
		VideoButton first = MainActivity.buttonList.get(0);
		// The first button takes the media file's absolute path, its file name as label, and type
		// TYPE1. The other buttons stay empty, and the count stays at 12.
		assertEquals(new File(folder, "drums.mp4").getAbsolutePath(), first.soundPath);
		assertEquals("drums.mp4", first.label);
		assertEquals("TYPE1", first.buttonType);
		assertEquals("", MainActivity.buttonList.get(1).soundPath);
		assertEquals(12, MainActivity.buttonList.size());
		assertEquals("Folder imported.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newBoardResetsEveryButtonAfterItsQuestion() {
		MainActivity activity = Board.start();
		pick(activity, R.id.newvideoboard);
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.doyouwanttocreatenew), shadowOf(question).getMessage());
		// Accepting clears the path and label of all 12 buttons and sets the stored
		// achievedposition_0 back to 0.
		click(question, DialogInterface.BUTTON_POSITIVE);
		assertEquals(12, MainActivity.buttonList.size());
		for (VideoButton button : MainActivity.buttonList) {
			assertEquals("", button.soundPath);
			assertEquals("", button.label);
		}
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt("achievedposition_0", -1));
	}

	@Test
	public void languageIsStoredAndTheLabelsFollowIt() {
		MainActivity activity = Board.start();
		pick(activity, R.id.language);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Deutsch", shadowOf(dialog).getItems()[3]);
		// Item 3 stores the code "de", switches localizedResources to German and closes the list.
		shadowOf(dialog).clickOnItem(3);
		ShadowLooper.idleMainLooper();
		assertEquals("de", PreferenceManager.getDefaultSharedPreferences(activity).getString("language", ""));
		assertEquals(Locale.GERMAN, activity.localizedResources.getConfiguration().getLocales().get(0));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void secondDisplayTakesThePlayerAndGivesItBack() {
		// MediaRouter's one router outlives a test's framework router; a process starts without it.
		ReflectionHelpers.setStaticField(androidx.mediarouter.media.MediaRouter.class, "sGlobal", null);
		MainActivity activity = Board.start();
		MenuBuilder menu = menu(activity);
		MediaRouteActionProvider provider = (MediaRouteActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.menu_media_route));
		// The route button in the menu shares the selector that mediaRouterHolder keeps.
		assertSame(activity.mediaRouterHolder.selector, provider.getRouteSelector());
		// The dual display item stays hidden while there is no second display.
		assertFalse(menu.findItem(R.id.dualdisplay).isVisible());

		// The looper runs so that the display listener sees the new external display before the
		// menu is rebuilt.
		int id = ShadowDisplayManager.addDisplay("w960dp-h540dp", Display.TYPE_EXTERNAL);
		ShadowLooper.idleMainLooper();
		menu = menu(activity);
		MenuItem dual = menu.findItem(R.id.dualdisplay);
		assertTrue(dual.isVisible());
		View screen = activity.findViewById(R.id.screenplay);
		activity.onOptionsItemSelected(dual);
		ShadowLooper.idleMainLooper();
		assertTrue(dual.isChecked());
		assertEquals(id, activity.videoPresentation.getDisplay().getDisplayId());
		// The board's view is moved into the presentation's layout on the new display's id, and
		// the item shows as checked.
		assertSame(activity.videoPresentation.findViewById(R.id.display_layout), MainActivity.videoBoardView.getParent());
		// A touch on an image there keeps it at the display's scale.
		BoardJobsTest.tap(MainActivity.buttonList.get(6));
		WebView page = MainActivity.videoBoardView.videoPlayer.webView;
		BoardJobsTest.tap(page);
		// fitScale is printed with at most one decimal, matching the text the page was loaded
		// with.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("scale(" + new DecimalFormat("#.#").format(MainActivity.fitScale) + ","));

		// A second selection hands the view back to screenplay and clears secondScreenMode.
		activity.onOptionsItemSelected(dual);
		assertSame(screen, MainActivity.videoBoardView.getParent());
		assertFalse(MainActivity.secondScreenMode);

		activity.onOptionsItemSelected(dual);
		ShadowLooper.idleMainLooper();
		assertTrue(MainActivity.secondScreenMode);
		// Removing the display while in second screen mode also gives the view back, without any
		// menu action.
		ShadowDisplayManager.removeDisplay(id);
		ShadowLooper.idleMainLooper();
		assertSame(screen, MainActivity.videoBoardView.getParent());
		assertFalse(MainActivity.secondScreenMode);
	}

	@Test
	public void screenCastStartsTheFirstSettingsThatResolveAndLinksOpenTheirPages() {
		MainActivity activity = Board.start();
		pick(activity, R.id.about1);
		Intent manual = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, manual.getAction());
		// Both links open with ACTION_VIEW: the manual uses a string resource, and the survey uses
		// a fixed address.
		assertEquals(Uri.parse(activity.getString(R.string.appmanual)), manual.getData());
		pick(activity, R.id.survey);
		assertEquals(Uri.parse("http://www.videoboard.example"), shadowOf(activity).getNextStartedActivity().getData());

		// From here on, an Intent that resolves to no activity fails to start, as it would on a
		// device. The cast item then answers with "Device not supported" until CAST_SETTINGS
		// resolves.
		shadowOf(activity.getApplication()).checkActivities(true);
		pick(activity, R.id.screencast);
		assertEquals("Device not supported", ShadowToast.getTextOfLatestToast());
		ResolveInfo cast = new ResolveInfo();
		cast.activityInfo = new ActivityInfo();
		cast.activityInfo.packageName = "android";
		cast.activityInfo.name = "CastSettings";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("android.settings.CAST_SETTINGS"), cast);
		pick(activity, R.id.screencast);
		assertEquals("android.settings.CAST_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void licenceLineAndItsDialogOfferExitAndAnotherCheck() {
		MainActivity activity = Board.start();
		assertEquals("v1.0 - Not licensed", menu(activity).findItem(R.id.license).getTitle().toString());
		AlertDialog licence = (AlertDialog) Board.dialogWith("licence");
		// The licence dialog cannot be cancelled, so only its two buttons close it.
		assertFalse(shadowOf(licence).isCancelable());
		PositiveClickListener exit = (PositiveClickListener) listener(licence, "mButtonPositiveMessage");
		// The exit listener keeps a reference to the board activity through owner.
		assertSame(activity, exit.owner.activity);
		assertTrue(listener(licence, "mButtonNegativeMessage") instanceof NegativeClickListener);

		click(licence, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(licence.isShowing());
		// After the dialog is closed with the negative button, the check runs again and fails once
		// more. The licence dialog shows again, and licenseInfo keeps "Not licensed".
		Board.idle();
		assertNotNull(Board.dialogWith("licence"));
		assertEquals("Not licensed", MainActivity.licenseInfo);
	}

	@Test
	public void storageIsAskedForBeforeTheBoardAndTheFileJobs() {
		// The button list and the shown dialogs are static and outlive earlier tests, so they are
		// cleared before a board is built without Board.start.
		MainActivity.buttonList.clear();
		ShadowDialog.reset();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(Board.dialogWith("storage"));
		assertEquals(0, MainActivity.buttonList.size());
		// Each file job only adds one dialog that mentions storage. None of them starts an
		// activity while storage is not granted.
		for (int id : new int[]{R.id.exportsettings, R.id.importsettings, R.id.importfolder}) {
			int shown = ShadowDialog.getShownDialogs().size();
			pick(activity, id);
			assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
			assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("storage"));
		}
		assertNull(shadowOf(activity).getNextStartedActivity());

		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);
		shadowOf(activity.getApplication()).grantPermissions(asked);
		// Request code 3 is the one the board uses for storage. A granted answer loads the 12
		// buttons.
		activity.onRequestPermissionsResult(3, asked, new int[]{PackageManager.PERMISSION_GRANTED});
		assertEquals(12, MainActivity.buttonList.size());
	}

	@Test
	public void exitAsksFirstAndItsOkEndsTheApp() {
		MainActivity activity = Board.start();
		pick(activity, R.id.exit);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.areyousureyouwanttoexit), shadowOf(dialog).getMessage());
		// The positive listener ends the app through the activity it keeps. The negative one only
		// closes the dialog, so the activity keeps running.
		assertSame(activity, ((ExitDialogListener) listener(dialog, "mButtonPositiveMessage")).activity);
		assertTrue(listener(dialog, "mButtonNegativeMessage") instanceof CancelDialogListener);
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}
}
