/*
 * Implements IPushManager without a remote push service. start() builds a bind from the package
 * name and the device ID and fires it on the respond port as a "method_bind" response with code 0.
 * Its JSON content can be passed back to registerDevice(String, ...), which parses the three IDs
 * into an IBindResult and hands them to the subclass's abstract registerDevice. Subclasses deliver
 * messages through postNotificationReceive, which fires the notification port. The UI resource
 * returned by bind() does nothing across the screen lifecycle.
 */
package com.baidu.android.sdkwrappers.pushnotification;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.baidu.android.collection_common.auth.IOAuthTokenProvider;
import com.baidu.android.collection_common.event.EventPort;
import com.baidu.android.collection_common.event.GenericEventObject;
import com.baidu.android.collection_common.event.IEventSource;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.params.IParameters;
import com.baidu.android.collection_common.pushnotification.IPushManager;
import com.baidu.android.collection_common.pushnotification.IUniqueDeviceIDProvider;
import com.baidu.android.collection_common.pushnotification.PushServiceEventObject;
import com.baidu.android.collection_common.ui.IUIResource;
import com.baidu.android.collection_common.ui.IUIResourceHost;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the push SDK: there is no push service to reach, so start() binds this device
 * locally (app id = package name, channel and user id = device id) and reports it as a
 * "method_bind" response; the bind content is the JSON of the three ids.
 */
public abstract class BaiduPushManager implements IPushManager {
    public static final String METHOD_BIND = "method_bind";

    private Context _context;
    private EventPort<GenericEventObject<String>> _notificationPort = new EventPort<GenericEventObject<String>>();
    private EventPort<PushServiceEventObject> _respondPort = new EventPort<PushServiceEventObject>();

    public BaiduPushManager(Context context, IOAuthTokenProvider oAuthTokenProvider) {
        _context = context;
    }

    /**
     * The subclass does the actual registration with the IDs it is given.
     */
    protected abstract void registerDevice(IBindResult bindResult, IExecutionControl executionControl);

    /**
     * The local bind needs no API key or other setting.
     */
    @Override
    public void init(IParameters params) {
    }

    /**
     * Registers the bind given as its JSON content (as a "method_bind" response carries it).
     */
    @Override
    public void registerDevice(String bindContent, IExecutionControl executionControl) {
        try {
            // A malformed string fails here, before anything is registered.
            final JSONObject json = new JSONObject(bindContent);
            registerDevice(new IBindResult() {
                @Override
                public String getPushAppId() {
                    // The IDs are read lazily from the parsed object. A missing key gives an empty
                    // string, not null.
                    return json.optString("push_app_id");
                }

                @Override
                public String getPushChannelId() {
                    return json.optString("push_channel_id");
                }

                @Override
                public String getPushUserId() {
                    return json.optString("push_user_id");
                }
            }, executionControl);
        } catch (JSONException e) {
            // Rethrown as unchecked, with the offending content in the message.
            throw new IllegalArgumentException("Invalid bind content: " + bindContent, e);
        }
    }

    @Override
    public void start(IExecutionControl executionControl) {
        // The device ID provider is looked up through DI on each start, so it must be bound by
        // then.
        String deviceId = DI.getInstance(IUniqueDeviceIDProvider.class).getDeviceID();
        JSONObject content = new JSONObject();
        try {
            content.put("push_app_id", _context.getPackageName());
            content.put("push_channel_id", deviceId);
            content.put("push_user_id", deviceId);
        } catch (JSONException e) {
            // The keys are constants, so the checked exception is only converted to an unchecked
            // one.
            throw new IllegalStateException(e);
        }
        // The content string uses the same three keys that registerDevice(String, ...) reads back.
        _respondPort.fireEvent(new PushServiceEventObject(this, METHOD_BIND, 0, content.toString()));
    }

    @Override
    public void stop() {
    }

    @Override
    public IEventSource<GenericEventObject<String>> onNotificationReceived() {
        return _notificationPort.getEventSource();
    }

    @Override
    public IEventSource<PushServiceEventObject> onPushServiceRespond() {
        return _respondPort.getEventSource();
    }

    /**
     * The hook through which subclasses push an incoming message to the notification listeners.
     */
    protected void postNotificationReceive(String msg) {
        _notificationPort.fireEvent(new GenericEventObject<String>(this, msg));
    }

    /**
     * Nothing to follow on the screen's lifecycle: the resource only joins the host.
     */
    @Override
    public IUIResource bind(Activity activity, IUIResourceHost host) {
        IUIResource resource = new IUIResource() {
            @Override
            public void bind(IUIResourceHost host) {
                // A null host leaves the resource unattached, but it is still returned.
                if (host != null) {
                    host.addUIResource(this);
                }
            }

            @Override
            public void create(Bundle savedInstance) {
            }

            @Override
            public void destroy() {
            }

            @Override
            public void start() {
            }

            @Override
            public void resume() {
            }

            @Override
            public void pause() {
            }

            @Override
            public void stop() {
            }

            @Override
            public void saveInstanceState(Bundle outState) {
            }

            @Override
            public void restoreInstanceState(Bundle savedInstance) {
            }

            @Override
            public boolean needSaveInstanceState() {
                // The resource has no state, so nothing is saved across recreation.
                return false;
            }
        };
        resource.bind(host);
        return resource;
    }
}
