/*
 * Converts the server's JSON reply to a task submission into an ITaskSubmitResult. It reads
 * task_status and error_code directly and builds a ScoreResult only when a score_result object is
 * present. The two branches return anonymous results that differ only in what getScoreResult
 * returns.
 */
package com.baidu.android.microtask.agent;

import com.baidu.android.collection_common.model.json.IJSONObjectParser;

import org.json.JSONObject;

/**
 * 将任务提交的结果字符串，解析为ITaskSubmitResult对象。
 * 
 * 
 */
public class TaskSubmitResultParser implements IJSONObjectParser<ITaskSubmitResult> {

    /**
     * The object is dereferenced directly, so it must be non-null.
     */
    @Override
    public ITaskSubmitResult parse(JSONObject object) {
        // 获得分数结果
        final JSONObject scoreObject = object.optJSONObject("score_result");
        // optInt with no fallback gives 0 when task_status is missing or not a number.
        final int status = object.optInt("task_status");
        final int errorCode = object.optInt("error_code", 0);
        
        // When score_result is absent or not a JSON object, getScoreResult returns null, so
        // callers must check it before use.
        if (scoreObject != null) {    
            final ScoreResult scoreResult = new ScoreResult();
            // A missing flag defaults to false and a missing score_num to 0, e.g.
            // {"add_score_now":true} gives a result that adds 0 points.
            scoreResult.setAddScoreNow(scoreObject.optBoolean("add_score_now"));
            scoreResult.setScoreNum(scoreObject.optInt("score_num"));
            
            return new ITaskSubmitResult() {
                @Override
                public ScoreResult getScoreResult() {
                    return scoreResult;
                }

                @Override
                public int getStatus() {
                    return status;
                }

                @Override
                public int getErrorCode() {
                    return errorCode;
                }
            };
        } else {
            return new ITaskSubmitResult() {
                @Override
                public int getStatus() {
                    return status;
                }

                @Override
                public int getErrorCode() {
                    return errorCode;
                }

                @Override
                public ScoreResult getScoreResult() {
                    return null;
                }
            };
    
        }
    }
}
