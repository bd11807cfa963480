/*
 * Collects a date answer and keeps it as the text of a button. The click listener opens a
 * year-month-day wheel picker. A confirmed pick writes year, month and day joined by hyphens into
 * the button and remembers the three numbers. getUserInput and validateInput both read that button
 * text. The remembered numbers start at today's date and seed the picker each time it opens, so
 * reopening shows the last confirmed choice.
 */
package com.baidu.android.collection.managers.handler;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.baidu.android.collection.model.input.CollectionTextUserInput;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.android.collection.model.input.ICollectionUserInput;
import com.baidu.android.collection.model.page.question.CollectionQuestion;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.util.DateTimeUtil;

import java.util.Date;

public class CollectionTaskDateInputHandler extends AbstractCollectionTaskInputHandler {
	
	/**
	 * These start at today's date from DateTimeUtil and are overwritten by each confirmed pick;
	 * setSelectedItem reads them when the picker reopens.
	 */
	protected int mYear = DateTimeUtil.getYear();
    protected int mMonth = DateTimeUtil.getMonth();
    protected int mDay = DateTimeUtil.getDay();
    protected Button mDateButton;
    
	@Override
	public ICollectionTaskInputHandler init(Activity activity, View convertView, int index, CollectionQuestion que) {
		super.init(activity, convertView, index, que);
		return this;
	}
	
	@Override
	public ICollectionUserInput getUserInput(ILocation loc, Date inputTime, boolean retValidateResult) {
		// The answer is the button text exactly as the pick listener wrote it; nothing is parsed
		// or reformatted here.
		return new CollectionTextUserInput(mDateButton.getText().toString(), inputTime);
	}
	
	@Override
	public ValidateResult validateInput(ILocation loc) {
		// Empty text means no date has been confirmed yet, so validation fails with a prompt to
		// choose a date.
		if (TextUtils.isEmpty(mDateButton.getText().toString())) {
            return new ValidateResult(false, "请选择日期");
        }
		return new ValidateResult(true, "");
	}

	@Override
	public void recoverState(ICollectionUserInput userInput) {
		
	}
	
	protected View.OnClickListener mDateBtnOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			onYearMonthDayPicker();		
		}		
	};
	
	private void onYearMonthDayPicker() {
        DatePicker picker = new DatePicker(activity);
        picker.setCanceledOnTouchOutside(true);
        picker.setUseWeight(true);
        picker.setTopPadding(ConvertUtils.toPx(activity, 10));
        // With current year Y the range runs from January 1 of Y-100 up to today, so no future
        // date can be chosen.
        picker.setRangeStart(DateTimeUtil.getYear() - 100, 1, 1);
        picker.setRangeEnd(DateTimeUtil.getYear(), DateTimeUtil.getMonth(), DateTimeUtil.getDay());
        picker.setSelectedItem(mYear, mMonth, mDay);
        picker.setResetWhileWheel(false);
        picker.setTextColor(0xFF333333, 0xFF999999);
        picker.setLabelTextColor(0xFF999999);
        picker.setCancelTextColor(0xFF999999);
        picker.setSubmitTextColor(0xFF108CEF);
        picker.setLineColor(0xFFE2E2E2);
        picker.setTopLineColor(0xFFE2E2E2);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                String date = year + "-" + month + "-" + day;
                mDateButton.setText(date);
                // parseInt keeps only the numeric value, so a field string such as "05" is stored
                // as 5; a non-numeric string would throw NumberFormatException.
                mYear = Integer.parseInt(year);
                mMonth = Integer.parseInt(month);
                mDay = Integer.parseInt(day);
            }
        });
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
            	// While the wheels scroll, the title previews the date. The wheeled column uses
            	// the value passed to the callback, and the other two columns are read back from
            	// the picker.
            	picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" +picker.getSelectedDay());
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
            }

            @Override
            public void onDayWheeled(int index, String day) {
                picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
            }
        });
        picker.show();
    }
	
	
}
