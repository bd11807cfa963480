/*
 * Handles a single-choice question, including the "singleplus" type that adds a free-text box, in
 * a LinearLayout whose second child is a CustomizedRadioGroup. getSelected finds the checked radio
 * button, and validateInput needs one to be checked. getUserInput writes an answer for every
 * choice and marks only the checked one. recoverState checks the saved choice again and restores
 * its text.
 */
package com.baidu.addressugc.mark.page.manager.handler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.baidu.addressugc.R;
import com.baidu.addressugc.mark.page.model.MarkChoice;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.addressugc.mark.page.model.answer.MarkChoiceAnswer;
import com.baidu.addressugc.mark.page.model.input.IMarkUserInput;
import com.baidu.addressugc.mark.page.model.input.MarkChoiceUserInput;
import com.baidu.addressugc.ui.customized.CustomizedRadioGroup;
import com.baidu.android.collection_common.location.ILocation;

import java.util.Date;
import java.util.Map;

/**
 * single choice, included single and singleplus
 *
 * @description: choice view
 */
public class MarkTaskSingleInputHandler extends AbstractMarkTaskInputHandler {

  @Override
  public IMarkUserInput getUserInput(ILocation loc, Date date, boolean isUserInput) {
    RadioButton radioButton = this.getSelected();
    MarkChoiceUserInput single = new MarkChoiceUserInput();
    if (radioButton != null) {
      int selectId = radioButton.getId();

      // Every choice gets an answer entry. Only the one whose select id matches the checked button
      // gets select value 1.
      for (Map.Entry<Integer, MarkChoice> entry : mQue.getChoices().entrySet()) {
        MarkChoice choice = entry.getValue();
        MarkChoiceAnswer ca = new MarkChoiceAnswer(choice);
        if (ca.getSelectId() == selectId) {
          ca.setSelectValue(1);
          if (ca.getType().equals("singleplus")) {
            // The extra text sits in the et_choice field beside the radio button, under the same
            // parent.
            EditText et = (EditText) ((ViewGroup)radioButton.getParent()).findViewById(
                R.id.et_choice);
            ca.setPlusText(et.getText().toString());
          }
        }
        single.setChoiceAnswer(ca.getSelectId(), ca);
      }
    }

    return single;
  }

  @Override
  public ValidateResult validateInput(ILocation loc) {
    RadioButton rd = this.getSelected();
    if (rd == null) {
      return new ValidateResult(false, "请先完成单选");
    }
    return new ValidateResult(true, "");
  }


  @Override
  public void recoverState(IMarkUserInput markUserInput) {
    MarkChoiceUserInput choiceUserInput = (MarkChoiceUserInput) markUserInput;
    LinearLayout ll = (LinearLayout) this.getView();
    CustomizedRadioGroup rg = (CustomizedRadioGroup) ll.getChildAt(1);
    int childCount = rg.getChildCount();
    // Each child of the group is a row; findRadioButton gets the row's radio button, and et_choice
    // is its text field.
    for (int i = 0; i < childCount; i++) {
      View view = rg.getChildAt(i);
      RadioButton rbtn = rg.findRadioButton((ViewGroup) view);
      EditText et = (EditText) view.findViewById(R.id.et_choice);
      if (rbtn != null) {
        int selectId = rbtn.getId();
        MarkChoiceAnswer ca = choiceUserInput.getAnswer(selectId);
        if (ca != null) {
          if (ca.getSelectValue() == 1) {
            // Checks the saved choice and puts its extra text back in the row's field.
            rbtn.toggle();
            et.setText(ca.getPlusText());
          }
        }
      }
    }
  }

  private RadioButton getSelected() {
    LinearLayout ll = (LinearLayout) this.getView();
    CustomizedRadioGroup rg = (CustomizedRadioGroup) ll.getChildAt(1);
    // With nothing checked the id is -1, and the lookup returns null, which callers read as no
    // selection.
    int id = rg.getCheckedRadioButtonId();
    return (RadioButton) rg.findViewById(id);
  }
}
