/*
 * Keeps a list of help items for one container type and runs the items that belong to a given
 * container. checkHelpItemsInContainer gets the container's key from the subclass. For each item
 * with that key, it asks the item's condition checker for a result and passes the result to the
 * item's triggerHelp. Checkers see runtime parameters layered over the config manager's values, so
 * a caller can override a stored flag for a single check.
 */
package com.baidu.android.common.help;

import com.baidu.android.common.model.params.IParameters;
import com.baidu.android.common.system.IConfigManager;
import com.baidu.android.common.util.DataHelper;

import java.util.List;
import java.util.Vector;

public abstract class AbstractHelpManager<T> {

    private IConfigManager _configManager = null;

    /**
     * Items are checked in registration order.
     */
    private List<IHelpItem<T>> _helpItemList = new Vector<IHelpItem<T>>();

    protected AbstractHelpManager(IConfigManager configManager) {
        _configManager = configManager;
    }

    public List<IHelpItem<T>> getHelpItemList() {
        return _helpItemList;
    }

    public void registerHelpItem(IHelpItem<T> helpItem) {
        _helpItemList.add(helpItem);
    }
    
    /**
     * Every item whose key matches is checked and triggered, not just the first one. The method
     * returns true if at least one of them reports a trigger, and a null key matches nothing.
     */
    public boolean checkHelpItemsInContainer(T container, final IParameters runtimeCondition, Runnable callback) {
        String key = getKeyFromContainer(container);
        boolean triggerFlag = false;
        for (IHelpItem<T> helpItem : _helpItemList) {
            if(key != null && key.equals(helpItem.getContainerKey())) {
                // A fresh merged parameter view is built for each matching item.
                int result = helpItem.getConditionChecker().checkCondition(container, getFullCondition(runtimeCondition));
                if(helpItem.triggerHelp(container, result, callback)) {
                    triggerFlag = true;
                }
            }
        }
        return triggerFlag;
    }
    
    public boolean checkHelpItemsInContainer(T container, final IParameters runtimeCondition) {
        return checkHelpItemsInContainer(container, runtimeCondition, null);
    }
    
    /**
     * Runtime values take priority over config values. For example, with runtime "count" = 3 and
     * config "count" = "5", getInt returns 3. Without the runtime entry it hands "5" to
     * DataHelper.parseInt, with opt as the fallback. If neither source has the key, opt or null is
     * returned.
     */
    private IParameters getFullCondition(final IParameters runtimeCondition) {
        return new IParameters() {
            @Override
            public int getInt(String key, int opt) {
                if (runtimeCondition != null && runtimeCondition.containsKey(key)) {
                    opt = runtimeCondition.getInt(key, opt);
                } else if (_configManager.isSet(key)) {
                    opt = DataHelper.parseInt(_configManager.getValue(key), opt);
                }
                return opt;
            }
            @Override
            public String getString(String key) {
                if (runtimeCondition != null && runtimeCondition.containsKey(key)) {
                    return runtimeCondition.getString(key);
                } else if (_configManager.isSet(key)) {
                    return _configManager.getValue(key);
                }
                return null;
            }
            @Override
            public boolean containsKey(String key) {
                // True if either source holds the key.
                return _configManager.isSet(key) || (runtimeCondition != null && runtimeCondition.containsKey(key));
            }
        };
    }
    
    protected abstract String getKeyFromContainer(T curContainer);
}
