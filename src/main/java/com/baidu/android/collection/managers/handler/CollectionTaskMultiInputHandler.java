/*
 * Answers a multiple-choice question from checkboxes already in the view, taking each checked
 * box's id as a choice id. getUserInput maps those ids onto the question's choices, and
 * validateInput requires at least one checked box. recoverState checks the boxes of a saved
 * answer, and getDefaultUserInput builds an answer from the choices flagged as defaults. All view
 * access assumes the root is a LinearLayout whose third child holds one LinearLayout row per
 * choice, with the CheckBox as that row's first child.
 */
package com.baidu.android.collection.managers.handler;

import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.baidu.android.collection.model.input.CollectionMultiChoiceUserInput;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.android.collection.model.input.ICollectionUserInput;
import com.baidu.android.collection.model.page.question.CollectionChoice;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map.Entry;

public class CollectionTaskMultiInputHandler extends AbstractCollectionTaskInputHandler{
	
	public CollectionTaskMultiInputHandler() {
		super();
	}
	
	@Override
	public ICollectionUserInput getUserInput(ILocation loc, Date inputTime, boolean retValidateResult) {
		ArrayList<Integer> selectList = getSelected();
		CollectionMultiChoiceUserInput cui = new CollectionMultiChoiceUserInput();
		if (!selectList.isEmpty()) {
			// Answers follow the iteration order of the choices map, not the order in which boxes
			// were checked, and ids with no matching choice are dropped. For example, checked ids
			// 7 and 3 against choices 3, 5 and 7 in that order give 3 then 7.
			Iterator<Entry<Integer, CollectionChoice>> it = mQue.getChoices().entrySet().iterator();
			while (it.hasNext()) {
				Entry<Integer, CollectionChoice> entry = it.next();
				CollectionChoice choice = entry.getValue();
				if (selectList.contains(choice.getId())) {
					cui.addChoiceAnswer(choice.getId());
				}
			}
		}
		return cui;
	}

	@Override
	public ValidateResult validateInput(ILocation loc) {
		 if (getSelected().isEmpty()) {
	           return new ValidateResult(false, "请先完成多选");
		 }
		 return new ValidateResult(true, "");
	}

	@Override
	public void recoverState(ICollectionUserInput userInput) {
		CollectionMultiChoiceUserInput multiUserInput = (CollectionMultiChoiceUserInput) userInput;
    	// A saved answer with no list leaves every box as it is.
    	if (multiUserInput.getAnswer() == null) {
    		return;
    	}
    	LinearLayout rootLayout = (LinearLayout) getView();
    	LinearLayout itemLayout = (LinearLayout) rootLayout.getChildAt(2);
    	for (int i = 0; i < itemLayout.getChildCount(); i++) {
    		CheckBox checkBox = (CheckBox)((LinearLayout)itemLayout.getChildAt(i)).getChildAt(0);
    		if (checkBox == null){
    			continue;
    		}
    		if (multiUserInput.getAnswer().contains(checkBox.getId())) {
    			LogHelper.log(this, checkBox.getId() + " set checked!");
    			// toggle() inverts the current state, so this relies on the matching boxes being
    			// unchecked beforehand.
    			checkBox.toggle();
    		}
    	}	
	}
	
	private ArrayList<Integer> getSelected() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		LinearLayout rootLayout = (LinearLayout) getView();
		LinearLayout itemLayout = (LinearLayout) rootLayout.getChildAt(2);
		for (int i = 0; i < itemLayout.getChildCount(); i++) {
			CheckBox checkBox = (CheckBox)((LinearLayout)itemLayout.getChildAt(i)).getChildAt(0);
			// A row with no children yields null and is skipped; a row that is not a LinearLayout
			// would throw ClassCastException at the cast above.
			if (checkBox == null) {
				continue;
			}
			if (checkBox.isChecked()) {
				list.add(checkBox.getId());
			}
		}
		return list;
	}

	public ICollectionUserInput getDefaultUserInput() {
		CollectionMultiChoiceUserInput cui = new CollectionMultiChoiceUserInput();
		Iterator<Entry<Integer, CollectionChoice>> it = mQue.getChoices().entrySet().iterator();
		while (it.hasNext()) {
			Entry<Integer, CollectionChoice> entry = it.next();
			CollectionChoice choice = entry.getValue();
			// Only a default flag of exactly 1 marks a choice, so a question with no flagged
			// choices gives an empty answer.
			if (choice.getDefaultFlag() == 1) {
				cui.addChoiceAnswer(choice.getId());
			}
		}
		return cui;
	}
}
