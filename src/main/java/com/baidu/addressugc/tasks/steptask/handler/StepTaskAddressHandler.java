/*
 * Turns the last EditText of a step's layout into an address input, putting the device's last
 * known province, city and district in front of the typed text. It checks only that the text is
 * not empty and ignores location. It restores the raw typed text on recovery.
 */
package com.baidu.addressugc.tasks.steptask.handler;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.tasks.steptask.DynamicFragment;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.android.collection_common.location.IAddress;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.microtask.userinput.AddressUserInput;
import com.baidu.android.microtask.userinput.IUserInput;

import java.util.Date;

public class StepTaskAddressHandler extends AbstractStepTaskInputHandler {
    private DynamicFragment mFragment;

    public StepTaskAddressHandler(DynamicFragment fragment, int viewId) {
        mFragment = fragment;
        mViewId = viewId;
    }

    @Override
    public IUserInput getUserInput(ILocation loc, Date opTime, boolean validateLoc) {
        // The layout is found through the activity by the view id. A missing layout gives a null
        // input rather than an error.
        LinearLayout layout = (LinearLayout) mFragment.getActivity().findViewById(mViewId);
        if (layout != null) {
            int count = layout.getChildCount();
            // the address input is the last child of the layout
            EditText subView = (EditText) layout.getChildAt(count - 1);
            IAddress addr = SysFacade.getLocationManager().getLastAddress();

            // The full address is the formatted prefix followed by the typed text, and the typed
            // text is also kept alone as the raw address used by recoverState.
            return new AddressUserInput(getFormatAddress(addr) + subView.getText().toString(),
                                        subView.getText().toString(), opTime);
        }
        return null;
    }

    @Override
    public void recoverState(IUserInput input) {
        String address = ((AddressUserInput) input).getRawAddress();
        // Recovery finds the layout through the inherited getView rather than the activity lookup
        // used by the other methods.
        LinearLayout subView = (LinearLayout) getView();
        if (subView != null) {
            EditText address_text = (EditText) subView.getChildAt(subView.getChildCount() - 1);
            address_text.setText(address);
        }
    }

    @Override
    public ValidateResult validateInput(ILocation loc) {
        LinearLayout layout = (LinearLayout) mFragment.getActivity().findViewById(mViewId);
        // If the layout cannot be found, validation passes.
        if (layout != null) {
            int count = layout.getChildCount();
            // the address input is the last child of the layout
            EditText subView = (EditText) layout.getChildAt(count - 1);
            if (TextUtils.isEmpty(subView.getText())) {
                return new ValidateResult(false, "请将地址填写完整");
            }
        }

        // 地址输入无需验证地理位置
        return new ValidateResult(true, "");
    }

    /**
     * Builds "province-city-district-" and puts "未知-" in place of each missing part. For example,
     * province P, no city and district D give "P-未知-D-". A null address gives "".
     */
    public String getFormatAddress(IAddress currentAddress) {
        StringBuilder addr = new StringBuilder();
        if (currentAddress != null) {
            if (TextUtils.isEmpty(currentAddress.getProvince())) {
                addr.append("未知-");
            } else {
                addr.append(currentAddress.getProvince()).append('-');
            }
            if (currentAddress.getCity() == null || TextUtils.isEmpty(currentAddress.getCity().getCityName())) {
                addr.append("未知-");
            } else {
                addr.append(currentAddress.getCity().getCityName()).append('-');
            }
            if (TextUtils.isEmpty(currentAddress.getDistrict())) {
                addr.append("未知-");
            } else {
                addr.append(currentAddress.getDistrict()).append('-');
            }
        }
        return addr.toString();
    }
}
