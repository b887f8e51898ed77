/*
 * Draws a circular progress ring: a faint full-circle track with a round-capped white arc over it
 * whose sweep follows progress. The ring is the largest square that fits the view, centred, and
 * inset by half the stroke so the stroke is not clipped at the edges.
 */
package com.sist.ProductQRCode.Custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top to progress out of 100 (the risk score).
 */
public class CircleView extends View {

	/**
	 * Read only in onDraw, and nothing here calls invalidate(), so a caller that changes it must
	 * redraw the view itself.
	 */
	public float progress;

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircleView(Context context) {
		this(context, null);
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Six density-independent pixels: at density 2.0 the stroke is 12 px.
		float stroke = 6 * getResources().getDisplayMetrics().density;
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(stroke);
		trackPaint.setColor(0x55FFFFFF);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(stroke);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setColor(0xFFFFFFFF);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = trackPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2 + half;
		float top = (getHeight() - size) / 2 + half;
		// Example: a 100x60 view with a 12 px stroke gives size 60, left 26 and top 6, so the oval
		// runs from 26 to 74 across and from 6 to 54 down.
		oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
		canvas.drawArc(oval, 0, 360, false, trackPaint);
		// Clamped to 0..100 first: a progress of 37.5 sweeps 135 degrees, 150 gives 360 and -5
		// gives 0.
		float sweep = 360f * Math.max(0f, Math.min(100f, progress)) / 100f;
		canvas.drawArc(oval, -90, sweep, false, progressPaint);
	}
}
