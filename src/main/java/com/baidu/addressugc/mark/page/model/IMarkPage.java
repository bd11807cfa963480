/*
 * Contract for a serializable page record exposing a page id, an integer status and an integer
 * validity flag.
 */
package com.baidu.addressugc.mark.page.model;

import java.io.Serializable;

public interface IMarkPage extends Serializable {

    public String getPageId();

    public void setPageId(String pageId);

    public int getStatus();

    public void setStatus(int status);

    public int getValid();

    public void setValid(int valid);
}
