/*
 * Holds the two environment names, TEST and PROD, as string constants.
 */
package com.baidu.android.common;

// 定义系统的运行环境
public class EnvType {
	public static final String TEST = "TEST";
	public static final String PROD = "PROD";
}
