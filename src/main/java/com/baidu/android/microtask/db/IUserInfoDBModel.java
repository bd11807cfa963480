package com.baidu.android.microtask.db;

import com.baidu.android.collection_common.model.IHaveDatabaseID;

/**
 * 表示用户信息表的CProvider的泛型接口。
 * 
 * 
 */
public interface IUserInfoDBModel extends IHaveDatabaseID {
    /**
     * 获得用户类型
     * 
     * @return
     */
    String getType();

    /**
     * 获得该用户在系统中的ID
     * 
     * @return
     */
    String getSysUserId();
}
