/*
 * Builds rows for single score records: setItem shows the part of the record's description after
 * its last "-", the record date formatted to the minute, and the score amount with a plus sign and
 * a fixed suffix.
 */
package com.baidu.addressugc.ui.listview.builder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.ui.listview.model.ScoreRecordListItemData;
import com.baidu.android.collection_common.ui.layout.AbstractInflateListItemView;
import com.baidu.android.collection_common.ui.layout.AbstractListItemViewBuilder;
import com.baidu.android.collection_common.util.DateTimeUtil;

import java.text.SimpleDateFormat;

public class ScoreRecordListItemViewBuilder extends
		AbstractListItemViewBuilder {

	@Override
	public View getView(Context context) {
		return new ScoreRecordListItemView(context, R.layout.v3_listitem_score_record);
	}

	@Override
	public String getViewCategory() {
		return ScoreRecordListItemViewBuilder.class.getName();
	}

	public class ScoreRecordListItemView extends
			AbstractInflateListItemView<ScoreRecordListItemData> {

		private TextView _tvDesc;
		private TextView _tvDate;
		private TextView _tvScoreNum;

		public ScoreRecordListItemView(Context context, int layoutRecId) {
			super(context, layoutRecId);
			this._tvDesc = (TextView) findViewById(R.id.tv_desc);
			this._tvDate = (TextView) findViewById(R.id.tv_date);
			this._tvScoreNum = (TextView) findViewById(R.id.tv_score_num);
		}

		@Override
		public void setItem(ScoreRecordListItemData item) {
			super.setItem(item);
			String taskDesc = item.getModel().getDesc();
			// String.split takes a regex and drops trailing empty strings. So "x-y-z" shows "z",
			// "abc" shows "abc", and "x-" splits to a single element, which shows the whole "x-".
			String[] infos = taskDesc.split("-");
			if (infos.length>1)
				_tvDesc.setText(infos[infos.length-1]);	
			else
				_tvDesc.setText(taskDesc);	
			// The pattern gives year.month.day followed by a 24-hour time.
			_tvDate.setText(DateTimeUtil.format(item.getModel().getDate(), new SimpleDateFormat("yyyy.MM.dd HH:mm")));
			// An amount of 10 shows "+10" followed by the suffix.
			_tvScoreNum.setText("+"+String.valueOf(item.getModel().getNum())+"礼券");
		}

	}

}
