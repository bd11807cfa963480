/*
 * Routes in-app notifications through static event ports. sendMessage fires a
 * NotificationEventObject, and a listener registered in the static initializer shows it as a
 * status-bar notification, an alert dialog and/or a toast, depending on its flags. Clicking the
 * status-bar notification, or the OK button of the default dialog, sends a broadcast limited to
 * this package. The nested Receiver turns that broadcast into a
 * NotificationEventWithUIOperationObject, tagged with where the click came from, and fires it on
 * the click port. Dialogs need the context kept by bind, which is set on resume and cleared on
 * pause; while it is null, dialog requests are dropped.
 */
package com.baidu.android.collection_common.system;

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

import com.baidu.android.collection_common.event.EventPort;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.event.IEventSource;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.ui.IToastBuilder;
import com.baidu.android.collection_common.ui.IUIResource;
import com.baidu.android.collection_common.ui.IUIResourceHost;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.Serializable;

public class MessageNotificationManager {
	
    /**
     * Intent action shared by createBroadCaseIntent and the check in Receiver.onReceive; Receiver
     * only gets these broadcasts where it is registered for this action.
     */
    public static final String ACTION_RECEIVER_NOTIFICATION_CLICK = "com.baidu.android.collection_common.action.NOTIFICATION_CLICK";
    /**
     * One fixed id for every notification, with the title as the tag. notify and cancel therefore
     * address the pair (title, 100), and a second notification with the same title replaces the
     * first.
     */
    private static final int NOTIFICATION_ID = 100;
    /**
     * Context used to build dialogs. It is written only through setCurrentContext by the UI
     * resource from bind, so it is non-null only between a bound host's resume and pause.
     */
    private static Context _currentContext;
    
    /**
     * Handles the click broadcast: it reads back the extras written by createBroadCaseIntent,
     * cancels the matching status-bar notification and fires the click event.
     */
    public static class Receiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                LogHelper.log(this, "Received intent action: " + action);
                if (ACTION_RECEIVER_NOTIFICATION_CLICK.equals(action)) {
                    String title = intent.getStringExtra("title");
                    String message = intent.getStringExtra("text");
                    Serializable data = intent.getSerializableExtra("data");
                    // -1 if the extra is absent; the broadcasts built here always carry
                    // UIOPERATION_TYPE_BAR (0) or UIOPERATION_TYPE_DIALOG (1).
                    int sourceUIOperationType = intent.getIntExtra("source", -1);
                    
                    LogHelper.log(this, "Notification on click: " + title + "|" + message);
                    NotificationManager nm = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    // Uses the same (title, NOTIFICATION_ID) pair as notify, so a dialog click
                    // also removes any status-bar notification that has the same title.
                    nm.cancel(title, NOTIFICATION_ID);
                    
                    // The receiver is the event source; click listeners get the original title,
                    // text and extra data plus the source type.
                    NotificationEventWithUIOperationObject e = new NotificationEventWithUIOperationObject(Receiver.this,
                            title, message, sourceUIOperationType);
                    e.setExtraData(data);
                    _eventMessageClick.fireEvent(e);
                    
                }
            }
            
        }
        
    }
    
    /**
     * Fired by sendMessage; the display listener below is subscribed to it in the static
     * initializer.
     */
    private static EventPort<NotificationEventObject> _eventMessageReceived = new EventPort<NotificationEventObject>();
    /**
     * Fired only from Receiver after a notification or dialog click; other code subscribes through
     * onMessageClick.
     */
    private static EventPort<NotificationEventWithUIOperationObject> _eventMessageClick = new EventPort<NotificationEventWithUIOperationObject>();
    /**
     * Each flag is checked on its own, so one event can produce a status-bar notification, a
     * dialog and a toast together, and with no flags nothing is shown. The toast shows only the
     * title, not the text.
     */
    private static IEventListener<NotificationEventObject> _onMessageReceivedEventListener = new IEventListener<NotificationEventObject>() {
        
        @Override
        public void processEvent(NotificationEventObject e) {
            if (e.isFlagEnabled(NotificationEventObject.NOTIFICATION_FLAG_USE_STATUS_BAR)) {
                showStatusBarNotification(e.getTitle(), e.getText(), e.getExtraData());
            }
            if (e.isFlagEnabled(NotificationEventObject.NOTIFICATION_FLAG_USE_ALERT_DIALOG)) {
                showAlertDialogNotification(e.getTitle(), e.getText(), e.getExtraData());
            }
            if (e.isFlagEnabled(NotificationEventObject.NOTIFICATION_FLAG_USE_TOAST)) {
                DI.getInstance(IToastBuilder.class).showToast(e.getTitle(), Toast.LENGTH_SHORT);
            }
        }
    };
    
    static {
        // Runs when the class is first used, after the port fields above are initialized, so the
        // display listener is attached before any sendMessage call can fire.
        onMessageReceived().addEventListener(_onMessageReceivedEventListener);
    }
    
    public static IEventSource<NotificationEventObject> onMessageReceived() {
        return _eventMessageReceived.getEventSource();
    }
    
    public static IEventSource<NotificationEventWithUIOperationObject> onMessageClick() {
        return _eventMessageClick.getEventSource();
    }
    
    /**
     * Goes through the event port, so listeners added via onMessageReceived receive the message as
     * well as the built-in display listener.
     */
    public static void sendMessage(NotificationEventObject e) {
        _eventMessageReceived.fireEvent(e);
    }
    
    /**
     * Takes its Context from DI rather than the dialog context, so it works even when no bound
     * screen is resumed.
     */
    public static void showStatusBarNotification(final String title, final String message, final Serializable data) {
        Context context = DI.getInstance(Context.class);
        NotificationManager nm = (NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE);
        // These intents differ only in extras, which PendingIntent matching ignores. Each title
        // gets its own request code, and FLAG_CANCEL_CURRENT replaces an earlier pending intent
        // for the same title instead of reusing its extras.
        PendingIntent pi = PendingIntent.getBroadcast(context, title != null ? title.hashCode() : 0,
                createBroadCaseIntent(title, message, data, NotificationEventWithUIOperationObject.UIOPERATION_TYPE_BAR),
                PendingIntent.FLAG_CANCEL_CURRENT);
        // Uses the application's icon as the small icon. DEFAULT_ALL turns on the default sound,
        // vibration and lights, and FLAG_AUTO_CANCEL removes the notification when it is tapped.
        Notification n = new Notification.Builder(context).setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title).setContentText(message).setWhen(System.currentTimeMillis())
                .setContentIntent(pi).build();
        n.defaults = Notification.DEFAULT_ALL;
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        nm.notify(title, NOTIFICATION_ID, n);
    }
    
    /**
     * setPackage limits delivery to receivers in this app. The extra keys "title", "text", "data"
     * and "source" must match the ones Receiver.onReceive reads.
     */
    private static Intent createBroadCaseIntent(final String title, final String message, final Serializable data, final int sourceUIOperationType) {
        Intent i = new Intent(MessageNotificationManager.ACTION_RECEIVER_NOTIFICATION_CLICK);
        i.setPackage(DI.getInstance(Context.class).getPackageName());
        i.putExtra("title", title);
        i.putExtra("text", message);
        i.putExtra("data", data);
        i.putExtra("source", sourceUIOperationType);
        return i;
    }
    
    /**
     * Shows a dialog with one OK button whose action sends the same click broadcast as the status
     * bar, tagged as a dialog click. No negative button appears because the negative label passed
     * is null.
     */
    public static void showAlertDialogNotification(final String title, final String message, final Serializable data) {
        showAlertDialogNotification(title, message, "确定", null, new Runnable(){
            @Override
            public void run() {
                Context context = DI.getInstance(Context.class);
                context.sendBroadcast(createBroadCaseIntent(title, message, data, NotificationEventWithUIOperationObject.UIOPERATION_TYPE_DIALOG));
            }
            
        }, null);
    }
    
    /**
     * Does nothing when no bound screen is resumed. Each button is added only if its label is
     * non-empty, and a click runs the optional processor before dismissing the dialog.
     */
    public static void showAlertDialogNotification(final String title, final String message, final String positiveMessage, final String negativeMessage, final Runnable positiveProcessor, final Runnable negativeProcessor) {
        if (_currentContext != null) {
            IDialogBuilder db = DI.getInstance(IDialogBuilder.class).init(_currentContext).setTitle(title).setMessage(message);
            if (!TextUtils.isEmpty(positiveMessage)) {
                db.setPositiveButton(positiveMessage, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (positiveProcessor != null) {
                            positiveProcessor.run();
                        }
                        dialog.dismiss();
                    }
                });
            }
            if (!TextUtils.isEmpty(negativeMessage)) {
                db.setNegativeButton(negativeMessage, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (negativeProcessor != null) {
                            negativeProcessor.run();
                        }
                        dialog.dismiss();
                    }
                });
            }
            db.create().show();
        }
    }
    
    private static void setCurrentContext(Context currentContext) {
        _currentContext = currentContext;
    }
    
    /**
     * Adds a UI resource to host whose only active hooks are resume and pause. While the host is
     * resumed, the given context serves as the dialog context.
     */
    public static void bind(IUIResourceHost host, final Context context) {
        host.addUIResource(new IUIResource() {
            
            @Override
            public void bind(IUIResourceHost host) {
                
            }
            
            @Override
            public void create(Bundle savedInstanceState) {
                
            }
            
            @Override
            public void restoreInstanceState(Bundle savedInstanceState) {
                
            }
            
            @Override
            public void saveInstanceState(Bundle outState) {
                
            }
            
            @Override
            public boolean needSaveInstanceState() {
                return false;
            }
            
            @Override
            public void stop() {
                
            }
            
            @Override
            public void start() {
                
            }
            
            @Override
            public void resume() {
                MessageNotificationManager.setCurrentContext(context);
            }
            
            @Override
            public void pause() {
                // Clearing on pause stops dialogs from being built on a screen that is no longer
                // resumed and stops the static field holding onto it.
                MessageNotificationManager.setCurrentContext(null);
            }
            
            @Override
            public void destroy() {
                
            }
            
        });
    }
    
}
