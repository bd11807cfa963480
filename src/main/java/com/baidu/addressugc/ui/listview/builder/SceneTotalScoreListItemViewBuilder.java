/*
 * Builds rows showing a scene's total score. The view caches an icon and two text views. setItem
 * reads the scene's extra "icon" value to load the image or clear it, and writes the scene title
 * and the total score with a leading plus sign. Every value comes from the item's model and its
 * scene.
 */
package com.baidu.addressugc.ui.listview.builder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.ui.customized.cacheable_imageview.NetworkedCacheableImageView;
import com.baidu.addressugc.ui.listview.model.SceneTotalScoreListItemData;
import com.baidu.android.collection_common.ui.layout.AbstractInflateListItemView;
import com.baidu.android.collection_common.ui.layout.AbstractListItemViewBuilder;
import com.baidu.android.microtask.json.InfoExtractor;

public class SceneTotalScoreListItemViewBuilder extends
		AbstractListItemViewBuilder {

	@Override
	public String getViewCategory() {
		return SceneTotalScoreListItemViewBuilder.class.getName();
	}

	@Override
	public View getView(Context context) {
		return new SceneTotalScoreListItemView(context, R.layout.v3_listitem_scene_total_score);
	}

	public class SceneTotalScoreListItemView extends
			AbstractInflateListItemView<SceneTotalScoreListItemData> {
		private NetworkedCacheableImageView _ivIcon;
		private TextView _tvSceneName;
		private TextView _tvScore;

		public SceneTotalScoreListItemView(Context context, int layoutRecId) {
			super(context, layoutRecId);
			this._ivIcon = (NetworkedCacheableImageView) findViewById(R.id.iv_icon);
			this._tvSceneName = (TextView) findViewById(R.id.tv_title);
			this._tvScore = (TextView) findViewById(R.id.tv_score);
		}

		@Override
		public void setItem(SceneTotalScoreListItemData item) {
			super.setItem(item);
			// The "icon" value is read from the scene's extra data; an empty or missing value is
			// what selects the clearing branch below.
			String imgUrl = InfoExtractor.getStringExtraValue(item.getModel().getScene().getExtra(), "icon");
			// loadImage is skipped when the extra has no icon, and the image view is cleared
			// instead.
			if (!TextUtils.isEmpty(imgUrl)) {
				_ivIcon.loadImage(InfoExtractor.getStringExtraValue(item.getModel().getScene().getExtra(), "icon"), false, null);
			} else {
				_ivIcon.setImageDrawable(null);
			}
			_tvSceneName.setText(item.getModel().getScene().getTitle()); 
			// A total score of 15 is shown as "+15".
			_tvScore.setText("+"+String.valueOf(item.getModel().getTotalScore()));
		}

	}

}
