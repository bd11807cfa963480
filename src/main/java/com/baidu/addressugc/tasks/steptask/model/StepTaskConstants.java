/*
 * Shared string keys and int codes for step tasks: file paths, intent and preference keys, control
 * category names, attachment type tags, listener and handler message codes, and image size limits.
 * The class holds only compile-time constants and no behaviour, so changing a string value changes
 * every key or comparison that uses it, including the check in StepTaskViewModel against LOG_FILE.
 */
package com.baidu.addressugc.tasks.steptask.model;

public class StepTaskConstants {

    public final static String ROOT_PATH = "/";

    public final static String SDCARD_PATH = "/sdcard";
    
    public final static String INTENT_EXTRA_TAB = "TAB";

    public static final String KEY_SHOW_CATEGORY = "key_show_category";

    public static final String KEY_BASE_SD = "key_base_sd";

    public final static String MAP = "map";

    // 控件定义

    public final static String PHOTO = "PhotoUrlList";

    public final static String AP_COLLECT = "APCollectPhotoUrlList";

    public final static String GPS_PHOTO = "GPSPhotoUrlList";

    public final static String VIDEO = "VideoUrlList";

    public final static String AUDIO = "AudioUrlList";

    public final static String ATTACHMENT = "AttachmentUrlList";

    public final static String DEVICE_INFO = "DeviceInfo";

    public final static String SHOOT_UPLOAD = "ShootUploadUrlList";

    public final static String GPS = "GPS";

    public final static String ADDRESS = "Address";

    public final static String REMARK = "Remark";

    public final static String CHOICE = "Choice";

    public final static String MULTI_CHOICE = "MultiChoice";

    /**
     * StepTaskViewModel.initModel matches a view's category against this value to decide whether
     * to add the log_dir and log_files extras.
     */
    public final static String LOG_FILE = "LogFileUrlList";

    // 图集
    public final static String IMAGE = "image";

    public final static String LABEL = "label";

    public final static String VIDEO_TYPE = "video_type";

    public final static String IMAGE_TYPE = "image_type";

    public final static String AUDIO_TYPE = "audio_type";

    public final static String DEFAULT_TYPE = "default_type";

    public final static String HANDLER_ID = "handler_id";

    /**
     * Listener codes and handler codes both reuse the values 1 to 3, so a receiver must know which
     * group a number came from before acting on it.
     */
    public final static int LISTENER_FILE_DELETE = 0;

    // 监听事件
    public final static int LISTENER_AUDIO_START = 1;

    public final static int LISTENER_AUDIO_SUSPEND = 2;

    public final static int LISTENER_AUDIO_STOP = 3;

    public final static int HANDLER_AUDIO_PLAY_FINISH = 1;

    public final static int HANDLER_AUDIO_PLAY_SUSPEND = 2;

    public final static int HANDLER_AUDIO_PLAY_STOP = 3;

    public final static int HANDLER_AUDIO_TIMER_START = 4;

    public final static int HANDLER_AUDIO_TIMER_CONTINUE = 5;

    public final static String APP_DOWNLOAD = "app_download";

    public final static String APK_TYPE = "apk_type";

    public final static String ACTION_TAG_SELECT = "select_action";// 选择动作类（选择，拍摄）

    public final static String ATTACHMENT_TAG_SELECT = "select_tag";// 选择附件类

    public final static String ATTACHMENT_TAG_ADD = "add_tag";// 创建附件类（录音，录像，拍照，创建）

    // 节点id前缀
    public static final int ID_PREX_FOR_ADDRESS = 1000;

    // 缩略图大小
    public final static int ATTACHMENT_IMAGE_SIZE = 512;

    public final static int ATTACHMENT_MINI_IMAGE_SIZE = 128;

}
