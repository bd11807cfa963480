/*
 * Contract for one user answer: its completion time, its question id, whether it is backed by
 * files, and a type name.
 */
package com.baidu.android.collection.model.input;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户输入 .
 */
public interface ICollectionUserInput extends Serializable {
    
    public Date getCompleteDate();
    public void setCompleteDate(Date completeDate);
    
    public int getQueId();
    public void setQueId(int id);
    
    public boolean isFile();
    
    public String getName();
}
