/*
 * Holds, in one process-wide instance, the attachments already given for single-POI task input, so
 * new photos can be checked for repeats. MD5 values are kept as lists per question code in a map
 * that callers fill through the getter or replace through the setter. validateAttachmentMD5 scans
 * every list, and removeAttachmentMD5 drops matching values under one question code.
 */
package com.baidu.addressugc.tasks.steptask.manager;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单POI任务输入信息管理器
 * 
 */
public class LBSPoiUserInputManager {

    // 用户输入的附件MD5值
    private Map<Integer, List<String>> attachmentMD5Map = new HashMap<Integer, List<String>>();

    // 用户输入的附件size
    private List<Long> attachmentSizeList = new ArrayList<Long>();

    /**
     * Created on the first getInstance call and kept for the life of the process, so stored MD5
     * values carry over between calls.
     */
    private static LBSPoiUserInputManager mUserInputManager;

    private LBSPoiUserInputManager() {
    }

    public static LBSPoiUserInputManager getInstance() {
        if (mUserInputManager == null) {
            mUserInputManager = new LBSPoiUserInputManager();
        }

        return mUserInputManager;
    }

    public Map<Integer, List<String>> getAttachmentMD5Map() {
        // Returns the live map, so changes callers make to it are seen by later checks.
        return attachmentMD5Map;
    }

    public void setAttachmentMD5Map(
            Map<Integer, List<String>> attachmentMD5Map) {
        // Setting null makes validateAttachmentMD5 return true for every value, as its null check
        // skips the scan.
        this.attachmentMD5Map = attachmentMD5Map;
    }

    /**
     * 用于判断图片质量问题，判断当前size是否和之前的重复
     * 
     * @param attachmentSize
     */
    public boolean validateAttachmentSize(long attachmentSize) {
        if (attachmentSizeList != null) {
            int length = attachmentSizeList.size();
            for (int i = 0; i < length; i++) {
                // The Long element is unboxed here, so sizes are compared by value, not by
                // reference.
                if (attachmentSizeList.get(i) == attachmentSize) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 用于判断图片质量问题，判断当前MD5值是否和之前的重复
     * 
     * @param attachmentMD5
     */
    public boolean validateAttachmentMD5(String attachmentMD5) {

        if (attachmentMD5Map != null) {
            // A value counts as repeated if it appears under any question code, not only the
            // current one.
            for (Map.Entry<Integer, List<String>> entry : attachmentMD5Map
                    .entrySet()) {
                if (entry.getValue() != null) {
                    for (String previous : entry.getValue()) {
                        // TextUtils.equals treats two nulls as equal, so a null MD5 matches a null
                        // entry.
                        if (TextUtils.equals(previous, attachmentMD5)) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    public void  removeAttachmentMD5(int questionCode,String  attachmentMD5){
        
        // A null map or an unknown question code leaves everything unchanged.
        if(attachmentMD5Map != null && attachmentMD5Map.containsKey(questionCode)){
            
            List<String>  attachmentmD5List = attachmentMD5Map.get(questionCode);
            if(attachmentmD5List != null){
                
                for(int i = 0 ;i < attachmentmD5List.size();i++ ){
                    if(TextUtils.equals(attachmentmD5List.get(i), attachmentMD5))
                        attachmentmD5List.remove(i);
                }
            }
        }
        
        
    } 
}
