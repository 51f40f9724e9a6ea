/*
 * The replacement of the app's backend (stubs/server, not the real server, which cannot be had): okhttp's
 * MockWebServer on one loopback port with a Dispatcher that routes each request by method and path to a
 * handler. Every answer is computed from the in-memory State. It serves the REST API under BASE (each
 * area registers its routes from its own *Routes file), image uploads, statistics and the doctor's
 * websocket. The app reaches it through the system property merit.server = origin().
 */
package com.zalrotra.merit.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;
import okio.ByteString;

public class MeritServer {

    /** The path of AppUrl.BASE_HTTP_URL; route templates without a leading "/" are relative to it. */
    public static final String BASE = "/pldc/123/";

    // answer codes (the app's string resources hold the same)
    public static final String WRITE = "000002";   // written: SMS sent, registered, added
    public static final String UPDATE = "000005";  // updated: password reset, profile
    public static final String QUERY = "000007";   // found: login, token check, lookups
    public static final String EXPIRED = "000006"; // the token is unknown or expired
    public static final String FAIL = "000001";    // refused; desc says why

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Logger QUIET = Logger.getLogger(MockWebServer.class.getName());

    public interface Handler {
        /** Returns a MockResponse as it is, or any other object as its JSON. */
        Object handle(Params p) throws IOException;
    }

    /** Thrown by Params.doctor() for an unknown or expired token; answered with EXPIRED. */
    static class Expired extends RuntimeException {
    }

    /** What a handler gets: the request, its path parameters and its JSON body. */
    public static class Params {
        public final RecordedRequest request;
        public final byte[] raw;
        private final Map<String, String> path;
        private final State state;
        private JsonObject body;

        Params(RecordedRequest request, Map<String, String> path, State state) {
            this.request = request;
            this.raw = request.getBody().readByteArray();
            this.path = path;
            this.state = state;
        }

        public String path(String name) {
            return path.get(name);
        }

        public JsonObject body() {
            if (body == null) {
                try {
                    JsonElement e = new JsonParser().parse(new String(raw, StandardCharsets.UTF_8));
                    body = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                } catch (RuntimeException e) {
                    body = new JsonObject();
                }
            }
            return body;
        }

        /** A body value as text, "" when absent. */
        public String str(String key) {
            JsonElement e = body().get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        /** A body value (number or numeric text) as int, 0 when absent or blank. */
        public int num(String key) {
            String s = str(key).trim();
            return s.isEmpty() ? 0 : (int) Double.parseDouble(s);
        }

        /** The doctor of the path's {token}; an unknown or expired token ends the request with EXPIRED. */
        public State.Doctor doctor() {
            State.Doctor d = state.doctorByToken(path("token"));
            if (d == null) throw new Expired();
            return d;
        }
    }

    private static class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.segments = (template.startsWith("/") ? template : BASE + template).substring(1).split("/", -1);
            this.handler = handler;
        }

        /** The path parameters when the path fits, else null. */
        Map<String, String> match(List<String> path) {
            if (path.size() != segments.length) return null;
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < segments.length; i++) {
                String s = segments[i];
                if (s.startsWith("{")) params.put(s.substring(1, s.length() - 1), path.get(i));
                else if (!s.equals(path.get(i))) return null;
            }
            return params;
        }

        int literals() {
            return (int) Arrays.stream(segments).filter(s -> !s.startsWith("{")).count();
        }
    }

    private final MockWebServer web = new MockWebServer();
    private final List<Route> routes = new ArrayList<>();
    private State state;
    private volatile boolean unreachable;

    /** Starts on a free loopback port, loads the seed and registers the routes. */
    public MeritServer start() {
        return start(0);
    }

    /** Starts on the given loopback port (0: a free one), with the state seeded afresh. */
    public MeritServer start(int port) {
        QUIET.setLevel(Level.WARNING);
        try {
            // an explicit port makes MockWebServer reuse the address, so the next test's server can
            // take it over while connections of this one still linger in TIME_WAIT
            if (port == 0) {
                try (java.net.ServerSocket free = new java.net.ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                    port = free.getLocalPort();
                }
            }
            web.start(InetAddress.getByName("127.0.0.1"), port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        state = State.load(origin());
        route("POST", "/pldc/uploadImg", this::upload);
        route("GET", "/pldc/img/{name}", this::image);
        route("POST", "/pldc/statistics", p -> {
            state.statistics.add(p.body());
            return answer(WRITE, "已记录");
        });
        route("GET", "/websocket/{id}", this::websocket);
        CoreRoutes.register(this);
        ChatRoutes.register(this);
        UserRoutes.register(this);
        GroupRoutes.register(this);
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return MeritServer.this.dispatch(request);
            }
        });
        log("listening on " + origin());
        return this;
    }

    public String origin() {
        return "http://127.0.0.1:" + web.getPort();
    }

    public State state() {
        return state;
    }

    public void shutdown() {
        try {
            web.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Off: every request loses its connection at once and open sockets drop, as for a device without network; the state stays. */
    public void reachable(boolean on) {
        unreachable = !on;
        if (!on) state.sockets.values().forEach(s -> s.close(1001, null));
    }

    /** Adds a route; "{name}" segments are path parameters. The path that fits with most literal segments wins. */
    public void route(String method, String template, Handler handler) {
        routes.add(new Route(method, template, handler));
    }

    public static void log(String line) {
        System.out.println("[server] " + line);
    }

    /** {code, desc} plus the given key/value pairs, e.g. answer(QUERY, "查询成功", "rst", x). */
    public static Map<String, Object> answer(String code, String desc, Object... more) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("desc", desc);
        for (int i = 0; i + 1 < more.length; i += 2) m.put((String) more[i], more[i + 1]);
        return m;
    }

    /** The patient's side: the patient of a consultation sends a text (event 20 to the doctor); false if refused. */
    public boolean patientSays(int consultChatId, String text) {
        return ChatRoutes.patientSays(state, consultChatId, text);
    }

    /** The patient's side: the consultation ends (event 40 to the doctor); false if it had ended. */
    public boolean endConsultation(int consultChatId) {
        return ChatRoutes.end(state, consultChatId);
    }

    private MockResponse dispatch(RecordedRequest request) {
        if (unreachable) return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
        String line = request.getMethod() + " " + request.getPath();
        List<String> path = request.getRequestUrl().pathSegments();
        Route best = null;
        Map<String, String> params = null;
        for (Route r : routes) {
            Map<String, String> m = r.method.equals(request.getMethod()) ? r.match(path) : null;
            if (m != null && (best == null || r.literals() > best.literals())) {
                best = r;
                params = m;
            }
        }
        if (best == null) {
            log(line + " -> 404, no route");
            return new MockResponse().setResponseCode(404);
        }
        Object out;
        try {
            synchronized (state) {
                out = best.handler.handle(new Params(request, params, state));
            }
        } catch (Expired e) {
            out = answer(EXPIRED, "登录已过期，请重新登录");
        } catch (IOException | RuntimeException e) {
            log(line + " -> 500, " + e);
            return new MockResponse().setResponseCode(500);
        }
        if (out instanceof MockResponse) {
            log(line + " -> " + ((MockResponse) out).getStatus());
            return (MockResponse) out;
        }
        String json = GSON.toJson(out);
        log(line + " -> " + (json.length() > 300 ? json.substring(0, 300) + "…" : json));
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(json);
    }

    /** Multipart part "file": kept in memory, answered with the bare URL that serves it back. */
    private Object upload(Params p) throws IOException {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(p.request.getHeader("Content-Type")));
        if (!b.find()) return new MockResponse().setResponseCode(400);
        ByteString delimiter = ByteString.encodeUtf8("\r\n--" + b.group(1));
        Buffer body = new Buffer().writeUtf8("\r\n").write(p.raw);
        for (long at = body.indexOf(delimiter); at >= 0; at = body.indexOf(delimiter)) {
            body.skip(at + delimiter.size());
            if (body.rangeEquals(0, ByteString.encodeUtf8("--"))) break;
            long headersEnd = body.indexOf(ByteString.encodeUtf8("\r\n\r\n"));
            if (headersEnd < 0) break;
            String headers = body.readUtf8(headersEnd);
            body.skip(4);
            long end = body.indexOf(delimiter);
            if (end < 0 || !headers.contains("name=\"file\"")) continue;
            Matcher ext = Pattern.compile("filename=\"[^\"]*(\\.[A-Za-z0-9]+)\"").matcher(headers);
            String name = state.newId() + (ext.find() ? ext.group(1).toLowerCase() : ".png");
            state.images.put(name, body.readByteArray(end));
            return new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8")
                    .setBody(origin() + "/pldc/img/" + name);
        }
        return new MockResponse().setResponseCode(400);
    }

    private Object image(Params p) {
        byte[] bytes = state.images.get(p.path("name"));
        if (bytes == null) return new MockResponse().setResponseCode(404);
        String type = p.path("name").endsWith(".png") ? "image/png" : "image/jpeg";
        return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(bytes));
    }

    /** The doctor's socket, /websocket/D_{accountId}, kept in state.sockets while it is open. */
    private Object websocket(Params p) {
        Matcher m = Pattern.compile("D_(\\d+)").matcher(p.path("id"));
        if (!m.matches() || state.doctor(Integer.parseInt(m.group(1))) == null) {
            return new MockResponse().setResponseCode(404);
        }
        int accountId = Integer.parseInt(m.group(1));
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                state.sockets.put(accountId, socket);
                log("websocket of doctor " + accountId + " open");
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                log("websocket of doctor " + accountId + " <- " + text);
                ChatRoutes.doctorFrame(state, accountId, socket, text);
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                socket.close(code, null);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                state.sockets.remove(accountId, socket);
                log("websocket of doctor " + accountId + " closed");
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                state.sockets.remove(accountId, socket);
                log("websocket of doctor " + accountId + " failed: " + t);
            }
        });
    }
}
