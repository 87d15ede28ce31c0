/*
 * Orders files by their lowercased name in the default locale, with folders placed before files.
 */
package com.minevan.videoboard;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;

class FileNameComparator implements Comparator<File>{
	final Browser browser;

	FileNameComparator(Browser browserClass){
		this.browser = browserClass;
	}

	@Override
	public int compare(File file1, File file2) {
		String name1 = file1.getName().toLowerCase(Locale.getDefault());
		String name2  = file2.getName().toLowerCase(Locale.getDefault());
		// A leading space sorts before letters and digits, so a folder " music" comes ahead of a
		// file "a.mp3".
		if(file1.isDirectory()){name1 = " "+name1;}
		if(file2.isDirectory()){name2 = " "+name2;}
		return name1.compareTo(name2);
	}
}
