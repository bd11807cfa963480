/*
 * Award carrying only a text description: value is 0 and the display name is empty. getValueText
 * returns the extra string instead of a number.
 */
package com.baidu.android.microtask.taskaward;

public class StrDescTaskAward extends CommonTaskAward {
    public static final String NAME="StrDesc";
    private static final long serialVersionUID = 1L;
    
    public StrDescTaskAward(String extra) {
        super("", 0, 0, extra);
    }

    @Override
    public String getValueText() {
        return getExtra();
    }
    
    @Override
    public String getType() {
        return NAME;
    }
}
