/*
 * Builds a DownloadAppInfo from a JSON object by reading ten string fields with optString and
 * passing each to the matching setter. Missing keys never cause an error: most fall back to an
 * empty string, while the description and test steps get a fixed placeholder sentence and the
 * product source a fixed label.
 */
package com.baidu.addressugc.tasks.download.convertor;

import com.baidu.addressugc.tasks.download.model.DownloadAppInfo;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;

import org.json.JSONObject;

public class DownloadAppInfoJSONParser implements IJSONObjectParser<DownloadAppInfo> {

    @Override
    public DownloadAppInfo parse(JSONObject jsonObject) {
        DownloadAppInfo appInfo = new DownloadAppInfo();
        String download_url = jsonObject.optString("download_url", "");
        String icon_url = jsonObject.optString("icon_url", "");
        String package_name = jsonObject.optString("package_name", "");
        String version_name = jsonObject.optString("version_name", "");
        // The fallback text here and on the test-step line is a placeholder sentence saying
        // nothing was written, so the screen shows that sentence instead of a blank area.
        String desc = jsonObject.optString("desc","小编太懒了，什么都没写");
        String recent_news = jsonObject.optString("recent_news", "");
        String version_info = jsonObject.optString("version_info", "");
        String award_requirement = jsonObject.optString("award_requirement", "");
        String test_step = jsonObject.optString("test_step", "小编太懒了，什么都没写");
        String product_source = jsonObject.optString("product_source", "百度内部评测");
        appInfo.setDownloadUrl(download_url);
        appInfo.setImgUrl(icon_url);
        appInfo.setPackageName(package_name);
        appInfo.setVersionName(version_name);
        appInfo.setAppDesc(desc);
        appInfo.setRecentNews(recent_news);
        appInfo.setVersionInfo(version_info);
        appInfo.setAwardRequirement(award_requirement);
        appInfo.setTestStep(test_step);
        appInfo.setProductSource(product_source);
        return appInfo;
    }

}
