/*
 * View data saying whether the address may be typed by hand, plus its hint text.
 */
package com.baidu.addressugc.activity.editor.viewmodel;

public interface IViewDataWithAddressInput extends IViewData {

    /**获取是否允许用户手动输入地址
     */
    public boolean isManualAddressInput();

    public String getAddressHint();
}
