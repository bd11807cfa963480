package com.baidu.android.common.event;

import com.baidu.android.common.model.params.ArrayParameters;
import com.baidu.android.common.model.params.IParameters;

/**
 * It uses IParameters
 * 
 * 
 */
public class ParamEventObject extends GenericEventObject<IParameters>
{
	private static final long serialVersionUID = 1L;

	/**
	 * 
	 * @param source
	 * @param paramArr
	 *            : contains a list of key,value pair. Should have even number of len.
	 */
	public ParamEventObject(Object source, String... paramArr)
	{
		// Keys and values alternate. For example, ("id", "7", "name", "x") gives two pairs, so the
		// length should be even.
		super(source, new ArrayParameters(paramArr));
	}
	
	public ParamEventObject(Object source, String[] keys, String[] values)
	{
		super(source, new ArrayParameters(keys, values));
	}
	
	/**
	 * The given parameters are stored as the item as they are.
	 */
	public ParamEventObject(Object source, IParameters params)
	{
		super(source, params);
	}
}
