/*
 * Lets the user pick a province, city and county from a three-level picker and shows the choice as
 * text on a button. The chosen names are kept in fields, so the next picker opens on the last
 * choice, starting from fixed defaults. The button is not found here. A subclass must assign
 * mAddressButton and attach mAddressButtonOnClickListener in its init, because getUserInput and
 * validateInput read the button's text.
 */
package com.baidu.android.collection.managers.handler;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import com.baidu.android.collection.model.input.CollectionTextUserInput;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.android.collection.model.input.ICollectionUserInput;
import com.baidu.android.collection.model.page.question.CollectionQuestion;
import com.baidu.android.collection.util.SysFacade;
import com.baidu.android.collection.wrapper.CollectionAddressPicker;
import com.baidu.android.collection_common.location.ILocation;

import java.util.Date;

/**
 * 
 * @description 地址Address form类型
 * 
 */
public class CollectionTaskAddressInputHandler extends AbstractCollectionTaskInputHandler {

    protected Button mAddressButton;

    /**
     * Starting selection for the picker. Each pick overwrites the fields whose parts came back
     * non-null, so reopening preselects the last choice.
     */
    protected String mProvinceName = "北京市";
    protected String mCityName = "北京市";
    protected String mCountyName = "东城区";

    protected View.OnClickListener mAddressButtonOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {


            onAddressPicker();
        }
    };

    private void onAddressPicker() {

        // A new picker is built on every click, with the province and county columns both shown.
        final CollectionAddressPicker picker = new CollectionAddressPicker(activity);
        picker.setHideProvince(false);
        picker.setHideCounty(false);
        picker.setCallback(new CollectionAddressPicker.Callback() {
            @Override
            public void onAddressInitFailed() {
                SysFacade.showToast("地区数据初始化失败");
            }

            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // Joins the non-null parts with "-". Province A, city B and county C give "A-B-C",
                // and only city B gives "-B". The text is empty only when all three are null.
                StringBuilder builder = new StringBuilder();
                if (province != null) {
                    mProvinceName = province.getAreaName();
                    builder.append(mProvinceName);
                }
                if (city != null) {
                    mCityName = city.getAreaName();
                    builder.append("-");
                    builder.append(mCityName);
                }
                if (county != null) {
                    mCountyName = county.getAreaName();
                    builder.append("-");
                    builder.append(mCountyName);
                }
                String addressText = builder.toString();

                // An empty pick leaves the button text unchanged and asks the user to choose.
                if (TextUtils.isEmpty(addressText)) {
                    SysFacade.showToast("请选择地区");
                } else {
                    mAddressButton.setText(addressText);
                }
            }
        });

        String[] defaultSelectedItems = new String[]{
                mProvinceName, mCityName, mCountyName
        };

        // Opens the picker with the remembered names as its default selection.
        picker.execute(defaultSelectedItems);

    }

    @Override
    public ICollectionTaskInputHandler init(Activity activity, View contentView, int taskIndex, CollectionQuestion que) {
        super.init(activity, contentView, taskIndex, que);
        return this;
    }

    @Override
    public ICollectionUserInput getUserInput(ILocation location, Date lastUpdateTime, boolean isInValidated) {
        // The answer is exactly the button text, such as "A-B-C".
        return new CollectionTextUserInput(mAddressButton.getText().toString(), lastUpdateTime);
    }

    @Override
    public ValidateResult validateInput(ILocation location) {
        if (TextUtils.isEmpty(mAddressButton.getText().toString())) {
            return new ValidateResult(false, "请选择地区");
        }

        return new ValidateResult(true, "");
    }

    /**
     * Nothing is restored here.
     */
    @Override
    public void recoverState(ICollectionUserInput userInput) {

    }
}
