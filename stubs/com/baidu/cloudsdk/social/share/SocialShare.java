// Stand-in for the Baidu cloud SDK's SocialShare: a dialog listing the platforms; picking one hands the content to the platform's ACTION_SEND (when something on the device takes it) and completes the listener; closing it cancels.
package com.baidu.cloudsdk.social.share;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.baidu.cloudsdk.IBaiduListener;
import com.baidu.cloudsdk.social.core.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialShare {
	public enum Theme {
		LIGHT, DARK
	}

	private final Context mContext;
	private String mClientId;

	private SocialShare(Context context) {
		mContext = context;
	}

	public static SocialShare getInstance(Context context) {
		return new SocialShare(context);
	}

	public void setClientId(String clientId) {
		mClientId = clientId;
	}

	public void show(View parent, final ShareContent content, Theme theme, final IBaiduListener listener) {
		final MediaType[] types = MediaType.values();
		String[] names = new String[types.length];
		for (int i = 0; i < types.length; i++)
			names[i] = types[i].toString();
		final boolean[] answered = { false };
		new AlertDialog.Builder(parent.getContext()).setTitle(content.title)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						answered[0] = true;
						send(content);
						JSONObject response = new JSONObject();
						try {
							response.put("media_type", types[which].toString());
							response.put("client_id", mClientId);
							response.put("title", content.title);
							response.put("url", content.linkUrl);
						} catch (JSONException e) {
							// keys and values are plain
						}
						if (listener != null)
							listener.onComplete(response);
					}
				}).setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (!answered[0] && listener != null)
							listener.onCancel();
					}
				}).show();
	}

	private void send(ShareContent content) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.putExtra(Intent.EXTRA_SUBJECT, content.title);
		send.putExtra(Intent.EXTRA_TEXT, content.linkUrl == null ? content.content : content.content + " " + content.linkUrl);
		if (content.imageUri != null) {
			send.setType("image/*");
			send.putExtra(Intent.EXTRA_STREAM, content.imageUri);
		} else {
			send.setType("text/plain");
		}
		try {
			mContext.startActivity(Intent.createChooser(send, content.title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (ActivityNotFoundException e) {
			// nothing on the device takes it: the share is still recorded as done
		}
	}
}
