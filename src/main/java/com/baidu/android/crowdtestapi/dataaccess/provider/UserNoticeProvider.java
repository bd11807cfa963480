/*
 * Stores per-user notice rows in user_notice, where each row is matched by its notice id and user
 * name. The list and count queries join to ct_notice on notice_id = cn.id and drop notices marked
 * deleted there. The max-date query joins but does not filter by status, and the existence check
 * and the update touch only user_notice. Rows are turned into objects through the operator taken
 * from DI.
 */
package com.baidu.android.crowdtestapi.dataaccess.provider;

import android.database.Cursor;

import com.baidu.android.collection_common.database.AbstractDatabaseModelProvider;
import com.baidu.android.collection_common.database.IDatabaseModelOperator;
import com.baidu.android.collection_common.database.ISQLiteDatabaseManager;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.crowdtestapi.model.CTNotice;
import com.baidu.android.crowdtestapi.model.UserNotice;
import com.google.inject.Inject;
import com.google.inject.TypeLiteral;

import java.util.List;

public class UserNoticeProvider extends AbstractDatabaseModelProvider<UserNotice>
{
	@Inject
	public UserNoticeProvider(ISQLiteDatabaseManager dbManager)
	{
		super(dbManager);
	}
	
	@Override
	public IDatabaseModelOperator<UserNotice> getModelOperator()
	{
		// As in CTNoticeProvider, the TypeLiteral subclass keeps the generic argument so the
		// parameterized binding can be found.
		return DI.getInstance(new TypeLiteral<IDatabaseModelOperator<UserNotice>>(){});
	}

	/**
	 * Joins to ct_notice and leaves out notices whose ct_notice status is
	 * CTNotice.MESSAGE_STATUS_DELETED. Newest notice ids come first.
	 */
	public List<UserNotice> getActiveRecordsByUserName(String userName)
	{
		Cursor cursor = getDatabase()
				.rawQuery("select un.* from user_notice as un, ct_notice as cn where un.notice_id = cn.id and username = ? and cn.status <> ? order by un.notice_id desc",
						new String[]{userName, String.valueOf(CTNotice.MESSAGE_STATUS_DELETED)});
		return getRecordsFromCursor(cursor);
	}
	
	public int getNewRecordCountByUserName(String userName)
	{
		Cursor cursor = getDatabase()
				.rawQuery("select count(un.notice_id) from user_notice as un, ct_notice as cn where un.notice_id = cn.id and username = ? and cn.status <> ? and un.state = ?",
						new String[]{userName, String.valueOf(CTNotice.MESSAGE_STATUS_DELETED), String.valueOf(UserNotice.STATE_NEW)});
		// This stays 0 only if the cursor has no row at all, since a count query otherwise returns
		// one.
		int count = 0;
		if(cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		// The cursor is closed here because this method reads only its single int.
		cursor.close();
		return count;
	}

	public long getMaxUpdateTime(String userName)
	{
		// No status filter, so deleted notices still count toward the maximum publish date.
		Cursor cursor = getDatabase().rawQuery(
						"select MAX(cn.publishdate) from ct_notice as cn, user_notice as un where username = ? and cn.id = un.notice_id",
						new String[]{ userName });
		// -1 is kept only when the cursor has no first row.
		long output = -1;
		if (cursor.moveToFirst())
		{
			output = cursor.getLong(0);
		}
		cursor.close();
		
		// Integer division by 1000, so 1500000000123 becomes 1500000000, and the -1 default
		// becomes 0 because Java truncates toward zero.
		return output / 1000;
	}
	
	public boolean isRecordExisting(long noticeId, String userName)
	{
		// Only user_notice is checked, so the result does not depend on ct_notice status.
		Cursor cursor = getDatabase().query(getTableName(), 
				new String[]{"notice_id"}, 
				"notice_id = ? and username = ?", 
				new String[]{String.valueOf(noticeId), userName},
				null,
				null,
				null);
		// Any number of matching rows above zero gives true, including duplicates.
		boolean exists = cursor.getCount() > 0;
		cursor.close();
		return exists;
	}


	public int updateRecord(UserNotice userNotice)
	{
		// A null argument affects no rows and never reaches the database.
		if (userNotice == null)
		{
			return 0;
		}
		// userNotice.getNotice() must be non-null here. Every column from getContentValuesFromData
		// is rewritten on the row matched by notice id and user name.
		int rowsAffected = getDatabase().update(
				getTableName(), 
				getContentValuesFromData(userNotice), 
				"notice_id = ? and username = ?", 
				new String[]{ String.valueOf(userNotice.getNotice().getDatabaseId()), userNotice.getUserName() });
		return rowsAffected;
	}
	
	@Override
	public String getTableName()
	{
		return "user_notice";
	}

}
