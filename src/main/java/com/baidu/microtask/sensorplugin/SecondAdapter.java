/*
 * Lists one mode's ways in MainAdapter's cell layout but with the icon hidden. bindName is shared
 * by both adapters.
 */
package com.baidu.microtask.sensorplugin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * SecondActivity's grid: the ways of one mode, finished ones marked.
 */
public class SecondAdapter extends BaseAdapter {
	private Context mContext;
	private List<ModeMan.itemInfo> mList;

	public SecondAdapter(Context context, List<ModeMan.itemInfo> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ss_grid_item, parent, false);
			// The icon is hidden only when a cell is inflated, because recycled cells of this grid
			// were inflated here and already have it hidden.
			convertView.findViewById(R.id.ss_item_icon).setVisibility(View.GONE);
		}
		bindName(mContext, convertView, mList.get(position));
		return convertView;
	}

	static void bindName(Context context, View view, ModeMan.itemInfo item) {
		TextView name = (TextView) view.findViewById(R.id.ss_item_name);
		if (item == null) {
			name.setText("");
			return;
		}
		// Finished items get ss_finished appended and are drawn disabled. Unfinished ones are
		// enabled again, which matters when a recycled cell last showed a finished item.
		name.setText(item.isFinished ? item.title + context.getString(R.string.ss_finished) : item.title);
		name.setEnabled(!item.isFinished);
	}
}
