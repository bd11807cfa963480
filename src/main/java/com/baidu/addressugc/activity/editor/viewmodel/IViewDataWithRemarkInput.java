/*
 * View data saying whether a remark must be entered, plus the remark hint text.
 */
package com.baidu.addressugc.activity.editor.viewmodel;

public interface IViewDataWithRemarkInput extends IViewData {

    /**获取是否需要用户输入备注文字
     */
    public boolean isRemarkRequired();

    public String getRemarkHint();


}
