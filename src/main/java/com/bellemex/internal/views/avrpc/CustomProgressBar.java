/*
 * Draws a flat progress bar: a translucent background across the whole measured area and an opaque
 * rectangle from the left edge sized by progress over duration. Setting either value triggers a
 * redraw and layout pass.
 */
package com.bellemex.internal.views.avrpc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class CustomProgressBar extends View {

	private int width;
	private int height;
	private double progress;
	private double duration;
	private Paint progressPaint;
	private Paint backgroundPaint;
	private Rect rect;

	public CustomProgressBar(Context context) {
		super(context);
		init();
	}

	private void init() {
		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setColor(Color.parseColor("#1fb2ff"));
		progressPaint.setStyle(Paint.Style.FILL);

		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(Color.parseColor("#80000000"));
		backgroundPaint.setStyle(Paint.Style.FILL);

		rect = new Rect();
	}

	public void setProgress(double progress) {
		this.progress = progress;
		invalidate();
		requestLayout();
	}

	/**
	 * Duration is kept in seconds, so progress must be given in seconds too.
	 */
	public void setDuration(int millis) {
		// Milliseconds to seconds, so 2500 ms becomes 2.5.
		this.duration = millis / 1000.0;
		invalidate();
		requestLayout();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The given sizes are taken whatever the measure mode, so the bar fills the space the
		// parent offers.
		this.width = MeasureSpec.getSize(widthMeasureSpec);
		this.height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With progress 30 s, duration 120 s and width 400, the bar is 100 px. Before setDuration
		// the duration is 0: a positive progress gives infinity, cast to Integer.MAX_VALUE, so the
		// bar fills; zero progress gives NaN, cast to 0.
		int progressLength = (int) ((progress / duration) * width);
		rect.set(0, 0, progressLength, height);
		canvas.drawRect(0, 0, width, height, backgroundPaint);
		canvas.drawRect(rect, progressPaint);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

}
