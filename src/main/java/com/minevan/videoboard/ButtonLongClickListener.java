/*
 * Starts a drag on long press: the pressed view is dragged, but its shadow is drawn from
 * dragSource, which may be a different button.
 */
package com.minevan.videoboard;

import android.view.View;

class ButtonLongClickListener implements View.OnLongClickListener {
    final VideoButton owner;
    final VideoButton dragSource;

    ButtonLongClickListener(VideoButton ownerButton, VideoButton sourceButton) {
        owner = ownerButton;
        dragSource = sourceButton;
    }

    @Override
    public boolean onLongClick(View v) {
        View.DragShadowBuilder shadow = new BackgroundShadowBuilder(dragSource);
        v.startDrag(null, shadow, null, 0);
        // Returning true consumes the long press.
        return true;
    }
}
