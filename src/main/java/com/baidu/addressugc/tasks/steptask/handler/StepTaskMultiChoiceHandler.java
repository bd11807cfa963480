/*
 * Reads and restores a multiple-choice step built from the child rows of the view with mViewId,
 * where each row may hold a checkbox and an optional text field. getUserInput encodes each checked
 * row as a JSON array string, either the label alone or the label, DIVIDER and the typed text.
 * recoverState parses that same format and checks the rows whose labels match. validateInput
 * passes when at least one checkbox is checked.
 */
package com.baidu.addressugc.tasks.steptask.handler;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.steptask.DynamicFragment;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.microtask.userinput.IUserInput;
import com.baidu.android.microtask.userinput.MultiChoiceUserInput;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * StepTask 多选选项输入模块
 */
public class StepTaskMultiChoiceHandler extends AbstractStepTaskInputHandler {

    /**
     * Separates a choice label from its typed text in one stored entry; recoverState splits each
     * entry at the first occurrence.
     */
    public static final String DIVIDER = "%$%";

    private DynamicFragment mFragment;

    /**
     * mViewId is inherited and identifies the container whose children are the choice rows.
     */
    public StepTaskMultiChoiceHandler(DynamicFragment fragment, int viewId) {
        mFragment = fragment;
        mViewId = viewId;
    }

    @Override
    public IUserInput getUserInput(ILocation location, Date feedbackTime,
            boolean attachmentNeeded) {
        // Every direct child of the container is cast to ViewGroup, so the container must hold
        // only row groups.
        ViewGroup view = (ViewGroup) mFragment.getActivity().findViewById(mViewId);
        JSONArray jArray = new JSONArray();
        for (int i = 0, len = view.getChildCount(); i < len; i++) {
            ViewGroup vgItem = (ViewGroup) view.getChildAt(i);
            CheckBox cbItem = (CheckBox) vgItem.findViewById(R.id.cb_choice);
            EditText etItem = (EditText) vgItem.findViewById(R.id.et_choice);
            if (cbItem != null && cbItem.isChecked()) {
                // Trimming is used only to test for emptiness, and the stored text keeps its
                // spaces. Example: label "Other" with text "near gate" is stored as "Other%$%near
                // gate".
                if (etItem != null
                        && !TextUtils.isEmpty(etItem.getText().toString().trim())) {
                    jArray.put(cbItem.getText().toString()
                            + StepTaskMultiChoiceHandler.DIVIDER
                            + etItem.getText());
                } else {
                    jArray.put(cbItem.getText().toString());
                }
            }
        }

        // When no row is checked the result is an empty string rather than "[]", and recoverState
        // treats that empty string as nothing to restore.
        if (jArray.length() > 0) {
            return new MultiChoiceUserInput(jArray.toString(), new Date());
        } else {
            return new MultiChoiceUserInput("", new Date());
        }
    }
    
    @Override
    public ValidateResult validateInput(ILocation location){
        ViewGroup view = (ViewGroup) mFragment.getActivity().findViewById(mViewId);
        CheckBox cbItem;
        // Starts at -1 so that one checked box brings it to 0; a negative result means no box is
        // checked.
        int checkCount = -1;
        for (int i = 0, len = view.getChildCount(); i < len; i++) {
            ViewGroup vgItem = (ViewGroup) view.getChildAt(i);
            cbItem = (CheckBox) vgItem.findViewById(R.id.cb_choice);
            if(cbItem != null && cbItem.isChecked()){
                checkCount++;
            }
        }
        if(checkCount < 0){
            return new ValidateResult(false , "请先完成多选");
        }
        return new ValidateResult(true , "");
    }
    
    @Override
    public void recoverState(IUserInput userInput) {
        ViewGroup view = (ViewGroup) getView();
        String str = ((MultiChoiceUserInput) userInput).getChoices();
        if (TextUtils.equals(str, "")){
            return;
        }
        try {
            JSONArray jArray = new JSONArray(str);
            for (int i = 0, len = jArray.length(); i < len; i++) {
                // Example: "Other%$%near gate" gives choice "Other" and content "near gate". An
                // entry without DIVIDER is restored with empty text.
                String item = (String) jArray.get(i);
                int divIndex = item.indexOf(DIVIDER);
                if (divIndex != -1) {
                    String choice = item.substring(0, divIndex);
                    String content = item.substring(divIndex + DIVIDER.length());
                    resetMultiChoice(view, choice, content);
                } else {
                    resetMultiChoice(view, item, "");
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed, so entries processed before the error stay restored.
            e.printStackTrace();
        }
    }
    
    /**
     * Checks every row whose label equals choice, so rows with duplicate labels are all checked.
     * Rows are never unchecked, and matching text fields are overwritten with content.
     */
    private void resetMultiChoice(ViewGroup view, String choice, String content) {
        CheckBox cbItem;
        EditText etItem;
        for (int i = 0, len = view.getChildCount(); i < len; i++) {
            ViewGroup vgItem = (ViewGroup) view.getChildAt(i);
            cbItem = (CheckBox) vgItem.findViewById(R.id.cb_choice);
            etItem = (EditText) vgItem.findViewById(R.id.et_choice);
            if (cbItem != null && TextUtils.equals(cbItem.getText().toString(), choice)) {
                cbItem.setChecked(true);
                if (etItem != null) {
                    etItem.setText(content);
                }
            }
        }
    }
}
