/*
 * Keeps only visibleItems child views and rebuilds them from the adapter around currentItem
 * whenever the adapter, current item, visible count or cyclic flag changes. The wheel never
 * scrolls by pixels: every step replaces all children. dispatchDraw paints the shadows and lines
 * relative to the middle child, after the children are drawn. Touch input feeds setCurrentItem,
 * which is the single place that rebuilds the children and notifies listeners, in the order they
 * were added.
 */
package com.sist.ProductQRCode.Custom.CityPicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.sist.ProductQRCode.Custom.CityPicker.listener.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel: shows visibleItems items with the current one in the middle between two
 * lines. Dragging by one item height moves the current item by one; every change of the current
 * item is reported to the changing listeners.
 */
public class WheelView extends LinearLayout {

    private ArrayWheelAdapter<?> viewAdapter;
    /**
     * Within 0..count-1 whenever the adapter has items, and 0 when it is empty or absent.
     */
    private int currentItem;
    /**
     * The middle child is at index visibleItems/2; with 4 the current item has two items above it
     * and one below.
     */
    private int visibleItems = 5;
    private boolean cyclic;
    private boolean drawShadows = true;

    private final Paint linePaint = new Paint();
    private final GradientDrawable topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[] { 0xEEFFFFFF, 0x00FFFFFF });
    private final GradientDrawable bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
            new int[] { 0xEEFFFFFF, 0x00FFFFFF });

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private float lastY;
    /**
     * Drag in pixels not yet turned into item steps; positive means the finger moved up.
     */
    private float dragDistance;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        viewAdapter = adapter;
        int count = getItemsCount();
        // Example: current item 7 with a new 3-item adapter becomes 2, and with an empty adapter
        // becomes 0. No listener is told about this change.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        buildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index outside the items wraps round on a cyclic wheel and is ignored otherwise.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // With no items there is nothing to select, so the call does nothing.
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps negatives too: with 5 items, -1 becomes 4 and 7 becomes 2.
            index = ((index % count) + count) % count;
        }
        // Setting the same index neither rebuilds nor notifies.
        if (index != currentItem) {
            currentItem = index;
            buildItems();
            // Runs after the rebuild, so a listener already sees the new children and the new
            // getCurrentItem().
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, currentItem);
            }
        }
    }

    public void setVisibleItems(int count) {
        // At least one row, so the middle child always exists once an adapter is set.
        visibleItems = Math.max(1, count);
        buildItems();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        buildItems();
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    public void setLineColorStr(String color) {
        if (!TextUtils.isEmpty(color)) {
            // Color.parseColor throws IllegalArgumentException for an unknown colour string; null
            // and empty strings are skipped before that.
            linePaint.setColor(Color.parseColor(color));
            invalidate();
        }
    }

    public void setLineWidth(int width) {
        linePaint.setStrokeWidth(width);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void buildItems() {
        // Old children are discarded on every rebuild; the adapter inflates fresh views each time.
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = getItemsCount();
        // Example: current item 0 and 5 visible rows give indices -2 to 2. A non-cyclic wheel
        // passes -2 and -1 to the adapter, which returns blank items; a cyclic wheel with 10 items
        // shows 8, 9, 0, 1 and 2.
        int first = currentItem - visibleItems / 2;
        for (int i = 0; i < visibleItems; i++) {
            int index = first + i;
            if (cyclic && count > 0) {
                index = ((index % count) + count) % count;
            }
            View item = viewAdapter.getItem(index, this);
            // Items away from the middle are faded.
            item.setAlpha(i == visibleItems / 2 ? 1f : 0.5f);
            addView(item);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Null when there are no children, for example before any adapter is set, and then nothing
        // extra is drawn.
        View center = getChildAt(visibleItems / 2);
        if (center == null) {
            return;
        }
        if (drawShadows) {
            // The shadows cover everything above the middle child's top and everything below its
            // bottom.
            topShadow.setBounds(0, 0, getWidth(), center.getTop());
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, center.getBottom(), getWidth(), getHeight());
            bottomShadow.draw(canvas);
        }
        canvas.drawLine(0, center.getTop(), getWidth(), center.getTop(), linePaint);
        canvas.drawLine(0, center.getBottom(), getWidth(), center.getBottom(), linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragDistance = 0;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag after the finger
                    // goes down.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging up brings the next items into the middle.
                dragDistance += lastY - event.getY();
                lastY = event.getY();
                // The step size comes from the first child and assumes every item is the same
                // height; with no children or a zero height the drag is kept but no step is taken.
                int itemHeight = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
                if (itemHeight > 0) {
                    // Example: with 40 px items, a 95 px upward drag takes two steps forward and
                    // leaves 15 px. At the end of a non-cyclic wheel setCurrentItem ignores the
                    // step, but the distance is still used up.
                    while (dragDistance >= itemHeight) {
                        dragDistance -= itemHeight;
                        setCurrentItem(currentItem + 1);
                    }
                    while (dragDistance <= -itemHeight) {
                        dragDistance += itemHeight;
                        setCurrentItem(currentItem - 1);
                    }
                }
                break;
            default:
                // Up, cancel and any other action drop the leftover drag, so the next gesture
                // starts from zero.
                dragDistance = 0;
                break;
        }
        // Returning true on the down event is what keeps the following move events coming to this
        // view.
        return true;
    }
}
