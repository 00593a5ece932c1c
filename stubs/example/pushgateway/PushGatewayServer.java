/*
 * Stand-in for the push gateway (https://gw.pushgateway.example, the host in ITApi): a JDK HTTP
 * server on 127.0.0.1. It checks each request's Authorization signature against the app key,
 * gives each device (app id + token) a guid on updateuserinfo, binds aliases to known guids and
 * keeps message receipts. route() sends an OkHttpClient's gateway calls to it.
 */
package example.pushgateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PushGatewayServer implements HttpHandler {

    public static final String HOST = "gw.pushgateway.example";
    private static final String PREFIX = "/v1/pushaksk/";

    private final Map<Integer, String> appKeys;
    private final HttpServer server;
    /** "app_id/token" -> guid */
    public final Map<String, String> guids = new ConcurrentHashMap<>();
    /** guid -> last user info */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** guid -> alias */
    public final Map<String, String> aliases = new ConcurrentHashMap<>();
    /** "msg_id:type" of every receipt, in arrival order */
    public final List<String> receipts = new CopyOnWriteArrayList<>();
    /** path of every request, accepted or not */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public PushGatewayServer(Map<Integer, String> appKeys) throws IOException {
        this.appKeys = appKeys;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PREFIX, this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A client like the given one whose gateway requests go to this server. */
    public OkHttpClient route(OkHttpClient client) {
        return client.newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl url = request.url();
                if (HOST.equals(url.host())) {
                    url = url.newBuilder().scheme("http").host("127.0.0.1").port(getPort()).build();
                    request = request.newBuilder().url(url).build();
                }
                return chain.proceed(request);
            }
        }).build();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, 405, "method not allowed", null);
            return;
        }
        int appId = verify(exchange.getRequestHeaders().getFirst("Authorization"), path, body);
        if (appId < 0) {
            answer(exchange, 401, 401, "bad signature", null);
            return;
        }
        JsonObject json;
        try {
            json = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            answer(exchange, 400, 400, "bad json", null);
            return;
        }
        String action = path.substring(PREFIX.length());
        if (action.equals("updateuserinfo")) {
            JsonObject info = json.getAsJsonObject("info");
            String token = string(info, "device_token1");
            if (info == null || token.isEmpty() || info.get("app_id").getAsInt() != appId) {
                answer(exchange, 200, 1001, "bad user info", null);
                return;
            }
            String guid = guids.computeIfAbsent(appId + "/" + token, k -> UUID.randomUUID().toString());
            users.put(guid, info);
            JsonObject data = new JsonObject();
            data.addProperty("guid", guid);
            answer(exchange, 200, 0, "ok", data);
        } else if (action.equals("userbindalias")) {
            String guid = string(json, "guid");
            String alias = string(json, "alias");
            if (!users.containsKey(guid) || users.get(guid).get("app_id").getAsInt() != appId || alias.isEmpty()) {
                answer(exchange, 200, 1002, "unknown guid", null);
                return;
            }
            aliases.put(guid, alias);
            answer(exchange, 200, 0, "ok", null);
        } else if (action.equals("clientmsgnotify")) {
            JsonObject notify = json.getAsJsonObject("notify_data");
            if (notify == null || notify.get("id_types") == null) {
                answer(exchange, 200, 1003, "no receipts", null);
                return;
            }
            for (JsonElement idTypes : notify.getAsJsonArray("id_types")) {
                int type = idTypes.getAsJsonObject().get("type").getAsInt();
                for (JsonElement id : idTypes.getAsJsonObject().getAsJsonArray("msg_ids")) {
                    receipts.add(id.getAsString() + ":" + type);
                }
            }
            answer(exchange, 200, 0, "ok", null);
        } else {
            answer(exchange, 404, 404, "not found", null);
        }
    }

    /** The app id the Authorization header signs for, or -1 when the signature does not match. */
    private int verify(String authorization, String path, String body) {
        if (authorization == null || authorization.indexOf(':') < 0) {
            return -1;
        }
        try {
            int appId = Integer.parseInt(authorization.substring(0, authorization.indexOf(':')));
            String key = appKeys.get(appId);
            if (key == null || key.isEmpty()) {
                return -1;
            }
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String expected = Base64.getEncoder().encodeToString(
                    mac.doFinal(("POST\n" + path + "\n" + body).getBytes(StandardCharsets.UTF_8)));
            return expected.equals(authorization.substring(authorization.indexOf(':') + 1)) ? appId : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    private static String string(JsonObject json, String name) {
        return json == null || json.get(name) == null || json.get(name).isJsonNull() ? "" : json.get(name).getAsString();
    }

    private static void answer(HttpExchange exchange, int status, int code, String msg, JsonObject data) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        json.add("data", data);
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
