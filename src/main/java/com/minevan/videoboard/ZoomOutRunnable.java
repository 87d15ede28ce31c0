/*
 * Each run shrinks the image by a factor of 1.1 and reposts itself 800 ms later on a new handler,
 * while the press is held still, extra long motions are on and the scale is above 0.1. Otherwise
 * it cancels and clears the handler, which ends the loop.
 */
package com.minevan.videoboard;

import android.os.Handler;
import android.widget.TextView;

//Repeating runnable for image zooming out
class ZoomOutRunnable implements Runnable {
    final MyImageView imageView;
    ZoomOutRunnable(MyImageView imageView) {
        this.imageView = imageView;
    }
    public void run() {
        try {
            // A null handler means the loop has already stopped, so a late run does nothing.
            if (imageView.handler == null) {
                return;
            }
            //While the press is held without dragging, zoom out
            if (MainActivity.useExtraMotionsLong && imageView.heldStill && imageView.scale > 0.1) {
                imageView.scale = (float) (imageView.scale / 1.1);
                // A flipped axis gets the negative scale, so the mirroring is kept while zooming.
                if (!imageView.flipX) {
                    imageView.setScaleX(imageView.scale);
                }
                else {
                    imageView.setScaleX(imageView.scale * -1);
                }
                if (!imageView.flipY) {
                    imageView.setScaleY(imageView.scale);
                }
                else {
                    imageView.setScaleY(imageView.scale * -1);
                }
                imageView.handler = new Handler();
                // zoomOutRunnable is posted again after 800 ms on a new handler.
                imageView.handler.postDelayed(imageView.zoomOutRunnable, 800);
                // In edit mode the zoom label shows the scale as a whole percent. For example,
                // 0.909 gives 9090 / 100 = 90%.
                if (imageView.mode.equals("edit")) {
                    ((TextView) imageView.settings.findViewById(R.id.zoomvalue)).setText(String.valueOf((int) (imageView.scale * 100 * 100) / 100) + "%");
                }
            }
            else if (imageView.handler != null) {
                imageView.handler.removeCallbacks(imageView.zoomOutRunnable);
                imageView.handler = null;
            }
        } catch (Exception ex) {
        }
    }
}
