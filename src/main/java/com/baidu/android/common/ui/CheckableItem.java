/*
 * Wraps a fixed data value with a mutable checked flag, which stays false unless the two-argument
 * constructor sets it.
 */
package com.baidu.android.common.ui;

public class CheckableItem<T> {
    private T _data;
    public T getData() {
        return _data;
    }
    
    public CheckableItem(T data) {
        _data = data;
    }
    
    public CheckableItem(T data, boolean checked) {
        this(data);
        _checked = checked;
    }
    
    private boolean _checked = false;
    public boolean isChecked() {
        return _checked;
    }
    
    public void setChecked(boolean value) {
        _checked = value;
    }
}
