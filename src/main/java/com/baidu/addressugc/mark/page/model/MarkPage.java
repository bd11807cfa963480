/*
 * A plain holder for a page's id, status and valid flag, read and written only through the
 * IMarkPage accessors.
 */
package com.baidu.addressugc.mark.page.model;

/**
 * An answered page of a mark task, as the response page list gives it.
 */
public class MarkPage implements IMarkPage {

    private static final long serialVersionUID = 1L;

    private String _pageId;
    private int _status;
    /**
     * Kept as an int rather than a boolean, as the interface declares it.
     */
    private int _valid;

    @Override
    public String getPageId() {
        return _pageId;
    }

    @Override
    public void setPageId(String pageId) {
        _pageId = pageId;
    }

    @Override
    public int getStatus() {
        return _status;
    }

    @Override
    public void setStatus(int status) {
        _status = status;
    }

    @Override
    public int getValid() {
        return _valid;
    }

    @Override
    public void setValid(int valid) {
        _valid = valid;
    }
}
