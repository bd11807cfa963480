/*
 * Holds parameters as parallel key and value arrays, exposed through getKeys and getValues.
 */
package com.baidu.android.collection_common.model.params;

public class ArrayParameters extends AbstractArrayParameters {
	private String[] _keys;
	private String[] _values;
	// Alternating key/value pairs; a trailing unpaired key is ignored.
	public ArrayParameters(String ... keyValues){
		// With fewer than two arguments, or none at all, both arrays stay null.
		if(keyValues != null && keyValues.length >= 2){
			// For example, five arguments give size 2, with pairs (0,1) and (2,3).
			int size = keyValues.length / 2;
			_keys = new String[size];
			_values = new String[size];
			for(int i = 0; i < size; ++i){
				int j = 2 * i;
				_keys[i] = keyValues[j];
				_values[i] = keyValues[j + 1];
			}
		}
	}
	/**
	 * Both arrays are stored as given without copying, and their lengths are not compared.
	 */
	public ArrayParameters(String[] keys, String[] values){
		_keys = keys;
		_values = values;
	}

	@Override
	public String[] getKeys() {
		return _keys;
	}

	@Override
	public String[] getValues() {
		return _values;
	}

}
