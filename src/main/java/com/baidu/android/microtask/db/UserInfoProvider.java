/*
 * Maps a logged-in user identity to a local row id in the user table. The row is created the first
 * time the identity is seen, and that same id is reused on later calls.
 */
package com.baidu.android.microtask.db;

import android.database.Cursor;

import com.baidu.android.collection_common.auth.bduss.BdussUserIdentity;
import com.baidu.android.collection_common.database.AbstractDatabaseModelWithIDProvider;
import com.baidu.android.collection_common.database.IDatabaseModelOperator;
import com.baidu.android.collection_common.database.ISQLiteDatabaseManager;
import com.baidu.android.collection_common.inject.DI;
import com.google.inject.Inject;
import com.google.inject.TypeLiteral;

public class UserInfoProvider extends AbstractDatabaseModelWithIDProvider<IUserInfoDBModel> {

	@Inject
	protected UserInfoProvider(ISQLiteDatabaseManager manager) {
		super(manager);
	}
	
	@Override
	public String getTableName() {
		return "user";
	}

	@Override
	public IDatabaseModelOperator<IUserInfoDBModel> getModelOperator() {
		return DI.getInstance(new TypeLiteral<IDatabaseModelOperator<IUserInfoDBModel>>() {
		});
	}
	
	/**
	 * Both the type string and the system user id must match. Returns null when no row has that
	 * pair.
	 */
	public IUserInfoDBModel getRecordByTypeAndSysId(String type,String sysUserId){
		Cursor cursor = getDatabase().query(getTableName(), null, " type = ? and sys_user_id = ?",
				new String[] {type, sysUserId }, null, null, null);
		return getSingleRecordFromCursor(cursor, true);
	}
	
	/**
	 * Get-or-create. A null identity gives -1. An existing "BDUSS" row for the identity's user id
	 * returns its id. Otherwise a new row is inserted and its id returned.
	 */
	public long getDatabaseId(BdussUserIdentity userIdentity){
		if(userIdentity == null){
			return -1;
		}
		IUserInfoDBModel model = getRecordByTypeAndSysId("BDUSS", userIdentity.getUserId());
		if(model != null){
			return model.getDatabaseId();
		}
		// The new model reports -1 as its id because no row exists yet. The id that counts is the
		// one insertRecord returns.
		long id = this.insertRecord(new IUserInfoDBModel(){

			@Override
			public String getSysUserId() {
				return userIdentity.getUserId();
			}

			@Override
			public long getDatabaseId() {
				return -1;
			}

			@Override
			public String getType() {
				// This must equal the "BDUSS" used in the lookup above, or later lookups would
				// miss this row.
				return "BDUSS";
			}});
		return id;
	}

}
