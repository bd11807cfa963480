/*
 * Turns a failed task's exception into user feedback. It searches the exception chain for known
 * failure types and picks a message by a fixed priority. It then shows either a toast or, for
 * unexpected errors, a dialog offering to upload a log. The listener is notified through finish
 * after the toast, or when the dialog is closed, cancelled or the log upload callback runs. CTWS
 * authentication failures also log the user out and show a re-login dialog leading to
 * GateActivity.
 */
package com.baidu.addressugc.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.GateActivity;
import com.baidu.addressugc.dataaccess._legacy.AbstractMISWebServiceAgent;
import com.baidu.addressugc.dataaccess._legacy.MISResponse;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.exception.AggregateException;
import com.baidu.android.collection_common.execute.exception.DefaultExceptionHandlerWithUI;
import com.baidu.android.collection_common.execute.exception.InvalidServerDataException;
import com.baidu.android.collection_common.execute.exception.InvalidUserDataException;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.net.http.HttpRuntimeException;
import com.baidu.android.collection_common.ui.IActivityResourceHost;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.util.ExceptionHelper;
import com.baidu.android.crowdtestapi.CTLogReporter;
import com.baidu.android.crowdtestapi.model.CTWSException;

import java.util.concurrent.TimeoutException;

/**
 * 任务执行时抛出异常的处理函数
 * 
 */
public class AddressUGCExceptionHandler extends DefaultExceptionHandlerWithUI {

    /**
     * Every cause type is looked up first, and then the branches decide in a fixed order: MIS,
     * CTWS, HTTP, invalid server data, invalid user data, timeout, other runtime exceptions, then
     * anything else. A chain holding both a MIS and an HTTP exception therefore only ever gets the
     * MIS message.
     */
    @Override
    public void doExceptionHandling(final Exception e, final IActivityResourceHost host,
            final OnFinishListener listener) {

        String message = "错误:" + e.getMessage();

        // Only invalid server data, MIS codes outside 10000 to 19999, and unexpected exceptions
        // set this; every other case ends in a toast.
        boolean showDialog = false;

        // 从异常链中找出各类型的异常
        AbstractMISWebServiceAgent.MISWebServiceException misWithException = ExceptionHelper.getCauseInType(
                e, AbstractMISWebServiceAgent.MISWebServiceException.class);
        HttpRuntimeException httpWithException = ExceptionHelper.getCauseInType(
                e, HttpRuntimeException.class);
        CTWSException ctws = ExceptionHelper.getCauseInType(
                e, CTWSException.class);
        InvalidServerDataException ivExceptionW = ExceptionHelper.getCauseInType(
                e, InvalidServerDataException.class);
        InvalidUserDataException iuExceptionW = ExceptionHelper.getCauseInType(
                e, InvalidUserDataException.class);

        if (misWithException != null) {
            switch (misWithException.getErrNo()) {
                case MISResponse.ERR_NOT_LOGIN:
                    message = "请先登录";
                    break;
                case MISResponse.ERR_TASK_NOT_EXISTS_OR_NOT_BELONGS_TO_YOU:
                    message = "任务已过期，请刷新";
                    break;
                case MISResponse.ERR_TASK_ALREADY_EDIT:
                    message = "任务已被抢占，请选择其他任务";
                    break;
                case MISResponse.ERR_TASK_VERIFIED:
                    message = "任务已被人抢先提交";
                    break;
                case MISResponse.ERR_UPLOAD_FILE_ERROR:
                    message = "文件上传失败，请重试";
                    break;
                case MISResponse.ERR_OVER_SIZE_UPLOAD_FILE:
                    message = "文件太大，请调节相机参数并重新上传照片";
                    break;
                default:
                    // Codes from 10000 up to 19999 count as server unavailability and get a retry
                    // toast. For example, 15000 gives the retry message, while 20000 falls through
                    // to a dialog whose text ends with the code 20000.
                    if (misWithException.getErrNo() >= 10000 && misWithException.getErrNo() < 20000) {
                        message = "服务器不可用，请重试";
                    } else {
                        message =
                                "MIS服务调用失败:" + String.valueOf(misWithException.getErrNo());
                        showDialog = true;
                    }
            }
        } else if (ctws != null) {
            /**
             * CTWS服务调用失败时按 getType() 和 getErrMsg() 区分：
             * 1 : 数据验证失败（"[input_duplicated]" 表示重复提交）
             * 2 : 身份验证失败
             * 3 : 文件上传失败
             */
            if ("User not logged in.".equalsIgnoreCase(ctws.getErrMsg())) {
                // The two error-text checks compare case-insensitively and run before the type
                // checks, so they win whatever type the exception reports.
                message = "身份验证失败，请重新登陆";
            } else if ("Not crowdtest user.".equalsIgnoreCase(ctws.getErrMsg())) {
                message = "系统检测到您不是众测用户，请访问 crowdtest.example 注册";
            } else if (ctws.getType() == CTWSException.EXCEPTION_TYPE_AUTH) {
                message = "身份验证失败，请重新登陆";
            } else if (ctws.getType() == CTWSException.EXCEPTION_TYPE_DATA) {
                // A duplicate submission is recognised only by the "[input_duplicated]" marker
                // inside the error text of a data-type failure.
                if (ctws.getErrMsg().contains("[input_duplicated]")) {
                    message = "不能重复提交该任务~";
                } else {
                    message = "数据验证失败，请确保版本是最新的并重试";
                }
            } else if (ctws.getType() == CTWSException.EXCEPTION_TYPE_UPLOAD) {
                message = "上传文件失败啦，重试一次吧~";
            } else {
                message = "服务器不可用，请稍后重试";
            }
            // Re-login is decided by comparing the chosen message text. Editing either message
            // above without changing this check stops the logout and the re-login dialog.
            if (TextUtils.equals("身份验证失败，请重新登陆", message)
                    || TextUtils.equals("系统检测到您不是众测用户，请访问 crowdtest.example 注册", message)) {
                // Runs in addition to the toast below, since showDialog stays false on this path.
                reLogin(host, listener);
            }
        } else if (httpWithException != null) {
            message = "服务器连接失败，请重试";
        } else if (ivExceptionW != null) {
            message =
                    "数据格式错误：" + ExceptionHelper.getExceptionMessages(ivExceptionW);
            showDialog = true;
        } else if (iuExceptionW != null) {
            message =
                    "用户数据无效（" +
                            ExceptionHelper.getExceptionMessages(iuExceptionW) +
                            "）请检查SD卡是否插好，关闭USB大容量存储模式，并确保当前使用的SD卡与保存任务时使用的为" +
                            "同一张";
        } else if (e instanceof TimeoutException) {
            message = "操作超时，请检查网络状况并重试";
        } else if (e instanceof RuntimeException) {
            // Matched by exact message text, so only a RuntimeException carrying "SDCard not
            // available." gets the SD-card hint; other runtime errors show the stack-trace dialog.
            if (TextUtils.equals(e.getMessage(), "SDCard not available.")) {
                message = "操作取消，请插入手机SD卡，关闭USB大容量存储模式并重试";
            } else {
                showDialog = true;
                message = "错误信息: " + ExceptionHelper.getStackTraceString(e);
            }
        } else {
            showDialog = true;
            message = "错误信息: " + ExceptionHelper.getStackTraceString(e);
        }

        if (showDialog) {
            // The dialog comes from the injected builder bound to the host activity; the upload,
            // close and cancel exits each end by notifying the listener.
            IDialogBuilder dialogBuilder = DI.getInstance(IDialogBuilder.class);
            dialogBuilder.init(host.getActivity());
            dialogBuilder.setTitle("发生未预料到的异常");
            dialogBuilder.setMessage(message + "\n是否上传日志以帮助我们改善程序？");

            dialogBuilder.setPositiveButton("上传日志", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The listener is notified only from the reporter's completion callback, so
                    // the task counts as finished only once the reporter runs that callback.
                    CTLogReporter.reportException(host, e, new Runnable() {

                        @Override
                        public void run() {
                            finish(listener);
                        }

                    });

                    dialog.dismiss();
                }
            });

            dialogBuilder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish(listener);
                }
            });

            Dialog dialog = dialogBuilder.create();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    finish(listener);
                }
            });

            // Any exception from show is printed and not rethrown.
            try {
                dialog.show();

            } catch (Exception e1) {
                e1.printStackTrace();
            }

        } else {
            // 不需要弹出对话框，就直接弹出一个Toast
            SysFacade.showToast(message, Toast.LENGTH_LONG);

            // On the toast path, the listener is notified immediately.
            finish(listener);
        }
    }

    /**
     * 携带重新登陆的信息弹出登陆对话框
     * 
     * @param host
     * @param listener
     */
    private void reLogin(final IActivityResourceHost host, final OnFinishListener listener) {

        // The logout happens before the dialog is shown, so the session is already gone even if
        // showing the dialog fails.
        SysFacade.getAuthManager().logout(); // 强制注销当前用户

        IDialogBuilder dialogBuilder = DI.getInstance(IDialogBuilder.class);
        dialogBuilder.init(host.getActivity());
        dialogBuilder.setTitle("登录");
        dialogBuilder.setMessage("您的身份验证失效，请重新登录");

        dialogBuilder.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Notifies the listener before leaving, then replaces the current activity with
                // GateActivity.
                finish(listener);
                dialog.dismiss();
                switchToGateActivity(host.getActivity());
            }
        });

        Dialog dialog = dialogBuilder.create();
        // The dialog cannot be cancelled, so the re-login button is its only exit.
        dialog.setCancelable(false);

        try {
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts GateActivity and finishes the given activity, so it is removed from the back stack.
     */
    private void switchToGateActivity(Activity ac) {
        Intent intent = new Intent(ac, GateActivity.class);
        ac.startActivity(intent);
        ac.finish();
    }

    @Override
    protected void doAggregateExceptionHandling(final AggregateException e,
            final IActivityResourceHost host, OnFinishListener listener) {

        // The base handling runs first, and then a generic toast about multiple failures is always
        // added.
        super.doAggregateExceptionHandling(e, host, listener);

        SysFacade.showToast("多个操作失败，请重试", Toast.LENGTH_LONG);
    }

    /**
     * Tolerates a null listener; the dialog and toast paths above all call this, and it passes 1
     * to onFinish.
     */
    protected void finish(OnFinishListener listener) {
        if (listener != null) {
            listener.onFinish(1);
        }

    }
}
