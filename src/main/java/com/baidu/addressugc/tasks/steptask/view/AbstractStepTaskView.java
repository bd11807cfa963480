/*
 * Serializable property holder for one layout element: a type, category and subtype, hint and
 * description strings, and four integer margins, each read and written through the plain getter
 * and setter that IStepTaskView requires.
 */
package com.baidu.addressugc.tasks.steptask.view;

/**
 * Every margin starts at zero, and the strings stay null until set.
 */
public class AbstractStepTaskView implements IStepTaskView{
    /**
     * 类型
     */
    private String mType;
    /**
     * 区块分类
     */
    private String mCategory;
    /**
     * 靠左空格
     */
    private int mMarginLeft = 0;
    /**
     * 靠右空格
     */
    private int mMarginRight = 0;
    /**
     * 靠上空格
     */
    private int mMarginTop = 0;
    /**
     * 靠下空格
     */
    private int mMarginBottom = 0;
    /**
     * 布局元素子类型
     */
    private String mSubType;
    /**
     * 提示语
     */
    private String mHint;
    /**
     * 描述语
     */
    private String mDescription;
    
    
    /**
     * The type string is stored as given, with no check against a fixed set of values.
     */
    public String getType() {
        return mType;
    }
    public void setType(String type) {
        this.mType = type;
    }
    public String getCategory() {
        return mCategory;
    }
    public void setCategory(String category) {
        this.mCategory = category;
    }
    /**
     * No range check is made on margins, so negative values are kept as given.
     */
    public int getMarginLeft() {
        return mMarginLeft;
    }
    public void setMarginLeft(int marginLeft) {
        this.mMarginLeft = marginLeft;
    }
    public int getMarginRight() {
        return mMarginRight;
    }
    public void setMarginRight(int marginRight) {
        this.mMarginRight = marginRight;
    }
    public int getMarginTop() {
        return mMarginTop;
    }
    public void setMarginTop(int marginTop) {
        this.mMarginTop = marginTop;
    }
    public int getMarginBottom() {
        return mMarginBottom;
    }
    public void setMarginBottom(int marginBottom) {
        this.mMarginBottom = marginBottom;
    }
    public String getSubType() {
        return mSubType;
    }
    public void setSubType(String subType) {
        this.mSubType = subType;
    }
    public String getHint() {
        return mHint;
    }
    public void setHint(String hint) {
        this.mHint = hint;
    }
    public String getDescription() {
        return mDescription;
    }
    public void setDescription(String description) {
        this.mDescription = description;
    }

}
