/*
 * Declares a factory that builds a login helper from a parameter set.
 */
package com.baidu.android.common.auth;

import com.baidu.android.common.model.params.IParameters;

// 用于构造login helper
public interface ILoginHelperBuilder<TUser extends IUserIdentity, T extends ILoginHelper<TUser>> {
	T build(IParameters identity);
}
