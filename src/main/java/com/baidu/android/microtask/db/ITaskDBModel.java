package com.baidu.android.microtask.db;

import com.baidu.android.collection_common.model.IHaveDatabaseID;

import java.util.Date;

/**
 * 表示一个存储在数据库中的完成的任务的信息。
 * 
 * 
 */
public interface ITaskDBModel extends IHaveDatabaseID {
    /**
     * 获得使用者表在数据库中的ID。
     * 
     * @return
     */
    long getUserDatabaseId();

    /**
     * 获得任务信息表在数据库中的ID。
     * 
     * @return
     */
    long getTaskInfoDatabaseId();

    /**
     * 获得此任务在服务器上的ID。
     * 
     * @return
     */
    long getServerId();

    /**
     * 获得用户实际完成的任务内容。
     * 
     * @return
     */
    String getDetail();

    /**
     * 获得该任务的名字
     * @return
     */
    String getTaskName();
    
    /**
     * 获得完成任务的时间
     * @return
     */
    Date getCompleteDate();
}
