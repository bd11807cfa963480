/*
 * Serializable, mutable description of one selectable option: a display name, an icon URL, the
 * step to go to next, and a flag read through hasGatherMore. All fields start at null, 0 or false
 * until their setters run.
 */
package com.baidu.addressugc.tasks.steptask.model;

import java.io.Serializable;

public class Option implements Serializable {

    private static final long serialVersionUID = 1L;

    private String _name;

    private String _iconUrl;

    private int _nextStep;

    private boolean _gatherMore;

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

    public int getNextStep() {
        return this._nextStep;
    }

    public void setNextStep(int nextStep) {
        this._nextStep = nextStep;
    }

    public boolean hasGatherMore() {
        return _gatherMore;
    }

    public void setGatherMore(boolean gatherMore) {
        this._gatherMore = gatherMore;
    }
}
