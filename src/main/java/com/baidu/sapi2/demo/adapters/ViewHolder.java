/*
 * Caches a list row's inflated view and its child views for adapter getView methods. get inflates
 * a new layout and stores the holder in the root view's tag when convertView is null; otherwise it
 * returns the holder from the tag, so convertView must have been created by this class. getView
 * looks up each id with findViewById once and keeps it in a SparseArray. Every setter goes through
 * getView and returns this so calls can be chained.
 */
package com.baidu.sapi2.demo.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 万能ViewHolder
 */
public class ViewHolder {

    private final SparseArray<View> views;
    private View convertView;
    private int position;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        this.views = new SparseArray<View>();
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is what lets get recover this holder when the adapter hands the view back for
        // reuse.
        convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // On reuse, layoutId and position are ignored; the holder keeps the layout and position it
        // was created with.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * 通过ViewId获取控件
     *
     * @param viewId
     * @param <T>
     * @return
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // First request for an id searches the view tree; later requests are answered from the
        // SparseArray.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // T is inferred from the caller's assignment, so asking for the wrong type throws
        // ClassCastException where the result is assigned, not here.
        return (T) view;
    }

    /**
     * 为TextView设置数据
     *
     * @param viewId
     * @param text
     * @return
     */
    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setText(int viewId, Spanned html) {
        TextView tv = getView(viewId);
        tv.setText(html);
        return this;
    }

    /**
     * 为ImageView设置图片数据
     *
     * @param viewId
     * @param drawableId
     * @return
     */
    public ViewHolder setImageResource(int viewId, int drawableId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(drawableId);
        return this;
    }

    /**
     * 为ImageView设置图片数据
     *
     * @param viewId
     * @param bm
     * @return
     */
    public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView iv = getView(viewId);
        iv.setImageBitmap(bm);
        return this;
    }

    public ViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    /**
     * 改变控件的显示状态
     *
     * @param viewId
     * @param visibility
     * @return
     */
    public ViewHolder setVisibility(int viewId, int visibility) {
        View view = getView(viewId);
        view.setVisibility(visibility);
        return this;
    }

    /**
     * 设置控件的选中状态
     *
     * @param viewId
     * @param isChecked
     * @return
     */
    public ViewHolder setCheckBox(int viewId, boolean isChecked) {
        CheckBox cb = getView(viewId);
        cb.setChecked(isChecked);
        return this;
    }

    public int getPosition() {
        // The position given when the holder was first created; get does not update it when a view
        // is reused.
        return position;
    }

}
