/*
 * Award of type CTScore with a fixed Chinese display name, status 0 and an empty extra string.
 */
package com.baidu.android.microtask.taskaward;

public class CTScoreTaskAward extends CommonTaskAward {
    public static final String NAME="CTScore";
    private static final long serialVersionUID = 1L;
    
    public CTScoreTaskAward(int value) {
        super("礼券", value, 0, "");
    }

    @Override
    public String getType() {
        return NAME;
    }

}
