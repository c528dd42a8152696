/*
 * Stand-in for the SignalA SignalR client library: a SignalR 1.x hub connection over long
 * polling (negotiate, connect, poll loop, abort). Network runs on a background thread;
 * OnStateChanged, OnError and the hub callbacks are called on the main thread.
 */
package com.bralabex.SignalA.Hubs;

import android.content.Context;
import android.content.OperationApplicationException;
import android.os.Handler;
import android.os.Looper;

import com.bralabex.SignalA.ConnectionState;
import com.bralabex.SignalA.Transport.StateBase;
import com.bralabex.SignalA.transport.longpolling.LongPollingTransport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HubConnection {
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 130000;
    private static final long RETRY_PAUSE_MS = 2000;

    private final String mUrl;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, HubProxy> mProxies = new ConcurrentHashMap<>();
    private ConnectionState mState = ConnectionState.Disconnected;
    /** Raised by every Start and Stop; a background loop of an older generation quits. */
    private int mGeneration;
    private String mConnectionToken;

    /**
     * This stub ignores the context and transport arguments and always long-polls with its own
     * HttpURLConnection calls, unlike SignalA, which connects through the transport passed here.
     */
    public HubConnection(String url, Context context, LongPollingTransport transport) {
        mUrl = url;
    }

    /** Called on the main thread after each change of state. */
    public void OnStateChanged(StateBase oldState, StateBase newState) {
    }

    /** Called on the main thread when negotiate or connect fails, before Disconnected. */
    public void OnError(Exception exception) {
    }

    public IHubProxy CreateHubProxy(String hubName) throws OperationApplicationException {
        String key = hubName.toLowerCase(Locale.US);
        HubProxy proxy = mProxies.get(key);
        if (proxy == null) {
            proxy = new HubProxy(hubName);
            mProxies.put(key, proxy);
        }
        return proxy;
    }

    public void Start() {
        final int generation;
        synchronized (this) {
            if (mState != ConnectionState.Disconnected) {
                return;
            }
            generation = ++mGeneration;
            mConnectionToken = null;
        }
        changeState(generation, ConnectionState.Connecting);
        new Thread(new Runnable() {
            @Override
            public void run() {
                runConnection(generation);
            }
        }, "SignalA-longpolling").start();
    }

    public void Stop() {
        final String token;
        final ConnectionState oldState;
        synchronized (this) {
            if (mState == ConnectionState.Disconnected) {
                return;
            }
            mGeneration++;
            token = mConnectionToken;
            oldState = mState;
            mState = ConnectionState.Disconnected;
        }
        postStateChanged(oldState, ConnectionState.Disconnected);
        if (token != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        get(mUrl + "abort?transport=longPolling&clientProtocol=1.3&connectionToken="
                                + encode(token) + "&connectionData=" + encode(getConnectionData()));
                    } catch (Exception e) {
                        // The server drops the connection on its own after a timeout.
                    }
                }
            }, "SignalA-abort").start();
        }
    }

    private void runConnection(final int generation) {
        String query;
        String messageId;
        try {
            String connectionData = encode(getConnectionData());
            JSONObject negotiate = new JSONObject(get(mUrl + "negotiate?clientProtocol=1.3&connectionData="
                    + connectionData));
            String token = negotiate.getString("ConnectionToken");
            synchronized (this) {
                if (generation != mGeneration) {
                    return;
                }
                mConnectionToken = token;
            }
            query = "transport=longPolling&clientProtocol=1.3&connectionToken=" + encode(token)
                    + "&connectionData=" + connectionData;
            JSONObject connect = new JSONObject(get(mUrl + "connect?" + query));
            messageId = connect.optString("C");
            dispatch(generation, connect.optJSONArray("M"));
        } catch (final Exception e) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isCurrent(generation)) {
                        OnError(e);
                        changeState(generation, ConnectionState.Disconnected);
                    }
                }
            });
            return;
        }
        changeState(generation, ConnectionState.Connected);
        while (isCurrent(generation)) {
            try {
                JSONObject poll = new JSONObject(get(mUrl + "poll?" + query + "&messageId=" + encode(messageId)));
                messageId = poll.optString("C", messageId);
                dispatch(generation, poll.optJSONArray("M"));
                changeState(generation, ConnectionState.Connected);
            } catch (Exception e) {
                changeState(generation, ConnectionState.Reconnecting);
                try {
                    Thread.sleep(RETRY_PAUSE_MS);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    /** Hands each {"H","M","A"} message to the callback of its hub and method on the main thread. */
    private void dispatch(final int generation, JSONArray messages) {
        if (messages == null) {
            return;
        }
        for (int i = 0; i < messages.length(); i++) {
            JSONObject json = messages.optJSONObject(i);
            if (json == null) {
                continue;
            }
            final HubInvocationMessage message = new HubInvocationMessage(json);
            HubProxy proxy = mProxies.get(message.getHubName());
            final HubOnDataCallback callback = proxy == null ? null : proxy.mCallbacks.get(message.getMethod());
            if (callback != null) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isCurrent(generation)) {
                            callback.OnReceived(message.getArgs());
                        }
                    }
                });
            }
        }
    }

    private synchronized boolean isCurrent(int generation) {
        return generation == mGeneration;
    }

    private void changeState(int generation, ConnectionState newState) {
        ConnectionState oldState;
        synchronized (this) {
            if (generation != mGeneration || mState == newState) {
                return;
            }
            oldState = mState;
            mState = newState;
        }
        postStateChanged(oldState, newState);
    }

    private void postStateChanged(final ConnectionState oldState, final ConnectionState newState) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnStateChanged(new StateBase(oldState), new StateBase(newState));
            }
        });
    }

    private String getConnectionData() throws JSONException {
        JSONArray hubs = new JSONArray();
        for (HubProxy proxy : mProxies.values()) {
            hubs.put(new JSONObject().put("name", proxy.mHubName));
        }
        return hubs.toString();
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8");
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static class HubProxy implements IHubProxy {
        private final String mHubName;
        private final Map<String, HubOnDataCallback> mCallbacks = new ConcurrentHashMap<>();

        HubProxy(String hubName) {
            mHubName = hubName;
        }

        @Override
        public void On(String method, HubOnDataCallback callback) {
            mCallbacks.put(method.toLowerCase(Locale.US), callback);
        }
    }
}
