/*
 * Base for user input kinds. It stores the completion time and reports non-file input by default,
 * leaving getName to subclasses.
 */
package com.baidu.addressugc.mark.page.model.input;

import java.util.Date;

public abstract class AbstractMarkUserInput implements IMarkUserInput {

    private static final long serialVersionUID = 1L;

    private Date _completeDate;

    /**
     * Stamps the current time when the object is constructed.
     */
    protected AbstractMarkUserInput() {
        this._completeDate = new Date();
    }

    /**
     * Keeps the given date exactly as passed, null included.
     */
    protected AbstractMarkUserInput(Date completeDate) {
        this._completeDate = completeDate;
    }

    @Override
    public Date getCompleteDate() {
        return _completeDate;
    }

    @Override
    public void setCompleteDate(Date completeDate) {
        this._completeDate = completeDate;
    }

    @Override
    public boolean isFile() {
        return false;
    }

}
