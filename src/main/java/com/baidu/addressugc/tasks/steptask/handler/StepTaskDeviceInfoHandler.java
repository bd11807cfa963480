/*
 * Records the device information from the system service manager as a JSON string input. It always
 * passes validation and has no state to restore.
 */
package com.baidu.addressugc.tasks.steptask.handler;

import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.userinput.DeviceInfoUserInput;
import com.baidu.android.microtask.userinput.IUserInput;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StepTaskDeviceInfoHandler extends AbstractStepTaskInputHandler {

    @Override
    public IUserInput getUserInput(ILocation loc, Date opTime, boolean validateLoc) {
        JSONObject devJSon = new JSONObject();
        Map<String, String> devInfo = SysFacade.getSystemServiceManager().getDeviceInfo();
        // If a put fails, the error is logged and the input is still built from the entries added
        // before the failure.
        try {
            for(Map.Entry<String, String> e : devInfo.entrySet()) {
                devJSon.put(e.getKey(), e.getValue());
            }
        } catch (JSONException e) {
            LogHelper.log(e);
        }
        return new DeviceInfoUserInput(devJSon.toString(), opTime);
    }

    @Override
    public void recoverState(IUserInput input) {

    }

    @Override
    public ValidateResult validateInput(ILocation loc) {
        return new ValidateResult(true, "");
    }
}
