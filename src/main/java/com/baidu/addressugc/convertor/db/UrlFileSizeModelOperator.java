/*
 * Maps UrlFileSize records to and from database rows, reading the columns by index and writing
 * them by name.
 */
package com.baidu.addressugc.convertor.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.addressugc.model.UrlFileSize;
import com.baidu.android.collection_common.database.IDatabaseModelOperator;

public class UrlFileSizeModelOperator implements IDatabaseModelOperator<UrlFileSize> {

    @Override
    public UrlFileSize parse(Cursor cursor) {
        UrlFileSize urlFileSize =new UrlFileSize();
        // Indexes 0 to 3 must follow the order url, file_size, file_path, extra, the same four
        // columns that generate fills.
        urlFileSize.setUrl(cursor.getString(0));
        urlFileSize.setFileSize(cursor.getLong(1));
        urlFileSize.setFilePath(cursor.getString(2));
        urlFileSize.setExtra(cursor.getString(3));
        
        return urlFileSize;
    }

    @Override
    public ContentValues generate(UrlFileSize model) {
        ContentValues values = new ContentValues();
        values.put("url", model.getUrl());
        // The file size goes in as a long and comes back through getLong.
        values.put("file_size", model.getFileSize());
        values.put("file_path", model.getFilePath());
        values.put("extra", model.getExtra());
        
        return values;
    }

}
