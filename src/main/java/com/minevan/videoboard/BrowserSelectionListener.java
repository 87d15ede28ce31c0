/*
 * Confirms a choice in the Browser activity. It puts the selected file or the current folder into
 * a result Intent according to the browser's call reason, returns that Intent with RESULT_OK and
 * closes the browser.
 */
package com.minevan.videoboard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class BrowserSelectionListener implements android.content.DialogInterface.OnClickListener{
	final Browser browser;
	BrowserSelectionListener(Browser browserClass){
		this.browser = browserClass;
	}
	public void onClick(DialogInterface dialog, int which) {
      Intent data = new Intent();
      int callReason = this.browser.callReason;
      // Reasons 4 and 0 return the file under "selectedfile" and reason 10 returns the folder; any
      // other reason returns an Intent with no extras.
      if (callReason == 4){
        data.putExtra("selectedfile", this.browser.selectedFile);
      }
      else if (callReason == 10){
        data.putExtra("selectedfolder", this.browser.currentFolder);
      }
      else if (callReason == 0){
        data.putExtra("selectedfile", this.browser.selectedFile);
      }
      this.browser.setResult(Activity.RESULT_OK,data);
      browser.finish();
    }

}
