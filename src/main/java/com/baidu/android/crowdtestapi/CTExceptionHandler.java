/*
 * Turns an exception from a background operation into a user-facing message and reports failure to
 * the listener. Recognised cases (a service error, an HTTP failure or a timeout) get a long toast
 * and an immediate fail callback. Anything else gets a modal dialog showing the stack trace, and
 * the callback waits until that dialog is closed or cancelled.
 */
package com.baidu.android.crowdtestapi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.exception.AggregateException;
import com.baidu.android.collection_common.execute.exception.DefaultExceptionHandlerWithUI;
import com.baidu.android.collection_common.net.http.HttpRuntimeException;
import com.baidu.android.collection_common.ui.IActivityResourceHost;
import com.baidu.android.collection_common.util.ExceptionHelper;
import com.baidu.android.crowdtestapi.model.CTWSException;

import java.util.concurrent.TimeoutException;

public class CTExceptionHandler extends DefaultExceptionHandlerWithUI {

    @Override
    protected void doExceptionHandling(Exception exception, IActivityResourceHost host,
            final OnFinishListener listener) {
        boolean showDialog = false;
        String errorMessage = "错误:" + exception.getMessage();

        // Both causes are looked up before branching. The service exception is tested first, so an
        // exception carrying both yields the service-specific text.
        final CTWSException wsException = ExceptionHelper.getCauseInType(exception, CTWSException.class);
        final HttpRuntimeException httpException = ExceptionHelper.getCauseInType(exception,
                HttpRuntimeException.class);

        if (wsException != null) {
            // The exact server messages are compared case-insensitively before the type codes, so
            // a known message wins over its type. For example, an EXCEPTION_TYPE_DATA error with
            // the message "user not logged in." still shows the re-login text.
            if ("User not logged in.".equalsIgnoreCase(wsException.getErrMsg())) {
                errorMessage = "身份验证失败，请重新登陆";
            } else if ("Not crowdtest user.".equalsIgnoreCase(wsException.getErrMsg())) {
                errorMessage = "系统检测到您不是众测用户，请访问 portal.example 注册";
            } else if (wsException.getType() == CTWSException.EXCEPTION_TYPE_AUTH) {
                errorMessage = "身份验证失败，请重新登陆";
            } else if (wsException.getType() == CTWSException.EXCEPTION_TYPE_DATA) {
                errorMessage = "数据验证失败，请确保版本是最新的并重试";
            } else {
                errorMessage = "服务器不可用，请稍后重试";
            }
        } else if (httpException != null) {
            errorMessage = "服务器连接失败，请重试";
        } else if (exception instanceof TimeoutException) {
            errorMessage = "操作超时，请检查网络状况并重试";
        } else {
            // Only this fallback sets showDialog, so the full stack trace is shown in a dialog
            // rather than a toast.
            errorMessage = "未预料到的异常：" + ExceptionHelper.getStackTraceString(exception);
            showDialog = true;
        }

        if (showDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(host.getActivity());
            builder.setTitle("错误");
            builder.setMessage(errorMessage);
            // Cancelling with the back key and pressing the Close button both end in finish, so
            // the listener hears of the failure once, whichever way the dialog goes away.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish(listener);
                    
                }
            });
            builder.setNeutralButton("关闭", new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish(listener);
                }
            });
            builder.create().show();
        } else {
            Toast.makeText(host.getActivity(), errorMessage, Toast.LENGTH_LONG).show();
            finish(listener);
        }
        
    }
    
    @Override
    protected void doAggregateExceptionHandling(AggregateException ex,
            IActivityResourceHost host, OnFinishListener listener) {
        // The base class handles the aggregate first; this override only adds a toast and does not
        // call finish itself.
        super.doAggregateExceptionHandling(ex, host, listener);
        Toast.makeText(host.getActivity(), "多个操作失败，请重试", Toast.LENGTH_LONG).show();
    }
    
    /**
     * Tolerates a null listener: with no listener the failure is only shown, not reported.
     */
    private void finish(OnFinishListener listener){
        if(listener != null)
            listener.onFinish(OnFinishListener.FINISH_STATE_FAIL);
    }

}
