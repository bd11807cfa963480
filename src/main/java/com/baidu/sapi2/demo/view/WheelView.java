/*
 * Shows a list of strings on a NumberPicker, using indices 0 to size-1 as values and the strings
 * as their labels.
 */
package com.baidu.sapi2.demo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;

/**
 * 滚轮选择器: a wheel over a list of texts.
 */
public class WheelView extends NumberPicker {
    private ArrayList<String> data = new ArrayList<String>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(ArrayList<String> data) {
        this.data = data;
        // Clearing the old labels first lets the range grow past the old array's length, which
        // NumberPicker would otherwise reject.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(data.size() - 1);
        setDisplayedValues(data.toArray(new String[data.size()]));
    }

    public void setDefault(int index) {
        setValue(index);
    }

    public String getSelectedText() {
        return data.get(getValue());
    }
}
