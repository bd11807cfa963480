package com.baidu.addressugc.bizlogic;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.collection_common.model.IHaveServerID;
import com.baidu.android.collection_common.model.SimpleEntry;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.ISampleList;
import com.baidu.android.microtask.model.SampleList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.List;

/**
 * 业务逻辑层分页查询控制器
 * 支持多个分页数据源的组合分页查询，把数据源组合成一个总数据源，进行分页获取
 * 业务逻辑层查询使用
 * @param <T> 返回的任务列表中元素的类
 * @param <V> 进行分页查询的数据的标识的类
 */
public class PagingController<T extends IHaveServerID, V extends IHaveServerID> {
    
    /**
     * 总的数据源列表
     */
    private List<PagingSource<T, V>> _dataSources = new ArrayList<PagingController.PagingSource<T,V>>();
    
    /**
     * 排序类型
     */
    private int _sortType;
    
    /**
     * 排序的上升或下降
     */
    private boolean _isAsc;
    
    /**
     * 排序用比较器
     */
    private Comparator<SimpleEntry<T, String>> _comparator;

    /**
     * 总的数据源控制器的构造函数
     * @param sortType 排序类型
     * @param isAsc 排序的上升或下降
     * @param comparator 排序用比较器，为null时不排序
     */
    public PagingController(int sortType, boolean isAsc, Comparator<SimpleEntry<T, String>> comparator) {
        _sortType = sortType;
        _isAsc = isAsc;
        _comparator = comparator;
    }
    
    /**
     * 根据名称获取数据源
     * @param name 数据源名称
     * @return 数据源
     */
    private PagingSource<T, V> getSource(String name) {
        for (PagingSource<T, V> source : _dataSources) {
            // Names must be unique and getName must not return null. The first source with a
            // matching name wins.
            if (source.getName().equals(name)) {
                return source;
            }
        }
        // Callers only pass names taken from registered sources, and sources are never removed.
        return null;
    }

    /**
     * 添加数据源
     * @param dataSource 数据源实例
     */
    public void addSource(PagingSource<T, V> dataSource) {
        _dataSources.add(dataSource);
    }
    
    
    /**
     * 获取排序类型
     * @return 排序类型
     */
    public int getSortType() {
        return _sortType;
    }
    
    /**
     * 获取排序的上升下降
     * @return 排序的上升下降
     */
    public boolean isAsc() {
        return _isAsc;
    }

    /**
     * 获取某个分页段的组合数据，子数据源的组合规则
     * @param offset 分页查询offset
     * @param limit 组合后一共需要读取的数据量
     * @param splitControl 执行控制接口
     * @return 组合后的数据总量和接口数据
     */
    public ISampleList<T> retrieveOrganizedData(int offset, int limit, IExecutionControl splitControl) {
        // Each item is paired with its source name so the owning source can still be found after
        // sorting.
        List<SimpleEntry<T, String>> tempResult = new ArrayList<SimpleEntry<T, String>>();
        // Filtered ids that follow each unfiltered entry in its source's order.
        Map<SimpleEntry<T, String>, List<Long>> filteredAfter = new IdentityHashMap<SimpleEntry<T, String>, List<Long>>();
        //返回的结果
        ISampleList<T> taskList = new SampleList<T>(0);
        
        // Each source gets an equal share of the progress range. With 4 sources each gets 25. With
        // no sources this float division gives Infinity, but the loop never runs, so it is never
        // passed on.
        float share = 100f / _dataSources.size();
        //遍历数据源列表
        for (PagingSource<T, V> source : _dataSources) {
            //如果收到取消命令，直接break， 返回结果
            if (splitControl != null && splitControl.isCancelled()) {
                // A cancel keeps what earlier sources returned. Later sources add neither items
                // nor total count.
                break;
            }
            
            //根据记录列表，组织子数据源的分页查询的offset
            int subOffset = source.getCurrentSubOffset();
            
            //根据记录列表和过滤列表，组织子数据源的分页查询的limit
            int subLimit = source.getCurrentSubLimit(limit);
            
            // The controller's offset is only logged. Each source pages from its own recorded-id
            // count instead.
            LogHelper.log(this, source.getName() + " list offset: " + offset + " source offset: " + subOffset);
            LogHelper.log(this, source.getName() + " list limit: " + limit + " source limit: " + subLimit);
            
            //从子数据源获取数据
            ISampleList<T> itemList = source.retrieveData(_sortType, _isAsc, subOffset, subLimit, 
                    splitControl == null ? null : splitControl.getSplitControl(share));

            //如果获取数据成功，组织返回结果
            if (itemList != null) {
                
                //总量统计时，被过滤掉的数据也计数
                taskList.setTotalCount(taskList.getTotalCount() + itemList.getTotalCount());
                
                //遍历数据源返回的数据
                SimpleEntry<T, String> lastEntry = null;
                for (int i = 0; i < itemList.getSampleItems().size(); ++i) {
                    T item = itemList.getSampleItems().get(i);
                    
                    //如果从子数据源获取到的数据不在子数据源的过滤列表中，则放入结果列表
                    if (!source.isInFilter(item.getServerId())) {
                        // Unfiltered items are only candidates here. They are recorded below only
                        // if they make the first limit entries, so the rest are fetched again on
                        // the next page.
                        lastEntry = new SimpleEntry<T, String>(item, source.getName());
                        tempResult.add(lastEntry);
                    }
                    //如果从子数据源获取到的数据存在与子数据源的过滤列表中，则只做记录
                    else {
                        // Filtered items before the first unfiltered one are recorded at once. Later
                        // ones are recorded only when the unfiltered item before them is recorded.
                        // Recording moves the source's offset past them and shrinks its next limit.
                        if (lastEntry == null) {
                            source.recordItem(item.getServerId());
                        } else {
                            if (!filteredAfter.containsKey(lastEntry)) {
                                filteredAfter.put(lastEntry, new ArrayList<Long>());
                            }
                            filteredAfter.get(lastEntry).add(item.getServerId());
                        }
                    }
                }
            }
        }
        
        // Without a comparator the order is source order, so earlier sources fill the limit first.
        if (_comparator != null) {
            //排序
            Collections.sort(tempResult, _comparator);
        }

        //根据limit截取最前面limit个返回数据
        for (int i = 0; i < limit && i < tempResult.size(); ++i) {
            SimpleEntry<T, String> entry = tempResult.get(i);
            T item = entry.getKey();
            // recordItem rejects ids already seen on an earlier page. A rejected entry still uses
            // one of the limit slots.
            PagingSource<T, V> owner = getSource(entry.getValue());
            if (owner.recordItem(item.getServerId())) {
                taskList.getSampleItems().add(item);
            }
            List<Long> filtered = filteredAfter.get(entry);
            if (filtered != null) {
                for (Long id : filtered) {
                    owner.recordItem(id);
                }
            }
        }
        return taskList;
    }

    /**
     * 分页查询控制器的数据源的抽象类
     * 继承这个类，实现名称，分页查询等功能后，可以作为数据源，被分页查询控制器调用
     * @param <T> 返回的任务列表中元素的类
     * @param <V> 进行分页查询的数据的标识的类
     */
    public abstract static class PagingSource<T, V> {
        /**
         * 记录列表
         * 主要记录获取到的后端的数据的id，包含被过滤掉的数据的id
         */
        private List<Long> _historyItemList = new ArrayList<Long>();
        
        /**
         * 过滤数据记录列表
         * 根据id，记录已存在_filterList, 并被过滤掉的任务的id
         */
        private List<Long> _filteredItemList = new ArrayList<Long>();
        
        /**
         * 是否记录数据的标识
         * true的时候，获取到的数据id会被加入记录列表和过滤数据记录列表
         */
        private boolean _firstLimitFlag = true;
        
        /**
         * 子数据源过滤名单， 初始化时生成
         */
        private List<Long> _filterList;
        
        /**
         * 构造函数
         * 获取对应的过滤名单，放入过滤名单_filterList
         */
        public PagingSource() {
            // This runs from the base constructor, so a subclass override sees its own fields not
            // yet initialized.
            _filterList = initFilterList();
        }
        
        /**
         * 获取对应的过滤名单
         * @return 过滤名单
         */
        protected List<Long> initFilterList() {
            return new ArrayList<Long>();
        }
        
        /**
         * 根据记录列表_historyItemList，组织子数据源的分页查询的offset
         * @return 子数据源的分页查询的offset
         */
        private int getCurrentSubOffset() {
            // The offset counts every id recorded so far, filtered ones included. After 10 kept
            // and 2 filtered ids the next fetch starts at 12.
            return _historyItemList.size();
        }
        
        /**
         * 根据目标limit值和过滤列表_filterList及过滤数据记录列表_filteredItemList，组织子数据源的分页查询的limit
         * @param limit 目标limit值
         * @return 子数据源的分页查询的limit
         */
        private int getCurrentSubLimit(int limit) {
            // For example, a limit of 10 with 3 ids in the filter list and 1 already filtered asks
            // for 10 + 3 - 1 = 12.
            int subLimit = limit;
            
            //过滤名单中的数据可能会被过滤掉，所以limit值要加上过滤名单的长度
            subLimit += _filterList.size();
            
            //已经被过滤掉的数据不会再次出现，所以减去已过滤记录的长度
            subLimit -= _filteredItemList.size();
            
            return subLimit;
        }

        /**
         * 判断id是否在过滤名单_filterList中
         * @param id 判断是否过滤的数据的id
         * @return 是否在过滤名单_filterList中
         */
        private boolean isInFilter(long id) {
            return _filterList.contains(id);
        }
        
        /**
         * 记录任务id到记录列表和过滤记录列表
         * @param id 任务id
         * @return true表示数据可以放入返回结果
         *         false表示数据已记录过或者被过滤
         */
        private boolean recordItem(long id) {
            Long itemId = id;
            
            // When the flag is false nothing is recorded. The offset then stays 0 and every call
            // fetches from the start.
            if (!_historyItemList.contains(itemId)) {
                
                //放入记录列表
                if (getFirstLimitFlag()) {
                    _historyItemList.add(itemId);
                }
                
                //在过滤名单中的数据记录到过滤数据记录列表_filteredItemList，不放入返回结果
                if (isInFilter(id) && getFirstLimitFlag()) {
                    if (!_filteredItemList.contains(itemId)) {
                        _filteredItemList.add(itemId);
                    }
                    // A filtered id is refused even the first time it is seen.
                    return false;
                } else {
                    return true;
                }
            }
            else {
                // An id already in the history is never returned again.
                return false;
            }
        }
        
        /**
         * 设置是否记录数据的标识
         */
        public PagingSource<T, V> setFirstLimitFlag(boolean flag) {
            _firstLimitFlag = flag;
            // Returns this so the call can be chained.
            return this;
        }
        
        /**
         * 获取是否记录数据的标识
         */
        public boolean getFirstLimitFlag() {
            return _firstLimitFlag;
        }
        
        /**
         * 根据数据源参数初始化数据源
         * @param sourceParam 数据源参数
         * @param originPoint 查询的原点坐标
         * @param firstLimitFlag 是否记录数据的标识
         * @return 数据源实例
         */
        public abstract PagingSource<T, V> initSource(V sourceParam, IGeoPoint originPoint, boolean firstLimitFlag);
        
        /**
         * 获取数据源名称
         */
        public abstract String getName();
        
        /**
         * 分页查询数据
         * @param sortType 排序类型
         * @param isAsc 排序类型的上升下降
         * @param offset 查询分页的offset
         * @param limit 查询分页的limit
         * @param control 执行控制器
         * @return 任务的集合和符合条件的结果的总数量
         */
        public abstract ISampleList<T> retrieveData(int sortType, boolean isAsc, int offset, int limit, IExecutionControl control);
        
    }
}
