/*
 * A grid adapter that shows one thumbnail per Attachment with a checkbox, keeping each item's
 * selection state on the Attachment itself. Clicking the image toggles the state and updates the
 * checkbox; changing the checkbox writes the state back. initImageLoader must be called before any
 * getView or clearCache, since the loader is otherwise null, and the context passed in must be an
 * Activity because getView casts it.
 */
package com.baidu.android.collection.managers.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.baidu.android.collection.R;
import com.baidu.addressugc.tasks.steptask.model.Attachment;
import com.baidu.android.collection.util.ImageLoader;

import java.util.List;

/**
 * ImageAdapter GridView的数据适配器
 */
public class ImageAdapter extends BaseAdapter
{

    /**
     * Held by reference, not copied; setItems replaces it and redraws the grid.
     */
    private List<Attachment> mAttachmentList;

    private Context mContext;

    private LayoutInflater mInflater;

    private ImageLoader mImageLoader;

    public ImageAdapter(Context context)
    {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 初始化图片加载功能
     *
     * @param activity
     */
    public void initImageLoader(Activity activity)
    {
        mImageLoader = new ImageLoader(activity);
    }

    public List<Attachment> getItems()
    {
        return mAttachmentList;
    }

    public void setItems(List<Attachment> result)
    {
        this.mAttachmentList = result;
        notifyDataSetChanged();
    }

    public int getCount()
    {
        // A null list shows as an empty grid instead of throwing.
        return mAttachmentList == null ? 0 : mAttachmentList.size();
    }

    public Object getItem(int position)
    {
        return mAttachmentList.get(position);
    }

    public long getItemId(int position)
    {
        // All items report id 0.
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.collection_widget_griditem_image, null);
        }

        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_item);
        // Set on every bind, because a recycled view still carries the tag and listeners of its
        // previous position.
        iv.setTag(mAttachmentList.get(position));

        final CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_checked);

        // 点击图片切换选中状态
        iv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Attachment attachment = (Attachment) getItem(position);
                attachment.setSelected(!attachment.isSelected());
                // Calling setChecked also fires the checkbox listener, which writes the same value
                // again.
                cb.setChecked(attachment.isSelected());
            }
        });
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                Attachment attachment = (Attachment) getItem(position);
                attachment.setSelected(isChecked);
            }
        });

        // The listener is attached before this call, so it runs with the new position and writes
        // the attachment's own state back to it.
        cb.setChecked(((Attachment) getItem(position)).isSelected());

        mImageLoader.displayImage(mAttachmentList.get(position), (Activity) mContext, iv);

        return convertView;
    }

    /**
     * 清除缓存
     */
    public void clearCache()
    {
        // The loader thread is stopped before the cache is cleared.
        mImageLoader.stopThread();
        mImageLoader.clearCache();
    }
}
