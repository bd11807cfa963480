package com.baidu.android.collection_common;

/**
 * 系统可能运行的环境
 */
public class EnvType {
	/** 测试环境，即测试包 */
	public static final String TEST = "TEST";
	/** 生产环境，即正式包 */
	public static final String PROD = "PROD";
}
