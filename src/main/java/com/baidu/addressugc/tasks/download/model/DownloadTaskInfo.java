/*
 * Download task info whose category is always the constant "DOWNLOAD"; the attached app info comes
 * from its parent.
 */
package com.baidu.addressugc.tasks.download.model;

public class DownloadTaskInfo extends TaskInfoWithAppDownload {

    private static final long serialVersionUID = 1L;
    public static final String CATEGORY = "DOWNLOAD";

    @Override
    public String getCategory() {
        return CATEGORY;
    }

}
