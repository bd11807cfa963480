/*
 * Supplies list rows that show a drop-down option's text and a quota badge, and that report taps
 * to an optional handler. The builder returns a new inner row view on each getView call. The row
 * binds a CollectionBasicInfoDropSingleData in setItem and, when clicked, calls the
 * CheckAndSubmitHandler given to setCheckAndSubmitHandler; it does nothing if none was given.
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

public class DefaultCollectionAsyncTaskListItemViemBuilder extends
        AbstractListItemViewBuilder {
	@Override
	public String getViewCategory() {
		// The fully qualified class name serves as the category string, so it differs from that of
		// any other builder class.
		return DefaultCollectionAsyncTaskListItemViemBuilder.class.getName();
	}
	
	@Override
	public View getView(Context context) {
		return new DefaultCollectionAsyncTaskListItemViem(context);
	}
	
	/**
	 * Non-static inner class, so each row keeps a reference to the builder that created it.
	 */
	public class DefaultCollectionAsyncTaskListItemViem
	        extends AbstractInflateListItemView<CollectionBasicInfoDropSingleData> {
	    private View.OnClickListener onClickListener = new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // The handler is read at click time, so a handler set after construction is still
                // used.
                if (checkAndSubmitHandler != null) {
                    getItem();
                    checkAndSubmitHandler.handle();
                }
            }
        };
        
        private CheckAndSubmitHandler checkAndSubmitHandler = null;
        
	    private TextView showStr;
	    private TextView description;
	    
	    public DefaultCollectionAsyncTaskListItemViem(Context context) {
            super(context, R.layout.collection_activity_basic_info_drop_single_item);
            showStr = (TextView) findViewById(R.id.collection_drop_single_show_str);
            description = (TextView) findViewById(R.id.collection_drop_single_desc);
            // Field initializers run after the superclass constructor, so onClickListener is
            // already assigned here and the whole row becomes the tap target.
            setOnClickListener(onClickListener);
        }

        /* (non-Javadoc)
         * @see com.baidu.android.collection_common.ui.layout.AbstractInflateListItemView#setItem(java.lang.Object)
         */
        @Override
        public void setItem(CollectionBasicInfoDropSingleData item) {
            super.setItem(item);
            showStr.setText(item.getShowStr());
            // Status 0, 1 and 2 each select a none-left, running-low or plenty-left text, with its
            // own text color and background. Any other value leaves the description's text, color
            // and background as they were before this call.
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

        public void setCheckAndSubmitHandler(
                CheckAndSubmitHandler checkAndSubmitHandler) {
            this.checkAndSubmitHandler = checkAndSubmitHandler;
        }

	}
	
	/**
	 * Callback fired when a row is tapped; it takes no arguments, so the row's item is not passed
	 * to it.
	 */
	public interface CheckAndSubmitHandler{
	    public void handle();
	}
}
