/*
 * Extends the task detail JSON handled by TaskDetailInfoJSONConvertor with an optional "point"
 * object, which is read and written by GeoPointJSONConvertor. Parsing first builds the plain task
 * detail, then wraps it in an anonymous IHaveGeoTaskDetailInfo. That wrapper answers point queries
 * itself and forwards award and scene queries to the parsed detail. Composing starts from the
 * plain composer's object and adds the point only when one is set.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.collection_common.model.json.IJSONObjectComposer;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;
import com.baidu.android.microtask.db.IHaveGeoTaskDetailInfo;
import com.baidu.android.microtask.db.IHaveTaskDetailInfo;
import com.baidu.android.microtask.taskaward.ITaskAward;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoTaskDetailInfoJSONConvertor implements IJSONObjectParser<IHaveGeoTaskDetailInfo>,
                                                       IJSONObjectComposer<IHaveGeoTaskDetailInfo> {

    @Override
    public IHaveGeoTaskDetailInfo parse(JSONObject taskDetailJSON) {
        JSONObjectHelper.IJSONObjectParserWithException<IHaveGeoTaskDetailInfo> parser =
                new JSONObjectHelper.IJSONObjectParserWithException<IHaveGeoTaskDetailInfo>() {
            
            public IHaveGeoTaskDetailInfo parse(JSONObject object) throws JSONException {
                // If the base convertor produces no detail, the whole result is null, so a point
                // on its own never makes a detail.
                final IHaveTaskDetailInfo info = new TaskDetailInfoJSONConvertor().parse(object);
                if (info == null) {
                    return null;
                }
                
                IGeoPoint point = null;
                // "point" is optional; when it is absent, the result's getPoint returns null.
                JSONObject jo = object.optJSONObject("point");
                if (jo != null) {
                    point = new GeoPointJSONConvertor().parse(jo);
                }
                
                // The value is copied to a final local so that the anonymous class can capture it.
                final IGeoPoint finalPt = point;
                return new IHaveGeoTaskDetailInfo() {
                    
                    public IGeoPoint getPoint() {
                        return finalPt;
                    }
                    
                    public List<ITaskAward> getDefaultTaskAwards() {
                        return info.getDefaultTaskAwards();
                    }
                    
                    public long getSceneServerId() {
                        return info.getSceneServerId();
                    }
                };
            }
        };
        return JSONObjectHelper.parse(taskDetailJSON, parser);
    }

    @Override
    public JSONObject compose(IHaveGeoTaskDetailInfo taskDetail) {
        JSONObjectHelper.IJSONObjectComposerWithException<IHaveGeoTaskDetailInfo> composer =
                new JSONObjectHelper.IJSONObjectComposerWithException<IHaveGeoTaskDetailInfo>() {
            
            public JSONObject compose(IHaveGeoTaskDetailInfo taskDI) throws JSONException {
                // The base keys are written by the plain task detail convertor, so this method
                // adds only the point.
                JSONObject o = new TaskDetailInfoJSONConvertor().compose(taskDI);
                if (o == null) {
                    return null;
                }
                // A null point writes no "point" key, which parse reads back as no point.
                if (taskDI.getPoint() != null) {
                    o.put("point", new GeoPointJSONConvertor().compose(taskDI.getPoint()));
                }
                return o;
            }
        };
        return JSONObjectHelper.compose(taskDetail, composer);
    }

}
