package com.baidu.android.microtask.db;

import com.baidu.android.collection_common.model.IHaveDatabaseID;
import com.baidu.android.microtask.userinput.IUserInput;

/**
 * 在数据库中表示临时用户输入的接口。
 * 
 * 
 */
public interface ITmpUserInputDBModel extends IHaveDatabaseID {
    /**
     * 获得表示用户输入的接口。
     * 
     * @return
     */
    IUserInput getUserInput();

    /**
     * 获得该用户输入所在页面的Id。
     * 
     * @return
     */
    int getPageId();
}
