/*
 * Joins a photo-file list and a remark string into one view-data contract.
 */
package com.baidu.addressugc.activity.editor.viewmodel;

public interface IViewDataSetPR extends IViewDataWithPhotos,
        IViewDataWithRemark {

}
