package com.baidu.addressugc.activity.editor.viewmodel;

/**
 * 基础接口用户输入，派生接口提供用户输入数据。
 */
public interface IUserInput {

}
