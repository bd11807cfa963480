/*
 * Outcome of a validation: a pass flag and a message fixed at construction, plus an optional
 * pop-up hint. The pop-up flag starts false and its message starts null, so both stay unset unless
 * the setters run.
 */
package com.baidu.addressugc.tasks.steptask.model;

public class ValidateResult {

    private boolean _pass;

    private String _message;

    private boolean _needPopUpHint;

    private String _popUpMessage;

    public ValidateResult(boolean pass,String message) {
        this._pass = pass;
        this._message = message;
    }

    public boolean isPass() {
        return this._pass;
    }

    public String getMessage() {
        return this._message;
    }

    public boolean isNeedPopUpHint() {
        return this._needPopUpHint;
    }

    public void setNeedPopUpHint(boolean needPopUpHint) {
        this._needPopUpHint = needPopUpHint;
    }

    public String getPopUpMessage() {
        return this._popUpMessage;
    }

    public void setPopUpMessage(String popUpMessage) {
        this._popUpMessage = popUpMessage;
    }
}
