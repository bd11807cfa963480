/*
 * Award of type RMB, also displayed as RMB, with status 0 and an empty extra string.
 */
package com.baidu.android.microtask.taskaward;

public class RMBTaskAward extends CommonTaskAward {
    public static final String NAME="RMB";
    private static final long serialVersionUID = 1L;
    
    public RMBTaskAward(int value) {
        super("RMB", value, 0, "");
    }

    @Override
    public String getType() {
        return NAME;
    }

}
