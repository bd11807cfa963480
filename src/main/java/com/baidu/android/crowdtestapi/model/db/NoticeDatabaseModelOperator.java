/*
 * Converts CTNotice objects to and from SQLite rows. parse reads one cursor row into a notice, and
 * generate builds the ContentValues written for a notice. Both cover the same ten columns, with
 * the publish date stored as epoch milliseconds.
 */
package com.baidu.android.crowdtestapi.model.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.android.collection_common.database.IDatabaseModelOperator;
import com.baidu.android.crowdtestapi.model.CTNotice;

import java.util.Date;

/**
 * 公告 db 模型操作者
 *
 */
public class NoticeDatabaseModelOperator implements
IDatabaseModelOperator<CTNotice> {

	/**
	 * Reads columns by position, so the query must return id, title, publishdate, desc, type,
	 * content, link_url, icon_url, icon_data and status in that order; a null cursor yields null.
	 */
	@Override
	public CTNotice parse(Cursor cursor) {
		
		if (cursor == null) {
			return null;
		}
		
		long id = cursor.getLong(0);
		String title = cursor.getString(1);
		// The stored long is epoch milliseconds, the inverse of getTime() in generate.
		Date publishDate = new Date(cursor.getLong(2));
		String desc = cursor.getString(3);
		int type = cursor.getInt(4);
		String content = cursor.getString(5);
		String linkUrl = cursor.getString(6);
		String iconUrl = cursor.getString(7);
		String iconData = cursor.getString(8);
		int status = cursor.getInt(9);
		
		CTNotice result = new CTNotice(id, type, title, desc, content, publishDate, status);
		result.setLinkUrl(linkUrl);
		result.setIconUrl(iconUrl);
		result.setIconData(iconData);
		
		return result;
	}

	@Override
	public ContentValues generate(CTNotice model) {
		
		if (model == null) {
			throw new IllegalArgumentException("model cannot be empty.");
		}
		
		ContentValues values = new ContentValues();
		values.put("id", model.getDatabaseId());
		values.put("title", model.getTitle());
		// A null publish date fails here with a NullPointerException.
		values.put("publishdate", model.getPublishDate().getTime());
		values.put("desc", model.getDesc());
		values.put("type", model.getType());
		values.put("content", model.getContent());
		values.put("link_url", model.getLinkUrl());
		values.put("icon_url", model.getIconUrl());
		values.put("icon_data", model.getIconData());
		values.put("status", model.getStatus());
		return values;
	}

}
