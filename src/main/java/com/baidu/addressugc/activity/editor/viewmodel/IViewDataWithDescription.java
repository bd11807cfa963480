/*
 * View data that carries a description string besides the inherited title.
 */
package com.baidu.addressugc.activity.editor.viewmodel;

public interface IViewDataWithDescription extends IViewData {

    /**取回描述
     */
    public String getDesc();
}
