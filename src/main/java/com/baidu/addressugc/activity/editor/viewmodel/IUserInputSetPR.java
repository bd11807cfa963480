/*
 * Combines the photo-file list and the remark string into one user-input contract.
 */
package com.baidu.addressugc.activity.editor.viewmodel;

public interface IUserInputSetPR extends IUserInputWithPhotos,
        IUserInputWithRemark {

}
