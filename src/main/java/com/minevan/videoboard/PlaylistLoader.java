package com.minevan.videoboard;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * Reads the script file at item.soundPath into item.scriptTimes and item.scriptCommands off the UI thread.
 * Setting cancelled stops reading before the next line, and lines already parsed stay in the
 * lists.
 */
class PlaylistLoader extends AsyncTask<Void, Integer,String> {

	  private VideoButton item = null;
	  boolean cancelled = false;
	
	  public PlaylistLoader(VideoButton button) {
		this.item = button;  
	  }

	  @Override
	  protected void onPreExecute() {
		  // Runs before doInBackground, so each load starts from empty lists.
		  item.scriptTimes = new ArrayList<Integer>();
		  item.scriptCommands = new ArrayList<String>();
	  }
	  
	  @Override
	  protected String doInBackground(Void... params) {
	        // If the file cannot be opened or read, the lists keep what was parsed so far and the
	        // result is null.
	        try {
	        	File file = new File(item.soundPath);
	            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
	            String line;
	            // Each line has the form "index: label"
	            while(((line = bufferedReader.readLine())!=null)&&(!cancelled)) {
	            	try {
		            	line = line.replace("\n", "");
		            	// For example, "3: Intro" gives index 3 and label "Intro", and "3: a:b"
		            	// keeps only "a". A line with no colon or a non-numeric index is skipped.
		            	int index = Integer.parseInt(line.split(":")[0].trim());
		            	String label = line.split(":")[1].trim();
		            	item.scriptTimes.add(index);
		            	item.scriptCommands.add(label);
	            	}
	            	catch(Exception ex) {}
	            }
	            bufferedReader.close();
	            publishProgress(1000000);
	            return null;
	        }
	        catch (Exception e) {}	
	        return null;
	 }
	  
	 protected void onProgressUpdate(Integer... integers) {
		  return;
	 }

	 protected void onPostExecute(String response) {
		 return;
	 } 
}
