/*
 * Keeps one file-size record per download URL in the "url_filesize" table. insertOrUpdate checks
 * for a row with the same url through getFileSizeByUrl. It then either rewrites that row with
 * values generated from the passed model or inserts the model as a new row.
 */
package com.baidu.addressugc.dataaccess.db;

import android.database.Cursor;

import com.baidu.addressugc.model.UrlFileSize;
import com.baidu.android.collection_common.database.AbstractDatabaseModelProvider;
import com.baidu.android.collection_common.database.IDatabaseModelOperator;
import com.baidu.android.collection_common.database.ISQLiteDatabaseManager;
import com.baidu.android.collection_common.inject.DI;
import com.google.inject.Inject;
import com.google.inject.TypeLiteral;

/**
 * 处理 url(第三方/服务器）下载文件的文件大小
 * @see UrlFileSize
 */
public class UrlFileSizeProvider extends AbstractDatabaseModelProvider<UrlFileSize> {
    
    @Inject
    protected UrlFileSizeProvider(ISQLiteDatabaseManager databaseManager) {
        super(databaseManager);
    }
    
    @Override
    public IDatabaseModelOperator<UrlFileSize> getModelOperator() {
        return DI.getInstance(new TypeLiteral<IDatabaseModelOperator<UrlFileSize>>(){});
    }

    @Override
    public String getTableName() {
        return "url_filesize";
    }
    
    public UrlFileSize getFileSizeByUrl(String url) {
        if (url == null) {
            return null;
        }
        Cursor cursor = 
                getDatabase().query(getTableName(), null, "url=?", new String[] { url }, null, null, null);
        return getSingleRecordFromCursor(cursor, true);
    }
    
    /**
     * Returns -1 for a null model or url, update's result when a row for the url exists, and
     * insertRecord's result otherwise.
     */
    public long insertOrUpdate(final UrlFileSize urlFileSize) {
        if (urlFileSize == null || urlFileSize.getUrl() == null) {
            return -1;
        }
        UrlFileSize rtnUrlFileSize = getFileSizeByUrl(urlFileSize.getUrl());
        if (rtnUrlFileSize != null) {
            IDatabaseModelOperator<UrlFileSize> operator = 
                    DI.getInstance(new TypeLiteral<IDatabaseModelOperator<UrlFileSize>>() {});
            // The values come from the caller's urlFileSize, not from the loaded row, so every
            // stored field is replaced by the new one.
            return getDatabase().update(
                    getTableName(), operator.generate(urlFileSize), "url=?", new String[] { urlFileSize.getUrl() });
        } else {
            return insertRecord(urlFileSize);
        }
    }
}
