/*
 * Base for the answer types: it holds the question id and a completion time, and reports isFile as
 * false unless a subclass overrides it.
 */
package com.baidu.android.collection.model.input;

import java.util.Date;

public abstract class AbstractCollectionUserInput implements
        ICollectionUserInput {
    private static final long serialVersionUID = 1L;
    private Date completeDate;
    private Integer queId;

    protected AbstractCollectionUserInput() {
        // Stamps the answer with the moment it is created.
        completeDate = new Date();
    }

    protected AbstractCollectionUserInput(Date completeDate) {
    }

    @Override
    public Date getCompleteDate() {
        return this.completeDate;
    }

    @Override
    public void setCompleteDate(Date completeDate) {
    }

    @Override
    public int getQueId() {
        // Unboxes the stored Integer, so setQueId must run before this or it throws
        // NullPointerException.
        return this.queId;
    }

    @Override
    public void setQueId(int id) {
        this.queId = id;
    }

    @Override
    public boolean isFile() {
        return false;
    }

}
