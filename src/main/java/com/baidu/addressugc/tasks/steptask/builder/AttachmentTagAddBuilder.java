/*
 * Shows a dialog with a text field for a new attachment tag and hands the accepted text to the tag
 * listener. Each showDialog call builds a fresh dialog, replaces its window content with the
 * custom input layout, and wires OK and Cancel. Only OK with valid text reaches
 * ITagOperationListener.onTagChosen, after the dialog is dismissed. init must supply the context
 * and listener first, because showDialog does nothing without a listener.
 */
package com.baidu.addressugc.tasks.steptask.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.tasks.steptask.handler.listener.ITagOperationListener;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 附件新增tag创建器
 *
 */
public class AttachmentTagAddBuilder implements IAttachmentTagDialogBuilder {
    /**
     * 自定义弹出对话框
     */
    private AlertDialog mTagSelectDialog;
    /**
     * Activity上下文
     */
    private Context mContext;
    /**
     * tag操作回调监听器
     */
    private ITagOperationListener mListener;
    /**
     * 当前标签
     */
    private String mCurrentTag;

    @Override
    public IAttachmentTagDialogBuilder init(Context context, ITagOperationListener listener) {
        this.mContext = context;
        this.mListener = listener;
        return this;
    }


    /**
     * 显示tag弹出框
     * @param model 数据源
     */
    @Override
    public void showDialog(List<IListItemData> model) {

        // Nothing is shown until init has supplied a listener.
        if (mListener != null) {
            LayoutInflater inflater =
                    (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 初始化弹出对话框
            mCurrentTag = "";
            mTagSelectDialog = new AlertDialog.Builder(mContext).create();
            mTagSelectDialog.setView(inflater.inflate(R.layout.v3_widget_custom_input_dialog, null, false));
            // The window content is replaced after the dialog is first shown, so the views are
            // looked up on the window rather than on the view passed to setView.
            mTagSelectDialog.show();
            Window window = mTagSelectDialog.getWindow();
            // 弹出层显示内容
            window.setContentView(R.layout.v3_widget_custom_input_dialog);
            // 标签输入
            TextView title = (TextView) window.findViewById(R.id.title);
            title.setText("请输入标签");

            //获取EditView对话框
            final EditText input = (EditText) window.findViewById(R.id.et_custom_dialog);
            input.setFocusable(true);
            // Focus goes to the input field, so typing starts there.
            input.requestFocus();
            // 确定更改标签
            Button positiveButton = (Button) window.findViewById(R.id.positiveButton);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mCurrentTag = input.getText().toString();
                    // Accepts 1 to 19 characters: "abc" passes, while an empty field or a
                    // 20-character tag shows a toast and keeps the dialog open.
                    if (!mCurrentTag.equals("") && mCurrentTag.length() < 20) {
                        // On success the dialog is dismissed, the text goes through getUTF8Str,
                        // and the result is reported to the listener.
                        mTagSelectDialog.dismiss();
                        //设置UTF-8解析
                        mCurrentTag = getUTF8Str(mCurrentTag);
                        mListener.onTagChosen(mCurrentTag);
                    } else {
                        SysFacade.showToast("标签填写不符合规范");
                    }
                }
            });
            // 取消更改标签
            Button negativeButton = (Button) window.findViewById(R.id.negativeButton);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mTagSelectDialog.dismiss();
                }
            });
            mTagSelectDialog.show();

        }
    }
    
    /**
     * Encodes the string to UTF-8 bytes and decodes them back. Null comes back as null, and if the
     * encoding is unsupported the input is returned unchanged.
     */
    private String getUTF8Str(String str) {
        String utfStr = str;
        if (str != null) {
            try {
                byte[] bytes = str.getBytes("UTF-8");
                utfStr = new String(bytes, "UTF-8");
                LogHelper.log(this, "get tag" + utfStr);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return utfStr;
        }
        return str;

    }
}
