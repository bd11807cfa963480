/*
 * User input that supplies an address string through getAddress.
 */
package com.baidu.addressugc.activity.editor.viewmodel;

public interface IUserInputWithAddress extends IUserInput {

    public String getAddress();
}
