/*
 * Wraps the Baidu cloud SDK's social OAuth support behind ISocialAuthManager. init must run first:
 * it appends six media tags, keeps the context and reads the client id through the shared share
 * manager. startAuth opens SocialOAuthActivity for one media tag and routes that activity's
 * results to the caller's listener. unbindAuth deletes the stored session. getAuthStates refreshes
 * every tag's state from the SDK's SessionManager before returning the shared map.
 */
package com.baidu.android.sdkwrappers.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.share.IShareListener;
import com.baidu.android.collection_common.share.ISocialAuthManager;
import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.IBaiduListener;
import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.cloudsdk.social.core.SessionManager;
import com.baidu.cloudsdk.social.oauth.SocialOAuthActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaiduSocialAuthManager implements ISocialAuthManager {
	
	/**
	 * Each tag is a MediaType name as a string. The same string is the key in the tag list and the
	 * state map, and the media_type sent to the OAuth activity.
	 */
	public static String SINA_WEIBO_TAG = MediaType.SINAWEIBO.toString();
	public static String QZONE_TAG = MediaType.QZONE.toString();
	public static String QQ_WEIBO_TAG = MediaType.QQWEIBO.toString();
	public static String RENREN_TAG = MediaType.RENREN.toString();
	public static String KAIXIN_TAG = MediaType.KAIXIN.toString();
	public static String QQ_FRIENDS = MediaType.QQFRIEND.toString();
	
	private String _clientID;
	private Context _context;
	private List<String> _authTags;
	/**
	 * Keyed by media tag. A value is true only when a session exists and has not expired.
	 * getAuthStates returns this same map, so a caller's reference shows later refreshes.
	 */
	private Map<String, Boolean> _authStates;
	
	public BaiduSocialAuthManager() {
		_authTags = new ArrayList<String>();
		_authStates = new HashMap<String, Boolean>();
	}

	@Override
	public void init(Context context) {
		_authTags.add(SINA_WEIBO_TAG);
		_authTags.add(QZONE_TAG);
		_authTags.add(QQ_WEIBO_TAG);
		_authTags.add(RENREN_TAG);
		_authTags.add(KAIXIN_TAG);
		_authTags.add(QQ_FRIENDS);
		_context = context;
		// The client id is read once here and reused for every auth request, so init must precede
		// startAuth.
		_clientID = SysFacade.getShareManager().getClientId(context);
	}
	
	@Override
	public void updateStates() {
		for (String tag : _authTags) {
			initSession(tag);
		}
	}

	@Override
	public void startAuth(String mediaTag, IShareListener listener) {
		Bundle bundle = new Bundle();

		bundle.putString("client_id", _clientID);
		bundle.putString("media_type", mediaTag);

		Intent intent = new Intent(_context, SocialOAuthActivity.class);
		intent.putExtras(bundle);
		// The forwarding listener is registered on the activity before it is started, so the
		// activity's callbacks have a target.
		setListener(listener);
		_context.startActivity(intent);
	}

	@Override
	public boolean unbindAuth(String mediaTag) {
		// The result is whatever SessionManager reports. The state map keeps its old value until
		// the next updateStates.
		return (SessionManager.getInstance(_context)).remove(mediaTag);
	}

	/**
	 * Each SDK callback is passed unchanged to the given listener, with the same arguments.
	 */
	private void setListener(final IShareListener listener) {
		SocialOAuthActivity.setListener(new IBaiduListener() {

			@Override
			public void onError(BaiduException exception) {
				listener.onError(exception);
			}

			@Override
			public void onComplete(JSONArray response) {
				listener.onComplete(response);
			}

			@Override
			public void onComplete(JSONObject response) {
				listener.onComplete(response);
			}

			@Override
			public void onComplete() {
				listener.onComplete();

			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}
		});
	}

	private void initSession(String mediaTag) {
		SessionManager.Session session = (SessionManager.getInstance(_context))
				.get(mediaTag);
		// A missing session and an expired session both record false.
		if (session != null && !session.isExpired()) {
			_authStates.put(mediaTag, true);

			return;
		}

		_authStates.put(mediaTag, false);
	}

	@Override
	public Map<String, Boolean> getAuthStates() {
		// Each call asks SessionManager about every tag before returning.
		updateStates();
		return _authStates;
	}

	@Override
	public List<String> getAuthTags() {
		return _authTags;
	}
}
