/*
 * Declares the Room operations on the local_page table: inserts that replace a conflicting row,
 * deletes and updates matched by the entity, a row count, and lookups by task id. The overloads of
 * getByTaskid and getByTaskidUsername differ only by an extra status argument, so the caller picks
 * the narrower filter by passing it.
 */
package com.baidu.android.collection.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.baidu.android.collection.database.entity.LocalPageEntity;

import java.util.List;

/**
 * 该Dao用于操做 local_page表，
 * 增删该查操做
 */

@Dao
public interface LocalPageDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(LocalPageEntity entity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insertAll(List<LocalPageEntity> entities);

    @Delete
    void delete(LocalPageEntity entity);

    @Delete
    void deleteAll(List<LocalPageEntity> entities);

    @Update
    void update(LocalPageEntity entity);

    @Query("SELECT * FROM local_page")
    List<LocalPageEntity> getAll();

    /**
     * Returns 0 for an empty table.
     */
    @Query("SELECT COUNT(*) FROM local_page")
    int getCount();

    @Query("SELECT * FROM local_page WHERE task_id  = :taskId")
    List<LocalPageEntity> getByTaskid(int taskId);

    /**
     * Both conditions must hold. A null userName matches no rows, because comparing with NULL is
     * never true in SQL.
     */
    @Query("SELECT * FROM local_page WHERE task_id  = :taskId and user_name = :userName")
    List<LocalPageEntity> getByTaskidUsername(int taskId, String userName);

    /**
     * Same task filter as the one-argument form, narrowed to rows with exactly this status value.
     */
    @Query("SELECT * FROM local_page WHERE task_id  = :taskId and status = :status")
    List<LocalPageEntity> getByTaskid(int taskId,int status);

    /**
     * Combines all three filters. An empty list is returned when nothing matches.
     */
    @Query("SELECT * FROM local_page WHERE task_id  = :taskId and user_name = :userName and status = :status")
    List<LocalPageEntity> getByTaskidUsername(int taskId, String userName,int status);
}
