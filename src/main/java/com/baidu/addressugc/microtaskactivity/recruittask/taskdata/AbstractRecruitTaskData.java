/*
 * Base for recruit task list items: it holds the fields every task shows (title, score,
 * description, step progress, status and server id) and turns a tap into an action chosen by
 * status. A started task goes to the subclass's startTaskAction. A task that is ready has its
 * award claimed on a background thread. Blocked or completed tasks do nothing.
 */
package com.baidu.addressugc.microtaskactivity.recruittask.taskdata;

import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.addressugc.microtaskactivity.recruittask.RecruitTaskActivity;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.control.IExecutionControl;

public abstract class AbstractRecruitTaskData implements IRecruitTaskData {

    private String _title;
    private int _score;
    private String _desc;
    private int _totalSteps;
    private int _completedSteps;
    private int _status;
    /**
     * Stays -1 until setServerId is called, so drawAward sends -1 for a task whose id was never
     * filled in.
     */
    private long _serverId = -1;

    @Override
    public int getTotalSteps() {
        return _totalSteps;
    }
    public void setTotalSteps(int totalSteps) {
        this._totalSteps = totalSteps;
    }

    @Override
    public int getCompletedSteps() {
        return _completedSteps;
    }
    @Override
    public void setCompletedSteps(int completedSteps) {
        this._completedSteps = completedSteps;
    }

    @Override
    public String getTitle() {
        return _title;
    }
    public void setTitle(String title) {
        this._title = title;
    }

    @Override
    public int getScore() {
        return _score;
    }
    public void setScore(int score) {
        this._score = score;
    }

    @Override
    public String getDesc() {
        return _desc;
    }
    public void setDesc(String desc) {
        this._desc = desc;
    }

    @Override
    public int getStatus() {
        return _status;
    }
    @Override
    public void setStatus(int status) {
        this._status = status;
    }

    @Override
    public long getServerId() {
        return _serverId;
    }
    public void setServerId(long serverId) {
        this._serverId = serverId;
    }

    @Override
    public void action(final RecruitTaskActivity activity, final Runnable callback) {

        // Each branch logs its own event, tagged with getCategory(), before it acts.
        // STATUS_BLOCKED, STATUS_COMPLETED and any other value get no log and no action, and the
        // callback is not run.
        if (getStatus() == STATUS_STARTED) {
            SysFacade.logEvent(activity, "RecruitTaskClick", getCategory(), true);
            startTaskAction(activity, callback);
        } else if (getStatus() == STATUS_READY) {
            SysFacade.logEvent(activity, "RecruitTaskAward", getCategory(), true);
            drawAward(activity, callback);
        }
    }

    /**
     * Called only from action when the status is STATUS_STARTED; each implementation decides
     * whether to run the callback.
     */
    protected abstract void startTaskAction(final RecruitTaskActivity activity, final Runnable callback);

    protected void drawAward(final RecruitTaskActivity activity, final Runnable callback) {
        SysFacade.getEasyAsyncTaskWithUI(activity).setBackgroundRunnable(new IBackgroundRunnable() {
            @Override
            public ICallbackRunnable runOnBackgroundThread(IExecutionControl executionControl)
                    throws Exception {

                // Runs off the UI thread. The UI-thread runnable is returned only if this call
                // returns without throwing, so the callback runs only after a claim that did not
                // throw.
                Facade.getInstance().getMTActivityManager().drawRecruitTaskAward(getServerId(), executionControl);

                return new ICallbackRunnable() {
                    @Override
                    public void runOnUIThread() throws Exception {
                        // A null callback is allowed and is skipped.
                        if (callback != null)
                            callback.run();
                    }
                };
            }
        }).execute();
    }
}
