package com.baidu.addressugc.test.junit.tasks;

import com.baidu.addressugc.tasks.TaskManager;
import com.baidu.addressugc.test.junit.MicroTaskAndroidTestCase;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.Task;
import com.baidu.android.microtask.userinput.ShootUploadListUserInput;

import java.util.Date;

/**
 * Each test gets a new TaskManager from setUp on top of the base fixtures.
 */
public class TaskManagerTest extends MicroTaskAndroidTestCase {

    TaskManager mTaskManager;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        mTaskManager = new TaskManager();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
        // Dropped so that no test reuses a manager from an earlier one.
        mTaskManager = null;
    }

    /**
     * Checks only that saving a completed task with one upload input does not throw; nothing is
     * read back.
     */
    public void testSaveTask() throws Exception {


        ITask task = new Task<>(info);
        task.setCompleteDate(new Date());
        task.getUserInputList().add(new ShootUploadListUserInput(new Date()));

        mTaskManager.saveTask(task);

    }

    public void testGetSavedTasks() throws Exception {

    }

    public void testDeleteTaskFromDB() throws Exception {

    }

    public void testRemoveTask() throws Exception {

    }


}
