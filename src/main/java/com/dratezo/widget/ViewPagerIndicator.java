/*
 * Draws a row of dots near the bottom of the view, plus one highlighted dot that slides along them
 * as pages scroll. move turns a page index and scroll fraction into a pixel offset and redraws.
 */
package com.dratezo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dratezo.R;

public class ViewPagerIndicator extends View {

	private float radius = 10;
	private int count = 3;
	private float cx;
	private float cy;

	private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint currentPaint;
	private float offset;

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		dotPaint.setColor(Color.CYAN);
		currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		currentPaint.setColor(getResources().getColor(R.color.green));

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Dot centres are 3*radius apart, so this centres the row: with count 3 and radius 10, the
		// first dot sits 30px left of the middle.
		cx = (int) (getWidth() / 2 - (count - 1) * 1.5 * radius);
		cy = getHeight() / 5 * 4;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(cx + 3 * radius * i, cy, radius, dotPaint);
		}
		canvas.drawCircle(cx + offset, cy, radius, currentPaint);
	}

	public void move(int page, float positionOffset) {
		if (page == 2) {
			// On page 2 the offset is fixed at 60px (with radius 10) and positionOffset is
			// ignored.
			offset = (int) (3 * page * radius);
		} else {
			offset = (int) (3 * (page + positionOffset) * radius);
		}
		invalidate();
	}
}
