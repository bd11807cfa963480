/*
 * Builds timeline rows of score records. The view caches an icon, day and score text, title and
 * description text, and the divider and day-column views. setItem loads or clears the icon from
 * the scene's extra "icon" value and derives the title and description from the record's
 * dash-separated description. It writes the day of month and the score, then uses the item's
 * divider type to decide whether the day column and divider mask are shown.
 */
package com.baidu.addressugc.ui.listview.builder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.ui.customized.cacheable_imageview.NetworkedCacheableImageView;
import com.baidu.addressugc.ui.listview.model.ScoreTimeLineListItemData;
import com.baidu.android.collection_common.ui.layout.AbstractInflateListItemView;
import com.baidu.android.collection_common.ui.layout.AbstractListItemViewBuilder;
import com.baidu.android.collection_common.util.DateTimeUtil;
import com.baidu.android.microtask.json.InfoExtractor;

import java.text.SimpleDateFormat;

public class ScoreTimeLineListItemViewBuilder extends
		AbstractListItemViewBuilder {

	@Override
	public String getViewCategory() {
		return ScoreTimeLineListItemViewBuilder.class.getName();
	}

	@Override
	public View getView(Context context) {
		return new ScoreTimeLineListItemView(context, R.layout.v3_listitem_timeline_score);
	}

	public class ScoreTimeLineListItemView extends
			AbstractInflateListItemView<ScoreTimeLineListItemData> {

		private NetworkedCacheableImageView _ivIcon;
		private TextView _tvDay;
		private TextView _tvScore;
		private FrameLayout _flDivider;
		private View _flDividerMask;
		private LinearLayout _llDay;
		private TextView _tvTitle;
		private TextView _tvDesc;

		public ScoreTimeLineListItemView(Context context, int layoutRecId) {
			super(context, layoutRecId);
			_ivIcon = (NetworkedCacheableImageView) findViewById(R.id.iv_icon);
			_tvDay = (TextView) findViewById(R.id.tv_day);
			_tvScore = (TextView) findViewById(R.id.tv_score);
			_flDivider = (FrameLayout) findViewById(R.id.fl_divider);
			_flDividerMask = findViewById(R.id.fl_divider_mask);
			_llDay = (LinearLayout) findViewById(R.id.ll_day);
			_tvTitle = (TextView) findViewById(R.id.tv_title);
			_tvDesc = (TextView) findViewById(R.id.tv_desc);
		}

		@Override
		public void setItem(ScoreTimeLineListItemData item) {
			super.setItem(item);
			
			// No icon is loaded when the scene's extra has no "icon" value, and the image view is
			// cleared instead.
			String iconName = InfoExtractor.getStringExtraValue(item.getModel().getScene().getExtra(), "icon");
			if(!TextUtils.isEmpty(iconName)) 
				_ivIcon.loadImage(iconName, false, null);
			else
				_ivIcon.setImageDrawable(null);
			
			String taskDesc = item.getModel().getDesc();
			// For "a-b-c", the title is "a" and the description is "c", so middle parts are
			// dropped. Without a dash, the title falls back to the scene title and the whole
			// description is shown.
			String[] infos = taskDesc.split("-"); 
			if(infos.length > 1){
				_tvTitle.setText(infos[0]);
				_tvDesc.setText(infos[infos.length-1]);
			}else{
				_tvTitle.setText(item.getModel().getScene().getTitle());
				_tvDesc.setText(item.getModel().getDesc());
			}
			
			// Only the two-digit day of month is shown for the row.
			_tvDay.setText(DateTimeUtil.format(item.getModel().getDate(),new SimpleDateFormat("dd")));
			// A score of 8 shows "+8".
			_tvScore.setText("+"+item.getModel().getNum());
			// Divider type 1 hides the day column with INVISIBLE, which keeps its space so the row
			// stays aligned, and shows the mask. Any other type shows the day column and removes
			// the mask with GONE. The divider frame itself is visible in both cases.
			if (item.getDividerType() == 1) {
				_flDivider.setVisibility(View.VISIBLE);
				_llDay.setVisibility(View.INVISIBLE);
				_flDividerMask.setVisibility(View.VISIBLE);
			} else {
				_flDivider.setVisibility(View.VISIBLE);
				_llDay.setVisibility(View.VISIBLE);
				_flDividerMask.setVisibility(View.GONE);
			}

		}

	}

}
