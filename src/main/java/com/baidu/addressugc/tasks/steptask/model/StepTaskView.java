/*
 * Serializable description of one control in a step task page, built from a type string and then
 * filled in through setters. Its fields fall into three groups: framework use (type, subtype,
 * category), UI use (title, required flag, hint, options, margins) and data model constraints such
 * as size, min and max, quality, time, sample rate, minimum resolution and log files.
 * getViewCategory is the one derived value, and StepTaskViewModel.initModel reads the required
 * flag, the attributed options, the log file fields and min and max from it.
 */
package com.baidu.addressugc.tasks.steptask.model;

import java.io.Serializable;
import java.util.List;

public class StepTaskView implements Serializable {

    private static final long serialVersionUID = -7490847556900176028L;

    // 框架使用
    private String mType;

    private String mSubType;

    /**
     * Names the control kind and is compared with values such as StepTaskConstants.LOG_FILE;
     * getViewCategory returns it only when the type is "input".
     */
    private String mCategory;

    // UI使用
    private Title mTitle;

    /**
     * When true, initModel stores necessary as "true"; when false no necessary extra is written at
     * all, so getExtra returns null rather than "false".
     */
    private boolean mNecessary;

    private String mHint;

    /**
     * Plain option labels; initModel checks only mOptionsWithAttributes when setting its options
     * extra, so a list here alone does not set it.
     */
    private List<String> mOptions;

    /**
     * Options that also carry an icon, a next step and a gather-more flag; a non-empty list makes
     * initModel record options as "true".
     */
    private List<Option> mOptionsWithAttributes;

    private int mRange;

    // 数据模型使用
    private String mUrl;

    private int mWidth;

    private int mHeight;

    private String mThumbnailUrl;

    private String mDescription;

    private String mDownloadUrl;

    /**
     * Immutable package name and version pair, replaced as a whole through setPackageInfo.
     */
    private PackageInfo mPackageInfo;

    private int mGpsFlag;

    /**
     * Min and max are copied into StepTaskViewModel extras as decimal strings, so 0 becomes "0";
     * both are stored as given, with nothing keeping min at or below max.
     */
    private int mMin;

    private int mMax;

    private double mQuality;

    private int mTime;

    private String mAttachImageType;

    private int mSampleRate;

    private int mMinResolutionWidth;

    private int mMinResolutionHeight;

    private int mFileType;

    /**
     * Margins default to 0, so a view with no margin settings gets none.
     */
    private int mMarginLeft = 0;

    private int mMarginRight = 0;

    private int mMarginTop = 0;

    private int mMarginBottom = 0;

    private String mOptionsType;

    /**
     * Log directory and file names matter when the category equals StepTaskConstants.LOG_FILE;
     * initModel passes on only the first name in the list.
     */
    private String mLogFileDir;

    private List<String> mLogFileNameList;

    /**
     * GPS checking stays off unless it is explicitly enabled.
     */
    private boolean needCheckGPS = false;

    private boolean removeDuplicate;

    private String defaultAction;

    /**
     * 控件比例
     */
    private double minAspectRadio = 0.0;

    public String getDefaultAction() {
        return defaultAction;
    }

    public void setDefaultAction(String defaultAction) {
        this.defaultAction = defaultAction;
    }

    public boolean isRemoveDuplicate() {
        return removeDuplicate;
    }

    public void setRemoveDuplicate(boolean removeDuplicate) {
        this.removeDuplicate = removeDuplicate;
    }

    public double getMinAspectRadio() {
        return minAspectRadio;
    }

    public void setMinAspectRadio(double minAspectRadio) {
        this.minAspectRadio = minAspectRadio;
    }

    public int getMarginLeft() {
        return mMarginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        mMarginLeft = marginLeft;
    }

    public int getMarginRight() {
        return mMarginRight;
    }

    public void setMarginRight(int marginRight) {
        mMarginRight = marginRight;
    }

    public int getMarginTop() {
        return mMarginTop;
    }

    public void setMarginTop(int marginTop) {
        mMarginTop = marginTop;
    }

    public int getMarginBottom() {
        return mMarginBottom;
    }

    public void setMarginBottom(int marginBottom) {
        mMarginBottom = marginBottom;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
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

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    public List<String> getOptions() {
        return mOptions;
    }

    public void setOptions(List<String> options) {
        this.mOptions = options;
    }

    public List<Option> getOptionsWithAttributes() {
        return mOptionsWithAttributes;
    }

    public void setOptionsWithAttributes(List<Option> options) {
        this.mOptionsWithAttributes = options;
    }

    public int getRange() {
        return mRange;
    }

    public void setRange(int range) {
        this.mRange = range;
    }

    public boolean isNecessary() {
        return mNecessary;
    }

    public void setNecessary(boolean necessary) {
        this.mNecessary = necessary;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.mThumbnailUrl = thumbnailUrl;
    }

    public int getGpsFlag() {
        return mGpsFlag;
    }

    public void setGpsFlag(int gpsFlag) {
        this.mGpsFlag = gpsFlag;
    }

    public Title getTitle() {
        return mTitle;
    }

    public void setTitle(Title title) {
        this.mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
    }

    public PackageInfo getPackageInfo() {
        return mPackageInfo;
    }

    public void setPackageInfo(PackageInfo packageInfo) {
        mPackageInfo = packageInfo;
    }

    public int getMin() {
        return mMin;
    }

    public void setMin(int min) {
        mMin = min;
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        mMax = max;
    }

    public double getQuality() {
        return mQuality;
    }

    public void setQuality(double quality) {
        mQuality = quality;
    }

    public int getTime() {
        return mTime;
    }

    public void setTime(int time) {
        mTime = time;
    }

    public String getAttachImageType() {
        return mAttachImageType;
    }

    public void setAttachImageType(String attachImageType) {
        this.mAttachImageType = attachImageType;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public void setSampleRate(int sampleRate) {
        mSampleRate = sampleRate;
    }

    public int getMinResolutionWidth() {
        return mMinResolutionWidth;
    }

    public void setMinResolutionWidth(int minResolutionWidth) {
        mMinResolutionWidth = minResolutionWidth;
    }

    public int getMinResolutionHeight() {
        return mMinResolutionHeight;
    }

    public void setMinResolutionHeight(int minResolutionHeight) {
        mMinResolutionHeight = minResolutionHeight;
    }

    public int getFileType() {
        return mFileType;
    }

    public void setFileType(int fileType) {
        this.mFileType = fileType;
    }

    /**
     * Only the type is set here; every other field stays at its Java default or the initializers
     * above until its setter runs, so strings and lists start null.
     */
    public StepTaskView(String type) {
        this.mType = type;
    }

    public String getOptionsType() {
        return mOptionsType;
    }

    public void setOptionsType(String optionsType) {
        this.mOptionsType = optionsType;
    }

    /**
     * For type "input" the category gives the kind: type "input" with category "PhotoUrlList"
     * gives "PhotoUrlList", while type "map" gives "map". The type must be non-null, since equals
     * is called on it.
     */
    public String getViewCategory() {
        if (mType.equals("input")) {
            return this.getCategory();
        } else {
            return this.getType();
        }
    }

    public String getLogFileDir() {
        return this.mLogFileDir;
    }

    public void setLogFileDir(String logFileDir) {
        this.mLogFileDir = logFileDir;
    }

    public List<String> getLogFileNameList() {
        return mLogFileNameList;
    }

    public void setLogFileNameList(List<String> fileNameList) {
        this.mLogFileNameList = fileNameList;
    }

    public boolean isNeedCheckGPS() {
        return needCheckGPS;
    }

    public void setNeedCheckGPS(boolean needCheckGPS) {
        this.needCheckGPS = needCheckGPS;
    }
}
