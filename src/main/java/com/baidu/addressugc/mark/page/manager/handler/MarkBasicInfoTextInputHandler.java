/*
 * Handles free-text basic-info questions through the EditText with id et_remark inside the bound
 * LinearLayout. It reads that field into a MarkTextUserInput, rejects an empty field, and writes
 * saved text back into it.
 */
package com.baidu.addressugc.mark.page.manager.handler;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.addressugc.mark.page.model.input.IMarkUserInput;
import com.baidu.addressugc.mark.page.model.input.MarkTextUserInput;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.Date;

public class MarkBasicInfoTextInputHandler extends AbstractMarkTaskInputHandler {

	@Override
	public IMarkUserInput getUserInput(ILocation location, Date loadTime,
                                       boolean getCurLoc) {
		View baseView = getView();
		LinearLayout layout = (LinearLayout) baseView;
		EditText text = (EditText) layout.findViewById(R.id.et_remark);
		// Validation is separate, so the text returned here may be empty; loadTime is passed
		// through unchanged.
		return new MarkTextUserInput(text.getText().toString(), loadTime);
	}

	@Override
	public ValidateResult validateInput(ILocation location) {
		LinearLayout baseView = (LinearLayout) mView;
		EditText input = (EditText) baseView.findViewById(R.id.et_remark);
		// TextUtils.isEmpty is true for null or zero-length text, so text made only of spaces
		// passes.
		if (TextUtils.isEmpty(input.getText())) {
			return new ValidateResult(false, "请填写完整");
		}
		return new ValidateResult(true, "");
	}

	@Override
	public void recoverState(IMarkUserInput input) {
		String text = ((MarkTextUserInput) input).getText();
		LinearLayout baseView = (LinearLayout) getView();
		// If no view is bound, the method logs the ids and leaves the saved text unrestored.
		if (baseView == null) {
			LogHelper.log(this, "null view, view id :" + mViewId + " " + R.id.et_remark);
			return;
		}
		EditText etRemark = (EditText) baseView.findViewById(R.id.et_remark);
		// If the layout has no et_remark field, the saved text is silently skipped.
		if (etRemark != null) {
			etRemark.setText(text);
		}
	}

}
