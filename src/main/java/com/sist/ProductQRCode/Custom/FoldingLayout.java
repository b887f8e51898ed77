package com.sist.ProductQRCode.Custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Draws its content folded like a paper fan: the content is cut into numberOfFolds strips along
 * the orientation, and the fold factor (0 open, 1 shut) squeezes each strip, tilting it in and
 * shading it as it folds. A drag over the layout folds it too (FoldGestureListener). The fold
 * listener hears onFoldStart when the layout is fully open, onFoldEnd when it is fully shut, and
 * onFoldProgress in between.
 */
public class FoldingLayout extends FrameLayout {

	Orientation orientation = Orientation.VERTICAL;

	/** The view that gets the fold factor from a drag: this layout. */
	final FoldingLayout foldLayout = this;

	/** The drag so far, from 0 (open) down to minus the layout size (shut). */
	int translation;

	/** Set on touch down, so the first scroll of a drag adds the touch slop once. */
	boolean didNotStartScroll = true;

	int touchSlop;

	/** The layout's top within its parent; drag positions are given in the parent's coordinates. */
	float parentPositionY;

	private float anchorFactor;

	private int numberOfFolds = 2;

	private float foldFactor;

	private FoldListener foldListener;

	private final GestureDetector gestureDetector;

	private final Matrix foldMatrix = new Matrix();
	private final Paint shadePaint = new Paint();

	public FoldingLayout(Context context) {
		this(context, null);
	}

	public FoldingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		gestureDetector = new GestureDetector(context, new FoldGestureListener(this, (byte) 0));
		shadePaint.setColor(Color.BLACK);
		setWillNotDraw(false);
	}

	public void setNumberOfFolds(int numberOfFolds) {
		this.numberOfFolds = Math.max(1, numberOfFolds);
		invalidate();
	}

	public float getFoldFactor() {
		return foldFactor;
	}

	/**
	 * Clamped to [0, 1]. Reached by ObjectAnimator under the property name "foldFactor".
	 */
	public void setFoldFactor(float factor) {
		factor = Math.max(0f, Math.min(1f, factor));
		if (factor == foldFactor) {
			return;
		}
		foldFactor = factor;
		invalidate();
		if (foldListener != null) {
			if (factor == 0f) {
				foldListener.onFoldStart(factor);
			} else if (factor == 1f) {
				foldListener.onFoldEnd(factor);
			} else {
				foldListener.onFoldProgress(factor);
			}
		}
	}

	public void setFoldListener(FoldListener listener) {
		foldListener = listener;
	}

	/** Where along the layout (0 its start, 1 its end) the drag direction flips. */
	float getAnchorFactor() {
		return anchorFactor;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		parentPositionY = getTop();
		MotionEvent inParent = MotionEvent.obtain(event);
		inParent.offsetLocation(getLeft(), getTop());
		boolean handled = gestureDetector.onTouchEvent(inParent);
		inParent.recycle();
		return handled || super.onTouchEvent(event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (foldFactor <= 0f) {
			super.dispatchDraw(canvas);
			return;
		}
		if (foldFactor >= 1f) {
			return;
		}
		boolean vertical = orientation == Orientation.VERTICAL;
		float length = vertical ? getHeight() : getWidth();
		float breadth = vertical ? getWidth() : getHeight();
		float strip = length / numberOfFolds;
		float foldedStrip = strip * (1f - foldFactor);
		// The far edge of every other strip leans in as the strip folds away from the viewer.
		float inset = breadth * 0.1f * foldFactor;
		shadePaint.setAlpha((int) (160 * foldFactor));
		for (int i = 0; i < numberOfFolds; i++) {
			float srcStart = i * strip;
			float dstStart = i * foldedStrip;
			boolean leansAtEnd = i % 2 == 0;
			float startInset = leansAtEnd ? 0 : inset;
			float endInset = leansAtEnd ? inset : 0;
			float[] src;
			float[] dst;
			if (vertical) {
				src = new float[] { 0, srcStart, breadth, srcStart, breadth, srcStart + strip, 0, srcStart + strip };
				dst = new float[] { startInset, dstStart, breadth - startInset, dstStart,
						breadth - endInset, dstStart + foldedStrip, endInset, dstStart + foldedStrip };
			} else {
				src = new float[] { srcStart, 0, srcStart + strip, 0, srcStart + strip, breadth, srcStart, breadth };
				dst = new float[] { dstStart, startInset, dstStart + foldedStrip, endInset,
						dstStart + foldedStrip, breadth - endInset, dstStart, breadth - startInset };
			}
			foldMatrix.setPolyToPoly(src, 0, dst, 0, 4);
			canvas.save();
			if (vertical) {
				canvas.clipRect(0, dstStart, breadth, dstStart + foldedStrip);
			} else {
				canvas.clipRect(dstStart, 0, dstStart + foldedStrip, breadth);
			}
			canvas.concat(foldMatrix);
			if (vertical) {
				canvas.clipRect(0, srcStart, breadth, srcStart + strip);
			} else {
				canvas.clipRect(srcStart, 0, srcStart + strip, breadth);
			}
			super.dispatchDraw(canvas);
			// Strips facing away are shaded.
			if (i % 2 == 1) {
				canvas.drawPaint(shadePaint);
			}
			canvas.restore();
		}
	}
}
