/*
 * Maps the cursor's current row to one T; the caller positions the cursor first.
 */
package com.baidu.android.collection_common.database;

import android.database.Cursor;

public interface ICursorParser<T> {
	T parse(Cursor cursor);
}
