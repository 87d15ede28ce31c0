package com.minevan.videoboard;

/**
 * Start-up work that MainActivity.setupUi runs at every start: the licence check.
 */
class AppSetup {
	final MainActivity activity;

	AppSetup(MainActivity activity) {
		this.activity = activity;
	}

	void initialize() {
		new LicenseCheckTask(activity).checkLicense();
	}
}
