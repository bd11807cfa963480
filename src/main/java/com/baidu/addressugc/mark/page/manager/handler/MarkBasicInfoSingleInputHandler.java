/*
 * Handles single-choice basic-info questions shown as radio buttons. It assumes the bound view is
 * a LinearLayout whose child at index 1 is a CustomizedRadioGroup, and that each button's id
 * equals the select id of its choice. getUserInput marks the checked choice with value 1,
 * validateInput requires a checked button, and recoverState re-checks the buttons whose saved
 * answer has value 1.
 */
package com.baidu.addressugc.mark.page.manager.handler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.baidu.addressugc.mark.page.model.MarkChoice;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.addressugc.mark.page.model.answer.MarkChoiceAnswer;
import com.baidu.addressugc.mark.page.model.input.IMarkUserInput;
import com.baidu.addressugc.mark.page.model.input.MarkChoiceUserInput;
import com.baidu.addressugc.ui.customized.CustomizedRadioGroup;
import com.baidu.android.collection_common.location.ILocation;

import java.util.Date;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class MarkBasicInfoSingleInputHandler extends AbstractMarkTaskInputHandler {

    @Override
    public IMarkUserInput getUserInput(ILocation location, Date loadTime,
                                       boolean getCurLoc) {
        RadioButton checked = getSelected();
        MarkChoiceUserInput cinput = new MarkChoiceUserInput();
        // When nothing is checked, this returns an input with no choice answers rather than null.
        if (checked != null) {
            int id = checked.getId();
            Map<Integer, MarkChoice> choices = mQue.getChoices();
            Set<Entry<Integer, MarkChoice>> choiceSet = choices.entrySet();
            for (Entry<Integer, MarkChoice> cho : choiceSet) {
                MarkChoice choice = cho.getValue();
                MarkChoiceAnswer choiceAnswer = new MarkChoiceAnswer(choice);
                // The match works only because the button ids were set to the choices' select ids;
                // every other choice keeps its default select value.
                if (choiceAnswer.getSelectId() == id) {
                    choiceAnswer
                            .setSelectValue(1);
                }
                // Keyed by select id, the same key that getAnswer is called with in recoverState
                // and in the response converter.
                cinput.setChoiceAnswer(choiceAnswer.getSelectId(), choiceAnswer);
            }
        }
        return cinput;
    }

    @Override
    public ValidateResult validateInput(ILocation location) {
        RadioButton selected = getSelected();
        if (selected == null) {
            return new ValidateResult(false, "请先完成单选");
        }
        return new ValidateResult(true, "");
    }

    @Override
    public void recoverState(IMarkUserInput input) {
        MarkChoiceUserInput cinput = (MarkChoiceUserInput) input;
        View baseView = getView();
        CustomizedRadioGroup radip = (CustomizedRadioGroup) ((LinearLayout) baseView).getChildAt(1);
        int count = radip.getChildCount();
        for (int i = 0; i < count; i++) {
            // Each child of the group is treated as a ViewGroup that wraps a button; children
            // where findRadioButton returns null are skipped.
            ViewGroup vgroup = (ViewGroup) radip.getChildAt(i);
            RadioButton selected = radip.findRadioButton(vgroup);
            if (selected != null) {
                MarkChoiceAnswer cAnswer = cinput.getAnswer(selected.getId());
                if (cAnswer != null
                        && cAnswer.getSelectValue() == 1) {
                    // toggle inverts the current state, so this checks the button when it starts
                    // out unchecked.
                    selected.toggle();
                }
            }
        }
    }

    /**
     * A null result is what getUserInput and validateInput treat as "nothing selected".
     */
    private RadioButton getSelected() {
        View baseView = getView();
        CustomizedRadioGroup radip = (CustomizedRadioGroup) ((LinearLayout) baseView).getChildAt(1);
        int selectId = radip.getCheckedRadioButtonId();
        return (RadioButton) radip.findViewById(selectId);
    }

}
