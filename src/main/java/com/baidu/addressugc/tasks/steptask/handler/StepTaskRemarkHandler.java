/*
 * Collects a free-text remark from an EditText inside a LinearLayout and restores it later.
 * getUserInput and validateInput find the layout through the fragment's activity by mViewId and
 * use its last child. recoverState instead uses getView() and looks the field up by
 * R.id.et_remark, logging rather than restoring when no view is available.
 */
package com.baidu.addressugc.tasks.steptask.handler;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.steptask.DynamicFragment;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.userinput.IUserInput;
import com.baidu.android.microtask.userinput.RemarkUserInput;

import java.util.Date;

/**
 * 该Handler所对应的布局为LinearLayout，其最后一个子View为输入框。
 */
public class StepTaskRemarkHandler extends AbstractStepTaskInputHandler
{
    private DynamicFragment mFragment;

    public StepTaskRemarkHandler(DynamicFragment fragment, int inputViewId)
    {
        this.mFragment = fragment;
        this.mViewId = inputViewId;
    }

    @Override
    public IUserInput getUserInput(ILocation ignore, Date startTimeStamp, boolean ignore2)
    {
        LinearLayout layout = (LinearLayout) mFragment.getActivity().findViewById(mViewId);
        EditText input = (EditText) layout.getChildAt(layout.getChildCount() - 1);
        // Empty text is still returned as a remark; rejecting it is left to validateInput.
        return new RemarkUserInput(input.getText().toString(), startTimeStamp);
    }

    @Override
    public ValidateResult validateInput(ILocation ignore)
    {
        LinearLayout layout = (LinearLayout) mFragment.getActivity().findViewById(mViewId);
        EditText input = (EditText) layout.getChildAt(layout.getChildCount() - 1);
        ValidateResult result;
        // TextUtils.isEmpty does not trim, so text made only of spaces passes.
        if (TextUtils.isEmpty(input.getText()))
        {
            result = new ValidateResult(false, "请填写完整");
        }
        else
        {
            result = new ValidateResult(true, "");
        }
        return result;
    }

    @Override
    public void recoverState(IUserInput userInput)
    {
        // The cast assumes the input was produced by this handler's getUserInput.
        String remarkStr = ((RemarkUserInput) userInput).getRemark();
        LinearLayout layout = (LinearLayout) getView();
        if (layout == null)
        {
            LogHelper.log(this, "null view, view id :" + mViewId + " "
                    + R.id.step_view_multi_choice);
        }
        else
        {
            EditText editText = (EditText) layout.findViewById(R.id.et_remark);
            // If the layout has no R.id.et_remark child, the stored remark is simply not restored.
            if (editText != null)
            {
                editText.setText(remarkStr);
            }
        }
    }
}
