/*
 * Connects the Baidu push wrapper to the crowd-test web service. When a bind succeeds, it
 * registers the device with the service. When a message arrives, it tries to read it as a
 * structured notification. For a structured notification, the full message content is fetched by
 * id on a background task, and the notification is raised on the UI thread with both parts
 * attached. The single web service agent created in the constructor is shared by device
 * registration and content retrieval.
 */
package com.baidu.android.crowdtestapi.pushnotification;

import android.content.Context;

import com.baidu.android.collection_common.auth.IOAuthTokenProvider;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTask;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.serialize.JSONDeserializer;
import com.baidu.android.collection_common.pushnotification.PushServiceEventObject;
import com.baidu.android.collection_common.system.MessageNotificationManager;
import com.baidu.android.collection_common.system.NotificationEventObject;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.crowdtestapi.dataaccess.agent.WSPushNotificationServiceAgent;
import com.baidu.android.sdkwrappers.pushnotification.BaiduPushManager;
import com.baidu.android.sdkwrappers.pushnotification.IBindResult;
import com.google.inject.Inject;

import java.io.Serializable;

public class CTPushManager extends BaiduPushManager{

	private WSPushNotificationServiceAgent _agent;
	
	@Inject
	public CTPushManager(Context context, IOAuthTokenProvider oAuthTokenProvider) {
		super(context, oAuthTokenProvider);
		// Field initializers run after super(...) returns, so the listener field is already set
		// when it is registered here.
		onPushServiceRespond().addEventListener(_onPushServiceResponseReceived);
		
		_agent = new WSPushNotificationServiceAgent();
	}
	
	@Override
	protected void registerDevice(final IBindResult bindResult, IExecutionControl executionControl)
	{
		// A null bind result is ignored and nothing is sent to the service.
		if (bindResult != null)
		{
			LogHelper.log(this, "NEW PUSH " + bindResult.getPushAppId() + " " + bindResult.getPushChannelId());
			_agent.registerDevice(bindResult, executionControl);
		}
	}
	
	@Override
	protected void postNotificationReceive(
			String msg) {
		// The base handling always runs first, whether or not the message parses below.
		super.postNotificationReceive(msg);
		try{
			// Any exception while deserializing, or while scheduling the content fetch, ends in
			// the catch below.
			ICTNotificationContent notificationContent = new JSONDeserializer<ICTNotificationContent>(new CTNotificationContentParser()).deserialize(msg);
			processCrowdTestPushNotificationContent(notificationContent);
		}
		catch(Exception e)
		{
			// Not a structured notification: show the raw message instead
			sendMessage(msg, "点击打开", 0, null);
		}
	}

	private IEventListener<PushServiceEventObject> _onPushServiceResponseReceived = new IEventListener<PushServiceEventObject>() {

		@Override
		public void processEvent(final PushServiceEventObject event) {
			
			LogHelper.log(this, "_onPushServiceResponseReceived" + event.getMethod());
			// Only bind responses with error code 0 lead to registration; other methods and failed
			// binds are ignored.
			if ("method_bind".equals(event.getMethod()))
			{
				if (event.getErrorCode() == 0)
				{
					// Registration runs as a background task with a timeout value of 10000 and a
					// null execution control, and it returns no UI callback.
					DI.getInstance(IEasyAsyncTask.class).setBackgroundRunnable(new IBackgroundRunnable()
					{

						@Override
						public ICallbackRunnable runOnBackgroundThread(
								IExecutionControl executionControl)
								throws Exception {
							registerDevice(event.getContent(), null);
							
							return null;
						}
						
					}).setTimeout(10000).execute();
				}
			}
		}
		
	};

	/**
	 * Fetches the message content for the notification's id off the UI thread. It then returns a
	 * callback that combines both into a CTNotificationContentWithMessage and posts it.
	 */
	private void processCrowdTestPushNotificationContent(final ICTNotificationContent notificationContent) {
		
		
		final long msgId = notificationContent.getId();
		DI.getInstance(IEasyAsyncTask.class).setTimeout(10000).setBackgroundRunnable(new IBackgroundRunnable()
		{

			@Override
			public ICallbackRunnable runOnBackgroundThread(
					final IExecutionControl executionControl)
					throws Exception {
				final ICTMessageContent content = _agent.retrieveMessageContent(msgId, null);
				LogHelper.log(CTPushManager.this, "Message Retrieved - type: " + String.valueOf(content.getType()) + " content: " + content.getContent());
				return new ICallbackRunnable()
				{

					@Override
					public void runOnUIThread() throws Exception {
						// The combined object becomes the notification's extra data, so the
						// receiver gets the original fields plus the fetched type and content.
						ICTNotificationContent message = new CTNotificationContentWithMessage(notificationContent.getId(), notificationContent.getTitle(), notificationContent.getText(), notificationContent.getFlags(), content.getType(), content.getContent());
						sendMessage(notificationContent.getTitle(), notificationContent.getText(), notificationContent.getFlags(), message); 
					}
				};
			}
			
		}).execute();
	}
	
	/**
	 * Wraps the title, text, flags and optional extra data in a NotificationEventObject whose
	 * source is this manager. The raw-message fallback passes flags 0 and no extra data.
	 */
	private void sendMessage(String title, String text, int flags, Serializable extraData)
	{
		NotificationEventObject notificationEvent = new NotificationEventObject(this, title, text);
		notificationEvent.setExtraData(extraData);
		notificationEvent.setFlag(flags);
		
		MessageNotificationManager.sendMessage(notificationEvent);
	}
}
