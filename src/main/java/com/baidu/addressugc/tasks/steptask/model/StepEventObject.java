/*
 * Event carrying a string type and an arbitrary extra payload on top of the source kept by
 * EventObject, which rejects a null source. The one-argument constructor leaves type and extra
 * null until the setters fill them.
 */
package com.baidu.addressugc.tasks.steptask.model;

import java.util.EventObject;

public class StepEventObject extends EventObject {

    private static final long serialVersionUID = -716185399123676827L;
    private String _type;
    private Object _extra;

    public StepEventObject(Object source) {
        super(source);
    }

    public StepEventObject(Object source, String type, Object extra) {
        super(source);
        _type = type;
        _extra = extra;
    }

    public String getType() {
        return _type;
    }

    public void setType(String type) {
        this._type = type;
    }

    public Object getExtra() {
        return _extra;
    }

    public void setExtra(Object extra) {
        this._extra = extra;
    }
}
