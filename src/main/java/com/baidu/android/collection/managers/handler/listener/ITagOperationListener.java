package com.baidu.android.collection.managers.handler.listener;

/**
 * Tag operation listener.
 * 
 */
public interface ITagOperationListener {
    /**
     * Called when a tag is chosen.
     * 
     * @param tag tag
     */
    public void onTagChosen(String tag);
}
