/*
 * Immutable, serializable bundle pairing a Page with an index, a fragment count and a page action
 * code, all fixed at construction. Nothing ties the index to the fragment count, so any values are
 * stored as given.
 */
package com.baidu.addressugc.tasks.steptask.model;

import java.io.Serializable;

public class PageAndPosition implements Serializable {

    private static final long serialVersionUID = -923504354135343122L;

    private Page _page;

    private int _index;

    private int _fragmentCount;

    private int _pageAction;

    public PageAndPosition(Page page,int index,int fragmentCount,int pageAction) {
        this._page = page;
        this._index = index;
        this._fragmentCount = fragmentCount;
        this._pageAction = pageAction;
    }

    public Page getPage() {
        return this._page;
    }

    public int getIndex() {
        return this._index;
    }

    public int getFragmentCount() {
        return this._fragmentCount;
    }

    public int getPageAction() {
        return this._pageAction;
    }
}
