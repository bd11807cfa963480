/*
 * Holds the values for one row of a list: a score count, an icon, a name, a title and a follow
 * count, each set and read through a plain accessor with no checks. The two counts read 0 and the
 * three strings read null until their setters are called.
 */
package com.baidu.addressugc.ui.listview.model;

import com.baidu.android.collection_common.ui.adapter.IListItemData;

/**
 * 我的下属：一行的数据
 */
public class MyFollowListItemData implements IListItemData {
    private int _ctScoreNum;
    private String _userIcon;
    private String _name;
    private String _title;
    private int _followNum;

    public int getCtScoreNum() {
        return _ctScoreNum;
    }

    public void setCtScoreNum(int ctScoreNum) {
        _ctScoreNum = ctScoreNum;
    }

    public String getUserIcon() {
        return _userIcon;
    }

    public void setUserIcon(String userIcon) {
        _userIcon = userIcon;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getTitle() {
        return _title;
    }

    public void setTitle(String title) {
        _title = title;
    }

    public int getFollowNum() {
        return _followNum;
    }

    public void setFollowNum(int followNum) {
        _followNum = followNum;
    }
}
