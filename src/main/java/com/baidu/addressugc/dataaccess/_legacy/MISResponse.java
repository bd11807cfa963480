package com.baidu.addressugc.dataaccess._legacy;

import org.json.JSONObject;

/**
 * MIS response model includes error message, error number and data.
 */
public class MISResponse {

    /**
     * success
     */
    public static final int ERR_NO_ERROR = 0;

    /**
     * an unknown error
     */
    public static final int ERR_UNKNOWN_ERROR = -1;

    /**
     * MIS database access error
     */
    public static final int ERR_ACCESS_DB = 10001;

    /**
     * Failed to save the pictures
     */
    public static final int ERR_PIC_TO_SPACE_FAIL = 10004;

    /**
     * Failed to save the trajectory
     */
    public static final int ERR_LOCUS_TO_BCS = 10005;

    /**
     * User not login
     */
    public static final int ERR_NOT_LOGIN = 20003;

    /**
     * Invalid parameters
     */
    public static final int ERR_INVALID_PARAMS = 20100;

    /**
     * Invalid parameter: x
     */
    public static final int ERR_INVALID_X = 20101;

    /**
     * Invalid parameter: y
     */
    public static final int ERR_INVALID_Y = 20102;

    /**
     * Invalid parameters: citycode
     */
    public static final int ERR_INVALID_CITY_CODE = 20103;

    /**
     * Invalid task id
     */
    public static final int ERR_INVALID_TASK_ID = 20104;

    /**
     * Task doesn’t exist or doesn’t belongs to you
     */
    public static final int ERR_TASK_NOT_EXISTS_OR_NOT_BELONGS_TO_YOU = 20105;

    /**
     * You have edited the task
     */
    public static final int ERR_TASK_ALREADY_EDIT = 20106;

    /**
     * The task has been verified
     */
    public static final int ERR_TASK_VERIFIED = 20107;

    /**
     * Invalid params: uploadedFile
     */
    public static final int ERR_INVALID_UPLOAD_FILE = 20108;

    /**
     * Failed to upload file
     */
    public static final int ERR_UPLOAD_FILE_ERROR = 20109;

    /**
     * Upload file is over size
     */
    public static final int ERR_OVER_SIZE_UPLOAD_FILE = 20110;

    /**
     * Invalid locus name
     */
    public static final int ERR_INVALID_LOCUS_NAME = 20111;

    /**
     * Locus doesn’t exist
     */
    public static final int ERR_LOCUS_NOT_EXISTS = 20112;

    /**
     * Invalid locus content
     */
    public static final int ERR_INVALID_LOCUS_CONTENT = 20113;

    /**
     * MIS response is empty
     */
    public static final int ERR_EMPTY_RESULT = 10099;

    /**
     * JSON data inside
     */
    private JSONObject _data = null;

    /**
     * These defaults are always replaced by the only constructor.
     */
    private int _errorNumber = ERR_NO_ERROR;

    private String _errorMessage = "";

    /**
     * Construct MIS response from raw data.
     * 
     * @param errorNumber
     * @param errorMessage
     * @param jsonData
     */
    public MISResponse(int errorNumber, String errorMessage, JSONObject jsonData) {
        // Values are stored as given: errorMessage and jsonData may be null, and the data object
        // is kept by reference.
        _errorNumber = errorNumber;
        _errorMessage = errorMessage;
        _data = jsonData;
    }

    /**
     * Get MIS response processing error number.
     * 
     * @return error number or {@link #ERR_NO_ERROR} if no error
     */
    public int getErrorNumber() {
        // Callers compare this with ERR_NO_ERROR (0); any other value means failure, including
        // 10099, which the agent raises itself when no response arrives.
        return _errorNumber;
    }

    /**
     * Get error message description.
     * 
     * @return error message description
     */
    public String getErrorMessage() {
        return _errorMessage;
    }

    /**
     * Get JSON object data inside response
     * 
     * @return
     */
    public JSONObject getData() {
        // Only this data object reaches model parsers; the agent checks the error number before
        // passing it on.
        return _data;
    }

}
