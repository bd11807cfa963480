/*
 * Jackson data model for one page of a marking project. It maps snake_case JSON keys such as
 * page_id, project_id, barcode_project_flag and done_page_count onto plain bean properties.
 * Unknown JSON properties are ignored during deserialization, so extra fields in a payload do not
 * cause a failure. Steps are held as a list of integer lists, and questions as MarkQuestion values
 * keyed by integer.
 */
package com.baidu.addressugc.mark.page.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.util.ArrayList;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown=true)
public class MarkPageDetail{

    @JsonProperty("page_id")
    private String pageId;
    @JsonProperty("project_id")
    private String projectId;
    @JsonProperty("barcode_project_flag")
    private int barcodeProjectFlag;
    private int status;
    /**
     * Validity is a boolean here, unlike the int in IMarkPage; Jackson binds it through getValid
     * and setValid.
     */
    private boolean valid;
    private String brief;
    /**
     * The nested lists are kept exactly as received; this class checks neither their sizes nor
     * their contents.
     */
    private ArrayList<ArrayList<Integer>> steps;
    /**
     * JSON object keys are converted to Integer by Jackson, so a non-numeric key makes
     * deserialization fail.
     */
    private Map<Integer, MarkQuestion> questions;
    private String log;
    /**
     * ToStringSerializer writes this count as a JSON string on output, so 5 becomes "5", while the
     * Java field stays an int.
     */
    @JsonSerialize(using=ToStringSerializer.class)
    @JsonProperty("done_page_count")
    private int donePageCount;


    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public int getBarcodeProjectFlag() {
        return barcodeProjectFlag;
    }

    public void setBarcodeProjectFlag(int barcodeProjectFlag) {
        this.barcodeProjectFlag = barcodeProjectFlag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean getValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public ArrayList<ArrayList<Integer>> getSteps() {
        return steps;
    }

    public void setSteps(ArrayList<ArrayList<Integer>> steps) {
        this.steps = steps;
    }

    public Map<Integer, MarkQuestion> getQuestions() {
        return questions;
    }

    public void setQuestions(Map<Integer, MarkQuestion> questions) {
        this.questions = questions;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public int getDonePageCount() {
        return donePageCount;
    }

    public void setDonePageCount(int donePageCount) {
        this.donePageCount = donePageCount;
    }
}
