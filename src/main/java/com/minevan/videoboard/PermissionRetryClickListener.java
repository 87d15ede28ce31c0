/*
 * Retry button handler that requests the stored permission again, prefixing "android.permission."
 * to its suffix and tagging the request with activity.permissionCode so the result can be matched.
 */
package com.minevan.videoboard;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

class PermissionRetryClickListener implements DialogInterface.OnClickListener {
    
    MainActivity activity = null;
    String permission = "";
    
    PermissionRetryClickListener(MainActivity activity, String permission) {
    	this.activity = activity;
    	this.permission = permission;
    }
    
	@Override
	public void onClick(DialogInterface dialog, int id) {
		ActivityCompat.requestPermissions((Activity)activity.appContext, new String[]{ "android.permission." + permission }, activity.permissionCode); 
	}
}
