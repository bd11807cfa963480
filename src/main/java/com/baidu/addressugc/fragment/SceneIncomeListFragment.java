/*
 * Shows each task scene's total score in one list, with scenes still running ahead of offline
 * scenes. A background task fetches the scores, sorts them and builds the row list. Only on
 * success does the UI thread hand those rows to the adapter, whose dispatcher picks a view builder
 * by row type. Tapping a scene row opens its detail screen with the scene in the extras. An empty
 * result shows the hint image instead of the list.
 */
package com.baidu.addressugc.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.SceneDetailScoreActivity;
import com.baidu.addressugc.ui.listview.builder.SceneTotalScoreListItemViewBuilder;
import com.baidu.addressugc.ui.listview.builder.TextDividerListItemViewBuilder;
import com.baidu.addressugc.ui.listview.model.SceneTotalScoreListItemData;
import com.baidu.addressugc.ui.listview.model.TextDividerListItemData;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.collection_common.ui.adapter.IListItemViewBuilderDispatcher;
import com.baidu.android.collection_common.ui.adapter.MultiSourceAdapter;
import com.baidu.android.collection_common.ui.fragmenttabhost.AbstractTabFragment;
import com.baidu.android.collection_common.ui.layout.IListItemViewBuilder;
import com.baidu.android.collection_common.ui.layout.ListItemViewEventObject;
import com.baidu.android.crowdtestapi.CTFacade;
import com.baidu.android.microtask.SceneAndTotalScore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SceneIncomeListFragment extends AbstractTabFragment {

	private ListView _lvSceneScore;
	private MultiSourceAdapter _adapter;
	private List<SceneAndTotalScore> _sceneAndScores = new ArrayList<SceneAndTotalScore>();
	private List<IListItemData> _listItemData = new ArrayList<IListItemData>();
	private ImageView _ivHint;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.v3_fragment_scene_income,
				parent, false);
	}

	@Override
	public void onLayoutInit(Bundle savedInstanceState) {
		super.onLayoutInit(savedInstanceState);
		_ivHint = (ImageView) findViewById(R.id.iv_hint);
		// Hidden until a successful load proves the list is empty; after a failed load it stays
		// hidden.
		_ivHint.setVisibility(View.INVISIBLE);
		_lvSceneScore = (ListView) findViewById(R.id.lv_scene_score);
		_adapter = new MultiSourceAdapter(getActivity(),
				new IListItemViewBuilderDispatcher() {

					@Override
					public IListItemViewBuilder getViewBuilder(IListItemData data) {
						if (data instanceof TextDividerListItemData) {
							return new TextDividerListItemViewBuilder();
						} else if (data instanceof SceneTotalScoreListItemData) {
							return new SceneTotalScoreListItemViewBuilder();
						}
						// Only the two row types built by sortAndInsertBlank ever reach the
						// adapter, so this branch is not hit by the shown code.
						return null;
					}
				});
		_adapter.onItemOperation().addEventListener(new IEventListener<ListItemViewEventObject>() {

			@Override
			public void processEvent(ListItemViewEventObject eventObj) {
				// Divider rows also raise events but fail the type check, so only scene rows
				// navigate; the scene travels under the "task_scene" key.
				if (TextUtils.equals(eventObj.getOperation(), "click")
						&& eventObj.getModel() instanceof SceneTotalScoreListItemData) {
					Bundle data = new Bundle();
					data.putSerializable(
							"task_scene",
							((SceneTotalScoreListItemData) eventObj.getModel()).getModel().getScene());
					navigateTo(SceneDetailScoreActivity.class, data);
				}
				
			}
		});

		_lvSceneScore.setAdapter(_adapter);

		loadScoreData();
	}

	private void loadScoreData() {
		SysFacade.getEasyAsyncTaskWithUI(this)
				.setBackgroundRunnable(new IBackgroundRunnable() {

					@Override
					public ICallbackRunnable runOnBackgroundThread(
							IExecutionControl control) throws Exception {
						_sceneAndScores = CTFacade.getScoreManager()
								.getSceneTotalScoreList(control);

						// Sorting and row building also run on the background thread, so the UI
						// thread only receives the finished list.
						sortAndInsertBlank();

						// No UI-thread callback; the view update happens in onFinish instead, and
						// only when the task succeeds.
						return null;
					}
				}).setWorkingMessage("正在加载...")
				.setOnFinishListener(new OnFinishListener() {

					@Override
					public void onFinish(int executeResult) {
						// 0: finished successfully
						if (executeResult == OnFinishListener.FINISH_STATE_SUCCESS) {
							refreshView();
						}
					}
				}).execute();
	}

	private void sortAndInsertBlank() {
		// A fresh list each run, so rows from an earlier load are never kept.
		_listItemData = new ArrayList<IListItemData>();
		// online scenes first, then by total score descending
		Collections.sort(_sceneAndScores, new Comparator<SceneAndTotalScore>() {

			@Override
			public int compare(SceneAndTotalScore sceneAndScore1,
					SceneAndTotalScore sceneAndScore2) {
				if (sceneAndScore1.getScene().isOnline()
						&& !sceneAndScore2.getScene().isOnline()) {
					return -1;
				} else if (!sceneAndScore1.getScene().isOnline()
						&& sceneAndScore2.getScene().isOnline()) {
					return 1;
				} else {
					// Arguments are swapped to sort by total score in descending order.
					return Double.compare(sceneAndScore2.getTotalScore(),
							sceneAndScore1.getTotalScore());
				}
			}
		});

		// Because online scenes sort first, each header appears at most once, right before its
		// group. Example: online 10, offline 50, online 30 becomes [running header, 30, 10,
		// offline header, 50].
		boolean isFirstOnline = true;
		boolean isFirstOffline = true;
		for (int i = 0; i < _sceneAndScores.size(); i++) {
			SceneAndTotalScore score = _sceneAndScores.get(i);
			if(score.getScene().isOnline()) {
				if (isFirstOnline) {
					_listItemData.add(new TextDividerListItemData("进行中"));
					isFirstOnline = false;
				}
			} else {
				if (isFirstOffline) {
					_listItemData.add(new TextDividerListItemData("已下线"));
					isFirstOffline = false;
				}
			}
			_listItemData.add(new SceneTotalScoreListItemData(score));
		}
	}

	private void refreshView() {
		// With no rows the adapter keeps its previous items and only the hint is shown.
		if (_listItemData != null && _listItemData.size() > 0) {
			_adapter.setItems(_listItemData);
			_adapter.notifyDataSetChanged();
			_ivHint.setVisibility(View.INVISIBLE);
		} else {
			_ivHint.setVisibility(View.VISIBLE);
		}
	}
}
