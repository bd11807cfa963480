package com.baidu.android.collection.model.message;

import java.io.Serializable;

/**
 * 消息接口.
  */
public interface IMessage extends Serializable {
}
