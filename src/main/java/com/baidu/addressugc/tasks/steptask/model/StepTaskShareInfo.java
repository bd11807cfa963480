/*
 * Mutable holder for a share link and an int share status; it is not serializable, and both fields
 * start null or 0 until set.
 */
package com.baidu.addressugc.tasks.steptask.model;

public class StepTaskShareInfo {

    private String shareLink;

    private int shareStatus;

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public int getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(int shareStatus) {
        this.shareStatus = shareStatus;
    }
}
