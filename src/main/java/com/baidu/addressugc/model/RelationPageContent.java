/*
 * Builds the text for a relation page from a title, the next title and a list of
 * ProgressAndCondition entries, and also carries a follow count and a follow list.
 * setProgressAndConditions must run before the two string builders. It moves the level 1 entry out
 * of the list into the total current and goal fields, and the builders read those totals together
 * with the entries that remain.
 */
package com.baidu.addressugc.model;

import com.baidu.addressugc.ui.listview.model.MyFollowListItemData;

import java.util.ArrayList;
import java.util.List;

public class RelationPageContent {
    private String _title;

    public String getTitle() {
        return _title;
    }

    public void setTitle(String title) {
        this._title = title;
    }

    private String _nextTitle;

    public String getNextTitle() {
        return _nextTitle;
    }

    public void setNextTitle(String nextTitle) {
        this._nextTitle = nextTitle;
    }

    private List<ProgressAndCondition> _progressAndConditions;

    public List<ProgressAndCondition> getProgressAndConditions() {
        // Lazily creates an empty list so this getter never returns null; the string builders read
        // the field directly and skip it while it is null.
        if (_progressAndConditions == null) {
            _progressAndConditions = new ArrayList<ProgressAndCondition>();
        }
        return _progressAndConditions;
    }

    public void setProgressAndConditions(List<ProgressAndCondition> progressAndConditions) {
        this._progressAndConditions = progressAndConditions;
        this._totalCurrent = 0;
        this._totalGoal = 0;
        // Takes the first entry with level 1 as the overall total and removes it from the list it
        // was given, so the caller's list shrinks by one. The break leaves any later level 1 entry
        // in place as a condition. With no level 1 entry both totals stay 0, and a null list
        // throws NullPointerException.
        for (int i = 0; i < _progressAndConditions.size(); i++) {
            if (_progressAndConditions.get(i).getLevel() == 1) {
                _totalCurrent = _progressAndConditions.get(i).getCurrent();
                _totalGoal = _progressAndConditions.get(i).getNeed();
                _progressAndConditions.remove(i);
                break;
            }
        }
    }

    /**
     * Example: next title X, goal 10 and one remaining entry needing 3 at level name Y gives
     * 想要升级为X，需要拥有10个随从，其中至少要有3个人级别为Y以上！. With no remaining entries the text ends after 随从 and has
     * no closing mark.
     */
    public String getNextTitleAndCondition() {
        StringBuilder builder = new StringBuilder();
        builder.append("想要升级为");
        builder.append(_nextTitle);
        builder.append("，需要拥有");
        builder.append(_totalGoal);
        builder.append("个随从");
        if (_progressAndConditions != null && _progressAndConditions.size() > 0) {
            builder.append("，其中至少要有");
            for (int i = 0; i < _progressAndConditions.size(); i++) {
                if (i > 0) {
                    builder.append("，");
                }
                builder.append(_progressAndConditions.get(i).getNeed());
                builder.append("个人");
                builder.append("级别为");
                builder.append(_progressAndConditions.get(i).getLevelName());
                builder.append("以上");
            }
            builder.append("！");
        }
        return builder.toString();
    }

    /**
     * Each count is followed by its target in parentheses; for current 4 and goal 10 the text
     * starts 当前拥有随从4(10)人, and each remaining entry is added in the same way.
     */
    public String getProgressString() {
        StringBuilder builder = new StringBuilder();
        builder.append("当前拥有随从");
        builder.append(_totalCurrent);
        builder.append("(");
        builder.append(_totalGoal);
        builder.append(")人");
        if (_progressAndConditions != null && _progressAndConditions.size() > 0) {
            builder.append("，其中");
            for (int i = 0; i < _progressAndConditions.size(); i++) {
                if (i > 0) {
                    builder.append("，");
                }
                builder.append(_progressAndConditions.get(i).getLevelName());
                builder.append("以上");
                builder.append(_progressAndConditions.get(i).getCurrent());
                builder.append("(");
                builder.append(_progressAndConditions.get(i).getNeed());
                builder.append(")人");
            }
            builder.append("！");
        }
        return builder.toString();
    }

    private int _totalCurrent;

    private int _totalGoal;

    private int _followNum;

    public int getFollowNum() {
        return _followNum;
    }

    public void setFollowNum(int followNum) {
        this._followNum = followNum;
    }

    /**
     * Starts as an empty list, but setFollows stores whatever it is given, including null.
     */
    private List<MyFollowListItemData> _follows = new ArrayList<MyFollowListItemData>();

    public List<MyFollowListItemData> getFollows() {
        return _follows;
    }

    public void setFollows(List<MyFollowListItemData> follows) {
        this._follows = follows;
    }

}
