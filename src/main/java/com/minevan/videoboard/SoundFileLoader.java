/*
 * Loads whatever the sound file field holds, using the YouTube player, the stream video player or
 * the image view. It copies the field text into soundFilePath. It returns early for text files,
 * multi-file lists and anything that is neither a stream URL nor an image, and otherwise marks the
 * field green. After a load it hides the seek bar controls, and for YouTube the second video
 * controls too. An exception in the load step returns before any controls are hidden.
 */
package com.minevan.videoboard;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.youtube.player.YouTubePlayerFragment;

//Runnable for delayed file load (YouTube, stream or image)
class SoundFileLoader implements Runnable {
    /**
     * Gives access to the shared ButtonSettings through the watcher that scheduled this run.
     */
    final SoundFileTextWatcher watcher;
    SoundFileLoader(SoundFileTextWatcher watcher) {
        this.watcher = watcher;
    }
    public void run() {
        try {
            final EditText editSoundFile = watcher.settings.findViewById(R.id.soundfile);
            String path = editSoundFile.getText().toString();
            //Sound file path
            watcher.settings.soundFilePath = path;
                //Text files and play lists are not loaded here, only streams and images
                if (watcher.settings.isTextFile() || watcher.settings.isMultiFileList() || (!watcher.settings.isStreamUrl() && !watcher.settings.isImageFile())) {
                    return;
                }
                // Green marks an accepted path. The watcher sets the field back to white on the
                // next edit.
                editSoundFile.setBackgroundColor(Color.GREEN);
                        // A GIF goes to the stream player like other streams. Other images go to
                        // the image view, with volume divided by 100, so 80 becomes 0.8.
                        if (watcher.settings.isYouTubeUrl()) {
                            //Play YouTube
                            try {
                                // The video id is the text after the last slash once "watch?v=" is
                                // removed. For example, ".../watch?v=abc" becomes ".../abc" and
                                // gives "abc".
                                if (path.contains("watch?v=")) {
                                    path = path.replace("watch?v=", "");
                                }
                                watcher.settings.videoId = path.substring(path.lastIndexOf("/") + 1);
                            }
                            catch (final Exception e) {
                            }
                            // The stream player is hidden and any earlier YouTube player is
                            // released, with its errors ignored, before a new one is set up.
                            watcher.settings.videoPlayer.setVisibility(View.GONE);
                            try {watcher.settings.youTubePlayer.release();} catch (Exception e){}
                            try {
                                watcher.settings.initYouTubePlayer();
                                try {
                                    YouTubePlayerFragment yf = (YouTubePlayerFragment) watcher.settings.getFragmentManager().findFragmentById(R.id.youtube_fragment2);
                                    yf.getView().setVisibility(View.VISIBLE);
                                }
                                catch (Exception e) {

                                }
                            }
                            catch (final Exception e) {
                                // If setting up the player fails, the run ends here and the
                                // controls stay visible.
                                return;
                            }
                        } else if (!watcher.settings.isImageFile() || watcher.settings.isGif()) {
                            //Play stream
                            watcher.settings.videoPlayer.setVisibility(View.VISIBLE);
                            try {
                                YouTubePlayerFragment yf2 = (YouTubePlayerFragment) watcher.settings.getFragmentManager().findFragmentById(R.id.youtube_fragment2);
                                yf2.getView().setVisibility(View.GONE);
                            }
                            catch (Exception e) {

                            }
                            // Type, path, start and end positions, offset, rotation and zoom are
                            // copied into the stream player before loadMedia is called. The int
                            // casts drop fractions, so a start of 12.7 becomes 12.
                            watcher.settings.videoPlayer.playerType = watcher.settings.buttonType;
                            watcher.settings.videoPlayer.mediaPath = path;
                            watcher.settings.videoPlayer.startSeconds = (int)watcher.settings.startPosition;
                            watcher.settings.videoPlayer.endSeconds = (int)watcher.settings.endPosition;
                            try {watcher.settings.videoPlayer.title =  path.substring(path.lastIndexOf("/")+1);}
                            catch (Exception e) {}
                            watcher.settings.videoPlayer.offsetX = watcher.settings.scrollX;
                            watcher.settings.videoPlayer.offsetY = watcher.settings.scrollY;
                            watcher.settings.videoPlayer.rotation = watcher.settings.rotation;
                            watcher.settings.videoPlayer.zoom = watcher.settings.scale;
                            watcher.settings.videoPlayer.loadMedia();
                        }
                        else {
                            //Show Image
                            watcher.settings.imageView.showFile(watcher.settings.soundFilePath, watcher.settings.scrollX, watcher.settings.scrollY, watcher.settings.rotation, watcher.settings.scale, watcher.settings.volume / 100.0F, watcher.settings.flipHorizontal, watcher.settings.flipVertical);
                        }


        }
        catch (Exception e) {
            return;
        }
        //Hide Controls as Youtube or Image
        try {
            LinearLayout videoControl = watcher.settings.findViewById(R.id.seekbarcontrols);
            videoControl.setVisibility(View.GONE);
        }
        catch (Exception e) {

        }
        try {
            // The second set of video controls is hidden only for YouTube. Streams and images
            // leave it as it was.
            if (watcher.settings.isYouTubeUrl()) {
                LinearLayout videoControl = watcher.settings.findViewById(R.id.videocontrols2);
                videoControl.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {

        }

    }
}
