/*
 * Touch handler for an image shown in the player's web view: one finger drags it, and two fingers
 * rotate and zoom it. On each move it rebuilds an HTML page with a CSS transform made from the
 * player's offset, rotation, zoom and opacity, then loads that page into the web view. On lift,
 * the live drag and rotation are folded into the stored offset and rotation. The result is saved
 * to the button settings in edit mode, or to the current track in play mode, depending on the crop
 * and remember flags.
 */
package com.minevan.videoboard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

class VideoTouchListener implements View.OnTouchListener {

    final VideoPlayer player;

    VideoTouchListener(VideoPlayer videoPlayer) {
        this.player = videoPlayer;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // The image is decoded only to get its size for the crop offsets. If decoding returns
        // null, both offsets stay 0.
        Bitmap image = BitmapFactory.decodeFile(player.mediaPath);
        float cropFactor = 1.0f;
        // Stretch mode keeps a factor of 1, crop mode uses cropScale, and plain fit uses fitScale.
        if (MainActivity.cropEnabled && !MainActivity.stretchEnabled)
            cropFactor = (float) MainActivity.cropScale;
        else if (!MainActivity.cropEnabled && !MainActivity.stretchEnabled)
            cropFactor = (float) MainActivity.fitScale;
        int offsetX = 0;
        int offsetY = 0;
        if (cropFactor != 1.0f && image != null) {
            // scaleChange is cropFactor minus 1, so each offset is half the size growth. For
            // example, a cropFactor of 1.5 on a 400 by 200 image gives offsetX 100 and offsetY 50.
            float scaleChange = -(1.0f - cropFactor);
            offsetX = (int) ((scaleChange * image.getWidth()) / 2);
            offsetY = (int) ((scaleChange * image.getHeight()) / 2);
        }

        // touchMode: 0 = none, 1 = drag, 2 = rotate and scale with two fingers
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                player.dragStartX = (int) event.getRawX();
                player.dragStartY = (int) event.getRawY();

                // The raw screen point is the anchor of the drag, and every move offset is
                // measured from it, so the offsets do not depend on where the view sits.
                player.touchX = event.getRawX();
                player.touchY = event.getRawY();
                player.touchMode = 1;
                // Clearing pendingRotation means a one-finger gesture adds no rotation on lift.
                player.pendingRotation = 0;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Fingers closer than 10 px stay in drag mode, which also keeps a near-zero start
                // distance out of the later pinch ratio.
                player.startDistance = player.distanceBetweenPointers(event);
                if (player.startDistance > 10f) {
                    player.touchMode = 2;
                }
                player.startAngle = player.angleBetweenPointers(event);
                player.pendingRotation = 0;

                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers sets mode 0, so moves of the remaining finger are
                // ignored until the next ACTION_DOWN.
                player.touchMode = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                if (player.touchMode == 1) {
                    player.lastTouchX = event.getRawX();
                    player.lastTouchY = event.getRawY();
                    player.dragOffsetX = (int) (player.lastTouchX - player.touchX);
                    player.dragOffsetY = (int) (player.lastTouchY - player.touchY);
                    float cf = cropFactor;
                    // In drag mode the preview applies cropFactor only while crop is on, so fit
                    // and stretch previews scale by zoom alone.
                    if (!MainActivity.cropEnabled)
                        cf = 1.0f;

                    // DecimalFormat rounds to one decimal and may write a comma in some locales,
                    // so each number is changed to use a dot before it goes into CSS.
                    DecimalFormat df = new DecimalFormat("#.#");
                    String inlineStyle = "<html><head><style type='text/css'> body{margin:0;background-color:transparent; width: 100%; height: 100%;} #wrapper {position: absolute;background-color:transparent;  width: 100%; height: 100%;overflow: hidden;}  img{opacity:" + String.valueOf(player.opacity).replace(",", ".") + ";transform: translate(" + String.valueOf(player.dragOffsetX + player.offsetX) + "px," + String.valueOf(player.dragOffsetY + player.offsetY) + "px)rotate(" + String.valueOf(player.rotation) + "deg) scale(" + String.valueOf(df.format(player.zoom*cf)).replace(",", ".") + "," + String.valueOf(df.format(player.zoom*cf)).replace(",", ".") + ");} </style></head><body><div id=\"wrapper\"> <img src=\"file://" + player.mediaPath + "\"></div></body></html>";
                    // The preview shows the committed translation plus the live drag. offsetX
                    // and offsetY change only on ACTION_UP.
                    player.webView.loadDataWithBaseURL("", inlineStyle, "text/html", "UTF-8", "");
                } else if (player.touchMode == 2) {

                    if (event.getPointerCount() == 2) {
                        player.lastAngle = player.angleBetweenPointers(event);
                        float r = player.lastAngle - player.startAngle;
                        player.angleDelta = r;
                        // This angle is relative to the gesture start. The preview shows it on
                        // top of rotation, and ACTION_UP adds it to rotation.
                        player.pendingRotation = player.angleDelta;

                        player.lastTouchX = event.getRawX();
                        player.lastTouchY = event.getRawY();
                        float newDist = player.distanceBetweenPointers(event);
                        if (newDist > 10f) {
                            // The pinch ratio is damped by 75 and applied to zoom on every move
                            // event, so zoom compounds over the gesture. For example, a ratio of 2
                            // multiplies zoom by about 1.013 per event.
                            float scale = newDist / player.startDistance;
                            if (scale > 1) {
                                scale = 1 + (scale - 1) / 75;
                            } else if (scale < 1)
                                scale = 1 - (1 - scale) / 75;
                            // Zoom is only updated when the result stays above 0.1.
                            if (player.zoom * scale > 0.1)
                                player.zoom = player.zoom * scale;
                        }
                        // getRawX reads the first pointer, so a two-finger gesture also pans
                        // relative to the point where that finger went down.
                        player.lastTouchX = event.getRawX();
                        player.lastTouchY = event.getRawY();
                        player.dragOffsetX = (int) (player.lastTouchX - player.touchX);
                        player.dragOffsetY = (int) (player.lastTouchY - player.touchY);
                        // Unlike drag mode, this preview always applies cropFactor, whether or not
                        // crop is on.
                        float cf = cropFactor;
                        DecimalFormat df = new DecimalFormat("#.#");
                        // The preview rotation is the committed rotation plus the live angle, cut
                        // to an int.
                        String inlineStyle = "<html><head><style type='text/css'> body{margin:0;background-color:transparent; width: 100%; height: 100%;} #wrapper {position: absolute;background-color:transparent;  width: 100%; height: 100%;overflow: hidden;}  img{opacity:" + String.valueOf(player.opacity).replace(",", ".") + ";transform: translate(" + String.valueOf(player.dragOffsetX + player.offsetX) + "px," + String.valueOf(player.dragOffsetY + player.offsetY) + "px)rotate(" + String.valueOf((int) (player.rotation + player.angleDelta)) + "deg) scale(" + String.valueOf(df.format(player.zoom*cf)).replace(",", ".") + "," + String.valueOf(df.format(player.zoom*cf)).replace(",", ".") + ");} </style></head><body><div id=\"wrapper\"> <img src=\"file://" + player.mediaPath + "\"></div></body></html>";
                        player.webView.loadDataWithBaseURL("", inlineStyle, "text/html", "UTF-8", "");
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                player.upX = (int) event.getRawX();
                player.upY = (int) event.getRawY();

                float cf = cropFactor;

                // Rotation is brought into the 0 to 360 range: 370 becomes 10 and -30 becomes 330.
                // Exactly -360 passes the modulo check unchanged and becomes 0 after the sign
                // step, while 360 stays 360.
                player.rotation = (int) (player.rotation + (player.pendingRotation));
                if (Math.abs(player.rotation) > 360) {
                    player.rotation = (player.rotation) % 360;
                }
                if (player.rotation < 0) {
                    player.rotation = player.rotation + 360;
                }

                DecimalFormat df = new DecimalFormat("#.#");
                // The live drag is folded into the committed offset, and the final page below
                // shows only the committed values.
                player.offsetX = player.dragOffsetX + player.offsetX;
                player.offsetY = player.dragOffsetY + player.offsetY;
                String inlineStyle = "<html><head><style type='text/css'> body{margin:0;background-color:transparent; width: 100%; height: 100%;} #wrapper {position: absolute; background-color:transparent;  width: 100%; height: 100%;overflow: hidden;}  img{opacity:" + String.valueOf(player.opacity).replace(",", ".") + ";transform: translate(" + String.valueOf(player.offsetX) + "px," + String.valueOf(player.offsetY) + "px)rotate(" + String.valueOf(player.rotation) + "deg) scale(" + String.valueOf(df.format(player.zoom*cf)).replace(",", ".") + "," + String.valueOf(df.format(player.zoom*cf)).replace(",", ".") + ");} </style></head><body><div id=\"wrapper\"> <img src=\"file://" + player.mediaPath + "\"></div></body></html>";
                player.webView.loadDataWithBaseURL("", inlineStyle, "text/html", "UTF-8", "");

                try {
                    // In edit mode the committed offset, zoom and rotation are stored in the
                    // button's settings.
                    if (player.playState.equals("edit")) {

                        player.buttonSettings.scrollX = player.offsetX;
                        player.buttonSettings.scrollY = player.offsetY;
                        player.buttonSettings.scale = player.zoom;
                        player.buttonSettings.rotation = player.rotation;
                    }
                } catch (Exception ex) {
                }

                try {
                    if (player.playState.equals("play")) {

                        if (player.track != null) {
                            // In play mode without crop, the track keeps the raw offsets only when
                            // picture-position remembering is on.
                            if (MainActivity.rememberPicturePosition && !MainActivity.cropEnabled) {
                                player.track.scrollX = player.offsetX;
                                player.track.scrollY = player.offsetY;
                                player.track.scale = player.zoom;
                                player.track.rotation = player.rotation;
                            }
                        }
                    }
                } catch (Exception ex) {
                }
                try {
                    if (player.playState.equals("play")) {
                        if (player.track != null) {
                            if (MainActivity.rememberPositionFullscreen && MainActivity.cropEnabled) {
                                player.track.scale = player.zoom;
                                player.track.rotation = player.rotation;
                                // With crop on, the stored position is mapped back to uncropped
                                // coordinates. For example, player.offsetX 300, offsetX 100 and
                                // cropFactor 1.5 give 133.
                                player.track.scrollX = (int) ((player.offsetX - offsetX) / cropFactor);
                                player.track.scrollY = (int) ((player.offsetY - offsetY) / cropFactor);
                            }
                        }
                    }
                } catch (Exception ex) {
                }

                // Clearing the drag offsets makes the next gesture start from the committed
                // offset, so this drag is not counted twice.
                player.dragOffsetX=0;
                player.dragOffsetY=0;

                break;
        }
        // Returning true consumes every event, so this listener keeps receiving the rest of the
        // gesture.
        return true;
    }
}
