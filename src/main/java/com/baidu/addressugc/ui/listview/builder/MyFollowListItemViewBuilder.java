/*
 * Builds rows for a followed user: the view caches an icon and three text views, and setItem loads
 * the user icon by its value and writes the name with the title, the account score and the
 * follower count, each with fixed label text. The category string is the data class name rather
 * than the builder's name.
 */
package com.baidu.addressugc.ui.listview.builder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.ui.customized.cacheable_imageview.NetworkedCacheableImageView;
import com.baidu.addressugc.ui.listview.model.MyFollowListItemData;
import com.baidu.android.collection_common.ui.layout.AbstractInflateListItemView;
import com.baidu.android.collection_common.ui.layout.AbstractListItemViewBuilder;

public class MyFollowListItemViewBuilder extends AbstractListItemViewBuilder{

	@Override
	public String getViewCategory() {
		return MyFollowListItemData.class.getName();
	}

	@Override
	public View getView(Context context) {
		return new MyFollowListItemView(context, R.layout.v3_listview_my_followers);
	}
	
	private class MyFollowListItemView extends AbstractInflateListItemView<MyFollowListItemData>{

		private NetworkedCacheableImageView _userIcon;
		private TextView _tvNameAndTitle;
		private TextView _tvScore;
		private TextView _tvFollowerNum;
		
		public MyFollowListItemView(Context context, int layoutRecId) {
			super(context, layoutRecId);
			
			this._userIcon = (NetworkedCacheableImageView) findViewById(R.id.user_icon);
			this._tvNameAndTitle = (TextView) findViewById(R.id.tv_name_and_title);
			this._tvScore = (TextView) findViewById(R.id.tv_score_num);
			this._tvFollowerNum = (TextView) findViewById(R.id.tv_follow_num);
		}

		@Override
		public void setItem(MyFollowListItemData item) {
			super.setItem(item);
			
			_userIcon.loadImage(item.getUserIcon(),false, null);
			// Name and title are joined with a dot, so name "A" and title "B" show "A.B".
			_tvNameAndTitle.setText(item.getName()+"."+item.getTitle());
			_tvScore.setText("账户："+item.getCtScoreNum());
			// A follow count of 5 shows the label, then "5", then the unit suffix.
			_tvFollowerNum.setText("下属："+item.getFollowNum()+"人");
		}
		
	}

}
