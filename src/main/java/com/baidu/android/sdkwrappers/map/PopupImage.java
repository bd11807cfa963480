/*
 * Renders text into a popup bitmap: white anti-aliased sans-serif text, centred, on a translucent
 * black rounded rectangle. Text wider than 300 pixels is wrapped greedily, character by character,
 * into lines no wider than that, and countLines sizes the bitmap before drawing.
 */
package com.baidu.android.sdkwrappers.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

public class PopupImage {

	private static final float POPUP_CORNER_RADIUS = 3;
	private static final int POPUP_PADDING = 30;
	private static final int POPUP_INNER_WIDTH = 300;
	private static final int TEXT_COLOR = 0xFFFFFFFF;
	private static final int BACKGROUND_COLOR = 0xB2000000;

	public static Bitmap draw(String string, float textSize) {
		Paint tpaint = new Paint();
		tpaint.setTextSize(textSize);
		tpaint.setColor(TEXT_COLOR);
		tpaint.setTextAlign(Paint.Align.CENTER);
		tpaint.setTypeface(Typeface.SANS_SERIF);
		tpaint.setAntiAlias(true);

		int tl = (int) tpaint.measureText(string);
		// Each line is as tall as the font ascent plus 5 and the descent plus 8, which leaves
		// extra space above and below the text.
		int ascendInt = (int) (-tpaint.ascent() + 5);
		int descentInt = (int) (tpaint.descent() + 8);
		int lineHeight = ascendInt + descentInt;

		int lineCount = 1;
		int width = 0;
		int height = 0;
		if (tl > POPUP_INNER_WIDTH) {
			// The line count follows the same greedy wrap as the drawing loop below, at width 330.
			lineCount = countLines(tpaint, string);
			width = POPUP_INNER_WIDTH + POPUP_PADDING;
			height = lineCount * lineHeight;
		} else {
			// Short text gets a bitmap 30 wider than the text, so text 120 wide yields 150;
			// wrapped text always gets 330.
			width = tl + POPUP_PADDING;
			height = lineHeight;
		}

		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(image);
		Paint ppaint = new Paint();
		ppaint.setColor(BACKGROUND_COLOR);
		canvas.drawRoundRect(new RectF(0, 0, width, height), POPUP_CORNER_RADIUS, POPUP_CORNER_RADIUS, ppaint);
		String line = "";
		int preCollapsingIndex = 0;
		for (int i = 0; i < lineCount; i++) {
			// Extends the line one character at a time until it is wider than 300, then cuts
			// before that character and starts the next line there. If the width is never
			// exceeded, the rest of the string forms the line.
			for (int j = preCollapsingIndex + 1; j <= string.length(); j++) {
				line = string.substring(preCollapsingIndex, j);
				float ll = tpaint.measureText(line);
				if (ll > POPUP_INNER_WIDTH) {
					line = string.substring(preCollapsingIndex, j - 1);
					preCollapsingIndex = j - 1;
					break;
				}
			}
			// x is the bitmap centre because the paint centres text; y places each baseline one
			// line height below the previous one.
			canvas.drawText(line, width / 2, lineHeight * i + ascendInt, tpaint);
		}

		return image;
	}

	private static int countLines(Paint paint, String string) {
		int count = 1;
		int start = 0;
		for (int j = 1; j <= string.length(); j++) {
			// The j - 1 > start check never breaks before a line's first character, so a single
			// glyph wider than 300 still counts as one line.
			if (j - 1 > start && paint.measureText(string.substring(start, j)) > POPUP_INNER_WIDTH) {
				start = j - 1;
				count++;
			}
		}
		return count;
	}

}
