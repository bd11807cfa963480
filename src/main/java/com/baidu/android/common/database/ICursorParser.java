/*
 * Turns the cursor's current row into one model of type T.
 */
package com.baidu.android.common.database;

import android.database.Cursor;

public interface ICursorParser<T>
{
    T parse(Cursor cursor);
}
