/*
 * WebSocket client built on the Java-WebSocket library, shared through one lazily created static
 * instance. Each incoming text frame is parsed as JSON into a WSMessage and passed to the single
 * bound IMessageHandler. When the connection closes, onClose clears the static instance and the
 * handler, so the next getInstance call builds a new client. sendMessage blocks through up to
 * three reconnect attempts before sending, and connectOrReconnect also blocks, so callers should
 * run both off the UI thread.
 */
package com.baidu.android.collection.client;

import com.baidu.android.collection.client.handler.IMessageHandler;
import com.baidu.android.collection.model.message.WSMessage;
import com.baidu.android.collection.util.JacksonUtil;
import com.baidu.android.collection_common.util.LogHelper;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;

/**
 * @项目名称：android
 * @类名称：CollectionWSClient
 * @类描述：ws客户端
 */
public class CollectionWSClient extends WebSocketClient
{
    /**
     * Public and mutable, so callers can read or replace it; getInstance does not use it by itself
     * and builds from the address it is given.
     */
    public static String defaultWsAddr = "ws://10.64.6.235:8980/collection?";

    // 原始消息处理器
    private IMessageHandler messageHandler;

    /**
     * Volatile so a thread that reads it outside the lock in getInstance sees a fully built
     * client.
     */
    private static volatile CollectionWSClient instance;

    // uuid
    private static String wsUuid;

    /**
     * Double-checked creation: once an instance exists, later calls return it and ignore their
     * address and draft. If nothing exists yet, a null address or a URI syntax error leaves the
     * instance null and returns null; with no draft the library's default draft is used.
     */
    public static CollectionWSClient getInstance(String wsAddr, Draft draft) {
        if (instance != null) {
            return instance;
        }
        synchronized (CollectionWSClient.class) {
            if (instance != null || wsAddr == null) {
                return instance;
            }
            try {
                if (draft == null) {
                    instance = new CollectionWSClient(new URI(wsAddr));
                } else {
                    instance = new CollectionWSClient(new URI(wsAddr), draft);
                }
            } catch (URISyntaxException e) {
                LogHelper.log("CollectionWSClient", "create URI failed.");
            }
        }
        return instance;
    }

    public CollectionWSClient(URI serverUri, Draft draft) {
        super(serverUri, draft);
    }

    public CollectionWSClient(URI serverUri) {
        super(serverUri);
    }

    public CollectionWSClient(URI serverUri, Map<String, String> httpHeaders) {
        super(serverUri, httpHeaders);
    }

    /**
     * Only one handler is held at a time; binding a new one replaces the previous one.
     */
    public void bindMessageHandler(IMessageHandler messageHandler) {
        unbindMessageHandler();
        this.messageHandler = messageHandler;
    }

    public void unbindMessageHandler() {
        this.messageHandler = null;
    }

    public IMessageHandler getMessageHandler() {
        return messageHandler;
    }


    public static void setWsUuid(String wsUuid) {
        CollectionWSClient.wsUuid = wsUuid;
    }

    public static String getWsUuid() {
        return wsUuid;
    }

    /**
     * Drops only the shared reference and the handler; it does not close the socket, so code still
     * holding this object keeps a usable client.
     */
    public void resetInstance () {
        LogHelper.log(this, "reset instance = null");
        instance = null;
        unbindMessageHandler();
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        LogHelper.log(this, "websocket connected");
    }

    @Override
    public void onMessage(String message) {
        LogHelper.log(this, "receive message:" + message);
        if (messageHandler != null) {
            // Messages are parsed only when a handler is bound; without one the frame is logged
            // and dropped.
            WSMessage msg = JacksonUtil.strToObj(message, WSMessage.class);
            messageHandler.handleMessage(msg);
        } else {
            LogHelper.log(this, "not bind messageHandler");
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        LogHelper.log(this,
            "Connection closed by " + (remote ? "remote peer" : "us") + " Code: " + code + " Reason: "
                + reason);
        // A close from either side resets the shared instance, so a later getInstance call creates
        // a new client.
        resetInstance();
    }

    @Override
    public void onError(Exception ex) {
        LogHelper.log(this , "websocket error:" + ex.getMessage());
        // After an error the connection is closed, and that closure is what resets the shared
        // instance in onClose.
        close();
    }


    /**
     * 描述：发送socket消息
     *@param message_json 消息内容
     *@return 送消息结果
     */
    public boolean sendMessage (String message_json) {
        // Counts reconnect attempts: if every reconnectBlocking call fails, the loop stops after 3
        // tries and the method returns false. An interrupt restores the thread's flag and stops
        // retrying at once.
        int reconnTimes = 0;
        // 尝试3次重连
        while (!isConnected() && reconnTimes < 3) {
            try {
                reconnectBlocking();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            reconnTimes++;
            LogHelper.log(this, "reconnecting socket......");
        }

        if (!isConnected()) {
            LogHelper.log(this, "reconnect socket error");
            return false;
        } else {
            // A count of 0 means the socket was already open when the method was called.
            if (reconnTimes == 0) {
                LogHelper.log(this, "socket is alive......");
            } else {
                LogHelper.log(this, "reconnect socket success......");
            }
        }

        try {
            LogHelper.log(this, "websocket sendMessage:" + message_json);

            send(message_json);
            return true;
        } catch (WebsocketNotConnectedException e) {
            LogHelper.log(this, LogHelper.LogLevel.ERROR, "websocket sendMessage has exception:" + e);
            close();
            return false;
        } catch (Exception e) {
            LogHelper.log(this, LogHelper.LogLevel.ERROR, "websocket sendMessage has exception:" + e.getMessage());
            LogHelper.log(e);
            return false;
        }
    }

    /**
     * 是否连接
     * @return true or false
     */
    public boolean isConnected() {
        // Reflects this socket's own state, whether or not the static instance has been reset.
        return isOpen();
    }

    /**
     * 描述：为防止阻塞相关例续需要操作应该new线程中进行
     *@throws InterruptedException
     */
    public boolean connectOrReconnect() throws InterruptedException {
        // If connectBlocking is interrupted, a single reconnectBlocking attempt is made instead,
        // and its outcome is returned.
        boolean result = true;
        try {
            result = connectBlocking();
        } catch ( InterruptedException e ) {
            LogHelper.log(e);
            result = reconnectBlocking();
        }
        return result;
    }
}
