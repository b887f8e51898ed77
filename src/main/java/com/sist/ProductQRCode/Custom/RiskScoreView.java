package com.sist.ProductQRCode.Custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * The risk score ring: five coloured arcs in proportion to the shares of the score (trace, plant,
 * certificate, check, supervision), with the score written in the middle.
 */
public class RiskScoreView extends View {

	private static final int[] COLORS = { 0xFF42A5F5, 0xFF66BB6A, 0xFFFFCA28, 0xFFAB47BC, 0xFFEF5350 };

	public String score;

	private final double[] values = new double[5];

	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public RiskScoreView(Context context) {
		this(context, null);
	}

	public RiskScoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(14 * density);
		textPaint.setColor(0xFF333333);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(20 * density);
	}

	public void setValues(double trace, double plant, double cert, double check, double supervision) {
		values[0] = trace;
		values[1] = plant;
		values[2] = cert;
		values[3] = check;
		values[4] = supervision;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = arcPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2 + half;
		float top = (getHeight() - size) / 2 + half;
		oval.set(left, top, left + size - 2 * half, top + size - 2 * half);

		// Negative shares draw nothing.
		double total = 0;
		for (double value : values) {
			total += Math.max(0, value);
		}
		if (total > 0) {
			float start = -90;
			for (int i = 0; i < values.length; i++) {
				float sweep = (float) (360 * Math.max(0, values[i]) / total);
				arcPaint.setColor(COLORS[i]);
				canvas.drawArc(oval, start, sweep, false, arcPaint);
				start += sweep;
			}
		}
		if (!TextUtils.isEmpty(score)) {
			float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
			canvas.drawText(score, getWidth() / 2f, y, textPaint);
		}
	}
}
