package com.baidu.android.collection.model.page;

import java.io.Serializable;

/**
 * 任务系统返回的页面.
 * <p>
 * 基类为封装所有类型文件做准备
 * </p>
 * <p>
 * 返回多余或可选数据,需要另外写类
 * </p>
 */
public interface ICollectionPage extends Serializable {

}
