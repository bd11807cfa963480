/*
 * User input that supplies a free-text remark string.
 */
package com.baidu.addressugc.activity.editor.viewmodel;

public interface IUserInputWithRemark extends IUserInput {

    public String getRemark();
}
