/*
 * Compound vertical widget combining a row of five image slots with a hinted spinner. The
 * constructor builds a FlowLayout of ImageViews, wraps each in a MediaViewHolder, places the row
 * in a fixed-height StepTaskScrollView, then inflates the spinner layout and binds an
 * APCollectItemAdapter. Callers reach the slots through getPhotoViewHolderList and fill the
 * spinner through resetWifiList.
 */
package com.baidu.addressugc.tasks.steptask.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.steptask.model.MediaViewHolder;
import com.baidu.addressugc.tasks.steptask.view.adapter.APCollectItemAdapter;
import com.baidu.addressugc.ui.customized.FlowLayout;
import com.baidu.android.collection_common.util.DensityHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择区与下拉选择框组合控件
 */
public class CustomSpinView extends LinearLayout {
    protected StepTaskScrollView mScrollView;
    /**
     * One holder per image slot, in slot order, filled by the constructor.
     */
    protected List<MediaViewHolder> mediaViewHolderList;
    private Spinner mAPCollectSpinner;
    private TextView mAPCollectHintTv;
    private APCollectItemAdapter myAdapter;
    
    protected int getPxValue(int dpValue){
        return DensityHelper.dip2px(getContext(), dpValue);
    }

    public CustomSpinView(Context context) {
        this(context, null);

    }

    public CustomSpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
         LayoutInflater inflater = LayoutInflater.from(context);
         FlowLayout layout = new FlowLayout(context);
         
        // 10dp side and 5dp vertical padding around the slots, over a white button background.
        layout.setPadding(getPxValue(10),getPxValue(5),getPxValue(10),getPxValue(5));
        layout.setBackgroundResource(R.drawable.v3_btn_white);
         mediaViewHolderList = new ArrayList<MediaViewHolder>();
         ImageView imageView;
         // 五个图片位，只有第一个可见
         for(int i = 0 ; i < 5; i++){
             // Each slot shows the add-image drawable, center-cropped into a 60dp square.
             imageView = new ImageView(getContext());
             MediaViewHolder holder = new MediaViewHolder();
             imageView.setImageResource(R.drawable.v3_btn_add_image);
             imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
             LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(getPxValue(60),
                     getPxValue(60));
             // Slots after the first get a 15dp left gap and are INVISIBLE rather than GONE, so
             // they still take their space in the row.
             if(i!=0){
                 imageParams.setMargins(getPxValue(15),0, 0, 0);
                 imageView.setVisibility(View.INVISIBLE);
             }
             imageView.setLayoutParams(imageParams);
             holder.setButtonView(imageView);
             mediaViewHolderList.add(holder);
             layout.addView(imageView);
         }
         
         LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                 LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
         layoutParams.setMargins(0, getPxValue(10),0, 0);
         layout.setLayoutParams(layoutParams);
         mScrollView = new StepTaskScrollView(context);
         mScrollView.setSmoothScrollingEnabled(true);
         LinearLayout.LayoutParams scrollParams = 
                 new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,getPxValue(75));
         mScrollView.setLayoutParams(scrollParams);
         mScrollView.addView(layout);
         
         this.setOrientation(VERTICAL);
         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
          // 15dp side margins and a 5dp bottom margin for this widget, plus 10dp vertical padding.
          params.setMargins(getPxValue(15), 0, getPxValue(15), getPxValue(5));
              this.setLayoutParams(params);
              this.setPadding(getPxValue(0), getPxValue(10), getPxValue(0), getPxValue(10));
               // Inflated without a parent, so layout_ attributes on the XML root are dropped; the
               // later addView applies this LinearLayout's default params instead.
               LinearLayout linearLayout = (LinearLayout)inflater.inflate(R.layout.v3_custom_widget_spinner, null);
        mAPCollectHintTv = (TextView) linearLayout.findViewById(R.id.tv_custom_spinner_hint);
         mAPCollectSpinner = (Spinner)linearLayout.findViewById(R.id.sp_custom_spinner_list);
        // 配置spinner的适配器
        myAdapter = new APCollectItemAdapter(this.getContext());
        // The adapter is created here, so myAdapter is non-null once construction ends.
        mAPCollectSpinner.setAdapter(myAdapter);
        
        // Adding order puts the image slots above the spinner.
        this.addView(mScrollView);
        this.addView(linearLayout);
        
    }
    public Spinner getSpinner(){
        return mAPCollectSpinner;
    }
    
    public List<MediaViewHolder> getPhotoViewHolderList() {
        return mediaViewHolderList;
    }
    public APCollectItemAdapter getMyAdapter() {
        return myAdapter;
    }
    /**
     * Same contract as in APCollectSpinView: a null or empty list becomes a one-entry list with
     * the default SSID string, and a negative selectedIndex leaves the selection unchanged.
     */
    public void resetWifiList(List<String> wifiList, int selectedIndex){
        if (myAdapter == null) {
            initSpinner();
        }
        if (wifiList == null || wifiList.isEmpty()) {
            wifiList = new ArrayList<String>();
            wifiList.add(this.getResources().getString(
                    R.string.ap_collect_default_ssid));
        }
        myAdapter.setItems(wifiList);
        if(selectedIndex >= 0){
            mAPCollectSpinner.setSelection(selectedIndex,true);
        }
        
    }

    /**
     * 为spinner配置新的适配器
     */
    private void initSpinner() {
        // Replaces the adapter on the existing spinner, dropping any items the old one held.
        myAdapter = new APCollectItemAdapter(this.getContext());
        mAPCollectSpinner.setAdapter(myAdapter);
    }

}
