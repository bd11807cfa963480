/*
 * Sends fake-user login and lookup requests and turns the JSON replies into CollectionResult. Each
 * method builds a TreeMap of parameters and passes it through CommonUtil.genAppParams. It then
 * calls the CollectionFakeUserData instance, which is created on first use and reused. Finally it
 * parses the reply with the base class's parseObjToCResult, giving the data class to use.
 */
package com.baidu.android.collection.managers.service;

import com.baidu.android.collection.managers.data.CollectionFakeUserData;
import com.baidu.android.collection.model.CollectionResult;
import com.baidu.android.collection.model.user.CollectionFakeLogin;
import com.baidu.android.collection.model.user.CollectionFakeUser;
import com.baidu.android.collection.util.CommonUtil;
import com.baidu.android.collection_common.execute.control.IExecutionControl;

import java.util.TreeMap;

/**
 * Service for fake user.
 */
public class CollectionFakeUserService extends CollectionService {
    private CollectionFakeUserData fakeUserData = null;

    /**
     * Created on the first request and kept for all later calls on this service instance.
     */
    private CollectionFakeUserData getFakeUserData() {
        if (fakeUserData == null) {
            fakeUserData = new CollectionFakeUserData();
        }
        return fakeUserData;
    }

    /**
     * Verify fake user name.
     * 
     * @param fakeUserName fake user name
     * @param fakeUserPass fake user pass
     * @param executeControl execution controller
     * @return result
     */
    public CollectionResult verifyFakeUserName(IExecutionControl executeControl, String fakeUserName, String fakeUserPass) {
        // The map holds the login name and password in plain form before genAppParams builds the
        // final request map.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("username", fakeUserName);
        params.put("password", fakeUserPass);
        params.put("os_type", String.valueOf(0));
        TreeMap<String, String> reqParams = CommonUtil.genAppParams(params);
        // The reply data is parsed as CollectionFakeLogin. The result is null when parsing fails,
        // so callers must check it.
        return parseObjToCResult(
                getFakeUserData().verifyFakeUserName(reqParams, executeControl),
                CollectionFakeLogin.class);
    }

    /**
     * Get fake user.
     * 
     * @param fakeUid fake user id
     * @param executeControl execution controller
     * @return result
     */
    public CollectionResult getFakeUser(String fakeUid, IExecutionControl executeControl) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("uid", fakeUid);
        TreeMap<String, String> reqParams = CommonUtil.genAppParams(params);
        // The reply data is parsed as CollectionFakeUser; a parse failure gives null.
        return parseObjToCResult(
                getFakeUserData().getFakeUserInfo(reqParams, executeControl),
                CollectionFakeUser.class);
    }
}
