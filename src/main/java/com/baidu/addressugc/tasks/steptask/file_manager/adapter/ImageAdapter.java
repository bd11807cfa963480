/*
 * Backs a grid of image thumbnails, each an Attachment with a check box bound to its selected
 * flag. getView loads each picture through ImageLoader, so initImageLoader must run before the
 * grid asks for views. The constructor's context must be an Activity, because getView casts it.
 * Tapping the image flips the flag and the box, and changing the box sets the flag. clearCache
 * stops the loader's thread and drops its cache.
 */
package com.baidu.addressugc.tasks.steptask.file_manager.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.steptask.model.Attachment;
import com.baidu.addressugc.util.asyncLoad.ImageLoader;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
    private List<Attachment> mAttachmentList;
    private Context mContext;
    private ImageLoader mImageLoader;
    private LayoutInflater mInflater;
    
    public ImageAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void initImageLoader(Activity context) {
        mImageLoader = new ImageLoader(context);
    }
    public List<Attachment> getItems() {
        return mAttachmentList;
    }

    public void setItems(List<Attachment> items) {
        this.mAttachmentList = items;
        this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        if (mAttachmentList == null)
            return 0;
            
        return mAttachmentList.size();
    }

    @Override
    public Object getItem(final int position) {
        return mAttachmentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // Only a new cell is inflated; a reused cell gets its listeners replaced below for the new
        // position.
        if (view == null) {
            view = mInflater.inflate(R.layout.v3_widget_griditem_image, null);
        }

        ImageView iv = (ImageView) view.findViewById(R.id.iv_item);
        iv.setTag(mAttachmentList.get(position));
        final CheckBox cb = (CheckBox) view.findViewById(R.id.cb_checked);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The Attachment is read by the captured position when the click happens, tying
            	// this listener to the row it was bound for.
            	Attachment attachment = (Attachment) getItem(position);
            	attachment.setSelected(!attachment.isSelected());
                // setChecked fires the check listener when the state changes, which sets the same
                // flag value again.
                cb.setChecked(attachment.isSelected());
            }
        });

        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((Attachment) getItem(position)).setSelected(isChecked);
            }
        });
        // Runs after this row's listener is attached, so on a reused cell the change writes this
        // row's own flag back rather than the previous row's.
        cb.setChecked(((Attachment) getItem(position)).isSelected());
        mImageLoader.DisplayImage(mAttachmentList.get(position), (Activity) mContext, iv);
        return view;
    }

    public void clearCache() {
        mImageLoader.stopThread();
        mImageLoader.clearCache();
    }
}
