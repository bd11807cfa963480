/*
 * Adds a description string and a target geo point to IViewDataSetOH.
 */
package com.baidu.addressugc.activity.editor.viewmodel;

public interface IViewDataSetOHDT extends IViewDataSetOH,
        IViewDataWithDescription, IViewDataWithTargetPoint {

}
