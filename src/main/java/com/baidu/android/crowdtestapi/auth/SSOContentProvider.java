/*
 * Serves one item URI backed by the private shared preferences namespace "VoicePartySSO". query
 * returns every stored entry as a single row, update writes the given values, and delete clears
 * all keys. insert is a no-op that returns null. Each call opens a fresh SSOHostConfigManager, so
 * nothing is cached between requests.
 */
package com.baidu.android.crowdtestapi.auth;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.baidu.android.collection_common.util.LogHelper;

import java.util.Map;
import java.util.Map.Entry;

public class SSOContentProvider extends ContentProvider {
    public static final String CONTENT_TYPE = "vnd.android.cursor.item/vnd.baidu.android.sso";
    public static final String AUTHORITY = "com.baidu.android.provider.sso";
    /**
     * Set in the static block from AUTHORITY and the path "item". This is the same URI the client
     * config manager queries.
     */
    public static final Uri CONTENT_URI;
    public static final int URL_MATCH_CODE = 1;
    private UriMatcher _matcher;

    static {
        CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/item");
    }

    public SSOContentProvider() {
        _matcher = new UriMatcher(UriMatcher.NO_MATCH);
        _matcher.addURI(AUTHORITY, "item", URL_MATCH_CODE);
    }

    private void validateURI(Uri uri) {
        // Only the exact item URI is accepted; any other URI throws IllegalArgumentException.
        if (_matcher.match(uri) != URL_MATCH_CODE) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String whereClause, String[] args) {
        validateURI(uri);
        LogHelper.log(this, "delete uri");

        SSOHostConfigManager config = new SSOHostConfigManager(getContext(), "VoicePartySSO");
        SharedPreferences pref = config.getSharedPreferences();
        // Every stored key is set to null and then committed. The method returns 1 on success and
        // 0 otherwise.
        for (String key: pref.getAll().keySet()) {
            config.setValue(key, null);
        }
        return config.commit() ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        validateURI(uri);
        return CONTENT_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Cursor query(Uri uri, String[] columns, String whereClause, String[] args, String sortOrder) {
        validateURI(uri);
        LogHelper.log(this, "query uri");

        SSOHostConfigManager config = new SSOHostConfigManager(getContext(), "VoicePartySSO");
        SharedPreferences pref = config.getSharedPreferences();
        Map<String, Object> all = (Map<String, Object>) pref.getAll();
        int keySize = all.keySet().size();
        // Columns come from the key set, and values are filled in the same order so that column i
        // matches value i. For example, keys {a, b} produce one row with columns a, b.
        String[] outcomeColumns = all.keySet().toArray(new String[keySize]);
        String[] outcomeValues = new String[keySize];
        for (int i = 0; i < outcomeColumns.length; i++) {
            outcomeValues[i] = (String) all.get(outcomeColumns[i]);
        }

        MatrixCursor cursor = new MatrixCursor(outcomeColumns);
        // When the preferences are empty, the cursor has no columns but still holds one row.
        cursor.addRow(outcomeValues);
        // all stored values are exposed as a single row
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String whereClause, String[] args) {
        validateURI(uri);
        LogHelper.log(this, "update uri");

        SSOHostConfigManager config = new SSOHostConfigManager(getContext(), "VoicePartySSO");
        for (Entry<String, Object> entry : values.valueSet()) {
            Object value = entry.getValue();
            // Non-null values are stored as text through String.valueOf, so an Integer 5 becomes
            // "5", while null is passed through as is. Returning 1 on success matches the client's
            // ct == 1 check.
            config.setValue(entry.getKey(), value == null ? null : String.valueOf(value));
        }
        return config.commit() ? 1 : 0;
    }

}
