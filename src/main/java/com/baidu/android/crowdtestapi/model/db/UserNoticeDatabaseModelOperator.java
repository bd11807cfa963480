/*
 * Maps UserNotice records to and from SQLite rows that link a user name and a state to a notice by
 * its database id. Parsing resolves that id back into a full CTNotice through the CTNoticeProvider
 * obtained from DI.
 */
package com.baidu.android.crowdtestapi.model.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.android.collection_common.database.IDatabaseModelOperator;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.crowdtestapi.dataaccess.provider.CTNoticeProvider;
import com.baidu.android.crowdtestapi.model.CTNotice;
import com.baidu.android.crowdtestapi.model.UserNotice;

public class UserNoticeDatabaseModelOperator implements IDatabaseModelOperator<UserNotice> {

	@Override
	public UserNotice parse(Cursor cursor) {
		if (cursor == null) {
			return null;
		}
		
		// Looked up on each call, so each parsed row costs one extra notice lookup by id.
		CTNoticeProvider noticeProvider = DI.getInstance(CTNoticeProvider.class);
		
		long noticeId = cursor.getLong(0);
		String userName = cursor.getString(1);
		int state = cursor.getInt(2);
		
		CTNotice notice = noticeProvider.getRecordById(noticeId);
		
		UserNotice userNotice = new UserNotice(notice, userName);
		userNotice.setState(state);
		
		return userNotice;
	}

	@Override
	public ContentValues generate(UserNotice record) {
		if (record == null) {
			throw new IllegalArgumentException("model cannot be empty.");
		}
		
		ContentValues result = new ContentValues();
		CTNotice notice = record.getNotice();
		// Only the notice id is stored, and the notice itself must be non-null here.
		result.put("notice_id", notice.getDatabaseId());
		result.put("state", record.getState());
		result.put("username", record.getUserName());
		
		return result;
	}

}
