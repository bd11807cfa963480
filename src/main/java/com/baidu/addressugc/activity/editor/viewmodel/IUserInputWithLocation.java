/*
 * User input that supplies a single location as an ILocation.
 */
package com.baidu.addressugc.activity.editor.viewmodel;

import com.baidu.android.collection_common.location.ILocation;

public interface IUserInputWithLocation extends IUserInput {

    public ILocation getLocation();
}
