/*
 * Parses a package of continuous-activity items. JSONObjectListParser reads the list found under a
 * configurable key, using the injected item parser for each entry. Today's task count comes from a
 * second configurable key. Both key names and the item parser are fixed at construction, and every
 * parse call builds a new package.
 */
package com.baidu.addressugc.microtaskactivity.continuous;

import com.baidu.addressugc.dataaccess.agent.model.ContinuousActivityItem;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectListParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 类简要描述 用于解析连续签到数据
 * 
 * <p>
 * 解析连续签到数据
 */
public class ContinuousActivityPackageJSONConvertor implements
        IJSONObjectParser<ContinuousActivityPackage> {
    private String _listName;
    private IJSONObjectParser<ContinuousActivityItem> _itemParser;
    private String _todayTaskNumField;
    
    public ContinuousActivityPackageJSONConvertor(String listName, String todayTaskNumField,
            IJSONObjectParser<ContinuousActivityItem> itemParser) {
        _listName = listName;
        _itemParser = itemParser;
        _todayTaskNumField = todayTaskNumField;
    }

    @Override
    public ContinuousActivityPackage parse(JSONObject jsonObject) {
        ContinuousActivityPackage activityPackage = new ContinuousActivityPackage();
        JSONObjectListParser<ContinuousActivityItem> _activityItemListParser = 
                new JSONObjectListParser<ContinuousActivityItem>(_listName, _itemParser);
        // The empty list created here is replaced at once by the parser's result, so the package
        // holds whatever that parser returns.
        List<ContinuousActivityItem> items = new ArrayList<ContinuousActivityItem>();
        items = _activityItemListParser.parse(jsonObject);
        activityPackage.setActivityItemList(items);
        // A missing count defaults to 0.
        activityPackage.setTodayTaskNum(jsonObject.optInt(_todayTaskNumField, 0));
        return activityPackage;
    }

}
