/*
 * Reads and writes shared settings through the SSO content provider URI when that provider is
 * reachable, and otherwise through local cached shared preferences. Availability is rechecked on
 * every call, so successive operations can go to different backends. Values written to the
 * provider are staged in ContentValues until commit sends them in one update.
 */
package com.baidu.android.crowdtestapi.auth;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.android.collection_common.system.CachedSharedPreferenceConfigManager;
import com.baidu.android.collection_common.system.IConfigManager;
import com.baidu.android.collection_common.util.LogHelper;
import com.google.inject.Inject;

public class SSOClientConfigManager implements IConfigManager {

    /**
     * Makes sure the fallback message is logged once per stretch of unavailability. It resets
     * whenever SSO is found again.
     */
    private boolean _notified;
    private Uri _uri = Uri.parse("content://com.baidu.android.provider.sso/item");
    private IConfigManager _localConfig;
    private Context _ctx;
    /**
     * Holds values staged by setValue for the provider. It is null when nothing is staged.
     */
    private ContentValues _edit = null;

    private ContentResolver getContentResolver() {
        return _ctx.getContentResolver();
    }

    @Inject
    public SSOClientConfigManager(Context ctx) {
        _notified = false;
        _ctx = ctx;
        _localConfig = new CachedSharedPreferenceConfigManager(ctx);
    }

    private boolean checkSSOAvailability() {
        // ContentResolver.getType returns null when no provider answers for the URI, so null is
        // read as SSO being absent.
        if (getContentResolver().getType(_uri) == null) {
            if (!_notified) {
                LogHelper.log(this, "SSO not available, switch to local shared preferences.");
                _notified = true;
            }
            return false;
        }

        _notified = false;
        return true;
    }

    @Override
    public boolean isSet(String key) {
        if (checkSSOAvailability()) {
            // The provider returns every stored entry as a single row with keys as column names,
            // so only the first row is read.
            Cursor cursor = getContentResolver().query(_uri, null, null, null, null);

            if (cursor == null) {
                return false;
            }
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(key);
                    if (columnIndex == -1) {
                        return false;
                    } else {
                        // A null or empty value counts as not set, just like a missing column.
                        return !TextUtils.isEmpty(cursor.getString(columnIndex));
                    }
                } else {
                    return false;
                }
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } else {
            return _localConfig.isSet(key);
        }
    }

    @Override
    public String getValue(String key) {
        LogHelper.log(this, "get key: " + key);

        if (checkSSOAvailability()) {
            Cursor cursor = getContentResolver().query(_uri, null, null, null, null);

            if (cursor == null) {
                return null;
            }
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(key);
                    if (columnIndex == -1) {
                        return null;
                    } else {
                        return cursor.getString(columnIndex);
                    }
                } else {
                    return null;
                }
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } else {
            return _localConfig.getValue(key);
        }
    }

    @Override
    public void setValue(String key, String value) {
        // Staged values stay in _edit until a commit finds SSO available. A commit made while SSO
        // is unavailable goes to the local config and leaves them staged.
        if (checkSSOAvailability()) {
            if (_edit == null) {
                _edit = new ContentValues();
            }
            _edit.put(key, value);
        } else {
            _localConfig.setValue(key, value);
        }
    }

    @Override
    public boolean commit() {
        if (checkSSOAvailability()) {
            // ct starts at 1, so a commit with nothing staged reports success. Otherwise it
            // succeeds only when the update reports exactly one row. _edit is cleared after any
            // update, whatever the result.
            int ct = 1;
            if (_edit != null) {
                ct = getContentResolver().update(_uri, _edit, null, null);
                _edit = null;
            }
            return ct == 1;
        } else {
            return _localConfig.commit();
        }
    }

}
