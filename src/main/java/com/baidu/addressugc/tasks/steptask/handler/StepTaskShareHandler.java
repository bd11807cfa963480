/*
 * Builds a footer with two share buttons and shares a link fetched through a remote agent. Each
 * click first tries to share with the cached mShareInfo. If no usable link is cached, an async
 * task with a progress message loads share info in the background. On success it either shows a
 * toast that the package is still being generated or retries the same share, and falls back to a
 * hint dialog that can finish the activity. The QR-code button shows a generated QR image in a
 * popup; the social button writes the QR image to a temp PNG and passes the link and the image to
 * the share manager. mContext is cast both to IActivityResourceHost and to Activity, so it must be
 * both.
 */
package com.baidu.addressugc.tasks.steptask.handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.tasks.crowd_spread.agent.WSCrowdSpreadInfoAgent;
import com.baidu.addressugc.tasks.steptask.model.StepTaskShareInfo;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.share.DefaultShareListener;
import com.baidu.android.collection_common.ui.IActivityResourceHost;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.collection_common.util.IQRCodeManager;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class StepTaskShareHandler
{
    /**
     * CREATED is never assigned, so it is 0; hasShareLink treats only status 0 as ready, and
     * CREATING (2) triggers the wait toast.
     */
    public static int CREATED;
    public static int CREATE_WRONG = 1;
    public static int CREATING = 2;

    private WSCrowdSpreadInfoAgent mAgent;

    private LinearLayout view;

    private Context mContext;
    private Button mBtnQRCodeShare;
    private Button mBtnSocialShare;
    /**
     * These codes tell the finish callback which share to retry once the info has loaded.
     */
    private final static int GET_INFO_FOR_SHARE_LINK = 2;
    private final static int GET_INFO_FOR_QR_CODE = 3;
    private StepTaskShareInfo mShareInfo;

    public StepTaskShareHandler(Context context)
    {
        mContext = context;
        mAgent = new WSCrowdSpreadInfoAgent();
    }

    private LinearLayout initHandler(LayoutInflater inflater)
    {
        // Inflated with no parent, so the caller must attach the returned layout itself.
        view = (LinearLayout) inflater.inflate(R.layout.v3_include_share_foot_bar, null);
        mBtnQRCodeShare = (Button) view.findViewById(R.id.btn_foot_minor);
        mBtnSocialShare = (Button) view.findViewById(R.id.btn_foot_major);
        bindListeners();
        return view;
    }

    /**
     * The view is inflated and its listeners bound only once; later calls return the same instance
     * and ignore the inflater.
     */
    public LinearLayout getHandlerView(LayoutInflater inflater)
    {
        if (view == null)
        {
            return initHandler(inflater);
        }
        else
        {
            return view;
        }
    }

    private void getCrowdPushInfo(final int getInfoForWhat)
    {
        SysFacade.getEasyAsyncTaskWithUI((IActivityResourceHost) mContext)
                .setBackgroundRunnable(new IBackgroundRunnable()
                {
                    @Override
                    public ICallbackRunnable runOnBackgroundThread(IExecutionControl control)
                            throws Exception
                    {
                        // The fetched info reaches onFinish and the attempt methods only through
                        // this shared field.
                        mShareInfo = mAgent.getShareInfo(control);
                        return null;
                    }
                }).setWorkingMessage("正在努力加载信息……").setOnFinishListener(new OnFinishListener()
                {
                    @Override
                    public void onFinish(int reason)
                    {
                        // 0: finished normally, 1: failed
                        if (reason == OnFinishListener.FINISH_STATE_SUCCESS)
                        {
                            // Status CREATING only shows a toast; any other status that is not
                            // ready (e.g. CREATE_WRONG, 1) or an empty link makes the retried
                            // share return false, which opens the hint dialog.
                            if (mShareInfo.getShareStatus() == CREATING)
                            {
                                SysFacade.showToast("正在帮您生成专属渠道包，请稍候");
                            }
                            else
                            {
                                if (getInfoForWhat == GET_INFO_FOR_SHARE_LINK)
                                {
                                    if (!attemptToSocialShare())
                                    {
                                        showAPKHintDialog();
                                    }
                                }
                                else if (getInfoForWhat == GET_INFO_FOR_QR_CODE)
                                {
                                    if (!attemptToShareByQRCode())
                                    {
                                        showAPKHintDialog();
                                    }
                                }
                            }
                        }
                        else if (reason == OnFinishListener.FINISH_STATE_FAIL)
                        {
                            SysFacade.showToast("加载失败");
                        }
                    }
                }).execute();
    }

    private void bindListeners()
    {
        mBtnQRCodeShare.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // With cached ready info the popup opens at once and no request is made; otherwise
                // info is fetched and this share is retried in onFinish.
                if (!attemptToShareByQRCode())
                {
                    getCrowdPushInfo(GET_INFO_FOR_QR_CODE);
                }
            }
        });

        mBtnSocialShare.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (!attemptToSocialShare())
                {
                    getCrowdPushInfo(GET_INFO_FOR_SHARE_LINK);
                }
            }
        });
    }

    private void showAPKHintDialog()
    {
        // The positive button dismisses the dialog and finishes the host activity; the negative
        // button only dismisses it.
        DI.getInstance(IDialogBuilder.class).init(mContext).setTitle("提醒")
                .setMessage("后台小二正在帮您生成专属渠道包，由于该步骤可能比较耗时，请您稍等片刻或者稍候再来~")
                .setPositiveButton("退出", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int ignore)
                    {
                        dialogInterface.dismiss();
                        ((Activity) mContext).finish();
                    }
                }).setNegativeButton("稍作停留", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int ignore)
                    {
                        dialogInterface.dismiss();
                    }
                }).create().show();
    }

    private File createTempQRCodeFile()
    {
        // The QR image is generated again from the link on each call rather than taken from the
        // popup.
        Bitmap bitmap = DI.getInstance(IQRCodeManager.class).generateQRCode(
                mShareInfo.getShareLink());
        File file = IOHelper.createTempFile("CrowdPushQR.png");
        FileOutputStream fop;
        try
        {
            fop = new FileOutputStream(file);
            // Bitmap.compress ignores the quality value for PNG because PNG is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fop);
            return file;
        }
        catch (FileNotFoundException e)
        {
            // The exception is only logged, and null is returned to the caller.
            LogHelper.log(e);
        }
        return null;
    }

    private void showImagePopup(Bitmap bitmap)
    {
        // A new dialog is created on each call and replaces the stored reference, so
        // hideImagePopup can only dismiss the latest one.
        mQRCodeImageDialog = new AlertDialog.Builder(mContext).create();
        mQRCodeImageDialog.show();
        Window window = mQRCodeImageDialog.getWindow();
        // The content is set after show() because AlertDialog installs its own layout when first
        // shown, which would otherwise replace this one.
        window.setContentView(R.layout.v3_image_popup_view_white_background);
        ImageView iv = (ImageView) window.findViewById(R.id.iv_editting_image);
        iv.setImageBitmap(bitmap);
        Button btnConfirm = (Button) window.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideImagePopup();
            }
        });
    }

    private void hideImagePopup()
    {
        // Guards against a popup that was never created or is already closed.
        if (mQRCodeImageDialog != null && mQRCodeImageDialog.isShowing())
        {
            mQRCodeImageDialog.dismiss();
        }
    }

    /**
     * Kept so the confirm button can dismiss the popup; it is set only by showImagePopup.
     */
    private AlertDialog mQRCodeImageDialog;

    /**
     * Returns false only when no ready link exists, and that false is what starts a fetch.
     */
    private boolean attemptToShareByQRCode()
    {
        if (hasShareLink())
        {
            showImagePopup(DI.getInstance(IQRCodeManager.class).generateQRCode(
                    mShareInfo.getShareLink()));
            return true;
        }
        else
        {
            return false;
        }
    }

    private boolean attemptToSocialShare()
    {
        if (hasShareLink())
        {
            File file = createTempQRCodeFile();
            if (file != null)
            {
                SysFacade.getShareManager().startShare(mContext, "微任务【百度兵团】",
                        "我发现个走路、吃饭、逛超市就能赚钱的APP！！Iphone，ipad我都赚疯啦~快点扫这个二维码加入吧~",
                        mShareInfo.getShareLink(), Uri.fromFile(file), new DefaultShareListener());
            }
            // 如果file为null，if会被跳过，但此函数会返回true。
            return true;
        }
        else
        {
            return false;
        }
    }

    private boolean hasShareLink()
    {
        // Ready means info has loaded, the link is non-empty and the status equals CREATED (0);
        // e.g. a link with status 2 is not ready.
        return mShareInfo != null && !TextUtils.isEmpty(mShareInfo.getShareLink())
                && mShareInfo.getShareStatus() == CREATED;
    }
}
