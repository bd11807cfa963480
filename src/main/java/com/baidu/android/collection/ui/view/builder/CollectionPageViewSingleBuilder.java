/*
 * Builds the view for a single-choice question: the basic layout receives the question number, the
 * description and then a custom radio group holding one row per choice. Each row pairs a radio
 * button with a text view, and the radio button takes the choice's id, so the group reports
 * checked choices by that id. The group's listener restyles the rows after each change. Tapping a
 * row checks its radio button, which goes through the same listener.
 */
package com.baidu.android.collection.ui.view.builder;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.android.collection.R;
import com.baidu.android.collection.model.page.question.CollectionChoice;
import com.baidu.android.collection.ui.CollectionCustomizedRadioGroup;
import com.baidu.android.collection.util.SysFacade;

import java.util.Map;

public class CollectionPageViewSingleBuilder extends AbstractCollectionPageViewBuilder {
    @Override
    public View getView(int pos) {
        if (mQue == null || mContext == null) {
            return null;
        }
        if (mInflater == null) {
            mInflater = LayoutInflater.from(mContext);
        }
        LinearLayout queOrderNum = getQueOrderNum();
        basicLayout.addView(queOrderNum);
        CollectionCustomizedRadioGroup radioGroup = new CollectionCustomizedRadioGroup(mContext);
        if (radioGroup != null) {
            radioGroup.setOrientation(LinearLayout.VERTICAL);
            // The listener first resets every row to the unchecked background and black text, then
            // highlights only the row whose radio button has the reported id, so at most one row
            // looks selected.
            radioGroup.setOnCheckedChangeListener(new CollectionCustomizedRadioGroup.OnCheckedChangeListener()
            {

                @Override
                public void onCheckedChanged(CollectionCustomizedRadioGroup group, int checkedId)
                {
                    int rgCount = group.getChildCount();
                    for(int i = 0; i < rgCount; i++)
                    {
                        // Only LinearLayout children are restyled, since those are the choice rows
                        // added below.
                        if (group.getChildAt(i) instanceof LinearLayout)
                        {
                            LinearLayout ll = (LinearLayout)group.getChildAt(i);
                            ll.setBackgroundResource(R.drawable.collection_page_radio_uncheck_bg);
                            ((TextView) ll.findViewById(R.id.tv_choice)).setTextColor(SysFacade.getResourceManager()
                                    .getColor(R.color.collection_page_text_black_color));
                        }
                    }
                    
                    // The checked id is looked up within the group; if it does not point at a
                    // radio button, no row is highlighted and all rows keep the reset style.
                    View rb = group.findViewById(checkedId);
                    if (rb instanceof RadioButton)
                    {
                        LinearLayout p = (LinearLayout) rb.getParent();
                        if (p != null)
                        {
                            if (((RadioButton)rb).isChecked())
                            {
                                p.setBackgroundResource(R.drawable.collection_page_radio_checked_bg);
                                ((TextView) p.findViewById(R.id.tv_choice)).setTextColor(SysFacade.getResourceManager()
                                        .getColor(R.color.collection_page_radio_blue));
                            }
                            else
                            {
                                p.setBackgroundResource(R.drawable.collection_page_radio_uncheck_bg);
                                ((TextView) p.findViewById(R.id.tv_choice)).setTextColor(SysFacade.getResourceManager()
                                        .getColor(R.color.collection_page_text_black_color));
                            }
                            
                        }
                        
                    }
                }
                
            });
            // A null or empty choice map leaves the radio group with no rows.
            if ((mQue.getChoices() != null) && (mQue.getChoices().size() > 0)) {
                for (Map.Entry<Integer, CollectionChoice> choiceEntry : mQue.getChoices()
                        .entrySet()) {
                    CollectionChoice choice = choiceEntry.getValue();
                    LinearLayout choiceLayout = (LinearLayout) mInflater
                            .inflate(R.layout.collection_widget_single_choice, null);
                    choiceLayout
                            .setBackgroundResource(R.drawable.collection_page_radio_uncheck_bg);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 0, 0, getPxValue(5));
                    choiceLayout.setLayoutParams(params);
                    choiceLayout.setGravity(Gravity.CENTER_VERTICAL);
                    choiceLayout.setOrientation(LinearLayout.HORIZONTAL);

                    RadioButton radioButton = (RadioButton) choiceLayout
                            .findViewById(R.id.rb_choice);
                    // Setting the choice id here is what lets onCheckedChanged find this button by
                    // checkedId.
                    radioButton.setId(choice.getId());

                    String choiceContent = choice.getContent();
                    ((TextView) choiceLayout.findViewById(R.id.tv_choice))
                            .setText(choiceContent);

                    choiceLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row's first child must be the radio button; a radio button's
                            // toggle only ever checks it and never clears it, so tapping a row
                            // that is already selected changes nothing.
                            RadioButton rb = (RadioButton) ((LinearLayout)v).getChildAt(0);
                            rb.toggle();
                        }
                    });
                    // Rows are added in the map's iteration order, which sets the order shown on
                    // screen.
                    radioGroup.addView(choiceLayout);
                }
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, getPxValue(10), 0, 0);
            radioGroup.setLayoutParams(params);
        }
        WebView queDescription = getQueDescription();
        basicLayout.addView(queDescription);
        basicLayout.addView(radioGroup);
        return basicLayout;
    }
}
