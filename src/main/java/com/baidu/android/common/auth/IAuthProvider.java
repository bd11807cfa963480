package com.baidu.android.common.auth;

// 用于提供验证服务的接口，验证服务的提供者类需要实现的接口
public interface IAuthProvider {

}
