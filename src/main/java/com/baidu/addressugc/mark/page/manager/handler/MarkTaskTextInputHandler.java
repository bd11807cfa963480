/*
 * Handles a free-text answer kept in the et_remark field. getUserInput, validateInput and
 * setEditText find the field through the activity by mViewId, while recoverState uses getView.
 * createUserInputByText builds an answer straight from a string.
 */
package com.baidu.addressugc.mark.page.manager.handler;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.addressugc.mark.page.model.input.IMarkUserInput;
import com.baidu.addressugc.mark.page.model.input.MarkTextUserInput;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.Date;

public class MarkTaskTextInputHandler extends AbstractMarkTaskInputHandler {

  @Override
  public IMarkUserInput getUserInput(ILocation loc, Date date, boolean isUserInput) {
    LinearLayout parent = (LinearLayout) mFragment.getActivity().findViewById(this.mViewId);
    EditText et = (EditText) parent.findViewById(R.id.et_remark);
    return new MarkTextUserInput(et.getText().toString(), date);
  }

  @Override
  public ValidateResult validateInput(ILocation loc) {
    LinearLayout parent = (LinearLayout) mFragment.getActivity().findViewById(this.mViewId);
    EditText et = (EditText) parent.findViewById(R.id.et_remark);
    // Empty or null text fails, while text made only of spaces passes.
    if (TextUtils.isEmpty(et.getText())) {
      return new ValidateResult(false, "请填写完整");
    }
    
    return new ValidateResult(true, "");
  }


  @Override
  public void recoverState(IMarkUserInput markUserInput) {
    String text = ((MarkTextUserInput) markUserInput).getText();
    LinearLayout view = (LinearLayout) this.getView();
    
    // With a null view the saved text is only logged and not restored.
    if (view == null) {
      LogHelper.log(this, "null view, view id :" + this.mViewId + " 2131296847");
    } else {
      EditText et = (EditText) view.findViewById(R.id.et_remark);
      if (et != null) {
        et.setText(text);
      }
    }
  }

  public void setEditText(String text) {
    LinearLayout parent = (LinearLayout) mFragment.getActivity().findViewById(this.mViewId);
    EditText et = (EditText) parent.findViewById(R.id.et_remark);
    if (et != null) {
      et.setText(text);
    }
  }

  /**
   * Builds the input from the given text without reading or changing the view.
   */
  public IMarkUserInput createUserInputByText(String text, Date date) {
    return new MarkTextUserInput(text, date);
  }
}
