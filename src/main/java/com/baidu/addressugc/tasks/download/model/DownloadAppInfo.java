/*
 * Serializable holder for the details of one app offered for download: package and version names,
 * version notes, description, image and download URLs, recent news, award requirement, test steps
 * and product source. Every field starts null, and the setters store values as given with no
 * checks. Task infos carry an instance of it and read it back through the getters.
 */
package com.baidu.addressugc.tasks.download.model;

import java.io.Serializable;

public class DownloadAppInfo implements Serializable {
    
    /**
     * Java serialization compares this fixed value, so changing it makes objects serialized under
     * the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String _packageName;
    private String _versionName;
    private String _versionInfo;
    private String _appDesc;
    private String _imgUrl;
    private String _downloadUrl;
    private String _recentNews;
    private String _awardRequirement;
    private String _testStep;
    private String _productSource;

    public String getRecentNews() {
        return _recentNews;
    }
    /**
     * The parameter shares the field's name, so the "this." qualifier is what makes the assignment
     * reach the field and not the parameter.
     */
    public void setRecentNews(String _recentNews) {
        this._recentNews = _recentNews;
    }
    public String getVersionInfo() {
        return _versionInfo;
    }
    public void setVersionInfo(String value) {
        this._versionInfo = value;
    }
    public String getAwardRequirement() {
        return _awardRequirement;
    }
    public void setAwardRequirement(String _awardRequirement) {
        this._awardRequirement = _awardRequirement;
    }
    public String getTestStep() {
        return _testStep;
    }
    public void setTestStep(String value) {
        this._testStep = value;
    }
    public String getProductSource() {
        return _productSource;
    }
    public void setProductSource(String value) {
        this._productSource = value;
    }
    public String getDownloadUrl() {
        return _downloadUrl;
    }
    public void setDownloadUrl(String value) {
        this._downloadUrl = value;
    }
    public String getImgUrl() {
        return _imgUrl;
    }
    public void setImgUrl(String value) {
        this._imgUrl = value;
    }
    public String getPackageName() {
        return _packageName;
    }
    public void setPackageName(String value) {
        this._packageName = value;
    }
    public String getVersionName() {
        return _versionName;
    }
    public void setVersionName(String value) {
        this._versionName = value;
    }
    public String getAppDesc() {
        return _appDesc;
    }
    public void setAppDesc(String value) {
        this._appDesc = value;
    }
    
}
