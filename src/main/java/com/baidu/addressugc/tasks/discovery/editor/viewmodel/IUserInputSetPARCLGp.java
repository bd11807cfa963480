package com.baidu.addressugc.tasks.discovery.editor.viewmodel;

import com.baidu.addressugc.activity.editor.viewmodel.IUserInputSetPRCLGp;
import com.baidu.addressugc.activity.editor.viewmodel.IUserInputWithAddress;

/**
 * 发现地图任务编辑的用户输入的载体，在{@link IUserInputSetPRCLGp}的基础上另含门址
 */
public interface IUserInputSetPARCLGp extends IUserInputSetPRCLGp, IUserInputWithAddress{
}
