/*
 * Serializable carrier for one step of a page: page and mark ids, step id, step count, brief text
 * and questions keyed by integer.
 */
package com.baidu.addressugc.mark.page.model;

import java.io.Serializable;
import java.util.Map;

public class MarkPageStep implements Serializable {

    public String pageId;
    public long markId;
    public int stepId;
    public int stepCount;
    public String brief;
    public Map<Integer, MarkQuestion> questions;

}
