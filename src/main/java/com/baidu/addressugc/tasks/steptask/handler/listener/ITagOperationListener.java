/*
 * Callback contract that hands the chosen tag string to the implementer.
 */
package com.baidu.addressugc.tasks.steptask.handler.listener;

public interface ITagOperationListener {

    public void onTagChosen(String tag);
}
