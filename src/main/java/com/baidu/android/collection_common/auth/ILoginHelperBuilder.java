/*
 * Creates a login helper from a set of parameters.
 */
package com.baidu.android.collection_common.auth;

import com.baidu.android.collection_common.model.params.IParameters;

public interface ILoginHelperBuilder<TUser extends IUserIdentity, T extends ILoginHelper<TUser>> {
	T build(IParameters params);
}
