/*
 * View data that carries a mask-content string besides the inherited title.
 */
package com.baidu.addressugc.activity.editor.viewmodel;

public interface IViewDataWithMaskContent extends IViewData {

    public String getMaskContent();
}
