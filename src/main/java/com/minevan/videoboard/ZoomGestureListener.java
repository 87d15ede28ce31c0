package com.minevan.videoboard;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {
    final MyImageView imageView;
    ZoomGestureListener(MyImageView imageView) {
        this.imageView = imageView;
    }

    //Double tap to zoom in
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        try {
            if (MainActivity.useExtraMotions) {
                // Each double tap grows the scale by 10%, for example 1.0, then 1.1, then 1.21.
                // There is no upper limit here.
                imageView.scale =(float) (imageView.scale * 1.1);
                // A flip is applied by negating that axis at display time, so scale itself stays
                // positive.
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
            }
        } catch (Exception ex) {
        }
        // The super result is returned, which is false for SimpleOnGestureListener.
        return super.onDoubleTap(e);
    }
    //Long press - start repeated zooming out of the image
    @Override
    public void onLongPress(MotionEvent event) {
        super.onLongPress(event);
        // Zooming out starts only for the chosen long-press button or in edit mode, and only while
        // the finger has not dragged the image.
        if (((imageView.videoItem != null && imageView.videoItem.buttonIndex == MainActivity.selectedButtonIndex) || imageView.mode.equals("edit")) && imageView.heldStill) {
            // A new handler replaces any earlier one before zoomOutRunnable is posted.
            imageView.handler = new Handler();
            imageView.handler.post(imageView.zoomOutRunnable);
        }
    }
}
