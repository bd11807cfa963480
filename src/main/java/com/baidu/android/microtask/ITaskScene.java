/*
 * Contract for a task scene: a titled group with type, extra data, default awards, a linked task
 * info, input names, start time and help, plus a visibility check for a given app and version.
 */
package com.baidu.android.microtask;

import com.baidu.android.collection_common.model.IHaveDatabaseID;
import com.baidu.android.collection_common.model.IHaveServerID;
import com.baidu.android.microtask.taskaward.ITaskAward;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public interface ITaskScene extends IHaveDatabaseID, IHaveServerID, Serializable {

    /**
     * Values meant for getType and setType.
     */
    public static final int SINGLE_TASK_SCENE_TYPE = 0;

    public static final int MULTIPLE_TASK_SCENE_TYPE = 1;

    public static final int SINGLE_TASK_TEMPLATE_SCENE_TYPE = 2;

    public String getTitle();

    public void setTitle(String title);

    public String getDescription();

    public void setDescription(String description);

    public String getExtra();

    public void setExtra(String extra);

    public boolean isOnline();

    /**
     * TaskScene returns true only when the app id matches, ver is at least the stored version code
     * and the scene is online.
     */
    boolean visibleToApp(int appId, int ver);

    public int getType();

    public void setType(int type);

    public void setDefaultTaskAwards(List<ITaskAward> awards);

    public List<ITaskAward> getDefaultTaskAwards();

    public ITaskInfo getTaskInfo();

    public void setTaskInfo(ITaskInfo taskInfo);

    public List<String> getInputs();

    public Date getStartTime();

    /**
     * TaskScene builds this from the help JSON in extra and returns null when it is absent or its
     * status is 0.
     */
    public TaskSceneHelp getTaskSceneHelp();

    public void setDatabaseId(long id);

}
