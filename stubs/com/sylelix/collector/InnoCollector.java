// Stands in for the analytics collector server of the innocommon SDK (events and filter config).
package com.sylelix.collector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.crypto.Cipher;

/**
 * Loopback HTTP server on a free port. POST /v1/events: the body is RSA-decrypted with the private
 * key, X-Sign (cid and MD5 of body + app key + r + t) is checked and the batch kept; a wrong
 * signature gets 401. GET /v1/filter answers the filter config encrypted with the private key.
 */
public class InnoCollector {

    private static final String PRIVATE_KEY = "stubs/com/sylelix/collector/collector_private.der";

    private final HttpServer server;
    private final RSAPrivateKey key;
    private final String cid;
    private volatile String appKey;
    private volatile String filterConfig = "{}";
    private final List<JSONObject> batches = new ArrayList<>();
    private int refused;

    private InnoCollector(String cid, String appKey) throws Exception {
        this.cid = cid;
        this.appKey = appKey;
        key = (RSAPrivateKey) KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(Paths.get(PRIVATE_KEY))));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a collector that accepts requests signed for this cid with this app key. */
    public static InnoCollector start(String cid, String appKey) throws Exception {
        return new InnoCollector(cid, appKey);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /** The JSON object served, encoded, at GET /v1/filter. */
    public void setFilterConfig(String json) {
        filterConfig = json;
    }

    /** Batches received, each {"common":{...},"events":[...]}. */
    public synchronized List<JSONObject> batches() {
        return new ArrayList<>(batches);
    }

    /** Every event received, in order. */
    public synchronized List<JSONObject> events() {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject batch : batches) {
            JSONArray events = batch.optJSONArray("events");
            for (int i = 0; events != null && i < events.length(); i++) {
                list.add(events.optJSONObject(i));
            }
        }
        return list;
    }

    /** Requests refused for a wrong signature. */
    public synchronized int refused() {
        return refused;
    }

    /**
     * Waits up to timeoutMs for an event holding every given field with its value (field, value,
     * field, value, ...;
     * a null value stands for a missing field); null when none came.
     */
    public synchronized JSONObject waitEvent(long timeoutMs, String... fieldValues) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            for (JSONObject event : events()) {
                boolean match = true;
                for (int i = 0; i + 1 < fieldValues.length; i += 2) {
                    match &= Objects.equals(fieldValues[i + 1], event.optString(fieldValues[i], null));
                }
                if (match) {
                    return event;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    private void handle(HttpExchange exchange) {
        int code = 404;
        byte[] out = new byte[0];
        try {
            String path = exchange.getRequestURI().getPath();
            String body = new String(cipher(Cipher.DECRYPT_MODE, read(exchange.getRequestBody()), 0), StandardCharsets.UTF_8);
            if (!signed(exchange.getRequestHeaders().getFirst("X-Sign"), body)) {
                code = 401;
                synchronized (this) {
                    refused++;
                    notifyAll();
                }
            } else if ("POST".equals(exchange.getRequestMethod()) && path.equals("/v1/events")) {
                JSONObject batch = new JSONObject(body);
                synchronized (this) {
                    batches.add(batch);
                    notifyAll();
                }
                code = 200;
                out = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            } else if ("GET".equals(exchange.getRequestMethod()) && path.equals("/v1/filter")) {
                code = 200;
                out = cipher(Cipher.ENCRYPT_MODE, filterConfig.getBytes(StandardCharsets.UTF_8), -11);
            }
        } catch (Exception e) {
            code = 400;
        }
        try {
            exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            if (out.length > 0) {
                exchange.getResponseBody().write(out);
            }
        } catch (Exception ignored) {
        }
        exchange.close();
    }

    private boolean signed(String xSign, String body) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (String part : (xSign == null ? "" : xSign).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(part.substring(0, eq), part.substring(eq + 1));
            }
        }
        // the client hashes the text with the platform charset
        byte[] digest = MessageDigest.getInstance("MD5")
                .digest((body + appKey + params.get("r") + params.get("t")).getBytes());
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return cid.equals(params.get("cid")) && hex.toString().equals(params.get("v"));
    }

    private byte[] cipher(int mode, byte[] data, int padding) throws Exception {
        int block = key.getModulus().bitLength() / 8 + padding;
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return out.toByteArray();
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
