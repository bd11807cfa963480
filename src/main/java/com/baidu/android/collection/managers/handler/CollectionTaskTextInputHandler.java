/*
 * Reads, checks and restores a free-text answer held in the EditText R.id.et_collection inside the
 * handler's LinearLayout view. Both getUserInput and validateInput pass the text through
 * trimUserInput, so an entry of only whitespace counts as empty, and the text stored matches the
 * text that was checked.
 */
package com.baidu.android.collection.managers.handler;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.android.collection.R;
import com.baidu.android.collection.model.input.CollectionTextUserInput;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.android.collection.model.input.ICollectionUserInput;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.Date;

public class CollectionTaskTextInputHandler extends AbstractCollectionTaskInputHandler {
    
    @Override
    public ICollectionUserInput getUserInput(ILocation location, Date nowDate, boolean needFillAnther) {
        EditText editText = (EditText) ((LinearLayout) getView()).findViewById(R.id.et_collection);
        // Stores the trimmed text with tabs turned into spaces, paired with nowDate.
        CollectionTextUserInput userInput = 
                new CollectionTextUserInput(
                        trimUserInput(
                                editText.getText().toString()), 
                        nowDate);
        return userInput;
    }
    
    @Override
    public ValidateResult validateInput(ILocation location) {
        EditText editText = 
                (EditText) ((LinearLayout) getView()).findViewById(R.id.et_collection);
        // For example "  \t " trims to "", so the check fails.
        if (TextUtils.isEmpty(trimUserInput(editText.getText().toString()))) {
            return new ValidateResult(false, "请完成填空题");
        }
        return new ValidateResult(true, "");
    }
    
    /**
     * Returns null or "" unchanged. Otherwise it trims the ends and then replaces each inner tab
     * with one space, so " a\tb " becomes "a b".
     */
    private String trimUserInput(String rawUserinput) {
        if (TextUtils.isEmpty(rawUserinput)) {
            return rawUserinput;
        }
        
        return rawUserinput.trim().replace("\t", " ");
    }

    @Override
    public void recoverState(ICollectionUserInput userInput) {
        CollectionTextUserInput textInput = (CollectionTextUserInput) userInput;
        String text = textInput.getText();
        LinearLayout viewLayout = (LinearLayout) getView();
        
        // Unlike the other methods, recoverState allows a missing view or EditText and just
        // returns without changing anything.
        if (viewLayout == null) {
            LogHelper.log(this, "null view, view id :" + mViewId + " "
                    + R.id.collection_input);
            return;
        }

        EditText editText = (EditText) viewLayout.findViewById(R.id.et_collection);

        if (editText == null) {
            return;
        }

        editText.setText(text);

    }

}
