/*
 * Reads the SensorTaskInfo that MainActivity received under the "task" extra, and submits a
 * finished task. The task is first applied through the task manager, then the user's choice is
 * added, then it is submitted with the server id that the apply step returned.
 */
package com.baidu.microtask.sensorplugin;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.microtask.Task;
import com.baidu.android.microtask.agent.ITaskApplyResult;
import com.baidu.android.microtask.userinput.TypeChoiceUserInput;
import com.baidu.microtask.sensorplugin.tasks.SensorTaskInfo;

import java.util.Date;

public class DemoTaskLogic {

    public SensorTaskInfo getCurrentTaskInfo(MainActivity activity) {
        // Gives null when the extra is absent, and throws ClassCastException if it holds a
        // different type.
        return (SensorTaskInfo) activity.getIntent()
                .getSerializableExtra("task");
    }

    public void submitTask(SensorTaskInfo taskinfo, String result,
                           IExecutionControl execCtrl) {

        Task<SensorTaskInfo> task = new Task<SensorTaskInfo>(taskinfo);
        IExecutionControl subTaskApplyControl = null;
        // With a null execCtrl, apply runs with no control and no progress is published. Otherwise
        // apply gets the 10f split control, and 90f is published once apply returns.
        if (execCtrl != null) {
            subTaskApplyControl = execCtrl.getSplitControl(10f);
        }
        ITaskApplyResult taskApplyResult = SysFacade.getTaskManager()
                .applyTask(task, subTaskApplyControl);
        long taskId = taskApplyResult.getTaskServerId();
        if (execCtrl != null) {
            execCtrl.publishProgress(90f, null);
        }
        // The chosen result is added with the current time before submitTask, so it is part of the
        // submission.
        task.getUserInputList().add(
                new TypeChoiceUserInput(result, new Date()));
        SysFacade.getTaskManager().submitTask(task, taskId, execCtrl);
    }
}
