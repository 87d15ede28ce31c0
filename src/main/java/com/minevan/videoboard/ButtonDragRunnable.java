/*
 * Starts a drag of a button from a posted runnable, first storing its index in the static
 * MainActivity.draggedButtonIndex and then dragging with a shadow built from button.self.
 */
package com.minevan.videoboard;

import android.view.View;

class ButtonDragRunnable implements Runnable {
    final VideoButton button;

    ButtonDragRunnable(VideoButton v) {
        button = v;
    }

    @Override
    public void run() {
        try {
            // Set before the drag starts, so the index is in place by the time any drag event is
            // delivered.
            MainActivity.draggedButtonIndex = button.buttonIndex;
            View.DragShadowBuilder shadowBuilder = new BackgroundShadowBuilder(button.self);
            button.startDrag(null, shadowBuilder, null, 0);
        } catch (Exception e) {
        }
    }
}
