/*
 * Runs one photo capture on top of the Camera2PhotoFragment base class: it shows the camera
 * preview, a capture button, flash, switch, cancel and confirm buttons, and an optional guide text
 * and guide image taken from the hosting CollectionCameraActivity. A capture sets the base class's
 * captureFinish flag to false, starts takePicture, and then polls captureFinish on the UI thread
 * until the button bar can switch to its locked state. Confirm hands the base class's mFile to the
 * activity. Cancel and back read the inherited mState to choose between exiting and retaking. The
 * fragment finishes its activity whenever it pauses, stops or is resumed a second time.
 */
package com.baidu.android.collection.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.collection.R;
import com.baidu.android.collection.activity.CollectionCameraActivity;
import com.baidu.android.collection.ui.view.camera2.CollectionAutoFitTextureView;
import com.baidu.android.collection.ui.view.camera2.CollectionScaleView;
import com.baidu.android.collection.util.ImageUtil;
import com.baidu.android.collection.util.SysFacade;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidubce.util.StringUtils;

public class TakePhotoFragment extends Camera2PhotoFragment {
    private static final String TAG = "TakePhotoFragment";
    /**
     * These two values are compared against the inherited mState in cancelPhoto and the back
     * handler, and are also passed to changeShotBar to pick the button layout.
     */
    private static final int STATUS_PREVIEW = 0;
    private static final int STATUS_LOCK = 1;
    /**
     * Only flashStatus takes these values, and changeFlash flips it between the two on each tap.
     */
    private static final int FLASH_OPEN = 1;
    private static final int FLASH_CLOSE = 0;
    private ImageView _btnPicture;
    private Button _btnFlash;
    private Button _btnSwitch;
    private Button _btnCancel;
    private Button _btnConfirm;
    private TextView _tvGuideText;
    private CollectionScaleView _ivScaleView;
    private CollectionCameraActivity activity;

    //    是否已经显示过一次
    private boolean isActive = false;
//    是否完成拍摄
    private boolean takeFinish = false;

//    闪光灯状态
    private int flashStatus = FLASH_CLOSE;

    public static TakePhotoFragment newInstance() {
        return new TakePhotoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.take_photo_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The cast requires the fragment to be hosted by CollectionCameraActivity, whose
        // textContent, mediaUrl and returnPhoto are used below.
        activity = (CollectionCameraActivity) getActivity();
        mTextureView = (CollectionAutoFitTextureView) view.findViewById(R.id.texture);
        bindViewBtn(view);
        setBtnOnClick();
        // This must run after bindViewBtn because it writes into _tvGuideText and _ivScaleView.
        initGuideSetting();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        setOnBackClickEvent();
        // The first resume only sets the flag, and any later resume closes the activity, so the
        // camera screen is never shown again after it has been left.
        if (isActive) {
            activity.finish();
        } else {
            isActive = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing ends the whole activity, so a capture cannot be resumed after the app goes to
        // the background.
        activity.finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        activity.finish();
    }

    /**
     * 设置拍摄引导
     */
    private void initGuideSetting() {
        // An empty guide text keeps whatever text the layout defines, and an empty media URL hides
        // the guide image view altogether.
        if (!StringUtils.isEmpty(activity.textContent)) {
            _tvGuideText.setText(activity.textContent);
        }
        if (!StringUtils.isEmpty(activity.mediaUrl)) {
            setGuideImage(activity.mediaUrl);
        } else {
            _ivScaleView.setVisibility(View.GONE);
        }
    }

    /**
     * 开启线程设置引导图片
     */
    private void setGuideImage(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The image is loaded on a new thread so the UI thread is not blocked by the
                // download, and a null result shows the scale view's error image.
                Bitmap bitmap = ImageUtil.getImageFromUrl(url);
                if (bitmap != null) {
                    _ivScaleView.setTouchImg(bitmap);
                } else {
                    _ivScaleView.setErrorTouchImg();
                }
            }
        }).start();
    }

    /**
     * 绑定视图按键
     */
    private void bindViewBtn(View view) {
        _btnPicture = (ImageView) view.findViewById(R.id.picture);
        _tvGuideText = (TextView) view.findViewById(R.id.guideText);
        _btnFlash = (Button) view.findViewById(R.id.btnFlash);
        _btnSwitch = (Button) view.findViewById(R.id.btnSwitch);
        _btnCancel = (Button) view.findViewById(R.id.btnCancel);
        _btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
        _ivScaleView = (CollectionScaleView) view.findViewById(R.id.image);
    }

    /**
     * 设置按键事件监听
     */
    private void setBtnOnClick() {
//        拍照
        _btnPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskPhoto();
            }
        });
//        闪光灯
        _btnFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFlash();
            }
        });
//        切换前后摄像头
        _btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });
//        取消
        _btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPhoto();
            }
        });
//        确认
        _btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPhoto();
            }
        });
    }

    /**
     * 拍摄照片
     */
    private void taskPhoto() {
        // takeFinish blocks repeated taps from starting a second capture, and it is only cleared
        // by the retake branch of cancelPhoto.
        if (takeFinish) {
            return;
        }
        takeFinish = true;
//        等待拍照完成，最多等待10次
        captureFinish = false;
        // captureFinish is cleared just before the capture starts so that the poll below only sees
        // a completion from this capture.
        takePicture();
        pollCaptureFinish(0);
    }

    /**
     * The first check runs at once, then each retry is posted 200 ms later; with attempts 0 to 10,
     * failure is reported after ten delays, about 2000 ms. The polling runs on the UI thread
     * through the capture button's handler.
     */
    private void pollCaptureFinish(final int attempt) {
        if (captureFinish) {
            changeShotBar(STATUS_LOCK);
            return;
        }
        // On timeout only a toast is shown, and the bar stays in its preview layout.
        if (attempt >= 10) {
            SysFacade.showToast("拍摄失败，请退出相机重新拍摄");
            return;
        }
        _btnPicture.postDelayed(new Runnable() {
            @Override
            public void run() {
                pollCaptureFinish(attempt + 1);
            }
        }, 200);
    }

    /**
     * 切换闪光灯模式
     */
    private void changeFlash() {
        // The new flash mode is applied to the camera first, then the state flag and the button
        // background follow it.
        if (flashStatus == FLASH_CLOSE) {
            changeFlashMode(true);
            flashStatus = FLASH_OPEN;
            _btnFlash.setBackground(getResources().getDrawable(R.drawable.btn_camera_no_flash,null));
        } else {
            changeFlashMode(false);
            flashStatus = FLASH_CLOSE;
            _btnFlash.setBackground(getResources().getDrawable(R.drawable.btn_camera_flash,null));
        }
    }

    /**
     * 确认照片，结束拍摄
     */
    private void confirmPhoto() {
        // The camera is closed before the file is handed back, so the activity receives mFile
        // after capture has stopped.
        closeCamera();
        activity.returnPhoto(mFile);
    }

    /**
     * 根据当前状态变更按钮
     */
    private void changeShotBar(int state) {
        // PREVIEW shows the normal shutter icon and hides confirm, while LOCK shows the taken icon
        // and makes confirm visible. Any other value leaves the bar unchanged.
        switch (state) {
            case STATUS_PREVIEW:
                _btnPicture.setImageDrawable(getResources().getDrawable(R.drawable.btn_camera_shot));
                _btnConfirm.setVisibility(View.INVISIBLE);
                break;
            case STATUS_LOCK:
                _btnPicture.setImageDrawable(getResources().getDrawable(R.drawable.btn_camera_shotted));
                _btnConfirm.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 取消拍照，重新拍摄或退出拍照
     */
    private void cancelPhoto() {
        // Both the dialog text and the positive button label depend on whether mState equals
        // STATUS_PREVIEW, which is 0.
        String title = mState == STATUS_PREVIEW ? "是否退出拍摄" : "是否重新拍摄图片？";
        String positiveBtn = mState == STATUS_PREVIEW ? "退出" : "重新拍摄";
        DI.getInstance(IDialogBuilder.class)
                .init(getActivity())
                .setMessage(title)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The state is read again when the button is pressed, not when the dialog
                        // was built.
                        if (mState == STATUS_PREVIEW) {
                            closeCamera();
                            getActivity().finish();
                        } else {
                            // A retake resets both capture flags and the button bar so that the
                            // next tap on the shutter starts a new capture and poll.
                            unlockFocus();
                            takeFinish = false;
                            captureFinish = false;
                            changeShotBar(STATUS_PREVIEW);
                        }
                    }
                }).create(R.layout.collection_dialog).show();
    }

    /**
     * 重写返回事件
     */
    private void setOnBackClickEvent() {
//      设置焦点，否则在onKey中无法接收回退按键
        getView().setFocusableInTouchMode(true);
        // Focus on the root view is needed because key events are only delivered to the focused
        // view's OnKeyListener.
        getView().requestFocus();
//        进行监听
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is acted on, so one press does not open two
                // dialogs.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // In the preview state back closes the activity at once; otherwise a dialog
                    // asks before the camera is closed and the activity ends.
                    if (mState == STATUS_PREVIEW) {
                        getActivity().finish();
                    } else {
                        DI.getInstance(IDialogBuilder.class).init(getActivity())
                                .setMessage("是否删除并退出拍摄？")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton("删除并退出", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        closeCamera();
                                        getActivity().finish();
                                    }
                                }).create(R.layout.collection_dialog).show();
                    }
//                    返回true才可以拦截
                    return true;
                }
                // Every other key event is also reported as handled, so no key reaches the default
                // handling while this view has focus.
                return true;
            }
        });
    }
}
