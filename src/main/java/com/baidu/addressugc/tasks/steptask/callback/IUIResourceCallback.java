package com.baidu.addressugc.tasks.steptask.callback;

/**
 * A single action with no arguments and no result.
 */
public interface IUIResourceCallback {
    void execute();
}
