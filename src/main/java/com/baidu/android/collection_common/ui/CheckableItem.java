/*
 * Pairs a data value with a mutable checked flag, which starts false unless the two-argument
 * constructor sets it.
 */
package com.baidu.android.collection_common.ui;

public class CheckableItem<T> {
	private T _data;
	public T getData() {
		return _data;
	}

	private boolean _checked = false;
	public CheckableItem(T data) {
		_data = data;
	}
	public CheckableItem(T data, boolean checked) {
		_data = data;
		_checked = checked;
	}
	public boolean isChecked() {
		return _checked;
	}
	public void setChecked(boolean _checked) {
		this._checked = _checked;
	}
	
}
