/*
 * User input that supplies the selected choice as one string.
 */
package com.baidu.addressugc.activity.editor.viewmodel;

public interface IUserInputWithChoice extends IUserInput {

    public String getChoice();
}
