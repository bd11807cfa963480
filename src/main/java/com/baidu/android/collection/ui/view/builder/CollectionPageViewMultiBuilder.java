/*
 * Builds the view for a multiple-choice question: the inherited basic layout receives the question
 * number, the description web view and then a vertical list of choice rows, in that order. Each
 * row is inflated from a layout holding a check box and a text view. The check box is given the
 * choice's id, so checked boxes can later be matched to choices, and a listener restyles the row
 * whenever the box's state changes. Tapping anywhere on a row toggles its check box, which fires
 * that same listener.
 */
package com.baidu.android.collection.ui.view.builder;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.collection.R;
import com.baidu.android.collection.model.page.question.CollectionChoice;
import com.baidu.android.collection.util.SysFacade;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.Map;

public class CollectionPageViewMultiBuilder extends AbstractCollectionPageViewBuilder
{
	@Override
	public View getView(int pos)
	{
		if (mQue == null || mContext == null)
		{
			return null;
		}
		if (mInflater == null)
		{
			mInflater = LayoutInflater.from(mContext);
		}
		LinearLayout queOrderNum = getQueOrderNum();
		basicLayout.addView(queOrderNum);
		LinearLayout choicesLayout = new LinearLayout(mContext);
		if (choicesLayout != null)
		{
			choicesLayout.setOrientation(LinearLayout.VERTICAL);
			if (mQue.getChoices().size() > 0)
			{
				for (Map.Entry<Integer, CollectionChoice> choiceEntry : mQue
						.getChoices().entrySet())
				{
					CollectionChoice choice = choiceEntry.getValue();
					// Each row is inflated without a parent, so its layout params are set by hand
					// below; the bottom margin of 5 spaces the rows apart.
					LinearLayout choiceLayout = (LinearLayout) mInflater
							.inflate(R.layout.collection_widget_multi_choice,
									null);
					choiceLayout
							.setBackgroundResource(R.drawable.collection_page_radio_uncheck_bg);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 0, 0, getPxValue(5));
					choiceLayout.setLayoutParams(params);
					choiceLayout.setGravity(Gravity.CENTER_VERTICAL);
					choiceLayout.setOrientation(LinearLayout.HORIZONTAL);

					CheckBox checkBox = (CheckBox) choiceLayout
							.findViewById(R.id.cb_choice);
					// Checked rows get the checked background and blue text, unchecked ones the
					// plain background and black text; the row is reached as the check box's
					// parent, so the check box must stay a direct child of the row.
					checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                    {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                        {
                            try
                            {
                                LinearLayout p = (LinearLayout) ((CheckBox) buttonView).getParent();
                                if (isChecked)
                                {
                                    p.setBackgroundResource(R.drawable.collection_page_radio_checked_bg);
                                    ((TextView) p.findViewById(R.id.tv_choice))
                                            .setTextColor(SysFacade.getResourceManager().getColor(R.color.collection_page_radio_blue));
                                }
                                else
                                {
                                    p.setBackgroundResource(R.drawable.collection_page_radio_uncheck_bg);
                                    ((TextView) p.findViewById(R.id.tv_choice))
                                            .setTextColor(SysFacade.getResourceManager().getColor(R.color.collection_page_text_black_color));
                                }
                            }
                            catch (NullPointerException e)
                            {
                                LogHelper.log(this, "checkbox change background failed." );
                                // If restyling fails, the check box is flipped back so its state
                                // matches the unchanged look; this call re-enters the listener
                                // with the opposite value.
                                buttonView.setChecked(!isChecked);
                            }
                        }
                    });
					// The id is replaced only after the lookup by R.id.cb_choice above, so that
					// lookup still finds the box; from here on the check box carries the choice
					// id.
					checkBox.setId(choice.getId());
					LogHelper.log(this,"checkbox id is: " +  String.valueOf(choice.getId()));
					
					String choiceContent = choice.getContent();
					((TextView) choiceLayout.findViewById(R.id.tv_choice))
							.setText(choiceContent);
					
							choiceLayout.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // The row's first child is taken as its check box, so the inflated
                            // layout must keep the check box at index 0.
                            CheckBox c = (CheckBox) ((LinearLayout)v).getChildAt(0);
                            c.toggle();
                        }
                    });
					
					choicesLayout.addView(choiceLayout);
				}
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, getPxValue(10), 0, 0);
			choicesLayout.setLayoutParams(params);
		}
		WebView queDescription = getQueDescription();
		basicLayout.addView(queDescription);
		basicLayout.addView(choicesLayout);
		return basicLayout;
	}

}
