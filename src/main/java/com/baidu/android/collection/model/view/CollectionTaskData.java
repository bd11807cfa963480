/*
 * Adapts a task item for list display. It forwards the item's id, name, score and type fields and
 * derives an award label and an icon. Task type 0 gets a score-plus-voucher label and an icon
 * chosen by content type. Type 1 gets the channel icon. Any other type gets an empty label and the
 * default icon.
 */
package com.baidu.android.collection.model.view;

import android.graphics.drawable.Drawable;

import com.baidu.android.collection.R;
import com.baidu.android.collection.model.task.CollectionTaskItem;
import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.ui.adapter.IListItemData;

public class CollectionTaskData implements IListItemData {

    private CollectionTaskItem mTask;

    public CollectionTaskData(CollectionTaskItem task) {
        mTask = task;
    }

    public CollectionTaskItem getData() {
        return mTask;
    }

    public long getTaskId() {
        return getData().getId();
    }

    public String getTaskName() {
        // A null name becomes an empty string so the list can bind the text directly.
        return (getData().getName() != null ? getData().getName() : "");
    }

    public int getScore() {
        return getData().getScore();
    }

    public int getTaskType() {
        return getData().getType();
    }

    public int getContentType() {
        return getData().getContentType();
    }

    public int getReceiveFlag() {
        return getData().getReceiveFlag();
    }

    public short getSubmitWay() {
        return getData().getSubmitWay();
    }

    public String getAwardValue() {
        // Only type 0 carries a score award, e.g. score 20 yields "20礼券"; other types show
        // nothing.
        if (getTaskType() == 0) {
            return String.valueOf(getScore()) + "礼券";
        }
        return "";
    }

    public Drawable getSceneDrawable() {
        Drawable sceneDrawable = null;
        if (getTaskType() == 0) {
            // Content types 0 to 3 (picture, audio, video and text, per the inline comments) each
            // map to their own icon. 4 and any unknown value use the default icon.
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
        // Falls back to the default icon when no branch set one, as happens for task types other
        // than 0 and 1.
        return (sceneDrawable != null ? sceneDrawable : SysFacade.getResourceManager()
            .getDrawable(R.drawable.collection_default_task_icon));
    }
}
