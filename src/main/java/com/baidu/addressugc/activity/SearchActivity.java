/*
 * Lets the user search points of interest by keyword inside one city and return a chosen point to
 * the caller. onCreate builds the layout first, including the search button, a map point search
 * wired to its result listener, a progress dialog and a default cancelled result. loadBundle then
 * pre-fills the keyword and may replace the city taken from app settings. The search button checks
 * the keyword and starts searchInCity behind the progress dialog. The result listener dismisses
 * the dialog, keeps only points whose city name equals the current city, and binds them to a fresh
 * adapter. Tapping a result finishes with RESULT_OK carrying coordinates, address and keyword,
 * while back finishes with RESULT_CANCELED that still carries the keyword.
 */
package com.baidu.addressugc.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.addressugc.model.City;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.addressugc.ui.listview.adapter.SearchResultAdapter;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.map.IPointInfo;
import com.baidu.android.collection_common.map.search.IPointSearch;
import com.baidu.android.collection_common.map.search.ISearchProvider;
import com.baidu.android.collection_common.ui.IProgressDialogBuilder;
import com.baidu.android.collection_common.ui.adapter.GenericAdapter;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.List;
import java.util.Vector;

public class SearchActivity extends AbstractAddressUGCActivity {

	private TitleBarController _titleController = new TitleBarController(this);
	private EditText _etSearch;
	private ListView _lvSearchResult;
	private ProgressDialog _progressDialog;

	/**
	 * Read when the activity object is constructed and may be null. An intent "city" extra
	 * overrides it, and performSearch refuses to search while it is null.
	 */
	private City _city = Facade.getInstance().getAppSettings().getLatestCity();

	private Button _btnSearch;

	private IPointSearch _pointSearch;

	private SearchResultAdapter _adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.log(this, "Enter Search Activity");
		// initLayout has to run before loadBundle, because loadBundle writes into _etSearch, which
		// is only assigned in initLayout.
		initLayout();
		loadBundle();
	}

	/**
	 * 
	 * Get passed keyword and city from bundle data
	 * 
	 */
	private void loadBundle() {
		Intent intent = getIntent();

		if (intent != null && intent.getExtras() != null) {
			// Get passed keyword from bundle data
			String sKeyword = intent.getExtras().getString("keyword");
			if (sKeyword != null) {
				_etSearch.setText(sKeyword);
				// Selecting the pre-filled keyword means the user's first keystroke replaces it.
				_etSearch.selectAll();
			}

			// Get passed city from bundle data
			City city = (City) intent.getExtras().getSerializable("city");
			if (city != null) {
				_city = city;
			}
		}
	}

	/**
	 * Initiate layout and styles
	 */
	private void initLayout() {
		setContentView(R.layout.activity_search);

		// Initiate title bar
		_titleController.configLeftButton(null, SysFacade.getResourceManager()
				.getDrawable(R.drawable.back), _btnBackOnClickListener);
		_btnSearch = (Button) findViewById(R.id.btn_title_right);
		_btnSearch.setOnClickListener(_btnSearchOnClickListener);

		_etSearch = (EditText) findViewById(R.id.et_search);
		_lvSearchResult = (ListView) findViewById(R.id.lv_search_result);

		// Init Map Search
		_pointSearch = ((ISearchProvider) SysFacade.getMapManager())
				.createPointSearch();
		_pointSearch.setOnPointSearchResultListener(_pointSearchListener);

		initProgressDialog();

		// Starts as cancelled so that leaving by any path other than picking a result reports no
		// selection.
		setResult(RESULT_CANCELED);
	}

	/**
	 * Initiate progress dialog
	 */
	private void initProgressDialog() {
		_progressDialog = DI.getInstance(IProgressDialogBuilder.class).init(
				this).create();
		_progressDialog.setIndeterminate(true);
		_progressDialog.setCancelable(true);
		_progressDialog.setOwnerActivity(this);
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	private void goBack() {
		Intent intent = new Intent();
		// Even on cancel the typed keyword goes back to the caller under "keyword".
		intent.putExtra("keyword", _etSearch.getText().toString());
		setResult(RESULT_CANCELED, intent);
		this.finish();
	}

	// Event Handler - button back

	private OnClickListener _btnBackOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			goBack();
		}
	};

	// Event Handler - button search
	private OnClickListener _btnSearchOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			String sKeyword = _etSearch.getText().toString();

			// TextUtils.isEmpty treats null and "" alike, so an empty field only shows a toast and
			// starts no search.
			if (TextUtils.isEmpty(sKeyword)) {
				SysFacade.showToast(SysFacade.getResourceManager().getString(
						R.string.keyword_is_empty));
			} else {
				performSearch(sKeyword);
			}
		}

	};

	/**
	 * Perform POI search based on keyword typed by user
	 * 
	 * @param sKeyword
	 */
	private void performSearch(String sKeyword) {
		LogHelper.log(this, "Searching: " + sKeyword);

		// Without a known city no dialog is shown and no search starts; the user gets a toast
		// instead.
		if (_city != null) {
			_progressDialog.setMessage(SysFacade.getResourceManager()
					.getString(R.string.searching));
			_progressDialog.show();

			// Perform POI search
			_pointSearch.searchInCity(_city.getCityName(), sKeyword);
		} else {
			SysFacade.showToast(SysFacade.getResourceManager().getString(
					R.string.city_not_detected));
		}
	}

	// Event - search result obtained
	private IPointSearch.OnPointSearchResultListener _pointSearchListener = new IPointSearch.OnPointSearchResultListener() {

		@Override
		public void onPointSearchResult(List<IPointInfo> pointList, int resultId) {

			// The dialog is closed before anything else, whether the search succeeded or not.
			if (_progressDialog != null && _progressDialog.isShowing()) {
				_progressDialog.dismiss();
			}

			// Log if failed to perform search (0 means success)
			if (resultId != 0) {
				LogHelper.log(this, "Failed to perform POI search: "
						+ String.valueOf(resultId));
			}

			// filter by cityname
			List<IPointInfo> filterList = new Vector<IPointInfo>();
			// The match is an exact, case-sensitive equals, and points with a null city name are
			// always dropped. For example, with current city "A", points from "A", "B" and null
			// keep only the first.
			for (IPointInfo pointInfo : pointList) {
				if (pointInfo.getCityName() != null
						&& pointInfo.getCityName().equals(
								_city.getCityName())) {
					filterList.add(pointInfo);
				}
			}
			
			// An empty filtered list still gets bound after the toast, so earlier results are
			// cleared from the screen.
			if(filterList.size() == 0) {
				SysFacade.showToast(SysFacade.getResourceManager().getString(
						R.string.result_not_found));
			}

			// Bind data
			bindData(filterList);
		}
	};

	private void bindData(List<IPointInfo> data) {
		// A new adapter is built for every result set and replaces the previous one on the
		// ListView.
		_adapter = new SearchResultAdapter(this);
		_adapter.setItems(data);
		_adapter.setListItemOnClickListener(_searchResultOnSelectListener);
		_lvSearchResult.setAdapter(_adapter);
	}

	/**
	 * When selection on Search Result tapped
	 */
	private GenericAdapter.ListItemOnClickListener<IPointInfo> _searchResultOnSelectListener = new GenericAdapter.ListItemOnClickListener<IPointInfo>() {

		@Override
		public void onClick(IPointInfo data) {
			Intent intent = new Intent();

			LogHelper.log(SearchActivity.this, "search result selected: "
					+ data.getAddress());

			// The E6 longitude and latitude go out as POI_X and POI_Y, along with the address, for
			// the calling activity to read.
			intent.putExtra("POI_X", data
					.getGeoPoint().getLongitudeE6());
			intent.putExtra("POI_Y", data
					.getGeoPoint().getLatitudeE6());
			intent.putExtra("address", data
					.getAddress());

			intent.putExtra("keyword",
					_etSearch.getText().toString());
			setResult(RESULT_OK, intent);
			SearchActivity.this.finish();
		}

	};
}
