/*
 * Default task metadata for collection activities: upload mode is on, every id is an empty string
 * and the match-check flag is "0", until a subclass overrides the values it actually carries.
 */
package com.baidu.android.collection.activity;

public abstract class AbstractCollectionTaskActivity extends AbstractCollectionActivity {

    public boolean isUploadMode() {
        return true;
    }

    public String getCollectionTaskId() {
        return "";
    }

    public String getCollectionPageId() {
        return "";
    }

    public String getCollectionPageReceiveId() {
        return "";
    }

    public String getCollectionProId() {
        return "";
    }

    public String getCollectionMatchCheck() {
        return "0";
    }

}
