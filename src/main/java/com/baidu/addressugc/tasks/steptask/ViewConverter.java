/*
 * Builds the step-task screen's views in code: a vertical root and body layout, a title bar with
 * back button, copyable title and optional help button, and a bottom bar whose buttons depend on
 * the page attribute and the task type. getInstance returns one shared instance and also swaps in
 * the caller's context and rebuilds the inflater, so views and click handlers act on whichever
 * context was passed last. The button listeners cast that context to IStepFragmentHost or
 * TaskEditHostActivity and forward navigation, save and submit to it. All of these button
 * listeners are gated by one operation-enabled flag.
 */
package com.baidu.addressugc.tasks.steptask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.TaskSceneHelpActivity;
import com.baidu.addressugc.tasks.steptask.handler.StepTaskShareHandler;
import com.baidu.addressugc.tasks.steptask.model.Page;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.ITaskScene;

@SuppressLint("NewApi")
public class ViewConverter {

    /**
     * Static, so the single instance shares it and every getInstance call replaces it; the
     * listeners cast it only at click time, so it must be a host that implements
     * IStepFragmentHost.
     */
    private static Context mContext;
    private static LayoutInflater mInflater;

    public static ViewConverter mInstance;

    private ViewConverter(Context context) {
        mContext = context;
    }

    /**
     * Creates the instance on first use; later calls keep that instance but point the shared
     * context at the new caller.
     */
    public static ViewConverter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ViewConverter(context);
        } else {
            mContext = context;
        }
        // Rebuilt on every call, including for an existing instance, so inflated layouts use the
        // context just passed.
        mInflater = LayoutInflater.from(mContext);
        return mInstance;
    }

    // 点击事件
    private View.OnClickListener mBtnPrevOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each navigation listener checks mOperationEnabled first, so
            // setOperationEnabled(false) turns clicks into no-ops without detaching the listeners.
            if (mOperationEnabled) {
                ((IStepFragmentHost) mContext).navPrev();
            }
        }
    };

    private View.OnClickListener mBtnNextOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOperationEnabled) {
                ((IStepFragmentHost) mContext).navNext();
            }
        }
    };

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unlike the other buttons, this one finishes the activity directly, which needs the
            // context to be a TaskEditHostActivity.
            if (mOperationEnabled) {
                ((TaskEditHostActivity) mContext).finish();
            }
        }
    };

    private View.OnClickListener mBtnSaveOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOperationEnabled) {
                ((IStepFragmentHost) mContext).save();
            }
        }
    };

    private View.OnClickListener mBtnSubmitOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOperationEnabled) {
                ((IStepFragmentHost) mContext).submit();
            }
        }
    };

    private View.OnLongClickListener mCopyLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // Copies only the selected part of the title text, not the whole text.
            TextView textView = (TextView) v;
            String strS = textView.getText().toString();
            int start = textView.getSelectionStart();
            int end = textView.getSelectionEnd();
            LogHelper.log(this, start + " " + end);
            // With no selection the indices are negative, so nothing is copied.
            if (start < 0 || end < 0) {
                return false;
            }
            strS = strS.substring(start, end);
            LogHelper.log(this, "LONGCLICK:" + strS);
            // 实现复制接口
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                // This disables the deprecation warnings
                @SuppressWarnings("deprecation")
                android.text.ClipboardManager clipboard =
                        (android.text.ClipboardManager) mContext
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                // Below Honeycomb only the older text clipboard service exists, and it takes a
                // plain string.
                clipboard.setText(strS);
            } else {
                // From Honeycomb on, the text is wrapped in a ClipData with the label "Copied
                // Text".
                android.content.ClipboardManager clipboard =
                        (android.content.ClipboardManager) mContext
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip =
                        android.content.ClipData.newPlainText("Copied Text", strS);
                clipboard.setPrimaryClip(clip);
            }

            // Returning false leaves the long click unconsumed, so the view's default long-click
            // behaviour still runs.
            return false;
        }

    };

    
    // 控制界面是否响应点击操作
    private boolean mOperationEnabled = true;

    // 最外层为线性布局
    public LinearLayout generateRootLayout() {
        // Builds the outermost container in code rather than from XML: vertical, MATCH_PARENT both
        // ways, with the f9f9f9 colour resource as background.
        LinearLayout root;
        root = new LinearLayout(mContext);
        // 根指定背景颜色
        root.setBackgroundColor(SysFacade.getResourceManager().getColor(R.color.f9f9f9));
        // 设置线性布局方向为垂直
        root.setOrientation(LinearLayout.VERTICAL);
        // 设置填满屏幕
        LinearLayout.LayoutParams rootLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(rootLayoutParams);
        return root;
    }

    // 标题栏布局(顶部)
    public LinearLayout generateTitleBar(int cur, int size, boolean visited, String pageName,
            ITaskScene scene) {
        // Inflated with a null parent, so the XML root's layout_* attributes are dropped, and the
        // container that later receives it supplies the layout parameters.
        LinearLayout root = (LinearLayout) mInflater.inflate(R.layout.v3_include_title_bar, null);

        // 设置左上后退键点击事件及样式
        Button btnBack = (Button) root.findViewById(R.id.btn_title_left);
        btnBack.setBackgroundResource(R.drawable.v3_i_back);
        // The left title button moves to the previous step, not out of the task.
        btnBack.setOnClickListener(mBtnPrevOnClickListener);

        // 控制标题格式
        final TextView tvTitle = (TextView) root.findViewById(R.id.tv_title);
        // The page name is parsed as HTML, so markup in it is rendered and entities are decoded.
        tvTitle.setText(Html.fromHtml(pageName));
        tvTitle.setOnLongClickListener(mCopyLongClickListener);

        // 设置标题栏右侧的帮助键
        if (scene != null && scene.getTaskSceneHelp() != null) {
            Button btnHelp = (Button) root.findViewById(R.id.btn_title_right);
            btnHelp.setBackgroundResource(R.drawable.v3_i_title_help);
            btnHelp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    showHelp(scene);
                }
            });
        }
        return root;
    }

    // 设置跳转到帮助界面
    private void showHelp(ITaskScene scene) {
        // Passes the whole scene as a Serializable extra under "scene_data" and starts the help
        // screen for a result with request code 1024, which needs mContext to be an Activity.
        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        bundle.putSerializable("scene_data", scene);
        intent.putExtras(bundle);
        intent.setClass(mContext, TaskSceneHelpActivity.class);
        ((Activity) mContext).startActivityForResult(intent, 1024);
    }

    // 页面主布局
    public LinearLayout generateBodyRoot() {
        // Built the same way as the root, but without a background colour.
        LinearLayout layout = new LinearLayout(mContext);
        // 设置线性布局方向为垂直
        layout.setOrientation(LinearLayout.VERTICAL);
        // 设置填满屏幕
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);

        return layout;
    }

    // 底部导航按钮
    // 生成导航行
    public static int NORMAL_BOTTOM_BUTTON = 0;
    /**
     * These values are compared with Page.PageAttribute.getBottomButtonType() in
     * generateBottomButtons.
     */
    public static int HELP_BOTTOM_BUTTON = 1;
    public static int SHARE_BOTTOM_BUTTON = 2;

    public LinearLayout generateBottomButtons(int cur, int size, boolean visited,
            Page.PageAttribute pageAttribute, int taskType) {
        // A null attribute or type 0 gives the step buttons, 1 gives a single help button labelled
        // with the help value, and 2 gives the share bar; any other value falls back to the step
        // buttons through the final return.
        if (pageAttribute == null || pageAttribute.getBottomButtonType() == NORMAL_BOTTOM_BUTTON) {
            return generateStepBottomButtons(cur, size, taskType);
        } else if (pageAttribute.getBottomButtonType() == HELP_BOTTOM_BUTTON) {
            return generateHelpBottomButtons(pageAttribute.getHelpValue());
        } else if (pageAttribute.getBottomButtonType() == SHARE_BOTTOM_BUTTON) {
            return generateShareBottomButtons();
        }
        return generateStepBottomButtons(cur, size, taskType);
    }

    public LinearLayout generateShareBottomButtons() {
        // The share bar's view and behaviour come entirely from StepTaskShareHandler, built on the
        // shared context and inflater.
        StepTaskShareHandler handler = new StepTaskShareHandler(mContext);
        return handler.getHandlerView(mInflater);
    }

    public LinearLayout generateStepBottomButtons(int cur, int size, int taskType) {
        LinearLayout root = (LinearLayout) mInflater.inflate(R.layout.v3_include_foot_bar, null);
        Button leftBtn = (Button) root.findViewById(R.id.btn_foot_minor);
        Button rightBtn = (Button) root.findViewById(R.id.btn_foot_major);

        // cur is a zero-based page index: with size 3, cur 2 is the last page and gets Save and
        // Submit, while cur 0 or 1 hides the left button and shows only Next.
        if (cur == size - 1) {
            leftBtn.setText("保存");
            rightBtn.setText("提交");
            leftBtn.setOnClickListener(mBtnSaveOnClickListener);
            // On the last page, task type 1 keeps only Save, 2 keeps only Submit and 3 hides both;
            // any other type shows both buttons.
            rightBtn.setOnClickListener(mBtnSubmitOnClickListener);

            // 按任务类型隐藏保存或提交按钮
            if (taskType == 1) {
                rightBtn.setVisibility(View.GONE);
            } else if (taskType == 2) {
                leftBtn.setVisibility(View.GONE);
            } else if (taskType == 3) {
                leftBtn.setVisibility(View.GONE);
                rightBtn.setVisibility(View.GONE);
            }
        } else {
            // 非最后一页只显示下一步
            leftBtn.setVisibility(View.GONE);
            rightBtn.setText("下一步");
            rightBtn.setOnClickListener(mBtnNextOnClickListener);
        }
        return root;
    }

    public LinearLayout generateHelpBottomButtons(String helpValue) {
        LinearLayout root = (LinearLayout) mInflater.inflate(R.layout.v3_include_help_foot_bar,
                null);
        Button bottomBtn = (Button) root.findViewById(R.id.btn_foot_help);
        // The button shows the page's help value as its text, and clicking it finishes the host
        // activity through mBtnBackOnClickListener.
        bottomBtn.setText(helpValue);
        bottomBtn.setOnClickListener(mBtnBackOnClickListener);

        return root;
    }

    /**
     * Static and independent of the shared instance. It asks for confirmation; OK dismisses the
     * dialog first and then calls exitTask on the activity, which must be a TaskEditHostActivity,
     * while Cancel only dismisses.
     */
    public static void showBackOnClickListener(final Activity activity) {
        // 确认退出任务
        IDialogBuilder builder =
                DI.getInstance(IDialogBuilder.class).init(activity).setTitle("确认退出")
                        .setMessage("确认退出当前任务吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // 点击后退按钮退出任务
                                ((TaskEditHostActivity) activity).exitTask();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        builder.create().show();
    }

    /**
     * Gates the five button listeners; the long-click copy on the title is not affected.
     */
    public void setOperationEnabled(boolean enabled) {
        mOperationEnabled = enabled;
    }


}
