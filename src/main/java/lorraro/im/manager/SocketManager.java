/*
 * Owns the connection thread and matches requests with replies by sequence number. send registers
 * a TimeoutListener (seq 0 in pendingRequests, others in callbackRegistry) and writes the packet;
 * onReceive takes the listener for the reply's seq and calls onResponse when the body code is 0,
 * onFailure otherwise. connect closes any old ConnectionThread and starts a new one with a
 * ConnectHandler; onReset clears the received data, pauses callbacks, closes the socket and posts
 * a disconnect. Sending needs a network, a socket and non-empty lastData; isConnected also needs
 * the MSG_SERVER_CONNECTED state.
 */
package lorraro.im.manager;

import android.content.Context;
import android.support.annotation.MainThread;

import java.io.IOException;
import java.io.ObjectStreamException;

import org.greenrobot.eventbus.EventBus;

import lorraro.commonlibs.AppContextHolder;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.NetworkUtils;
import lorraro.im.GdpPack;
import lorraro.im.IMConstants;
import lorraro.im.callback.TimeoutListener;
import lorraro.im.connect.ConnectHandler;
import lorraro.im.net.ConnectionThread;
import lorraro.im.session.ListenerQueue;
import lorraro.im.ssl.SecureSocketKeyStore;

public final class SocketManager extends BaseManager {

    /**
     * Posted on the EventBus when the connection becomes ready; ConnectManager compares against it
     * with equals.
     */
    public static final Integer SOCKET_MARKER = 6545;

    private static final String KEY_STORE_ASSET = "im_client.p12";

    private final Context context = AppContextHolder.getInstance().getContext();

    /**
     * Listeners for replies with a nonzero seq, keyed by seq.
     */
    private final ListenerQueue callbackRegistry;

    /**
     * Listeners for seq 0; onStart resumes this queue and onStop pauses it.
     */
    private final ListenerQueue pendingRequests;

    private final ConnectHandler listener;

    private SocketEvent socketEvent;

    private volatile int heartbeatCounter;

    /**
     * Null or empty means not ready: send fails with -1 and isConnected is false until it is set.
     */
    private volatile byte[] lastData;

    private ConnectionThread socketClient;

    private SocketManager() {
        socketEvent = SocketEvent.NONE;
        callbackRegistry = ListenerQueue.create();
        pendingRequests = ListenerQueue.create();
        listener = new ConnectHandler();
        // The key store SslContextFactory reads (the pinned server certificate) ships as an asset.
        try {
            SecureSocketKeyStore.setKeyStream(context.getAssets().open(KEY_STORE_ASSET));
        } catch (IOException e) {
            // A missing asset is only logged, and construction goes on.
            LogUtils.logError(ConnectManager.TAG, e.getMessage());
        }
    }

    public static SocketManager getInstance() {
        return SingletonHolder.instance;
    }

    private Object readResolve() throws ObjectStreamException {
        return getInstance();
    }

    @Override
    public void onStart() {
        pendingRequests.resume();
    }

    @Override
    public void onStop() {
        pendingRequests.pause();
    }

    public void send(GdpPack outgoing) {
        send(outgoing, null);
    }

    public void send(GdpPack outgoing, TimeoutListener listener) {
        // Starts at 0, so if getSeq throws, the catch below removes from the seq 0 queue.
        short seq = 0;
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (listener != null) {
                listener.onFailure(-1);
            }
            return;
        }

        // Each of these fails the listener with -1 and sends nothing.
        if (outgoing == null || socketClient == null || getLastData().length == 0) {
            if (listener != null) {
                listener.onFailure(-1);
            }
            return;
        }

        try {
            seq = outgoing.getSeq();

            if (listener != null) {
                // The seq 0 slot holds one listener: any earlier one is removed before the new one
                // is pushed.
                if (seq == 0) {
                    removePending(seq);
                    pendingRequests.push(seq, listener);
                } else {
                    callbackRegistry.push(seq, listener);
                }
            }

            socketClient.send(outgoing);

        } catch (Exception e) {
            // On any error the listener gets failure -1 and progress -1, and is removed from the
            // queue it was pushed to.
            if (listener != null) {
                listener.onFailure(-1);
                listener.onProgress(outgoing, -1);
            }

            if (seq == 0) {
                removePending(seq);
            } else {
                removeCallback(seq);
            }
        }
    }

    public void connect() {
        // Serializes connect calls so closing and replacing socketClient happen one at a time.
        synchronized (this) {
            try {
                post(ConnectEvent.RECONNECTING);

                // Closing sits in try and the new thread in finally, so a connection is started
                // even if posting or closing throws.
                closeSocket();
            } finally {
                //connection server

                String serverAddress = IMConstants.getHost();
                int serverPort = IMConstants.getPort();

                LogUtils.logInfo(ConnectManager.TAG, "serverAddress:" + serverAddress
                        + ", serverPort:" + serverPort);

                socketClient = new ConnectionThread(serverAddress, serverPort,
                        listener);

                socketClient.start();
            }
        }
    }

    public void onConnectionLost() {
        // Posts a disconnect only when isConnected is false; ConnectManager reacts by
        // reconnecting.
        if (!isConnected()) {
            post(SocketEvent.MSG_SERVER_DISCONNECTED);
        }
    }

    private void closeSocket() {
        if (socketClient != null) {
            socketClient.close();
            socketClient = null;
        }
    }

    public void onInitSuccess() {
        post(SocketEvent.INIT_SOCKET_SUCCESS);
    }

    public void flushCallbacks() {
        // Resumes the callback queue that onReset paused.
        callbackRegistry.resume();
    }

    /**
     * Resets connection and callbacks
     */
    public void onReset() {
        // Clearing lastData first makes isConnected and send fail at once, before the socket is
        // closed.
        reset();
        callbackRegistry.pause();

        closeSocket();

        setSocketEvent(SocketEvent.MSG_SERVER_DISCONNECTED);

        post(SocketEvent.MSG_SERVER_DISCONNECTED);
    }

    //main thread
    @MainThread
    public void onConnected() {
        setSocketEvent(SocketEvent.MSG_SERVER_CONNECTED);
    }

    /**
     * All four must hold: a socket exists, it is not disconnected, lastData is non-empty and the
     * state is MSG_SERVER_CONNECTED.
     */
    public boolean isConnected() {
        return socketClient != null
                && !socketClient.isDisconnected()
                && getLastData().length != 0
                && socketEvent == SocketEvent.MSG_SERVER_CONNECTED;
    }

    public void removeCallback(int seq) {
        callbackRegistry.take(seq);
    }

    public void removePending(int seq) {
        pendingRequests.take(seq);
    }

    /**
     * receive package
     */
    public void onReceive(GdpPack pack) {

        if (pack == null) {
            return;
        }

        final int seq = pack.getSeq();

        // take removes the listener, so each reply reaches it only once; a second reply with the
        // same seq finds none.
        TimeoutListener listener = callbackRegistry.take(seq);
        if (listener == null) {
            // No listener for this seq: the packet is handed to EventBus subscribers instead.
            post(new SendResult(pack, SendResult.REASON_NO_LISTENER));
            return;
        }

        int code = GdpPack.BodyReader.getInt("code", pack);
        // A body code of 0 means success; any other code goes to onFailure and onProgress and is
        // also posted as REASON_ERROR.
        if (code == 0) {
            listener.onResponse(pack);
        } else {
            listener.onFailure(code);
            listener.onProgress(pack, code);
            //somewhere else will try to handle it
            post(new SendResult(pack, SendResult.REASON_ERROR));
        }

    }

    public static void post(Object object) {
        EventBus.getDefault().post(object);
    }

    /**
     * Package-private; ConnectManager reads it to spot a connect already in progress.
     */
    SocketEvent getSocketEvent() {
        return socketEvent;
    }

    public void setSocketEvent(SocketEvent socketEvent) {
        this.socketEvent = socketEvent;
    }

    public void setCounter(int counter) {
        this.heartbeatCounter = counter;
    }

    public int getCounter() {
        return heartbeatCounter;
    }

    public byte[] getLastData() {
        // Returns a new empty array for null, so callers can test length without a null check.
        return lastData == null ? new byte[0] : lastData;
    }

    public void setLastData(byte[] lastData) {
        this.lastData = lastData;
    }

    /**
     * Synchronized so the counter and data are cleared together.
     */
    private synchronized void reset() {
        heartbeatCounter = 0;
        lastData = null;
    }

    private static class SingletonHolder {
        public static SocketManager instance = new SocketManager();
    }
}
