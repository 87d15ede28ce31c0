package com.minevan.videoboard;

/**
 * One row of the browser. "../" stands for the parent folder.
 */
class FileEntry {
	String name;
	boolean isDirectory;

	FileEntry(String name, boolean isDirectory) {
		this.name = name;
		this.isDirectory = isDirectory;
	}
}
