/*
 * Serializable, mutable pair of a title name and an icon URL; the constructor sets both, and the
 * setters can replace either later. StepTaskView keeps one as its mTitle.
 */
package com.baidu.addressugc.tasks.steptask.model;

import java.io.Serializable;

public class Title implements Serializable {

    private static final long serialVersionUID = 1L;

    private String _name;

    private String _iconUrl;

    public Title(String name,String iconUrl) {
        this._name = name;
        _iconUrl = iconUrl;
    }

    public String getName() {
        return this._name;
    }

    public void setName(String name) {
        this._name = name;
    }

    public String getIconUrl() {
        return this._iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this._iconUrl = iconUrl;
    }
}
