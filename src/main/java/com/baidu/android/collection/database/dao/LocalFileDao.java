/*
 * Declares the Room operations on the local_file table: reading all rows or those matching a page
 * id or file MD5, inserts that replace a conflicting row, and deletes and updates that match an
 * entity by its id.
 */
package com.baidu.android.collection.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.baidu.android.collection.database.entity.LocalFileEntity;

import java.util.List;

@Dao
public interface LocalFileDao {
    @Query("SELECT * FROM local_file")
    List<LocalFileEntity> getAll();

    /**
     * Returns an empty list, not null, when no row has this page id.
     */
    @Query("SELECT * FROM local_file WHERE local_page_id  = :LocalPageId")
    List<LocalFileEntity> getByLocalpageid(int LocalPageId);

    @Query("SELECT * FROM local_file WHERE file_md5 = :fileMd5")
    List<LocalFileEntity> getByFilemd5(String fileMd5);

    /**
     * REPLACE deletes any existing row that conflicts on a key before writing, and the returned
     * value is the row id of the written row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(LocalFileEntity entity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insertAll(List<LocalFileEntity> entities);

    @Delete
    void delete(LocalFileEntity entity);

    @Delete
    void deleteAll(List<LocalFileEntity> entities);

    @Update
    void update(LocalFileEntity entity);
}
