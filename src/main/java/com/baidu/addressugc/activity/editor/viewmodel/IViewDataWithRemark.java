/*
 * View data carrying a remark string; it is Serializable through IViewData.
 */
package com.baidu.addressugc.activity.editor.viewmodel;

public interface IViewDataWithRemark extends IViewData {

    /**取回备注
     */
    public String getRemark();
}
