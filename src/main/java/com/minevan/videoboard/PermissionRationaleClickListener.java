/*
 * Dialog button handler that requests one permission by its suffix, e.g. "CAMERA" becomes
 * "android.permission.CAMERA", using activity.permissionCode as the request code for matching the
 * result.
 */
package com.minevan.videoboard;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

class PermissionRationaleClickListener implements DialogInterface.OnClickListener {
    
    MainActivity activity = null;
    String permission = "";
    
    PermissionRationaleClickListener(MainActivity activity, String permission) {
    	this.activity = activity;
    	this.permission = permission;
    }
    
	@Override
    public void onClick(DialogInterface dialog, int which) {
    	// appContext must be an Activity, or this cast throws.
    	ActivityCompat.requestPermissions((Activity)activity.appContext, new String[]{ "android.permission." + permission }, activity.permissionCode); 
    }
}
