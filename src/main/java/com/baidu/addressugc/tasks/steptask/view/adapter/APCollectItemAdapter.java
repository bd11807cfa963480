/*
 * Adapts a list of SSID strings to a list view, one text row per string, and reuses row views
 * through a holder kept in each row's tag. setItems swaps in a new list and refreshes the attached
 * view.
 */
package com.baidu.addressugc.tasks.steptask.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.addressugc.R;

import java.util.ArrayList;
import java.util.List;

public class APCollectItemAdapter extends BaseAdapter {
    private List<String> mSSIDList;
    private Context mContext;

    public APCollectItemAdapter(Context context, List<String> SSIDList) {
        // The given list is kept by reference, so later changes to it show only after the adapter
        // is told the data changed.
        mSSIDList = SSIDList;
        mContext = context;
    }

    public APCollectItemAdapter(Context context) {
        this(context, new ArrayList<String>());
    }

    @Override
    public int getCount() {
        return mSSIDList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // A position past the end returns null instead of throwing.
        if (position < mSSIDList.size()) {
            return mSSIDList.get(position);
        }

        return null;
    }

    public void setItems(List<String> SSIDList) {
        mSSIDList = SSIDList;
        notifyDataSetChanged();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        LayoutInflater inflater = LayoutInflater.from(mContext);

        if (convertView == null) {
            // The row is inflated with no parent, so layout attributes on the row's root element
            // are not applied.
            convertView = inflater.inflate(R.layout.v3_listitem_ap_collect,
                    null);
            holder = new ViewHolder();

            holder.mAPCollectItem = (TextView) convertView
                    .findViewById(R.id.tv_ap_collect_item);

            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, so the text view is looked up only once
            // per row.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mAPCollectItem.setText(mSSIDList.get(position));

        return convertView;
    }

    public class ViewHolder {
        public TextView mAPCollectItem;

    }
}
