/*
 * Intercepts one data-type CTWSException, found via ExceptionHelper.getCauseInType, whose message
 * contains [Activity]. It reports that exception to the listener as state 302 and passes every
 * other exception to the parent handler.
 */
package com.baidu.addressugc.util;

import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.ui.IActivityResourceHost;
import com.baidu.android.collection_common.util.ExceptionHelper;
import com.baidu.android.crowdtestapi.model.CTWSException;

/**
 * 微任务活动的通用异常处理
 */
public class MicroTaskActivityExceptionHandler extends AddressUGCExceptionHandler{

	public static final int FINISH_STATE_ACTIVITY_OVER = 302;

	@Override
	public void doExceptionHandling(Exception e, IActivityResourceHost activity, OnFinishListener listener) {

		//拦截活动已结束异常
		CTWSException wsException = ExceptionHelper.getCauseInType(e, CTWSException.class);
		if (wsException != null && wsException.getType() == CTWSException.EXCEPTION_TYPE_DATA
				&& wsException.getMessage().contains("[Activity]")) {
			// With no listener, the intercepted error goes nowhere, since the parent handler is
			// skipped as well.
			if(listener != null)
				listener.onFinish(FINISH_STATE_ACTIVITY_OVER);
		}

		//其他异常交给父类处理
		else{
			super.doExceptionHandling(e, activity, listener);
		}
	}
}
