package com.baidu.android.common.model.csv;

/**
 * <p/>
 * Description : Parse string array generated from CSV formatted string into
 * Objects.
 */
public interface ICSVObjectParser<T> {
	/**
	 * Builds a model from one row. fields lines up with columns by index.
	 */
	T getModel(String[] columns, String[] fields);
}
