/*
 * Extends IUserInputSetPRCL with photo files, each paired with its own location.
 */
package com.baidu.addressugc.activity.editor.viewmodel;

public interface IUserInputSetPRCLGp extends IUserInputSetPRCL,
        IUserInputWithGeoPhotos {

}
