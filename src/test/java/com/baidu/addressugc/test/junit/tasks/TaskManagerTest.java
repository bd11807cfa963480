/*
 * Robolectric tests for TaskManager's saving, listing, deleting and removing of tasks built on the
 * base class's info fixture. setUp first logs a user in by feeding a successful activity result
 * with account extras to the login helper, then creates the manager. The private saved helper
 * stores a task with a given completion time so ordering can be checked.
 */
package com.baidu.addressugc.test.junit.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.tasks.TaskManager;
import com.baidu.addressugc.test.junit.MicroTaskAndroidTestCase;
import com.baidu.android.collection_common.auth.IActivityLoginHelper;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.Task;
import com.baidu.android.microtask.userinput.ShootUploadListUserInput;
import com.baidu.android.sdkwrappers.sapi.SapiLoginHelperBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Date;

public class TaskManagerTest extends MicroTaskAndroidTestCase {

    TaskManager mTaskManager;

    @Before
    @Override
    public void setUp() throws Exception {
        super.setUp();
        // Saved tasks belong to the user logged in.
        ((IActivityLoginHelper<?>) SysFacade.getAuthManager().getLoginHelper(new SapiLoginHelperBuilder()))
                .getActivityResultParser().checkActivityResult(Activity.RESULT_OK, new Intent().putExtra("username", "frank")
                        .putExtra("uid", "u-frank").putExtra("bduss", "bduss-frank"));
        mTaskManager = new TaskManager();
    }

    @After
    @Override
    public void tearDown() throws Exception {
        super.tearDown();
        mTaskManager = null;
    }

    @Test
    public void testSaveTask() throws Exception {


        ITask task = new Task<>(info);
        task.setCompleteDate(new Date());
        task.getUserInputList().add(new ShootUploadListUserInput(new Date()));

        // Passes if saveTask completes without throwing; nothing is read back.
        mTaskManager.saveTask(task);

    }

    /**
     * completed is milliseconds since the epoch; the returned task's database id is what the tests
     * compare with getSavedTasks.
     */
    private ITask<?> saved(long completed) {
        ITask<?> task = new Task<>(info);
        task.setCompleteDate(new Date(completed));
        mTaskManager.saveTask(task);
        return task;
    }

    @Test
    public void testGetSavedTasks() throws Exception {
        // older is saved first, so finding newer at index 0 shows the list puts the newest entry
        // first even though it was inserted last.
        ITask<?> older = saved(1000L);
        ITask<?> newer = saved(2000L);
        // Newest first, each read back with its task info.
        assertEquals(newer.getDatabaseId(), mTaskManager.getSavedTasks().get(0).getDatabaseId());
        assertEquals(older.getDatabaseId(), mTaskManager.getSavedTasks().get(1).getDatabaseId());
        // The name comes from the base class's info fixture, which shows the task info is read
        // back with the task.
        assertEquals("测试任务", mTaskManager.getSavedTasks().get(1).getInfo().getName());
    }

    @Test
    public void testDeleteTaskFromDB() throws Exception {
        ITask<?> kept = saved(1000L);
        // The deleted task is the newer one, so the single remaining entry must be the one saved
        // first.
        mTaskManager.deleteTaskFromDB(saved(2000L));
        assertEquals(1, mTaskManager.getSavedTasks().size());
        assertEquals(kept.getDatabaseId(), mTaskManager.getSavedTasks().get(0).getDatabaseId());
    }

    @Test
    public void testRemoveTask() throws Exception {
        // A null task must be accepted without an exception.
        mTaskManager.removeTask(null);
        mTaskManager.removeTask(saved(1000L));
        // Removing the only saved task leaves the list empty.
        assertTrue(mTaskManager.getSavedTasks().isEmpty());
    }


}
