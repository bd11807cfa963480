/*
 * Reads a local video file's pixel width and height through MediaMetadataRetriever and returns
 * them as strings under the keys "width" and "height".
 */
package com.baidu.android.collection.util;

import android.media.MediaMetadataRetriever;

import java.util.HashMap;
import java.util.Map;

public class VideoUtil {

    public static Map<String, String> getVideoInfo(String videofile){
        Map<String, String> map = new HashMap<String, String>();
        try {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(videofile);
            String width =media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH); //宽度
            String height =media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT); //高度
            media.release();
            map.put("width", width);
            map.put("height", height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
