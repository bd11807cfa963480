/*
 * Fills a grid with one cell per mode. getView reuses or inflates ss_grid_item, puts the map
 * entry's key into the icon, and passes the entry's value to SecondAdapter.bindName, which writes
 * the title and the finished state.
 */
package com.baidu.microtask.sensorplugin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

/**
 * MainActivity's grid: one mode a cell, each item a one-entry map from its icon to the mode.
 */
public class MainAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<Integer, ModeMan.itemInfo>> mList;

	public MainAdapter(Context context, List<Map<Integer, ModeMan.itemInfo>> list) {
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
		}
		// Only the map's first entry is read, and an empty map would throw NoSuchElementException
		// here.
		Map.Entry<Integer, ModeMan.itemInfo> entry = mList.get(position).entrySet().iterator().next();
		((ImageView) convertView.findViewById(R.id.ss_item_icon)).setImageResource(entry.getKey());
		SecondAdapter.bindName(mContext, convertView, entry.getValue());
		return convertView;
	}
}
