/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1 that
 * answers the API under CommonConstants.MN_DOMAIN_NAME. It keeps users, tokens and data in memory
 * and computes each answer from the request. Each part of the API registers its routes from its own
 * class (AuthApi, NumerologyApi, ...). Tests and the start command run it in-process and point
 * CommonConstants.MN_DOMAIN_NAME at baseUrl().
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class StubServer {

    /** One route's work: returns a Reply, or any other value as the responseData of a success. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** What a request carries, with the caller's user when its token is known. */
    public static final class Call {
        public String method;
        public String path;
        public final Map<String, String> vars = new HashMap<>();
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public JSONObject body = new JSONObject();
        public Store.User user;

        public String var(String name) {
            return vars.get(name);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    /** A whole HTTP answer. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] bytes;

        Reply(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public static Reply json(JSONObject json) {
            return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Reply raw(String contentType, byte[] bytes) {
            return new Reply(200, contentType, bytes);
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
            StringBuffer regex = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(regex, "([^/]+)");
            }
            m.appendTail(regex);
            this.pattern = Pattern.compile(regex.toString());
        }
    }

    public final Store store = new Store();
    private final List<Route> routes = new java.util.concurrent.CopyOnWriteArrayList<>();
    private HttpServer http;

    /** Starts a server with every part of the API on a free port of 127.0.0.1. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        AuthApi.register(server);
        CountryApi.register(server);
        DashboardApi.register(server);
        NumerologyApi.register(server);
        ReadingsApi.register(server);
        AppointmentApi.register(server);
        AskApi.register(server);
        VideoApi.register(server);
        PushApi.register(server);
        server.on("GET", "/images/{name}", call -> Reply.raw("image/png", picture(call.var("name"))));
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a route; {name} in the path matches one segment, read back with call.var(name). */
    public void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    /** A handler's answer that leaves the call to the routes after it. */
    public static final Object NEXT = new Object();

    /** Registers a route ahead of the others: a test's own reply on a path the API answers. */
    public void onFirst(String method, String path, Handler handler) {
        routes.add(0, new Route(method, path, handler));
    }

    /** The success envelope that the app's parsers read. */
    public static Reply ok(Object responseData) {
        JSONObject json = new JSONObject();
        put(json, "message", "success");
        put(json, "responseStatus", status(200));
        put(json, "responseData", responseData == null ? JSONObject.NULL : responseData);
        return Reply.json(json);
    }

    /** An app-level failure: HTTP 200 with the error code and message that Utils.checkForFailure reads. */
    public static Reply fail(int errorCode, String errorMessage) {
        JSONObject json = new JSONObject();
        put(json, "message", errorMessage);
        put(json, "responseStatus", status(errorCode));
        put(json, "responseData", JSONObject.NULL);
        return Reply.json(json);
    }

    /** The answer to a call whose login token is unknown or revoked. */
    public static Reply sessionExpired() {
        return fail(401, "Session expired");
    }

    private static JSONObject status(int code) {
        JSONObject status = new JSONObject();
        put(status, "statusCode", String.valueOf(code));
        return status;
    }

    static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (Exception e) {
            reply = fail(500, String.valueOf(e.getMessage()));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    private Reply dispatch(HttpExchange exchange) throws Exception {
        Call call = new Call();
        call.method = exchange.getRequestMethod();
        call.path = exchange.getRequestURI().getPath();
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            call.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    call.query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String text = read(exchange.getRequestBody());
        if (text.trim().startsWith("{")) {
            call.body = new JSONObject(text);
        }
        call.user = store.userForToken(call.header("Authorization"));
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(call.path);
            if (route.method.equals(call.method) && m.matches()) {
                for (int i = 0; i < route.names.size(); i++) {
                    call.vars.put(route.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
                }
                Object result = route.handler.handle(call);
                if (result == NEXT) continue;
                return result instanceof Reply ? (Reply) result : ok(result);
            }
        }
        return new Reply(404, "text/plain", ("no route " + call.method + " " + call.path).getBytes(StandardCharsets.UTF_8));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    /** The address of a picture this server serves (thumbnails, icons, push pictures). */
    public static String imageUrl(Call call, String name) {
        return "http://" + call.header("Host") + "/images/" + name + ".png";
    }

    /** A plain picture in a colour of its own for each name. */
    static byte[] picture(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f)));
        g.fillRect(0, 0, 64, 36);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Small helper for handlers: a JSON array from values. */
    public static JSONArray array(Object... values) {
        JSONArray array = new JSONArray();
        for (Object v : values) {
            array.put(v);
        }
        return array;
    }
}
