/*
 * Stand-in for the base station server's SignalR hub (the server commands irrigation machines and
 * is not rebuilt). SignalR 1.x over long polling only, hub "messenger": negotiate, connect, poll,
 * reconnect, start, ping and abort under /signalrHost/. Each connection has its own message queue;
 * a poll is held until a message arrives or about 20 seconds pass.
 */
package com.torvotor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

class SignalRHub {

    private static final String HUB_NAME = "messenger";
    private static final long POLL_TIMEOUT_MS = 20000;

    /** Open connections by connection token. */
    private final Map<String, Connection> mConnections = new ConcurrentHashMap<>();

    /**
     * One client connection: the messages waiting for its next poll and the id of the last batch.
     */
    private static class Connection {
        final BlockingQueue<JsonObject> mQueue = new LinkedBlockingQueue<>();
        int mMessageId;
    }

    /**
     * Answers one hub request.
     *
     * @param action the path part after /signalrHost/, e.g. "negotiate" or "poll"
     * @param connectionToken the connectionToken query parameter, null if absent
     * @return the JSON answer, or null for an unknown action
     */
    JsonObject handle(String action, String connectionToken) throws InterruptedException {
        JsonObject answer = new JsonObject();
        switch (action) {
            case "negotiate":
                String id = UUID.randomUUID().toString();
                mConnections.put(id, new Connection());
                answer.addProperty("Url", "/signalrHost");
                answer.addProperty("ConnectionToken", id);
                answer.addProperty("ConnectionId", id);
                answer.addProperty("KeepAliveTimeout", 20.0);
                answer.addProperty("DisconnectTimeout", 30.0);
                answer.addProperty("ConnectionTimeout", 110.0);
                answer.addProperty("TryWebSockets", false);
                answer.addProperty("ProtocolVersion", "1.3");
                answer.addProperty("TransportConnectTimeout", 5.0);
                answer.addProperty("LongPollDelay", 0.0);
                return answer;
            case "connect":
                Connection connection = getConnection(connectionToken);
                answer.addProperty("C", String.valueOf(connection.mMessageId));
                answer.addProperty("S", 1);
                answer.add("M", new JsonArray());
                return answer;
            case "poll":
            case "reconnect":
                return poll(getConnection(connectionToken));
            case "start":
                answer.addProperty("Response", "started");
                return answer;
            case "ping":
                answer.addProperty("Response", "pong");
                return answer;
            case "abort":
                if (connectionToken != null) {
                    mConnections.remove(connectionToken);
                }
                return answer;
            default:
                return null;
        }
    }

    /**
     * Sends {"H":"messenger","M":method,"A":[arg]} to every open connection.
     */
    void send(String method, JsonElement arg) {
        JsonObject message = new JsonObject();
        message.addProperty("H", HUB_NAME);
        message.addProperty("M", method);
        JsonArray args = new JsonArray();
        args.add(arg);
        message.add("A", args);
        for (Connection connection : mConnections.values()) {
            connection.mQueue.add(message.deepCopy());
        }
    }

    /**
     * A token this hub does not know (e.g. from before a restart) gets a new, empty connection, so
     * the client's poll loop goes on.
     */
    private Connection getConnection(String connectionToken) {
        String token = connectionToken == null ? "" : connectionToken;
        return mConnections.computeIfAbsent(token, key -> new Connection());
    }

    private JsonObject poll(Connection connection) throws InterruptedException {
        JsonArray messages = new JsonArray();
        JsonObject first = connection.mQueue.poll(POLL_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        if (first != null) {
            messages.add(first);
            for (JsonObject next; (next = connection.mQueue.poll()) != null; ) {
                messages.add(next);
            }
        }
        JsonObject answer = new JsonObject();
        synchronized (connection) {
            if (messages.size() > 0) {
                connection.mMessageId++;
            }
            answer.addProperty("C", String.valueOf(connection.mMessageId));
        }
        answer.add("M", messages);
        return answer;
    }
}
