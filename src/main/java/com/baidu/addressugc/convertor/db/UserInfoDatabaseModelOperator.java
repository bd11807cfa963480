/*
 * Converts user info rows to IUserInfoDBModel and back. parse copies three columns into final
 * locals and returns an anonymous read-only view of them. generate writes only sys_user_id and
 * type, not the database id.
 */
package com.baidu.addressugc.convertor.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.android.collection_common.database.IDatabaseModelOperator;
import com.baidu.android.microtask.db.IUserInfoDBModel;

public class UserInfoDatabaseModelOperator implements IDatabaseModelOperator<IUserInfoDBModel> {

    /* (non-Javadoc)
     * @see com.baidu.android.collection_common.database.IDatabaseModelOperator#parse(android.database.Cursor)
     */
    @Override
    public IUserInfoDBModel parse(Cursor cursor) {
        // A null cursor yields null rather than an exception.
        if (cursor == null) {
            return null;
        }
        
        // Values are read now because the returned object outlives the cursor's current position;
        // reading them lazily would see whatever row the cursor had moved to.
        final long id = cursor.getLong(0);
        final String sysId = cursor.getString(1);
        final String type = cursor.getString(2);
        
        return new IUserInfoDBModel() {
            
            @Override
            public String getType() {
                return type;
            }
            
            @Override
            public String getSysUserId() {
                return sysId;
            }
            
            @Override
            public long getDatabaseId() {
                return id;
            }
        };
    }

    /* (non-Javadoc)
     * @see com.baidu.android.collection_common.database.IDatabaseModelOperator#generate(java.lang.Object)
     */
    @Override
    public ContentValues generate(IUserInfoDBModel model) {
        ContentValues values = new ContentValues();
        values.put("sys_user_id", model.getSysUserId());
        values.put("type", model.getType());
        return values;
    }

}
