/*
 * Stores help flags as string values in an IConfigManager and publishes an event whenever a flag
 * changes. setFlag writes and commits the value, then fires onFlagSet with the key, but only when
 * the flag was unset or held a different value. clearAllFlags fires the event with "ALL" when the
 * subclass reports that it cleared something. Subclasses also supply a help manager for each
 * container type and load the help items.
 */
package com.baidu.android.common.help;

import android.text.TextUtils;

import com.baidu.android.common.event.EventPort;
import com.baidu.android.common.event.GenericEventObject;
import com.baidu.android.common.event.IEventPort;
import com.baidu.android.common.event.IEventSource;
import com.baidu.android.common.system.IConfigManager;

public abstract class AbstractHelpConfig {

    private IConfigManager _configManager;

    protected IConfigManager getConfigManager() {
        return _configManager;
    }

    public AbstractHelpConfig(IConfigManager configManager) {
        _configManager = configManager;
    }

    /**
     * A flag reads as true only when it is set and its stored value equals "true" exactly, so
     * "TRUE" or "1" read as false.
     */
    public boolean getFlagAsBoolean(String key) {
        if (!getConfigManager().isSet(key))
        {
            return false;
        }

        return "true".equals(getConfigManager().getValue(key));
    }

    public void setFlag(String key) {
        setFlag(key, "true");
    }

    public void setFlag(String key, String value) {
        // The check runs before the write, because afterwards the stored value would always match.
        boolean willNofity = false;
        if (!getConfigManager().isSet(key) ||
                !TextUtils.equals(value, getConfigManager().getValue(key))) {
            willNofity = true;
        }

        getConfigManager().setValue(key, value);
        // The commit happens before the event fires, so listeners read the committed value.
        getConfigManager().commit();

        if (willNofity)
        {
            _onFlagSet.fireEvent(new GenericEventObject<String>(this, key));
        }
    }

    public void clearAllFlags()
    {
        if (doClearAllFlags())
        {
            _onFlagSet.fireEvent(new GenericEventObject<String>(this, "ALL"));
        }
    }
    
    /**
     * A false return suppresses the "ALL" event.
     */
    protected abstract boolean doClearAllFlags();

    private IEventPort<GenericEventObject<String>> _onFlagSet = new EventPort<GenericEventObject<String>>();

    public IEventSource<GenericEventObject<String>> onFlagSet()
    {
        return _onFlagSet.getEventSource();
    }
    
    public abstract <T> AbstractHelpManager<T> getHelpManager(Class<T> clasz);
    
    public abstract void loadHelpItems();
}
