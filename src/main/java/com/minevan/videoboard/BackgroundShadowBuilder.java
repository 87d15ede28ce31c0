package com.minevan.videoboard;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

//Drag shadow drawn from the background of the dragged view
class BackgroundShadowBuilder extends View.DragShadowBuilder {
    // The drag shadow image, defined as a drawable thing
    private static Drawable shadowDrawable;
    /**
     * shadowDrawable is static, so every instance draws the background of the view passed to the
     * most recent constructor.
     */
    public BackgroundShadowBuilder(View v) {
        super(v);
        //Shadow drawable is the view background
        shadowDrawable = v.getBackground();
    }
    @Override
    public void onDrawShadow(Canvas canvas) {
        // Draws the background drawable in the Canvas passed in from the
        // system.
        shadowDrawable.draw(canvas);
    }
    @Override
    public void onProvideShadowMetrics (Point size, Point touch)
    {
        // Defines local variables
        int width;
        int height;

        // The shadow is the view's own size, since the factor of 1 leaves it unscaled. A 200x80
        // view gives a 200x80 shadow touched at (100,40).
        width = getView().getWidth() * 1;
        height = getView().getHeight() * 1;

        // Sets the drawable's dimensions to be the same as the view, so the drag shadow
        // fills the Canvas.
        shadowDrawable.setBounds(0, 0, width, height);

        // Sets the size parameter's width and height values. These get back to the system
        // through the size parameter.
        size.set(width, height);

        // Sets the touch point's position to be in the middle of the drag shadow
        touch.set(width / 2, height / 2);
    }
}
