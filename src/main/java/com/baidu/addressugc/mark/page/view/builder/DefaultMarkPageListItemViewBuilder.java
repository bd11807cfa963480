/*
 * Supplies list item views for mark page elements: getView inflates a DefaultMarkPageListItemView,
 * and setItem fills its title, an optional distance line and a coloured status label from a
 * MarkPageElementData. getViewCategory uses the builder's class name as its category key.
 */
package com.baidu.addressugc.mark.page.view.builder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.mark.page.model.view.MarkPageElementData;
import com.baidu.android.collection_common.ui.layout.AbstractInflateListItemView;
import com.baidu.android.collection_common.ui.layout.AbstractListItemViewBuilder;

public class DefaultMarkPageListItemViewBuilder extends
		AbstractListItemViewBuilder {

	public class DefaultMarkPageListItemView extends
			AbstractInflateListItemView<MarkPageElementData> {
		private TextView _title;
		private TextView _status;
		private TextView _mainInfo;

		public DefaultMarkPageListItemView(Context context) {
			super(context, R.layout.v3_listitem_task_page);
			_title = (TextView) findViewById(R.id.tv_page_title);
			_status = (TextView) findViewById(R.id.tv_page_status);
			_mainInfo = (TextView) findViewById(R.id.tv_page_main_info);
		}

		@Override
		public void setItem(MarkPageElementData item) {
			super.setItem(item);
			_title.setText(item.getTitle());
			// Cleared first so an item without GPS shows no distance; with GPS, a distance of 350
			// reads "约350米".
			_mainInfo.setText("");
			if (item.isGps()) {
				String distance = "约" + item.getDistance() + "米";
				
				_mainInfo.setText(distance);
			}
			// Only statuses 0 and 1 set the status label, each with its own colour resource and
			// text.
			if (item.getStatus() == 0){
				_status.setTextColor(getResources().getColor(R.color.hex_dddddd));
				_status.setText("未领取");
			}
			if (item.getStatus() == 1){
				_status.setTextColor(getResources().getColor(R.color.hex_ea712f));
				_status.setText("已领取");
			}
		}

	}

	@Override
	public String getViewCategory() {
		return DefaultMarkPageListItemViewBuilder.class.getName();
	}

	@Override
	public View getView(Context context) {
		return new DefaultMarkPageListItemView(context);
	}

}
