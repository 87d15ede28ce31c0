package com.minevan.videoboard;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * App settings below API 11, where there are no fragments: the preference screen is shown
 * directly, with the texts of the XML.
 */
public class SettingsActivity extends PreferenceActivity {
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
