/*
 * Stores help flags as strings in the config manager and announces changes. setFlag writes and
 * commits the value, then fires an event carrying the key only if the key was unset or held
 * different text. clearAllFlags fires one event with the key "ALL" when the subclass reports a
 * clear.
 */
package com.baidu.android.collection_common.help;

import android.text.TextUtils;

import com.baidu.android.collection_common.event.EventPort;
import com.baidu.android.collection_common.event.GenericEventObject;
import com.baidu.android.collection_common.event.IEventPort;
import com.baidu.android.collection_common.event.IEventSource;
import com.baidu.android.collection_common.system.IConfigManager;

public abstract class AbstractHelpConfig {

    private IEventPort<GenericEventObject<String>> _onFlagSet = new EventPort<GenericEventObject<String>>();

    private IConfigManager _configManager;

    protected IConfigManager getConfigManager() {
        return _configManager;
    }

    public AbstractHelpConfig(IConfigManager configManager) {
        this._configManager = configManager;
    }

    public boolean getFlagAsBoolean(String key) {
        if (!getConfigManager().isSet(key)) {
            return false;
        }

        // A flag is true only when its stored text is exactly "true"; unset keys and any other
        // text, such as "TRUE", read as false.
        return "true".equals(getConfigManager().getValue(key));
    }

    public void setFlag(String key) {
        setFlag(key, "true");
    }

    public void setFlag(String key, String value) {
        // Compared before writing, so setting the same value again still commits but raises no
        // event.
        boolean valueChanged = !getConfigManager().isSet(key)
                || !TextUtils.equals(value, getConfigManager().getValue(key));

        getConfigManager().setValue(key, value);
        getConfigManager().commit();

        if (valueChanged) {
            _onFlagSet.fireEvent(new GenericEventObject<String>(this, key));
        }
    }

    protected abstract boolean doClearAllFlags();

    public void clearAllFlags() {
        if (doClearAllFlags()) {
            _onFlagSet.fireEvent(new GenericEventObject<String>(this, "ALL"));
        }
    }

    public IEventSource<GenericEventObject<String>> onFlagSet() {
        return _onFlagSet.getEventSource();
    }

    public abstract <T> AbstractHelpManager<T> getHelpManager(Class<T> cls);

    public abstract void loadHelpItems();
}
