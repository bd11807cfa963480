// Stand-in for the Baidu cloud SDK's SocialOAuthActivity: asks the user to sign in to the platform named by the "media_type" extra; yes keeps a 30-day session in SessionManager and completes the listener (onComplete()), no cancels.
package com.baidu.cloudsdk.social.oauth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.IBaiduListener;
import com.baidu.cloudsdk.social.core.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class SocialOAuthActivity extends Activity {
	private static final long SESSION_SECONDS = 30L * 24 * 3600;
	private static IBaiduListener sListener;
	private boolean mAnswered = false;

	public static void setListener(IBaiduListener listener) {
		sListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String mediaType = getIntent().getStringExtra("media_type");
		if (mediaType == null) {
			answer(null, new BaiduException("media_type is missing"));
			return;
		}
		new AlertDialog.Builder(this).setTitle(mediaType).setMessage("授权登录 " + mediaType + "?")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String token = UUID.randomUUID().toString();
						SessionManager.getInstance(SocialOAuthActivity.this).save(mediaType, token,
								System.currentTimeMillis() + SESSION_SECONDS * 1000);
						JSONObject response = new JSONObject();
						try {
							response.put("media_type", mediaType);
							response.put("access_token", token);
							response.put("expires_in", SESSION_SECONDS);
						} catch (JSONException e) {
							// keys and values are plain
						}
						answer(response, null);
					}
				}).setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						answer(null, null);
					}
				}).show();
	}

	/** Completes (a response, the grant, is there), fails with the error, or (both null) cancels; once. */
	private void answer(JSONObject response, BaiduException error) {
		if (mAnswered)
			return;
		mAnswered = true;
		IBaiduListener listener = sListener;
		if (listener != null) {
			if (response != null)
				listener.onComplete();
			else if (error != null)
				listener.onError(error);
			else
				listener.onCancel();
		}
		finish();
	}
}
