package com.minevan.videoboard;

import android.app.AlertDialog;
import android.os.AsyncTask;

/**
 * Asks the licence server in the background. The answer is shown in the menu's licence line
 * (MainActivity.licenseInfo); a refusal also brings up a dialog that can't be dismissed, whose
 * only ways out are exit and checking again. Nothing stores the answer.
 */
class LicenseCheckTask extends AsyncTask<Void, Void, Boolean> {
	final MainActivity activity;

	LicenseCheckTask(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Starts a check. A task runs only once, so a retry (NegativeClickListener) starts a fresh one.
	 */
	void checkLicense() {
		LicenseCheckTask task = getStatus() == AsyncTask.Status.PENDING ? this : new LicenseCheckTask(activity);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onPreExecute() {
		MainActivity.licenseInfo = "Checking licence";
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			return LicenseServer.check(activity.getPackageName());
		} catch (Exception ex) {
			// No answer counts as a refusal.
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean licensed) {
		if (licensed) {
			MainActivity.licenseInfo = "Licensed";
			return;
		}
		MainActivity.licenseInfo = "Not licensed";
		if (activity.isFinishing()) return;
		try {
			new AlertDialog.Builder(activity)
					.setTitle(MainActivity.appTitle)
					.setMessage("The licence could not be confirmed.")
					.setCancelable(false)
					.setPositiveButton("Exit", new PositiveClickListener(this))
					.setNegativeButton("Check again", new NegativeClickListener(this))
					.show();
		} catch (Exception ex) {}
	}
}
