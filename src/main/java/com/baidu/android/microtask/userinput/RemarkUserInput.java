/*
 * Holds one free-text remark string for a user input, given at construction with the completion
 * date and replaceable through setRemark.
 */
package com.baidu.android.microtask.userinput;

import java.util.Date;

public class RemarkUserInput extends AbstractUserInput {
    public final static String NAME = "Remark";

    private static final long serialVersionUID = 1L;

    private String _remark;

    public String getRemark() {
        return _remark;
    }

    public void setRemark(String info) {
        this._remark = info;
    }

    public RemarkUserInput(String info, Date date) {
        super(date);
        this._remark = info;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
