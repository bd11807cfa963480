/*
 * Uploads user feedback as a multipart POST: the text content and a fixed scene id as form fields,
 * plus any of the feedback's files that exist on disk. The response is only checked for success;
 * nothing is parsed from its result.
 */
package com.baidu.android.crowdtestapi.dataaccess.agent;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.net.http.HttpMethod;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetMultipartFormModifier;
import com.baidu.android.crowdtestapi.model.Feedback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 反馈上传Agent
 * 
 * 
 */
public class WSFeedbackUploadAgent extends AbstractCTWSAgent {

    public static final String PARAM_KEY_CONTENT = "content";
    public static final String PARAM_KEY_SCENE_ID = "scene_id";
    public static final String CROWDTEST_APP_WS_ADD_FEEDBACK = "/app/appFeedback/add";

    /**
     * 提交意见反馈至服务器.
     * 
     * @param feedback
     *            反馈数据
     * @param control
     *            操作控制，可终止操作.
     */
    public void submitFeedback(Feedback feedback, IExecutionControl control) {
        Map<String, String> params = new HashMap<String, String>();
        // The scene id is always sent as 1.
        params.put(PARAM_KEY_SCENE_ID, "1");
        params.put(PARAM_KEY_CONTENT, feedback.getContent());

        // Stays null when the feedback has no files, and the form then has no file parts.
        List<HttpRequestSetMultipartFormModifier.FileField> fields = null;
        if (feedback.getFiles() != null && feedback.getFiles().size() > 0) {
            fields = new ArrayList<HttpRequestSetMultipartFormModifier.FileField>(feedback.getFiles().size());
            for (File f : feedback.getFiles()) {
                // Files missing from disk are skipped without error, and if none exist the list
                // ends up empty. Each part is named after its file name.
                if (f.exists()) {
                    fields.add(new HttpRequestSetMultipartFormModifier.FileField(f.getName(), f));
                }
            }
        }

        super.callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + CROWDTEST_APP_WS_ADD_FEEDBACK, HttpMethod.POST, 
                new HttpRequestSetMultipartFormModifier(params, fields).getList(), control);
    }
}
