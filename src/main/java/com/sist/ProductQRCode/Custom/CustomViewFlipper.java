/*
 * Adds a GestureDetector to ViewFlipper so that a mostly horizontal fling flips pages. Both
 * showNext and showPrevious end in reportIndex, which passes getDisplayedChild() to the listener.
 * Within one gesture, swiped is cleared on ACTION_DOWN and set by onFling. Once it is set, each
 * event reaches the superclass as ACTION_CANCEL instead, which drops the pressed or click state.
 */
package com.sist.ProductQRCode.Custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

/**
 * A ViewFlipper that reports each page change, by flipping or by a sideways swipe, to its
 * IndexListener (the page dots follow it).
 */
public class CustomViewFlipper extends ViewFlipper {

	private IndexListener indexListener;

	private final GestureDetector gestureDetector;

	private boolean swiped;

	public CustomViewFlipper(Context context) {
		this(context, null);
	}

	public CustomViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling is ignored when its start event is missing, when there is no second
				// page, or when it is more vertical than horizontal. A velocity of (-800, 300)
				// flips to the next page.
				if (e1 == null || getChildCount() < 2 || Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				swiped = true;
				// A leftward fling (negative x velocity) brings in the next page; a rightward one
				// brings in the previous page.
				if (velocityX < 0) {
					showNext();
				} else {
					showPrevious();
				}
				return true;
			}
		});
	}

	public void setOnFacousChangedListener(IndexListener listener) {
		indexListener = listener;
	}

	/** Automatic flipping comes here too. */
	@Override
	public void showNext() {
		super.showNext();
		reportIndex();
	}

	@Override
	public void showPrevious() {
		super.showPrevious();
		reportIndex();
	}

	private void reportIndex() {
		// With no children there is no page to report, so the listener is not called.
		if (indexListener != null && getChildCount() > 0) {
			indexListener.onIndex(getDisplayedChild());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			swiped = false;
		}
		gestureDetector.onTouchEvent(event);
		if (swiped) {
			// A swipe is not a click.
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		// With more than one page the view claims the gesture even when it is not clickable, so
		// later move events still reach the detector.
		return super.onTouchEvent(event) || isClickable() || getChildCount() > 1;
	}
}
