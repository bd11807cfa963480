/*
 * Serializable contract for a layout element's properties: type, category, subtype, hint,
 * description and four integer margins, nine properties in all, each exposed as a getter and
 * setter pair with no further behaviour.
 */
package com.baidu.addressugc.tasks.steptask.view;

import java.io.Serializable;

/**
 * @Title: 页面布局元素基类
 */

public interface IStepTaskView extends Serializable {
    public String getType();
    public void setType(String type);
    public String getCategory();
    public void setCategory(String category);
    public int getMarginLeft();
    public void setMarginLeft(int marginLeft);
    public int getMarginRight();
    public void setMarginRight(int marginRight);
    public int getMarginTop();
    public void setMarginTop(int marginTop);
    public int getMarginBottom();
    public void setMarginBottom(int marginBottom);
    public String getSubType();
    public void setSubType(String subType);
    public String getHint();
    public void setHint(String hint);
    public String getDescription();
    public void setDescription(String description);
    
}
