/*
 * Pairs a list of sample items with a total count kept separately, so the count need not match the
 * list size. The list starts empty, and callers add items through the live list that
 * getSampleItems returns.
 */
package com.baidu.android.microtask.model;

import com.baidu.android.microtask.ISampleList;

import java.util.ArrayList;
import java.util.List;

public class SampleList<T> implements ISampleList<T>{
    private List<T> _sampleItems=new ArrayList<T>();
    private int _totalCount=0;
    
    public SampleList(int totalCount) {
        _totalCount=totalCount;
    }
    
    @Override
    public List<T> getSampleItems() {
        return _sampleItems;
    }

    @Override
    public int getTotalCount() {
        return _totalCount;
    }

    @Override
    public void setTotalCount(int totalCount) {
        _totalCount=totalCount;
    }

}
