/*
 * Implements LocalFileDao against a RoomDatabase by turning LocalFileEntity objects into bound SQL
 * parameters and cursor rows back into new entities. The constructor builds three statement
 * adapters once, for insert-or-replace, delete by id and update by id, and each write method runs
 * its adapter inside a transaction. Each read method acquires a pooled query, binds its arguments,
 * copies every row into a fresh entity, then closes the cursor and releases the query in a finally
 * block.
 */
package com.baidu.android.collection.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.baidu.android.collection.database.entity.LocalFileEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class LocalFileDao_Impl implements LocalFileDao {
  // Database that the adapters and queries run against. The write methods open and close their
  // transactions on it.
  private final RoomDatabase __db;

  // Binds all seven columns for INSERT OR REPLACE and returns the row ids.
  private final EntityInsertionAdapter __insertionAdapterOfLocalFileEntity;

  // Binds only the id, so deletion ignores every other field of the entity passed in.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLocalFileEntity;

  // Binds all columns plus the id again for the WHERE clause.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfLocalFileEntity;

  public LocalFileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalFileEntity = new EntityInsertionAdapter<LocalFileEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an unsaved entity lets the database choose its
        // key. A nonzero id such as 7 is written as is and replaces any row already holding id 7.
        return "INSERT OR REPLACE INTO `local_file`(`id`,`local_page_id`,`file_path`,`file_md5`,`result`,`created`,`updated`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalFileEntity value) {
        // id and localPageId are primitives and are bound directly. Each string column is
        // null-checked because bindString does not accept null, and a null field is stored as SQL
        // NULL.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.localPageId);
        if (value.filePath == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.filePath);
        }
        if (value.fileMd5 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.fileMd5);
        }
        if (value.result == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.result);
        }
        if (value.created == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.created);
        }
        if (value.updated == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.updated);
        }
      }
    };
    this.__deletionAdapterOfLocalFileEntity = new EntityDeletionOrUpdateAdapter<LocalFileEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `local_file` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalFileEntity value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfLocalFileEntity = new EntityDeletionOrUpdateAdapter<LocalFileEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT fails the statement on a constraint violation. If no row has the entity's id,
        // nothing changes and no error is raised.
        return "UPDATE OR ABORT `local_file` SET `id` = ?,`local_page_id` = ?,`file_path` = ?,`file_md5` = ?,`result` = ?,`created` = ?,`updated` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalFileEntity value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.localPageId);
        if (value.filePath == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.filePath);
        }
        if (value.fileMd5 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.fileMd5);
        }
        if (value.result == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.result);
        }
        if (value.created == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.created);
        }
        if (value.updated == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.updated);
        }
        // Slot 8 is the WHERE key. Because slot 1 binds the same id, the row keeps its id while
        // every other column is overwritten.
        stmt.bindLong(8, value.id);
      }
    };
  }

  @Override
  public long insert(LocalFileEntity entity) {
    // The transaction wraps the insert so that a thrown exception leaves the table unchanged.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfLocalFileEntity.insertAndReturnId(entity);
      // Marked successful only after the insert returns. If the insert throws, endTransaction in
      // finally rolls the work back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insertAll(List<LocalFileEntity> entities) {
    __db.beginTransaction();
    try {
      // All entities go through one transaction, so a failure partway leaves none of them
      // inserted. The ids come back in list order.
      long[] _result = __insertionAdapterOfLocalFileEntity.insertAndReturnIdsArray(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(LocalFileEntity entity) {
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, which is discarded here. An entity whose id
      // matches no row is silently ignored.
      __deletionAdapterOfLocalFileEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(List<LocalFileEntity> entities) {
    __db.beginTransaction();
    try {
      // Deletes each entity by id inside the single surrounding transaction, so the whole batch
      // commits or rolls back together.
      __deletionAdapterOfLocalFileEntity.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(LocalFileEntity entity) {
    __db.beginTransaction();
    try {
      // An entity whose id has no row leaves the table untouched without any error.
      __updateAdapterOfLocalFileEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LocalFileEntity> getAll() {
    final String _sql = "SELECT * FROM local_file";
    // Pooled statement with no arguments. It must be released after use, which the finally block
    // does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if the table lacks a column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLocalPageId = _cursor.getColumnIndexOrThrow("local_page_id");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
      final int _cursorIndexOfFileMd5 = _cursor.getColumnIndexOrThrow("file_md5");
      final int _cursorIndexOfResult = _cursor.getColumnIndexOrThrow("result");
      final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
      final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
      // The list is presized to the row count. An empty table yields an empty list, never null.
      final List<LocalFileEntity> _result = new ArrayList<LocalFileEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalFileEntity _item;
        _item = new LocalFileEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.localPageId = _cursor.getInt(_cursorIndexOfLocalPageId);
        // getString returns null for a SQL NULL, so nullable text columns round-trip as null
        // fields.
        _item.filePath = _cursor.getString(_cursorIndexOfFilePath);
        _item.fileMd5 = _cursor.getString(_cursorIndexOfFileMd5);
        _item.result = _cursor.getString(_cursorIndexOfResult);
        _item.created = _cursor.getString(_cursorIndexOfCreated);
        _item.updated = _cursor.getString(_cursorIndexOfUpdated);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool, and both happen even if
      // reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LocalFileEntity> getByLocalpageid(int LocalPageId) {
    final String _sql = "SELECT * FROM local_file WHERE local_page_id  = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The page id fills the single placeholder at index 1.
    _statement.bindLong(_argIndex, LocalPageId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLocalPageId = _cursor.getColumnIndexOrThrow("local_page_id");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
      final int _cursorIndexOfFileMd5 = _cursor.getColumnIndexOrThrow("file_md5");
      final int _cursorIndexOfResult = _cursor.getColumnIndexOrThrow("result");
      final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
      final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
      final List<LocalFileEntity> _result = new ArrayList<LocalFileEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalFileEntity _item;
        _item = new LocalFileEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.localPageId = _cursor.getInt(_cursorIndexOfLocalPageId);
        _item.filePath = _cursor.getString(_cursorIndexOfFilePath);
        _item.fileMd5 = _cursor.getString(_cursorIndexOfFileMd5);
        _item.result = _cursor.getString(_cursorIndexOfResult);
        _item.created = _cursor.getString(_cursorIndexOfCreated);
        _item.updated = _cursor.getString(_cursorIndexOfUpdated);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LocalFileEntity> getByFilemd5(String fileMd5) {
    final String _sql = "SELECT * FROM local_file WHERE file_md5 = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null MD5 is bound as NULL. Since "file_md5 = NULL" is never true in SQL, passing null
    // returns an empty list rather than the rows with a null MD5.
    if (fileMd5 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fileMd5);
    }
    // Rows are mapped exactly as in getAll, and the cursor and statement are freed in finally.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLocalPageId = _cursor.getColumnIndexOrThrow("local_page_id");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
      final int _cursorIndexOfFileMd5 = _cursor.getColumnIndexOrThrow("file_md5");
      final int _cursorIndexOfResult = _cursor.getColumnIndexOrThrow("result");
      final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
      final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
      final List<LocalFileEntity> _result = new ArrayList<LocalFileEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalFileEntity _item;
        _item = new LocalFileEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.localPageId = _cursor.getInt(_cursorIndexOfLocalPageId);
        _item.filePath = _cursor.getString(_cursorIndexOfFilePath);
        _item.fileMd5 = _cursor.getString(_cursorIndexOfFileMd5);
        _item.result = _cursor.getString(_cursorIndexOfResult);
        _item.created = _cursor.getString(_cursorIndexOfCreated);
        _item.updated = _cursor.getString(_cursorIndexOfUpdated);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
