/*
 * Shows the choices of one basic-info question grouped by category in an expandable list, and
 * returns the picked choice to the caller. onCreate reads the question from the "basic_que" extra.
 * Then initView sets the title and back button, initQueInfo builds categoryMapList, initAdapter
 * turns it into group titles and child lists, and initAdapterListView attaches the adapter and
 * click listener. The order matters because each step reads the field set by the one before.
 * Picking a child with quota status 1 or 2 finishes with RESULT_OK and that child's display text
 * under "message"; back returns ACTIVITY_RESULT_BACK.
 */
package com.baidu.android.collection.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.collection.R;
import com.baidu.android.collection.model.page.question.CollectionQuestion;
import com.baidu.android.collection.model.page.question.CollectionQuestionCategory;
import com.baidu.android.collection.model.task.CollectionTaskBaseChoice;
import com.baidu.android.collection.model.view.CollectionBasicInfoDropSingleData;
import com.baidu.android.collection.ui.view.builder.DefaultCollectionDropSingleItemViemBuilder;
import com.baidu.android.collection.util.CollectionConstants;
import com.baidu.android.collection_common.SysFacade;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CollectionBasicInfoCategoryDropSingleActivity extends Activity {
	private BaseExpandableListAdapter adapter;
	private TextView mTextView;
	private ImageButton mImageBtn;
	private CollectionQuestion basicQue;
	/**
	 * Keyed by category name; the LinkedHashMap keeps insertion order, so the groups appear in the
	 * order their categories were first matched.
	 */
	public LinkedHashMap<String, List<CollectionTaskBaseChoice>> categoryMapList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// set content layout
		setContentView(R.layout.collection_activity_basic_info_category_drop_single);
		// initView and getCategoryDropSingleData both dereference basicQue, so the caller must
		// supply this extra.
		basicQue = (CollectionQuestion) getIntent().getSerializableExtra("basic_que");
		// 初始化界面
		initView();
		// 初始化问题数据
		initQueInfo();
		// 初始化适配器
		initAdapter();
		// 初始化适配器的展示列表
		initAdapterListView();
	}

	private void initView() {
		// 返回按钮
		mImageBtn = (ImageButton) findViewById(R.id.collection_btn_title_left);
		mImageBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Same result as the system back key: ACTIVITY_RESULT_BACK, then finish.
				navPrev();
			}
		});
		// 页面标题
		mTextView = (TextView) findViewById(R.id.collection_tv_title);
		mTextView.setText(basicQue.getContent());
	}

	private void initQueInfo() {
		categoryMapList = getCategoryDropSingleData();
	}

	// 基础信息类目单选型数据
	private LinkedHashMap<String, List<CollectionTaskBaseChoice>> getCategoryDropSingleData() {
		// If the question has no category list or no choices, the empty map gives the adapter zero
		// groups.
		LinkedHashMap<String, List<CollectionTaskBaseChoice>> mapList = new LinkedHashMap<String, List<CollectionTaskBaseChoice>>();
		ArrayList<CollectionQuestionCategory> categoryList = basicQue.getCategoryList();
		if (categoryList == null) {
			return mapList;
		}
		ArrayList<CollectionTaskBaseChoice> basicChoices = basicQue.getBasicChoices();
		if (basicChoices == null) {
			return mapList;
		}
		mapList = getSortedChoiceMapList(categoryList, basicChoices);
		return mapList;
	}

	/**
	 * Joins category definitions to choice objects by text. Example: choices A, B, C with
	 * categories X:[A, D], Y:[] and Z:[C, B] give {X:[A], Z:[C, B]}. Y is skipped as empty and D
	 * is dropped because no choice has that content. A category whose titles match no choice gets
	 * no key, because a list is put into the map only when a choice is added.
	 */
	private LinkedHashMap<String, List<CollectionTaskBaseChoice>> getSortedChoiceMapList(
			ArrayList<CollectionQuestionCategory> categoryList, List<CollectionTaskBaseChoice> basicChoices) {
		LinkedHashMap<String, List<CollectionTaskBaseChoice>> mapList = new LinkedHashMap<String, List<CollectionTaskBaseChoice>>();
		Map<String, CollectionTaskBaseChoice> choiceMap = new HashMap<String, CollectionTaskBaseChoice>();
		for (CollectionTaskBaseChoice choice : basicChoices) {
			// Choices are looked up by their content text; if two choices share content, the later
			// one replaces the earlier.
			choiceMap.put(choice.getContent(), choice);
		}
		ArrayList<CollectionQuestionCategory> copiedCategories = new ArrayList<CollectionQuestionCategory>();
		try {
			ObjectMapper mapper = new ObjectMapper();
			// Round-trips the categories through JSON into a new list. If writing fails, the
			// result is an empty map. If reading back fails, copiedCategories stays empty, so the
			// result is empty too.
			String json = mapper.writeValueAsString(categoryList);
			try {
				// Gives Jackson the element type, so entries come back as
				// CollectionQuestionCategory objects rather than generic maps.
				JavaType listOf = mapper.getTypeFactory().constructParametricType(List.class,
						CollectionQuestionCategory.class);
				copiedCategories = mapper.readValue(json, listOf);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			return mapList;
		}
		for (CollectionQuestionCategory category : copiedCategories) {
			String categoryTitle = category.getName();
			List<String> choiceTitles = category.getList();
			// Categories with a missing or empty name, or a missing or empty title list,
			// contribute no group.
			if (categoryTitle == null || choiceTitles == null) {
				continue;
			}
			if ("".equals(categoryTitle) || choiceTitles.size() == 0) {
				continue;
			}
			for (String str : choiceTitles) {
				// Titles naming no known choice are skipped silently.
				if (choiceMap.get(str) == null) {
					continue;
				}
				List<CollectionTaskBaseChoice> listChocieTemp;
				// The key is the category name, so two categories with the same name merge into
				// one group, their choices appended in order.
				if(mapList.get(categoryTitle) == null){
					listChocieTemp = new ArrayList<CollectionTaskBaseChoice>();
				}else{
					listChocieTemp = mapList.get(categoryTitle);
				}
				// A choice listed under several categories is added to each group as the same
				// object.
				listChocieTemp.add(choiceMap.get(str));
				mapList.put(categoryTitle, listChocieTemp);
			}
		}
		return mapList;
	}

	private void initAdapter() {
		// 准备数据
		List<String> groupList = new ArrayList<String>();
		List<List<CollectionBasicInfoDropSingleData>> childList = new ArrayList<List<CollectionBasicInfoDropSingleData>>();
		// Iterating in map order keeps groupList index i and childList index i describing the same
		// category, which the adapter relies on.
		Iterator<String> iterator = categoryMapList.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			groupList.add(key);
			List<CollectionTaskBaseChoice> choiceList = categoryMapList.get(key);
			List<CollectionBasicInfoDropSingleData> listTemp = new ArrayList<CollectionBasicInfoDropSingleData>();
			for (CollectionTaskBaseChoice choice : choiceList) {
				// The wrapper supplies the quota status and display text that
				// processDropSingleSceneOnClick reads.
				listTemp.add(new CollectionBasicInfoDropSingleData(choice));
			}
			childList.add(listTemp);
		}
		// 创建适配器
		adapter = new CategoryBaseInfoAdapter(this, groupList, childList);

	}

	// expandable listView 展示列表
	private void initAdapterListView() {
		// 初始化扩展列表
		ExpandableListView expandableListView = (ExpandableListView) findViewById(R.id.collection_category_base_info_list);

		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The child is fetched back from the adapter by position; returning true marks the
				// click as handled.
				processDropSingleSceneOnClick((CollectionBasicInfoDropSingleData) adapter
						.getChild(groupPosition, childPosition));
				return true;
			}
		});
		// 设置适配器
		expandableListView.setAdapter(adapter);

	}

	private void processDropSingleSceneOnClick(CollectionBasicInfoDropSingleData child) {
		// Status 0 shows a toast and keeps the page open; 1 and 2 both select the item; any other
		// value is ignored with no feedback.
		switch (child.getQuotaStatus()) {
		case 0:
			SysFacade.showToast("暂无余量，无法选择");
			break;
		case 1:
		case 2:
			// The intent carries the selection back through setResult; finish hands it to the
			// caller, which reads the "message" extra.
			Intent intent = new Intent(this, CollectionBasicInfoDoActivity.class);
			intent.putExtra("message", child.getShowStr());
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}

	}

	public void navPrev() {
		setResult(CollectionConstants.ACTIVITY_RESULT_BACK);
		finish();
	}

	public void onBackPressed() {
		// Set before super.onBackPressed, so the result is in place when the activity finishes.
		setResult(CollectionConstants.ACTIVITY_RESULT_BACK);
		super.onBackPressed();
	}

	// 类目型基础信息数据适配器
	public class CategoryBaseInfoAdapter extends BaseExpandableListAdapter {

		/**
		 * Parallel lists: childList.get(i) holds the children of the group titled
		 * groupList.get(i).
		 */
		private List<String> groupList;
		private List<List<CollectionBasicInfoDropSingleData>> childList;
		private Context context;

		public CategoryBaseInfoAdapter(Context context, List<String> groupList,
				List<List<CollectionBasicInfoDropSingleData>> childList) {
			super();
			this.context = context;
			this.groupList = groupList;
			this.childList = childList;
		}

		@Override
		public int getGroupCount() {
			// 获取组个数
			return this.groupList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// 根据组索引获取子条目数
			return this.childList.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			// 返回组对象
			return this.groupList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// 根据父受索引和子条目索引获取对象
			return this.childList.get(groupPosition).get(childPosition);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// 返回子条目id， 当前演示放回子点目索引
			return childPosition;
		}

		@Override
		public long getCombinedChildId(long groupId, long childId) {
			return 0;
		}

		@Override
		public long getCombinedGroupId(long groupId) {
			return 0;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// 返回指定组的id
			return groupPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		// 获取组展示视图
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// 创建线性布局容器
			LinearLayout linearLayout = new LinearLayout(this.context);
			// 设置流视图方向
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			// A new layout and text view are built on every call; convertView is not reused.
			TextView textView = getTextView();
			textView.setText(getGroup(groupPosition).toString());
			textView.setTextSize(20);

			// 将视图添加到线性布局
			linearLayout.addView(textView);

			return linearLayout;

		}

		// 获取子视图展示
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// The item view is an inner class of the builder, so Java needs a builder instance to
			// create it (builder.new).
			DefaultCollectionDropSingleItemViemBuilder builder = new DefaultCollectionDropSingleItemViemBuilder();
			DefaultCollectionDropSingleItemViemBuilder.DefaultCollectionDropSingleItemView view = builder.new DefaultCollectionDropSingleItemView(this.context);
			CollectionBasicInfoDropSingleData data = (CollectionBasicInfoDropSingleData) this.getChild(groupPosition,
					childPosition);
			view.setItem(data);
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {

		}

		@Override
		public void onGroupExpanded(int groupPosition) {

		}

		private TextView getTextView() {
			// Full width and a fixed height of 124 pixels, since LayoutParams takes pixel sizes;
			// the text is centred, with 30 pixels of left padding.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 124);

			TextView textView = new TextView(this.context);
			textView.setLayoutParams(lp);
			// 居中
			textView.setGravity(Gravity.CENTER);
			// 文本的内边距
			textView.setPadding(30, 0, 0, 0);
			textView.setTextSize(20);
			return textView;
		}

		/**
		 * The lists are not changed after construction, so no observer is stored.
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {

		}

	}

}
