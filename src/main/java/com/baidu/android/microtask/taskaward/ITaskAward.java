/*
 * Serializable award contract: type key, display name, numeric value with display text, status and
 * an extra string.
 */
package com.baidu.android.microtask.taskaward;

import java.io.Serializable;

public interface ITaskAward extends Serializable{
    String getType();
    String getTypeDisplayName();
    int getValue();
    String getValueText();
    int getStatus();
    String getExtra();//备用信息
}
