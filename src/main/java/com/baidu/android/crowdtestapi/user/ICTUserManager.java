/*
 * Declares the user operations of the crowd-test client: downloading the avatar file, reading and
 * submitting gift delivery details, getting the current user identity and registering the user
 * with a source value.
 */
package com.baidu.android.crowdtestapi.user;

import android.content.Context;

import com.baidu.android.collection_common.auth.bduss.BdussUserIdentity;
import com.baidu.android.collection_common.execute.control.IExecutionControl;

import java.io.File;

/**
 * 众测用户管理类
 * 
 */
public interface ICTUserManager {

    /**
     * 下载用户头像
     * 
     * @return 头像图片文件
     */
    File downloadUserAvatar(Context context);

    /**
     * 获取用户的礼品信息，礼品信息包括手机号和收货地址
     * 
     * @return 礼品收货信息
     */
    CTGiftReceiveInfo getUserGiftInfo(IExecutionControl control);

    /**
     * 提交用户的礼品信息，礼品信息包括手机号和收货地址
     * 
     * @param phoneNumber
     *            手机号码
     * @param control
     *            执行控制器
     */
    void submitUserGiftInfo(String phoneNumber, IExecutionControl control);

    /**
     * CTUserManager returns the identity held by the injected auth manager.
     */
    BdussUserIdentity getCurrentUser();

    /**
     * CTUserManager passes source unchanged to the common service agent together with the control.
     */
    void registerUser(String source, IExecutionControl control);

}
