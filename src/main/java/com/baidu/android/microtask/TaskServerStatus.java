/*
 * Holds a task's review state as reported by the server: an integer audit code that is meant to
 * match one of the four TASK_AUDIT_STATUS constants, an optional explanation text, and the
 * completion time. It is a plain Serializable bean with getters and setters and no checks.
 */
package com.baidu.android.microtask;

import java.io.Serializable;
import java.util.Date;

/**
 * 表示该任务在服务器上的状态。一个任务在被提交后，不同的情况下会有不同的服务器状态。<br/>
 * 
 * 
 */
public class TaskServerStatus implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 表示已提交的任务
     */
    public static final int TASK_AUDIT_STATUS_SUBMITTED = 0;
    /**
     * 表示已通过服务器验证的任务
     */
    public static final int TASK_AUDIT_STATUS_ACCEPTED = 1;
    /**
     * 表示未通过服务器验证的任务
     */
    public static final int TASK_AUDIT_STATUS_REJECTED = 2;
    /**
     * 表示已被抢占（已有人提交该任务）
     */
    public static final int TASK_AUDIT_STATUS_PREEMPTED = 3;

    // 审核状态，有未提交，等待审核，已通过，未通过，已被抢占等状态
    private int _auditStatus = 0;
    // 对审核状态进行进一步的说明，如为何审核未通过。
    private String _auditDetail;
    // 任务完成时间
    private Date   _completeDate;

    public int getAuditStatus() {
        return _auditStatus;
    }

    /**
     * Any int is stored as given and nothing checks it against the four constants. A fresh object
     * reports 0, the submitted code.
     */
    public void setAuditStatus(int _auditStatus) {
        this._auditStatus = _auditStatus;
    }

    public String getAuditDetail() {
        return _auditDetail;
    }

    public void setAuditDetail(String _auditDetail) {
        this._auditDetail = _auditDetail;
    }

    public Date getCompleteDate() {
        return _completeDate;
    }

    public void setCompleteDate(Date _completeDate) {
        this._completeDate = _completeDate;
    }
}
