// Stand-in for the game's server: not the real backend, a small local HTTP server that
// lets the app's server calls run. It registers installs, takes events, answers the
// settings a test or the launcher gives it and keeps every request it was sent.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.json.JSONObject;

public final class GameServerStandIn {

    /** One request as the server received it. */
    public static final class Received {
        public final String method;
        public final String path;
        public final String body;

        Received(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + body;
        }
    }

    private static HttpServer server;
    private static final List<Received> received = new ArrayList<>();
    private static final Map<String, Long> users = new HashMap<>();
    private static final Map<String, Queue<String>> replies = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static String settings;

    private GameServerStandIn() {
    }

    /** Starts the server on localhost at the port of the given address, if not running. */
    public static synchronized void start(String address) throws IOException {
        if (server != null) {
            return;
        }
        int port = URI.create(address).getPort();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", GameServerStandIn::handle);
        server.start();
    }

    public static void stop() {
        HttpServer running;
        synchronized (GameServerStandIn.class) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    /** The settings document POST /settings answers. */
    public static synchronized void setSettings(String json) {
        settings = json;
    }

    /** Queues the answer to the next request of this method and path (the game's own routes). */
    public static synchronized void queueReply(String method, String path, String json) {
        replies.computeIfAbsent(method + " " + path, k -> new ArrayDeque<>()).add(json);
    }

    public static synchronized List<Received> getReceived() {
        return new ArrayList<>(received);
    }

    public static synchronized void reset() {
        received.clear();
        users.clear();
        replies.clear();
        settings = null;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String answer;
        synchronized (GameServerStandIn.class) {
            received.add(new Received(method, path, body));
            answer = answer(method, path, body);
        }
        byte[] bytes = (answer == null ? "{\"code\":404,\"msg\":\"no such route\"}" : answer)
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String answer(String method, String path, String body) {
        if ("POST".equals(method) && "/register".equals(path)) {
            return register(body);
        }
        if ("POST".equals(method) && "/events".equals(path)) {
            return "{\"code\":0}";
        }
        if ("POST".equals(method) && "/settings".equals(path)) {
            return settings;
        }
        Queue<String> queue = replies.get(method + " " + path);
        return queue == null ? null : queue.poll();
    }

    // One user per install; a new token at each registration.
    private static String register(String body) {
        try {
            String install = new JSONObject(body).optString("install_id");
            if (install.isEmpty()) {
                return "{\"code\":1,\"msg\":\"no install id\"}";
            }
            Long userId = users.get(install);
            if (userId == null) {
                userId = (long) (users.size() + 1);
                users.put(install, userId);
            }
            JSONObject data = new JSONObject();
            data.put("user_id", userId);
            data.put("token", Long.toHexString(random.nextLong()));
            return new JSONObject().put("code", 0).put("data", data).toString();
        } catch (Exception e) {
            return "{\"code\":1,\"msg\":\"bad request\"}";
        }
    }
}
