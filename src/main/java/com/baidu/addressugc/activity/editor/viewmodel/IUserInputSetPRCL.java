/*
 * Adds a choice string and a location to the photo-and-remark user-input contract.
 */
package com.baidu.addressugc.activity.editor.viewmodel;

public interface IUserInputSetPRCL extends IUserInputSetPR, IUserInputWithChoice,
        IUserInputWithLocation {

}
