/*
 * Holds shared constants: tag keys, activity result codes, image limits, pre-check types,
 * timeouts, audio event codes, field type names and login mode keys. It also holds values derived
 * from an ICTEnvironmentConfig, which DI supplies when the class loads. The login mode is read
 * from the config manager on each call, and an empty value is replaced by the default, which is
 * then saved.
 */
package com.baidu.android.collection.util;

import android.text.TextUtils;

import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.crowdtestapi.ICTEnvironmentConfig;

public class CollectionConstants {

	// 常量配置
	public final static String ATTACHMENT_TAG_ADD		    = "add_tag";
	public final static String ATTACHMENT_TAG_SELECT		= "select_tag";
	public final static String ACTION_TAG_SELECT		    = "select_action";
	
	public final static String CUSTOM_OPTION	= "custom_option";

	public final static String CLASSIFY_TAG_MULTI_DEVICE = "_multi_device";

	public final static String DELETE_FILE_STR = "删除";
	
	/**
	 * -1 matches Android's Activity.RESULT_OK.
	 */
	public final static int ACTIVITY_RESULT_OK = -1;
	public final static int ACTIVITY_RESULT_ERROR = 1;
	public final static int ACTIVITY_RESULT_BACK = 2;

	public final static int ATTACHMENT_IMAGE_SIZE = 512;
	public final static int PHOTO_QUALITY_OF_COMPRESS = 85;
    public final static int PHOTO_MAX_LENGTH_OF_EDGE  = 1024;
    
    public final static String PRE_CHECK_TYPE_WIDTH  = "check_width";
    public final static String PRE_CHECK_TYPE_HEIGHT = "check_height";
    public final static String PRE_CHECK_TYPE_SIZE   = "check_size";
    public final static String PRE_CHECK_TYPE_TIME   = "check_time";
    public final static String PRE_CHECK_TYPE_GPS	 = "check_gps";
    
    /**
     * Values are in milliseconds: 30000 and 600000.
     */
    public final static int DEFAULT_SHORT_TIMEOUT = 30 * 1000;  // 30s
    public final static int DEFAULT_LONG_TIMEOUT  = 10 * 60 * 1000;  // 10min

    /**
     * LISTENER_* and HANDLER_* reuse the same integers (2 and 3 mean suspend and stop in both), so
     * a receiver must know which set a code comes from.
     */
    public final static int LISTENER_FILE_DELETE  = 0;  // 文件删除
    public final static int LISTENER_AUDIO_START  = 1;  // 音频开始播放
    public final static int LISTENER_AUDIO_SUSPEND = 2; // 音频播放中断
    public final static int LISTENER_AUDIO_STOP = 3;    // 音频播放停止
    
    /**
     * CollectionMediaPlayer sends TIMER_START on a fresh start, SUSPEND on pause, TIMER_CONTINUE
     * on resume, and FINISH then STOP at the natural end.
     */
    public final static int HANDLER_AUDIO_PLAY_FINISH 		= 1;  // 音频播放完成
    public final static int HANDLER_AUDIO_PLAY_SUSPEND      = 2;  // 音频播放中断
    public final static int HANDLER_AUDIO_PLAY_STOP	   		= 3;  // 播放停止，播放的音频不同或从其他页面返回
    public final static int HANDLER_AUDIO_TIMER_START  		= 4;  // 音频开始播放，启动定时器
    public final static int HANDLER_AUDIO_TIMER_CONTINUE	= 5;  // 继续播放，启动定时器

    public final static String TEXT = "text";
    
    public final static String OPTION = "option";
    
	public final static String SINGLE = "single";
	public final static String MULTI  = "multi";
	
	public final static String PICTURE = "image";
	
	public final static String IMAGE_TYPE   = "image_type";
	public final static String VIDEO_TYPE   = "video_type";
	public final static String AUDIO_TYPE   = "audio_type";
	public final static String APK_TYPE     = "apk_type";
	public final static String DEFAULT_TYPE = "default_type";
	
	public final static String AUDIO = "audio";
	public final static String VIDEO = "video";
	public final static String DROP_SINGLE = "drop-single"; 
	
	public final static String BASIC_TEXT = "basic_text";
	
	public final static String RUNTIME_ERROR_SDCARD_NOT_AVAILABLE = "SDCard not available.";
	
	public final static String SERIAL_NUMBER = "serial_number";
	
	public final static String FACE_AUTH = "face_auth";
	
	public final static String BIRTH  = "birth";
	public final static String CITY   = "city";
	public final static String SEX    = "sex";
	public final static String DEVICE = "device";
	public final static String LOCATION = "location";

	public final static String OFFLINE_PRE = "app_offline_test/";

	public static final String UUID_PRE = "taskid_";

    public final static String APP_LOGIN_MODE   = "APP_LOGIN_MODE";
    public final static String LOGIN_MODE_BAIDU = "baidu_login";
    public final static String LOGIN_MODE_FAKE  = "fake_login";

    /**
     * Overwritten on every getLoginMode call rather than used as a cache.
     */
    private static String LOGIN_MODE;

	/**
	 * Static initializers run in textual order, so this field must stay above DEFAULT_WS_ADDR;
	 * otherwise isProd would read a null config while that address is computed.
	 */
	public static final ICTEnvironmentConfig config = DI.getInstance(ICTEnvironmentConfig.class);

	/**
	 * Evaluated once at class load. Later changes to the environment config do not change this
	 * address. Outside prod the socket listens on the server's host, one port above its HTTP port.
	 */
	public static final String DEFAULT_WS_ADDR = (isProd())
			? "ws://203.0.113.10:32123/collection?"
			: wsAddrOf(android.net.Uri.parse(config.getCrowdTestHostUrl()));

	private static String wsAddrOf(android.net.Uri server) {
		return "ws://" + server.getHost() + ":" + (server.getPort() + 1) + "/collection?";
	}


	/**
	 * Reads the config on every call, unlike the fixed address above.
	 */
	public static boolean isProd() {
		return config.isProd();
	}

    /**
     * TextUtils.isEmpty treats null and "" alike; either one stores baidu_login and commits it, so
     * the next read finds a value.
     */
    public static String getLoginMode() {
        LOGIN_MODE = SysFacade.getConfigManager().getValue(CollectionConstants.APP_LOGIN_MODE);
        if (TextUtils.isEmpty(LOGIN_MODE)) {
            LOGIN_MODE = CollectionConstants.LOGIN_MODE_BAIDU;
            SysFacade.getConfigManager().setValue(CollectionConstants.APP_LOGIN_MODE, LOGIN_MODE);
            SysFacade.getConfigManager().commit();
        }
        return LOGIN_MODE;
    }

    public static boolean isFakeLogin() {
        // TextUtils.equals is null-safe; any stored value other than fake_login counts as not
        // fake.
        return TextUtils.equals(getLoginMode(), CollectionConstants.LOGIN_MODE_FAKE);
    }
}
