/*
 * Describes one question of a collection page as Jackson reads it from JSON: its type, text,
 * options, media limits, guide settings and base-question state. Field initializers give required
 * 1 and give system, base_question_flag, wait_time and the guide, media and pre-check switches 0.
 * Those values stay when the JSON omits the keys, because Jackson only overwrites the keys it
 * finds. Each constructor fills a different subset of fields, and the rest stay null or zero.
 * After parsing, setBaseQuestionConfig and setCategoryList are the only setters.
 */
package com.baidu.android.collection.model.page.question;

import com.baidu.android.collection.model.page.ICollectionPage;
import com.baidu.android.collection.model.task.CollectionImageGuideSetting;
import com.baidu.android.collection.model.task.CollectionPreCheckData;
import com.baidu.android.collection.model.task.CollectionTaskBaseChoice;
import com.baidu.android.collection.model.task.CollectionVideoGuideSetting;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * 基础题目实体
 */
public class CollectionQuestion implements ICollectionPage {

    @JsonProperty("id")
    private int id;

    // 题目展示编号
    @JsonProperty("show_id")
    private int showId;

    // 题目类型，如：判断、单选、多选、视频等题目
    @JsonProperty("type")
    private String type;

    // 针对填空题的深度类型
    @JsonProperty("deep_type")
    private String deepType;

    // 题目主题
    @JsonProperty("attr_title")
    private String attrTitle;

    // 题目内容
    @JsonProperty("content")
    private String content;

    // web端传递给移动端的信息
    @JsonProperty("web_view_content")
    private String webViewContent;

    // 题目是否必选，默认必选
    @JsonProperty("required")
    private short required = 1;

    // 题目的默认回答内容
    @JsonProperty("default")
    private String defaultText;

    // 选择题的选项
    @JsonProperty("choices")
    private TreeMap<Integer, CollectionChoice> choices;

    // 基础任务
    @JsonProperty("base_choices")
    private String[] baseChoices;

    /**
     * Structured counterpart of baseChoices, where each entry carries display text, content and a
     * quota status. The constructor that takes a list fills this field, while the five-argument
     * constructor fills the plain string array instead.
     */
    @JsonProperty("basic_choices")
    private ArrayList<CollectionTaskBaseChoice> basicChoices;

    // 拍照视频上传的鉴黄等级
    @JsonProperty("demand")
    private String demand;

    /**
     * Bounds from num_min and num_max. Both stay 0 when the keys are absent, so an absent bound
     * reads the same as an explicit 0.
     */
    @JsonProperty("num_min")
    private int numMin;

    @JsonProperty("num_max")
    private int numMax;

    /**
     * Bounds from time_min and time_max, also 0 when absent. This class fixes no unit for them.
     */
    @JsonProperty("time_min")
    private int timeMin;

    @JsonProperty("time_max")
    private int timeMax;

    // 流任务的停留时间
    @JsonProperty("wait_time")
    private int waitTime = 0;

    // 拍照视频的上传比例
    @JsonProperty("sample_rate")
    private String sampleRate;

    /**
     * Filled from the category key or later through setCategoryList, which replaces the whole list
     * reference.
     */
    @JsonProperty("category")
    private ArrayList<CollectionQuestionCategory> categoryList;

    // 图片上传和拍照上传的采集方编码
    @JsonProperty("collect_way")
    private String collectWay;

    // 上传图片的引导文案
    @JsonProperty("guide_text")
    private String guideText;

    // 基础题目的标识，默认是0
    @JsonProperty("system")
    private short system = 0;

    // 是否回答了基础题目，默认是0，没有回答
    @JsonProperty("base_question_flag")
    private short baseQuestionFlag = 0;

    // 基础题目对应的key
    @JsonProperty("base_question_key")
    private String baseQuestionKey;

    // 基础题目的状态
    @JsonProperty("quota_status")
    private int quotaStatus;

    /**
     * A switch that is 0 when file_pre_check is absent. It sits beside preCheckData, whose entries
     * each carry a flag, a type and min/max strings.
     */
    @JsonProperty("file_pre_check")
    private int filePreCheck = 0;

    @JsonProperty("pre_check_data")
    private ArrayList<CollectionPreCheckData> preCheckData;

    /**
     * The image_guide switch, 0 when absent. The detailed text and media settings are held
     * separately in imageGuideSetting.
     */
    @JsonProperty("image_guide")
    private int imageGuide = 0;

    @JsonProperty("image_guide_setting")
    private CollectionImageGuideSetting imageGuideSetting;

    @JsonProperty("media_show")
    private int mediaShow = 0;

    @JsonProperty("media_url")
    private String mediaUrl;

    @JsonProperty("media_text")
    private String mediaText;

    /**
     * The video_guide switch, 0 when absent. The timed cues are held in the videoGuideSetting
     * list.
     */
    @JsonProperty("video_guide")
    private int videoGuide = 0;

    @JsonProperty("video_guide_setting")
    private ArrayList<CollectionVideoGuideSetting> videoGuideSetting;

    /**
     * Only this constructor sets defaultText and webViewContent to empty strings, so a parsed
     * question that omits default or web_view_content returns "" instead of null. Questions built
     * through the other constructors keep both fields null.
     */
    public CollectionQuestion() {
        defaultText = "";
        webViewContent = "";
    }

    /**
     * Builds a question whose options are a base-choice list. required stays 1, and defaultText
     * and webViewContent stay null because this path skips the no-argument constructor's setup.
     */
    public CollectionQuestion(int id, String type, String content, ArrayList<CollectionTaskBaseChoice> basicChoices) {
        this.id = id;
        this.type = type;
        this.content = content;
        this.basicChoices = basicChoices;
    }

    /**
     * Sets only the type, and every other field keeps its initializer value or null.
     */
    public CollectionQuestion(String type) {
        this.type = type;
    }

    /**
     * Fills attrTitle and the plain string array baseChoices, not the structured basicChoices.
     */
    public CollectionQuestion(int id, String type, String attrTitle, String content, String[] baseChoices) {
        this.id = id;
        this.type = type;
        this.attrTitle = attrTitle;
        this.content = content;
        this.baseChoices = baseChoices;
    }

    /**
     * Options are held in a TreeMap keyed by integer, so iterating getChoices visits them in
     * ascending key order, for example keys 3, 1, 2 come out as 1, 2, 3.
     */
    public CollectionQuestion(int id, String type, String content, TreeMap<Integer, CollectionChoice> choices) {
        this.id = id;
        this.type = type;
        this.content = content;
        this.choices = choices;
    }

    // 获取题目编号
    public int getId() {
        return id;
    }

    // 获取题目展示编号
    public int getShowId() {
        return showId;
    }

    // 获取题目类型
    public String getType() {
        return type;
    }

    // 获取题目深度类型
    public String getDeepType() {
        return deepType;
    }

    // 获取题目内容
    public String getContent() {
        return content;
    }

    public String getWebViewContent() {
        return webViewContent;
    }

    // 获取题目是否必选
    public short getRequired() {
        return required;
    }

    /**
     * Returns true only when required is exactly 1, so 0, 2 or any other value reads as not
     * required. With the initializer of 1, a question whose JSON lacks required counts as
     * required.
     */
    public boolean getIsRequired() {
        return required == 1;
    }

    // 获取题目默认回答内容
    public String getDefaultText() {
        return defaultText;
    }

    // 获取题目选择题选项
    public Map<Integer, CollectionChoice> getChoices() {
        return choices;
    }

    public String getDemand() {
        return demand;
    }

    public int getNumMin() {
        return numMin;
    }

    public int getNumMax() {
        return numMax;
    }

    public int getTimeMin() {
        return timeMin;
    }

    public int getTimeMax() {
        return timeMax;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public String getSampleRate() {
        return sampleRate;
    }

    public String getCollectWay() {
        return collectWay;
    }

    public String getGuideText() {
        return guideText;
    }

    public short getSystem() {
        return system;
    }

    public short getBaseQuestionFlag() {
        return baseQuestionFlag;
    }

    public String getBaseQuestionKey() {
        return baseQuestionKey;
    }

    public int getQuotaStatus() {
        return quotaStatus;
    }

    /**
     * Sets the four base-question fields together and overwrites whatever the JSON supplied for
     * system, base_question_flag, base_question_key and quota_status.
     */
    public void setBaseQuestionConfig(short system, short baseQuestionFlag,
                                      String baseQuestionKey,int quotaStatus) {
        this.system = system;
        this.baseQuestionFlag = baseQuestionFlag;
        this.baseQuestionKey = baseQuestionKey;
        this.quotaStatus = quotaStatus;
    }

    public String[] getBaseChoices() {
        return baseChoices;
    }

    public ArrayList<CollectionTaskBaseChoice> getBasicChoices() {
        return basicChoices;
    }

    public String getAttrTitle() {
        return attrTitle;
    }

    public int getFilePreCheck() {
        return filePreCheck;
    }

    public ArrayList<CollectionPreCheckData> getPreCheckData() {
        return preCheckData;
    }

    public int getImageGuide() {
        return imageGuide;
    }

    public CollectionImageGuideSetting getImageGuideSetting() {
        return imageGuideSetting;
    }

    public int getMediaShow() {
        return mediaShow;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getMediaText() {
        return mediaText;
    }

    public int getVideoGuide() {
        return videoGuide;
    }

    public ArrayList<CollectionVideoGuideSetting> getVideoGuideSetting() {
        return videoGuideSetting;
    }

    public void setCategoryList(ArrayList<CollectionQuestionCategory> categoryList) {
        this.categoryList = categoryList;
    }

    public ArrayList<CollectionQuestionCategory> getCategoryList() {
        return categoryList;
    }
}
