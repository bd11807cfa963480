/*
 * Turns a single-choice radio group into task input and back again. getUserInput reads the checked
 * button's label and, when hasOption is set, appends the non-blank text of an EditText beside that
 * button after DIVIDER. validateInput only checks that some button is checked. recoverState splits
 * a stored choice at the first DIVIDER, checks the button whose label matches and refills its
 * EditText. Options may be plain RadioButton children of the group or wrapper ViewGroups that pair
 * a button with an EditText. Reading finds the group through the fragment's activity by mViewId,
 * while restoring uses getView().
 */
package com.baidu.addressugc.tasks.steptask.handler;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.steptask.DynamicFragment;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.addressugc.ui.customized.CustomizedRadioGroup;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.userinput.IUserInput;
import com.baidu.android.microtask.userinput.TypeChoiceUserInput;

import java.util.Date;

public class StepTaskRadioChoiceHandler extends AbstractStepTaskInputHandler
{
    private DynamicFragment mFragment;
    /**
     * When false, getUserInput never looks for an EditText, so any typed option text is dropped
     * and only the label is returned.
     */
    private boolean hasOption;
    /**
     * Joins label and option text into one choice string; e.g. label "Other" with text "abc"
     * becomes "Other%$%abc", which recoverState splits back at the first occurrence.
     */
    public final static String DIVIDER = "%$%";

    public StepTaskRadioChoiceHandler(DynamicFragment fragment, int viewId)
    {
        this.mFragment = fragment;
        this.mViewId = viewId;
    }

    public boolean isHasOption()
    {
        return hasOption;
    }

    public void setHasOption(boolean hasOption)
    {
        this.hasOption = hasOption;
    }

    @Override
    public IUserInput getUserInput(ILocation location, Date startTime, boolean ignored)
    {
        final CustomizedRadioGroup cGroup = (CustomizedRadioGroup) mFragment.getActivity()
                .findViewById(mViewId);
        // If no button is found here, the method skips all building and returns null rather than
        // an empty input.
        RadioButton radioButton = (RadioButton) cGroup.findViewById(cGroup
                .getCheckedRadioButtonId());
        EditText etChoice = null;
        TypeChoiceUserInput choiceUserInput = null;
        if (radioButton != null)
        {
            if (isHasOption())
            {
                // A button whose parent is the group itself is a plain option; only a button
                // nested in a wrapper layout can have an R.id.et_choice field beside it.
                ViewGroup vg = ((ViewGroup) radioButton.getParent());
                etChoice = vg == cGroup ? null : (EditText) vg.findViewById(R.id.et_choice);
                LogHelper.log(this, "EDITVIEW:" + (etChoice != null ? etChoice.getText().toString() : ""));
            }
            // Text is appended only when it is non-blank after trimming, but the untrimmed text is
            // what gets stored.
            if (etChoice != null && !TextUtils.isEmpty(etChoice.getText().toString().trim()))
            {
                choiceUserInput = new TypeChoiceUserInput(radioButton.getText().toString()
                        + DIVIDER + etChoice.getText(), startTime);
            }
            else
            {
                choiceUserInput = new TypeChoiceUserInput(radioButton.getText().toString(),
                        startTime);
            }
        }
        return choiceUserInput;
    }

    @Override
    public ValidateResult validateInput(ILocation location)
    {
        CustomizedRadioGroup group = (CustomizedRadioGroup) mFragment.getActivity().findViewById(mViewId);
        ValidateResult result;
        // Only the selection is checked, so an empty option EditText still passes.
        if (group.getCheckedRadioButtonId() == View.NO_ID)
        {
            result = new ValidateResult(false, "请先完成单选");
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
        // The cast assumes the stored input was built by this handler's getUserInput.
        String choiceText = ((TypeChoiceUserInput) userInput).getChoice();
        String optionText = "";

        // A null or empty choice becomes "", so only a button with an empty label could match it
        // below.
        if (choiceText != null && !TextUtils.isEmpty(choiceText))
        {
            // Splitting "Other%$%abc" gives choiceText "Other" and optionText "abc"; without a
            // divider optionText stays "".
            int sepIdx = choiceText.indexOf(DIVIDER);
            if (sepIdx != -1)
            {
                optionText = choiceText.substring(sepIdx + DIVIDER.length());
                choiceText = choiceText.substring(0, sepIdx);
            }
        }
        else
        {
            choiceText = "";
        }

        CustomizedRadioGroup group = (CustomizedRadioGroup) getView();
        int rbChildCount = group.getChildCount();

        for (int i = 0; i < rbChildCount; i++)
        {
            View childView = group.getChildAt(i);
            RadioButton rbToHandle = null;
            EditText etToHandle = null;

            if (childView instanceof RadioButton) // simple radio button
            {
                rbToHandle = (RadioButton) childView;
            }
            else if (childView instanceof ViewGroup) // radio button + edit text
            {
                ViewGroup vGroup = (ViewGroup) childView;
                // The EditText is taken as the wrapper's second child (index 1) here, whereas
                // getUserInput finds it by R.id.et_choice.
                rbToHandle = group.findRadioButton(vGroup);
                if (rbToHandle != null)
                {
                    etToHandle = (EditText) vGroup.getChildAt(1);
                }
            }

            // Each child whose label matches is handled; RadioButton.toggle only checks an
            // unchecked button and never unchecks one.
            if (rbToHandle != null && TextUtils.equals(rbToHandle.getText(), choiceText))
            {
                rbToHandle.toggle();
                if (etToHandle != null)
                {
                    etToHandle.setText(optionText);
                }
            }
        }

    }
}
