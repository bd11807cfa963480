/*
 * Submits a micro-task answer off the UI thread and reports the outcome to a callback.
 * submitNutTaskResult runs the task manager's submitNutTask in the background through an
 * IEasyAsyncTask obtained from DI and keeps the returned result. The finish listener then passes 1
 * to the callback for error code 0, and -1 for a null result or any other code.
 */
package com.baidu.addressugc.tasks.steptask.manager;

import android.content.Context;

import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.addressugc.tasks.steptask.callback.ITaskSubmitCallback;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTask;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.microtask.agent.ITemplateTaskResult;
import com.baidu.android.microtask.model.NutTestResult;

public class NutTaskManager {

    /**
     * Created on the first getInstance call; later calls ignore their context argument and return
     * this instance.
     */
    public  static NutTaskManager  nutTaskManager = null;
    private Context  mContext;
    
    private NutTaskManager(Context context) {
        this.mContext = context;
    }
    
    public static  NutTaskManager  getInstance(Context context){
        if(nutTaskManager == null)
            nutTaskManager = new NutTaskManager(context);
        
        return nutTaskManager;
    }
    
    
    /** 微小任务答案提交服务 */
    public  void  submitNutTaskResult(final NutTestResult result,final ITaskSubmitCallback callback){
        
        // A one-element array, since the anonymous classes can capture only final locals but the
        // background step must still write a value.
        final ITemplateTaskResult[] submitResult = new ITemplateTaskResult[1];
        DI.getInstance(IEasyAsyncTask.class)
        .setBackgroundRunnable(new IBackgroundRunnable() {

            @Override
            public ICallbackRunnable runOnBackgroundThread(IExecutionControl executionControl) throws Exception{
                // Kept per call so that onFinish, which runs after this, can read the result.
                submitResult[0] =  Facade.getInstance().getTaskManager()
                        .submitNutTask(result, executionControl);

                // Returning null supplies no callback runnable, so the outcome reaches the caller
                // only through onFinish.
                return null;
            }
        })
        .setOnFinishListener(new OnFinishListener(){

            @Override
            public void onFinish(int status) {
                  // The status argument is not consulted; only the stored result decides the
                  // outcome, and null counts as failure.
                  if(submitResult[0]==null){
                      callback.postSubmitTask(-1);
                  }else {
                      if (submitResult[0].getErrorCode()== 0) {
                          callback.postSubmitTask(1);
                      } else {
                          callback.postSubmitTask(-1);
                      }
                  } 
                }
        }).execute();
        
    }
    
}
