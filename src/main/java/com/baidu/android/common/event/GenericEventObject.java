/*
 * An event that carries one typed payload next to its source; setItem can replace the payload
 * after construction.
 */
package com.baidu.android.common.event;

import java.util.EventObject;

public class GenericEventObject<T> extends EventObject
{
	private static final long serialVersionUID = 1L;

	T _item;

	public T getItem()
	{
		return _item;
	}

	public void setItem(T item)
	{
		_item = item;
	}

	public GenericEventObject(Object source, T item)
	{
		super(source);
		_item = item;
	}
}
