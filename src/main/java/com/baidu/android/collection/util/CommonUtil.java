/*
 * Static helpers for the collection app: request parameter building and hashing, device identity,
 * lookup tables and HTML page fragments. genAppParams and genApiParams add fields to a caller's
 * TreeMap and then hash it with genToken or genSign, which walk the keys in ascending order.
 * Device details come from the map stored by setDeviceInfo, with getMockSn as the serial fallback.
 * Until setDeviceInfo runs, ext_info carries the mock serial and no model or brand. Fixed tables
 * turn numbers into labels, permission names and error texts. The HTML getters put together a head
 * with a viewport, styles and an optional audio script.
 */
package com.baidu.android.collection.util;

import android.text.TextUtils;

import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.system.version.IPackageManager;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.collection_common.util.MD5Helper;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {

    private static final String PARAM_VERSION_CODE = "version_code";
    /**
     * Cached result of IPackageManager.getVersionCode(). 0 means not loaded yet, so
     * addVersionCodeToParams queries again on every call while the cached value is still 0.
     */
    private static int VERSION_CODE = 0;
    /**
     * Maps 0 to an empty string and 1 to 10 to Chinese numerals for intToStr.
     */
    private static HashMap<Integer, String> hMap = new HashMap<Integer, String>();
    /**
     * Maps a task id to the MD5 of "taskid_" + taskId. getBosObjectPre fills it lazily, so a
     * repeated task id reuses the stored hash.
     */
    private static HashMap<String, String> md5Map = new HashMap<String, String>();
    /**
     * Server error codes mapped to user-facing messages. Codes 1115 and 1116 map to an empty
     * string, which getErrorMsg also returns for an unknown code.
     */
    private static HashMap<Integer, String> errorConfMap = new HashMap();
    /**
     * Short keys such as "mic" or "camera" mapped to full Android permission strings for
     * getPermission.
     */
    private static HashMap<String, String> permissionMap = new HashMap();
    /**
     * Local upload failure codes 1 to 4 mapped to messages for getLocalErrorMsg.
     */
    private static HashMap<Integer, String> localErrorMap = new HashMap();

    /**
     * mockSn stays empty until setMockSn is called. faceAuthPrefix is the fixed part returned by
     * getFaceAuthPrefix.
     */
    private static String mockSn = "", faceAuthPrefix = "face_auth/";

    /**
     * Opens the head element and sets a viewport that blocks user scaling. It has no closing tag;
     * the builders below append </head>.
     */
    private static String htmlHead = "<head>\n" +
                                     "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">\n" ;

    /**
     * Script block for question pages. It loads jQuery and toggles play or pause with an icon swap
     * on each .btn-audio click. It resets the icon when an .audio-css-class element ends. While
     * readyState is below 3 it calls window.clickListener.popAlert instead of playing; if that
     * object is missing, the try block catches the error and logs it.
     */
    private static String queHtmlScript = "<!-- 依赖的js -->\n" +
            "<script type=\"text/javascript\" src=\"https://apps.bdimg.com/libs/jquery/1.10.0/jquery.min.js\"></script>\n" +
            "<script type=\"text/javascript\">\n" +
            "        $(function() {\n" +
            "            // 播放完毕\n" +
            "            $('.audio-css-class').on('ended', function() {\n" +
            "                console.log(\"audio paly finished\");\n" +
            "                $('.btn-audio').css({'background':'url(http://media-host.example/collection/app/voice_stop.png) no-repeat center bottom','background-size':'cover'});\n" +
            "            })\n" +
            "            $('.btn-audio').click(function() {\n" +
            "                event.stopPropagation(); // 防止冒泡\n" +
            "                var audio = $(this).find('.audio-css-class')[0];\n" +
            "                audio.volume = .5; // 设置默认50%的音量\n" +
            "                try {\n" +
            "                    if (audio.readyState < 3) {\n" +
            "                          window.clickListener.popAlert(\"数据加载中，请稍后～\");\n" +
            "                          return ;\n" +
            "                    }\n" +
            "                    if (audio.paused) { // 如果当前是暂停状态\n" +
            "                        $(this).css({'background':'url(http://media-host.example/collection/app/voice_play.gif) no-repeat center bottom','background-size':'cover'});\n" +
            "                        audio.play(); // 播放\n" +
            "                        return;\n" +
            "                    } else { // 当前是播放状态\n" +
            "                        $(this).css({'background':'url(http://media-host.example/collection/app/voice_stop.png) no-repeat center bottom','background-size':'cover'});\n" +
            "                        audio.pause(); // 暂停\n" +
            "                        audio.currentTime = 0; // 重置时间\n" +
            "                    }\n" +
            "                } catch (err) {\n" +
            "                    console.log(err);\n" +
            "                }\n" +
            "            });\n" +
            "        })\n" +
            "</script>\n";

    /**
     * Stylesheet for the same pages. Images scale to the page width. Image, audio-button and video
     * elements are 80px boxes with 5px margins, and the audio button is drawn from a background
     * icon.
     */
    private static String queHtmlStyle = "<!-- css 样式 -->\n" +
            "<style type=\"text/css\">\n" +
            "    body {\n" +
            "        background: white;\n" +
            "        height: auto;\n" +
            "        max-width: 100%;\n" +
            "        width: auto;\n" +
            "    }\n" +
            "    img {\n" +
            "        max-width: 100% !important; \n" +
            "        height: auto;\n" +
            "    }\n" +
            "    .img-css-class {\n" +
            "        margin: 5px;\n" +
            "        width: 80px;\n" +
            "        height: 80px;\n" +
            "    }\n" +
            "    .btn-audio {\n" +
            "        margin: 5px;\n" +
            "        width: 80px;\n" +
            "        height: 80px;\n" +
            "        background-color: blue;\n" +
            "        background: url(http://media-host.example/collection/app/voice_stop.png) no-repeat center bottom;\n" +
            "        background-size: cover;\n" +
            "    }\n" +
            "    .video-css-class {\n" +
            "        margin: 5px;\n" +
            "        width: 80px;\n" +
            "        height: 80px;\n" +
            "    }\n" +
            "</style>\n";

    /**
     * Counts every setDeviceInfo call; nothing resets it.
     */
    private static int setDeviceInfoTimes = 0;

    /**
     * Device properties read by the keys "SERIAL", "MODEL" and "BRAND". Set by setDeviceInfo; null
     * until the first call.
     */
    private static Map<String, String> deviceInfo;

    static {
        // The four lookup tables are filled once when the class loads, and no method here writes
        // to them afterwards.
        hMap.put(0, "");
        hMap.put(1, "一");
        hMap.put(2, "二");
        hMap.put(3, "三");
        hMap.put(4, "四");
        hMap.put(5, "五");
        hMap.put(6, "六");
        hMap.put(7, "七");
        hMap.put(8, "八");
        hMap.put(9, "九");
        hMap.put(10, "十");
        permissionMap.put("mic", "android.permission.RECORD_AUDIO");
        permissionMap.put("camera", "android.permission.CAMERA");
        permissionMap.put("storage", "android.permission.WRITE_EXTERNAL_STORAGE");
        permissionMap.put("coarse_location", "android.permission.ACCESS_COARSE_LOCATION");
        permissionMap.put("fine_location", "android.permission.ACCESS_FINE_LOCATION");
        permissionMap.put("write_settings", "android.permission.WRITE_SETTINGS");
        permissionMap.put("read_phone_state", "android.permission.READ_PHONE_STATE");
        permissionMap.put("change_wifi_state", "android.permission.CHANGE_WIFI_STATE");
        permissionMap.put("wake_lock", "android.permission.WAKE_LOCK");
        permissionMap.put("send_sms", "android.permission.SEND_SMS");
        permissionMap.put("receive_sms", "android.permission.RECEIVE_SMS");
        permissionMap.put("manage_accounts", "android.permission.MANAGE_ACCOUNTS");
        permissionMap.put("authenticate_accounts", "android.permission.AUTHENTICATE_ACCOUNTS");
        //error msg
        errorConfMap.put(1001, "认证失败");
        errorConfMap.put(1002, "请求超时");
        errorConfMap.put(1003, "您处于未登录状态");
        errorConfMap.put(1004, "很抱歉，服务异常");

        errorConfMap.put(1101, "出现错误");
        errorConfMap.put(1102, "您没有答题权限");
        errorConfMap.put(1103, "该任务领取人数已达上限");
        errorConfMap.put(1104, "很抱歉，题都被领光了");
        errorConfMap.put(1105, "领取题目出现错误");
        errorConfMap.put(1106, "请先完成基础信息题");
        errorConfMap.put(1107, "请先确认授权协议");
        errorConfMap.put(1108, "您已领取过该任务");
        errorConfMap.put(1109, "没有收到您的答案");
        errorConfMap.put(1110, "您已提交过该页题目");
        errorConfMap.put(1111, "很抱歉，退题失败");
        errorConfMap.put(1112, "题目答题保存失败");
        errorConfMap.put(1113, "您提交的结果存在上传失败的文件，请重试～");
        errorConfMap.put(1114, "您已达到该任务答题上限");
        errorConfMap.put(1115, "");
        errorConfMap.put(1116, "");

        //error msg
        localErrorMap.put(1, "无法匹配到正确的待上传文件");
        localErrorMap.put(2, "请用答题的设备进行上传文件");
        localErrorMap.put(3, "该答题页数据上传过");
        localErrorMap.put(4, "其他原因导致上传失败");
    }

    /**
     * Returns the table text for 0 to 10 and plain decimal digits otherwise. For example, 3 gives
     * the Chinese three, 0 gives "" and 11 gives "11".
     */
    public static String intToStr(int num) {
        if (hMap.containsKey(num))
            return hMap.get(num);
        else
            return String.valueOf(num);
    }

    /**
     * Changes the caller's map in place and returns it. timestamp is put before genSign runs, so
     * the signature covers it. The sign entry is added afterwards and is not hashed into itself.
     */
    public static TreeMap<String, String> genApiParams(TreeMap<String, String> params) {
        params.put("timestamp", String.valueOf(TimeUtil.getNowTimestamp()));
        params.put("sign", genSign(params, "YOUR_API_SIGN_KEY"));
        return params;
    }

    /**
     * Builds app request params on the caller's map, and the order matters. version_code,
     * ext_info, fake_user_id and timestamp are all added before genToken, so the token covers
     * them. token is added last, so it is not part of its own hash.
     */
    public static TreeMap<String, String> genAppParams(TreeMap<String, String> params) {
        params = addVersionCodeToParams(params);
        params = addExtInfoToParams(params);
        params = addFakeUserIdToParams(params);
        params.put("timestamp", String.valueOf(TimeUtil.getNowTimestamp()));
        params.put("token", genToken(params, "YOUR_APP_TOKEN_KEY"));
        return params;
    }

    public static TreeMap<String, String> addFakeUserIdToParams(TreeMap<String, String> params) {
        if (CollectionConstants.isFakeLogin()) {
            // Only added in fake-login mode. The value is "0" when nobody is logged in. Otherwise
            // the current user must be a BdussUserIdentity.
            params.put("fake_user_id", SysFacade.getAuthManager().isLogin() ? SysFacade.getAuthManager().getCurrentUser().getUserId() : "0");
        }
        return params;
    }

    /**
     * Puts an ext_info entry built from os and serial_number, plus model and brand once device
     * info is stored, serialized by JacksonUtil.objToStr. The inner map is a TreeMap, so it
     * iterates in sorted key order.
     */
    public static TreeMap<String, String> addExtInfoToParams(TreeMap<String, String> params) {
        // Passing null makes getSerialNumber read the stored deviceInfo, falling back to the mock
        // serial.
        String serialNumber = getSerialNumber(null);
        TreeMap<String, String> m = new TreeMap<String, String>();
        m.put("os", "Android");
        m.put("serial_number", serialNumber);
        // Before setDeviceInfo runs, model and brand are left out instead of being set to null.
        if (deviceInfo != null) {
            m.put("model", deviceInfo.get("MODEL"));
            m.put("brand", deviceInfo.get("BRAND"));
        }
        params.put("ext_info", JacksonUtil.objToStr(m));

        return params;
    }

    /**
     * Reads SERIAL from the given map, or from the stored deviceInfo only when the argument is
     * null; a given map that lacks SERIAL does not fall back to the stored one. A missing key, an
     * empty value, "unknown" or "UNKNOWN" all yield getMockSn(), so the result is never empty.
     */
    public static String getSerialNumber(Map<String, String> deviceInfo) {
        String serialNumber = "";
        if (deviceInfo != null) {
            serialNumber = deviceInfo.get("SERIAL");
        } else {
            if (CommonUtil.deviceInfo != null) {
                serialNumber = CommonUtil.deviceInfo.get("SERIAL");
            }
        }

        // fall back to the mock serial number when the device reports none
        if (TextUtils.isEmpty(serialNumber) || TextUtils.equals("unknown", serialNumber) || TextUtils.equals("UNKNOWN", serialNumber)) {
            serialNumber = getMockSn();
        }
        return serialNumber;
    }

    /**
     * Same lookup as getSerialNumber but for MODEL. A missing or unknown value becomes the
     * lowercase "unknown" rather than a mock value.
     */
    public static String getModle(Map<String, String> deviceInfo) {
        String modle = "";
        if (deviceInfo != null) {
            modle = deviceInfo.get("MODEL");
        } else {
            if (CommonUtil.deviceInfo != null) {
                modle = CommonUtil.deviceInfo.get("MODEL");
            }
        }

        if (TextUtils.isEmpty(modle) || TextUtils.equals("unknown", modle) || TextUtils.equals("UNKNOWN", modle)) {
            modle = "unknown";
        }
        return modle;
    }


    /**
     * Puts version_code as a decimal string. The version code is fetched through DI only while the
     * cached value is 0.
     */
    public static TreeMap<String, String> addVersionCodeToParams(TreeMap<String, String> params) {
        if (VERSION_CODE == 0) {
            IPackageManager packageManager = DI.getInstance(IPackageManager.class);
            VERSION_CODE = packageManager.getVersionCode();
        }
        params.put(PARAM_VERSION_CODE, String.valueOf(VERSION_CODE));
        return params;
    }

    /**
     * Calls one to three each replace the stored map, so the third call's map wins. From the
     * fourth call on, the map stays as it was.
     */
    public static void setDeviceInfo(Map<String, String> devInfo) {
        // only the first three calls take effect
        if (setDeviceInfoTimes < 3) {
            CommonUtil.deviceInfo = devInfo;
        }
        setDeviceInfoTimes ++;
    }

    /**
     * A null or empty value makes getMockSn return its built-in default.
     */
    public static void setMockSn(String mockSn) {
        CommonUtil.mockSn = mockSn;
    }

    public static String getMockSn() {
        if (TextUtils.isEmpty(CommonUtil.mockSn)) {
            return "mock_1234567890";
        } else {
            return CommonUtil.mockSn;
        }

    }

    /**
     * Joins every entry in the TreeMap's ascending key order as key=value&, writing null values as
     * empty. It then appends key=tokenKey and returns the MD5Helper hash of that string. For {a=1,
     * b=null} and key K, the hashed string is a=1&b=&key=K.
     */
    public static String genToken(TreeMap<String, String> params, String tokenKey) {

        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<String, String>> treemapSet = params.entrySet();
        Iterator<Map.Entry<String, String>> treemapIt = treemapSet.iterator();
        Map.Entry<String, String> me;
        while (treemapIt.hasNext()) {
            me = treemapIt.next();
            String value = me.getValue();
            if (value == null) {
                value = "";
            }
            sb.append(me.getKey()).append("=").append(value).append("&");
        }
        sb.append("key=").append(tokenKey);
        String toSignStr = sb.toString();
        // replace masks every occurrence of the key text, including any parameter value that
        // contains it. The empty-key check avoids replace("") putting *** between every character.
        if (!CollectionConstants.isProd()) {
            LogHelper.log("CommonUtil", "toSignStr is :" + (TextUtils.isEmpty(tokenKey) ? toSignStr : toSignStr.replace(tokenKey, "***")));
        }
        return MD5Helper.encodeByMD5(toSignStr);
    }

    /**
     * Unlike genToken, this wraps the concatenation in the key at both ends and uses no
     * separators. For {a=1, b=null} and key K it hashes Ka=1b=K. Entries are still taken in
     * ascending key order, and null values count as empty.
     */
    public static String genSign(TreeMap<String, String> params, String signKey) {

        StringBuilder sb = new StringBuilder();
        sb.append(signKey);
        Set<Map.Entry<String, String>> treemapSet = params.entrySet();
        Iterator<Map.Entry<String, String>> treemapIt = treemapSet.iterator();
        Map.Entry<String, String> me;
        while (treemapIt.hasNext()) {
            me = treemapIt.next();
            String value = me.getValue();
            if (value == null) {
                value = "";
            }
            sb.append(me.getKey()).append("=")
                .append(value);
        }
        sb.append(signKey);
        String toSignStr = sb.toString();

        // Same masking as in genToken, logged only outside prod.
        if (!CollectionConstants.isProd()) {
            LogHelper.log("CommonUtil", "toSignStr is :" + (TextUtils.isEmpty(signKey) ? toSignStr : toSignStr.replace(signKey, "***")));
        }
        return MD5Helper.encodeByMD5(toSignStr);
    }

    /**
     * Builds the prefix taskKey/pageId/subPage/, where taskKey is the MD5 of "taskid_" + taskId
     * cached in md5Map. Outside prod, app_offline_test/ is put in front.
     */
    public static String getBosObjectPre(String taskId, String pageId, String subPage) {
        String taskKey;
        if (md5Map.containsKey(taskId)) {
            taskKey = md5Map.get(taskId);
        } else {
            taskKey = MD5Helper.encodeByMD5("taskid_" + taskId);
            md5Map.put(taskId, taskKey);
        }
        if (!CollectionConstants.isProd()) {
            return "app_offline_test/" + taskKey + "/" + pageId + "/" + subPage + "/";
        } else {
            return taskKey + "/" + pageId + "/" + subPage + "/";
        }
    }

    /**
     * Returns face_auth/, prefixed with app_offline_test/ outside prod, the same split as
     * getBosObjectPre.
     */
    public static String getFaceAuthPrefix() {
        if (!CollectionConstants.isProd()) {
            return "app_offline_test/".concat(faceAuthPrefix);
        } else {
            return faceAuthPrefix;
        }
    }

    /**
     * True only when action is found at index 0 of url, meaning it is a prefix. An empty action
     * always matches.
     */
    public static boolean checkUrlAction(String url, String action) {
        if (url.indexOf(action) == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the path part of an absolute URL. If the input cannot be parsed, the exception is
     * swallowed and an empty string is returned.
     */
    public static String getUrlPath(String input) {
        String path = "";
        try {
            URL aURL = new URL(input);
            path = aURL.getPath();
        } catch (Exception e) {

        }
        return path;
    }

    /**
     * Unknown keys give an empty string rather than null.
     */
    public static String getPermission(String perStr) {
        if (permissionMap.containsKey(perStr)) {
            return permissionMap.get(perStr);
        }
        return "";
    }

    public static String getErrorMsg(int errorno) {
        if (errorConfMap.containsKey(errorno)) {
            return errorConfMap.get(errorno);
        } else {
            return "";
        }
    }

    public static String getLocalErrorMsg(int errorno) {
        if (localErrorMap.containsKey(errorno)) {
            return localErrorMap.get(errorno);
        } else {
            return "";
        }
    }


    /**
     * 检验输入的字符串是否包含了URL
     */
    public static String matchUrlPatten(String str) {
        // The pattern needs an explicit http or https scheme. The host must be dotted with a final
        // label of 2 to 6 letters, or a four-part numeric address; optional ports and an optional
        // path may follow. Only the first match is used. String.replace then wraps every
        // occurrence of that same text in an anchor, and any other URLs stay plain text.
        String urlPatten = "((http|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-;=?-~-]*)?";
        Pattern p = Pattern.compile(urlPatten, Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(str);
        String url = "";
        while (matcher.find()) {
            url = matcher.group();
            break; // only one url support;
        }
        // With no match, the input comes back unchanged.
        if (!url.equals("")) {
            str = str.replace(url, "<a style=\"word-break:break-all\" href=\"" + url + "\">" + url + "</a>");
        }
        return str;
    }

    public static String getQueHtmlStyle() {
        return queHtmlStyle;
    }

    public static String getQueHtmlScript() {
        return queHtmlScript;
    }

    /**
     * Puts together the full head: viewport, styles, script, then the closing tag.
     */
    private static String getHtmlHead() {
        return htmlHead + getQueHtmlStyle() + getQueHtmlScript() + "</head>\n";
    }

    public static String getHtmlBodyEnd() {
        return "</body>\n";
    }

    /**
     * Head with the script, followed by the opening body tag; pair it with getHtmlBodyEnd.
     */
    public static String getHtmlBodyStart() {
        return getHtmlHead() + "<body>\n";
    }

    /**
     * Same as getHtmlBodyStart but without the audio script block.
     */
    public static String getNoScriptHtmlBodyStart() {
        return htmlHead + getQueHtmlStyle() + "</head>\n" + "<body>\n";
    }

    /**
     * 预检查数据是否有效
     */
    public static boolean checkVal(String min, String max, long value){
        //  默认值
        int minValue = 0;
        // Empty bounds default to 0 and 999999999, and both ends are inclusive. With min "10" and
        // no max, 10 passes and 9 fails. A non-numeric bound makes Integer.parseInt throw
        // NumberFormatException.
        int maxValue = 999999999;
        if (!TextUtils.isEmpty(min)) {
            minValue = Integer.parseInt(min);
        }
        if (!TextUtils.isEmpty(max)) {
            maxValue = Integer.parseInt(max);
        }
        return (value >=minValue && value <=maxValue);
    }

    /**
     * 预检查传入日期合法
     */
    public static boolean checkTime(String min, String max, String value){
        // An empty value fails at once. An empty min or max leaves that side open.
        if (TextUtils.isEmpty(value)){
            return false;
        }
        // Both ends are inclusive, so a value equal to min or max passes. All three strings go
        // through TimeUtil.convertDateStrToTime, so they must share the format it parses.
        long now =  TimeUtil.convertDateStrToTime(value);
        boolean notBeforeMin = true, notAfterMax = true;
        if (!TextUtils.isEmpty(min)){
            notBeforeMin = (now >= TimeUtil.convertDateStrToTime(min));
        }
        if (!TextUtils.isEmpty(max)){
            notAfterMax = !(now > TimeUtil.convertDateStrToTime(max));
        }
        return notBeforeMin && notAfterMax;
    }

    /**
     * Size in whole kilobytes, rounded down: 1500 bytes gives 1. A null or missing file gives 0.
     */
    public static long getFileSize(File file){
        long size = 0;
        if (file != null && file.exists()) {
            size = file.length() / 1024;
        }
        return size;
    }

    /**
     * Makes a new map on each call with data_type, check_flag and fail_reason. Null arguments are
     * stored as null values.
     */
    public static Map<String, String> getPreCheckLogRecord(String logDataType, String logCheckFlag, String logFailReason ){
        Map<String, String> record = new HashMap<String, String>();
        record.put("data_type", logDataType);
        record.put("check_flag", logCheckFlag);
        record.put("fail_reason", logFailReason);
        return record;
    }

    /**
     * Takes the text before the first underscore and splits it on hyphens, so 12-3-45-678_a.jpg
     * gives [12, 3, 45, 678]. A name with no underscore is split whole: 12-3-45-678.jpg gives [12,
     * 3, 45, 678.jpg].
     */
    public static String[] parseLocalFileName(String fileName) {
        String[] contents = fileName.split("_");
        String[] baseInfo = contents[0].split("-");
        return baseInfo;
    }

}
