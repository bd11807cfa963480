package com.baidu.addressugc.bizlogic;

import android.view.View;

import com.baidu.addressugc.R;
import com.baidu.android.collection_common.help.AbstractHelpConfig;
import com.baidu.android.collection_common.help.AbstractHelpManager;
import com.baidu.android.collection_common.help.HintViewHelpItem;
import com.baidu.android.collection_common.help.IConditionChecker;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.params.IParameters;
import com.baidu.android.collection_common.system.IConfigManager;
import com.google.inject.Inject;
import com.google.inject.TypeLiteral;
import com.google.inject.util.Types;

/**
 * The app's help flags (UpdateFound, HelpReviewed, BindSocialReviewed, CheckUpdateReviewed and
 * one per reviewed task scene) and its help items.
 */
public class AddressUGCHelpConfig extends AbstractHelpConfig {

	private static final String[] FLAGS = { "UpdateFound", "HelpReviewed",
			"BindSocialReviewed", "CheckUpdateReviewed" };

	private boolean _itemsLoaded = false;

	@Inject
	public AddressUGCHelpConfig(IConfigManager configManager) {
		super(configManager);
	}

	/**
	 * Sets the fixed flags back to "false"; the store cannot list the scene flags.
	 */
	@Override
	protected boolean doClearAllFlags() {
		for (String flag : FLAGS) {
			getConfigManager().setValue(flag, "false");
		}
		return getConfigManager().commit();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> AbstractHelpManager<T> getHelpManager(Class<T> cls) {
		return (AbstractHelpManager<T>) DI.getInstance(TypeLiteral.get(Types
				.newParameterizedType(AbstractHelpManager.class, cls)));
	}

	/**
	 * The Host's tab header shows a hint on the profile tab while an update is found.
	 */
	@Override
	public synchronized void loadHelpItems() {
		if (_itemsLoaded) {
			return;
		}
		_itemsLoaded = true;
		getHelpManager(View.class).registerHelpItem(
				new HintViewHelpItem(R.id.rl_tab_header, R.id.iv_profile_hint,
						new IConditionChecker<View>() {
							@Override
							public int checkCondition(View container,
									IParameters runtimeCondition) {
								return getFlagAsBoolean("UpdateFound") ? RESULT_TRUE
										: RESULT_FALSE;
							}
						}));
	}
}
