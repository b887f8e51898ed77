/*
 * Measures itself as five 24 dp squares plus padding. It draws each star as a grey outline and
 * fills it in amber up to the mark by clipping, and turns a touch's x position into a mark. The
 * public flags touchable, enabled and stopped are read only in onTouchEvent, and changing them
 * does not redraw the bar. Every accepted touch event moves the mark, but only an ACTION_UP with a
 * mark above zero reaches the listener through onAlpha.
 */
package com.sist.ProductQRCode.Custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars showing a mark from 0 to 5, part stars included. When touchable, a tap or
 * drag sets the mark (whole stars only with setIntegerMark(true)) and lifting the finger reports
 * it to the star-change listener. A bar that is not enabled (a mark is being sent) or stopped (a
 * mark was sent) takes no more touches.
 */
public class CustomStarBar extends View {

	private static final int STAR_COUNT = 5;

	public boolean touchable;

	public boolean enabled = true;

	public boolean stopped;

	private boolean integerMark;

	private float starMark;

	private AlphaListener starChangeListener;

	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path starPath = new Path();

	public CustomStarBar(Context context) {
		this(context, null);
	}

	public CustomStarBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		fillPaint.setColor(0xFFFFB300);
		emptyPaint.setColor(0xFFDDDDDD);
	}

	public void setIntegerMark(boolean integerMark) {
		this.integerMark = integerMark;
	}

	public void setStarMark(float mark) {
		// With integerMark the mark is rounded up, so touching anywhere inside a star counts that
		// whole star: 2.3 becomes 3. Values are clamped first, so -1 becomes 0 and 5.7 becomes 5.
		mark = Math.max(0f, Math.min(STAR_COUNT, mark));
		// setIntegerMark does not re-round a mark that is already set; only later calls to this
		// method use the new rule.
		starMark = integerMark ? (float) Math.ceil(mark) : mark;
		invalidate();
	}

	public void setOnStarChangeListener(AlphaListener listener) {
		starChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// At density 3.0 each star cell is 72 px, so the bar asks for 360 px plus horizontal
		// padding.
		int starSize = (int) (24 * getResources().getDisplayMetrics().density);
		int width = resolveSize(starSize * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(starSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = starCell();
		// A star is as large as its cell or the inner height, whichever is smaller, and is centred
		// both in its cell and vertically.
		float size = Math.min(cell, getHeight() - getPaddingTop() - getPaddingBottom());
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
		for (int i = 0; i < STAR_COUNT; i++) {
			float left = getPaddingLeft() + i * cell + (cell - size) / 2;
			makeStar(left + size / 2, top + size / 2, size * 0.45f);
			canvas.drawPath(starPath, emptyPaint);
			// Example: with a mark of 2.4, stars 0 and 1 are full, star 2 is filled 0.4 of its
			// width, and stars 3 and 4 give 0, so they are skipped.
			float filled = Math.max(0f, Math.min(1f, starMark - i));
			if (filled > 0f) {
				canvas.save();
				canvas.clipRect(left, top, left + size * filled, top + size);
				canvas.drawPath(starPath, fillPaint);
				canvas.restore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchable || !enabled || stopped) {
			// Refusing the down event means the rest of that gesture is not delivered here either.
			return false;
		}
		float cell = starCell();
		if (cell <= 0) {
			return false;
		}
		// Example: with a 60 px cell and 10 px left padding, x = 160 gives 2.5. Touches to the
		// right of the stars clamp to 5, and touches inside the left padding clamp to 0.
		setStarMark((event.getX() - getPaddingLeft()) / cell);
		if (event.getAction() == MotionEvent.ACTION_UP && starChangeListener != null && starMark > 0f) {
			// A mark of 0 is never reported, so lifting the finger at the far left sends nothing.
			starChangeListener.onAlpha(starMark);
		}
		return true;
	}

	private float starCell() {
		// The float cast keeps fractional cells, so star positions and touch marks do not drift
		// when the width is not a multiple of five.
		return (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / STAR_COUNT;
	}

	private void makeStar(float cx, float cy, float outer) {
		// Ten points 36 degrees apart, starting straight up at -90 degrees, alternate between the
		// outer radius and an inner radius 0.4 times as large.
		float inner = outer * 0.4f;
		starPath.reset();
		for (int i = 0; i < 10; i++) {
			double angle = Math.PI / 5 * i - Math.PI / 2;
			float r = i % 2 == 0 ? outer : inner;
			float x = (float) (cx + r * Math.cos(angle));
			float y = (float) (cy + r * Math.sin(angle));
			if (i == 0) {
				starPath.moveTo(x, y);
			} else {
				starPath.lineTo(x, y);
			}
		}
		starPath.close();
	}
}
