/*
 * View click handler that dismisses the dialog given at construction; the MainActivity reference
 * is kept, but the click does not use it.
 */
package com.minevan.videoboard;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener{
	final Dialog dialog;
	final MainActivity activity;
	DismissDialogListener(MainActivity mainActivity, Dialog dialogToDismiss){this.activity = mainActivity;this.dialog=dialogToDismiss;}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
