/*
 * Room entity for one row of the local_file table, linking a file path, its MD5 and a result
 * string to a local page row by that row's id. Room builds rows through the no-argument
 * constructor, and the two ignored constructors are for application code.
 */
package com.baidu.android.collection.database.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

/**
 * 本地文件记录表
 *
 * */

@Entity(tableName = "local_file",
        indices = {@Index(value = {"local_page_id", "file_md5"})}
)
public class LocalFileEntity {

    // With autoGenerate, an id left at 0 on insert is treated as unset, and SQLite assigns the
    // next rowid.
    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "local_page_id")
    public int localPageId;

    @ColumnInfo(name = "file_path")
    public String filePath;

    @ColumnInfo(name = "file_md5")
    public String fileMd5;

    @ColumnInfo(name = "result")
    public String result;

    @ColumnInfo(name = "created")
    public String created;

    @ColumnInfo(name = "updated")
    public String updated;

    public LocalFileEntity() {

    }

    // Leaves id at 0 so an insert gets a generated key; created and updated start as empty
    // strings, not null.
    @Ignore
    public LocalFileEntity(int localPageId, String filePath, String fileMd5, String result) {
        this.localPageId = localPageId;
        this.filePath = filePath;
        this.fileMd5 = fileMd5;
        this.result = result;
        this.created = "";
        this.updated = "";
    }

    @Ignore
    public LocalFileEntity(int id, int localPageId, String filePath, String fileMd5, String result) {
        this.id = id;
        this.localPageId = localPageId;
        this.filePath = filePath;
        this.fileMd5 = fileMd5;
        this.result = result;
        this.created = "";
        this.updated = "";
    }
}
