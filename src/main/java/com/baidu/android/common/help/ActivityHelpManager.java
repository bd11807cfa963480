/*
 * Matches help items to an activity by the fully qualified name of its class, so an item runs for
 * every instance of that activity class.
 */
package com.baidu.android.common.help;

import android.app.Activity;

import com.baidu.android.common.system.IConfigManager;
import com.google.inject.Inject;

public class ActivityHelpManager extends AbstractHelpManager<Activity> {

    @Inject
    public ActivityHelpManager(IConfigManager configManager) {
        super(configManager);
    }

    @Override
    protected String getKeyFromContainer(Activity curContainer) {
        // A null activity maps to an empty key.
        return (curContainer == null) ? "" : String.valueOf(curContainer.getClass().getName());
    }
}
