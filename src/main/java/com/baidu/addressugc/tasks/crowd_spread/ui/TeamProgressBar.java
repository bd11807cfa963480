/*
 * Paints a filled progress bar on the canvas and labels it with the progress number and the goal
 * numbers. updateProgress stores the three values and calls invalidate, and onDraw repaints from
 * the stored fields each time. Nothing is drawn until a nonzero current goal is set.
 */
package com.baidu.addressugc.tasks.crowd_spread.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TeamProgressBar extends LinearLayout {

	/**
	 * These are read only by onDraw and set only through updateProgress.
	 */
	private int _currentProgress;
	private int _currentGoal;
	private int _nextGoal;
	/**
	 * This is the text size in raw pixels. It is also used as a rough width per character when
	 * placing labels.
	 */
	private final static int _textSize = 15;

	public TeamProgressBar(Context context) {
		super(context);
	}

	public TeamProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public TeamProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = this.getWidth();
		int height = this.getHeight();
		int currentProgressLength = 0;
		int currentGoalLength = 0;

		Paint barPaint = new Paint();

		barPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		barPaint.setColor(Color.rgb(188, 154, 104));

		Paint textPaint = new Paint();
		textPaint.setTextSize(_textSize);
		textPaint.setColor(Color.rgb(204, 102, 51));

		String currentGoalString = String.valueOf(_currentGoal);
		String nextGoalString = String.valueOf(_nextGoal);

		// With both goals nonzero, the bar spans up to nextGoal and gets a tick at currentGoal.
		// With only currentGoal nonzero, it spans up to currentGoal. With currentGoal zero,
		// nothing is drawn, which also keeps every division away from zero.
		if (_currentGoal != 0 && _nextGoal != 0) {
			// Example: width 300, progress 50, currentGoal 100 and nextGoal 200 give a fill of
			// 50*300/200 = 75 px and a tick at 150 px. Multiplying before dividing keeps integer
			// division from rounding the ratio to zero.
			currentProgressLength = _currentProgress * width / _nextGoal;
			currentGoalLength = _currentGoal * width / _nextGoal;
			// 绘制最上面的当前进度条
			canvas.drawRect(new Rect(0, 0, currentProgressLength, height),
					barPaint);
			// 绘制当前级别在bar上的标记
			canvas.drawRect(new Rect(currentGoalLength - 1, 0,
					currentGoalLength + 1, height), barPaint);
			// 绘制bar最右的标记
			canvas.drawRect(new Rect(width - 2, 0, width, height), barPaint);
			// 绘制当前进度的文字
			canvas.drawText(String.valueOf(_currentProgress),
					currentProgressLength - _textSize,
					(height - _textSize) / 2 + _textSize, textPaint);
			// 绘制当前级别目标的文字
			canvas.drawText(currentGoalString,
					currentGoalLength - currentGoalString.length() * _textSize
							+ 20, (height - _textSize) / 2 + _textSize,
					textPaint);
			// 绘制最大级别目标的文字
			canvas.drawText(nextGoalString, width - nextGoalString.length()
					* _textSize + 20, (height - _textSize) / 2 + _textSize,
					textPaint);
		}
		else if (_currentGoal != 0) {
			// Labels in both branches sit on baseline (height - 15)/2 + 15, which is 30 for a bar
			// 45 px tall.
			currentProgressLength = _currentProgress * width / _currentGoal;
			// 绘制最上面的当前进度条
			canvas.drawRect(new Rect(0, 0, currentProgressLength, height),
					barPaint);
			// 绘制bar最右的标记
			canvas.drawRect(new Rect(width - 2, 0, width, height), barPaint);
			// 绘制当前进度的文字
			canvas.drawText(String.valueOf(_currentProgress),
					currentProgressLength - _textSize,
					(height - _textSize) / 2 + _textSize, textPaint);
			// 绘制最大级别目标的文字
			canvas.drawText(currentGoalString, width - currentGoalString.length()
					* _textSize + 20, (height - _textSize) / 2 + _textSize,
					textPaint);
		}
	}

	/**
	 * Values are stored as given, with no range checks, before the redraw is requested.
	 */
	public void updateProgress(int currentProgress, int currentGoal,
			int nextGoal) {
		_currentProgress = currentProgress;
		_currentGoal = currentGoal;
		_nextGoal = nextGoal;
		this.invalidate();
	}
}
