/*
 * Row view for one offline city. The constructor inflates the layout and finds its child views
 * once. setItem then sets the city name and chooses which status, progress, button and finished
 * views to show from the item's status code. The download image and its cover share one click
 * handler. That handler passes the currently bound item to an optional listener, so clicks always
 * report the item shown at that moment.
 */
package com.baidu.addressugc.ui.listview.itemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.ui.listview.model.OfflineCityInfo;
import com.baidu.android.common.ui.layout.GenericListItemView;

public class OfflineCityListItemView extends
		GenericListItemView<OfflineCityInfo> {
	public interface ListItemBtnImageOnClickListener {
		void onImageBtnClick(OfflineCityInfo item);
	}

	/**
	 * Shared by the image and its cover, so a tap on either reports the same item.
	 */
	private View.OnClickListener _btnImageOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (_listItemBtnImageOnClickListener != null) {
				// getItem returns the item from the latest setItem call, so a recycled row reports
				// its current city.
				_listItemBtnImageOnClickListener.onImageBtnClick(getItem());
			}
		}
	};

	private ListItemBtnImageOnClickListener _listItemBtnImageOnClickListener = null;

	private TextView _tvCity;
	private TextView _tvStatus;
	private TextView _tvFinished;
	private ProgressBar _progressBar;
	private ImageView _downloadImg;
	private ImageView _downloadImgCover;

	@Override
	public void setItem(OfflineCityInfo item) {
		super.setItem(item);
		_tvCity.setText(item.getCity().getCityName());
		// The text colour is reset on every bind because the default branch turns it red, and a
		// reused row would otherwise stay red.
		_tvStatus.setTextColor(SysFacade.getResourceManager().getColor(R.color.bright_text));
		switch (item.getStatus()) {

		// Status 0 hides all progress and shows the download button.
		case 0:
		{
			_tvStatus.setVisibility(View.GONE);
			_tvFinished.setVisibility(View.GONE);

			// Progress is zeroed even while hidden, so a reused row does not keep an older value.
			_progressBar.setProgress(0);
			_progressBar.setVisibility(View.GONE);

			_downloadImg.setImageResource(R.drawable.download_button);
			_downloadImg.setVisibility(View.VISIBLE);

			_downloadImgCover.setVisibility(View.VISIBLE);
		}
		break;
		// Statuses 1 and 2 share one layout: percentage text, progress bar and pending button,
		// e.g. 45 shows "45%" with the bar at 45.
		case 1: 
		case 2:
		{
			_tvStatus.setVisibility(View.VISIBLE);
			_tvStatus.setText(String.valueOf(item.getPercentage()) + "%");
			_tvFinished.setVisibility(View.GONE);

			_progressBar.setVisibility(View.VISIBLE);
			_progressBar.setProgress(item.getPercentage());

			_downloadImg.setImageResource(R.drawable.pending_button);
			_downloadImg.setVisibility(View.VISIBLE);

			_downloadImgCover.setVisibility(View.VISIBLE);
		}
		break;
		// Same display as statuses 1 and 2, but with the start button image.
		case 3:
		{
			_tvStatus.setVisibility(View.VISIBLE);
			_tvStatus.setText(String.valueOf(item.getPercentage()) + "%");
			_tvFinished.setVisibility(View.GONE);

			_progressBar.setVisibility(View.VISIBLE);
			_progressBar.setProgress(item.getPercentage());

			_downloadImg.setImageResource(R.drawable.start_button);
			_downloadImg.setVisibility(View.VISIBLE);

			_downloadImgCover.setVisibility(View.VISIBLE);
		}
		break;
		// Status 4 hides the progress views and buttons and shows only the finished label, so the
		// row can no longer be tapped.
		case 4:
		{
			_tvStatus.setVisibility(View.GONE);
			_progressBar.setProgress(100);

			_progressBar.setVisibility(View.GONE);
			_downloadImg.setVisibility(View.GONE);
			_downloadImgCover.setVisibility(View.GONE);
			_tvFinished.setVisibility(View.VISIBLE);
		}
		break;
		// Any other status shows the percentage in red with the download button.
		default:
		{
			_tvStatus.setTextColor(SysFacade.getResourceManager().getColor(R.color.red));
			_tvStatus.setVisibility(View.VISIBLE);
			_tvStatus.setText(String.valueOf(item.getPercentage()) + "%");

			_progressBar.setVisibility(View.VISIBLE);
			_progressBar.setProgress(item.getPercentage());

			_downloadImg.setImageResource(R.drawable.download_button);
			_downloadImg.setVisibility(View.VISIBLE);

			_downloadImgCover.setVisibility(View.VISIBLE);
			_tvFinished.setVisibility(View.GONE);
		}
		}
	}

	public OfflineCityListItemView(Context context) {
		// All child views are looked up here once; setItem assumes they were found.
		super(context, R.layout.v2_listitem_offline_city);
		_tvCity = (TextView) (getInflate().findViewById(R.id.tv_city));
		_tvStatus = (TextView) (getInflate().findViewById(R.id.tv_download_status));
		_progressBar = (ProgressBar) (getInflate().findViewById(R.id.download_progress));
		_downloadImg = (ImageView) (getInflate().findViewById(R.id.download_img));
		_downloadImg.setOnClickListener(_btnImageOnClickListener);

		_downloadImgCover = (ImageView) (getInflate().findViewById(R.id.download_img_cover));
		_downloadImgCover.setOnClickListener(_btnImageOnClickListener);

		// The finished label starts in whatever visibility the layout gives it until setItem is
		// first called.
		_tvFinished = (TextView) (getInflate().findViewById(R.id.tv_finishied));
	}

	public void setListItemBtnImageOnClickListener(
			ListItemBtnImageOnClickListener listener) {
		_listItemBtnImageOnClickListener = listener;
	}

}
