/*
 * Award whose type string comes from the caller, with "?" as a placeholder display name and status
 * 0.
 */
package com.baidu.android.microtask.taskaward;

public class DefaultTaskAward extends CommonTaskAward {
    private static final long serialVersionUID = 1L;
    private String _type;

    public DefaultTaskAward(String type, int value, String extra) {
        super("?", value, 0, extra);
        _type=type;
    }

    @Override
    public String getType() {
        return _type;
    }

}
