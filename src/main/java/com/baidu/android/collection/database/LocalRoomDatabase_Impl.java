/*
 * Concrete LocalRoomDatabase. createOpenHelper wires a RoomOpenHelper delegate that creates the
 * local_page and local_file tables with their indices, validates them after a migration, and
 * forwards create and open events to the builder's callbacks. The DAO accessors lazily create one
 * DAO per database. clearAllTables empties both tables in one transaction.
 */
package com.baidu.android.collection.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.baidu.android.collection.database.dao.LocalFileDao;
import com.baidu.android.collection.database.dao.LocalFileDao_Impl;
import com.baidu.android.collection.database.dao.LocalPageDao;
import com.baidu.android.collection.database.dao.LocalPageDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class LocalRoomDatabase_Impl extends LocalRoomDatabase {
  /**
   * Volatile so that a DAO built inside the synchronized block is visible to threads that read it
   * without the lock.
   */
  private volatile LocalPageDao _localPageDao;

  private volatile LocalFileDao _localFileDao;

  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries schema version 1, matching the @Database version; RoomOpenHelper uses it
    // to choose between creating, migrating or the destructive fallback.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column list and NOT NULL flags must match the local_page map in validateMigration,
        // or a migrated database fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `local_page` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_name` TEXT, `task_id` INTEGER NOT NULL, `page_id` INTEGER NOT NULL, `receive_id` INTEGER NOT NULL, `que_num` INTEGER NOT NULL, `file_num` INTEGER NOT NULL, `status` INTEGER NOT NULL, `created` TEXT, `updated` TEXT)");
        // The index leads with task_id, so SQLite can use it for filters on task_id alone as well
        // as on task_id plus user_name.
        _db.execSQL("CREATE  INDEX `index_local_page_task_id_user_name` ON `local_page` (`task_id`, `user_name`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `local_file` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `local_page_id` INTEGER NOT NULL, `file_path` TEXT, `file_md5` TEXT, `result` TEXT, `created` TEXT, `updated` TEXT)");
        // No foreign key ties local_file.local_page_id to local_page, so rows here are not removed
        // when a page row is deleted.
        _db.execSQL("CREATE  INDEX `index_local_file_local_page_id_file_md5` ON `local_file` (`local_page_id`, `file_md5`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity string under the fixed id 42. It must equal the first string
        // passed after the delegate, or Room refuses to open the file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e611db4d761786e4b7b0b15cda97cf9a\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the two entity tables; room_master_table stays and is rewritten by the next
        // createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `local_page`");
        _db.execSQL("DROP TABLE IF EXISTS `local_file`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the builder's callbacks, such as sOnOpenCallback from
        // LocalRoomDatabase, and they are called in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the invalidation tracker initialized before the callbacks run, so a
        // callback can already query.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Rebuilds the expected schema and compares it with TableInfo.read of the real file; any
      // difference in columns, types, nullability, key position or indices throws
      // IllegalStateException.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsLocalPage = new HashMap<String, TableInfo.Column>(10);
        // Column arguments are name, type affinity, not-null flag and primary key position, so id
        // gets 1 and every other column gets 0.
        _columnsLocalPage.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLocalPage.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0));
        _columnsLocalPage.put("task_id", new TableInfo.Column("task_id", "INTEGER", true, 0));
        _columnsLocalPage.put("page_id", new TableInfo.Column("page_id", "INTEGER", true, 0));
        _columnsLocalPage.put("receive_id", new TableInfo.Column("receive_id", "INTEGER", true, 0));
        _columnsLocalPage.put("que_num", new TableInfo.Column("que_num", "INTEGER", true, 0));
        _columnsLocalPage.put("file_num", new TableInfo.Column("file_num", "INTEGER", true, 0));
        _columnsLocalPage.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsLocalPage.put("created", new TableInfo.Column("created", "TEXT", false, 0));
        _columnsLocalPage.put("updated", new TableInfo.Column("updated", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalPage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalPage = new HashSet<TableInfo.Index>(1);
        _indicesLocalPage.add(new TableInfo.Index("index_local_page_task_id_user_name", false, Arrays.asList("task_id", "user_name")));
        final TableInfo _infoLocalPage = new TableInfo("local_page", _columnsLocalPage, _foreignKeysLocalPage, _indicesLocalPage);
        final TableInfo _existingLocalPage = TableInfo.read(_db, "local_page");
        if (! _infoLocalPage.equals(_existingLocalPage)) {
          throw new IllegalStateException("Migration didn't properly handle local_page(com.baidu.android.collection.database.entity.LocalPageEntity).\n"
                  + " Expected:\n" + _infoLocalPage + "\n"
                  + " Found:\n" + _existingLocalPage);
        }
        final HashMap<String, TableInfo.Column> _columnsLocalFile = new HashMap<String, TableInfo.Column>(7);
        _columnsLocalFile.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLocalFile.put("local_page_id", new TableInfo.Column("local_page_id", "INTEGER", true, 0));
        _columnsLocalFile.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0));
        _columnsLocalFile.put("file_md5", new TableInfo.Column("file_md5", "TEXT", false, 0));
        _columnsLocalFile.put("result", new TableInfo.Column("result", "TEXT", false, 0));
        _columnsLocalFile.put("created", new TableInfo.Column("created", "TEXT", false, 0));
        _columnsLocalFile.put("updated", new TableInfo.Column("updated", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalFile = new HashSet<TableInfo.Index>(1);
        _indicesLocalFile.add(new TableInfo.Index("index_local_file_local_page_id_file_md5", false, Arrays.asList("local_page_id", "file_md5")));
        final TableInfo _infoLocalFile = new TableInfo("local_file", _columnsLocalFile, _foreignKeysLocalFile, _indicesLocalFile);
        final TableInfo _existingLocalFile = TableInfo.read(_db, "local_file");
        if (! _infoLocalFile.equals(_existingLocalFile)) {
          throw new IllegalStateException("Migration didn't properly handle local_file(com.baidu.android.collection.database.entity.LocalFileEntity).\n"
                  + " Expected:\n" + _infoLocalFile + "\n"
                  + " Found:\n" + _existingLocalFile);
        }
      }
    }, "e611db4d761786e4b7b0b15cda97cf9a", "352d0c7bd49921fb162225492253c053");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the builder configuration creates the helper that opens the file named in
    // configuration.name.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Tracks writes to both tables so that observers of either table are notified when it changes.
    return new InvalidationTracker(this, "local_page","local_file");
  }

  @Override
  public void clearAllTables() {
    // RoomDatabase enforces this only when main-thread queries are disallowed, and
    // LocalRoomDatabase's builder allows them.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `local_page`");
      _db.execSQL("DELETE FROM `local_file`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes pending pages back to the main
      // file. VACUUM then shrinks the file, but SQLite forbids VACUUM inside a transaction, so it
      // is skipped if an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LocalPageDao localPageDao() {
    // Double-checked: the unlocked read serves the common case, and the locked re-check stops two
    // threads from each building a LocalPageDao_Impl.
    if (_localPageDao != null) {
      return _localPageDao;
    } else {
      synchronized(this) {
        if(_localPageDao == null) {
          _localPageDao = new LocalPageDao_Impl(this);
        }
        return _localPageDao;
      }
    }
  }

  @Override
  public LocalFileDao localFileDao() {
    // Same lazy, once-per-database creation for the file DAO.
    if (_localFileDao != null) {
      return _localFileDao;
    } else {
      synchronized(this) {
        if(_localFileDao == null) {
          _localFileDao = new LocalFileDao_Impl(this);
        }
        return _localFileDao;
      }
    }
  }
}
