/*
 * Matches help items to a FrameLayout by its view id as a decimal string; a null container gets an
 * empty key, which no key built from an int in the shown items can equal.
 */
package com.baidu.android.collection_common.help;

import android.widget.FrameLayout;

import com.baidu.android.collection_common.system.IConfigManager;
import com.google.inject.Inject;

public class FrameLayoutHelpManager extends AbstractHelpManager<FrameLayout> {

	@Inject
	public FrameLayoutHelpManager(IConfigManager configManager) {
		super(configManager);
	}

	@Override
	protected String getKeyFromContainer(FrameLayout container) {
		if (container == null) {
			return "";
		}

		return String.valueOf(container.getId());
	}
}
