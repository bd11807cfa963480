/*
 * Task model for the discovery category. It holds the help text, the mask text, the address,
 * remark and photo hints, the selectable category options, and flags for manual address input,
 * required remark and required GPS. DiscoveryTaskInfoJSONParser fills it, and
 * DiscoveryTaskEditActivity reads it to shape and validate its form.
 */
package com.baidu.addressugc.tasks.discovery;

import com.baidu.android.microtask.AbstractTaskInfo;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryTaskInfo extends AbstractTaskInfo {
    private static final long serialVersionUID = 1L;

    public static final String CATEGORY = "DISCOVERY";
    private String _helpContent;
    private String _maskContent;
    private String _addressHint;
    private boolean _manualAddressInput;
    private String _remarkHint;
    private boolean _isRemarkRequired;
    private String _photoHint;
    /**
     * Created empty and never replaced, so getOptions never returns null.
     */
    private List<String> _options = new ArrayList<String>();
    private boolean _requireGPS;

    /**
     * These defaults are the same ones the JSON parser falls back to: manual address input on,
     * remark optional, GPS required.
     */
    public DiscoveryTaskInfo() {
        this._manualAddressInput = true;
        this._isRemarkRequired = false;
        this._requireGPS = true;
    }

    /**
     * Returns the field itself rather than a copy. There is no setter, so the parser adds the
     * options through this list.
     */
    public List<String> getOptions() {
        return _options;
    }

    public String getHelpContent() {
        return _helpContent;
    }

    public void setHelpContent(String helpString) {
        this._helpContent = helpString;
    }

    public String getMaskContent() {
        return _maskContent;
    }

    public void setMaskContent(String maskContent) {
        this._maskContent = maskContent;
    }

    public String getAddressHint() {
        return _addressHint;
    }

    public void setAddressHint(String addressHint) {
        this._addressHint = addressHint;
    }

    public boolean isManualAddressInput() {
        return _manualAddressInput;
    }

    public void setManualAddressInput(boolean manual) {
        this._manualAddressInput = manual;
    }

    public String getRemarkHint() {
        return _remarkHint;
    }

    public void setRemarkHint(String _contentHint) {
        this._remarkHint = _contentHint;
    }

    public boolean isRemarkRequired() {
        return _isRemarkRequired;
    }

    public void setRemarkRequired(boolean required) {
        this._isRemarkRequired = required;
    }

    public String getPhotoHint() {
        return _photoHint;
    }

    public void setPhotoHint(String _photoHint) {
        this._photoHint = _photoHint;
    }

    public boolean isGPSRequired() {
        return _requireGPS;
    }

    public void setGPSRequired(boolean gPSRequired) {
        this._requireGPS = gPSRequired;
    }

    @Override
    public String getCategory() {
        return CATEGORY;
    }
}
