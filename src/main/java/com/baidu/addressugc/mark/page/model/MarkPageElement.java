package com.baidu.addressugc.mark.page.model;

import java.io.Serializable;

/**
 * A page of a mark task near the user, as the page list gives it: id, status, title and distance.
 */
public class MarkPageElement implements Serializable {

    private static final long serialVersionUID = 1L;

    private String _pageId;
    private int _status;
    private String _title;
    private int _distance;

    public String getPageId() {
        return _pageId;
    }

    public void setPageId(String pageId) {
        _pageId = pageId;
    }

    public int getStatus() {
        return _status;
    }

    public void setStatus(int status) {
        _status = status;
    }

    public String getTitle() {
        return _title;
    }

    public void setTitle(String title) {
        _title = title;
    }

    public int getDistance() {
        return _distance;
    }

    public void setDistance(int distance) {
        _distance = distance;
    }
}
