/*
 * Adds a mask-content string to the options-and-help view-data contract.
 */
package com.baidu.addressugc.activity.editor.viewmodel;

public interface IViewDataSetOHM extends IViewDataSetOH,
        IViewDataWithMaskContent {

}
