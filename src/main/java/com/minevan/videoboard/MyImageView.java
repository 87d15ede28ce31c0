/*
 * Shows a picture file in an image view sized from MainActivity.shortSide. It places the picture
 * with a view translation, rotation, alpha and signed scale taken from a VideoButton or from
 * explicit arguments, adding zoom and offset when MainActivity's second-screen or mirror flag is
 * set. Touch drags the view with one finger and rotates and zooms it with two; each move changes
 * only the on-screen transform. The lift folds the gesture into offsetX, offsetY, rotation and
 * scale, then writes them to the settings screen in "edit" mode or back to the VideoButton in
 * "play" mode. MainActivity.selectedButtonIndex is shared state: a touch claims it on down, a down
 * is refused while it is set, and up or cancel clears it to -1.
 */
package com.minevan.videoboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

public class MyImageView extends AppCompatImageView implements View.OnTouchListener{
    int upRawY;
    /**
     * Committed rotation in whole degrees; the lift handler adds the pinch rotation and brings
     * negatives and overflow back into the 0 to 360 range.
     */
    int rotation;
    int downRawX;
    float startRawX;
    ButtonSettings settings;
    private Matrix imageMatrix;
    private Matrix baseMatrix;
    Context context;
    Handler handler;
    /**
     * Committed Y translation in pixels; while dragging, the view sits at offsetY + dragDeltaY.
     */
    int offsetY;
    private PointF lastPoint;
    /**
     * 0 is idle, 1 is a one-finger drag and 2 is a two-finger pinch; ACTION_MOVE does nothing in
     * mode 0.
     */
    private int touchMode;
    /**
     * Unsigned zoom factor; the flips live in the sign of the view's scaleX and scaleY, not here.
     */
    float scale;
    ImageAnimationTask animationTask;
    int viewWidth;
    private float pendingScale;
    int viewHeight;
    int defaultHeight;
    String imagePath;
    /**
     * True from ACTION_DOWN until the finger moves more than 4 px on either axis, a second finger
     * lands, or the touch ends.
     */
    boolean heldStill;
    int downRawY;
    private float downY;
    VideoButton videoItem;
    /**
     * Pointer angle at ACTION_POINTER_DOWN; each pinch move measures its angle step from this
     * value.
     */
    private float startAngle;
    /**
     * Drag movement since startRawY that is not yet added to offsetY; it is folded in and zeroed
     * when a pinch ends or on lift.
     */
    int dragDeltaY;
    /**
     * Set when a pinch drops to one finger, so the next move takes the finger's current position
     * as the new drag start and the view does not jump.
     */
    private boolean pendingStart;
    /**
     * Mirrors the view through a negative scaleX and negates the x term of the pinch angle.
     */
    boolean flipX;
    private int bitmapWidth;
    private float initialScaleX;
    /**
     * Opacity from 0 to 1; showItem derives it from the button volume divided by 100.
     */
    float alpha;
    private int bitmapHeight;
    private GestureDetector gestureDetector;
    private Point imageOffset;
    private float[] matrixValues;
    boolean flipY;
    int defaultWidth;
    private int displayWidth;
    /**
     * Finger distance at ACTION_POINTER_DOWN, used as the divisor for pinch zoom; it starts at 1.
     */
    private float initialSpread;
    Runnable zoomOutRunnable;
    int dragDeltaX;
    /**
     * Committed X translation in pixels; while dragging, the view sits at offsetX + dragDeltaX.
     */
    int offsetX;
    private int displayHeight;
    int upRawX;
    private PointF downPoint;
    float startRawY;
    private float initialScaleY;
    /**
     * Rotation gathered during the current pinch; it is added to rotation on lift and then reset.
     */
    float angleDelta;
    /**
     * Compared against "edit" and "play": "edit" lets the view move without the selected-button
     * check and sends results to settings, while "play" saves them to videoItem.
     */
    String mode;
    float angleStep;
    private boolean scaling;
    float currentRawY;
    private float downX;
    float currentRawX;
    private float currentAngle;

    public MyImageView(Context context) {
        this(context, null, 0);
        this.context = context;
    }

    public MyImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.imageMatrix = new Matrix();
        this.baseMatrix = new Matrix();
        this.touchMode = 0;
        this.downPoint = new PointF();
        this.lastPoint = new PointF();
        this.imageOffset = new Point();
        this.initialSpread = 1.0f;
        this.matrixValues = new float[] { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f };
        this.scale = 1.0f;
        this.downX = 0.0f;
        this.downY = 0.0f;
        this.initialScaleX = 0.0f;
        this.initialScaleY = 0.0f;
        // -1 marks the size as unknown until onSizeChanged or a show call fills it in.
        this.viewWidth = -1;
        this.viewHeight = -1;
        this.bitmapWidth = -1;
        this.bitmapHeight = -1;
        this.displayWidth = -1;
        this.displayHeight = -1;
        this.scaling = false;
        this.pendingScale = 1.0f;
        this.alpha = 1.0f;
        this.heldStill = false;
        this.offsetX = 0;
        this.offsetY = 0;
        this.downRawX = 0;
        this.downRawY = 0;
        this.upRawX = 0;
        this.upRawY = 0;
        this.defaultWidth = 200;
        this.defaultHeight = 100;
        this.dragDeltaX = 0;
        this.dragDeltaY = 0;
        this.mode = "play";
        this.settings = null;
        this.videoItem = null;
        this.flipX = false;
        this.flipY = false;
        this.startRawX = 0.0f;
        this.startRawY = 0.0f;
        this.currentRawX = 0.0f;
        this.currentRawY = 0.0f;
        this.angleStep = 0.0f;
        this.startAngle = 0.0f;
        this.currentAngle = 0.0f;
        this.rotation = 0;
        this.angleDelta = 0.0f;
        // Every touch event also reaches this detector, whose listener is given this view.
        this.gestureDetector = new GestureDetector(this.context, new ZoomGestureListener(this));
        this.zoomOutRunnable = new ZoomOutRunnable(this);
        // The view handles its own touches through onTouch.
        this.setOnTouchListener(this);
    }

    /**
     * Returns the direction, in degrees from -180 to 180, of the line from the second pointer to
     * the first, using atan2. A flip negates that axis, so the angle is measured in the mirrored
     * view's axes. For example, pointer 0 at (100,0) and pointer 1 at (0,100) give atan2(-100,
     * 100) = -45; with flipX the result is atan2(-100, -100) = -135. Callers only pass events that
     * have a second pointer.
     */
    private float computeAngle(final MotionEvent motionEvent) {
        double dx;
        if (this.flipX) {
            dx = -(motionEvent.getX(0) - motionEvent.getX(1));
        }
        else {
            dx = (motionEvent.getX(0) - motionEvent.getX(1));
        }
        double dy;
        if (this.flipY) {
            dy = -(motionEvent.getY(0) - motionEvent.getY(1));
        }
        else {
            dy = (motionEvent.getY(0) - motionEvent.getY(1));
        }
        return (float)Math.toDegrees(Math.atan2(dy, dx));
    }

    /**
     * Straight-line distance between the first two pointers; fingers at (0,0) and (30,40) give 50.
     */
    private float computeSpread(final MotionEvent motionEvent) {
        final float dx = motionEvent.getX(0) - motionEvent.getX(1);
        final float dy = motionEvent.getY(0) - motionEvent.getY(1);
        return (float)Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Decodes videoItem.soundPath as an image. When decoding returns null, nothing about the view
     * changes, its visibility included. Otherwise it sizes and centres the picture, then applies
     * the button's opacity, flips, scale, rotation and position for the current display mode.
     */
    public void showItem(final VideoButton videoItem) {
        final Bitmap decodeFile = BitmapFactory.decodeFile(videoItem.soundPath);
        if (decodeFile != null) {
            this.setVisibility(View.VISIBLE);
            this.setImageBitmap(decodeFile);
            this.bitmapWidth = decodeFile.getWidth();
            this.bitmapHeight = decodeFile.getHeight();
            final ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            this.getResources().getDisplayMetrics();
            final float density = this.getResources().getDisplayMetrics().density;
            // portrait images are fitted to a 1080/1920 share of the base size, landscape ones to its full width
            if (this.bitmapHeight >= this.bitmapWidth) {
                // Integer math runs left to right. For example, shortSide 1920 with a 600x800
                // bitmap gives a height of 1080 and a width of 1080*600/800 = 810.
                this.displayHeight = MainActivity.shortSide * 1080 / 1920;
                this.displayWidth = MainActivity.shortSide * 1080 / 1920 * this.bitmapWidth / this.bitmapHeight;
            }
            else {
                // For example, shortSide 1000 with a 1600x900 bitmap gives a width of 1000 and a
                // height of 1000*900/1600 = 562.
                this.displayHeight = (this.displayWidth = MainActivity.shortSide) * this.bitmapHeight / this.bitmapWidth;
            }
            layoutParams.height = this.displayHeight;
            layoutParams.width = this.displayWidth;
            this.setLayoutParams(layoutParams);
            this.invalidate();
            this.requestLayout();
            // Centres the bitmap in the display box: a box 810 wide with a 600 wide bitmap gives
            // 405 - 300 = 105. setTranslate replaces what an earlier show left in imageMatrix.
            this.imageOffset.x = this.displayWidth / 2 - this.bitmapWidth / 2;
            this.imageOffset.y = this.displayHeight / 2 - this.bitmapHeight / 2;
            this.imageMatrix.setTranslate((float)this.imageOffset.x, (float)this.imageOffset.y);
            this.setImageMatrix(this.imageMatrix);
            // A button volume from 0 to 100 becomes opacity; for example, 40 gives 0.4.
            this.alpha = videoItem.volume / 100.0f;
            this.setAlpha(this.alpha);
            this.rotation = videoItem.rotation;
            this.scale = videoItem.scale;
            this.flipX = videoItem.flipH;
            this.flipY = videoItem.flipV;
            this.imagePath = videoItem.soundPath;
            // On the main screen without mirroring, the button's scroll values are used directly
            // as the translation in pixels.
            if (!MainActivity.secondScreenMode && !MainActivity.mirrorMode) {
                this.offsetX = videoItem.scrollX;
                this.offsetY = videoItem.scrollY;
                // A scale of zero or less leaves the view's current scale untouched; a flip is
                // applied as a negative scale on that axis.
                if (videoItem.scale > 0.0f) {
                    if (!videoItem.flipH) {
                        this.setScaleX(videoItem.scale);
                    }
                    else {
                        this.setScaleX(-1.0f * videoItem.scale);
                    }
                    if (!videoItem.flipV) {
                        this.setScaleY(videoItem.scale);
                    }
                    else {
                        this.setScaleY(-1.0f * videoItem.scale);
                    }
                }
                // Zero-duration animations set the absolute rotation and translation at once.
                this.animate().rotation((float)videoItem.rotation).setDuration(0L).setInterpolator(new LinearInterpolator()).start();
                this.animate().translationX((float)this.offsetX).setDuration(0L).setInterpolator(new LinearInterpolator()).start();
                this.animate().translationY((float)this.offsetY).setDuration(0L).setInterpolator(new LinearInterpolator()).start();
            }
            else if (MainActivity.secondScreenMode && !MainActivity.mirrorMode) {
                // The zoom grows the position by zoom times the scroll value, plus the display
                // size in dp times (zoom - 1), plus the second display's offset. For example, zoom
                // 2, scrollX 100, displayWidth 810, density 2 and offset 0 give 200 + 405 = 605.
                // offsetX stores this on-screen value, which ACTION_UP converts back.
                final float zoom = (float)MainActivity.secondDisplayZoom;
                this.offsetX = (int)(zoom * videoItem.scrollX + (double)this.displayWidth / density * (zoom - 1.0f) + MainActivity.secondDisplayOffsetX);
                this.offsetY = (int)(zoom * videoItem.scrollY + (double)this.displayHeight / density * (zoom - 1.0f) + MainActivity.secondDisplayOffsetY);
                if (videoItem.scale > 0.0f) {
                    // Here the scale field holds the zoomed scale, which ACTION_UP divides by the
                    // zoom again.
                    this.scale = zoom * videoItem.scale;
                    if (!videoItem.flipH) {
                        this.setScaleX(this.scale);
                    }
                    else {
                        this.setScaleX(-1.0f * this.scale);
                    }
                    if (!videoItem.flipV) {
                        this.setScaleY(this.scale);
                    }
                    else {
                        this.setScaleY(-1.0f * this.scale);
                    }
                }
                this.animate().rotation((float)videoItem.rotation).setDuration(0L).setInterpolator(new LinearInterpolator()).start();
                this.animate().translationX((float)this.offsetX).setDuration(0L).setInterpolator(new LinearInterpolator()).start();
                this.animate().translationY((float)this.offsetY).setDuration(0L).setInterpolator(new LinearInterpolator()).start();
            }
            else if (!MainActivity.secondScreenMode && MainActivity.mirrorMode) {
                // Same formula without the second display's offset. For example, zoom 1.5, scrollX
                // 100, displayWidth 600 and density 2 give 150 + 300 * 0.5 = 300. The scale field
                // stays unzoomed in this branch.
                final float zoom = (float)MainActivity.mirrorZoom;
                this.offsetX = (int)(zoom * videoItem.scrollX + (double)this.displayWidth / density * (zoom - 1.0f));
                this.offsetY = (int)(zoom * videoItem.scrollY + (double)this.displayHeight / density * (zoom - 1.0f));
                if (videoItem.scale > 0.0f) {
                    if (!videoItem.flipH) {
                        this.setScaleX(videoItem.scale * zoom);
                    }
                    else {
                        this.setScaleX(-1.0f * zoom * videoItem.scale);
                    }
                    if (!videoItem.flipV) {
                        this.setScaleY(zoom * videoItem.scale);
                    }
                    else {
                        this.setScaleY(-1.0f * zoom * videoItem.scale);
                    }
                }
                this.animate().rotation((float)videoItem.rotation).setDuration(0L).setInterpolator(new LinearInterpolator()).start();
                this.animate().translationX((float)this.offsetX).setDuration(0L).setInterpolator(new LinearInterpolator()).start();
                this.animate().translationY((float)this.offsetY).setDuration(0L).setInterpolator(new LinearInterpolator()).start();
            }
            // Reached in every case, including when both flags are set; then no branch ran, and
            // the earlier rotation, translation and scale stay.
            try {
                this.invalidate();
                this.requestLayout();
            }
            catch (Exception e_) {}
        }
    }

    /**
     * Same sizing and placement as showItem, but with the values passed in instead of read from a
     * VideoButton. alpha is used as given, from 0 to 1, not divided by 100. A null decode changes
     * nothing.
     */
    public void showFile(final String imagePath, final int offsetX, final int offsetY, final int rotation, final float scale, final float alpha, final boolean flipX, final boolean flipY) {
        final Bitmap decodeFile = BitmapFactory.decodeFile(imagePath);
        if (decodeFile != null) {
            this.setVisibility(View.VISIBLE);
            this.setImageBitmap(decodeFile);
            this.bitmapWidth = decodeFile.getWidth();
            this.bitmapHeight = decodeFile.getHeight();
            final ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            this.getResources().getDisplayMetrics();
            final float density = this.getResources().getDisplayMetrics().density;
            // portrait images are fitted to a 1080/1920 share of the base size, landscape ones to its full width
            if (this.bitmapHeight >= this.bitmapWidth) {
                this.displayHeight = MainActivity.shortSide * 1080 / 1920;
                this.displayWidth = MainActivity.shortSide * 1080 / 1920 * this.bitmapWidth / this.bitmapHeight;
            }
            else {
                this.displayHeight = (this.displayWidth = MainActivity.shortSide) * this.bitmapHeight / this.bitmapWidth;
            }
            layoutParams.height = this.displayHeight;
            layoutParams.width = this.displayWidth;
            this.setLayoutParams(layoutParams);
            this.invalidate();
            this.requestLayout();
            this.imageOffset.x = this.displayWidth / 2 - this.bitmapWidth / 2;
            this.imageOffset.y = this.displayHeight / 2 - this.bitmapHeight / 2;
            this.imageMatrix.setTranslate((float)this.imageOffset.x, (float)this.imageOffset.y);
            this.setImageMatrix(this.imageMatrix);
            // The fields keep the unzoomed arguments in every mode, unlike showItem, which stores
            // the zoomed offset and scale on the second screen.
            this.imagePath = imagePath;
            this.scale = scale;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.rotation = rotation;
            this.alpha = alpha;
            this.flipX = flipX;
            this.flipY = flipY;
            this.setAlpha(this.alpha);
            if (!MainActivity.secondScreenMode && !MainActivity.mirrorMode) {
                if (scale > 0.0f) {
                    if (!flipX) {
                        this.setScaleX(scale);
                    }
                    else {
                        this.setScaleX(-1.0f * scale);
                    }
                    if (!flipY) {
                        this.setScaleY(scale);
                    }
                    else {
                        this.setScaleY(-1.0f * scale);
                    }
                }
                this.animate().rotation((float)rotation).setDuration(0L).setInterpolator(new LinearInterpolator()).start();
                this.animate().translationX((float)offsetX).setDuration(0L).setInterpolator(new LinearInterpolator()).start();
                this.animate().translationY((float)offsetY).setDuration(0L).setInterpolator(new LinearInterpolator()).start();
            }
            else if (MainActivity.secondScreenMode && !MainActivity.mirrorMode) {
                final float zoom = (float)MainActivity.secondDisplayZoom;
                // With zoom 2, offsetX 100, displayWidth 810, density 2 and offset 0, this gives
                // 200 + 405 = 605; only the view's translation gets this value.
                final int screenX = (int)(zoom * offsetX + (double)this.displayWidth / density * (zoom - 1.0f) + MainActivity.secondDisplayOffsetX);
                final int screenY = (int)(zoom * offsetY + (double)this.displayHeight / density * (zoom - 1.0f) + MainActivity.secondDisplayOffsetY);
                if (scale > 0.0f) {
                    final float zoomedScale = scale * zoom;
                    if (zoomedScale > 0.0f) {
                        if (!flipX) {
                            this.setScaleX(zoomedScale);
                        }
                        else {
                            this.setScaleX(-1.0f * zoomedScale);
                        }
                        if (!flipY) {
                            this.setScaleY(zoomedScale);
                        }
                        else {
                            this.setScaleY(-1.0f * zoomedScale);
                        }
                    }
                }
                this.animate().rotation((float)rotation).setDuration(0L).setInterpolator(new LinearInterpolator()).start();
                this.animate().translationX((float)screenX).setDuration(0L).setInterpolator(new LinearInterpolator()).start();
                this.animate().translationY((float)screenY).setDuration(0L).setInterpolator(new LinearInterpolator()).start();
            }
            else if (!MainActivity.secondScreenMode && MainActivity.mirrorMode) {
                final float zoom = (float)MainActivity.mirrorZoom;
                final int screenX = (int)(zoom * offsetX + (double)this.displayWidth / density * (zoom - 1.0f));
                final int screenY = (int)(zoom * offsetY + (double)this.displayHeight / density * (zoom - 1.0f));
                if (scale > 0.0f) {
                    if (!flipX) {
                        this.setScaleX(zoom * scale);
                    }
                    else {
                        this.setScaleX(-1.0f * zoom * scale);
                    }
                    if (!flipY) {
                        this.setScaleY(zoom * scale);
                    }
                    else {
                        this.setScaleY(-1.0f * zoom * scale);
                    }
                }
                this.animate().rotation((float)rotation).setDuration(0L).setInterpolator(new LinearInterpolator()).start();
                this.animate().translationX((float)screenX).setDuration(0L).setInterpolator(new LinearInterpolator()).start();
                this.animate().translationY((float)screenY).setDuration(0L).setInterpolator(new LinearInterpolator()).start();
            }
            try {
                this.invalidate();
                this.requestLayout();
            }
            catch (Exception e_) {}
        }
    }

    /**
     * Sets cancelled on the current ImageAnimationTask, then starts a new one with the given
     * direction. The old task is told to stop only through that field. When no task exists yet,
     * the assignment throws and the exception is ignored.
     */
    public void startLoading(final boolean forward) {
        try {
            this.animationTask.cancelled = true;
        }
        catch (Exception ex) {}
        try {
            this.animationTask = new ImageAnimationTask(this);
            this.animationTask.forward = forward;
            // From Honeycomb on, the thread-pool executor lets tasks run in parallel instead of on
            // AsyncTask's serial default executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.animationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
            else {
                this.animationTask.execute(new Void[0]);
            }
        }
        catch (Exception ex2) {}
    }

    /**
     * GONE removes the view from layout as well as from sight.
     */
    public void hideView() {
        this.setVisibility(View.GONE);
        try {
            this.invalidate();
            this.requestLayout();
        }
        catch (Exception e_) {}
    }

    /**
     * setBitmap centres against these sizes, so a call before the first layout works with -1.
     */
    @Override
    public void onSizeChanged(final int viewWidth, final int viewHeight, final int oldWidth, final int oldHeight) {
        super.onSizeChanged(viewWidth, viewHeight, oldWidth, oldHeight);
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        // The detector sees every event first, including ones the switch ignores; its return value
        // is not used.
        this.gestureDetector.onTouchEvent(motionEvent);
        // Masking with ACTION_MASK drops the pointer index, leaving only the action.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            // ACTION_POINTER_UP: a pinch falls back to dragging
            case MotionEvent.ACTION_POINTER_UP: {
                // Ending a pinch folds the drag so far into the offsets and zeroes it, so the
                // remaining finger continues from where the view now is. Any other mode drops to
                // idle, so later moves do nothing.
                if (this.touchMode == 2) {
                    this.touchMode = 1;
                    this.pendingStart = true;
                    this.offsetX += this.dragDeltaX;
                    this.offsetY += this.dragDeltaY;
                    this.dragDeltaX = 0;
                    this.dragDeltaY = 0;
                }
                else {
                    this.touchMode = 0;
                }
                this.heldStill = false;
                return true;
            }
            // ACTION_DOWN: start dragging only when no other button holds the selection
            case MotionEvent.ACTION_DOWN: {
                try {
                    // -1 means no view holds the touch; while one does, this down is swallowed and
                    // touchMode stays as it was.
                    if (MainActivity.selectedButtonIndex != -1) {
                        return true;
                    }
                    this.downRawX = (int)motionEvent.getRawX();
                    this.downRawY = (int)motionEvent.getRawY();
                    this.startRawX = motionEvent.getRawX();
                    this.startRawY = motionEvent.getRawY();
                    this.touchMode = 1;
                    this.angleDelta = 0.0f;
                    this.heldStill = true;
                    // Claiming the selection lets ACTION_MOVE pass its play-mode check for this
                    // view and makes other views refuse downs until the lift.
                    if (this.videoItem != null) {
                        MainActivity.selectedButtonIndex = this.videoItem.buttonIndex;
                    }
                }
                catch (Exception ex3) {}
                return true;
            }
            // ACTION_MOVE: drag with one pointer, rotate and zoom with two
            case MotionEvent.ACTION_MOVE: {
                if (this.touchMode != 1) {
                    if (this.touchMode != 2) {
                        return true;
                    }
                    // Outside edit mode, only the view whose button holds the selection reacts; a
                    // view with no videoItem never moves in play mode.
                    if (!this.mode.equals("edit") && (this.videoItem == null || this.videoItem.buttonIndex != MainActivity.selectedButtonIndex)) {
                        return true;
                    }
                    // A third finger pauses the pinch until two pointers remain.
                    if (motionEvent.getPointerCount() != 2) {
                        return true;
                    }
                    this.currentAngle = this.computeAngle(motionEvent);
                    // angleStep is measured from the angle at pointer down and given to rotationBy
                    // on this move; angleDelta sums the steps for the commit on lift.
                    this.angleStep = this.currentAngle - this.startAngle;
                    this.angleDelta += this.angleStep;
                    this.currentRawX = motionEvent.getRawX();
                    this.currentRawY = motionEvent.getRawY();
                    final float spread = this.computeSpread(motionEvent);
                    // Fingers 10 px or less apart skip the zoom; rotation and translation below
                    // still run.
                    if (spread > 10.0f) {
                        // For example, spread 200, initialSpread 100 and a current absolute scaleX
                        // of 1.5 give 3.0. abs drops the flip sign, which is then put back from
                        // flipX and flipY. Results of 0.1 or less are ignored.
                        final float scale = spread / this.initialSpread * Math.abs(this.getScaleX());
                        if (scale > 0.1) {
                            this.scale = scale;
                            if (!this.flipX) {
                                this.setScaleX(scale);
                            }
                            else {
                                this.setScaleX(-scale);
                            }
                            if (!this.flipY) {
                                this.setScaleY(scale);
                            }
                            else {
                                this.setScaleY(-scale);
                            }
                        }
                    }
                    this.animate().rotationBy(this.angleStep).setDuration(0L).setInterpolator(new LinearInterpolator()).start();
                    this.currentRawX = motionEvent.getRawX();
                    this.currentRawY = motionEvent.getRawY();
                    // Keeps the view at its drag position while the pinch rotates and zooms it.
                    this.animate().translationX((float)(this.dragDeltaX + this.offsetX)).setDuration(0L).setInterpolator(new LinearInterpolator()).start();
                    this.animate().translationY((float)(this.dragDeltaY + this.offsetY)).setDuration(0L).setInterpolator(new LinearInterpolator()).start();
                    try {
                        this.invalidate();
                        this.requestLayout();
                        return true;
                    }
                    catch (Exception ex4) {
                        return true;
                    }
                }
                if (!this.mode.equals("edit") && (this.videoItem == null || this.videoItem.buttonIndex != MainActivity.selectedButtonIndex)) {
                    return true;
                }
                // One-finger drag path.
                this.currentRawX = motionEvent.getRawX();
                this.currentRawY = motionEvent.getRawY();
                if (this.pendingStart) {
                    this.startRawX = this.currentRawX;
                    this.startRawY = this.currentRawY;
                    this.pendingStart = false;
                }
                // Raw screen coordinates are used, so the view's own movement does not change the
                // measurement. For example, start 300 and now 312 give 12, which clears heldStill
                // because 12 > 4.
                this.dragDeltaX = (int)(this.currentRawX - this.startRawX);
                this.dragDeltaY = (int)(this.currentRawY - this.startRawY);
                if (Math.abs(this.dragDeltaX) > 4 || Math.abs(this.dragDeltaY) > 4) {
                    this.heldStill = false;
                }
                this.animate().translationX((float)(this.dragDeltaX + this.offsetX)).setDuration(0L).setInterpolator(new LinearInterpolator()).start();
                this.animate().translationY((float)(this.dragDeltaY + this.offsetY)).setDuration(0L).setInterpolator(new LinearInterpolator()).start();
                try {
                    this.invalidate();
                    this.requestLayout();
                    return true;
                }
                catch (Exception ex5) {
                    return true;
                }
            }
            // ACTION_POINTER_DOWN: a second pointer starts a pinch
            case MotionEvent.ACTION_POINTER_DOWN: {
                this.heldStill = false;
                // A spread of 10 px or less leaves touchMode as it was, so a pinch starts only
                // when the fingers are further apart.
                this.initialSpread = this.computeSpread(motionEvent);
                if (this.initialSpread > 10.0f) {
                    this.touchMode = 2;
                }
                this.startAngle = this.computeAngle(motionEvent);
                this.angleDelta = 0.0f;
                return true;
            }
            // ACTION_CANCEL
            case MotionEvent.ACTION_CANCEL: {
                // Frees the selection without the commit that ACTION_UP performs.
                this.touchMode = 0;
                this.heldStill = false;
                MainActivity.selectedButtonIndex = -1;
                return true;
            }
            // ACTION_UP: commit the gesture below
            case MotionEvent.ACTION_UP: {
                this.touchMode = 0;
                this.heldStill = false;
                break;
            }
            default: {
                return true;
            }
        }
        // Only ACTION_UP reaches this commit; every other case has returned.
        try {
            this.upRawX = (int)motionEvent.getRawX();
            this.upRawY = (int)motionEvent.getRawY();
            this.offsetX += this.dragDeltaX;
            this.offsetY += this.dragDeltaY;
            this.dragDeltaX = 0;
            this.dragDeltaY = 0;
            // Truncates to whole degrees: 350 + 30.6 gives 380, which the modulo turns into 20,
            // and -30 becomes 330. Exactly 360 is left as 360, since only values beyond it are
            // reduced.
            this.rotation = (int)(this.rotation + this.angleDelta);
            if (Math.abs(this.rotation) > 360) {
                this.rotation %= 360;
            }
            if (this.rotation < 0) {
                this.rotation += 360;
            }
            this.angleDelta = 0.0f;
            try {
                // Edit mode pushes the values to settings and its zoom label; for example, scale
                // 1.2345 gives (int)12345.0 / 100 = 123, shown as "123%". An exception here, such
                // as a null settings, is swallowed.
                if (this.mode.equals("edit")) {
                    this.settings.scrollX = this.offsetX;
                    this.settings.scrollY = this.offsetY;
                    this.settings.scale = this.scale;
                    this.settings.rotation = this.rotation;
                    ((TextView)this.settings.findViewById(R.id.zoomvalue)).setText(String.valueOf((int)(this.settings.scale * 100.0f * 100.0f) / 100) + "%");
                }
            }
            catch (Exception ex) {}
            try {
                // In play mode on the main screen, the button keeps the new placement only when
                // rememberPicturePosition is set.
                if (this.mode.equals("play") && this.videoItem != null && MainActivity.rememberPicturePosition && !MainActivity.secondScreenMode) {
                    this.videoItem.scrollX = this.offsetX;
                    this.videoItem.scrollY = this.offsetY;
                    this.videoItem.scale = this.scale;
                    this.videoItem.rotation = this.rotation;
                }
            }
            catch (Exception ex2) {}
            try {
                // convert the on-screen values back to unzoomed button values
                if (this.mode.equals("play") && this.videoItem != null && MainActivity.rememberPositionFullscreen && MainActivity.secondScreenMode) {
                    // Inverse of showItem's formula: 605 with zoom 2, displayWidth 810, density 2
                    // and offset 0 gives (605 - 405) / 2 = 100, the scrollX it started from.
                    final float zoom = (float)MainActivity.secondDisplayZoom;
                    this.videoItem.scale = this.scale / zoom;
                    this.videoItem.rotation = this.rotation;
                    final float density = this.getResources().getDisplayMetrics().density;
                    this.videoItem.scrollX = (int)((this.offsetX - (double)this.displayWidth / density * (zoom - 1.0f)) / zoom - MainActivity.secondDisplayOffsetX / zoom);
                    this.videoItem.scrollY = (int)((this.offsetY - (double)this.displayHeight / density * (zoom - 1.0f)) / zoom - MainActivity.secondDisplayOffsetY / zoom);
                }
            }
            catch (Exception ex3) {}
            try {
                this.invalidate();
                this.requestLayout();
            }
            catch (Exception ex4) {}
            // Frees the selection so any view can take the next touch.
            MainActivity.selectedButtonIndex = -1;
        }
        catch (Exception ex5) {
            return true;
        }
        return true;
    }

    /**
     * Replaces the picture without resizing the view, unlike the show methods, and centres it
     * against viewWidth and viewHeight. For example, a view 400 wide with a bitmap 300 wide gives
     * 200 - 150 = 50. A null bitmap is ignored.
     */
    public void setBitmap(final Bitmap imageBitmap) {
        if (imageBitmap == null) {
            return;
        }
        this.setImageBitmap(imageBitmap);
        this.bitmapWidth = imageBitmap.getWidth();
        this.bitmapHeight = imageBitmap.getHeight();
        this.imageOffset.x = this.viewWidth / 2 - this.bitmapWidth / 2;
        this.imageOffset.y = this.viewHeight / 2 - this.bitmapHeight / 2;
        this.imageMatrix.setTranslate((float)this.imageOffset.x, (float)this.imageOffset.y);
        this.setImageMatrix(this.imageMatrix);
    }
}
