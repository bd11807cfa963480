/*
 * Base for turning rows of the task info table into ITaskInfo objects and back. Reading goes from
 * the cursor to the detail text parsed by the subclass, then to a task info the subclass builds.
 * The shared columns and the scene, looked up by the detail's scene server id, are filled in after
 * that. Writing puts the shared columns and the detail text generated by the subclass into
 * ContentValues, so subclasses supply only the three detail hooks.
 */
package com.baidu.android.microtask.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.android.collection_common.database.ICursorParser;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.IContentValuesGenerator;
import com.baidu.android.microtask.ITaskInfo;

/**
 * 实现了TaskInfos表行与ITaskInfo对象之间的转换功能，子类需要实现的是任务细节文本跟具体的ITaskInfo对象间的转换。
 * 
 * 
 */
public abstract class AbstractTaskInfoOperator<T extends ITaskInfo, TDetail extends IHaveTaskDetailInfo>
        implements
        ICursorParser<ITaskInfo>,
        IContentValuesGenerator<ITaskInfo> {

    @Override
    public ITaskInfo parse(Cursor data) {
        // Columns are read by position: 0 is the database id, 1 the server id, 2 the name, 4 the
        // type and 5 the detail text.
        TDetail detail = parseDetailContent(data.getString(5));
        T result = createTaskInfo(data.getInt(4), detail);
        // A null from createTaskInfo becomes an IllegalArgumentException. The detail itself is
        // dereferenced below without a check, so parseDetailContent must return non-null.
        if (result == null) {
            throw new IllegalArgumentException("task info detail field parse result is null.");
        }

        // Default awards are appended to whatever list the new task info already holds; they do
        // not replace it.
        result.getDefaultTaskAwards().addAll(detail.getDefaultTaskAwards());
        
        // 设置数据库ID
        result.setDatabaseId(data.getLong(0));

        // 设置服务器端ID
        result.setServerId(data.getLong(1));

        // 设置名称
        result.setName(data.getString(2));

        // 获得场景信息
        result.setTaskScene(DI.getInstance(TaskSceneProvider.class).getRecordByServerId(
                detail.getSceneServerId()));

        return result;
    }

    @Override
    public ContentValues generate(ITaskInfo data) {
        ContentValues values = new ContentValues();

        values.put("server_id", data.getServerId());
        values.put("name", data.getName());
        values.put("category", data.getCategory());
        values.put("type", data.getType());

        // data must be of this operator's T. The cast is unchecked here, so a wrong type fails
        // only inside the subclass call.
        values.put("detail", generateDetailContent((T) data));

        return values;
    }

    /**
     * 解析一个具体的TaskInfo对象
     * 
     * @param result
     * @return
     */
    protected abstract T createTaskInfo(int type, TDetail result);

    /**
     * 解析DetailContent的内容
     * 
     * @param detailData
     * @return
     */
    protected abstract TDetail parseDetailContent(String detailData);

    /**
     * 生成DetailContent的内容
     * 
     * @param result
     * @return
     */
    protected abstract String generateDetailContent(T result);
}
