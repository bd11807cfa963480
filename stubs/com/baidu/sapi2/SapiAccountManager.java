// Stand-in for the passport SDK's SapiAccountManager: the accounts signed in on this device, kept in
// SharedPreferences, with the current one as the session. Also the user register of the stand-in sign-in service.
package com.baidu.sapi2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SapiAccountManager {
    static final String ACTION_SILENT_SHARE = "com.baidu.intent.action.SILENT_SHARE";
    private static final String PREFS = "sapi_standin_accounts";
    /** The device-wide slot through which signed-in accounts are shared between apps. */
    private static final String SHARE_PREFS = "sapi_standin_share";

    private static final SapiAccountManager INSTANCE = new SapiAccountManager();
    private static SilentShareListener silentShareListener;
    private static ReceiveShareListener receiveShareListener;

    private Context context;
    private boolean writingShare;
    private final SharedPreferences.OnSharedPreferenceChangeListener shareWatcher =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    if (!writingShare && receiveShareListener != null) {
                        receiveShareListener.onReceiveShare();
                    }
                }
            };

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public void init(SapiConfiguration config) {
        attach(config.context);
        String shared = share().getString("account", null);
        if (!isLogin() && shared != null) {
            // Another app on this device shared its signed-in account: take it silently.
            try {
                SapiAccount account = SapiAccount.fromJSON(new JSONObject(shared));
                saveAccount(account);
                prefs().edit().putString("session", account.uid).commit();
                if (silentShareListener != null) {
                    silentShareListener.onSilentShare();
                }
                context.sendBroadcast(new Intent(ACTION_SILENT_SHARE));
            } catch (JSONException e) {
                share().edit().clear().commit();
            }
        }
    }

    /** The stand-in's screens and the v1 helper hand their context over here. */
    void attach(Context ctx) {
        Context app = ctx.getApplicationContext();
        if (app != context) {
            if (context != null) {
                share().unregisterOnSharedPreferenceChangeListener(shareWatcher);
            }
            context = app;
            share().registerOnSharedPreferenceChangeListener(shareWatcher);
        }
    }

    Context context() {
        return context;
    }

    public static void registerSilentShareListener(SilentShareListener listener) {
        silentShareListener = listener;
    }

    public static void unregisterSilentShareListener() {
        silentShareListener = null;
    }

    public static void registerReceiveShareListener(ReceiveShareListener listener) {
        receiveShareListener = listener;
    }

    public boolean isLogin() {
        return getSession() != null;
    }

    /** Ends the session: its account leaves this device's list and the shared slot. */
    public void logout() {
        SapiAccount session = getSession();
        if (session != null) {
            removeLoginAccount(session);
        }
    }

    public SapiAccount getSession() {
        if (context == null) {
            return null;
        }
        String uid = prefs().getString("session", null);
        for (SapiAccount account : getLoginAccounts()) {
            if (account.uid.equals(uid)) {
                return account;
            }
        }
        return null;
    }

    public String getSession(String key) {
        SapiAccount session = getSession();
        return session == null ? null : session.get(key);
    }

    public String getSession(String key, String defaultValue) {
        String value = getSession(key);
        return value == null ? defaultValue : value;
    }

    public List<SapiAccount> getLoginAccounts() {
        List<SapiAccount> accounts = new ArrayList<SapiAccount>();
        if (context == null) {
            return accounts;
        }
        try {
            JSONArray array = new JSONArray(prefs().getString("accounts", "[]"));
            for (int i = 0; i < array.length(); i++) {
                accounts.add(SapiAccount.fromJSON(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            prefs().edit().remove("accounts").commit();
        }
        return accounts;
    }

    public void removeLoginAccount(SapiAccount account) {
        List<SapiAccount> accounts = getLoginAccounts();
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (accounts.get(i).uid.equals(account.uid)) {
                accounts.remove(i);
            }
        }
        SharedPreferences.Editor editor = prefs().edit();
        if (account.uid.equals(prefs().getString("session", null))) {
            editor.remove("session");
            writeShare(null);
        }
        editor.putString("accounts", toJSON(accounts)).commit();
    }

    /** Makes a signed-in account of this device the session. */
    public void validate(SapiAccount account) {
        for (SapiAccount known : getLoginAccounts()) {
            if (known.uid.equals(account.uid)) {
                prefs().edit().putString("session", known.uid).commit();
                writeShare(known);
            }
        }
    }

    public SapiAccountService getAccountService() {
        return new SapiAccountService(this);
    }

    // ---- the sign-in service behind the stand-in's pages and calls ----

    /** The uid of a registered user name, or null. */
    String getUid(String name) {
        try {
            return new JSONObject(prefs().getString("users", "{}")).optString(name, null);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Registers a user name (or binds another name to a uid) and returns its uid. */
    String register(String name, String uid) {
        try {
            JSONObject users = new JSONObject(prefs().getString("users", "{}"));
            if (uid == null) {
                // The account's own uid, made from its name alone and so the same on every device; at or
                // below 1,000,000,000, above which the app takes a user for a quick-experience one.
                uid = String.valueOf(Math.floorMod(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8))
                        .getMostSignificantBits(), 1000000000L) + 1);
            }
            users.put(name, uid);
            prefs().edit().putString("users", users.toString()).commit();
            return uid;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs a user in: a name not registered yet is registered. A fresh bduss is issued and the
     * account becomes the session. A social sign-in (socialType set) has a display name and no user name.
     */
    SapiAccount signIn(String name, String socialType) {
        String key = socialType == null ? name : "social:" + socialType + ":" + name;
        String uid = getUid(key);
        if (uid == null) {
            uid = register(key, null);
        }
        SapiAccount account = findByUid(uid);
        if (account == null) {
            account = new SapiAccount();
            account.uid = uid;
            account.username = socialType == null ? name : "";
            account.displayname = name;
            account.socialType = socialType;
        }
        issueTokens(account);
        saveAccount(account);
        prefs().edit().putString("session", uid).commit();
        writeShare(account);
        return account;
    }

    /**
     * The bduss names its account (its display name, URL-safe Base64, before the "."), as the passport
     * server answers the app server that asks whose bduss it is.
     */
    void issueTokens(SapiAccount account) {
        account.bduss = android.util.Base64.encodeToString(account.displayname.getBytes(StandardCharsets.UTF_8),
                android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING)
                + "." + UUID.randomUUID().toString().replace("-", "").toUpperCase();
        account.ptoken = UUID.randomUUID().toString().replace("-", "");
        account.stoken = UUID.randomUUID().toString().replace("-", "");
    }

    SapiAccount findByBduss(String bduss) {
        for (SapiAccount account : getLoginAccounts()) {
            if (account.bduss != null && account.bduss.equals(bduss)) {
                return account;
            }
        }
        return null;
    }

    SapiAccount findByUid(String uid) {
        for (SapiAccount account : getLoginAccounts()) {
            if (account.uid.equals(uid)) {
                return account;
            }
        }
        return null;
    }

    /** Adds the account to this device's list, or replaces the one with its uid. */
    void saveAccount(SapiAccount account) {
        List<SapiAccount> accounts = getLoginAccounts();
        boolean replaced = false;
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i).uid.equals(account.uid)) {
                accounts.set(i, account);
                replaced = true;
            }
        }
        if (!replaced) {
            accounts.add(account);
        }
        prefs().edit().putString("accounts", toJSON(accounts)).commit();
        if (account.uid.equals(prefs().getString("session", null))) {
            writeShare(account);
        }
    }

    private void writeShare(SapiAccount account) {
        writingShare = true;
        try {
            share().edit().putString("account", account == null ? null : account.toJSON().toString()).commit();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        } finally {
            writingShare = false;
        }
    }

    private static String toJSON(List<SapiAccount> accounts) {
        JSONArray array = new JSONArray();
        try {
            for (SapiAccount account : accounts) {
                array.put(account.toJSON());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array.toString();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private SharedPreferences share() {
        return context.getSharedPreferences(SHARE_PREFS, Context.MODE_PRIVATE);
    }

    public interface SilentShareListener {
        void onSilentShare();
    }

    public interface ReceiveShareListener {
        void onReceiveShare();
    }
}
