/*
 * Routes activity results to a parser registered per request code; results for codes with no
 * parser are dropped silently.
 */
package com.baidu.android.collection_common.ui.components;

import android.content.Intent;
import android.util.SparseArray;

import com.baidu.android.collection_common.ui.IActivityResultParser;

public class ActivityResultHandler {
	private SparseArray<IActivityResultParser> _parserMap;
	
	public ActivityResultHandler() {
		_parserMap = new SparseArray<IActivityResultParser>();		
	}
	
	public void setParser(int requestCode, IActivityResultParser parser) {
		// A later parser for the same request code replaces the earlier one.
		_parserMap.put(requestCode, parser);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		IActivityResultParser parser = _parserMap.get(requestCode, null);
		if (parser != null) {			
			parser.checkActivityResult(resultCode, data);
		}
	}
	
}
