/*
 * Compound widget that inflates a layout holding a collect button, a hint text and a spinner into
 * itself, then binds the spinner to an APCollectItemAdapter. Callers attach the button's click
 * handler and the spinner's selection listener, colour the hint by connection state, and fill the
 * spinner through resetWifiList.
 */
package com.baidu.addressugc.tasks.steptask.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.steptask.view.adapter.APCollectItemAdapter;
import com.baidu.aputil.APPoiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * wifi采集控件：采集按钮、提示语和wifi选择框
 */
public class APCollectSpinView extends LinearLayout {

    private Spinner mAPCollectSpinner;
    private Button mAPCollectBtn;
    private TextView mAPCollectHintTv;
    private APCollectItemAdapter myAdapter;
    private APPoiUtil apPoiUtil;

    public APCollectSpinView(Context context) {
        this(context, null);

    }

    public APCollectSpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true puts the children under this view, so the findViewById
        // calls below must come after it.
        LayoutInflater.from(context).inflate(R.layout.v3_custom_widget_ap_collect, this, true);
        mAPCollectBtn = (Button) findViewById(R.id.btn_ap_collect);
        mAPCollectHintTv = (TextView) findViewById(R.id.tv_ap_collect_hint);

        initSpinner();
    }

    public void updateCollectHint(boolean isCurrentConnectWifi, String comment) {
        mAPCollectHintTv.setText(comment);
        // Green text when the flag is true, red when it is false.
        if (isCurrentConnectWifi) {
            mAPCollectHintTv.setTextColor(getResources().getColor(R.color.green));
        } else {
            mAPCollectHintTv.setTextColor(getResources().getColor(R.color.red));
        }
    }
    
    public APCollectItemAdapter getSpinnerAdapter(){
        return myAdapter;
    }

    public Spinner getAPCollectSpinner() {
        return mAPCollectSpinner;
    }

    public Button getAPCollectBtn() {
        return mAPCollectBtn;
    }

    public void setCollectHandler(View.OnClickListener clickListener) {
        if (mAPCollectBtn == null) {
            mAPCollectBtn = (Button) this.findViewById(R.id.btn_ap_collect);
        }
        mAPCollectBtn.setOnClickListener(clickListener);
    }

    public void setSpinnerListener(AdapterView.OnItemSelectedListener onItemClickListener) {
        // Relies on the spinner found by initSpinner in the constructor.
        mAPCollectSpinner.setOnItemSelectedListener(onItemClickListener);
    }
    /**
     * A null or empty list is replaced by a new one-entry list holding the default SSID string, so
     * the spinner is never left without items; a negative selectedIndex keeps the current
     * selection, otherwise setSelection animates to that index.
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
     * 初始化spinner及其适配器
     */
    private void initSpinner() {
        // 获取spinner
        mAPCollectSpinner = (Spinner) this
                .findViewById(R.id.sp_ap_collect);
        // 配置spinner的适配器
        myAdapter = new APCollectItemAdapter(this.getContext());
        // initSpinner runs in the constructor, so the spinner and myAdapter are set before any
        // public method is called.
        mAPCollectSpinner.setAdapter(myAdapter);
    }

}
