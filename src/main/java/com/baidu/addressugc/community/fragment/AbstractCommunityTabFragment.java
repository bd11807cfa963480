/*
 * Base class for the community tab pages. CommunityFragment passes itself through setParentContext
 * and a Bundle of arguments through setSavedInstanceState before it commits the child fragment.
 * The protected fields hold both values for subclasses.
 */
package com.baidu.addressugc.community.fragment;

import android.os.Bundle;

import com.baidu.android.collection_common.ui.AbstractFragment;

/**
 * 抽象TabFragment父类 用来保存父Fragment及传递值
 *
 */
public class AbstractCommunityTabFragment extends AbstractFragment {
    protected CommunityFragment _parentContext;
    protected Bundle _savedInstanceState;

    public void setParentContext(CommunityFragment parentContext) {
        this._parentContext = parentContext;
    }

    public void setSavedInstanceState(Bundle savedInstanceState) {
        this._savedInstanceState = savedInstanceState;
    }
}
