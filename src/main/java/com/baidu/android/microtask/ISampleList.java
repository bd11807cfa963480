/*
 * A page of sample items plus a total count that is set separately.
 */
package com.baidu.android.microtask;

import java.util.List;

public interface ISampleList<T> {

    List<T> getSampleItems();

    int getTotalCount();

    void setTotalCount(int totalCount);

}
