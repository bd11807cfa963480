/*
 * Turns a platform notice JSON object into a CTNotice. It reads the required and optional fields,
 * converts the update_time text into a Date, then attaches the optional link and icon URLs.
 */
package com.baidu.android.crowdtestapi.model.json;

import android.annotation.SuppressLint;

import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;
import com.baidu.android.crowdtestapi.model.CTNotice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析：任务平台公告通知
 *
 */
public class CTNoticeParser implements IJSONObjectParser<CTNotice> {

	@Override
	public CTNotice parse(JSONObject jsonObject) {
		return JSONObjectHelper.parse(jsonObject, new JSONObjectHelper.IJSONObjectParserWithException<CTNotice>() {

			@SuppressLint("SimpleDateFormat")
			@Override
			public CTNotice parse(JSONObject jsonObject) throws JSONException {
				long serverId = jsonObject.getLong("id"); // 必须
				// A missing status becomes 0, and missing link and iconUrl become empty strings
				// through optString.
				int status = jsonObject.optInt("status", 0);//可选
				int type = jsonObject.getInt("notice_type");// 必须
				String title = jsonObject.getString("title");// 必须
				String dateTime = jsonObject.getString("update_time");// 必须

				String desc = jsonObject.getString("summary");// 必须
				String content = jsonObject.getString("content");// 必须
				String linkUrl = jsonObject.optString("link");// 可选
				String iconUrl = jsonObject.optString("iconUrl");// 可选

				Date date;
				try {
					// A formatter is created per call because SimpleDateFormat instances are not
					// thread-safe. The pattern uses a 24-hour clock and the device's default time
					// zone.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					date = format.parse(dateTime);
				} catch (ParseException e) {
					// An unparseable date becomes an IllegalArgumentException naming the notice id
					// and the raw text. Trailing text after a valid prefix is ignored by parse.
					throw new IllegalArgumentException("Date format of message " + 
							String.valueOf(serverId) + " is not valid: " + dateTime + ".");
				}

				CTNotice notice = new CTNotice(serverId, type, title, desc, content, date, status);
				notice.setLinkUrl(linkUrl);
				notice.setIconUrl(iconUrl);

				return notice;
			}
		});
	}

}
