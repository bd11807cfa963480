/*
 * Matches help items to any view by its id as a decimal string, so views sharing an id share
 * items; a null view gets an empty key.
 */
package com.baidu.android.collection_common.help;

import android.view.View;

import com.baidu.android.collection_common.system.IConfigManager;
import com.google.inject.Inject;

public class ViewHelpManager extends AbstractHelpManager<View> {

	@Inject
	public ViewHelpManager(IConfigManager configManager) {
		super(configManager);
	}

	@Override
	protected String getKeyFromContainer(View container) {
		if (container == null) {
			return "";
		}
		return String.valueOf(container.getId());
	}
}
