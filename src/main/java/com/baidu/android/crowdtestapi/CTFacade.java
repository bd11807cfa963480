/*
 * Static entry points that fetch the user manager, the score manager and the common service agent
 * from the DI container on each call, so callers need no injector of their own.
 */
package com.baidu.android.crowdtestapi;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.crowdtestapi.dataaccess.agent.CrowdtestCommonServiceAgent;
import com.baidu.android.crowdtestapi.score.ICTScoreManager;
import com.baidu.android.crowdtestapi.user.ICTUserManager;

public class CTFacade {
    public static ICTUserManager getUserManager() {
        return DI.getInstance(ICTUserManager.class);
    }
    
    public static ICTScoreManager getScoreManager() {
        return DI.getInstance(ICTScoreManager.class);
    }
    
    /**
     * Looks the agent up again on every call; whether the instance is shared depends on how DI
     * scopes it.
     */
    public static void checkIn(long taskId, IExecutionControl control) {
        CrowdtestCommonServiceAgent agent = DI.getInstance(CrowdtestCommonServiceAgent.class);
        agent.checkIn(taskId, control);
    }
}
