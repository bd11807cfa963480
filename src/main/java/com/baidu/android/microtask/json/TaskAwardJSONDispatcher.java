/*
 * Chooses the award converter at runtime, using the award's type string as the binding name for a
 * DI lookup of a parser or composer. When nothing is bound under that name, the
 * ConfigurationException is logged and DefaultTaskAwardJSONConvertor handles the object instead.
 */
package com.baidu.android.microtask.json;

import android.text.TextUtils;

import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.json.IJSONObjectComposer;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.taskaward.ITaskAward;
import com.google.inject.ConfigurationException;
import com.google.inject.TypeLiteral;

import org.json.JSONObject;

/**
 * 不同类型的TaskAward的json转换器的分发器。
 * 
 */
public class TaskAwardJSONDispatcher implements
        IJSONObjectParser<ITaskAward>, IJSONObjectComposer<ITaskAward> {
    
    @SuppressWarnings("serial")
    @Override
    public ITaskAward parse(JSONObject data) {
        if(data==null)return null;
        String type = data.optString("type");
        // A missing or empty "type" returns null without trying the default converter.
        if(TextUtils.isEmpty(type))return null;
        try{
            // The anonymous TypeLiteral subclass keeps the full generic type, so the lookup
            // matches IJSONObjectParser<ITaskAward> bindings.
            return DI.getInstance(new TypeLiteral<IJSONObjectParser<ITaskAward>>(){}, type).parse(data);
        }catch(ConfigurationException e){
            // 如果没有为这种类型绑定一个转换器,使用Default转换器。
            LogHelper.log(e);
            return new DefaultTaskAwardJSONConvertor().parse(data);
        }
    }

    @SuppressWarnings("serial")
    @Override
    public JSONObject compose(ITaskAward data) {
        // Same rule as parse: a null award or an empty type gives null and skips the fallback.
        if(data==null||TextUtils.isEmpty(data.getType()))return null;
        try{
            return DI.getInstance(new TypeLiteral<IJSONObjectComposer<ITaskAward>>(){}, data.getType()).compose(data);
        }catch(ConfigurationException e){
            // 如果没有为这种类型绑定一个转换器,使用Default转换器。
            LogHelper.log(e);
            return new DefaultTaskAwardJSONConvertor().compose(data);
        }
    }

}
