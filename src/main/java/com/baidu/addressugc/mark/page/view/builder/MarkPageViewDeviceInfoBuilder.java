/*
 * Returns a fresh, empty vertical LinearLayout on each getView call; it uses neither the question
 * nor the shared container.
 */
package com.baidu.addressugc.mark.page.view.builder;

import android.view.View;
import android.widget.LinearLayout;

public class MarkPageViewDeviceInfoBuilder extends AbstractMarkPageViewBuilder {

    @Override
    public View getView(int index) {
        LinearLayout deviceInfo = new LinearLayout(mContext);
        deviceInfo.setOrientation(LinearLayout.VERTICAL);
        return deviceInfo;
    }

}
