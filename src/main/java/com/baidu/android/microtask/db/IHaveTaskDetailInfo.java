package com.baidu.android.microtask.db;

import com.baidu.android.microtask.taskaward.ITaskAward;

import java.util.List;

/**
 * 表示该变量拥有任务的相关信息，以方便存储任务信息到表中
 * 
 * 
 */
public interface IHaveTaskDetailInfo {
    /**
     * 获得默认任务奖励列表.
     * @return
     */
    public List<ITaskAward> getDefaultTaskAwards();
    
    /**
     * 获得任务所在的用户场景的Id.
     * @return
     */
    public long getSceneServerId();
}
