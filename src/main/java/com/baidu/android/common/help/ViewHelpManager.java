/*
 * Matches help items to any View by its id as decimal text, the key form that CountViewHelpItem
 * and HintViewHelpItem build from their container id.
 */
package com.baidu.android.common.help;

import android.view.View;

import com.baidu.android.common.system.IConfigManager;
import com.google.inject.Inject;

public class ViewHelpManager extends AbstractHelpManager<View> {

    @Inject
    public ViewHelpManager(IConfigManager configManager) {
        super(configManager);
    }

    @Override
    protected String getKeyFromContainer(View curContainer) {
        // A null container maps to an empty key.
        return (curContainer == null) ? "" : String.valueOf(curContainer.getId());
    }
}
