/*
 * Drag listener for VideoButton views that highlights the button under a drag and reorders
 * MainActivity's shared static buttonList on drop. MainActivity.draggedButtonIndex is read at drop
 * time, so it must already hold the source position, and the drop target's buttonIndex becomes
 * targetIndex. After a move, each button in the list gets its new position as its index and saves
 * its state, and then the activity redraws.
 */
package com.minevan.videoboard;

import android.view.DragEvent;
import android.view.View;

class DragReorderListener implements View.OnDragListener {

    MainActivity activity = null;

    public DragReorderListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DRAG_ENTERED:
                ((VideoButton) view).applyBorderStyle();
                return true;
            case DragEvent.ACTION_DRAG_EXITED:
                ((VideoButton) view).applyIdleStyle();
                return true;
            // Returning true for DRAG_STARTED tells Android this view wants the drag; without it
            // the view gets no later events for this drag, including the drop.
            case DragEvent.ACTION_DRAG_STARTED:
            case DragEvent.ACTION_DRAG_LOCATION:
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                ((VideoButton) view).applyIdleStyle();
                dragEvent.getResult();
                return true;
            case DragEvent.ACTION_DROP:
                try {
                    // Move the dragged button to the drop target and renumber all buttons
                    MainActivity.targetIndex = ((VideoButton) view).buttonIndex;
                    if (MainActivity.draggedButtonIndex != MainActivity.targetIndex) {
                        if (MainActivity.targetIndex < MainActivity.draggedButtonIndex) {

                            // Inserting before the source shifts the source right by one, so it is
                            // removed at draggedButtonIndex + 1. For example, dragging 4 onto 1 inserts at
                            // 1 and removes at 5.
                            MainActivity.buttonList.add(MainActivity.targetIndex, MainActivity.buttonList.get(MainActivity.draggedButtonIndex));
                            MainActivity.buttonList.remove(MainActivity.draggedButtonIndex + 1);
                        } else {
                            // When the source comes before the target, the copy is inserted after
                            // the target, so removing at the source index still hits the original.
                            // For example, dragging 1 onto 4 inserts at 5 and removes at 1, which
                            // leaves the item at position 4.
                            MainActivity.buttonList.add(MainActivity.targetIndex + 1, MainActivity.buttonList.get(MainActivity.draggedButtonIndex));
                            MainActivity.buttonList.remove(MainActivity.draggedButtonIndex);
                        }
                        // Every item between source and target has moved, so all indices are
                        // rewritten and saved to keep buttonIndex equal to the list position.
                        int i = 0;
                        for (VideoButton videoButton : MainActivity.buttonList) {
                            videoButton.buttonIndex = i;
                            videoButton.saveState();
                            i++;
                        }
                        activity.refreshUi();
                    }

                } catch (Exception e) {
                }
                return true;
            default:
                // An unknown action type was received.
                break;
        }
        // Only unhandled action types reach this point and return false.
        return false;
    }

}
