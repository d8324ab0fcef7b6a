/*
 * Keeps the array passed to updateVisualizer and rebuilds one stroked path from it on every
 * onDraw. The array is stored as given, so each draw uses whatever it holds at that time.
 */
package com.evnolin.equalizer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the last waveform capture as a line across the view's width. Samples are the
 * Visualizer's 8-bit unsigned values, so 128 is the centre line.
 */
public class VisualizerView extends View {

	private byte[] bytes = null;

	private Path path = new Path();

	private Paint paint = new Paint();

	public VisualizerView(Context context, AttributeSet attrs) {

		super(context, attrs);

		paint.setStrokeWidth(2f);

		paint.setAntiAlias(true);

		paint.setStyle(Paint.Style.STROKE);

		paint.setColor(Color.rgb(0, 188, 212));
	}

	public void updateVisualizer(byte[] bytes) {

		this.bytes = bytes;

		// invalidate only schedules onDraw, and the path is rebuilt there.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// A line needs two samples, and with one sample the divisor length - 1 below would be 0.
		if (bytes == null || bytes.length < 2) {

			return;
		}

		path.reset();

		for (int i = 0; i < bytes.length; i++) {

			// The first sample sits at x 0 and the last at the full width; with 5 samples on a
			// 400-wide view, i = 2 gives 400 * 2 / 4 = 200.
			float x = getWidth() * i / (float) (bytes.length - 1);

			// (byte) (b + 128) turns the unsigned sample into -128..127 about the centre line.
			float y = getHeight() / 2f - (byte) (bytes[i] + 128) * (getHeight() / 2f) / 128;

			if (i == 0) {

				path.moveTo(x, y);
			} else {

				path.lineTo(x, y);
			}
		}

		canvas.drawPath(path, paint);
	}
}
