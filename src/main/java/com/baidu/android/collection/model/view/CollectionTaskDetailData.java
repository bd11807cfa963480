/*
 * Wraps a task detail for the detail screen, reading most fields through its task info and the
 * rest from the detail itself. Numeric flags become booleans: most test for non-zero, while the
 * qualification and receive flags require exactly 1. People counts come from the task info's
 * user-restriction map, with 0 for missing keys. Authorization fields come from a string map whose
 * need flag must equal the string "1". The icon logic repeats the content-type mapping used by the
 * task list item.
 */
package com.baidu.android.collection.model.view;

import android.graphics.drawable.Drawable;

import com.baidu.android.collection.R;
import com.baidu.android.collection.model.task.CollectionTaskBaseInfo;
import com.baidu.android.collection.model.task.CollectionTaskDetail;
import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.ui.adapter.IListItemData;

import java.util.ArrayList;
import java.util.Map;

public class CollectionTaskDetailData implements IListItemData {

    private CollectionTaskDetail mTaskDetail;

    public CollectionTaskDetailData(CollectionTaskDetail taskDetail) {
        mTaskDetail = taskDetail;
    }

    public CollectionTaskDetail getData() {
        return mTaskDetail;
    }

    public String getTaskName() {
        return getData().getTaskInfo().getName();
    }

    public int getTaskScore() {
        return getData().getTaskInfo().getScore();
    }

    public int getPageDone() {
        return getData().getTaskInfo().getUserAnswerPageNum();
    }

    public int getPageRemain() {
        return getData().getTaskInfo().getRemainPageNum();
    }

    public int getProId() {
        return getData().getTaskInfo().getProId();
    }

    public int getReceivePeople() {
        // Checks the key first so that a missing entry yields 0 instead of unboxing a null
        // Integer.
        if (getData().getTaskInfo().getUserRestrict().containsKey("receive_people"))
            return getData().getTaskInfo().getUserRestrict().get("receive_people");
        return 0;
    }

    public int getTotalPeople() {
        if (getData().getTaskInfo().getUserRestrict().containsKey("total_people"))
            return getData().getTaskInfo().getUserRestrict().get("total_people");
        return 0;
    }

    public String getReceiveDetail() {
        int doneNum = getReceivePeople();
        int totalNum = getTotalPeople();

        // A non-positive total hides the total, so only the received count shows, e.g. 12 with
        // total 0 gives "12", and 12 with total 50 gives "12/50".
        return (totalNum <= 0 ? String.valueOf(doneNum) : String.valueOf(doneNum) + "/" + String.valueOf(totalNum));
    }

    public Map<String, String> getDemand() {
        return getData().getTaskInfo().getDemand();
    }

    public String getTaskGuide() {
        return getData().getTaskInfo().getAnswerGuide();
    }

    public int getTaskType() {
        return getData().getTaskInfo().getType();
    }

    public int getContentType() {
        return getData().getTaskInfo().getContentType();
    }

    public boolean needAuthorizationInfo() {
        // Comparing against the constant first makes a missing need_flag entry read as false
        // instead of failing, but the map itself must be non-null.
        return "1".equals(getAuthorizationInfo().get("need_flag"));
    }

    public String getAuthContent() {
        return getAuthorizationInfo().get("content");
    }

    public String getUserAuthorizationId() {
        return getAuthorizationInfo().get("user_authorization_id");
    }

    public Map<String, String> getAuthorizationInfo() {
        return getData().getAuthorizationInfo();
    }

    public ArrayList<String> getDevicePermission() {
        return getData().getDevicePermission();
    }

    public CollectionTaskBaseInfo getBasicInfo() {
        return getData().getBaseInfo();
    }

    /**
     * Any non-zero value of these flags counts as set, unlike the qualification and receive checks
     * below, which accept only 1.
     */
    public boolean isMultiDeviceControl() {
        return getData().getTaskInfo().getMultDeviceControlFlag() != 0;
    }

    public boolean isOptionalFlag() {
        return getData().getOptionalFlag() != 0;
    }

    public boolean needUserSingFlag() {
        return getData().getNeedUserSignFlag() != 0;
    }

    public boolean needFaceAuth() {
        return getData().getNeedFaceAuth() != 0;
    }

    public boolean needBasicInfo() {
        return getBasicInfo().getNeedFlag() != 0;
    }

    public boolean userQualification() {
        // Only the value 1 counts as qualified; 0, 2 or any other value returns false.
        return getData().getUserQualification() == 1;
    }

    /**
     * Returns the reason string from the detail unchanged.
     */
    public String getuserQualificationReason() {
        return getData().getUserQualificationReason();
    }

    public boolean userReceiveFlag() {
        return getData().getUserReceiveFlag() == 1;
    }

    public Drawable getTaskIconDrawable() {
        Drawable sceneDrawable = null;
        if (getTaskType() == 0) {
            // Content types 0 to 3 get their own icon, and 4 or any unknown value gets the
            // default.
            switch (getContentType()) {
                case 0://图片
                    sceneDrawable = SysFacade.getResourceManager().getDrawable(R.drawable.collection_picture_task_icon);
                    break;
                case 1://录音
                    sceneDrawable = SysFacade.getResourceManager().getDrawable(R.drawable.collection_audio_task_icon);
                    break;
                case 2://录像
                    sceneDrawable = SysFacade.getResourceManager().getDrawable(R.drawable.collection_video_task_icon);
                    break;
                case 3://文本
                    sceneDrawable = SysFacade.getResourceManager().getDrawable(R.drawable.collection_text_task_icon);
                    break;
                case 4:
                    sceneDrawable = SysFacade.getResourceManager()
                        .getDrawable(R.drawable.collection_default_task_icon);
                    break;
                default:
                    sceneDrawable = SysFacade.getResourceManager()
                        .getDrawable(R.drawable.collection_default_task_icon);
                    break;

            }
        }
        else if (getTaskType() == 1) {
            sceneDrawable = SysFacade.getResourceManager().getDrawable(R.drawable.collection_channel_task_icon);
        }
        // The default icon covers task types other than 0 and 1.
        return (sceneDrawable != null ? sceneDrawable : SysFacade.getResourceManager()
            .getDrawable(R.drawable.collection_default_task_icon));
    }

}
