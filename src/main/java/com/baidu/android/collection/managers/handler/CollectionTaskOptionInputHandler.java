/*
 * Answers a single-choice question with a wheel picker built from the question's base choices and
 * shows the chosen item on a button. init finds the button and attaches the click listener. Each
 * click builds and shows a fresh picker. A confirmed pick stores the item index and writes the
 * item text to the button. getUserInput and validateInput both read that button text.
 */
package com.baidu.android.collection.managers.handler;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.baidu.android.collection.R;
import com.baidu.android.collection.model.input.CollectionTextUserInput;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.android.collection.model.input.ICollectionUserInput;
import com.baidu.android.collection.model.page.question.CollectionQuestion;
import com.baidu.android.collection_common.location.ILocation;

import java.util.Date;

public class  CollectionTaskOptionInputHandler extends AbstractCollectionTaskInputHandler {
	
	/**
	 * Index of the last confirmed item; 0 preselects the first choice until something is picked.
	 */
	private int mSelectedIndex = 0;
	private Button mButton;
	
	@Override
	public ICollectionTaskInputHandler init(Activity activity, View convertView, int index, CollectionQuestion que) {
		super.init(activity, convertView, index, que);
		
        mButton = (Button) convertView.findViewById(R.id.collection_option_picker);
        
        // The listener field is set by its initializer when the object is constructed, before init
        // runs, so it is already non-null here.
        mButton.setOnClickListener(mDateBtnOnClickListener);
		return this;
	}
		
	protected View.OnClickListener mDateBtnOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			onOptionPicker();		
		}		
	};
	
	public void onOptionPicker() {		
    	OptionPicker picker = new OptionPicker(activity, mQue.getBaseChoices());
        // A tap outside the dialog does not dismiss it.
        picker.setCanceledOnTouchOutside(false);
        picker.setTopPadding(ConvertUtils.toPx(activity, 10));
        picker.setDividerRatio(0.0F);
        picker.setSelectedIndex(mSelectedIndex); //设置默认选中的项目
        picker.setCycleDisable(true); //禁用循环
        picker.setTextColor(0xFF333333, 0xFF999999);
        picker.setLabelTextColor(0xFF999999);
        picker.setCancelTextColor(0xFF999999);
        picker.setSubmitTextColor(0xFF108CEF);
        picker.setLineColor(0xFFE2E2E2);
        picker.setTopLineColor(0xFFE2E2E2);
        
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
            	// Keeping the index makes the next picker open on this item.
            	mSelectedIndex = index;
            	mButton.setText(item);		
            }
        });

        picker.show();
    }

	@Override
	public ICollectionUserInput getUserInput(ILocation loc, Date inputTime, boolean retValidateResult) {
		return new CollectionTextUserInput(mButton.getText().toString(), inputTime);
	}
	
	@Override
	public ValidateResult validateInput(ILocation loc) {
		// Empty text means nothing has been picked yet.
		if (TextUtils.isEmpty(mButton.getText().toString())) {
            return new ValidateResult(false, "有未答的选择题");
        }
		return new ValidateResult(true, "");
	}

	@Override
	public void recoverState(ICollectionUserInput userInput) {
		
	}
}
