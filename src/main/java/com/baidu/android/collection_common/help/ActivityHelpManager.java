/*
 * Matches help items to activities by the activity's fully qualified class name, so all instances
 * of one activity class share the same items.
 */
package com.baidu.android.collection_common.help;

import android.app.Activity;

import com.baidu.android.collection_common.system.IConfigManager;
import com.google.inject.Inject;

public class ActivityHelpManager extends AbstractHelpManager<Activity> {

	@Inject
	public ActivityHelpManager(IConfigManager configManager) {
		super(configManager);
	}

	@Override
	protected String getKeyFromContainer(Activity container) {
		if (container == null) {
			return "";
		}
		return String.valueOf(container.getClass().getName());
	}
}
