/*
 * Builds a DiscoveryTaskInfo from a task's "extra" JSON string. The base parser creates the info
 * through createTaskInfo and passes the extra text to processExtra. processExtra reads the options
 * array and then the optional hint, mask and flag keys into the info.
 */
package com.baidu.addressugc.tasks.discovery;

import com.baidu.android.collection_common.model.json.JSONStringArrayParser;
import com.baidu.android.microtask.json.AbstractTaskInfoJSONParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryTaskInfoJSONParser extends AbstractTaskInfoJSONParser<DiscoveryTaskInfo> {
    @Override
    protected DiscoveryTaskInfo createTaskInfo() {
        return new DiscoveryTaskInfo();
    }

    @Override
    protected void processExtra(DiscoveryTaskInfo taskInfo, String extra) {
        try {
            JSONObject extraJSONObject = new JSONObject(extra);
            JSONStringArrayParser parser = new JSONStringArrayParser();
            // getJSONArray throws when "options" is missing or is not an array. That makes the
            // whole parse fail, whereas every other key falls back to a default.
            JSONArray optionJSONArray = extraJSONObject.getJSONArray("options");
            List<String> options = parser.parse(optionJSONArray);
            taskInfo.getOptions().addAll(options);

            // optString gives an empty string when a key is absent, so missing texts become ""
            // rather than null.
            String helpDesc = extraJSONObject.optString("desc");
            taskInfo.setHelpContent(helpDesc);
            
            String maskContent = extraJSONObject.optString("mask");
            taskInfo.setMaskContent(maskContent);
            
            // An absent or non-boolean value keeps the default true. The same applies to
            // require_gps below, while require_remark defaults to false.
            boolean manualInput = extraJSONObject.optBoolean("manual_address", true);
            taskInfo.setManualAddressInput(manualInput);

            String addressHint = extraJSONObject.optString("addr_hint");
            taskInfo.setAddressHint(addressHint);

            String photoHint = extraJSONObject.optString("photo_hint");
            taskInfo.setPhotoHint(photoHint);

            String remarkHint = extraJSONObject.optString("remark_hint");
            taskInfo.setRemarkHint(remarkHint);

            boolean gpsRequired = extraJSONObject.optBoolean("require_gps", true);
            taskInfo.setGPSRequired(gpsRequired);

            boolean remarkRequired = extraJSONObject.optBoolean("require_remark", false);
            taskInfo.setRemarkRequired(remarkRequired);

        } catch (JSONException e) {
            // Malformed extra JSON is rethrown as an unchecked IllegalArgumentException that keeps
            // the original cause.
            throw new IllegalArgumentException("Failed to parse task info extra.", e);
        }
    }

}
