/*
 * View data that carries a help-content string along with its title.
 */
package com.baidu.addressugc.activity.editor.viewmodel;

public interface IViewDataWithHelpContent extends IViewData {

    /**获取帮助内容
     */
    public String getHelpContent();
}
