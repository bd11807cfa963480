/*
 * Generic task instance that wraps one task info and is built through the constructor or the
 * create factory. At construction it copies the info's default awards into its own list, so later
 * additions on either side stay apart while the award objects themselves are shared. User inputs
 * and awards are returned as live mutable lists, and ids start at -1 until assigned.
 */
package com.baidu.android.microtask;

import com.baidu.android.microtask.taskaward.ITaskAward;
import com.baidu.android.microtask.userinput.IUserInput;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 最基本的Task
 * 
 */
public class Task<T extends ITaskInfo> implements ITask<T> {

    private static final long serialVersionUID = 1L;
    private long _id = -1L;
    private long _serverId = -1L;
    private TaskServerStatus _serverStatus;

    private List<IUserInput> _userInputList = new ArrayList<IUserInput>();

    private Date _completeDate;

    private List<ITaskAward> _taskAwards = new ArrayList<ITaskAward>();

    private T _taskInfo;

    public Task(T taskInfo) {
        // A null info is rejected here because the award copy below and isSameTask both
        // dereference it.
        if (taskInfo == null) {
            throw new IllegalArgumentException("taskInfo cannot be empty.");
        }
        _taskInfo = taskInfo;
        // addAll copies the list contents at this moment; awards added to the info afterwards do
        // not appear in this task.
        _taskAwards.addAll(taskInfo.getDefaultTaskAwards());
    }

    @Override
    public void setDatabaseId(long id) {
        _id = id;
    }

    @Override
    public long getDatabaseId() {
        return _id;
    }

    @Override
    public long getServerId() {
        return _serverId;
    }

    @Override
    public void setServerId(long serverId) {
        _serverId = serverId;
    }

    @Override
    public TaskServerStatus getServerStatus() {
        return _serverStatus;
    }

    @Override
    public void setServerStatus(TaskServerStatus serverStatus) {
        this._serverStatus = serverStatus;
    }

    @Override
    public List<IUserInput> getUserInputList() {
        return _userInputList;
    }

    @Override
    public Date getCompleteDate() {
        return _completeDate;
    }

    @Override
    public void setCompleteDate(Date date) {
        _completeDate = date;
    }

    @Override
    public T getInfo() {
        return _taskInfo;
    }

    @Override
    public boolean isSameTask(ITask<?> task) {
        if (task == null) {
            return false;
        }
        // Both ids must be equal, so two unsaved tasks (both ids -1) with matching infos compare
        // equal, while a saved and an unsaved copy of the same task do not.
        return (getDatabaseId() == task.getDatabaseId() && getServerId() == task.getServerId() && getInfo()
                .isSameTaskInfo(task.getInfo()));
    }

    @Override
    public List<ITaskAward> getTaskAwards() {
        return _taskAwards;
    }

    /**
     * Factory that lets the compiler infer T from the argument instead of writing it at the call.
     */
    public static <T extends ITaskInfo> Task<T> create(T taskInfo) {
        return new Task<T>(taskInfo);
    }

    private String taskName;

    @Override
    public String getTaskName() {
        return taskName;
    }

    @Override
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

}
