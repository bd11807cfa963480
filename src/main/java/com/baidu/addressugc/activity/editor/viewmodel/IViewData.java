package com.baidu.addressugc.activity.editor.viewmodel;

import java.io.Serializable;

/**
 * 基本界面组件数据对象接口，派生接口提供视图组件数据
 */
public interface IViewData extends Serializable {

    /**获得数据标题
     */
    public String getTitle();

    /**数据对象释放
     */
    public void dispose();
}
