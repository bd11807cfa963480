/*
 * Converts user inputs to JSON with the fields name, content, complete_time and extra. The name
 * selects an IUserInputConvertor through a DI lookup by binding name. On parse that convertor
 * builds the input from the content string and date, and on compose it produces the content
 * string. Both directions go through getConvertor, so a name must resolve to the same convertor
 * for a round trip to work.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.json.IJSONObjectComposer;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.db.IUserInputConvertor;
import com.baidu.android.microtask.userinput.IUserInput;
import com.google.inject.ConfigurationException;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户输入的json转换器的分发器。
 * 
 */
public class UserInputJSONDispatcher implements IJSONObjectParser<IUserInput>, IJSONObjectComposer<IUserInput> {
    
    /**
     * Looks up the convertor bound under the input's name. When nothing is bound, the exception is
     * logged and DefaultUserInputConvertor is used instead.
     */
    private IUserInputConvertor getConvertor(String name) {
        try {
            return DI.getInstance(IUserInputConvertor.class, name);
        } catch (ConfigurationException e) {
            LogHelper.log(e);
            return new DefaultUserInputConvertor();
        }
    }
    
    @Override
    public IUserInput parse(JSONObject data) {
        return JSONObjectHelper.parse(data, new JSONObjectHelper.IJSONObjectParserWithException<IUserInput>() {
            
            @Override
            public IUserInput parse(JSONObject data) throws JSONException {
                if (data == null) {
                    return null;
                }
                // name and complete_time are required, because getString and getLong throw
                // JSONException when the key is absent; content and extra default to "".
                String name = data.getString("name");
                // complete_time is taken as milliseconds since the epoch, matching getTime in
                // compose; for example, 1000 gives a Date one second after the epoch.
                IUserInput result = getConvertor(name).createUserInput(new Date(data.getLong("complete_time")),
                        data.optString("content"));
                // extra is set after creation because createUserInput only takes the date and the
                // content.
                result.setExtra(data.optString("extra"));
                return result;
            }
        });
    }
    
    @Override
    public JSONObject compose(IUserInput data) {
        return JSONObjectHelper.compose(data, new JSONObjectHelper.IJSONObjectComposerWithException<IUserInput>() {
            @Override
            public JSONObject compose(IUserInput data) throws JSONException {
                if (data == null) {
                    return null;
                }
                JSONObject result = new JSONObject();
                result.put("name", data.getName());
                // The content string's format is decided entirely by the convertor chosen for this
                // name.
                result.put("content", getConvertor(data.getName()).generateDetailField(data));
                result.put("complete_time", data.getCompleteDate().getTime());
                result.put("extra", data.getExtra());
                return result;
            }
        });
    }
    
}
