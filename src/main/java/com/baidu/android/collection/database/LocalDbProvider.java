/*
 * Static entry points for the local page and file tables. Each call fetches the shared database
 * through getDb and forwards to one DAO method, so it runs synchronously on the caller's thread,
 * which the database's main-thread setting allows.
 */
package com.baidu.android.collection.database;

import android.content.Context;

import com.baidu.android.collection.database.entity.LocalFileEntity;
import com.baidu.android.collection.database.entity.LocalPageEntity;

import java.util.List;

public class LocalDbProvider {

    public static LocalRoomDatabase getDb(Context context) {
        return LocalRoomDatabase.getDatabase(context);
    }

    public static List<LocalPageEntity> getLocalPagesByTaskid(Context context, int taskid,String userName) {
        // Passes a fixed 0 as the last DAO argument; this overload adds userName as a second
        // filter, while the one below filters by task id alone.
        return getDb(context).localPageDao().getByTaskidUsername(taskid, userName, 0);
    }

    public static List<LocalPageEntity> getLocalPagesByTaskid(Context context, int taskid) {
        return getDb(context).localPageDao().getByTaskid(taskid, 0);
    }

    public static List<LocalFileEntity> getLocalFilesByLocalPageid(Context context, int localPageid) {
        return getDb(context).localFileDao().getByLocalpageid(localPageid);
    }

    public static void updateLocalPageEntity(Context context, LocalPageEntity localPageEntity) {
        getDb(context).localPageDao().update(localPageEntity);
    }

    /**
     * Inserts the whole list in one DAO call and returns the DAO's array as is;
     * insertAllFileRecords works the same way for files.
     */
    public static long[] insertAllPageRecords(Context context, List<LocalPageEntity> localPageEntityList) {

        return getDb(context).localPageDao().insertAll(localPageEntityList);
    }

    public static long[] insertAllFileRecords(Context context, List<LocalFileEntity> localFileEntityList) {
        return getDb(context).localFileDao().insertAll(localFileEntityList);
    }

    public static int getPageCount(Context context) {
        return getDb(context).localPageDao().getCount();
    }
}
