/*
 * View data that reports whether GPS is required for the input.
 */
package com.baidu.addressugc.activity.editor.viewmodel;

public interface IViewDataWithGPSInput extends IViewData {

    /**取回是否需要GPS
     */
    public boolean isGPSRequired();
}
