/*
 * Records the device's information as a text answer. getUserInput fetches the map from the
 * injected ISystemServiceManager at submit time and serializes it to JSON with the shared mapper.
 * Nothing is entered by the user, so validation always passes and there is no state to restore.
 */
package com.baidu.addressugc.mark.page.manager.handler;

import com.baidu.addressugc.mark.manager.util.MarkObjectMapperFactory;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.addressugc.mark.page.model.input.IMarkUserInput;
import com.baidu.addressugc.mark.page.model.input.MarkTextUserInput;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.system.ISystemServiceManager;
import com.baidu.android.collection_common.util.LogHelper;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.Date;
import java.util.Map;

/**
 * 设备信息输入Handler
 *
 */
public class MarkTaskDeviceInfoInputHandler
        extends AbstractMarkTaskInputHandler {

    private Map<String, String> deviceInfo;

    /**
     * A fresh map is read on every call and kept in deviceInfo; when serialization fails, the
     * answer is an empty string rather than an error.
     */
    @Override
    public IMarkUserInput getUserInput(ILocation location, Date versionIdentify, boolean isRedo) {
        deviceInfo = DI.getInstance(ISystemServiceManager.class)
                .getDeviceInfo();
        LogHelper.log(this, "获取设备信息：" + deviceInfo);
        try {
            String info = MarkObjectMapperFactory.getObjectMapper()
                    .writeValueAsString(deviceInfo);
            return new MarkTextUserInput(info, versionIdentify);
        } catch (JsonProcessingException e) {
            LogHelper.log(this, e.getMessage());
            return new MarkTextUserInput("", versionIdentify);
        }
    }

    @Override
    public ValidateResult validateInput(ILocation location) {
        return new ValidateResult(true, "");
    }

    @Override
    public void recoverState(IMarkUserInput input) {
    }
}
