/*
 * Keeps a registry of help items for one container type and decides which of them fire. A subclass
 * turns the container into a key. Each registered item whose container key equals it checks its
 * condition against merged runtime and stored conditions, and that result is passed to the item's
 * triggerHelp.
 */
package com.baidu.android.collection_common.help;

import com.baidu.android.collection_common.model.params.IParameters;
import com.baidu.android.collection_common.system.IConfigManager;
import com.baidu.android.collection_common.util.DataHelper;

import java.util.List;
import java.util.Vector;

/**
 * 新手帮助管理
 */
public abstract class AbstractHelpManager<T> {

	private IConfigManager _configManager = null;

	protected AbstractHelpManager(IConfigManager configManager) {
		this._configManager = configManager;
	}

	/**
	 * Items are tried in registration order, and an item registered twice is tried twice.
	 */
	private List<IHelpItem<T>> _helpItemList = new Vector<IHelpItem<T>>();
	
	public List<IHelpItem<T>> getHelpItemList() {
		return _helpItemList;
	}
	
	public void registerHelpItem(IHelpItem<T> item) {
		_helpItemList.add(item);
	}
	
	protected abstract String getKeyFromContainer(T container);
	
	/**
	 * 核对该容器中是否应该触发帮助
	 * 
	 * @param container      容器
	 * @param paramCondition 字符串类型的条件集合
	 * @param onProcessFinished 帮助处理完毕后的回调
	 * 
	 * @return 判断帮助项目是在该容器中，而且满足其帮助触发条件
	 */
	public boolean checkHelpItemsInContainer(T container, IParameters paramCondition, Runnable onProcessFinished) {
		String key = getKeyFromContainer(container);
		// Every matching item is triggered even after one succeeds; the result is true if at least
		// one triggerHelp returned true.
		boolean result = false;
		for (IHelpItem<T> item : _helpItemList) {
			if (key != null && key.equals(item.getContainerKey())
					&& item.triggerHelp(container, item.getConditionChecker().checkCondition(container, getFullCondition(paramCondition)), onProcessFinished)) {
				result = true;
			}
		}

		return result;
	}
	
	/**
     * 核对该容器中是否应该触发帮助
     * 
     * @param container      容器
     * @param paramCondition 字符串类型的条件集合
     * 
     * @return 判断帮助项目是在该容器中，而且满足其帮助触发条件
     */
	public boolean checkHelpItemsInContainer(T container, IParameters paramCondition) {
	    return checkHelpItemsInContainer(container, paramCondition, null);
	}

	/**
	 * Runtime values win over stored config for the same key; a key found in neither gives the
	 * default for getInt and null for getString, while containsKey is true if either source holds
	 * it.
	 */
	private IParameters getFullCondition(final IParameters runtimeCondition) {
		return new IParameters() {
			@Override
			public int getInt(String key, int defaultValue) {
				if (runtimeCondition != null && runtimeCondition.containsKey(key)) {
					return runtimeCondition.getInt(key, defaultValue);
				}

				if (_configManager.isSet(key)) {
					return DataHelper.parseInt(_configManager.getValue(key), defaultValue);
				}

				return defaultValue;
			}

			@Override
			public String getString(String key) {
				if (runtimeCondition != null && runtimeCondition.containsKey(key)) {
					return runtimeCondition.getString(key);
				}

				if (_configManager.isSet(key)) {
					return _configManager.getValue(key);
				}

				return null;
			}

			@Override
			public boolean containsKey(String key) {
				return _configManager.isSet(key) || (runtimeCondition != null && runtimeCondition.containsKey(key));
			}
		};
	}
}
