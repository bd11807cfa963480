/*
 * Produces a marker bitmap showing fixed text by handing the text and size to PopupImage.draw each
 * time generate runs.
 */
package com.baidu.android.sdkwrappers.map.overlay;

import android.graphics.Bitmap;

import com.baidu.android.collection_common.map.overlay.IBitmapGenerator;
import com.baidu.android.sdkwrappers.map.PopupImage;

public class TextBitmapGenerator implements IBitmapGenerator {
	/**
	 * Text size used by the one-argument constructor.
	 */
	private final float _defaultSize = 24f;
	private float _textSize;
	private String _text;
	
	public TextBitmapGenerator(String text) {
		_text = text;
		_textSize = _defaultSize;
	}
	
	public TextBitmapGenerator(String text, float textSize) {
		_text = text;
		_textSize = textSize;
	}
	
	public Bitmap generate() {
		return PopupImage.draw(_text, _textSize);
	}
}
