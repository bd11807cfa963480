/*
 * Turns the location passed in at submit time into a text answer holding its longitude and
 * latitude as JSON. validateInput fails when no location is available, and getUserInput returns an
 * empty answer in that case. There is no view state, so recoverState does nothing.
 */
package com.baidu.addressugc.mark.page.manager.handler;

import com.baidu.addressugc.mark.manager.util.MarkObjectMapperFactory;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.addressugc.mark.page.model.input.IMarkUserInput;
import com.baidu.addressugc.mark.page.model.input.MarkTextUserInput;
import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.util.LogHelper;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 位置输入型Handler
 *
 */
public class MarkTaskLocationInputHandler
        extends AbstractMarkTaskInputHandler {

    @Override
    public IMarkUserInput getUserInput(ILocation location, Date versionIdentify, boolean isRedo) {
        // A missing location gives an empty answer instead of an exception.
        if (location == null) {
            return new MarkTextUserInput("", versionIdentify);
        }
        IGeoPoint gp = location.getGeoPoint();
        // Both coordinates are stored as strings, so the JSON has "longitude" and "latitude" keys
        // with quoted values; a serialization error also yields an empty answer.
        Map<String, Object> positionMap = new HashMap<String, Object>();
        positionMap.put("longitude", String.valueOf(gp.getLongitude()));
        positionMap.put("latitude", String.valueOf(gp.getLatitude()));
        try {
            String locString = MarkObjectMapperFactory.getObjectMapper()
                    .writeValueAsString(positionMap);
            return new MarkTextUserInput(locString,
                    versionIdentify);
        } catch (JsonProcessingException e) {
            LogHelper.log(this, e.getMessage());
            return new MarkTextUserInput("", versionIdentify);
        }
    }

    @Override
    public ValidateResult validateInput(ILocation location) {
        if (location == null) {
            return new ValidateResult(false, "地址获取失败");
        }
        return new ValidateResult(true, "");
    }

    @Override
    public void recoverState(IMarkUserInput input) {
    }
}
