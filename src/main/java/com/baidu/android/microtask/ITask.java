/*
 * Describes one user's run of a task: its info, the inputs collected, the completion date, the
 * server status, the awards and a name, plus database and server ids.
 */
package com.baidu.android.microtask;

import com.baidu.android.collection_common.model.IHaveDatabaseID;
import com.baidu.android.collection_common.model.IHaveServerID;
import com.baidu.android.microtask.taskaward.ITaskAward;
import com.baidu.android.microtask.userinput.IUserInput;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 用户的一次任务.
 */
public interface ITask<T extends ITaskInfo> extends Serializable, IHaveDatabaseID, IHaveServerID {

    List<IUserInput> getUserInputList();

    Date getCompleteDate();

    void setCompleteDate(Date date);

    @Override
    long getServerId();

    TaskServerStatus getServerStatus();

    void setServerStatus(TaskServerStatus status);

    T getInfo();

    /**
     * Task counts two tasks as the same when both ids are equal and their infos match through
     * isSameTaskInfo.
     */
    boolean isSameTask(ITask<?> task);

    List<ITaskAward> getTaskAwards();

    public void setDatabaseId(long id);

    public void setServerId(long serverId);

    String getTaskName();

    void setTaskName(String taskName);

}
