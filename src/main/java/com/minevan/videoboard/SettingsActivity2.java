package com.minevan.videoboard;

import android.app.Activity;
import android.os.Bundle;

/**
 * App settings from API 11: hosts SettingsFragment, a framework PreferenceFragment, so this is a
 * framework Activity.
 */
public class SettingsActivity2 extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
	}
}
