// Stand-in for the passport SDK's SapiAccount: one signed-in account as kept on the device.
package com.baidu.sapi2;

import com.baidu.sapi2.utils.enums.SocialType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one account's ids, tokens and names, which toJSON and fromJSON write to and read from
 * JSON; a missing username reads back as an empty string and other missing fields as null, and get
 * answers only six keys.
 */
public class SapiAccount {
    public String uid;
    public String bduss;
    public String ptoken;
    public String stoken;
    public String username;
    public String displayname;
    String socialType;
    String mobile;
    String email;

    public boolean isSocialAccount() {
        return socialType != null;
    }

    public SocialType getSocialType() {
        return socialType == null ? null : SocialType.valueOf(socialType);
    }

    public ReloginCredentials getReloginCredentials() {
        ReloginCredentials credentials = new ReloginCredentials();
        credentials.uid = uid;
        credentials.account = username;
        return credentials;
    }

    String get(String key) {
        if ("uid".equals(key)) return uid;
        if ("bduss".equals(key)) return bduss;
        if ("ptoken".equals(key)) return ptoken;
        if ("stoken".equals(key)) return stoken;
        if ("username".equals(key)) return username;
        if ("displayname".equals(key)) return displayname;
        return null;
    }

    JSONObject toJSON() throws JSONException {
        return new JSONObject().put("uid", uid).put("bduss", bduss).put("ptoken", ptoken).put("stoken", stoken)
                .put("username", username).put("displayname", displayname).put("social", socialType).put("mobile", mobile).put("email", email);
    }

    static SapiAccount fromJSON(JSONObject o) {
        SapiAccount a = new SapiAccount();
        a.uid = o.optString("uid", null);
        a.bduss = o.optString("bduss", null);
        a.ptoken = o.optString("ptoken", null);
        a.stoken = o.optString("stoken", null);
        a.username = o.optString("username", "");
        a.displayname = o.optString("displayname", null);
        a.socialType = o.optString("social", null);
        a.mobile = o.optString("mobile", null);
        a.email = o.optString("email", null);
        return a;
    }

    @Override
    public String toString() {
        return "SapiAccount{uid=" + uid + ", username=" + username + ", displayname=" + displayname + "}";
    }

    /** What relogin needs to sign the same user in again. */
    public static class ReloginCredentials {
        public String uid;
        public String account;
    }
}
