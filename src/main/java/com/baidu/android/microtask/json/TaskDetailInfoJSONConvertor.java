/*
 * Maps task detail info to JSON holding an "awards" array and a "scene_id" number. Each award goes
 * through TaskAwardJSONDispatcher, so every element is routed by its own type string. parse
 * returns an anonymous view in which the award list is built once at parse time, while the scene
 * id is read from the source JSONObject on every call.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.model.json.IJSONObjectComposer;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectArrayComposer;
import com.baidu.android.collection_common.model.json.JSONObjectArrayParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;
import com.baidu.android.microtask.db.IHaveTaskDetailInfo;
import com.baidu.android.microtask.taskaward.ITaskAward;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link IHaveTaskDetailInfo}的Json转换器。
 * 
 */
public class TaskDetailInfoJSONConvertor implements
        IJSONObjectParser<IHaveTaskDetailInfo>, IJSONObjectComposer<IHaveTaskDetailInfo> {

    @Override
    public IHaveTaskDetailInfo parse(JSONObject data) {
        return JSONObjectHelper.parse(data, new JSONObjectHelper.IJSONObjectParserWithException<IHaveTaskDetailInfo>() {

            @Override
            public IHaveTaskDetailInfo parse(final JSONObject data) throws JSONException {
                if (data == null) {
                    return null;
                }
                List<ITaskAward> res;
                // When "awards" is absent, an empty list is used instead of null, so callers of
                // getDefaultTaskAwards can iterate without a null check.
                JSONArray array = data.optJSONArray("awards");// 有可能是空的
                if (array != null) {
                    res = new JSONObjectArrayParser<ITaskAward>(new TaskAwardJSONDispatcher())
                            .parse(array);
                } else {
                    res = new ArrayList<ITaskAward>();
                }
                // The list is copied into a final local so the anonymous class below can capture
                // it.
                final List<ITaskAward> awardList = res;
                
                return new IHaveTaskDetailInfo() {
                    
                    @Override
                    public List<ITaskAward> getDefaultTaskAwards() {
                        return awardList;
                    }
                    
                    @Override
                    public long getSceneServerId() {
                        // The value is read lazily from the captured JSONObject: a missing or
                        // non-numeric key gives 0, and any later change to that object shows up
                        // here.
                        return data.optLong("scene_id", 0);
                    }
                };
            }
        });
    }

    @Override
    public JSONObject compose(IHaveTaskDetailInfo data) {
        return JSONObjectHelper.compose(data, new JSONObjectHelper.IJSONObjectComposerWithException<IHaveTaskDetailInfo>() {

            @Override
            public JSONObject compose(IHaveTaskDetailInfo data) throws JSONException {
                if (data == null) {
                    return null;
                }
                JSONObject result = new JSONObject();
                // Each award is composed by the dispatcher, which picks a converter by that
                // award's type.
                result.put("awards", new JSONObjectArrayComposer(new TaskAwardJSONDispatcher())
                        .compose(data.getDefaultTaskAwards()));
                // Written as a long, matching the optLong read in parse.
                result.put("scene_id", data.getSceneServerId());
                return result;
            }

        });
    }

}
