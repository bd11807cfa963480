/*
 * Builds list rows for task scenes: getView creates a row that inflates its layout and looks up
 * its child views once, and setItem fills those views from an AbstractTaskSceneData each time a
 * row is bound. The logo comes from the data's extra "icon" value when it is present, and from the
 * item's scene drawable otherwise. The description string holds a primary and a secondary line.
 * setIconTag is a separate step that only subclasses call, after setItem, to show or hide the
 * corner tag.
 */
package com.baidu.addressugc.ui.listview.builder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.ui.customized.cacheable_imageview.NetworkedCacheableImageView;
import com.baidu.addressugc.ui.listview.model.AbstractTaskSceneData;
import com.baidu.addressugc.ui.listview.model.IconTag;
import com.baidu.android.collection_common.ui.layout.AbstractInflateListItemView;
import com.baidu.android.collection_common.ui.layout.AbstractListItemViewBuilder;
import com.baidu.android.collection_common.util.DateTimeUtil;
import com.baidu.android.microtask.json.InfoExtractor;

import java.util.Date;

public class DefaultTaskSceneListItemViemBuilder extends
		AbstractListItemViewBuilder {

	@Override
	public View getView(Context context) {
		return new DefaultTaskSceneListItemView(context);
	}

	@Override
	public String getViewCategory() {
		return DefaultTaskSceneListItemViemBuilder.class.getName();
	}

	public class DefaultTaskSceneListItemView extends
			AbstractInflateListItemView<AbstractTaskSceneData> {

		private NetworkedCacheableImageView _logo;
		private TextView _iconTag;
		private TextView _title;
		private TextView _description;
		private TextView _secondaryDesc;
		private TextView _awardPrice;
		private TextView _awardType;

		/**
		 * Child views are looked up once here, so setItem only has to write values on each bind.
		 */
		public DefaultTaskSceneListItemView(Context context) {
			super(context, R.layout.v3_listitem_task_scene);

			_logo = (NetworkedCacheableImageView) findViewById(R.id.iv_task_icon);
			_iconTag = (TextView) findViewById(R.id.tv_task_icon_tag);
			_title = (TextView) findViewById(R.id.tv_task_name);
			_description = (TextView) findViewById(R.id.tv_task_primary_info);
			_secondaryDesc = (TextView) findViewById(R.id.tv_task_secondary_info);
			_awardPrice = (TextView) findViewById(R.id.tv_task_primary_reward_amount);
			_awardType = (TextView) findViewById(R.id.tv_task_primary_reward_type);
		}

		@Override
		public void setItem(AbstractTaskSceneData item) {
			super.setItem(item);
			String iconName = InfoExtractor.getStringExtraValue(item.getData()
					.getExtra(), "icon");
			// A missing or empty icon name falls back to the drawable the item supplies; otherwise
			// the image is loaded by that name.
			if (TextUtils.isEmpty(iconName)) {
				_logo.setImageDrawable(item.getSceneDrawable());
			} else {
				_logo.loadImage(iconName, false, null);
			}
			_title.setText(item.getTitle());
			// Both description views are cleared first so text from an earlier bind does not
			// remain when the new description has fewer parts: "A|B" fills both, "A" leaves the
			// secondary line empty, and null leaves both empty.
			_description.setText("");
			_secondaryDesc.setText("");
			// primary and secondary info are separated by '|'
			String[] descriptions = item.getDescription() == null ? null : item
					.getDescription().split("\\|");
			if (descriptions != null) {
				if (descriptions.length >= 1) {
					_description.setText(descriptions[0]);
				}
				if (descriptions.length >= 2) {
					_secondaryDesc.setText(descriptions[1]);
				}
			}
			_awardPrice.setText(String.valueOf(item.getAwardValue()));
			_awardType.setText(item.getAwardType());
		}

		/**
		 * The tag is reset to empty and hidden, then one case may show it. With no IconTag, it
		 * shows the first label when the start time is at most 7 days back. With action 0, the
		 * same label shows, but against the tag's own day limit. With ACTION_RECOMMEND, the second
		 * label always shows. Any other action leaves it hidden. For example, a start 3 days ago
		 * with no tag gives gap 3, which is at most 7, so the tag is shown; with a day limit of 2
		 * it stays hidden.
		 */
		protected void setIconTag(AbstractTaskSceneData item) {
			_iconTag.setText("");
			_iconTag.setVisibility(View.INVISIBLE);
			if (item.getIconTag() == null) {
				long gap = DateTimeUtil.getDaysBetweenTwoDates(item.getData()
						.getStartTime(), new Date());
				if (gap <= 7) {
					_iconTag.setVisibility(View.VISIBLE);
					_iconTag.setText("新");
				}
			} else if (item.getIconTag().getAction() == 0) {
				long gap = DateTimeUtil.getDaysBetweenTwoDates(item.getData()
						.getStartTime(), new Date());
				if (gap <= item.getIconTag().getDay()) {
					_iconTag.setVisibility(View.VISIBLE);
					_iconTag.setText("新");
				}
			} else if (item.getIconTag().getAction() == IconTag.ACTION_RECOMMEND) {
				_iconTag.setVisibility(View.VISIBLE);
				_iconTag.setText("荐");
			}
		}

	}

}
