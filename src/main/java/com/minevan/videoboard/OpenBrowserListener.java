/*
 * Starts the Browser activity for a result. The import folder request code goes both into the
 * "callreason" extra and into the request code, so the reply can be matched to this request.
 */
package com.minevan.videoboard;

import android.content.DialogInterface;
import android.content.Intent;

class OpenBrowserListener implements android.content.DialogInterface.OnClickListener{
	final MainActivity activity;
	OpenBrowserListener(MainActivity mainActivity){
		this.activity = mainActivity;
	}
	@Override public void onClick(DialogInterface dialog, int which) {
	// If the activity cannot be started, the failure is ignored and nothing opens.
	try{
		Intent browserIntent = new Intent(activity, Browser.class);
		browserIntent.putExtra("callreason",activity.importFolderRequestCode);
		activity.startActivityForResult(browserIntent, activity.importFolderRequestCode);
	}
	catch (Exception ex){}
}
}
