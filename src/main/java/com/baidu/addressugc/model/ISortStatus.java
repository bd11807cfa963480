package com.baidu.addressugc.model;

/**
 * Sort state: which sort type is used, its direction and a display name.
 */
public interface ISortStatus {
	/**
	 * @return 类型
	 */
	int getSortType();
	/**
	 * @return 是否升序
	 */
	boolean isAsc();
	/**
	 * @return 名称
	 */
	String getName();
}
