/*
 * Turns one JSON view definition into a StepTaskView, the unit that PageViewsParser collects for
 * each page. Only the type key is required, and every other setting is read with a fallback.
 * Options are read either as plain strings or as objects carrying a title, an icon URL, a next
 * step and a gather-more flag. Errors are logged: a missing type yields null, and a throw after
 * construction returns the partly filled view.
 */
package com.baidu.addressugc.tasks.steptask.json;

import android.text.TextUtils;

import com.baidu.addressugc.tasks.steptask.model.Option;
import com.baidu.addressugc.tasks.steptask.model.PackageInfo;
import com.baidu.addressugc.tasks.steptask.model.StepTaskView;
import com.baidu.addressugc.tasks.steptask.model.Title;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewAttributesParser implements IJSONObjectParser<StepTaskView> {

	@Override
	public StepTaskView parse(JSONObject json) {
		StepTaskView view = null;
		try {
			view = new StepTaskView(json.getString("type"));
			List<String> options = new ArrayList<String>();
			List<Option> optionsWithAttributes = new ArrayList<Option>();
			JSONArray optionsJSONarray = json.optJSONArray("options");
			if (null != optionsJSONarray && optionsJSONarray.length() > 0) {
				// plain string options, or option objects with attributes
				if (null == optionsJSONarray.optJSONObject(0)) {
					for (int j = 0; j < optionsJSONarray.length(); j++) {
						options.add(optionsJSONarray.getString(j));
					}
				} else {
					for (int j = 0; j < optionsJSONarray.length(); j++) {
						Option option = new Option();
						option.setName(optionsJSONarray.optJSONObject(j).optString("title"));
						option.setIconUrl(optionsJSONarray.optJSONObject(j).optString("url"));
						// A missing step gives -1. Any positive "more" value sets gather-more, so
						// 2 gives true while 0 or an absent key gives false.
						option.setNextStep(optionsJSONarray.optJSONObject(j).optInt("step", -1));
						option.setGatherMore(optionsJSONarray.optJSONObject(j).optInt("more", 0) > 0);
						optionsWithAttributes.add(option);
					}
				}
			}

			// Only the exact text "true" marks the view as necessary; "yes" or an absent key
			// leaves it optional.
			boolean necessary = TextUtils.equals(json.optString("necessary", ""), "true");
			view.setNeedCheckGPS(json.optBoolean("need_check_gps", false));
			
			JSONObject titleJSONObject = json.optJSONObject("title");
			// Without a title object, setTitle is never called.
			if (titleJSONObject != null) {
				Title title = new Title(titleJSONObject.optString("name", ""),
						titleJSONObject.optString("icon", ""));
				view.setTitle(title);
			}

			view.setMinAspectRadio(json.optDouble("min_aspect_radio", -1));
			view.setDefaultAction(json.optString("default_action", ""));
			view.setMarginLeft(json.optInt("margin_left", 0));
			view.setMarginRight(json.optInt("margin_right", 0));
			view.setMarginTop(json.optInt("margin_top", 0));
			view.setMarginBottom(json.optInt("margin_bottom", 0));
			// The literal string "null" is stored as an empty hint, while any other text is kept;
			// an absent key also gives an empty hint.
			if (!TextUtils.equals(json.optString("hint", ""), "null")) {
				view.setHint(json.optString("hint", ""));
			} else {
				view.setHint("");
			}
			if (!TextUtils.equals(json.optString("description", ""), "null")) {
				view.setDescription(json.optString("description", ""));
			} else {
				view.setDescription("");
			}
			view.setRemoveDuplicate(json.optBoolean("remove_dup", false));
			view.setCategory(json.optString("category", ""));
			// Both option lists are always set, and the one not used by the format chosen above
			// stays empty.
			view.setOptions(options);
			view.setOptionsWithAttributes(optionsWithAttributes);
			view.setNecessary(necessary);
			view.setRange(json.optInt("range", 0));
			view.setUrl(json.optString("url"));
			view.setThumbnailUrl(json.optString("thumbnail_url"));
			view.setDownloadUrl(json.optString("download_url", ""));
			// When these keys are absent, width and height default to 200, min to 1, max to
			// Integer.MAX_VALUE and sample_rate to 16000.
			view.setWidth(json.optInt("width", 200));
			view.setHeight(json.optInt("height", 200));
			view.setGpsFlag(json.optInt("gps_flag", 0));
			view.setSubType(json.optString("sub_type", ""));
			view.setMin(json.optInt("min", 1));
			view.setMax(json.optInt("max", Integer.MAX_VALUE));
			view.setQuality(json.optDouble("quality", 0));
			view.setSampleRate(json.optInt("sample_rate", 16000));
			view.setMinResolutionHeight(json.optInt("min_resolution_height", 0));
			view.setMinResolutionWidth(json.optInt("min_resolution_width", 0));
			// The default time depends on the category set above, so that setter must run first.
			// The default is 5 for "VideoUrlList" and 0 for any other category, and an explicit
			// time key overrides both.
			view.setTime(json.optInt("time", TextUtils.equals(view.getCategory(), 
					"VideoUrlList") ? 
					5 : 0));
			view.setOptionsType(json.optString("options_type", ""));
			view.setAttachImageType(json.optString("image_type", ""));
			view.setFileType(json.optInt("file_type", 0));
			view.setLogFileDir(json.optString("log_dir", ""));
			JSONArray filesArray = json.optJSONArray("log_files");
			List<String> fileNameList = new ArrayList<String>();
			// An absent or empty log_files array still sets an empty list. Entries are read with
			// optString, so each one is stored as text.
			if (null != filesArray && filesArray.length() > 0) {
				for (int i = 0; i < filesArray.length(); i++) {
					fileNameList.add(filesArray.optString(i));
				}
			}
			view.setLogFileNameList(fileNameList);
			
			JSONObject packageInfoJSONObject = json.optJSONObject("package_info");
			// Package info is attached only when package_info is an object, with empty strings
			// filled in for missing names.
			if (packageInfoJSONObject != null) {
				PackageInfo packageInfo = new PackageInfo(packageInfoJSONObject.optString("package_name", ""),
						packageInfoJSONObject.optString("version_name", ""));
				view.setPackageInfo(packageInfo);
			}
		} catch (JSONException e) {
			LogHelper.log(e);
		}
		return view;
	}
}
