/*
 * Matches help items to a FrameLayout by its view id as decimal text, the same form
 * AbstractFrameLayoutHelpItem builds from its container id.
 */
package com.baidu.android.common.help;

import android.widget.FrameLayout;

import com.baidu.android.common.system.IConfigManager;
import com.google.inject.Inject;

public class FrameLayoutHelpManager extends AbstractHelpManager<FrameLayout> {

    @Inject
    public FrameLayoutHelpManager(IConfigManager configManager) {
        super(configManager);
    }

    @Override
    protected String getKeyFromContainer(FrameLayout curContainer) {
        // A null container gives an empty key, and no item built from an int id can have that key.
        return (curContainer == null) ? "" : String.valueOf(curContainer.getId());
    }

}
