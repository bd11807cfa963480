/*
 * Serializable description of one step page: an ordered list of StepTaskView controls plus a list
 * of PageAttribute entries. The query methods scan the attributes in list order and return the
 * first match, so an earlier attribute wins over a later duplicate. Apart from getFirstAttribute,
 * they iterate the list directly and need setAttributes to have supplied a list first.
 */
package com.baidu.addressugc.tasks.steptask.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class Page implements Serializable {

    private static final long serialVersionUID = 5175997200697129980L;

    private List<StepTaskView> views;

    private List<PageAttribute> attributes;

    public List<StepTaskView> getViews() {
        return views;
    }

    public void setViews(List<StepTaskView> views) {
        this.views = views;
    }

    public List<PageAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<PageAttribute> attributes) {
        this.attributes = attributes;
    }

    /**
     * Returns null both when attributes were never set and when the list is empty.
     */
    public PageAttribute getFirstAttribute() {
        if (this.attributes != null && !this.attributes.isEmpty())
            return this.attributes.get(0);

        return null;
    }

    /**
     * True only when one attribute has type exactly "loop" and value exactly "true"; a value of
     * "TRUE" or a null value leaves the page non-looping.
     */
    public boolean isLoop() {
        for (PageAttribute attribute : this.getAttributes()) {
            if (TextUtils.equals(attribute.getType(), "loop")
                    && TextUtils.equals(attribute.getValue(), "true")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Yields the value of the first attribute typed "title", or "" when there is none; that value
     * can itself be null if the attribute had no value.
     */
    public String getTitle() {
        String title = "";
        for (PageAttribute attribute : this.getAttributes()) {
            if (TextUtils.equals(attribute.getType(), "title")) {
                title = attribute.getValue();
                break;
            }
        }
        return title;
    }

    /**
     * 获取页面中help类型
     * 
     * @return String
     */
    public String getHelpValue() {
        // Checks helpValue on every attribute regardless of its type, so any attribute can carry
        // the help text; the first non-null one wins, even if it is empty.
        for (PageAttribute attribute : this.getAttributes()) {
            if (attribute.getHelpValue() != null)
                return attribute.getHelpValue();
        }

        return "";
    }

    /**
     * Only positive types count: with attributes holding 0, -1 and 2, the loop skips the first two
     * and returns 2; if none is positive the result is 0.
     */
    public int getBottomButtonType()
    {
        for (PageAttribute attribute : this.getAttributes()) {
            if(attribute.getBottomButtonType() > 0)
                return attribute.getBottomButtonType();
        }

        return 0;
    }

    public static class PageAttribute implements Serializable {

        private static final long serialVersionUID = -5749393553691143808L;

        private String type;

        private String value;
        /**
         * 页面帮助信息
         */
        private String helpValue;

        private int bottomButtonType;

        public int getBottomButtonType() {
            return bottomButtonType;
        }

        public void setBottomButtonType(int bottomButtonType) {
            this.bottomButtonType = bottomButtonType;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getHelpValue() {
            return helpValue;
        }

        public void setHelpValue(String helpValue) {
            this.helpValue = helpValue;
        }
    }
}
