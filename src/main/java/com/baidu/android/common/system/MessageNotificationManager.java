/*
 * Shows messages as status bar notifications, dialogs or toasts, and reports clicks on them back
 * to subscribers, all through static state. sendMessage fires the received event, whose built-in
 * listener checks each flag of the NotificationEventObject and calls the matching show method.
 * Status bar and dialog clicks both end in a broadcast carrying the click action, which Receiver
 * turns into a NotificationEventWithUIOperationObject fired on the click event. Dialogs need a
 * current Context, which the UI resource added by bind sets on resume and clears on pause.
 */
package com.baidu.android.common.system;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.android.common.event.EventPort;
import com.baidu.android.common.event.IEventListener;
import com.baidu.android.common.event.IEventSource;
import com.baidu.android.common.inject.DI;
import com.baidu.android.common.ui.IDialogBuilder;
import com.baidu.android.common.ui.IToastBuilder;
import com.baidu.android.common.ui.IUIResource;
import com.baidu.android.common.ui.IUIResourceHost;
import com.baidu.android.common.util.LogHelper;

import java.io.Serializable;

/**
 * 消息通知管理器
 * 
 * 该管理器协助其它模块来显示各种形式的消息提醒。如状态栏通知，对话框通知，Toast消息等。
 * 
 * 从其它模块中接受的消息被抽象成了{@code NotificationEventObject}，在接收到其它模块消息的时候，
 * 该管理器会根据消息的属性来决定相应的通知方式，以达到通知使用者的目的。每条消息可以有1-3种的目标通知方式。
 * 每条收到的消息也有相应的标题和内容字符串，以协助使用者达到相应的功能。
 * 
 * <b>示例 </b>
 * 
 * <pre>
 * NotificationEventObject notification = new NotificationEventObject(this, &quot;Alert&quot;,
 * 				&quot;Alert! Alert!&quot;);
 * notification.setFlag(NotificationEventObject.NOTIFICATION_FLAG_USE_STATUS_BAR);
 * notification.setFlag(NotificationEventObject.NOTIFICATION_FLAG_USE_ALERT_DIALOG);
 * notification.setFlag(NotificationEventObject.NOTIFICATION_FLAG_USE_TOAST);
 * MessageNotificationManager.sendMessage(notification);
 * </pre>
 * 
 * 这样操作之后，该应用会在接收到该消息时，发出一个消息通知栏的Notification、一个Toast消息通知，一个Dialog框。
 * 
 * 如上面的例子所示，该管理器使用 EventObject机制来实现消息的传递，这样可以将该管理器和实际接受/发送消息的模块进行解耦。
 * 其它需要发送消息的模块只要配置一个NotificationEventObject，并且调用{@code sendMessage()}方法即可。
 * 
 * 如要定制自己的通知信息展示效果，可以直接调用显示函数中的任何一个。
 * 
 *
 */
public class MessageNotificationManager {
	/**
	 * Shared id for every status bar notification; with the title as tag, a new notification
	 * replaces a showing one only when the titles match.
	 */
	private static final int NOTIFICATION_ID = 100;

	/**
	 * Action carried by the click broadcasts; Receiver ignores intents with any other action.
	 */
	public static final String ACTION_RECEIVER_NOTIFICATION_CLICK = "com.baidu.android.common.action.NOTIFICATION_CLICK";

	/**
	 * Context used to build dialogs; it is null while no bound host is resumed, and then dialog
	 * requests are skipped.
	 */
	private static Context _currentContext;

	private static EventPort<NotificationEventObject> _eventMessageReceived = new EventPort<NotificationEventObject>();
	private static EventPort<NotificationEventWithUIOperationObject> _eventMessageClick = new EventPort<NotificationEventWithUIOperationObject>();

	private static IEventListener<NotificationEventObject> _onMessageReceivedEventListener = new IEventListener<NotificationEventObject>() {

		@Override
		public void processEvent(NotificationEventObject event) {
			// The three flags are checked independently, so one message can produce all three
			// forms, in the order status bar, dialog, toast.
			if (event.isFlagEnabled(NotificationEventObject.NOTIFICATION_FLAG_USE_STATUS_BAR)) {
				showStatusBarNotification(event.getTitle(), event.getText(),
						event.getExtraData());
			}

			if (event.isFlagEnabled(NotificationEventObject.NOTIFICATION_FLAG_USE_ALERT_DIALOG)) {
				showAlertDialogNotification(event.getTitle(), event.getText(),
						event.getExtraData());
			}

			if (event.isFlagEnabled(NotificationEventObject.NOTIFICATION_FLAG_USE_TOAST)) {
				IToastBuilder toastBuilder = DI
						.getInstance(IToastBuilder.class);

				// The toast shows only the title, never the text.
				toastBuilder.showToast(event.getTitle(), Toast.LENGTH_SHORT);
			}
		}
	};

	static {
		// Registered at class load, before sendMessage can first run, so every fired message
		// reaches this built-in handler.
		onMessageReceived().addEventListener(_onMessageReceivedEventListener);
	}

	/**
	 * 获得相应的IEventSource对象，以对该管理器的onMsgReceive事件进行订阅
	 * 
	 * @return
	 */
	public static IEventSource<NotificationEventObject> onMessageReceived() {
		return _eventMessageReceived.getEventSource();
	}

	/**
	 * 获得相应的IEventSource对象，以对该管理器的onMsgCLick事件进行订阅
	 * 
	 * @return
	 */
	public static IEventSource<NotificationEventWithUIOperationObject> onMessageClick() {
		return _eventMessageClick.getEventSource();
	}

	
	/**
	 * 发送一个消息，该管理器会用相应的消息通知标准通知使用者
	 * @param notification 将要显示的消息信息
	 */
	public static void sendMessage(NotificationEventObject notification) {
		_eventMessageReceived.fireEvent(notification);
	}

	/**
	 * 展示一个状态栏通知
	 * @param title 消息标题
	 * @param text 消息内容
	 * @param extraData 附加信息
	 */
	public static void showStatusBarNotification(String title, String text,
			Serializable extraData) {
		// The application Context comes from DI rather than _currentContext, so status bar
		// notifications still work while no host is resumed.
		Context appContext = DI.getInstance(Context.class);
		NotificationManager notificationManager = (NotificationManager) appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(
				appContext.getApplicationInfo().icon, title, System
						.currentTimeMillis());

		Intent notifyIntent = MessageNotificationManager
				.createBroadCaseIntent(title, text, extraData, 0);

		// The title's hash is the request code, so different titles get separate pending intents,
		// while FLAG_CANCEL_CURRENT replaces the extras for a repeated title; a null title uses
		// code 0.
		PendingIntent contentIntent = PendingIntent.getBroadcast(appContext,
				title == null ? 0 : title.hashCode(),
				notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.setLatestEventInfo(appContext, title, text, contentIntent);

		notification.defaults |= Notification.DEFAULT_ALL;
		// Auto-cancel removes the notification once tapped; Receiver also cancels it by title.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notificationManager.notify(title, MessageNotificationManager.NOTIFICATION_ID,
				notification);
	}

	/**
	 * Builds the click broadcast; source 0 marks a status bar click and 1 a dialog click, matching
	 * UIOPERATION_TYPE_BAR and UIOPERATION_TYPE_DIALOG.
	 */
	private static Intent createBroadCaseIntent(String title, String text,
			Serializable extraData, int source) {
		Intent intent = new Intent(ACTION_RECEIVER_NOTIFICATION_CLICK);
		// Restricting the intent to this package means only receivers in this app get the click
		// broadcast.
		intent.setPackage(DI.getInstance(Context.class).getPackageName());
		intent.putExtra("title", title);
		intent.putExtra("text", text);
		intent.putExtra("data", extraData);
		intent.putExtra("source", source);

		return intent;
	}

	/**
	 * 显示一个弹出式对话框
	 * 
	 * @param title
	 *            对话框的标题
	 * @param text
	 *            对话框的消息
	 * @param extraData
	 *            消息属性
	 */
	public static void showAlertDialogNotification(final String title,
			final String text, final Serializable extraData) {
		// Only a positive button with the fixed label is shown; pressing it sends the click
		// broadcast with source 1, just as tapping a status bar notification sends source 0.
		showAlertDialogNotification(title, text, "确定", null, new Runnable() {

			@Override
			public void run() {
				Context appContext = DI.getInstance(Context.class);

				appContext
						.sendBroadcast(MessageNotificationManager
								.createBroadCaseIntent(title, text, extraData, 1));
			}
		}, null);
	}

	/**
	 * 根据参数显示一个弹出式对话框
	 * 
	 * @param title
	 *            对话框的标题
	 * @param text
	 *            对话框的消息内容
	 * @param positiveString
	 *            积极按钮的文字，如果为空的话就不会显示
	 * @param negativeString
	 *            消极按钮的文字，如果为空的话就不会显示
	 * @param positiveProcessor
	 *            积极按钮的处理动作
	 * @param negativeProcessor
	 *            消极按钮的处理动作
	 */
	public static void showAlertDialogNotification(final String title,
			final String text, String positiveString, String negativeString,
			final Runnable positiveProcessor, final Runnable negativeProcessor) {

		// Without a resumed host the call does nothing: no dialog appears, no error is raised, and
		// neither processor ever runs.
		if (_currentContext != null) {
			IDialogBuilder builder = DI.getInstance(IDialogBuilder.class)
					.init(_currentContext).setTitle(title).setMessage(text);

			if (TextUtils.isEmpty(positiveString) == false) {
				builder.setPositiveButton(positiveString,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (positiveProcessor != null) {
									// The processor runs before the dialog is dismissed, while it
									// is still on screen.
									positiveProcessor.run();
								}
								dialog.dismiss();
							}
						});
			}

			if (TextUtils.isEmpty(negativeString) == false) {
				builder.setNegativeButton(negativeString,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (negativeProcessor != null) {
									negativeProcessor.run();
								}
								dialog.dismiss();
							}
						});
			}
			builder.create().show();
		}
	}

	private static void setCurrentContext(Context context) {
		_currentContext = context;
	}
	
	/**
	 * 将该管理器绑定到应用程序中
	 * @param host
	 * @param context
	 */
	public static void bind(IUIResourceHost host, final Context context) {

		// Only resume and pause do anything: they set and clear the shared Context, so the most
		// recent resume wins and any pause clears it.
		host.addUIResource(new IUIResource() {

			@Override
			public void stop() {
			}

			@Override
			public void start() {
			}

			@Override
			public void saveInstanceState(Bundle outState) {
			}

			@Override
			public void resume() {
				setCurrentContext(context);
			}

			@Override
			public void restoreInstanceState(Bundle savedInstanceState) {
			}

			@Override
			public boolean needSaveInstanceState() {
				return false;
			}

			@Override
			public void pause() {
				setCurrentContext(null);
			}

			@Override
			public void destroy() {
			}

			@Override
			public void create(Bundle savedInstanceState) {
			}

			@Override
			public void bind(IUIResourceHost host) {
			}
		});
	}

	/**
	 * Handles the click broadcasts: it cancels the status bar notification with the same title and
	 * fires the click event with the title, text, extra data and source.
	 */
	public static class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				LogHelper.log(this, "Received intent action: " + action);

				if (ACTION_RECEIVER_NOTIFICATION_CLICK.equals(action)) {
					String title = intent.getStringExtra("title");
					String text = intent.getStringExtra("text");
					Serializable extraContent = intent
							.getSerializableExtra("data");
					// -1 marks a broadcast that carried no source extra.
					int uiOperation = intent.getIntExtra("source", -1);

					LogHelper.log(this, "Notification on click: " + title + "|"
							+ text);

					NotificationManager manager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);

					// A dialog click also removes a status bar notification that has the same
					// title, since both use the title tag and the shared id.
					manager.cancel(title, NOTIFICATION_ID);

					NotificationEventWithUIOperationObject eventObj = new NotificationEventWithUIOperationObject(
							this, title, text, uiOperation);
					eventObj.setExtraData(extraContent);

					_eventMessageClick.fireEvent(eventObj);
				}
			}
		}

	}
}
