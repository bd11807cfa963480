/*
 * Uploads a recorded dialect audio file to the crowd-test web service as a multipart POST. The
 * form fields come from the Bundle given at construction, and a JSON parser obtained through DI
 * reads the response. The result is checked before it is returned. Failures surface as exceptions,
 * while a cancelled execution yields null.
 */
package com.baidu.addressugc.community.manager;

import android.os.Bundle;

import com.baidu.addressugc.AppConstants;
import com.baidu.addressugc.community.model.CommunityDialectUploadResult;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.execute.exception.InvalidUserDataException;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.net.http.HttpMethod;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetMultipartFormModifier;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.crowdtestapi.dataaccess.agent.AbstractCTWSAgent;
import com.baidu.android.crowdtestapi.model.CTWSException;
import com.google.inject.TypeLiteral;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CommunityTaskService extends AbstractCTWSAgent {

    /**
     * Community dialect recording upload URL.
     */
    final public static String COMMUNITY_UPLOAD_DIALECT = AppConstants.SERVER_URL + "/crowdtest/dialect/submitTape";

    /**
     * Expected to hold the string entries type, typeInfo, duration and csrfToken; missing ones
     * become null map values.
     */
    private Bundle _arguments;

    public CommunityTaskService(Bundle arguments) {
        this._arguments = arguments;
    }

    public CommunityDialectUploadResult uploadFile(File file, IExecutionControl executionControl) {

        // Sanity check.
        if (!file.exists()){
            // Checked up front, so a missing file fails before any network call.
            throw new InvalidUserDataException("File not found: " + file.getName()+".");
        }

        // POST method's form information parameter.
        Map<String, String> dataParameters = new HashMap<String, String>();
        // Bundle keys and form names differ for two fields: typeInfo is sent as info and csrfToken
        // as YII_CSRF_TOKEN.
        dataParameters.put("type", this._arguments.getString("type"));
        dataParameters.put("info", this._arguments.getString("typeInfo"));
        dataParameters.put("duration", this._arguments.getString("duration"));
        dataParameters.put("from", "MicroTask");
        dataParameters.put("YII_CSRF_TOKEN",
                this._arguments.getString("csrfToken"));

        // The multipart form carries these fields plus the file; the TypeLiteral in the call below
        // keeps the generic result type so DI can supply the matching parser.
        HttpRequestSetMultipartFormModifier multipartFormRequestModifier =
                new HttpRequestSetMultipartFormModifier(dataParameters, file);

        // Call Crowd Test Web Service.
        CommunityDialectUploadResult uploadResult = this.callWebService(COMMUNITY_UPLOAD_DIALECT,
                HttpMethod.POST, multipartFormRequestModifier.getList(), DI.getInstance(new TypeLiteral<IJSONObjectParser<CommunityDialectUploadResult>>(){}),
                executionControl);

        // Return null when execution is cancelled.
        if ((executionControl != null) && executionControl.isCancelled()){
            // Cancellation takes precedence over any result, so callers must treat null as
            // cancelled rather than failed.
            return null;
        }

        // Parse upload result.
        if (uploadResult == null)
            throw new RuntimeException(
                    "Fail to call CrowdTest Web Service " + COMMUNITY_UPLOAD_DIALECT + ": Response is empty.");
        else if (!uploadResult.isSuccess())
            throw new CTWSException(COMMUNITY_UPLOAD_DIALECT, uploadResult.getErrorMessage());
        else
            LogHelper.log(this, "Community Dialect upload success id: " + uploadResult.getId());

        // Reached only for a non-null result with success set; an empty response throws
        // RuntimeException and a failed one throws CTWSException carrying the server's error
        // message.
        return uploadResult;
    }
}
