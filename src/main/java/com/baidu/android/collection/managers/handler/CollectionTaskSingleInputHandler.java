/*
 * Reads, checks and restores a single-choice answer from a view whose child at index 2 is a
 * CollectionCustomizedRadioGroup. getUserInput and validateInput both use getSelected to find the
 * checked radio button. The button's view id is then matched against the choice ids of the
 * question in mQue, so each button's id must equal its choice's id. recoverState checks the button
 * whose id equals a saved answer, and getDefaultUserInput builds an answer from the choices
 * flagged as default.
 */
package com.baidu.android.collection.managers.handler;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.baidu.android.collection.model.input.CollectionSingleChoiceUserInput;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.android.collection.model.input.ICollectionUserInput;
import com.baidu.android.collection.model.page.question.CollectionChoice;
import com.baidu.android.collection.ui.CollectionCustomizedRadioGroup;
import com.baidu.android.collection_common.location.ILocation;

import java.util.Date;
import java.util.Map;

public class CollectionTaskSingleInputHandler extends AbstractCollectionTaskInputHandler {

    @Override
    public ICollectionUserInput getUserInput(ILocation location, Date date, boolean needFillAnother) {
        RadioButton selectRadioButton = getSelected();
        CollectionSingleChoiceUserInput userInput = new CollectionSingleChoiceUserInput();
        if (selectRadioButton != null) {
            int selectId = selectRadioButton.getId();
            // The loop has no break, so setChoiceAnswer is called for every choice whose id
            // matches. If none matches, the input is returned with no answer set.
            for (Map.Entry<Integer, CollectionChoice> e : mQue.getChoices().entrySet()) {
                CollectionChoice choice = e.getValue();
                if (choice.getId() == selectId) {
                    userInput.setChoiceAnswer(Integer.valueOf(selectId), choice.getContent());
                }
            }
        }
        return userInput;
    }

    @Override
    public ValidateResult validateInput(ILocation location) {
        // Only checks that some button is checked. It does not check whether that button maps to a
        // choice.
        if (getSelected() == null) {
            return new ValidateResult(false, "请先完成单选");
        }
        return new ValidateResult(true, "");
    }

    @Override
    public void recoverState(ICollectionUserInput userInput) {
        // The cast means callers must pass a CollectionSingleChoiceUserInput; any other type
        // throws ClassCastException.
        CollectionSingleChoiceUserInput choiceUserInput = (CollectionSingleChoiceUserInput) userInput;
        if (choiceUserInput.getAnswer() != null) {
            CollectionCustomizedRadioGroup radioGroup =
                    (CollectionCustomizedRadioGroup) ((LinearLayout) getView())
                            .getChildAt(2);
            int radioButtonCount = radioGroup.getChildCount();
            for (int j = 0; j < radioButtonCount; j++) {
                // Each child of the group is cast to ViewGroup and searched for its RadioButton,
                // so every child must be a ViewGroup.
                RadioButton radioButton =
                        radioGroup
                                .findRadioButton((ViewGroup) radioGroup.getChildAt(j));
                if (radioButton != null
                        && radioButton.getId() == choiceUserInput.getAnswer()) {
                    // RadioButton.toggle only checks an unchecked button, so a button that is
                    // already checked stays checked.
                    radioButton.toggle();
                }
            }
        }
    }
    
    private RadioButton getSelected() {
        CollectionCustomizedRadioGroup radioGroup = (CollectionCustomizedRadioGroup) ((LinearLayout) getView())
                .getChildAt(2);
        
        // With nothing checked the id is View.NO_ID (-1), for which findViewById returns null, so
        // callers get null.
        return (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
    }

    public ICollectionUserInput getDefaultUserInput() {
        CollectionSingleChoiceUserInput userInput = new CollectionSingleChoiceUserInput();
        for (Map.Entry<Integer, CollectionChoice> e : mQue.getChoices().entrySet()) {
            CollectionChoice choice = e.getValue();
            // Every choice with flag 1 is passed to setChoiceAnswer, in the map's iteration order.
            if (choice.getDefaultFlag() == 1) {
                userInput.setChoiceAnswer(Integer.valueOf(choice.getId()), choice.getContent());
            }
        }
        return userInput;
    }

}
