/*
 * Persists LocalPageEntity objects in the local_page table and reads them back through the Room
 * library. The constructor builds three statement adapters, for insert, delete and update, on the
 * shared RoomDatabase handle, and each write method runs its adapter inside a transaction of its
 * own. The read methods take a pooled query, bind their filter arguments in placeholder order,
 * walk the cursor and copy every column into a new entity. Each query and its cursor is handed
 * back in a finally block, so a read that throws still frees both.
 */
package com.baidu.android.collection.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.baidu.android.collection.database.entity.LocalPageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps all ten columns of local_page (id, user_name, task_id, page_id, receive_id, que_num,
 * file_num, status, created, updated) to the entity fields of the same meaning; a new column must
 * be added to the insert and update SQL, their bind methods and every read loop below, or it will
 * be skipped.
 */
public class LocalPageDao_Impl implements LocalPageDao {
  /**
   * Database handle shared by the adapters and all queries; the transactions and cursors of every
   * method come from it.
   */
  private final RoomDatabase __db;

  /**
   * Holds the prepared INSERT OR REPLACE statement and binds an entity into it, reused by insert
   * and insertAll.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLocalPageEntity;

  /**
   * Deletes by the id column alone, so only an entity's id decides which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLocalPageEntity;

  /**
   * Rewrites every column of the row whose id matches the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfLocalPageEntity;

  public LocalPageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalPageEntity = new EntityInsertionAdapter<LocalPageEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity whose id was never set goes in
        // with no explicit id; any other id is written as given. OR REPLACE means that a row
        // clashing on a primary key or unique constraint is deleted and replaced by the new one
        // instead of failing.
        return "INSERT OR REPLACE INTO `local_page`(`id`,`user_name`,`task_id`,`page_id`,`receive_id`,`que_num`,`file_num`,`status`,`created`,`updated`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalPageEntity value) {
        // Bind indexes follow the column order in the SQL above: id is 1 and updated is 10; moving
        // a column there means renumbering here too.
        stmt.bindLong(1, value.id);
        // Nullable String fields are bound with bindNull when null, because bindString does not
        // accept a null value.
        if (value.userName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userName);
        }
        stmt.bindLong(3, value.taskId);
        stmt.bindLong(4, value.pageId);
        stmt.bindLong(5, value.receiveId);
        stmt.bindLong(6, value.queNum);
        stmt.bindLong(7, value.fileNum);
        stmt.bindLong(8, value.status);
        if (value.created == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.created);
        }
        if (value.updated == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.updated);
        }
      }
    };
    this.__deletionAdapterOfLocalPageEntity = new EntityDeletionOrUpdateAdapter<LocalPageEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `local_page` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalPageEntity value) {
        // The single placeholder is the id in the WHERE clause; a row with no matching id leaves
        // the table as it was.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfLocalPageEntity = new EntityDeletionOrUpdateAdapter<LocalPageEntity>(__db) {
      @Override
      public String createQuery() {
        // The id is both set (first placeholder) and matched (last placeholder), and both take the
        // same value, so an update can never change a row's id. OR ABORT makes a constraint
        // violation throw, and no row is changed.
        return "UPDATE OR ABORT `local_page` SET `id` = ?,`user_name` = ?,`task_id` = ?,`page_id` = ?,`receive_id` = ?,`que_num` = ?,`file_num` = ?,`status` = ?,`created` = ?,`updated` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalPageEntity value) {
        // Indexes 1 to 10 bind the same values in the same order as the insert adapter; only index
        // 11, the WHERE id, is extra.
        stmt.bindLong(1, value.id);
        if (value.userName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userName);
        }
        stmt.bindLong(3, value.taskId);
        stmt.bindLong(4, value.pageId);
        stmt.bindLong(5, value.receiveId);
        stmt.bindLong(6, value.queNum);
        stmt.bindLong(7, value.fileNum);
        stmt.bindLong(8, value.status);
        if (value.created == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.created);
        }
        if (value.updated == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.updated);
        }
        // Binding value.id here makes the update target the row whose stored id equals the
        // entity's current id; if no row has that id, nothing is written.
        stmt.bindLong(11, value.id);
      }
    };
  }

  @Override
  public long insert(LocalPageEntity entity) {
    // Opening a transaction before the write means a throw inside skips setTransactionSuccessful,
    // and endTransaction then rolls the change back.
    __db.beginTransaction();
    try {
      // Returns the row id SQLite assigned or used; for an entity with id 0 this is the new id,
      // which the caller must copy back itself if it wants the entity to hold it.
      long _result = __insertionAdapterOfLocalPageEntity.insertAndReturnId(entity);
      // Marked successful only after the insert returned, so endTransaction commits instead of
      // rolling back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Always runs, so a transaction is never left open even when the insert throws.
      __db.endTransaction();
    }
  }

  @Override
  public long[] insertAll(List<LocalPageEntity> entities) {
    __db.beginTransaction();
    try {
      // Inserts each list entity in order and returns their row ids in the same order; since all
      // run in one transaction, a failure part way through leaves none of them stored.
      long[] _result = __insertionAdapterOfLocalPageEntity.insertAndReturnIdsArray(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(LocalPageEntity entity) {
    __db.beginTransaction();
    try {
      // The number of deleted rows is dropped, so a caller cannot tell whether the entity's id was
      // present.
      __deletionAdapterOfLocalPageEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(List<LocalPageEntity> entities) {
    __db.beginTransaction();
    try {
      // Deletes every entity of the list by id within the one transaction, so either all the
      // matching rows go or none do.
      __deletionAdapterOfLocalPageEntity.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(LocalPageEntity entity) {
    __db.beginTransaction();
    try {
      // Runs the UPDATE OR ABORT for this entity; a constraint error throws before
      // setTransactionSuccessful, which rolls the update back.
      __updateAdapterOfLocalPageEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int getCount() {
    final String _sql = "SELECT COUNT(*) FROM local_page";
    // The second argument of acquire is the number of placeholders; this query has none, so it is
    // 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) returns one row even for an empty table (giving 0), so the else branch only
      // covers a cursor with no rows at all.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool; both run even when
      // reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LocalPageEntity> getAll() {
    final String _sql = "SELECT * FROM local_page";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException if the table lacks a column, instead of reading a wrong index.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("task_id");
      final int _cursorIndexOfPageId = _cursor.getColumnIndexOrThrow("page_id");
      final int _cursorIndexOfReceiveId = _cursor.getColumnIndexOrThrow("receive_id");
      final int _cursorIndexOfQueNum = _cursor.getColumnIndexOrThrow("que_num");
      final int _cursorIndexOfFileNum = _cursor.getColumnIndexOrThrow("file_num");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
      final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
      // Sizes the list to the cursor's row count so it does not grow during the loop; an empty
      // table gives an empty list, never null.
      final List<LocalPageEntity> _result = new ArrayList<LocalPageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalPageEntity _item;
        _item = new LocalPageEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        // getString yields null for a NULL column, so userName, created and updated may be null on
        // the returned entities.
        _item.userName = _cursor.getString(_cursorIndexOfUserName);
        _item.taskId = _cursor.getInt(_cursorIndexOfTaskId);
        _item.pageId = _cursor.getInt(_cursorIndexOfPageId);
        _item.receiveId = _cursor.getInt(_cursorIndexOfReceiveId);
        _item.queNum = _cursor.getInt(_cursorIndexOfQueNum);
        _item.fileNum = _cursor.getInt(_cursorIndexOfFileNum);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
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
  public List<LocalPageEntity> getByTaskid(int taskId) {
    // Returns every page row of one task, in whatever order SQLite yields them, since there is no
    // ORDER BY.
    final String _sql = "SELECT * FROM local_page WHERE task_id  = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Placeholders are numbered from 1, so the task id goes to index 1 and acquire was asked for
    // one argument.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("task_id");
      final int _cursorIndexOfPageId = _cursor.getColumnIndexOrThrow("page_id");
      final int _cursorIndexOfReceiveId = _cursor.getColumnIndexOrThrow("receive_id");
      final int _cursorIndexOfQueNum = _cursor.getColumnIndexOrThrow("que_num");
      final int _cursorIndexOfFileNum = _cursor.getColumnIndexOrThrow("file_num");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
      final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
      final List<LocalPageEntity> _result = new ArrayList<LocalPageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalPageEntity _item;
        _item = new LocalPageEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.userName = _cursor.getString(_cursorIndexOfUserName);
        _item.taskId = _cursor.getInt(_cursorIndexOfTaskId);
        _item.pageId = _cursor.getInt(_cursorIndexOfPageId);
        _item.receiveId = _cursor.getInt(_cursorIndexOfReceiveId);
        _item.queNum = _cursor.getInt(_cursorIndexOfQueNum);
        _item.fileNum = _cursor.getInt(_cursorIndexOfFileNum);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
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
  public List<LocalPageEntity> getByTaskid(int taskId, int status) {
    // Filters on both task and status; the two arguments are bound in the order of their
    // placeholders, task id at 1 and status at 2.
    final String _sql = "SELECT * FROM local_page WHERE task_id  = ? and status = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, status);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("task_id");
      final int _cursorIndexOfPageId = _cursor.getColumnIndexOrThrow("page_id");
      final int _cursorIndexOfReceiveId = _cursor.getColumnIndexOrThrow("receive_id");
      final int _cursorIndexOfQueNum = _cursor.getColumnIndexOrThrow("que_num");
      final int _cursorIndexOfFileNum = _cursor.getColumnIndexOrThrow("file_num");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
      final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
      final List<LocalPageEntity> _result = new ArrayList<LocalPageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalPageEntity _item;
        _item = new LocalPageEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.userName = _cursor.getString(_cursorIndexOfUserName);
        _item.taskId = _cursor.getInt(_cursorIndexOfTaskId);
        _item.pageId = _cursor.getInt(_cursorIndexOfPageId);
        _item.receiveId = _cursor.getInt(_cursorIndexOfReceiveId);
        _item.queNum = _cursor.getInt(_cursorIndexOfQueNum);
        _item.fileNum = _cursor.getInt(_cursorIndexOfFileNum);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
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
  public List<LocalPageEntity> getByTaskidUsername(int taskId, String user_name) {
    // Filters on task and exact user name; the name is compared as text, so case and spaces must
    // match the stored value.
    final String _sql = "SELECT * FROM local_page WHERE task_id  = ? and user_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    _argIndex = 2;
    // A null name is bound as NULL, and since user_name = NULL is never true in SQL, the query
    // then returns an empty list.
    if (user_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("task_id");
      final int _cursorIndexOfPageId = _cursor.getColumnIndexOrThrow("page_id");
      final int _cursorIndexOfReceiveId = _cursor.getColumnIndexOrThrow("receive_id");
      final int _cursorIndexOfQueNum = _cursor.getColumnIndexOrThrow("que_num");
      final int _cursorIndexOfFileNum = _cursor.getColumnIndexOrThrow("file_num");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
      final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
      final List<LocalPageEntity> _result = new ArrayList<LocalPageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalPageEntity _item;
        _item = new LocalPageEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.userName = _cursor.getString(_cursorIndexOfUserName);
        _item.taskId = _cursor.getInt(_cursorIndexOfTaskId);
        _item.pageId = _cursor.getInt(_cursorIndexOfPageId);
        _item.receiveId = _cursor.getInt(_cursorIndexOfReceiveId);
        _item.queNum = _cursor.getInt(_cursorIndexOfQueNum);
        _item.fileNum = _cursor.getInt(_cursorIndexOfFileNum);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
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
  public List<LocalPageEntity> getByTaskidUsername(int taskId, String user_name, int status) {
    // Combines all three filters; acquire is asked for 3 arguments to match the three
    // placeholders.
    final String _sql = "SELECT * FROM local_page WHERE task_id  = ? and user_name = ? and status = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    _argIndex = 2;
    // Same null rule as above: a null user_name makes the whole query match no rows, whatever the
    // task and status.
    if (user_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_name);
    }
    // Status takes the third placeholder, so the binding order must stay task id, user name,
    // status as written in the SQL.
    _argIndex = 3;
    _statement.bindLong(_argIndex, status);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("task_id");
      final int _cursorIndexOfPageId = _cursor.getColumnIndexOrThrow("page_id");
      final int _cursorIndexOfReceiveId = _cursor.getColumnIndexOrThrow("receive_id");
      final int _cursorIndexOfQueNum = _cursor.getColumnIndexOrThrow("que_num");
      final int _cursorIndexOfFileNum = _cursor.getColumnIndexOrThrow("file_num");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
      final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
      final List<LocalPageEntity> _result = new ArrayList<LocalPageEntity>(_cursor.getCount());
      // Each row becomes a new LocalPageEntity filled field by field; integer columns are read
      // with getInt, so a NULL there comes back as 0.
      while(_cursor.moveToNext()) {
        final LocalPageEntity _item;
        _item = new LocalPageEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.userName = _cursor.getString(_cursorIndexOfUserName);
        _item.taskId = _cursor.getInt(_cursorIndexOfTaskId);
        _item.pageId = _cursor.getInt(_cursorIndexOfPageId);
        _item.receiveId = _cursor.getInt(_cursorIndexOfReceiveId);
        _item.queNum = _cursor.getInt(_cursorIndexOfQueNum);
        _item.fileNum = _cursor.getInt(_cursorIndexOfFileNum);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.created = _cursor.getString(_cursorIndexOfCreated);
        _item.updated = _cursor.getString(_cursorIndexOfUpdated);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup matches the other reads: the cursor is closed and the pooled statement released,
      // so it can be reused by later queries.
      _cursor.close();
      _statement.release();
    }
  }
}
