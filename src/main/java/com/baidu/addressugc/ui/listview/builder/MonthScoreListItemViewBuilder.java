/*
 * Builds rows that show one month's score. The view caches the month and score text views, and
 * setItem writes the model's gather unit, formatted as year and month, together with its total
 * score wrapped in fixed prefix and suffix text.
 */
package com.baidu.addressugc.ui.listview.builder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.ui.listview.model.MonthScoreListItemData;
import com.baidu.android.collection_common.ui.layout.AbstractInflateListItemView;
import com.baidu.android.collection_common.ui.layout.AbstractListItemViewBuilder;
import com.baidu.android.collection_common.util.DateTimeUtil;

import java.text.SimpleDateFormat;

public class MonthScoreListItemViewBuilder extends
		AbstractListItemViewBuilder {

	@Override
	public View getView(Context context) {
		return new MonthScoreListItemView(context, R.layout.v3_listitem_month_score);
	}

	@Override
	public String getViewCategory() {
		return MonthScoreListItemViewBuilder.class.getName();
	}

	public class MonthScoreListItemView extends
			AbstractInflateListItemView<MonthScoreListItemData> {

		private TextView _tvMonth;
		private TextView _tvTotalScore;

		public MonthScoreListItemView(Context context, int layoutRecId) {
			super(context, layoutRecId);
			this._tvMonth = (TextView) findViewById(R.id.tv_month);
			this._tvTotalScore = (TextView) findViewById(R.id.tv_score);
		}

		@Override
		public void setItem(MonthScoreListItemData item) {
			super.setItem(item);
			// A new SimpleDateFormat is made on each bind because SimpleDateFormat is not
			// thread-safe; the pattern gives a four-digit year and a two-digit month around fixed
			// characters.
			_tvMonth.setText(DateTimeUtil.format(item.getModel().getGatherUnit(), new SimpleDateFormat("yyyy年MM月")));
			// A total of 120 is shown as the prefix, then "120", then the suffix.
			_tvTotalScore.setText("收益"+ String.valueOf(item.getModel().getTotalScore())+"礼券");
		}

	}

}
