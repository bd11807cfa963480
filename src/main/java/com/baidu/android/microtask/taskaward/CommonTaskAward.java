/*
 * Base for task awards. It stores display name, value, status and extra text from the constructor
 * and serves them read-only; subclasses supply getType and may override the value text.
 */
package com.baidu.android.microtask.taskaward;

public abstract class CommonTaskAward implements ITaskAward {
    private static final long serialVersionUID = 1L;
    private String _displayName;
    private int _value;
    private int _status;
    private String _extra;
        
    @Override
    public String getTypeDisplayName() {
        return _displayName;
    }
    
    @Override
    public int getValue() {
        return _value;
    }
    
    @Override
    public String getValueText() {
        // Uses getValue so overrides apply. Above 999999 the value is shown in ten thousands (W)
        // with truncation: 1234567 shows "123W", 999999 shows "999999".
        int value=getValue();
        // Negative values never pass this test, so they are always shown in full.
        if(value>999999)
            return String.valueOf(value/10000)+"W";
        else 
            return String.valueOf(value);
    }

    @Override
    public int getStatus() {
        return _status;
    }
    
    @Override
    public String getExtra() {
        return _extra;
    }

    /**
     * Fields are assigned once here and have no setters, so an award keeps these values for its
     * lifetime.
     */
    public CommonTaskAward(String displayName, int value, int status, String extra) {
        this._displayName = displayName;
        this._value = value;
        this._status = status;
        this._extra=extra;
    }
}
