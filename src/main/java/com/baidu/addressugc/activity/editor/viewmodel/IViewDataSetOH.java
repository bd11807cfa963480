/*
 * Joins the option list and the help-content string into one view-data contract.
 */
package com.baidu.addressugc.activity.editor.viewmodel;

public interface IViewDataSetOH extends IViewDataWithOptions,
        IViewDataWithHelpContent {

}
