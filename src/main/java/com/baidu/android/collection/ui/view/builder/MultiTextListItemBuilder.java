/*
 * Supplies two-line list rows for MultiTextItem. Each row shows the item's main data in
 * main_message and its sub text in sub_message, and both are refreshed on every setItem call.
 */
package com.baidu.android.collection.ui.view.builder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.collection.R;
import com.baidu.android.collection.model.MultiTextItem;
import com.baidu.android.collection_common.ui.layout.AbstractInflateListItemView;
import com.baidu.android.collection_common.ui.layout.AbstractListItemViewBuilder;

public class MultiTextListItemBuilder extends AbstractListItemViewBuilder {
	@Override
	public String getViewCategory() {
		return MultiTextListItemBuilder.class.getName();
	}
	
	@Override
	public View getView(Context context) {
		return new MultiTextListItemView(context);
	}
	
	public class MultiTextListItemView
	        extends AbstractInflateListItemView<MultiTextItem> {
        
	    /**
	     * These initializers run after the superclass constructor returns, even though they appear
	     * before this class's constructor, so both lookups see the views it set up from the
	     * layout.
	     */
	    private TextView mainMessage = (TextView) findViewById(R.id.main_message);
	    private TextView subMessage = (TextView) findViewById(R.id.sub_message);

        public MultiTextListItemView(Context context) {
            super(context, R.layout.collection_async_task_dialog_failreason_item);
        }
        /* (non-Javadoc)
         * @see com.baidu.android.collection_common.ui.layout.AbstractInflateListItemView#setItem(java.lang.Object)
         */
        @Override
        public void setItem(MultiTextItem item) {
            super.setItem(item);
            mainMessage.setText(item.getMainData());
            // Each call overwrites both lines, so nothing from an earlier item remains.
            subMessage.setText(item.getSubText());
        }

	}
}
