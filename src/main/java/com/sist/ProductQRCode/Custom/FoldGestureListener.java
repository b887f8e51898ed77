/*
 * Turns scroll gestures into a fold position for a FoldingLayout by writing its translation field
 * and passing a fold factor to its foldLayout. onDown marks the start of a gesture. Each onScroll
 * then moves translation by the scroll distance. The first scroll of a gesture also adds a
 * touchSlop step. The result is clamped between minus the fold layout's height (or width) and 0.
 * The direction flips depending on whether the touch lies past the anchor point, which is the fold
 * layout's size times getAnchorFactor().
 */
package com.sist.ProductQRCode.Custom;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FoldGestureListener extends GestureDetector.SimpleOnGestureListener {
    final FoldingLayout layout;

    private FoldGestureListener(FoldingLayout foldingLayout) {
        super();
        layout = foldingLayout;
    }

    /**
     * The byte argument is not read; this constructor only delegates to the private one.
     */
    FoldGestureListener(FoldingLayout foldingLayout, byte b) {
        this(foldingLayout);
    }

    /**
     * Flags the next scroll as the first of the gesture; returning true lets the detector go on to
     * deliver scroll events.
     */
    @Override
    public final boolean onDown(MotionEvent event) {
        FoldingLayout target = layout;
        target.didNotStartScroll = true;
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        FoldingLayout current;
        float foldFactor;
        int step = 0;
        if(layout.orientation == Orientation.VERTICAL) {
            // The factor comes from translation as it stood before this event, e.g. translation
            // -100 with a 400-pixel-high fold layout gives 0.25.
            foldFactor = Math.abs(((float)layout.translation)/(((float)layout.foldLayout.getHeight())));
            // Only fold while the touch stays inside the fold layout
            if(moveEvent.getY()-layout.parentPositionY <= layout.foldLayout.getHeight() && moveEvent.getY()-layout.parentPositionY >= 0) {
                // Past the anchor, an upward finger move (positive distanceY) lowers translation;
                // before the anchor, the same move raises it.
                if(moveEvent.getY()-layout.parentPositionY > ((float)layout.foldLayout.getHeight())*(layout.getAnchorFactor())) {
                    FoldingLayout target = layout;
                    target.translation = target.translation - (((int)distanceY));
                    if(distanceY < 0) {
                        step = 0 - layout.touchSlop;
                    }
                    else {
                        step = layout.touchSlop;
                    }
                }
                else {
                    FoldingLayout target = layout;
                    target.translation = target.translation + (((int)distanceY));
                    if(distanceY < 0) {
                        step = layout.touchSlop;
                    }
                    else {
                        step = 0 - layout.touchSlop;
                    }
                }
                current = layout;
                // Only the first scroll after onDown adds the touchSlop step, in the same
                // direction as the move.
                current.translation = current.didNotStartScroll ? step + layout.translation : layout.translation;
                if(layout.translation < (0 - layout.foldLayout.getHeight())) {
                    current = layout;
                    current.translation = 0 - current.foldLayout.getHeight();
                }
            }
        }
        else {
            foldFactor = Math.abs(((float)layout.translation)/(((float)layout.foldLayout.getWidth())));
            // Uses the raw screen X and, unlike the vertical branch, no bounds check.
            if(moveEvent.getRawX() > ((float)layout.foldLayout.getWidth())*(layout.getAnchorFactor())) {
                FoldingLayout target = layout;
                target.translation = target.translation - (((int)distanceX));
                if(distanceX < 0) {
                    step = 0 - layout.touchSlop;
                }
                else {
                    step = layout.touchSlop;
                }
            }
            else {
                FoldingLayout target = layout;
                target.translation = target.translation + (((int)distanceX));
                if(distanceX < 0) {
                    step = layout.touchSlop;
                }
                else {
                    step = 0 - layout.touchSlop;
                }
            }
            current = layout;
            current.translation = current.didNotStartScroll ? step + layout.translation : layout.translation;
            if(layout.translation < (0 - layout.foldLayout.getWidth())) {
                current = layout;
                current.translation = 0 - current.foldLayout.getWidth();
            }
        }
        layout.didNotStartScroll = false;
        // Together with the lower clamp above, this keeps translation between minus the size and
        // 0.
        if(layout.translation > 0) {
            layout.translation = 0;
        }
        layout.foldLayout.setFoldFactor(foldFactor);
        return true;
    }
}
