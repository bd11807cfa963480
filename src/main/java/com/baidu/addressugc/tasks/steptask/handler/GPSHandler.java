/*
 * Builds a GPS point input from the current location and checks that the fix is usable for the
 * configured gather flag. A null location always fails, and at the force-GPS level or above the
 * location must also be of GPS type; recoverState does nothing.
 */
package com.baidu.addressugc.tasks.steptask.handler;

import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.microtask.userinput.GPSPointUserInput;
import com.baidu.android.microtask.userinput.IUserInput;

import java.util.Date;

public class GPSHandler extends AbstractStepTaskInputHandler {

    /**
     * The flags rise with strictness; checkGPSGather keeps the largest value found on a page, and
     * validateInput compares against FORCE_GPS with >=.
     */
    public static final int LOCATION_GATHER_FLAG_NONE = 0;
    public static final int LOCATION_GATHER_FLAG_NORMAL = 1;
    public static final int LOCATION_GATHER_FLAG_OEPN_GPS = 2;
    public static final int LOCATION_GATHER_FLAG_HINT_GPS = 3;
    public static final int LOCATION_GATHER_FLAG_FORCE_GPS = 4;

    private int mGpsFlag;

    public GPSHandler(int gpsFlag) {
        this.mGpsFlag = gpsFlag;
    }

    @Override
    public IUserInput getUserInput(ILocation currentLocation, Date createTime,
                                   boolean isPreview) {
        return new GPSPointUserInput(currentLocation,
                createTime);
    }

    @Override
    public ValidateResult validateInput(ILocation currentLocation) {
        // 强制GPS时，定位类型必须为1
        if (currentLocation == null || (currentLocation.getType() != ILocation.LOCATION_TYPE_GPS && mGpsFlag >= LOCATION_GATHER_FLAG_FORCE_GPS)) {
            return new ValidateResult(false, "请等待定位");
        }
        return new ValidateResult(true, "");
    }

    @Override
    public void recoverState(IUserInput userInput) {

    }
}
