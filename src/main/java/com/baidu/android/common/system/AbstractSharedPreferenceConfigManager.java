/*
 * Implements IConfigManager over a SharedPreferences that subclasses supply through
 * getSharedPreferences(). Reads go straight to that store, while writes collect in one lazily
 * created editor until commit() flushes them. Because reads bypass the pending editor, getValue
 * returns the stored value, not a value from an uncommitted setValue.
 */
package com.baidu.android.common.system;

import android.content.SharedPreferences;

/**
 * 内部使用SharedPreference作为数据存储的方案。
 * 
 * 这是一个抽象类，由子类来决定具体使用哪个SharedPreference
 * 
 */
public abstract class AbstractSharedPreferenceConfigManager implements
		IConfigManager {

	/**
	 * Pending editor shared by successive setValue calls; null means nothing is waiting to be
	 * committed.
	 */
	private SharedPreferences.Editor _currentEditor = null;

	/**
	 * 读取给定名称对应的SharedPreference里面的值。如果值为空或者字符串长度为0的时候返回
	 * {@code false}，否则返回 {@code true}。
	 */
	@Override
	public boolean isSet(String name) {

		String value = getValue(name);
		if (value == null || value.length() == 0)
			return false;

		return true;
	}

	/**
	 * 读取给定名称对应的SharedPreference里面的值，如果给定名称的SharedPreference里面不存在该值那么将返回
	 * 空值。
	 */
	@Override
	public String getValue(String name) {
		SharedPreferences sp = getSharedPreferences();

		String value = sp.getString(name, null);

		return value;
	}

	/**
	 * 设置给定名称对应的SharedPreference里面的值。这个设置是延迟提交的。
	 * 
	 * 如需要在这个函数调用完成后就立即执行提交动作，那么可以在调用该函数之后调用{@code commit()} 函数来提交改变。
	 * 
	 * @param name
	 *            SharedPreference所对应的名称
	 * @param value
	 *            设置的值
	 */
	@Override
	public void setValue(String name, String value) {
		if (_currentEditor == null) {
			_currentEditor = getSharedPreferences().edit();
		}

		_currentEditor.putString(name, value);
	}

	/**
	 * 将改变提交到相应的SharedPreference里面。
	 * 
	 * @return 如果保存成功，返回{@code true}; 如果保存不成功，就返回{@code false}。
	 */
	@Override
	public boolean commit() {
		boolean success = true;

		if (_currentEditor != null) {
			success = _currentEditor.commit();
			// Dropping the editor makes the next setValue start a fresh batch; with nothing
			// pending, commit reports true.
			_currentEditor = null;
		}

		return success;
	}

	protected abstract SharedPreferences getSharedPreferences();
}
