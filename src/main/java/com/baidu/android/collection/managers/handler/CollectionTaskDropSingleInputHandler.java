/*
 * Answers a single-choice question by opening a separate selection screen and showing the returned
 * choice on a button. init finds the button and attaches the click listener. A click checks the
 * question's quota status and launches the screen with the question attached. handleIntent then
 * copies the chosen text onto the button. getUserInput and validateInput both read that button
 * text.
 */
package com.baidu.android.collection.managers.handler;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.baidu.android.collection.R;
import com.baidu.android.collection.activity.CollectionBasicInfoCategoryDropSingleActivity;
import com.baidu.android.collection.activity.CollectionBasicInfoDropSingleActivity;
import com.baidu.android.collection.model.input.CollectionTextUserInput;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.android.collection.model.input.ICollectionUserInput;
import com.baidu.android.collection.model.page.question.CollectionQuestion;
import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.location.ILocation;

import java.util.Date;

public class CollectionTaskDropSingleInputHandler extends AbstractCollectionTaskInputHandler {
	
	private int mSelectedIndex = 0;
	private Button mButton;
	
	@Override
	public ICollectionTaskInputHandler init(Activity activity, View convertView, int index, CollectionQuestion que) {
		super.init(activity, convertView, index, que);
		
        mButton = (Button) convertView.findViewById(R.id.collection_drop_picker);
        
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
		// Status 0 only shows a no-remaining-quota toast, 1 and 2 open the selection screen, and
		// any other value does nothing.
		switch (mQue.getQuotaStatus()) {
			case 0:
				SysFacade.showToast("暂无余量，无法选择");	
				break;
			case 1:
			case 2:	
				if (mQue != null) {
					Intent intent = new Intent();
					// A non-empty category list selects the category variant of the screen; a null
					// or empty list falls back to the flat one.
					if (mQue.getCategoryList() != null && mQue.getCategoryList().size() > 0){
						intent.setClass(activity, CollectionBasicInfoCategoryDropSingleActivity.class);
					}else {
						intent.setClass(activity, CollectionBasicInfoDropSingleActivity.class);
					}
					intent.putExtra("basic_que", mQue);
					// mViewId is passed as the request code for the launched screen.
					activity.startActivityForResult(intent, mViewId);
				}
				break;
		}
		

    }
	@Override
	public void handleIntent(int viewId, int resultCode, Intent data) {		
		// Only RESULT_OK updates the text, so a cancelled screen leaves the previous answer in
		// place; viewId is not checked here.
		if (resultCode == Activity.RESULT_OK){
			mButton.setText(data.getStringExtra("message"));
			
		}
		
	}

	@Override
	public ICollectionUserInput getUserInput(ILocation loc, Date inputTime, boolean retValidateResult) {
		return new CollectionTextUserInput(mButton.getText().toString(), inputTime);
	}
	
	@Override
	public ValidateResult validateInput(ILocation loc) {
		if (TextUtils.isEmpty(mButton.getText().toString())) {
            return new ValidateResult(false, "有未答的选择题");
        }
		return new ValidateResult(true, "");
	}

	@Override
	public void recoverState(ICollectionUserInput userInput) {
		
	}
}
