/*
 * Room entity for the local_page table; each row ties a user name and task id to page and receive
 * ids, two counts and a status code. The composite index on task_id then user_name serves queries
 * that filter by task alone or by task and user together. Room uses the no-argument constructor,
 * and the ignored ones are for building rows in code.
 */
package com.baidu.android.collection.database.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

/**
 * 本地页面记录表
 *
 * */

@Entity(tableName = "local_page",
        indices = {@Index(value = {"task_id", "user_name"})}
)
public class LocalPageEntity {

    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "user_name")
    public String userName;

    @ColumnInfo(name = "task_id")
    public int taskId;

    @ColumnInfo(name = "page_id")
    public int pageId;

    @ColumnInfo(name = "receive_id")
    public int receiveId;

    @ColumnInfo(name = "que_num")
    public int queNum;

    @ColumnInfo(name = "file_num")
    public int fileNum;

    @ColumnInfo(name = "status")
    public int status;

    @ColumnInfo(name = "created")
    public String created;

    @ColumnInfo(name = "updated")
    public String updated;

    public LocalPageEntity() {

    }

    // Omits id so it stays 0 and Room generates it on insert; created and updated are set to empty
    // strings rather than left null.
    @Ignore
    public LocalPageEntity(String userName, int taskId, int pageId, int receiveId, int queNum, int fileNum, int status) {
        this.userName = userName;
        this.taskId = taskId;
        this.pageId = pageId;
        this.receiveId = receiveId;
        this.queNum = queNum;
        this.fileNum = fileNum;
        this.status = status;
        this.created = "";
        this.updated = "";
    }

    // Takes an explicit id, for building an object that refers to a row already stored under that
    // key.
    @Ignore
    public LocalPageEntity(int id, String userName, int taskId, int pageId, int receiveId, int queNum, int fileNum, int status) {
        this.id = id;
        this.userName = userName;
        this.taskId = taskId;
        this.pageId = pageId;
        this.receiveId = receiveId;
        this.queNum = queNum;
        this.fileNum = fileNum;
        this.status = status;
        this.created = "";
        this.updated = "";
    }
}
