/*
 * Handles a pick in the language list. The index which selects a code from languageCodes; the code
 * is stored on the activity, saved under the "language" preference and then applied with
 * setAppLocale.
 */
package com.minevan.videoboard;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class LanguageDialogListener implements DialogInterface.OnClickListener{
	final MainActivity activity;
	final String[] languageCodes;
	LanguageDialogListener(MainActivity mainActivity, String[] languageCodes){
		this.activity = mainActivity;
		this.languageCodes = languageCodes;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
    	this.activity.languageCode = this.languageCodes[which];
    	dialog.dismiss();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("language", this.activity.languageCode);
        // commit writes synchronously, so the choice is already stored before the locale is
        // switched.
        editor.commit();
        this.activity.setAppLocale(this.activity.languageCode);
	}
}
