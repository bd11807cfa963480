/*
 * Supplies read-only list rows that show a drop-down option's text and a quota badge. getView
 * returns a new inner row on each call. setItem writes the item's showStr and maps its quota
 * status to the badge; the rows register no click listener of their own.
 */
package com.baidu.android.collection.ui.view.builder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.collection.R;
import com.baidu.android.collection.model.view.CollectionBasicInfoDropSingleData;
import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.ui.layout.AbstractInflateListItemView;
import com.baidu.android.collection_common.ui.layout.AbstractListItemViewBuilder;

public class DefaultCollectionDropSingleItemViemBuilder extends
        AbstractListItemViewBuilder {
	@Override
	public String getViewCategory() {
		// Returns the fully qualified class name, which gives this builder its own category
		// string.
		return DefaultCollectionDropSingleItemViemBuilder.class.getName();
	}
	
	@Override
	public View getView(Context context) {
		return new DefaultCollectionDropSingleItemView(context);
	}
	
	/**
	 * Non-static inner class, so each row holds a reference to the builder that created it.
	 */
	public class DefaultCollectionDropSingleItemView
	        extends AbstractInflateListItemView<CollectionBasicInfoDropSingleData> {
        private TextView showStr;
	    private TextView description;
	    
	    public DefaultCollectionDropSingleItemView(Context context) {
            // The two TextViews are looked up once, right after this layout has been passed to the
            // superclass constructor.
            super(context, R.layout.collection_activity_basic_info_drop_single_item);
            showStr = (TextView) findViewById(R.id.collection_drop_single_show_str);
            description = (TextView) findViewById(R.id.collection_drop_single_desc);
        }

        /* (non-Javadoc)
         * @see com.baidu.android.collection_common.ui.layout.AbstractInflateListItemView#setItem(java.lang.Object)
         */
        @Override
        public void setItem(CollectionBasicInfoDropSingleData item) {
            super.setItem(item);
            showStr.setText(item.getShowStr());
            // Status 0 pairs the no-quota text with the finished background, 1 pairs the
            // tight-quota text with the litile background, and 2 pairs the ample-quota text with
            // the sufficient background, each with its own text color. Other values change
            // nothing, so the description keeps its previous text and style.
            switch (item.getQuotaStatus()) {
            case 0:
                description.setTextColor(Color.parseColor("#FF999999"));
                description.setText("暂无余量");
                description.setBackground(SysFacade.getResourceManager().getDrawable(
                        R.drawable.collection_widget_quota_background_finished));
                break;
            case 1:
                description.setTextColor(Color.parseColor("#FFE63837"));
                description.setText("余量紧张");
                description.setBackground(SysFacade.getResourceManager().getDrawable(
                        R.drawable.collection_widget_quota_background_litile));
                break;
            case 2:
                description.setTextColor(Color.parseColor("#FF5EBD89"));
                description.setText("余量充足");
                description.setBackground(SysFacade.getResourceManager().getDrawable(
                        R.drawable.collection_widget_quota_background_sufficient));
                break;
            default:
                break;
            }
        }

	}
}
