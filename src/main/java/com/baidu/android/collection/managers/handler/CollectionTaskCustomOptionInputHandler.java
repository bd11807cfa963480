/*
 * Shows a single-choice wheel picker filled from the question's base choices and puts the chosen
 * text on a button. The selected index is remembered so the next opening preselects it. Every pick
 * also calls back into the host CollectionPageOptionalActivity to refresh the page for this
 * question's id. The answer is the button text, which validateInput rejects while empty, and
 * recoverState clears both the text and the index.
 */
package com.baidu.android.collection.managers.handler;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.baidu.android.collection.R;
import com.baidu.android.collection.activity.CollectionPageOptionalActivity;
import com.baidu.android.collection.model.input.CollectionTextUserInput;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.android.collection.model.input.ICollectionUserInput;
import com.baidu.android.collection.model.page.question.CollectionQuestion;
import com.baidu.android.collection.util.SysFacade;
import com.baidu.android.collection_common.location.ILocation;

import java.util.Date;

/**
 * 
 * @description 自制简单JSON下发的选择题 form类型
 * 
 */
public class CollectionTaskCustomOptionInputHandler
        extends AbstractCollectionTaskInputHandler {
    private Button mButton;

    /**
     * Index preselected when the picker opens. Each pick updates it, and recoverState resets it to
     * 0.
     */
    private int mSelectedIndex = 0;


    @Override
    public ICollectionTaskInputHandler init(Activity activity, View contentView, int taskIndex, CollectionQuestion que) {
        super.init(activity, contentView, taskIndex, que);
        mButton = (Button) contentView.findViewById(R.id.collection_custom_optional_picker);
        // The listener field is set when the object is built, so it holds a value here even though
        // it is declared below.
        mButton.setOnClickListener(mDateBtnOnClickListener);
        return this;
    }

    protected View.OnClickListener mDateBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onOptionPicker();
        }
    };

    /**
     * Gives the pick callback access to the inherited question, so it can read the question id.
     */
    public CollectionQuestion getQue() {
        return mQue;
    }

    public void setQue(CollectionQuestion mQue) {
        this.mQue = mQue;
    }

    public void onOptionPicker() {
        // With no choices, the picker is not shown and a long toast appears instead. mQue must be
        // set, because it is read directly.
        if (mQue.getBaseChoices().length > 0) {
            OptionPicker picker = new OptionPicker(activity, mQue.getBaseChoices());
            // The dialog closes only through its buttons, and the wheel stops at the last item
            // instead of wrapping to the first.
            picker.setCanceledOnTouchOutside(false);

            picker.setTopPadding(ConvertUtils.toPx(activity, 10));
            picker.setDividerRatio(0f);
            picker.setSelectedIndex(mSelectedIndex);
            picker.setCycleDisable(true);

            picker.setTextColor(0xFF333333, 0xFF999999);
            picker.setLabelTextColor(0xFF999999);
            picker.setCancelTextColor(0xFF999999);
            picker.setSubmitTextColor(0xFF108CEF);
            picker.setLineColor(0xFFE2E2E2);
            picker.setTopLineColor(0xFFE2E2E2);

            picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                @Override
                public void onOptionPicked(int index, String item) {
                    // Index, button text and page refresh update together. Picking the third
                    // choice, for example, stores 2 and shows that choice's text.
                    mSelectedIndex = index;
                    mButton.setText(item);
                    refreshUI(getQue().getId());
                }
            });

            picker.show();
        } else {
            SysFacade.showToast("请按本页顺序选择，或您选的题目已答完，可退出本页面重选～",
                    Toast.LENGTH_LONG);
        }
    }

    /**
     * The host activity must be a CollectionPageOptionalActivity or this cast throws. The argument
     * is the question id.
     */
    public void refreshUI(int useridval) {
        ((CollectionPageOptionalActivity) activity).refreshUi(useridval);
    }

    @Override
    public ICollectionUserInput getUserInput(ILocation location, Date lastUpdateTime, boolean isInValidated) {
        return new CollectionTextUserInput(mButton.getText().toString(), lastUpdateTime);
    }

    @Override
    public ValidateResult validateInput(ILocation location) {
        if (TextUtils.isEmpty(mButton.getText().toString())) {
            return new ValidateResult(false, "有未答的选择题");
        }

        return new ValidateResult(true, "");
    }

    @Override
    public void recoverState(ICollectionUserInput userInput) {
        // Clearing both fields returns the question to its unanswered state, which validateInput
        // then rejects.
        mSelectedIndex = 0;
        mButton.setText("");
    }

}
