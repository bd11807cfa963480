/*
 * List-item wrapper around one IMarkPage that exposes the page id, status and validity flag. The
 * page list row reads these values when it renders, and each getter reads straight from the
 * wrapped page.
 */
package com.baidu.addressugc.mark.task.model.view;

import com.baidu.addressugc.mark.page.model.IMarkPage;
import com.baidu.android.collection_common.ui.adapter.IListItemData;

public class MarkPageData  implements IListItemData {

    private IMarkPage mPage;

    public MarkPageData(IMarkPage page) {
       mPage = page;
    }

    public IMarkPage getData() {
        return mPage;
    }

    public String getPageId() {
        return getData().getPageId();
    }

    public int getStatus() {
        return getData().getStatus();
    }

    public int getValid() {
        return getData().getValid();
    }
}
