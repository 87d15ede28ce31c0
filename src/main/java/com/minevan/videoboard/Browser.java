package com.minevan.videoboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * File and folder picker, started for a result. callReason (extra "callreason", default 0) says
 * what is picked: 0 a file for a button, 4 a settings file, 10 a folder to import. A tap on "../"
 * goes up and a tap on a folder opens it. A tap on a file (0 and 4), or opening a folder (10),
 * asks whether to take it; BrowserSelectionListener then returns it.
 */
public class Browser extends Activity implements AdapterView.OnItemClickListener {
	int callReason = 0;
	/**
	 * Absolute path of the file tapped last.
	 */
	String selectedFile = "";
	/**
	 * Absolute path of the folder listed.
	 */
	String currentFolder = "";
	/**
	 * The button's index as ButtonSettings passes it ("key"), or null.
	 */
	String buttonKey = null;
	ListView listView;
	ArrayList<FileEntry> entries = new ArrayList<FileEntry>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callReason = getIntent().getIntExtra("callreason", 0);
		buttonKey = getIntent().getStringExtra("key");

		listView = new ListView(this);
		listView.setOnItemClickListener(this);
		setContentView(listView);

		// storageRoot stays empty until MainActivity has set it.
		String start = MainActivity.storageRoot;
		if (start == null || start.equals("")) {
			start = Environment.getExternalStorageDirectory().toString();
		}
		showFolder(start);
	}

	/**
	 * Lists path: "../" first when the parent can be read, then folders and files by
	 * FileNameComparator, hidden ones left out. A folder that can't be read is listed empty, with
	 * a message. Returns whether it could be read.
	 */
	boolean showFolder(String path) {
		File folder = new File(path);
		File[] files = folder.listFiles();
		boolean readable = files != null;
		if (!readable) files = new File[0];
		Arrays.sort(files, new FileNameComparator(this));

		ArrayList<FileEntry> list = new ArrayList<FileEntry>();
		File parent = folder.getParentFile();
		if (parent != null && parent.canRead()) {
			list.add(new FileEntry("../", true));
		}
		for (File file : files) {
			if (file.isHidden()) continue;
			list.add(new FileEntry(file.getName(), file.isDirectory()));
		}

		currentFolder = folder.getAbsolutePath();
		entries = list;
		setTitle(currentFolder);
		listView.setAdapter(new FileListAdapter(this, R.layout.row, entries));

		if (!readable) {
			new AlertDialog.Builder(this)
					.setTitle(currentFolder)
					.setMessage("This folder can't be read.")
					.setNeutralButton(MainActivity.okLabel, new EmptyBrowserClickListener(this))
					.show();
		}
		return readable;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			FileEntry entry = entries.get(position);
			if (entry.name.equals("../")) {
				showFolder(new File(currentFolder).getParent());
			}
			else if (entry.isDirectory) {
				// Picking a folder (10) is opening it: the dialog offers the folder just opened,
				// and Cancel goes on browsing inside it.
				if (showFolder(new File(currentFolder, entry.name).getAbsolutePath()) && callReason == 10) {
					askSelection(currentFolder);
				}
			}
			else if (callReason != 10) {
				selectedFile = new File(currentFolder, entry.name).getAbsolutePath();
				String message = entry.name;
				// A file for a button names the button, 1-based as on the board.
				try {
					if (callReason == 0 && buttonKey != null) {
						message = message + "\n" + MainActivity.forButtonLabel + " " + (Integer.parseInt(buttonKey) + 1);
					}
				} catch (Exception ex) {}
				askSelection(message);
			}
		} catch (Exception ex) {}
	}

	void askSelection(String message) {
		new AlertDialog.Builder(this)
				.setTitle(MainActivity.selectLabel)
				.setMessage(message)
				.setPositiveButton(MainActivity.okLabel, new BrowserSelectionListener(this))
				.setNegativeButton(MainActivity.cancelLabel, new BrowserCancelListener(this))
				.show();
	}
}
