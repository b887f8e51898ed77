/*
 * Draws red water up to a fill level, with a surface made of two sine waves: a paler back wave a
 * quarter period ahead of the front one. While animating is set, each draw moves the phase on and
 * queues the next draw, so the waves roll for as long as the flag stays on and the view stays
 * attached.
 */
package com.sist.ProductQRCode.Custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The warning badge: water filled to waveValue percent of the height, whose surface rolls as two
 * waves while animating is on (each frame posts a ViewInvalidator for the next).
 */
public class MyAlarmView extends View {

	private static final long FRAME_DELAY = 40L;

	/** Fill level, 0 to 100. */
	public int waveValue;

	public boolean animating;

	private float phase;

	private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path wavePath = new Path();
	private final ViewInvalidator invalidator = new ViewInvalidator(this);

	public MyAlarmView(Context context) {
		this(context, null);
	}

	public MyAlarmView(Context context, AttributeSet attrs) {
		super(context, attrs);
		frontPaint.setColor(0xCCE53935);
		backPaint.setColor(0x66E53935);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (width == 0 || height == 0) {
			return;
		}
		// The level is measured from the top, and waveValue is clamped to 0..100 first. For
		// example, height 200 and waveValue 30 give a level of 200 * 0.7 = 140.
		float level = height * (1f - Math.max(0, Math.min(100, waveValue)) / 100f);
		// The waves rise and fall by 5% of the height around the level.
		float amplitude = height * 0.05f;
		// The back wave is shifted by π/2 so its crests fall between the front wave's crests.
		drawWave(canvas, backPaint, level, amplitude, phase + (float) Math.PI / 2);
		drawWave(canvas, frontPaint, level, amplitude, phase);
		if (animating) {
			phase += 0.15f;
			// Removing any pending post first keeps only one redraw queued, even when something
			// else caused this draw.
			removeCallbacks(invalidator);
			postDelayed(invalidator, FRAME_DELAY);
		}
	}

	private void drawWave(Canvas canvas, Paint paint, float level, float amplitude, float shift) {
		int width = getWidth();
		wavePath.reset();
		wavePath.moveTo(0, getHeight());
		// The wave is sampled every 4 pixels, and one full sine period spans the width. The path
		// starts and ends at the bottom corners, so closing it fills everything under the surface.
		for (int x = 0; x <= width; x += 4) {
			float y = level + amplitude * (float) Math.sin(2 * Math.PI * x / width + shift);
			wavePath.lineTo(x, y);
		}
		wavePath.lineTo(width, getHeight());
		wavePath.close();
		canvas.drawPath(wavePath, paint);
	}

	@Override
	protected void onDetachedFromWindow() {
		// This stops any queued redraw once the view leaves its window.
		removeCallbacks(invalidator);
		super.onDetachedFromWindow();
	}
}
