/*
 * Edits the settings of one board button and previews its media. onCreate reads the button's
 * values from intent extras into the fields, fills the form, and picks a preview by path. Local
 * files play in videoView; static images show in MyImageView; GIFs and other http URLs go to
 * VideoPlayer; YouTube links go to the YouTube fragment. Form controls and listener objects change
 * the fields, and readInputs copies the text boxes into them. ButtonOK runs readInputs, then
 * saveSettings, which writes default SharedPreferences keys ending in the button index and updates
 * the shared VideoButton, and then may move the button in MainActivity.buttonList. Each started
 * PlaybackTask is stopped through its cancelled flag on pause, stop, pause of the activity and
 * exit.
 */
package com.minevan.videoboard;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ButtonSettings extends AppCompatActivity implements YouTubePlayer.OnInitializedListener {
   	/**
   	 * Index of the edited button in MainActivity.buttonList, kept as a decimal string; it is
   	 * parsed with Integer.parseInt in several places and used as the suffix of every preference
   	 * key.
   	 */
   	String buttonKey = ""; 
	String pathSeparator = "/"; 
	String soundFilePath = ""; 
	String buttonType = ""; 
	String buttonName ="";
	/**
	 * One-based position picked in the position spinner; onCreate sets it to buttonKey + 1, and
	 * ButtonOK subtracts 1 to get the list index.
	 */
	int spinnerPosition = -1; 
	float pitch = 1;
	float speed = 1;
	int seekProgress = 0;
	/**
	 * Maximum of the playback seek bar, applied in onCreate.
	 */
	int seekMax = 1000; 
	/**
	 * Millisecond position where local playback was paused; Play seeks back to it once and then
	 * clears it to 0, and Stop clears it too.
	 */
	int resumePosition=0; 
	boolean userSeeking = false; 
	/**
	 * Set only as a side effect of isStreamUrl and isYouTubeUrl (the text after the last slash);
	 * onInitializationSuccess cues this id.
	 */
	String videoId = ""; 
	/**
	 * Pixel offsets of the preview; the Move buttons change them in steps of 5, and
	 * resizeVideoView uses them as the left and top margins of the VideoView.
	 */
	int scrollX = 0, scrollY = 0; 
	/**
	 * Zoom factor where 1 means 100%; ZoomIn and ZoomOut multiply or divide it by 1.05.
	 */
	float scale =1;
	/**
	 * Layer number; for static images the spinner offers -5 to -1 and 1 to 5, for everything else
	 * 1 to 5.
	 */
	int layer = 1; 
	VideoPlayer videoPlayer = null; 
	Resources resources; 
	/**
	 * VideoButton from MainActivity.buttonList at index buttonKey; saveSettings and resetControls
	 * write into it, so changes reach the board without a reload.
	 */
	VideoButton buttonModel = null; 
	boolean flipHorizontal = false, flipVertical = false; 
	String language = ""; 
	/**
	 * Stored and restored with the button; resetControls sets it to 0 on the model and here.
	 */
	int achievedPosition = 0; 
	private Locale locale;
	/**
	 * Receives YouTube playback events once onInitializationSuccess registers it.
	 */
	private YouTubePlayer.PlaybackEventListener playerListener = new PlayerStateListener(this);
    YouTubePlayer youTubePlayer;
    /**
     * Request code that ButtonSelect sends to Browser and onActivityResult checks.
     */
    int browseRequestCode = 2;
	/**
	 * Background task started by Play for each local or YouTube playback; it is replaced on every
	 * start and stopped only through its cancelled flag.
	 */
	PlaybackTask playbackTask; 	
	/**
	 * All three are in seconds; startPosition and endPosition matter only when useCrop is set, and
	 * endPosition 0 counts as no end in the resume check and the crop warnings.
	 */
	double mediaLength = 0, startPosition = 0, endPosition = 0; 
	/**
	 * Volume as a percent; showFile and computeVolume divide it by 100.
	 */
	int volume = 100;
	int balance = 0; 
	int rotation = 0; 
	VideoView videoView;
	boolean useCrop = false;
	/**
	 * Channel gains that computeVolume derives from volume, balance, pingPongOffset and
	 * fadeFactor, each clamped to 0..1.
	 */
	float volumeLeft = 1; 
	float volumeRight = 1; 
	MediaPlayer mediaPlayer;	
	boolean fadeEnabled = false; 
	double fadeInLength = 0, fadeOutLength = 0; 
	/**
	 * Multiplier on both channel gains in computeVolume; checking or clearing the fade box sets it
	 * back to 1.
	 */
	float fadeFactor = 1f; 
	boolean pingPong = false; 
	double pingPongPeriod = 0; 
	/**
	 * Added to balance in computeVolume; unchecking ping pong sets it back to 0.
	 */
	float pingPongOffset = 0; 
	boolean softStop = true; 
	/**
	 * These defaults are replaced in onCreate by intent extras whose own defaults are false and 0.
	 */
	double softStopLength = 2; 
	MyImageView imageView = null;

	/**
	 * Leaves without saving and without setting a result, so the caller gets the activity's
	 * default result.
	 */
	public void ButtonCancel(View view) {
        //Cancel button
		try {
			// videoView is assigned only in loadVideo, so for images and URLs it is null here; the
			// empty catch absorbs that.
			videoView.stopPlayback();
		}
		catch (Exception ex) {} 
			
		try {
			// playbackTask is null until Play has started one.
			playbackTask.cancelled = true;
		} catch (Exception ex) {} 
		finish();
	}
	
	/**
	 * readInputs must run before saveSettings so that typed times, pitch, speed, name and path
	 * reach the stored values. Any exception in this block is swallowed, and the activity then
	 * stays open without a result.
	 */
	public void ButtonOK(View view) {
        //Save current settings and exit
		try {

			//Read inputs
			readInputs();  
			//Save the current settings
			saveSettings();     
		
			//Change position
			int newIndex = spinnerPosition-1;
			// The move is an insert of the same object followed by removal of the old slot; the
			// side of the insert decides which index the old entry ends up at.
			if (newIndex != Integer.parseInt(buttonKey)) {
				//Position is different from current, so change it
				if (newIndex < Integer.parseInt(buttonKey)) {
					// Moving up, e.g. key 2 to index 0: the insert at 0 pushes the original from 2
					// to 3, so index key + 1 is removed.
					MainActivity.buttonList.add(newIndex,MainActivity.buttonList.get(Integer.parseInt(buttonKey)));  //Insert new button
					MainActivity.buttonList.remove(Integer.parseInt(buttonKey)+1);  //Remove old button
				}	
				else {
					// Moving down, e.g. key 0 to index 2: the insert at 3 leaves the original at
					// 0, and removing it shifts the copy back to index 2.
					MainActivity.buttonList.add(newIndex+1,MainActivity.buttonList.get(Integer.parseInt(buttonKey)));
					MainActivity.buttonList.remove(Integer.parseInt(buttonKey));
				}
				//Reset all indexes and save all buttons
				int buttonIndex = 0; 
				// Every button between the two places changed index, so all buttons are renumbered
				// in list order and saved.
				for (VideoButton button : MainActivity.buttonList) {
					button.buttonIndex = buttonIndex;
					button.saveState();   //Save the new button index
					buttonIndex++; 
				}
				MainActivity.refreshButtonIndex = newIndex;  //The board relabels the button at its new place
			}
			
			// An empty result intent; the board learns the new place only through
			// MainActivity.refreshButtonIndex.
			Intent intent = new Intent();
			this.setResult(RESULT_OK, intent);
			
			//Show warnings if they are applicable
			showWarnings();  

			// Stop the preview only after saving and warning, right before finish.
			try {
				videoView.stopPlayback();
			}
			catch (Exception ex) {} 
				
			try {
				playbackTask.cancelled = true;
			} catch (Exception ex) {} 
			
			finish();
		}
		catch (Exception ex) {} 
	}

    /**
     * Jumps 60 s back and clamps at getStartMillis, which is 0 without crop. At 45000 ms and no
     * crop, 45000 - 60000 = -15000 is below 0, so it seeks to 0.
     */
    public void Back1min2(View view) {
        //Back 1 min button
		try {
			if (!isYouTubeUrl()) {
				VideoView myVideoView = findViewById(R.id.videoviewsettings);
		        int mpos;
		        mpos = myVideoView.getCurrentPosition() - (60000);
		        // For YouTube the same clamp is applied to the player's own current time.
		        if (mpos >= getStartMillis()) {
		        	myVideoView.seekTo(mpos);  //Go back
		        }
		        else {
		        	myVideoView.seekTo(getStartMillis());  //Start
		        } 
			}
			else {
				int mpos;
				mpos = youTubePlayer.getCurrentTimeMillis() - (60000);
				if (mpos >= getStartMillis()) {
		        	youTubePlayer.seekToMillis(mpos);  //Go back
		        }
		        else {
		        	youTubePlayer.seekToMillis(getStartMillis());  //Start
		        }
			}
				
		} catch (Exception ex) {
			
		}
	}
    
    /**
     * Same as Back1min2 with a 600000 ms step; updateButtonVisibility shows this button only for
     * durations over 10 minutes.
     */
    public void Back10min2(View view) {
        //Back 10 min button
		try {
			if (!isYouTubeUrl()) {
				VideoView myVideoView = findViewById(R.id.videoviewsettings);
		        int mpos;
		        mpos = myVideoView.getCurrentPosition() - (600000);
		        if (mpos >= getStartMillis()) {
		        	myVideoView.seekTo(mpos);  //Go back
		        }
		        else {
		        	myVideoView.seekTo(getStartMillis());  //Start
		        } 
			}
			else {
				int mpos;
				mpos = youTubePlayer.getCurrentTimeMillis() - (600000);
				if (mpos >= getStartMillis()) {
		        	youTubePlayer.seekToMillis(mpos);  //Go back
		        }
		        else {
		        	youTubePlayer.seekToMillis(getStartMillis());  //Start
		        }
			}

		} catch (Exception ex) {
			
		}
	}
    
    /**
     * Same as Back1min2 with a 10000 ms step.
     */
    public void Back10s2(View view) {
        //Back 10 s button
		try {
			if (!isYouTubeUrl()) {
				VideoView myVideoView = findViewById(R.id.videoviewsettings);
		        int mpos;
		        mpos = myVideoView.getCurrentPosition() - (10000);
		        if (mpos >= getStartMillis()) {
		        	myVideoView.seekTo(mpos);  //Go back
		        }
		        else {
		        	myVideoView.seekTo(getStartMillis());  //Start
		        } 
			}
			else {
				int mpos;
				mpos = youTubePlayer.getCurrentTimeMillis() - 10000;
				if (mpos >= getStartMillis()) {
		        	youTubePlayer.seekToMillis(mpos);  //Go back
		        }
		        else {
		        	youTubePlayer.seekToMillis(getStartMillis());  //Start
		        }
			}
		} catch (Exception ex) {
			
		}
	}
    
    /**
     * Jumps 60 s ahead and clamps at getEndMillis. With crop to 90 s at 50000 ms, 110000 exceeds
     * 90000, so it seeks to 90000.
     */
    public void FF1min2(View view) {  
        //Forward 1 min button
        try {
        	if (!isYouTubeUrl()) {
        		VideoView myVideoView = findViewById(R.id.videoviewsettings);
	            int mpos;
	            mpos = myVideoView.getCurrentPosition() + (60000);
	            
	            if (mpos <= getEndMillis()) {
	            	myVideoView.seekTo(mpos);
	            }
	            else {
	            	myVideoView.seekTo(getEndMillis());
	            }
			}
			else {
        		int mpos;
				mpos = youTubePlayer.getCurrentTimeMillis() + 60000;
				if (mpos <= getEndMillis()) {
		        	youTubePlayer.seekToMillis(mpos);
		        }
		        else {
		        	youTubePlayer.seekToMillis(getEndMillis());
		        }
			}
        } catch (Exception ex) {
        	
        }
	}
    
    /**
     * Same as FF1min2 with a 600000 ms step.
     */
    public void FF10min2(View view) {  
        //Forward 10 min button
        try {
        	if (!isYouTubeUrl()) {
        		VideoView myVideoView = findViewById(R.id.videoviewsettings);
        		int mpos;
	            mpos = myVideoView.getCurrentPosition() + (600000);
	            if (mpos <= getEndMillis()) {
	            	myVideoView.seekTo(mpos);
	            }
	            else {
	            	myVideoView.seekTo(getEndMillis());
	            }
			}
			else {
				int mpos;
				mpos = youTubePlayer.getCurrentTimeMillis() + 600000;
				if (mpos <= getEndMillis()) {
		        	youTubePlayer.seekToMillis(mpos);
		        }
		        else {
		        	youTubePlayer.seekToMillis(getEndMillis());
		        }
			}
        } catch (Exception ex) {
        	
        }
	}
    
    /**
     * Same as FF1min2 with a 10000 ms step.
     */
    public void FF10s2(View view) {  
        //Forward 10 s button
        try {
        	if (!isYouTubeUrl()) {
        		VideoView myVideoView = findViewById(R.id.videoviewsettings);
        		int mpos;
	            mpos = myVideoView.getCurrentPosition() + (10000);
	            
	            if (mpos <= getEndMillis()) {
	            	myVideoView.seekTo(mpos);
	            }
	            else {
	            	myVideoView.seekTo(getEndMillis());
	            }
			}
			else {
				int mpos;
				mpos = youTubePlayer.getCurrentTimeMillis() + 10000;
				if (mpos <= getEndMillis()) {
		        	youTubePlayer.seekToMillis(mpos);
		        }
		        else {
		        	youTubePlayer.seekToMillis(getEndMillis());
		        }
			}		
        } catch (Exception ex) {

        }
	}
    
    /**
     * Browser is passed the button key, and the chosen file comes back to onActivityResult as the
     * "selectedfile" extra.
     */
    public void ButtonSelect(View view) {
        //Open the file browser
		Intent myIntent = new Intent(ButtonSettings.this, Browser.class);
		myIntent.putExtra("key", String.valueOf(buttonKey));
		startActivityForResult(myIntent, browseRequestCode);
	}
	
	/**
	 * Nothing is reset here; the positive button hands this activity to ResetClickListener, and
	 * the negative one to DialogDismissListener.
	 */
	public void ButtonClear(View view) {
        //Ask to reset all fields
		
        new AlertDialog.Builder(this)
        		.setTitle(resources.getString(R.string.doyouwanttoclear))
                .setPositiveButton(
                		resources.getString(R.string.buttonsettings_ok),
                		new ResetClickListener(this))
                .setNegativeButton(
                		resources.getString(R.string.buttonsettings_cancel),
                		new DialogDismissListener(this))
                .show();
	}
	
	/**
	 * Clears the form controls and the transform fields. The time boxes are only set to "0" as
	 * text, so the crop, fade and ping pong numbers change on the next readInputs. A failing step
	 * skips the rest, as all steps share one catch.
	 */
	void resetControls() {
        //Reset all controls
		try {
			
			// Index 5 of the image list (-5..-1, 1..5) and index 0 of the other list (1..5) both
			// hold "1", so either way layer 1 is selected.
			if (isImageFile() && !isGif()) {
				Spinner layerSpinner = findViewById(R.id.layer_spinner);
				layerSpinner.setSelection(5);
			}
			else {
				Spinner layerSpinner = findViewById(R.id.layer_spinner);
				layerSpinner.setSelection(0);				
			}
			
			Spinner vSpinner = findViewById(R.id.volume_spinner);
			vSpinner.setSelection(0);
			
			Spinner bSpinner = findViewById(R.id.balance_spinner);
			bSpinner.setSelection(9); 
			
			CheckBox cb = findViewById(R.id.usecrop);
			cb.setChecked(false);
			// The checkbox setters here change the view state; the matching fields are set
			// directly as well.
			useCrop = false; 
			
			EditText et = findViewById(R.id.starttime);
			et.setText("0");
			
			et = findViewById(R.id.endtime);
			et.setText("0");
			
			CheckBox cb2 = findViewById(R.id.usefade);
			cb2.setChecked(false);
			fadeEnabled = false; 
			fadeFactor = 1f;
			
			et = findViewById(R.id.fadeinlength);
			et.setText("0");
			
			et = findViewById(R.id.fadeoutlength);
			et.setText("0");
			
			CheckBox cb3 = findViewById(R.id.usepingpong);
			cb3.setChecked(false);
			pingPong = false;
			pingPongOffset =0; 
			
			et = findViewById(R.id.pingpongperiod);
			et.setText("0");
			
			scrollX = 0; 
			scrollY = 0; 

			scale = 1; 
			rotation = 0; 
			layer = 1; 
			achievedPosition = 0; 
			resumePosition = 0;
			// buttonModel is null when the index lookup in onCreate failed; the exception then
			// ends the reset at this point.
			buttonModel.achievedPosition = 0; 
			buttonModel.pendingSeek = 0; 
			
		} catch (Exception ex) {} 
	}
	
	/**
	 * Each pair is shown only when the playable span is longer than its step. With a 90 s
	 * duration, the 10-minute pair hides and the 1-minute and 10-second pairs show. INVISIBLE
	 * keeps the space the buttons take.
	 */
	void updateButtonVisibility() {
        //Hide jump buttons if the duration is less than a given period
        try {
    		/*RW and FF10 Minutes*/
    		Button back10min2 = findViewById(R.id.minus10min2);
    		Button ff10min2 = findViewById(R.id.plus10min2);
    		
    		/*RW and FF1 Minute*/
    		Button back1min2 = findViewById(R.id.minus1min2);
    		Button ff1min2 = findViewById(R.id.plus1min2);  
    		
    		/*RW and FF10 Seconds*/
    		Button back10sec2 = findViewById(R.id.minus10sec2);
			Button ff10sec2 = findViewById(R.id.plus10sec2);
			
			// getDurationMillis uses the cropped span when crop is on.
			if (getDurationMillis() > 600000) {
				//More than 10 minutes
				back10min2.setVisibility(View.VISIBLE);
				ff10min2.setVisibility(View.VISIBLE);
			}	
			else {
				back10min2.setVisibility(View.INVISIBLE);
				ff10min2.setVisibility(View.INVISIBLE);
			}
			
			if (getDurationMillis() > 60000) {
				//More than 1 minute
				back1min2.setVisibility(View.VISIBLE);
				ff1min2.setVisibility(View.VISIBLE);
			}
			else {
				back1min2.setVisibility(View.INVISIBLE);
				ff1min2.setVisibility(View.INVISIBLE);
			}
			
			
			if (getDurationMillis() > 10000) {
				//More than 10 seconds
				back10sec2.setVisibility(View.VISIBLE);
				ff10sec2.setVisibility(View.VISIBLE);
			}
			else {
				back10sec2.setVisibility(View.INVISIBLE);
				ff10sec2.setVisibility(View.INVISIBLE);
			}
        } catch (Exception ex) {
        	
        }
		
	}
	
	/**
	 * Returns the controls to the stopped state and puts the Play label back.
	 */
	void pausePlayback() {
        //Pause playback
		((Button) findViewById(R.id.button_play)).setText(MainActivity.playLabel);
		
		try {
			
			if (!isStreamUrl()) {
				// stop followed by prepare leaves the MediaPlayer ready for a later start in Play;
				// the inner catch keeps a failed prepare from skipping the label update.
				mediaPlayer.stop(); 
				
				try {
					mediaPlayer.prepare();					
				} catch (Exception ex3) {
					
				}
			}	
			else {
				// Non-YouTube streams only get the label change here.
				if (isYouTubeUrl()) {
					youTubePlayer.pause();
				}
			}
			
		} catch (Exception ex2) {			
		}
	}

	/**
	 * Reads text through resources, which setLanguage replaces with a localized copy. One missing
	 * view ends the try, and the labels after it keep their layout text.
	 */
	void updateLabels() {
        //Set the localized labels
		try {
			((TextView) findViewById(R.id.buttontypetv)).setText(resources.getString(R.string.buttontypetv));
			((TextView) findViewById(R.id.buttonpositiontv)).setText(resources.getString(R.string.buttonpositiontv));
			((TextView) findViewById(R.id.filelocationtv)).setText(resources.getString(R.string.filelocationtv));
			((TextView) findViewById(R.id.filelocationoptionstv)).setText(resources.getString(R.string.filelocationoptionstv));
			((TextView) findViewById(R.id.filelocationoptionstv2)).setText(resources.getString(R.string.filelocationoptionstv2));
			((TextView) findViewById(R.id.filelocationoptionstv3)).setText(resources.getString(R.string.filelocationoptionstv3) + " - http://...");
			((TextView) findViewById(R.id.filelocationoptionstv4)).setText(resources.getString(R.string.filelocationoptionstv4) + ": https://youtu.be/[video id]");
			((TextView) findViewById(R.id.filelocationoptionstv5)).setText(resources.getString(R.string.filelocationoptionstv5));
			((TextView) findViewById(R.id.filelocationoptionstv6)).setText(resources.getString(R.string.filelocationoptionstv6));
			((Button) findViewById(R.id.button_select)).setText(resources.getString(R.string.button_select));
			((Button) findViewById(R.id.button_clear)).setText(resources.getString(R.string.button_clear));
			((TextView) findViewById(R.id.imagecontrolstv)).setText(resources.getString(R.string.imagecontrolstv));
			((TextView) findViewById(R.id.imagecontrolstvdetails)).setText(resources.getString(R.string.imagecontrolstvdetails));
			((TextView) findViewById(R.id.layertv)).setText(resources.getString(R.string.layertv));
			((TextView) findViewById(R.id.layerdetailstv)).setText(resources.getString(R.string.layerdetailstv));
			((TextView) findViewById(R.id.positiontv)).setText(resources.getString(R.string.positiontv));
			((TextView) findViewById(R.id.rotationtv)).setText(resources.getString(R.string.rotationtv));
			((TextView) findViewById(R.id.zoomtv)).setText(resources.getString(R.string.zoomtv));
			((TextView) findViewById(R.id.fliptv)).setText(resources.getString(R.string.fliptv));
			((Button) findViewById(R.id.moveleft)).setText(resources.getString(R.string.moveleft));
			((Button) findViewById(R.id.moveright)).setText(resources.getString(R.string.moveright));
			((Button) findViewById(R.id.moveup)).setText(resources.getString(R.string.moveup));
			((Button) findViewById(R.id.movedown)).setText(resources.getString(R.string.movedown));
			((Button) findViewById(R.id.zoomreset)).setText(resources.getString(R.string.zoomreset));
			((Button) findViewById(R.id.resetposition)).setText(resources.getString(R.string.resetposition));
			((TextView) findViewById(R.id.buttonnamelabel)).setText(resources.getString(R.string.buttonnamelabel));
			((TextView) findViewById(R.id.volumelabel)).setText(resources.getString(R.string.volumelabel));
			((TextView) findViewById(R.id.balancelabel)).setText(resources.getString(R.string.balancelabel));
			((TextView) findViewById(R.id.pitchlabel)).setText(resources.getString(R.string.pitchlabel));
			((TextView) findViewById(R.id.speedlabel)).setText(resources.getString(R.string.speedlabel));
			((TextView) findViewById(R.id.filecroplabel)).setText(resources.getString(R.string.filecroplabel));
			((CheckBox) findViewById(R.id.usecrop)).setText(resources.getString(R.string.usecrop));
			((TextView) findViewById(R.id.cropstartlabel)).setText(resources.getString(R.string.cropstartlabel));
			((TextView) findViewById(R.id.cropendlabel)).setText(resources.getString(R.string.cropendlabel));
			((TextView) findViewById(R.id.setcurrentstart)).setText(resources.getString(R.string.setcurrentstart));
			((TextView) findViewById(R.id.setcurrentend)).setText(resources.getString(R.string.setcurrentend));
			((TextView) findViewById(R.id.fadelabel)).setText(resources.getString(R.string.fadelabel));
			((CheckBox) findViewById(R.id.usefade)).setText(resources.getString(R.string.usefade));
			((TextView) findViewById(R.id.fadestart)).setText(resources.getString(R.string.fadestart));
			((TextView) findViewById(R.id.fadeout)).setText(resources.getString(R.string.fadeout));
			((TextView) findViewById(R.id.stopfadeoutlabel)).setText(resources.getString(R.string.stopfadeoutlabel));
			((TextView) findViewById(R.id.softstop)).setText(resources.getString(R.string.softstop));
			((TextView) findViewById(R.id.softstoplengthlabel)).setText(resources.getString(R.string.softstoplengthlabel));
			((TextView) findViewById(R.id.pingponglabel)).setText(resources.getString(R.string.pingponglabel));
			((CheckBox) findViewById(R.id.usepingpong)).setText(resources.getString(R.string.usepingpong));
			((TextView) findViewById(R.id.pingpongperiodlabel)).setText(resources.getString(R.string.pingpongperiodlabel));
			((CheckBox) findViewById(R.id.fliph)).setText(resources.getString(R.string.fliphorizontal));
			((CheckBox) findViewById(R.id.flipv)).setText(resources.getString(R.string.flipvertical));
			((TextView) findViewById(R.id.timinglabel)).setText("* " + resources.getString(R.string.timinglabel));
			((TextView) findViewById(R.id.timinglabel2)).setText("** " + resources.getString(R.string.timinglabel2));
			((TextView) findViewById(R.id.timinglabel3)).setText("*** " + resources.getString(R.string.timinglabel3));
			((TextView) findViewById(R.id.timinglabel4)).setText("**** " + resources.getString(R.string.timinglabel4));
			((Button) findViewById(R.id.button_play)).setText(MainActivity.playLabel);
			((Button) findViewById(R.id.button_stop)).setText(MainActivity.stopLabel);
			((Button) findViewById(R.id.button_ok)).setText(resources.getString(R.string.buttonsettings_ok));
			((Button) findViewById(R.id.button_cancel)).setText(resources.getString(R.string.buttonsettings_cancel));
		} catch (Exception ex) {}
	}
	
	/**
	 * Restores rotation, offsets and zoom from the last saved values for this button and redraws
	 * with them; flips and layer are not reloaded.
	 */
	public void ResetPosition(View view) {
		 //Reload the saved position, zoom and rotation
		try {
			loadSavedSettings(); 
			
			//Refresh image
			if (isImageFile() && !isGif()) {
				imageView.showFile(soundFilePath, scrollX, scrollY, rotation, scale, volume/100f, flipHorizontal, flipVertical);
			}
			// GIFs take their transform only when loaded, so they are drawn again through Play.
			if (isGif()) Play(null);

			//Display scale
			TextView scaleTV = findViewById(R.id.zoomvalue);
			// Shows the zoom as a whole percent. For scale 0.95238: 9523.8 floors to 9523, /100
			// gives 95.23, and the int cast shows "95%".
			double num = scale*100*100;
			num = Math.floor(num)/100;
			scaleTV.setText(String.valueOf((int)num)+"%");
			
			//Resize video
			if (!isStreamUrl()) {
				// The VideoView is only resized for local media, as streams and images are drawn
				// by other views.
				resizeVideoView();
			}
		} catch (Exception ex) {			
		}
	}
	
	 /**
	  * For local media the text shown in tvcurrentposition is copied as is; readInputs later turns
	  * it back into seconds with parseTime.
	  */
	 public void SetCurrentEnd(View view) {
        //Set current media position as end position
		try {			
			String s; 
			EditText tmp;
			if (!isStreamUrl()) {
				tmp = findViewById(R.id.endtime);
				s = ((TextView) findViewById(R.id.tvcurrentposition)).getText().toString();
				tmp.setText(s);
			}
			else {
				if (isYouTubeUrl()) {
					tmp = findViewById(R.id.endtime);
					int mseconds = 0; 
					// YouTube gives milliseconds; 83500 becomes 83.5 and is written as "83.5".
					mseconds = youTubePlayer.getCurrentTimeMillis();
					double seconds = mseconds/1000.0;
					s = String.valueOf(seconds);
					tmp.setText(s);					
				}
			}
		} catch (Exception ex) {}
	}

	/**
	 * Mirror of SetCurrentEnd for the start box.
	 */
	public void SetCurrentStart(View view) {
        //Set current media position as start position
		try {			
			String s; 
			EditText tmp;
			if (!isStreamUrl()) {
				tmp = findViewById(R.id.starttime);
				s = ((TextView) findViewById(R.id.tvcurrentposition)).getText().toString();
				tmp.setText(s);
			}
			else {
				if (isYouTubeUrl()) {
					tmp = findViewById(R.id.starttime);
					int mseconds = 0; 
					mseconds = youTubePlayer.getCurrentTimeMillis();
					double seconds = mseconds/1000.0;
					s = String.valueOf(seconds);
					tmp.setText(s);
				}
			}
		} catch (Exception ex) {}
	}

	/**
	 * Only the field changes; the crop times are read from the text boxes on the next readInputs.
	 */
	public void onCheckboxCrop(View view) {
        //Called from checkbox click
	    useCrop = ((CheckBox) view).isChecked();	   
	}
	
	public void onCheckboxFade(View view) {
        //Called from checkbox click
	    fadeEnabled = ((CheckBox) view).isChecked(); 
	    // Resetting the factor keeps a partial fade from lowering the gains in computeVolume.
	    fadeFactor = 1f;
	}
	
	public void onCheckboxPingPong(View view) {
        //Called from checkbox click 
	    if (((CheckBox) view).isChecked())  {
	    	pingPong = true;
	    }
	    else {
	    	pingPong = false; 
	    	// Clearing the offset puts the stereo balance back to the chosen value.
	    	pingPongOffset =0; 
	    }
	}
	
	/**
	 * Only stores the flag; the length comes from the soft stop text box in readInputs.
	 */
	public void onCheckboxSoftStop(View view) {
        //Called from checkbox click
	    softStop = ((CheckBox) view).isChecked(); 
	}
	
	public void onCheckboxFlipH(View view) {
        //Called from checkbox click
		flipHorizontal = ((CheckBox) view).isChecked(); 
		// Redraws the still image right away with the new flip.
		imageView.showFile(soundFilePath, scrollX, scrollY, rotation, scale, volume/100f, flipHorizontal, flipVertical);
	}
	
	public void onCheckboxFlipV(View view) {
        //Called from checkbox click
		flipVertical = ((CheckBox) view).isChecked();    
		imageView.showFile(soundFilePath, scrollX, scrollY, rotation, scale, volume/100f, flipHorizontal, flipVertical);   
	}
	
	/**
	 * Sizes the VideoView to a fixed 16:9 box as wide as the screen, times scale, and shifts it by
	 * the scroll offsets.
	 */
	void resizeVideoView() {
        //Set video size, scaling
        try {
    		DisplayMetrics dm = getResources().getDisplayMetrics();
    		
    		//Get width
    		int videoWidth = 1920; //Default  
    		int videoHeight = 1080; //Default  
    		int screenWidth = dm.widthPixels; 
    		int printWidth = screenWidth;   	
    		// Multiplying before dividing keeps integer precision: a 1080 px screen gives
    		// 1080*1080/1920 = 607.
    		int printHeight = screenWidth * videoHeight/videoWidth;

    		VideoView videoview = findViewById(R.id.videoviewsettings);
        	ViewGroup.LayoutParams params = videoview.getLayoutParams();
    		// With scale 1.5 on that screen the view becomes 910 x 1620 px.
    		params.height = (int)(printHeight*scale);  
    		
    		params.width = (int)(printWidth*scale);
    		// Margins can only be set when the parent gives MarginLayoutParams; otherwise only the
    		// size changes.
    		if (params instanceof ViewGroup.MarginLayoutParams) {
    		    ((ViewGroup.MarginLayoutParams)videoview.getLayoutParams()).setMargins(scrollX,scrollY,0,0);
    		}
    		videoview.setLayoutParams(params);
    		// invalidate and requestLayout make the new size and margins take effect right away.
    		videoview.invalidate();
    		videoview.requestLayout(); 
		} catch (Exception ex) {
			
		}
	}
	
	/**
	 * Shifts the preview 5 px up, redraws the image or GIF, refreshes the zoom label and moves the
	 * VideoView for local media. MoveDown, MoveLeft and MoveRight follow the same steps.
	 */
	public void MoveUp(View view)
	{
		try {
			scrollY = scrollY - 5;
			
			//Refresh image
			if (isImageFile() && !isGif()) {
				imageView.showFile(soundFilePath, scrollX, scrollY, rotation, scale, volume/100f, flipHorizontal, flipVertical);
			}
			
			// A GIF is reloaded by Play so that VideoPlayer uses the new offset.
			if (isGif()) Play(null);

			//Display scale
			TextView scaleTV = findViewById(R.id.zoomvalue);
			double num = scale*100*100;
			num = Math.floor(num)/100;
			scaleTV.setText(String.valueOf((int)num)+"%");
			
			if (!isStreamUrl()) {
				//Resize video
				resizeVideoView();				
			}

		} catch (Exception ex) {}
	}
	
	/**
	 * Shifts the preview 5 px down; the steps match MoveUp.
	 */
	public void MoveDown(View view)
	{
		try {
			this.scrollY = this.scrollY + 5;
			
			//Refresh image
			if (isImageFile() && !isGif()) {
				imageView.showFile(soundFilePath, scrollX, scrollY, rotation, scale, volume/100f, flipHorizontal, flipVertical);
			}
			
			if (isGif()) Play(null);
			
			//Display scale
			TextView scaleTV = findViewById(R.id.zoomvalue);
			double num = scale*100*100;
			num = Math.floor(num)/100;
			scaleTV.setText(String.valueOf((int)num)+"%");

			if (!isStreamUrl()) {
				//Resize video
				resizeVideoView();				
			}			

		} catch (Exception ex) {}
	}
	
	/**
	 * Shifts the preview 5 px left; the steps match MoveUp.
	 */
	public void MoveLeft(View view)
	{
		try {
			scrollX = scrollX - 5;

			//Refresh image
			if (isImageFile() && !isGif()) {
				imageView.showFile(soundFilePath, scrollX, scrollY, rotation, scale, volume/100f, flipHorizontal, flipVertical);
			}
			
			if (isGif()) Play(null);
			
			//Display scale
			TextView scaleTV = findViewById(R.id.zoomvalue);
			double num = scale*100*100;
			num = Math.floor(num)/100;
			scaleTV.setText(String.valueOf((int)num)+"%");

			if (!isStreamUrl()) {
				//Resize video
				resizeVideoView();				
			}			
			
		} catch (Exception ex) {}
	}
	
	
	/**
	 * Shifts the preview 5 px right; the steps match MoveUp.
	 */
	public void MoveRight(View view)
	{
		try {
			scrollX = scrollX + 5;
			
			//Refresh image
			if (isImageFile() && !isGif()) {
				imageView.showFile(soundFilePath, scrollX, scrollY, rotation, scale, volume/100f, flipHorizontal, flipVertical);
			}
			
			if (isGif()) Play(null);
			
			//Display scale
			TextView scaleTV = findViewById(R.id.zoomvalue);
			double num = scale*100*100;
			num = Math.floor(num)/100;
			scaleTV.setText(String.valueOf((int)num)+"%");
			
			if (!isStreamUrl()) {
				//Resize video
				resizeVideoView();				
			}		

		} catch (Exception ex) {}
	}
	
	/**
	 * Rotation steps by 2 degrees with no wrap, so repeated clicks go past 360. Only images and
	 * GIFs are redrawn; the VideoView is not rotated here.
	 */
	public void RotateRight(View view)
	{
		try {
			rotation = rotation+2;  //Rotate by 2 degrees on click
			if (isImageFile() && !isGif()) {
				imageView.showFile(soundFilePath, scrollX, scrollY, rotation, scale, volume/100f, flipHorizontal, flipVertical);
			}
			if (isGif()) Play(null);
		} catch (Exception ex) {	
		}
	}
	
	/**
	 * Counterpart of RotateRight with a -2 degree step.
	 */
	public void RotateLeft(View view)
	{
		try {
			rotation = rotation-2; //Rotate by 2 degrees on click
			if (isImageFile() && !isGif()) {
				imageView.showFile(soundFilePath, scrollX, scrollY, rotation, scale, volume/100f, flipHorizontal, flipVertical);
			}
			if (isGif()) Play(null);		} catch (Exception ex) {			
		}
	}
	
	/**
	 * Rotate0, Rotate90, Rotate180 and Rotate90minus set an absolute angle and redraw as
	 * RotateRight does, but without a try block.
	 */
	public void Rotate0(View view)
	{
		rotation = 0; 

		if (isImageFile() && !isGif()) {
			imageView.showFile(soundFilePath, scrollX, scrollY, rotation, scale, volume/100f, flipHorizontal, flipVertical);
		}
		
		if (isGif()) Play(null);

	}
	
	public void Rotate90(View view)
	{
		rotation = 90;
		
		if (isImageFile() && !isGif()) {
			imageView.showFile(soundFilePath, scrollX, scrollY, rotation, scale, volume/100f, flipHorizontal, flipVertical);
		}
		
		if (isGif()) Play(null);
	}

	public void Rotate180(View view)
	{
		rotation = 180; 
		
		if (isImageFile() && !isGif()) {
			imageView.showFile(soundFilePath, scrollX, scrollY, rotation, scale, volume/100f, flipHorizontal, flipVertical);
		}
		
		if (isGif()) Play(null);
				
	}
	
	public void Rotate90minus(View view)
	{
		rotation = -90; 
		if (isImageFile() && !isGif()) {
			imageView.showFile(soundFilePath, scrollX, scrollY, rotation, scale, volume/100f, flipHorizontal, flipVertical);
		}
		
		if (isGif()) Play(null);		
	}
	
	/**
	 * Divides the zoom by 1.05 per click, so 1 becomes about 0.952 and shows as 95%.
	 */
	public void ZoomOut(View view)
	{
		try {

			//Calculate zoom
			scale = (float) (scale/1.05);
			
			//Refresh image
			if (isImageFile() && !isGif()) {
				imageView.showFile(soundFilePath, scrollX, scrollY, rotation, scale, volume/100f, flipHorizontal, flipVertical);
			}
			
			if (isGif()) Play(null);
			
			//Display scale
			TextView scaleTV = findViewById(R.id.zoomvalue);
			double num = scale*100*100;
			num = Math.floor(num)/100;
			scaleTV.setText(String.valueOf((int)num)+"%");
			
			if (!isStreamUrl()) {
				//Resize video
				resizeVideoView();				
			}			
			
		} catch (Exception ex) {}
	}
	
	/**
	 * Multiplies the zoom by 1.05 per click; the label and VideoView follow as in ZoomOut.
	 */
	public void ZoomIn(View view)
	{
		try {
			
			//Increase zoom
			scale = (float) (scale*1.05);
			
			//Refresh image
			if (isImageFile() && !isGif()) {
				imageView.showFile(soundFilePath, scrollX, scrollY, rotation, scale, volume/100f, flipHorizontal, flipVertical);
			}
			
			if (isGif()) Play(null);	
			
			//Display scale
			TextView scaleTV = findViewById(R.id.zoomvalue);
			double num = scale*100*100;
			num = Math.floor(num)/100;
			scaleTV.setText(String.valueOf((int)num)+"%");

			if (!isStreamUrl()) {
				//Resize video
				resizeVideoView();				
			}			

		} catch (Exception ex) {}
	}
	
	/**
	 * The image is drawn at offset 0,0 here, while scrollX and scrollY keep their values.
	 */
	public void ZoomReset(View view)
	{
		try {
			scale = 1; 
			
			//Refresh image
			if (isImageFile() && !isGif()) {
				imageView.showFile(soundFilePath, 0, 0, rotation, scale, volume/100f, flipHorizontal, flipVertical);
			}
			
			if (isGif()) Play(null);
			
			TextView scaleTV = findViewById(R.id.zoomvalue);
			double num = scale*100*100;
			num = Math.floor(num)/100;
			scaleTV.setText(String.valueOf((int)num)+"%");

			if (!isStreamUrl()) {
				//Resize video
				resizeVideoView();				
			}			

		} catch (Exception ex) {}
	}
	
	 /**
	  * Listeners are registered before setVideoPath so the prepared, error and completion events
	  * of this load reach them; autoPlay is handed to SettingsPreparedListener.
	  */
	 void loadVideo(boolean autoPlay) { 
        //Load video file 
		videoView = findViewById(R.id.videoviewsettings); 
		videoView.setOnErrorListener(new ButtonErrorListener(this));
		videoView.setOnCompletionListener(new ButtonPlayCompletionListener(this));
		videoView.setOnPreparedListener(new SettingsPreparedListener(this,autoPlay));
		try {
			videoView.setVideoPath(soundFilePath);
		} catch (Exception ex) {
		}	
	}

	/**
	 * Crop start in milliseconds, truncated: 12.345 s gives 12345.
	 */
	int getStartMillis() {
		//Get start position in milliseconds
		if (!useCrop) {
			return 0; 
		}
		else {
			int result = 0; 
			result = (int)(startPosition*1000);
			return result; 
		}
	}
	
	/**
	 * Converts seconds to milliseconds, truncated. Local media without crop ends at mediaLength;
	 * with crop it ends at endPosition, even if that is 0. YouTube without crop uses
	 * youTubePlayer.getDurationMillis() instead of mediaLength.
	 */
	int getEndMillis() {
		//Get end position in milliseconds
		double secs = mediaLength; 
		if (!isYouTubeUrl()) {
			if (!useCrop) {
				secs = mediaLength;	
			}
			else {
				secs = endPosition;
			}			
		}
		else {
			if (!useCrop) {
				return youTubePlayer.getDurationMillis(); //Full media duration
			}
			else {
				secs = endPosition; //Crop
			}
		}
	
		secs = secs*1000;
		int iMillis = (int)secs; 
		return iMillis; 		
	}
	
	/**
	 * Without crop it is the full length, e.g. 212.0 s gives 212000. With crop it is end minus
	 * start: 10.0 to 95.5 s gives 85500.
	 */
	int getDurationMillis() {
		//Get duration in milliseconds
		int result = 0; 
		
		if (!useCrop) {
			result = (int) (mediaLength*1000);
		}
		else {
			// With crop and endPosition 0, getEndMillis returns 0, so this difference is 0 or
			// negative.
			result = getEndMillis() - getStartMillis();  //Difference between start and end millis
		}
		return result; 
	}

	/**
	 * Toggles on the button label: if it reads pauseLabel it pauses, otherwise it reads the inputs
	 * and starts the preview that fits the path.
	 */
	public void Play(View view) {
        //Play button
		Button lb;
		
		try {
			// Multi-file lists and text files have nothing to preview.
			if (isMultiFileList() || isTextFile()) return; //Do nothing - this is a list
			lb = findViewById(R.id.button_play);
		} catch (Exception ex1) {	
			return;
		} 
		
		try {
			//Pause
			if (lb.getText().equals(MainActivity.pauseLabel) ) {
				//The text on the button is "Pause" - do pause functionality
				lb.setText(MainActivity.playLabel);
				
				// Local media: the VideoView position is kept in resumePosition so the next Play
				// can go on from there.
				if (!isStreamUrl()) {
                    //Mediaplayer
					mediaPlayer.pause();
					resumePosition = videoView.getCurrentPosition();
				}
				else {
                    //Other player
					if (!isYouTubeUrl()) {
						//Not YouTube player
						if (MainActivity.useImageViews && isImageFile()) {
							imageView.hideView();
						}
						else {
							// Other streams are hidden rather than paused, and the method returns
							// before touching playbackTask.
							videoPlayer.showBlankAndHide();
						}
						return;
					}
					else {
						//YouTube player
						youTubePlayer.pause();
						lb.setText(MainActivity.playLabel);
					}
				}
				// Only local and YouTube playback reach here, the two that start a PlaybackTask.
				playbackTask.cancelled = true; 
				return; 
			}
		
			// Reading the inputs first gives the crop and transform fields the current text; a
			// changed path also reloads the local video.
			readInputs();   
		
			if (isStreamUrl()) {
				//Stream URL
				if (!isYouTubeUrl()) {
					//Not a YouTube URL
					if (isImageFile() && !isGif()) {
						//Show image view and configure
						imageView.showFile(soundFilePath, scrollX, scrollY, rotation, scale, volume/100f, flipHorizontal, flipVertical);
					}
					else {
						//Show non-YouTube video
						videoPlayer.setVisibility(View.VISIBLE); 
						videoPlayer.playerType = buttonType; 
						videoPlayer.mediaPath = soundFilePath;
						// VideoPlayer takes whole seconds, so 12.7 s becomes 12.
						videoPlayer.startSeconds = (int)startPosition; 
						videoPlayer.endSeconds = (int)endPosition;
						try {
							// The title is the text after the last slash.
							videoPlayer.title = soundFilePath.substring(soundFilePath.lastIndexOf("/") + 1);
						} catch (Exception ex) {	
						}
						videoPlayer.offsetX = scrollX; 
						videoPlayer.offsetY = scrollY; 
						videoPlayer.zoom = scale;
						videoPlayer.rotation = rotation; 
						videoPlayer.loadWithAutoplay(); 
					}
				}
				else {
					//Play YouTube video			
					if (useCrop) {
						// The YouTube player starts at the crop start only when it is above 0;
						// otherwise it plays from its current position.
						if (startPosition > 0) {
							youTubePlayer.seekToMillis((int)(startPosition*1000)); 
						}
					}
					youTubePlayer.play();
					lb.setText(MainActivity.pauseLabel);
					playbackTask = new PlaybackTask(this);
			    	// Before Honeycomb execute already runs tasks in parallel; from Honeycomb on,
			    	// executeOnExecutor with the thread pool keeps this task from waiting behind
			    	// other AsyncTasks.
			    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						playbackTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					else {
						playbackTask.execute();
					}
				}
				return;
			}
		} catch (Exception ex1) {	
			return;
		} 

		//Local file
		//Check if file exists
					
		try {
			// The existence check runs for files; a URL ("://") goes straight to playback.
			if (!soundFilePath.contains("://")) {
				// A missing file shows a toast with the path, and the play label is left
				// unchanged.
				if (!new File(soundFilePath).exists()) {
					Toast.makeText(this, resources.getString(R.string.toastmissingfile) + "\n" + soundFilePath, Toast.LENGTH_SHORT).show();
					return; //File does not exist - exit without playing
				}
			}
		} catch (Exception ex1) {				
		}			
		
		
		try {										
			// Local playback path from here on.
			lb.setText(MainActivity.pauseLabel); //Start button label 
							
			//Show warnings
			showWarnings();

			//Update the jump buttons
			updateButtonVisibility();
			// The image view and VideoPlayer are hidden so the VideoView is the only preview
			// shown.
			imageView.setVisibility(View.INVISIBLE);
			
			videoPlayer.setVisibility(View.INVISIBLE);				

			//Start playback
			
			//Reset to start
			try {
				// Start from 0, or from the crop start if crop is on and the start is above 0.
				if (!useCrop) {
					mediaPlayer.seekTo(0);
				}
				else {
					if (this.startPosition > 0) {
						mediaPlayer.seekTo((int)(this.startPosition*1000));
					}
					else {
						mediaPlayer.seekTo(0);
					}
				}
			} catch (Exception ex) {}
			
			//Resume from the paused position
			try {
				// A saved pause position wins over the start only inside the crop window. With
				// crop 10–20 s, 15000 ms resumes, and 25000 ms stays at 10000; endPosition 0 means
				// no upper limit.
				if (resumePosition > 0) {
					if (useCrop) {
						if (resumePosition >= this.startPosition*1000 && (resumePosition <= this.endPosition*1000 || endPosition == 0)) {
							mediaPlayer.seekTo(resumePosition);
						}
					}
					else {
						mediaPlayer.seekTo(resumePosition);
					}
				}
			} catch (Exception ex) {}

			
			mediaPlayer.start();
			// The pause position is used once; the next Play without a pause starts from the top.
			resumePosition = 0; 
			// A fresh task is created on every start, since an AsyncTask runs only once.
			playbackTask = new PlaybackTask(this);
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    	playbackTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	    	}
			else {
				playbackTask.execute();
			}
			
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Returns the preview to its start and sets the Play label.
	 */
	public void Stop(View view) {	
        //Stop playback
		if (isMultiFileList() || isTextFile()) return; //Do nothing - this is a list
		
		try {
			// For local media, the position text, seek bar and resume position go back to 0 before
			// the player is stopped and prepared again.
			if (!isStreamUrl()) {
                //Mediaplayer playback
				TextView currentPosition = findViewById(R.id.tvcurrentposition);
				currentPosition.setText(formatTime(0));
	
				resumePosition = 0; 
				((Button) findViewById(R.id.button_play)).setText(MainActivity.playLabel);
				SeekBar sb = findViewById(R.id.seekbarplay);
				sb.setProgress(0); 
				playbackTask.cancelled = true;
	
				mediaPlayer.stop();
				// prepare after stop lets the same MediaPlayer start again from Play.
				mediaPlayer.prepare(); 
			}
			else {
                //Other playback
				if (!isYouTubeUrl()) {
                    //Not a YouTube player
					videoPlayer.showBlankAndHide();
				}
				else {
					//Stop YouTube player
					youTubePlayer.seekToMillis(0);
					// YouTube has no stop here: it seeks to 0 and pauses.
					youTubePlayer.pause();  //Stop
					playbackTask.cancelled = true;
					
					Button lb;
					lb = findViewById(R.id.button_play);		
					lb.setText(MainActivity.playLabel); //Start button label			
					playbackTask.cancelled = true;
				}
			}
		} catch (Exception ex1) {		
		}
	}
	
	/**
	 * Local media only. Each problem adds one line under the "WARNING!" header, and the toast
	 * appears only if at least one line was added.
	 */
	void showWarnings() {
        //Show a message for invalid crop, fade, soft stop or ping pong values
		if (!isStreamUrl()) {
			//Warnings for local media only
			String s = "WARNING!"; 
			if (this.useCrop) {
				
				// A reversed window, e.g. start 30 and end 20; end 0 is not flagged since it means
				// no end.
				if (!(startPosition < endPosition) && endPosition > 0
						) {
					s = s + "\n" + resources.getString(R.string.warningcrop1);
				}
				
				if (startPosition == 0 && endPosition == 0) {
					s = s + "\n" + resources.getString(R.string.warningcrop2);
				}
				
				if (startPosition > mediaLength ) {
					s = s + "\n" + resources.getString(R.string.warningcrop3);
				}
				
				if (endPosition > mediaLength) {
					s = s + "\n" + resources.getString(R.string.warningcrop4);
				}
			}
			
			if (fadeEnabled && fadeInLength == 0 && fadeOutLength == 0) {
				s = s + "\n" +resources.getString(R.string.warningfade1);
			}
			
			if (softStop && softStopLength == 0) {
				s = s + "\n" + resources.getString(R.string.warningfade2);
			}

			if (pingPong && pingPongPeriod == 0) {
				s = s + "\n" + resources.getString(R.string.warningpingpong);
			}

			// An unchanged text means no check failed.
			if (!s.equals("WARNING!")) {
				Toast.makeText(this, s, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * A path that holds "{", "}" and a comma, e.g. "{a.mp4,b.mp4}", is a list of files and is not
	 * previewed.
	 */
	boolean isMultiFileList() {
	
		return (soundFilePath.contains("{") && soundFilePath.contains("}") && soundFilePath.contains(","));
	}
	
	boolean isStreamUrl() {
        //Image, or http URL without a file extension
		if (isImageFile()) {
			return true;
		}
		
		if (this.soundFilePath.startsWith("http") && !this.soundFilePath.substring(this.soundFilePath.length()-5).contains(".")) {
			//Probably a valid URL
			try {
				// Side effect: videoId becomes the text after the last slash, which
				// onInitializationSuccess later cues.
				this.videoId = this.soundFilePath.substring(this.soundFilePath.lastIndexOf("/") + 1);
			} catch (Exception ex) {}
			return true;
		}
		
		return false;
	}

	/**
	 * Same dot test as isStreamUrl, plus a youtube.com/ or youtu.be/ host.
	 */
	boolean isYouTubeUrl() {
		boolean isYouTubeUrl = false; 
		
		if (this.soundFilePath.startsWith("http") && (this.soundFilePath.contains("youtube.com/") || this.soundFilePath.contains("youtu.be/")) 
				&& !this.soundFilePath.substring(this.soundFilePath.length()-5).contains(".")) {
			//Probably a valid URL
			isYouTubeUrl = true;
			
			try {
				if (this.soundFilePath.contains("watch?v=")) {
					this.soundFilePath = this.soundFilePath.replace("watch?v=", "");
				}
				this.videoId = this.soundFilePath.substring(this.soundFilePath.lastIndexOf("/") + 1);
			} catch (Exception ex) {}
		}
		
		return isYouTubeUrl;
	}	
	
	/**
	 * Case-sensitive suffix test, so ".GIF" is not matched.
	 */
	boolean isGif() {
		return soundFilePath.endsWith(".gif");
	}
	
	boolean isTextFile() {
		// Matches ".txt" anywhere in the path, not only at the end.
		return soundFilePath.contains(".txt");
	}

	/**
	 * Case-sensitive suffix list; a GIF is also an image, so callers test isGif to tell still
	 * images apart.
	 */
	boolean isImageFile() {
		return (soundFilePath.endsWith(".jpg") || soundFilePath.endsWith(".png") ||
				soundFilePath.endsWith(".jpeg") || soundFilePath.endsWith(".gif") ||
				soundFilePath.endsWith(".tif") || soundFilePath.endsWith(".webp") ||
				soundFilePath.endsWith(".db")); 
	}
	
	/**
	 * Splits volume into left and right gains by angle: balance + pingPongOffset is halved and
	 * added to 45, then scaled by the constant. With balance 0 both gains are about 0.707 at
	 * volume 100; with balance 90 the right gain is about 1 and the left about 0.
	 */
	void computeVolume() {
        //Compute balance
		try {
			    		
			    //Balance angle in radians
				double angle = ((balance+pingPongOffset)/2f+45f)*0.017444444444444446;
				volumeRight = (float) (fadeFactor*(volume/100.0)*Math.sin(angle));
				volumeLeft = (float) (fadeFactor*(volume/100.0)*Math.cos(angle));
			
				// Gains are clamped to the 0..1 range.
				if (volumeRight > 1) volumeRight = 1; 
				if (volumeLeft > 1) volumeLeft = 1; 
				
				if (volumeRight < 0) volumeRight = 0; 
				if (volumeLeft < 0) volumeLeft = 0; 
				
		} catch (Exception ex) {
			volumeRight = 1; 
			volumeLeft = 1; 
		}
	}
	
	/**
	 * Stops the preview and the update task whenever the activity leaves the foreground; both may
	 * be null.
	 */
	@Override
	public void onPause() {
        //Stop video on onPause
		super.onPause(); 
		try {
			videoView.stopPlayback();
		} catch (Exception ex) {}
		try {
			playbackTask.cancelled = true;
		} catch (Exception ex) {} 
	}
	
	/**
	 * Handles the file picked in Browser: it shows the path and name, clears the form and
	 * transforms, then sets up the preview and the controls that fit the new media. All of it is
	 * inside one outer catch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			
			// browseRequestCode is used by ButtonSelect.
			if (requestCode == browseRequestCode) {
				if (resultCode == RESULT_OK) {
					//Selected file
					soundFilePath = data.getStringExtra("selectedfile"); 

					// The path box and name box are filled from the returned path.
					EditText tmp = findViewById(R.id.soundfile);
					tmp.setText(soundFilePath);
					
					tmp = findViewById(R.id.buttonname);
					tmp.setText(MainActivity.fileNameWithoutExtension(soundFilePath));

					Button playB = findViewById(R.id.button_play);
					playB.setText(MainActivity.playLabel);
					
					// Clears the controls before the new file is loaded.
					resetControls();
					
					try {
						// mediaLength goes back to 0, so the length saved with the button stays 0
						// until something sets it again.
						mediaLength = 0; 
						
						TextView tmp0 = findViewById(R.id.tvmedialength);
						tmp0.setText(String.valueOf(mediaLength));
						
						tmp0 = findViewById(R.id.tvcurrentposition);
						tmp0.setText(""); 
						
						/*Set Seek bar*/
						SeekBar sb = findViewById(R.id.seekbarplay);
						sb.setProgress(0);
						scrollX = 0;
						scrollY = 0; 
						rotation = 0; 
						
						scale = 1; 
						
						try {
							TextView scaleTV = findViewById(R.id.zoomvalue);
							double num = scale*100*100;
							num = Math.floor(num)/100;
							scaleTV.setText(String.valueOf((int)num)+"%");
						} catch (Exception ex) {		
						}

						// Applies scale 1 and zero offsets to the VideoView.
						resizeVideoView();
	
					} catch (Exception ex) {
						//Error loading movie 					
					}
					
					try
					{
						// Text files start the button's own background task instead of a preview.
						if (!this.isMultiFileList()) {
							if (this.isTextFile()) {
								//Text file
								runBackgroundTask();
							}
							else {

								// Local file: the seek bar and jump buttons show, and the stream,
								// image and YouTube views hide.
								if (!isStreamUrl()) {
									//Local File
									loadVideo(false);
									
									/*PBar*/
									LinearLayout lb = findViewById(R.id.seekbarcontrols);
									lb.setVisibility(View.VISIBLE);
									
									/*Video controls*/
									lb = findViewById(R.id.videocontrols2);
									lb.setVisibility(View.VISIBLE);
									
									videoPlayer.setVisibility(View.GONE);
									imageView.setVisibility(View.INVISIBLE);
									
									/*Control for YouTube*/
									YouTubePlayerFragment youTubePlayerFragment = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_fragment2);
									// The fragment's view is hidden, not removed.
									View youTubeView = youTubePlayerFragment.getView();
									youTubeView.setVisibility(View.GONE);										
								}
								else {
									//Stream Video
									if (isImageFile() && !isGif()) {
										//Static Image
										videoPlayer.setVisibility(View.GONE);

										// Only a file that BitmapFactory can decode is drawn.
										if (BitmapFactory.decodeFile(soundFilePath) != null) {
											imageView.showFile(soundFilePath, scrollX, scrollY, rotation, scale, volume/100f, flipHorizontal, flipVertical);
										}
									}
									else {
										//Video URL
										imageView.hideView();
										
										// Reached for GIFs and non-YouTube URLs. For a GIF,
										// decodeFile gives a bitmap whose width sets the zoom, so
										// the frame fills half the screen width: 1080 px wide and
										// 270 px wide gives (float)1080/2/270 = 2.0. A URL decodes
										// to null and keeps the current scale.
										Bitmap bitmap = BitmapFactory.decodeFile(soundFilePath);
										if (bitmap != null) {
											DisplayMetrics dm = getResources().getDisplayMetrics();
											scale = (float) dm.widthPixels/2 / bitmap.getWidth();
										}

										// The player is put in "edit" state before its fields are
										// set.
										videoPlayer.playState = "edit"; 
										videoPlayer.setVisibility(View.VISIBLE); 
										videoPlayer.playerType = buttonType; 
										videoPlayer.mediaPath = soundFilePath;
										videoPlayer.startSeconds = (int)startPosition; 
										videoPlayer.endSeconds = (int)endPosition;
										try {
											videoPlayer.title = soundFilePath.substring(soundFilePath.lastIndexOf("/") + 1);
										} catch (Exception ex) {	
										}
										videoPlayer.offsetX = scrollX; 
										videoPlayer.offsetY = scrollY; 
										
										// A decoded bitmap replaces the scrollX/scrollY values set just
										// above. With scale 2 and width 270, offsetX becomes 135.
										if (bitmap != null) {
											videoPlayer.offsetX = (int) (-(1-scale)*bitmap.getWidth()/2);
											videoPlayer.offsetY = (int) (-(1-scale)*bitmap.getHeight()/2);
										}
										
										videoPlayer.rotation = rotation;
										
										videoPlayer.zoom = scale;
										// loadMedia loads without autoplay; Play uses
										// loadWithAutoplay.
										videoPlayer.loadMedia();
									}
	
									/*PBar*/
									LinearLayout lb = findViewById(R.id.seekbarcontrols);
									// Streams and images have no seek bar or jump buttons here.
									lb.setVisibility(View.GONE);
									
									/*Video controls*/
									lb = findViewById(R.id.videocontrols2);
									lb.setVisibility(View.GONE);											
									
									
								}
							}
						}
					}
					catch (Exception ex) {} 
								
					/*Show/hide controls*/
					try {
						// Same visibility rules as in onCreate: images get position, rotation,
						// zoom and layer controls, with flip for still images only.
						if (this.isImageFile() ) {
							/*Image controls*/
							LinearLayout lb = findViewById(R.id.imagecontrols);
							lb.setVisibility(View.VISIBLE);
							
							lb = findViewById(R.id.rotateimage);
							lb.setVisibility(View.VISIBLE);
							
							lb = findViewById(R.id.positionimage);
							lb.setVisibility(View.VISIBLE);
							
							lb = findViewById(R.id.zoomimage);
							lb.setVisibility(View.VISIBLE);
							
							// GIFs keep the layer control but lose flip, which saveSettings only
							// reads from the image view.
							if (!isGif()) {
								lb = findViewById(R.id.layerlayout);
								lb.setVisibility(View.VISIBLE);
								
								lb = findViewById(R.id.flipimage);
								lb.setVisibility(View.VISIBLE);
							}
							else {
								//GIF
								lb = findViewById(R.id.layerlayout);
								lb.setVisibility(View.VISIBLE);
								
								lb = findViewById(R.id.flipimage);
								lb.setVisibility(View.GONE);
							}

						}
						else {
							LinearLayout lb;
							// Local video keeps the layer control; streams lose all transform
							// controls.
							if (!isYouTubeUrl() && !isStreamUrl()) {
								/*Video control*/
								lb = findViewById(R.id.imagecontrols);
								lb.setVisibility(View.GONE);
								
								lb = findViewById(R.id.rotateimage);
								lb.setVisibility(View.GONE);
								
								lb = findViewById(R.id.layerlayout);
								lb.setVisibility(View.VISIBLE);
								
								lb = findViewById(R.id.flipimage);
							}
							else {
								/*Video control*/
								lb = findViewById(R.id.imagecontrols);
								lb.setVisibility(View.GONE);
								
								lb = findViewById(R.id.rotateimage);
								lb.setVisibility(View.GONE);
								
								lb = findViewById(R.id.positionimage);
								lb.setVisibility(View.GONE);
								
								lb = findViewById(R.id.layerlayout);
								lb.setVisibility(View.GONE);
								
								lb = findViewById(R.id.zoomimage);
								lb.setVisibility(View.GONE);
								
								// The shared lb variable ends on the flip row in both branches,
								// and the line after the if hides it.
								lb = findViewById(R.id.flipimage);
							}
							
							/*Flip controls*/
							lb.setVisibility(View.GONE);
						}
					} catch (Exception ex) {
						
					}

					//Populate layer
					Spinner layerSpinner = findViewById(R.id.layer_spinner);
					// The layer list depends on the file type, so it is rebuilt for the new file.
					List<String> list = new ArrayList<String>();	
					if (isImageFile() && !isGif()) {
						list.add("-5");
						list.add("-4");
						list.add("-3");
						list.add("-2");
						list.add("-1");
						list.add("1");
						list.add("2");
						list.add("3");
						list.add("4");
					}
					else {
						list.add("1");
						list.add("2");
						list.add("3");
						list.add("4");
					}
					list.add("5");
					
					ArrayAdapter<String> layerAdapter = new ArrayAdapter<String>(this,	android.R.layout.simple_spinner_item, list);
					layerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					layerSpinner.setAdapter(layerAdapter);
					// This path sets a ValueSelectedListener, while onCreate sets a
					// ButtonPositionSpinnerListener on the same spinner.
					layerSpinner.setOnItemSelectedListener(new ValueSelectedListener(this));
					if (isImageFile() && !isGif()) {
						// Image list index = i + 5: layer -3 matches index 2 with i = -3 and stays
						// -3, and layer 2 matches index 6 with i = 1, so layer = 2.
						for (int i = -5; i < 5; i++) {
							int index = i+5; 
							if (list.get(index).equals(String.valueOf(layer))) {
								layerSpinner.setSelection(index);
								if (i >= 0) layer = i+1;
								else layer = i;
								break;
							}
						}
					}
					else {
						// For the 1..5 list, index i holds i + 1; a layer not in the list, such as
						// a negative one, selects nothing and stays as it was.
						for (int i = 0; i < 5; i++) {
							if (list.get(i).equals(String.valueOf(layer))) {
								layerSpinner.setSelection(i);
								layer = i+1; 
								break;
							}
						}
					}							
				}			
			}
		} catch (Exception ex) {}

	}
	
	/**
	 * Reads the transform back from preferences. Keys use the parsed index, so key "3" reads
	 * "rotation_3", the same key saveSettings writes.
	 */
	public void loadSavedSettings() {
        //Load the saved position, zoom and rotation
		try {
			int buttonIndex = Integer.parseInt(this.buttonKey);

			//Load
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ButtonSettings.this);
	
			try {
				// Each value has its own catch, so one value stored with another type (getInt
				// throws ClassCastException) only resets that value.
				rotation = sp.getInt("rotation_"+String.valueOf(buttonIndex), 0);
			} catch (Exception ex) {			
				rotation = 0; 		
			}

			try {
				scrollX = sp.getInt("scrollx_"+String.valueOf(buttonIndex), 0);
			} catch (Exception ex) {			
				scrollX = 0; 			
			}

			try {
				scrollY = sp.getInt("scrolly_"+String.valueOf(buttonIndex), 0);
			} catch (Exception ex) {			
				scrollY = 0; 		
			}

			try {
				scale = sp.getFloat("scale_"+String.valueOf(buttonIndex), 1);
			} catch (Exception ex) {			
				scale = 1; 		
			}
			
			// Streams and images are redrawn by the caller, not here.
			if (!isStreamUrl()) {
				//Resize video
				resizeVideoView();				
			}
		} catch (Exception ex) {			
		}
	}
	
	/**
	 * Copies the text boxes into the fields. Each box is parsed on its own, so a bad value only
	 * falls back for that field: 0 for times, 1 for pitch and speed.
	 */
	void readInputs() {
        //Read all input fields
		try {
			EditText nameEditText = findViewById(R.id.buttonname);
			this.buttonName = nameEditText.getText().toString();
		}catch (Exception ex) {}
		
		try {
			// parseTime accepts plain seconds or h:mm:ss text; see there.
			this.startPosition = parseTime(((EditText) findViewById(R.id.starttime)).getText().toString());
		}catch (Exception ex) {this.startPosition = 0;}
		
		try {
			this.endPosition = parseTime(((EditText) findViewById(R.id.endtime)).getText().toString());
		}catch (Exception ex) {this.endPosition = 0;}
		
		try {
			this.fadeInLength = parseTime(((EditText) findViewById(R.id.fadeinlength)).getText().toString());
		}catch (Exception ex) {this.fadeInLength = 0;}
		
		try {
			this.fadeOutLength = parseTime(((EditText) findViewById(R.id.fadeoutlength)).getText().toString());
		}catch (Exception ex) {this.fadeOutLength = 0;}
		
		try {
			this.pingPongPeriod = parseTime(((EditText) findViewById(R.id.pingpongperiod)).getText().toString());
		}catch (Exception ex) {this.pingPongPeriod = 0;}
		
		try {
			this.softStopLength = parseTime(((EditText) findViewById(R.id.softstoplength)).getText().toString());
		}catch (Exception ex) {this.softStopLength = 0;}

		try {
			this.pitch = Float.parseFloat(((EditText) findViewById(R.id.pitch)).getText().toString());
		}catch (Exception ex) {this.pitch = 1;}

		try {
			this.speed = Float.parseFloat(((EditText) findViewById(R.id.speed)).getText().toString());
		}catch (Exception ex) {this.speed = 1;}

		try {
			EditText tmp = findViewById(R.id.soundfile);
			// Editing the path box by hand changes the source, and only then is the local video
			// reloaded.
			if (!this.soundFilePath.equals(tmp.getText().toString())) {
				this.soundFilePath = tmp.getText().toString();
				//Reload the file
				if (!isMultiFileList() && !isTextFile()) {
					//Skip this for multifile or text file
					loadVideo(false);
				}
			}							
		} catch (Exception ex) {}
	}
	
	/**
	 * Writes every setting to default SharedPreferences under keys ending in the button key, then
	 * copies them into buttonModel. Double values are stored as strings and ints, floats and
	 * booleans with their own types.
	 */
	void saveSettings() {
        //Save all settings
		String buttonIndex = buttonKey;
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = sp.edit();
		
		editor.putString("button_"+String.valueOf(buttonIndex), this.soundFilePath);
		editor.putString("name_"+String.valueOf(buttonIndex), this.buttonName);
		editor.putString("type_"+String.valueOf(buttonIndex), this.buttonType);
		editor.putInt("volume_"+String.valueOf(buttonIndex), this.volume);
		editor.putInt("balance_"+String.valueOf(buttonIndex), this.balance);
		editor.putFloat("pitch_"+String.valueOf(buttonIndex), this.pitch);
		editor.putFloat("speed_"+String.valueOf(buttonIndex), this.speed);
		// Crop, fade, ping pong and soft stop times go through String.valueOf, e.g. "12.5".
		editor.putString("startposition_"+String.valueOf(buttonIndex), String.valueOf(this.startPosition));
		editor.putString("endposition_"+String.valueOf(buttonIndex), String.valueOf(this.endPosition));
		editor.putString("medialength_"+String.valueOf(buttonIndex), String.valueOf(this.mediaLength));		
		editor.putBoolean("usecrop_"+String.valueOf(buttonIndex), this.useCrop);
		editor.putBoolean("fade_"+String.valueOf(buttonIndex), this.fadeEnabled);
		editor.putString("fadeinlength_"+String.valueOf(buttonIndex), String.valueOf(this.fadeInLength));
		editor.putString("fadeoutlength_"+String.valueOf(buttonIndex), String.valueOf(this.fadeOutLength));
		editor.putBoolean("pingpong_"+String.valueOf(buttonIndex), this.pingPong);
		editor.putString("pingpongperiod_"+String.valueOf(buttonIndex), String.valueOf(this.pingPongPeriod));
		editor.putBoolean("softstop_"+String.valueOf(buttonIndex), this.softStop);
		editor.putString("softstoplength_"+String.valueOf(buttonIndex), String.valueOf(this.softStopLength));
		
		editor.putInt("layer_"+String.valueOf(buttonIndex), this.layer);

		editor.putBoolean("fliph_"+String.valueOf(buttonIndex), this.flipHorizontal);
		editor.putBoolean("flipv_"+String.valueOf(buttonIndex), this.flipVertical);

		// Still images and GIFs take their final transform from the view that drew them, so those
		// view values replace the fields before they are stored.
		if (isImageFile() && !isGif()) {
			this.scale = imageView.scale;	//View zoom
			this.scrollX = imageView.offsetX;
			this.scrollY = imageView.offsetY;	
			this.rotation = imageView.rotation;	
		}
		else {
			if (isGif()) {
				//GIF
				this.scale = videoPlayer.zoom; 
				this.scrollX = videoPlayer.offsetX;
				this.scrollY = videoPlayer.offsetY;
				this.rotation = videoPlayer.rotation; 
			}
		}
		
		editor.putInt("scrollx_"+String.valueOf(buttonIndex), this.scrollX);
		editor.putInt("scrolly_"+String.valueOf(buttonIndex), this.scrollY);
		editor.putFloat("scale_"+String.valueOf(buttonIndex), this.scale);
		editor.putInt("rotation_"+String.valueOf(buttonIndex), this.rotation);
		
		editor.putInt("achievedposition_"+String.valueOf(buttonIndex), this.achievedPosition);
		
		// commit writes before it returns, so the values are stored by the time ButtonOK goes on
		// to reorder the buttons.
		editor.commit();
		
		//Update the button instance
		try {
			// If buttonModel is null, the preferences are still written but the board object is
			// not updated.
			this.buttonModel.soundPath = this.soundFilePath;
			this.buttonModel.buttonName = this.buttonName;
			this.buttonModel.buttonType = this.buttonType;
			this.buttonModel.volume = this.volume;
			this.buttonModel.balance = this.balance;
			this.buttonModel.pitch = this.pitch;
			this.buttonModel.speed = this.speed;
			this.buttonModel.startPosition = this.startPosition;			
			this.buttonModel.endPosition = this.endPosition;
			this.buttonModel.mediaLength = this.mediaLength;			
			this.buttonModel.useCrop = this.useCrop;
			this.buttonModel.fade = this.fadeEnabled;
			this.buttonModel.fadeInLength = this.fadeInLength;
			this.buttonModel.fadeOutLength = this.fadeOutLength;
			this.buttonModel.pingPong = this.pingPong;
			this.buttonModel.pingPongPeriod = this.pingPongPeriod;
			this.buttonModel.softStop = this.softStop;
			this.buttonModel.softStopLength = this.softStopLength;
			this.buttonModel.layer = this.layer;
			this.buttonModel.scale = this.scale;
			
			this.buttonModel.scrollX = this.scrollX;
			this.buttonModel.scrollY = this.scrollY;
			
			this.buttonModel.rotation = this.rotation;
		
			this.buttonModel.flipH = flipHorizontal;
			this.buttonModel.flipV = flipVertical;
			this.buttonModel.achievedPosition = this.achievedPosition;
		} catch (Exception ex2) {}
	}
	
	/**
	 * Formats seconds as [h:]mm:ss[.mmm], dropping leading parts that are zero. 42 gives "42";
	 * 75.5 gives "1:15.500"; 3725 gives "1:02:05". parseTime reads these forms back.
	 */
	String formatTime(double seconds) {
        //Formats time in seconds into appropriate time display
		String result = "0"; 
		try {
		
			int hours = (int) (seconds / 3600);
			double tmp = seconds - hours*3600; 
			// The cast applies before the division, so the minutes come from integer division of
			// the truncated remainder.
			int minutes = (int) tmp/60; 
			double dsecs = tmp - minutes*60;
			int secs = (int) dsecs; 
			int msecs = (int) (1000*(dsecs-secs));  //Milliseconds
			
			String sh = ""; 
			if (hours > 0) sh = String.valueOf(hours)+":"; 
			
			String sm = "";
			if (minutes > 0 || hours > 0) sm = String.valueOf(minutes)+":"; 
			
			// With hours, minutes are padded to two digits: "2:" becomes "002:" and then "02:".
			if (hours > 0) {
				sm = "00"+sm; 
				sm = sm.substring(sm.length()-3);  //Three digit
			}
			
			String ss = String.valueOf(secs);
			// Seconds are padded to two digits only when a minutes part is shown.
			if (minutes > 0 || hours > 0) {
				ss = "00"+ss;
				ss = ss.substring(ss.length()-2);  //Two digit
			}
			
			// Milliseconds are padded to three digits and printed only when above 0.
			String sdms = "000" + String.valueOf(msecs);
			sdms = sdms.substring(sdms.length()-3);  //Three digit
			if (msecs > 0) sdms = "." + sdms;  //Add point in the beginning
			else sdms = ""; 
			
			// The millisecond part is dropped when MainActivity.showMillis is off.
			if (!MainActivity.showMillis) sdms = "";  //Do not show millisecond part
			
			result = sh+sm+ss+sdms; 
		} catch (Exception ex) {}
		
		return result; 
	}

	/**
	 * Turns the text boxes into seconds. "1:15.5" gives 75.5 and "1:02:05" gives 3725. Text with
	 * no colon is read as a plain number, so "42.5" stays 42.5.
	 */
	double parseTime(String s) {
        //Parses time from 00:00:00.000 format into seconds
		double result = 0; 
		// All spaces go first, so "1 : 15" reads like "1:15".
		s = s.replace(" ", ""); 

		try {
			if (s.trim().equals("")) {
				return 0; 
			}
			
			// An empty box gives 0, and text without a colon that is not a number throws into the
			// outer catch, which also gives 0.
			if (!s.contains(":")) {
				return Double.parseDouble(s);
			}

			int hh = 0, mn = 0;
			double sec = 0; 
		
			try {
				// Only two or three parts are read; four or more leave hours, minutes and seconds
				// at 0.
				if (s.split(":").length == 2) {
					mn = Integer.parseInt(s.split(":")[0]);
					sec = Double.parseDouble(s.split(":")[1]);
				}
				else if (s.split(":").length == 3) {
					hh = Integer.parseInt(s.split(":")[0]);
					mn = Integer.parseInt(s.split(":")[1]);
					sec = Double.parseDouble(s.split(":")[2]);
				}
			} catch (Exception ex) {}
			
			// With millis hidden, seconds in colon form are truncated: "1:15.5" gives 75.
			if (!MainActivity.showMillis) {
				sec = (int)sec; 
			}
			
			result = hh*3600 + mn*60 + sec; 
		} catch (Exception ex) {}
		
		return result; 

	}

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
    	// Recoverable setup errors show the YouTube error dialog with request code 1; others show
    	// a toast with the result.
    	if (result.isUserRecoverableError()) {
            // User can recover from this error
            result.getErrorDialog(this, 1).show();
        }
        else {
           // Unrecoverable error
            try {
                Toast.makeText(this, String.format("There was an error initializing the YouTubePlayer (%1$s)", result.toString()),
                        Toast.LENGTH_LONG).show();
            }
            catch (Exception ex) {}
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		// The player is kept for the seek, play, pause and time calls made elsewhere in this
		// activity.
		this.youTubePlayer = player;
		
		//Set listeners
        youTubePlayer.setPlaybackEventListener(playerListener);
		youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
		youTubePlayer.setShowFullscreenButton(false);
		// videoId is filled as a side effect of isStreamUrl or isYouTubeUrl, which onCreate calls
		// before initYouTubePlayer, or by SoundFileLoader.
		player.cueVideo(videoId);
 		// Duration in seconds: 212000 ms gives 212.0.
 		mediaLength = youTubePlayer.getDurationMillis()/1000.0;
	}

	/**
	 * Localizes the strings this activity reads through resources. An empty code leaves both the
	 * default locale and resources unchanged.
	 */
	void setLanguage(String lang) {
        //Apply the selected language
		try {
			if (!lang.equals("")) {
				locale = new Locale(lang);
				// Locale.setDefault changes the default for the whole process, not just this
				// screen.
				Locale.setDefault(locale);
				Configuration config = getResources().getConfiguration();
				// From API 17 on, the localized Resources come from a configuration context; the
				// activity's own getResources is not changed, which is why the strings here are
				// read through resources.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					config.setLocale(locale);
					resources = getBaseContext().createConfigurationContext(config).getResources();
				}
				else {
					// Before API 17 the locale is applied by updating the resources object in
					// place.
					config.locale = locale;
					resources.updateConfiguration(config, resources.getDisplayMetrics());
				}
				// Labels are applied again so the new locale shows right away.
				updateLabels();
			}
		} catch (Exception ex) {}
	}
	
	/**
	 * Passes this activity as the callback, so onInitializationSuccess or onInitializationFailure receives the outcome.
	 */
	void initYouTubePlayer() {
        //Init YouTube player
		((YouTubePlayerFragment)getFragmentManager().findFragmentById(R.id.youtube_fragment2)).initialize("YOUR_YOUTUBE_API_KEY",this);
	}
	
	/**
	 * Hands the work to the button's model; a missing model is absorbed by the catch.
	 */
	void runBackgroundTask() {
		try {
			buttonModel.runBackgroundTask();
		} catch (Exception ex2) {}
	}
	
	
	/**
	 * Fills the button type spinner with five labels and selects the current type.
	 */
	public void setupButtonTypeSpinner()
    {
        //Button type spinner
        List<String> list = new ArrayList<String>();
        list.add(this.resources.getString(R.string.spinnertype1));
        list.add(this.resources.getString(R.string.spinnertype2));
        list.add(this.resources.getString(R.string.spinnertype3));
        list.add(this.resources.getString(R.string.spinnertype4));
        list.add(this.resources.getString(R.string.spinnertype5));

		// The same list gives the item count and the labels.
		final ColorSpinnerAdapter adapter = new ColorSpinnerAdapter(
				this, //Owner
                this, //Adapter context
                R.layout.colorspinner, //Adapter layout
                list, //String list
                list); //Labels (":False" disables an item)
		
		adapter.setDropDownViewResource(R.layout.colorspinner); //Adapter layout
		Spinner buttonTypeSpinner = findViewById(R.id.buttontypespinner);	
		buttonTypeSpinner.setAdapter(adapter); //Set adapter
		
		// The listener is attached before the selection, so the initial setSelection also goes
		// through it.
		buttonTypeSpinner.setOnItemSelectedListener(new ButtonTypeSelectedListener(this));
		try {
			// "TYPE3" becomes 3 and selects index 2; a type without a number leaves the default
			// selection.
			int i = Integer.parseInt(buttonType.replace("TYPE", ""));
			buttonTypeSpinner.setSelection(i-1);
		} catch (Exception ex) {}
    }
	
    /**
     * Order matters: the language is set first so resources exists for labels and spinners, the
     * views get their back references next, then the extras fill the fields, and only then are the
     * form and the preview built from them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below.
        setContentView(R.layout.buttonsettings); 
        
        //Get language
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ButtonSettings.this);
        	
        	this.language = sp.getString("language", Locale.getDefault().getLanguage());
        	// The stored "language" setting wins; the device language is only the default.
        	setLanguage(language);
            
        } catch (Exception ex) {	
        }
        
        try {
        	getSupportActionBar().hide();
        } catch (Exception ex) {}

        /*Set imageView reference*/
        imageView = findViewById(R.id.myimageviewsettings1);
        // The image view and video player get this activity as their owner and are put in edit
        // mode before anything is drawn.
        imageView.mode = "edit";
        imageView.settings = this; 
        
        /*VideoPlayer reference*/
        videoPlayer = findViewById(R.id.videoplayeredit);
        videoPlayer.playState = "edit";
        videoPlayer.buttonSettings = this;
        
        MainActivity.resumeOnStart = false; 

        try {
    		Intent myIntent;
    		//Get the key from the MainActivity using the intent

    		myIntent = getIntent();
    		// Missing extras are handled per field; the try blocks around calls that already
    		// return defaults keep one failure from ending onCreate.
    		buttonKey = myIntent.getStringExtra("key"); 
    		buttonType = myIntent.getStringExtra("buttontype"); 
    		soundFilePath = myIntent.getStringExtra("soundfilepath");
        	try {
        		buttonName = myIntent.getStringExtra("name"); 
        	} catch (Exception ex) {
        		buttonName = ""; 
        	}
        	try {
        		volume = myIntent.getIntExtra("volume", 100); 
        	} catch (Exception ex) {
        		volume = 100; 
        	}
        	
        	try {
        		balance = myIntent.getIntExtra("balance", 0); 
        	} catch (Exception ex) {
        		balance = 0; 
        	}
        	
        	try {
        		pitch = myIntent.getFloatExtra("pitch", 1); 
        	} catch (Exception ex) {
        		pitch = 1; 
        	}
        	
        	try {
        		speed = myIntent.getFloatExtra("speed", 1); 
        	} catch (Exception ex) {
        		speed = 1; 
        	}
        	
        	try {
        		startPosition = myIntent.getDoubleExtra("startposition", 0); 
        	} catch (Exception ex) {
        		startPosition = 0; 
        	}
        	
        	try {
        		endPosition = myIntent.getDoubleExtra("endposition", 0); 
        	} catch (Exception ex) {
        		endPosition = 0; 
        	}
        	
        	try {
        		mediaLength = myIntent.getDoubleExtra("medialength", 0); 
        	} catch (Exception ex) {
        		mediaLength = 0; 
        	}
        	
        	try {
        		useCrop = myIntent.getBooleanExtra("usecrop", false); 
        	} catch (Exception ex) {
        		useCrop = false; 
        	}
        	
        	try {
        		fadeEnabled = myIntent.getBooleanExtra("fade", false); 
        	} catch (Exception ex) {
        		fadeEnabled = false; 
        	}
        	
        	try {
        		fadeInLength = myIntent.getDoubleExtra("fadeinlength", 0); 
        	} catch (Exception ex) {
        		fadeInLength = 0; 
        	}
        	try {
        		fadeOutLength = myIntent.getDoubleExtra("fadeoutlength", 0); 
        	} catch (Exception ex) {
        		fadeOutLength = 0; 
        	}
        	
        	try {
        		pingPong = myIntent.getBooleanExtra("pingpong", false); 
        	} catch (Exception ex) {
        		pingPong = false; 
        	}
        	
        	try {
        		pingPongPeriod = myIntent.getDoubleExtra("pingpongperiod", 0); 
        	} catch (Exception ex) {
        		pingPongPeriod = 0; 
        	}

        	try {
        		softStop = myIntent.getBooleanExtra("softstop", false); 
        	} catch (Exception ex) {
        		softStop = false; 
        	}
        	
        	try {
        		softStopLength = myIntent.getDoubleExtra("softstoplength", 0); 
        	} catch (Exception ex) {
        		softStopLength = 0; 
        	}

        	try {
        		rotation = myIntent.getIntExtra("rotation", 0);  //No rotation by default
        	} catch (Exception ex) {
        		rotation = 0; 
        	}

        	try {
        		// Video URLs always start on layer 1; images and local files use the stored layer.
        		if (this.isImageFile() || !this.isStreamUrl()) {
        			layer = myIntent.getIntExtra("layer", 1); 
        		}
        		else {
        			//Set default layer to 1 for video
        			layer = 1; 
        		}
        	} catch (Exception ex) {
        		layer = 1; 
        	}

        	try {
        		scrollX = myIntent.getIntExtra("scrollx", 0); //Start offsets 
        	} catch (Exception ex) {
        		scrollX = 0; 
        	}
        	
        	try {
        		scrollY = myIntent.getIntExtra("scrolly", 0); //Start offsets 
        	} catch (Exception ex) {
        		scrollY = 0; 
        	}

        	try {
        		scale = myIntent.getFloatExtra("scale", 1); //Start zoom 
        		// A scale of 0 would collapse the preview, so it is treated as 100%.
        		if (scale == 0) scale = 1; //Invalid 
        		
        		//Display scale
    			TextView scaleTV = findViewById(R.id.zoomvalue);
    			double num = scale*100*100;
    			num = Math.floor(num)/100;
    			scaleTV.setText(String.valueOf((int)num)+"%");
        	} catch (Exception ex) {
        		scale = 1; 
        	}
        	
        	try {
        		// The same VideoButton object the board uses, looked up by index.
        		this.buttonModel = MainActivity.buttonList.get(Integer.parseInt(this.buttonKey));
        	} catch (Exception ex) {}

        	try {
        		this.flipHorizontal = myIntent.getBooleanExtra("fliph", false); 
        	} catch (Exception ex) {
        		this.flipHorizontal = false; 
        	}
        	
        	try {
        		this.flipVertical = myIntent.getBooleanExtra("flipv", false);
        	} catch (Exception ex) {
        		this.flipVertical = false; 
        	}

        	try {
        		this.achievedPosition = myIntent.getIntExtra("achievedposition", 0);
        	} catch (Exception ex) {
        		this.achievedPosition = 0; 
        	}

			try {
        		DisplayMetrics dm = getResources().getDisplayMetrics();
        		float density = getResources().getDisplayMetrics().density;
    			int screenWidth = dm.widthPixels;
    			int screenHeight = dm.heightPixels;	
    			
    			/*Adjust width and height*/
    			VideoView videoview = findViewById(R.id.videoviewsettings);
    			ViewGroup.LayoutParams params = videoview.getLayoutParams();
    			// The VideoView and its frame get a 16:9 height from the screen width: 1080 px
    			// wide gives 607 px.
    			params.height = (int) (dm.widthPixels*1080.0/1920);	 
    			 
    			videoview.setLayoutParams(params); 
    		
    			FrameLayout videoFrame = findViewById(R.id.playerframe);
    			ViewGroup.LayoutParams fparams = videoFrame.getLayoutParams();
    			fparams.height = (int) (dm.widthPixels*1080.0/1920);	 
    			videoFrame.setLayoutParams(fparams); 
				videoFrame.requestLayout(); 
				videoFrame.invalidate(); 
			} catch (Exception ex0) {}
        	
        	// The type spinner is built after the extras so it can select buttonType.
        	setupButtonTypeSpinner();
        	
        	
        	// Applies the loaded scale and offsets to the VideoView.
        	resizeVideoView();

        	//Repeat buttons
        	Button mB = findViewById(R.id.moveleft);
        	// All eight move, rotate and zoom buttons get a RepeatTouchListener.
        	mB.setOnTouchListener(new RepeatTouchListener());
        	
        	mB = findViewById(R.id.moveright);
        	mB.setOnTouchListener(new RepeatTouchListener());
        	
        	mB = findViewById(R.id.moveup);
        	mB.setOnTouchListener(new RepeatTouchListener());
        	
        	mB = findViewById(R.id.movedown);
        	mB.setOnTouchListener(new RepeatTouchListener());
        	
        	//Repeat buttons
        	mB = findViewById(R.id.rotateright);
        	mB.setOnTouchListener(new RepeatTouchListener());
        	
        	mB = findViewById(R.id.rotateleft);
        	mB.setOnTouchListener(new RepeatTouchListener());
        	
        	mB = findViewById(R.id.zoomin);
        	mB.setOnTouchListener(new RepeatTouchListener());
        	
        	mB = findViewById(R.id.zoomout);
        	mB.setOnTouchListener(new RepeatTouchListener());
        	
        	/*Media length*/
        	TextView medialengthtv = findViewById(R.id.tvmedialength);
        	medialengthtv.setText(formatTime(mediaLength));
        	
        	/*Sound file TextView*/
        	EditText soundfiletv = findViewById(R.id.soundfile);
        	soundfiletv.setText(soundFilePath);
        	
        	// The watcher is added after the initial setText.
        	soundfiletv.addTextChangedListener(new SoundFileTextWatcher(this));
            
        	/*Volume Spinner*/
        	Spinner volumeSpinner = findViewById(R.id.volume_spinner);
        	ArrayAdapter<CharSequence> adapter0 = ArrayAdapter.createFromResource(
        	        this, R.array.percentagerange_arrayvalues, android.R.layout.simple_spinner_item);

        	// Specify the layout to use when the list of choices appears
        	adapter0.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        	// Apply the adapter to the spinner
        	volumeSpinner.setAdapter(adapter0);

        	volumeSpinner.setOnItemSelectedListener(new ButtonVolumeSpinnerListener(this));
        	
        	//Select
        	String sArray[] = this.getResources().getStringArray(R.array.percentagerange_arrayvalues);
        	
        	// Selects the entry whose text equals the volume; if none matches, the spinner keeps
        	// its first item while the volume field is unchanged.
        	for (int i = 0; i < sArray.length; i++) {
        		if (sArray[i].equals(String.valueOf(volume))) { 
	        			volumeSpinner.setSelection(i);
	        			break;
        			}
        		}
            
        	/*Balance spinner*/
        	Spinner balanceSpinner = findViewById(R.id.balance_spinner);
        	ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(
        	        this, R.array.balance_arrayvalues, android.R.layout.simple_spinner_item);

        	// Specify the layout to use when the list of choices appears
        	adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        	// Apply the adapter to the spinner
        	balanceSpinner.setAdapter(adapter1);

        	balanceSpinner.setOnItemSelectedListener(new ButtonBalanceSpinnerListener(this));
        	
        	//Select
        	sArray = this.getResources().getStringArray(R.array.balance_arrayvalues);
        	
        	for (int i = 0; i < sArray.length; i++) {
        		// Same matching for balance against balance_arrayvalues.
        		if (sArray[i].equals(String.valueOf(balance))) { 
	        			balanceSpinner.setSelection(i);
	        			break;
        			}
        		}    
        	
        	
        	/*Position Spinner*/
        	Spinner positionSpinner = findViewById(R.id.position_spinner);
        	// Positions are listed as "1" up to the number of buttons; key 2 selects "3" at index
        	// 2, and spinnerPosition becomes 3.
        	List<String> list = new ArrayList<String>();	
        	for (int i = 0; i < MainActivity.buttonList.size(); i++) {
        		list.add(String.valueOf(i+1));
        	}
        	ArrayAdapter<String> positionAdapter = new ArrayAdapter<String>(this,	android.R.layout.simple_spinner_item, list);
        	positionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        	positionSpinner.setAdapter(positionAdapter);
        	positionSpinner.setOnItemSelectedListener(new ButtonScrollSpinnerListener(this));
        	for (int i = 0; i < list.size(); i++) {
        		if (list.get(i).equals(String.valueOf(Integer.parseInt(this.buttonKey)+1))) {
        			positionSpinner.setSelection(i);
        			this.spinnerPosition = i+1;
        			break;
        		}
        	}
        	
        	/*Layer spinner*/
        	Spinner layerSpinner = findViewById(R.id.layer_spinner);
        	// Same layer lists and selection loop as in onActivityResult.
        	list = new ArrayList<String>();	
        	if (this.isImageFile() && !isGif()) {
				list.add("-5");
				list.add("-4");
				list.add("-3");
				list.add("-2");
				list.add("-1");
				list.add("1");
				list.add("2");
				list.add("3");
				list.add("4");
			}
			else {
				list.add("1");
				list.add("2");
				list.add("3");
				list.add("4");
			}
			list.add("5");
			
        	ArrayAdapter<String> layerAdapter = new ArrayAdapter<String>(this,	android.R.layout.simple_spinner_item, list);
        	layerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        	layerSpinner.setAdapter(layerAdapter);
        	layerSpinner.setOnItemSelectedListener(new ButtonPositionSpinnerListener(this));

    		try {
    			if (this.isImageFile() && !isGif()) {
					for (int i = -5; i < 5; i++) {
						int index = i+5; 
						if (list.get(index).equals(String.valueOf(layer))) {
							layerSpinner.setSelection(index);
							if (i >= 0) layer = i+1;
							else layer = i;
							break;
						}
					}
				}
				else {
					for (int i = 0; i < 5; i++) {
						if (list.get(i).equals(String.valueOf(layer))) {
							layerSpinner.setSelection(i);
							layer = i+1; 
							break;
						}
					}
				}			
			} catch (Exception ex) {}

        	
        	/*Crop checkbox*/
        	CheckBox cb = findViewById(R.id.usecrop);
        	if (this.useCrop) {
        		cb.setChecked(true);
        	}
        	else {
        		cb.setChecked(false);
        	}
        	
        	/*Fade checkbox*/
        	CheckBox cb2 = findViewById(R.id.usefade);
        	if (this.fadeEnabled) {
        		cb2.setChecked(true);
        	}
        	else {
        		cb2.setChecked(false);
        	}
        	
        	/*Ping pong checkbox*/
        	CheckBox cb3 = findViewById(R.id.usepingpong);
        	if (this.pingPong) {
        		cb3.setChecked(true);
        	}
        	else {
        		cb3.setChecked(false);
        	}
        	
        	/*Soft Stop checkbox*/
        	CheckBox cb4 = findViewById(R.id.softstop);
        	if (this.softStop) {
        		cb4.setChecked(true);
        	}
        	else {
        		cb4.setChecked(false);
        	}

        	/*Flip horizontal*/
        	cb4 = findViewById(R.id.fliph);
        	if (this.flipHorizontal) {
        		cb4.setChecked(true);
        	}
        	else {
        		cb4.setChecked(false);
        	}
        	
        	/*Flip vertical*/
        	cb4 = findViewById(R.id.flipv);
        	if (this.flipVertical) {
        		cb4.setChecked(true);
        	}
        	else {
        		cb4.setChecked(false);
        	}
        	
        	/*Name edit text*/
        	EditText eT = findViewById(R.id.buttonname);
        	eT.setText(this.buttonName);
        	
        	/*Crop start*/
        	eT = findViewById(R.id.starttime);
        	// Times are shown through formatTime so that parseTime can read them back unchanged.
        	eT.setText(formatTime(startPosition));
        	
        	/*Crop end*/
        	eT = findViewById(R.id.endtime);
        	eT.setText(formatTime(endPosition));
        	
        	/*Fade in length*/
        	eT = findViewById(R.id.fadeinlength);
        	eT.setText(formatTime(fadeInLength));
        	
        	/*Fade out length*/
        	eT = findViewById(R.id.fadeoutlength);
        	eT.setText(formatTime(fadeOutLength));

        	/*Ping pong period*/
        	eT = findViewById(R.id.pingpongperiod);
        	eT.setText(formatTime(pingPongPeriod));

        	/*Soft stop length*/
        	eT = findViewById(R.id.softstoplength);
        	eT.setText(formatTime(softStopLength));
        	
        	/*Pitch*/
        	eT = findViewById(R.id.pitch);
        	eT.setText(String.valueOf(this.pitch));
        	
        	/*Speed*/
        	eT = findViewById(R.id.speed);
        	eT.setText(String.valueOf(this.speed)); 
        	
        	// When the setting is on, the time boxes use the date and time keyboard.
        	if (MainActivity.keyboardDateEnabled) {
        		//Use the date/time keyboard for the time fields
            	EditText etStart = findViewById(R.id.starttime);
            	etStart.setRawInputType(InputType.TYPE_CLASS_DATETIME);
            	
            	EditText etEnd = findViewById(R.id.endtime);
            	etEnd.setRawInputType(InputType.TYPE_CLASS_DATETIME);
            	
            	EditText etPeriod = findViewById(R.id.fadeinlength);
            	etPeriod.setRawInputType(InputType.TYPE_CLASS_DATETIME);

            	etPeriod = findViewById(R.id.fadeoutlength);
            	etPeriod.setRawInputType(InputType.TYPE_CLASS_DATETIME);

            	etPeriod = findViewById(R.id.pingpongperiod);
            	etPeriod.setRawInputType(InputType.TYPE_CLASS_DATETIME);

            	etPeriod = findViewById(R.id.softstoplength);
            	etPeriod.setRawInputType(InputType.TYPE_CLASS_DATETIME);
        	}
 
        	// The pitch row is hidden below API 23, where the framework has no pitch control for
        	// media playback.
        	if (MainActivity.sdkVersion < Build.VERSION_CODES.M) {
        		//Hide pitch control below API 23
        		LinearLayout lb = findViewById(R.id.controlpitch);
        		lb.setVisibility(View.GONE);
        	}
        	
		} catch (Exception ex) {	
		}
        
        try
		{
			/*Set seek bar*/
			SeekBar sb = findViewById(R.id.seekbarplay);
			// The seek bar spans 0..seekMax; PlaybackSeekListener receives its changes and the
			// position label.
			sb.setMax(this.seekMax);

			sb.getProgressDrawable().setColorFilter(Color.parseColor("#FF0000"), PorterDuff.Mode.SRC_IN);
								
			try {
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					sb.getThumb().setColorFilter(Color.parseColor("#FF0000"), PorterDuff.Mode.SRC_IN);	
				}						
			} catch (Exception ex) {			
			}

            TextView currentPosition = findViewById(R.id.tvcurrentposition);
            currentPosition.setText("0");
					
			// Seek progress starts from the bar's current value.
			seekProgress = sb.getProgress();

			sb.setOnSeekBarChangeListener(new PlaybackSeekListener(this, currentPosition));
		} 
        catch (Exception ex) {

        }
        
        /*Try to load the file*/
		try {
			// An empty path leaves all previews hidden and unloaded.
			if (!soundFilePath.equals("")) {
				
				/*Show/hide controls*/
				try {
					// The same control visibility as after a file is picked in onActivityResult.
					if (this.isImageFile()) {
						/*Image controls*/
						LinearLayout lb = findViewById(R.id.imagecontrols);
						lb.setVisibility(View.VISIBLE);
						
						lb = findViewById(R.id.rotateimage);
						lb.setVisibility(View.VISIBLE);
						
						lb = findViewById(R.id.positionimage);
						lb.setVisibility(View.VISIBLE);
						
						lb = findViewById(R.id.zoomimage);
						lb.setVisibility(View.VISIBLE);
						
						if (!isGif()) {
							lb = findViewById(R.id.layerlayout);
							lb.setVisibility(View.VISIBLE);
							
							lb = findViewById(R.id.flipimage);
							lb.setVisibility(View.VISIBLE);
						}
						else {
							//GIF
							lb = findViewById(R.id.layerlayout);
							lb.setVisibility(View.VISIBLE);
							
							lb = findViewById(R.id.flipimage);
							lb.setVisibility(View.GONE);
						}
					}
					else {
						LinearLayout lb;
						if (!isYouTubeUrl() && !isStreamUrl()) {
							/*Video control*/
							lb = findViewById(R.id.imagecontrols);
							lb.setVisibility(View.GONE);
							
							lb = findViewById(R.id.rotateimage);
							lb.setVisibility(View.GONE);
							
							lb = findViewById(R.id.layerlayout);
							lb.setVisibility(View.VISIBLE);
							
							lb = findViewById(R.id.flipimage);
						}
						else {
							/*Video control*/
							lb = findViewById(R.id.imagecontrols);
							lb.setVisibility(View.GONE);
							
							lb = findViewById(R.id.rotateimage);
							lb.setVisibility(View.GONE);
							
							lb = findViewById(R.id.positionimage);
							lb.setVisibility(View.GONE);
							
							lb = findViewById(R.id.layerlayout);
							lb.setVisibility(View.GONE);
							
							lb = findViewById(R.id.zoomimage);
							lb.setVisibility(View.GONE);
							
							lb = findViewById(R.id.flipimage);
						}
						lb.setVisibility(View.GONE);
					}
				} catch (Exception ex) {
					
				}				
				
				
				
				// Multi-file lists and text files are not loaded here.
				if (!isMultiFileList() && !isTextFile()) {
					//Load the file

					if (!isStreamUrl()) {
						
						// Local media is loaded without autoplay; the stream and YouTube views are
						// hidden.
						loadVideo(false);
						
						videoPlayer.setVisibility(View.GONE);
						
						/*Youtube fragment*/
						YouTubePlayerFragment youTubePlayerFragment = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_fragment2);
						View youTubeView = youTubePlayerFragment.getView();
						youTubeView.setVisibility(View.GONE);
					}
					else {
						if (!isYouTubeUrl()) {
							//Valid URL
							if (isImageFile() && !isGif()) {
								//Image
								imageView.showFile(soundFilePath, scrollX, scrollY, rotation, scale, volume/100f, flipHorizontal, flipVertical);
							}
							else {
								//Video URL
								videoPlayer.setVisibility(View.VISIBLE); 
								videoPlayer.playerType = buttonType; 
								videoPlayer.mediaPath = soundFilePath;
								videoPlayer.startSeconds = (int)startPosition; 
								videoPlayer.endSeconds = (int)endPosition;
								try {
									videoPlayer.title = soundFilePath.substring(soundFilePath.lastIndexOf("/") + 1);
								} catch (Exception ex) {	
								}
								videoPlayer.offsetX = scrollX; 
								videoPlayer.offsetY = scrollY; 
								videoPlayer.rotation = rotation; 
								videoPlayer.zoom = scale; 
								// Still images are drawn at once; GIFs and other URLs are loaded
								// into VideoPlayer without playing, with the seek bar and jump
								// buttons hidden.
								videoPlayer.loadMedia();
							}
							
							/*PBar*/
							LinearLayout lb = findViewById(R.id.seekbarcontrols);
							lb.setVisibility(View.GONE);
							
							/*Video controls*/
							lb = findViewById(R.id.videocontrols2);
							lb.setVisibility(View.GONE);
						}
						else {
							/*Video URL*/
							initYouTubePlayer();

							
							/*Youtube fragment*/									
							try {
								// The YouTube fragment is shown while initialize runs;
								// onInitializationSuccess cues videoId, which isYouTubeUrl set
								// earlier.
								YouTubePlayerFragment youTubePlayerFragment = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_fragment2);
								View youTubeView = youTubePlayerFragment.getView();

								youTubeView.setVisibility(View.VISIBLE);								
							}
							catch (Exception ex2) {}



							/*PBar*/
							LinearLayout lb = findViewById(R.id.seekbarcontrols);
							// YouTube keeps the jump buttons but hides the seek bar.
							lb.setVisibility(View.GONE);
							
							/*Video controls*/
							lb = findViewById(R.id.videocontrols2);
							lb.setVisibility(View.VISIBLE);		
						}
					}
				}			
		}

        
        } 
        catch (Exception ex) {
        }
	}
}
