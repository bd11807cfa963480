package com.baidu.android.microtask.db;

import com.baidu.android.collection_common.model.IHaveDatabaseID;
import com.baidu.android.microtask.userinput.IUserInput;

/**
 * 表示用户输入表的CProvider的泛型接口。
 * 
 * 
 */
public interface IUserInputDBModel extends IHaveDatabaseID {
    /**
     * 获得用户输入本身
     * 
     * @return
     */
    IUserInput getUserInput();

    /**
     * 获得该用户输入所属任务在数据库中的ID。
     * 
     * @return
     */
    long getTaskDatabaseId();
}
