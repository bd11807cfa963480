package com.baidu.addressugc.tasks.steptask.callback;

/**
 * A single action with no arguments and no result: the collection part's callback under this
 * part's name, so either goes where the other is asked for (SysFacade.checkGPS).
 */
public interface IUIResourceCallback extends com.baidu.android.collection.ui.IUIResourceCallback {
    void execute();
}
