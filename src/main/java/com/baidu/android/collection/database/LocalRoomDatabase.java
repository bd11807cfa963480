/*
 * Declares the Room database holding the page and file tables and hands out one shared instance.
 * getDatabase builds it on first use with double-checked locking, and LocalRoomDatabase_Impl
 * supplies the DAO accessors.
 */
package com.baidu.android.collection.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.android.collection.database.dao.LocalFileDao;
import com.baidu.android.collection.database.dao.LocalPageDao;
import com.baidu.android.collection.database.entity.LocalFileEntity;
import com.baidu.android.collection.database.entity.LocalPageEntity;
import com.google.common.annotations.VisibleForTesting;

/**
 * Version 1 must match the version given to RoomOpenHelper's delegate; raising it with no
 * migrations triggers the destructive fallback.
 */
@Database(entities = {LocalPageEntity.class, LocalFileEntity.class}, version = 1)
public abstract class LocalRoomDatabase extends RoomDatabase {
    public abstract LocalPageDao localPageDao();
    public abstract LocalFileDao localFileDao();
    // Name of the SQLite file; changing it makes the app open a new, empty database.
    @VisibleForTesting
    public static final String DATABASE_NAME = "addressugc_local_db";

    private static LocalRoomDatabase INSTANCE;

    public static LocalRoomDatabase getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (LocalRoomDatabase.class) {
                if (INSTANCE == null) {
                    // The application context keeps the singleton from holding on to an Activity.
                    // With an empty migration list, fallbackToDestructiveMigration drops and
                    // recreates the tables whenever the stored version differs, losing local rows.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            LocalRoomDatabase.class, DATABASE_NAME)
                            .addCallback(sOnOpenCallback).allowMainThreadQueries()
                            .addMigrations()
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    private static Callback sOnOpenCallback = new Callback() {
        @Override
        public void onCreate(@NonNull SupportSQLiteDatabase db) {
            super.onCreate(db);
        }

        @Override
        public void onOpen(@NonNull SupportSQLiteDatabase db) {
            super.onOpen(db);
            // Runs on every open of the database, not only on creation; initializeData has an
            // empty body, so opening adds no rows.
            initializeData();
        }
    };



    private static void initializeData() {
    }

}
