/*
 * Reuses the address handler for a region field. After the parent init, it binds the layout's city
 * picker button as mAddressButton and wires the inherited listener. The parent needs that button
 * before it can read or validate answers.
 */
package com.baidu.android.collection.managers.handler;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.baidu.android.collection.R;
import com.baidu.android.collection.model.page.question.CollectionQuestion;

/**
 * 
 * @description 地区三级联动
 * 
 */
public class CollectionTaskCityInputHandler extends CollectionTaskAddressInputHandler {

    @Override
    public ICollectionTaskInputHandler init(Activity activity, View contentView, int taskIndex,
            CollectionQuestion que) {
        super.init(activity, contentView, taskIndex, que);
        mAddressButton = (Button) contentView.findViewById(R.id.collection_city_picker);
        mAddressButton.setOnClickListener(mAddressButtonOnClickListener);
        return this;
    }
}
