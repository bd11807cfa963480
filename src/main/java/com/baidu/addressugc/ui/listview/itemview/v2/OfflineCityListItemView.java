/*
 * Shows one offline-city download row. The constructor finds the row's child views once and wires
 * the download icon and its cover to one shared click listener. setItem then rewrites the status
 * text, progress bar, icon and finished label from the item's integer status. Each status branch
 * sets the visibility of every one of those widgets, so a row given a new item keeps none of the
 * previous item's display. Taps are forwarded to an optional external callback with the item last
 * passed to setItem.
 */
package com.baidu.addressugc.ui.listview.itemview.v2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.ui.listview.model.OfflineCityInfo;
import com.baidu.android.collection_common.ui.layout.GenericListItemView;

public class OfflineCityListItemView extends GenericListItemView<OfflineCityInfo> {

	// 城市
	private TextView _tvCity;
	// 下载状态
	private TextView _tvStatus;
	// 下载进度条
	private ProgressBar _progressBar;
	// 下载图标
	private ImageView _downloadImg;
	// 下载按钮遮罩
	private ImageView _downloadImgCover;
	// 完成标志
	private TextView _tvFinished;
	// 对外回调listener
	private ListItemBtnImageOnClickListener _listItemBtnImageOnClickListener = null;
	// 点击事件
	private View.OnClickListener _btnImageOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With no callback registered, taps on the icon or its cover are ignored.
			if (_listItemBtnImageOnClickListener != null)
				_listItemBtnImageOnClickListener.onImageBtnClick(getItem());
		}

	};

	@Override
	public void setItem(OfflineCityInfo item) {
		super.setItem(item);

		// 城市
		String cityName = item.getCity().getCityName();
		_tvCity.setText(cityName);
		// 下载状态
		_tvStatus.setTextColor(SysFacade.getResourceManager().getColor(R.color.bright_text));
		// Statuses 1 and 2 share one display with the pause icon, while 3 shows the same progress
		// with the start icon. Status 0 hides all progress, and 4 hides everything except the
		// finished label.
		switch (item.getStatus()) {
		case 0: // 新发现的数据
			_tvStatus.setVisibility(View.GONE);
			_tvFinished.setVisibility(View.GONE);
			_progressBar.setProgress(0);
			_progressBar.setVisibility(View.GONE);
			_downloadImg.setImageResource(R.drawable.v2_btn_download);
			_downloadImg.setVisibility(View.VISIBLE);
			_downloadImgCover.setVisibility(View.VISIBLE);
			break;
		case 1: // 等待下载
		case 2: // 正在下载
			_tvStatus.setVisibility(View.VISIBLE);
			// The percentage drives both the label and the bar: a percentage of 42 shows "42%" and
			// sets the bar's progress to 42.
			_tvStatus.setText(String.valueOf(item.getPercentage()) + "%");
			_tvFinished.setVisibility(View.GONE);
			_progressBar.setVisibility(View.VISIBLE);
			_progressBar.setProgress(item.getPercentage());
			_downloadImg.setImageResource(R.drawable.v2_btn_pause);
			_downloadImg.setVisibility(View.VISIBLE);
			_downloadImgCover.setVisibility(View.VISIBLE);
			break;
		case 3: // 暂停下载
			_tvStatus.setVisibility(View.VISIBLE);
			_tvStatus.setText(String.valueOf(item.getPercentage()) + "%");
			_tvFinished.setVisibility(View.GONE);
			_progressBar.setVisibility(View.VISIBLE);
			_progressBar.setProgress(item.getPercentage());
			_downloadImg.setImageResource(R.drawable.v2_btn_start);
			_downloadImg.setVisibility(View.VISIBLE);
			_downloadImgCover.setVisibility(View.VISIBLE);
			break;
		case 4: // 下载完成
			_tvStatus.setVisibility(View.GONE);
			// Progress is set to 100 even though the bar is hidden.
			_progressBar.setProgress(100);
			_progressBar.setVisibility(View.GONE);
			_downloadImg.setVisibility(View.GONE);
			_downloadImgCover.setVisibility(View.GONE);
			_tvFinished.setVisibility(View.VISIBLE);
			break;
		// Any status outside 0 to 4 is shown as an error. The percentage text turns red, and the
		// bar stays visible together with the download icon.
		default: // 默认为异常
			_tvStatus.setTextColor(SysFacade.getResourceManager().getColor(R.color.red));
			_tvStatus.setVisibility(View.VISIBLE);
			_tvStatus.setText(String.valueOf(item.getPercentage()) + "%");
			_progressBar.setVisibility(View.VISIBLE);
			_progressBar.setProgress(item.getPercentage());
			_downloadImg.setImageResource(R.drawable.v2_btn_download);
			_downloadImg.setVisibility(View.VISIBLE);
			_downloadImgCover.setVisibility(View.VISIBLE);
			_tvFinished.setVisibility(View.GONE);
			break;
		}

	}

	public OfflineCityListItemView(Context context) {
		// The row layout is handed to the base class; every lookup below goes through getInflate()
		// and so must follow this call.
		super(context, R.layout.v2_listitem_offline_city);

		_tvCity = (TextView) getInflate().findViewById(R.id.tv_city);
		_tvStatus = (TextView) getInflate().findViewById(R.id.tv_download_status);
		_progressBar = (ProgressBar) getInflate().findViewById(R.id.download_progress);
		_downloadImg = (ImageView) getInflate().findViewById(R.id.download_img);
		// The icon and its cover share one listener, so a tap on either reports the same item.
		_downloadImg.setOnClickListener(_btnImageOnClickListener);
		_downloadImgCover = (ImageView) getInflate().findViewById(R.id.download_img_cover);
		_downloadImgCover.setOnClickListener(_btnImageOnClickListener);
		_tvFinished = (TextView) getInflate().findViewById(R.id.tv_finishied);
	}

	/**
	 * 对外设置回调接口
	 * 
	 * @param listItemBtnImageOnClickListener
	 */
	public void setListItemBtnImageOnClickListener(ListItemBtnImageOnClickListener listItemBtnImageOnClickListener) {
		// Passing null clears the callback, after which taps do nothing.
		this._listItemBtnImageOnClickListener = listItemBtnImageOnClickListener;
	}

	public interface ListItemBtnImageOnClickListener {
		public void onImageBtnClick(OfflineCityInfo offlineCityInfo);
	}
}
