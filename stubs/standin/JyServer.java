// Stand-in for the in-house SDK's server (the game's sign-in, config, log and billing server),
// which can't be had here. Its protocol, as the SDK speaks it: every request is a POST whose body
// is a JSON object (the common blocks device, game, platform and other, the endpoint's own blocks
// such as params, user, role or order, and "sign"); every reply is HTTP 200 with the envelope
// {"code": 0 for ok, "message": text, "data": object}. The sign is checked as the SDK makes it
// (ParamHelper), with the game's key, or its pay key on pay endpoints: a wrong or missing sign is
// refused. It keeps what it was told in memory. This file holds the envelope, the sign check, the
// config and log endpoints and file downloads; the other JY endpoint files register theirs through
// endpoint().
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class JyServer {
    /** The game's sign keys, the ones the app's settings hold (assets/jy_config.properties). */
    static final String APP_KEY = "JY_APP_KEY_PLACEHOLDER";
    static final String PAY_KEY = "JY_PAY_KEY_PLACEHOLDER";

    private static final Gson gson = new Gson();
    private static final Map<String, List<JsonObject>> received = new TreeMap<>();
    private static final Map<String, byte[]> files = new TreeMap<>();
    private static JsonObject config = defaultConfig();

    private JyServer() {
    }

    /** An endpoint's work: it gets an accepted request and its path, and gives the reply. */
    public interface Endpoint {
        JsonObject answer(String path, JsonObject request);
    }

    static void register(HttpServer server) {
        // The SDK config; with none set for the game it answers a failure.
        endpoint(server, "/base/initialize", false, (path, request) -> {
            synchronized (JyServer.class) {
                return config == null ? fail("游戏未配置") : ok(config.deepCopy());
            }
        });
        // Event logs, one path per log name (/base/log/<name>): kept, see received().
        endpoint(server, "/base/log/", false, (path, request) -> ok(new JsonObject()));
        // Files the server offers (the game's update package), at /download/<name>, with resume:
        // "Range: bytes=N-" gets the rest (206), or 416 when nothing is left.
        server.createContext("/download/", exchange -> {
            byte[] file;
            synchronized (JyServer.class) {
                file = files.get(exchange.getRequestURI().getPath().substring("/download/".length()));
            }
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.substring("bytes=".length(), range.indexOf('-')));
            if (file == null || from >= file.length) {
                exchange.sendResponseHeaders(file == null ? 404 : 416, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
            exchange.sendResponseHeaders(range == null ? 200 : 206, file.length - from);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(file, from, file.length - from);
            }
        });
    }

    /**
     * Serves path and the paths below it. A request that is no JSON object, or whose sign is wrong,
     * is refused; an accepted one is kept under its path and answered by the endpoint.
     */
    public static void endpoint(HttpServer server, String path, boolean paySign, Endpoint endpoint) {
        server.createContext(path, exchange -> {
            String requestPath = exchange.getRequestURI().getPath();
            JsonObject request = null;
            try {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                request = JsonParser.parseString(body).getAsJsonObject();
            } catch (JsonParseException | IllegalStateException e) {
                // answered below as a bad request
            }
            JsonObject reply;
            if (request == null) {
                reply = fail("请求格式错误");
            } else if (!request.has("sign") || !request.get("sign").getAsString().equals(sign(request, paySign ? PAY_KEY : APP_KEY))) {
                reply = fail("签名错误");
            } else {
                synchronized (JyServer.class) {
                    received.computeIfAbsent(requestPath, k -> new ArrayList<>()).add(request);
                }
                reply = endpoint.answer(requestPath, request);
            }
            StandIn.send(exchange, "application/json; charset=utf-8", gson.toJson(reply));
        });
    }

    /**
     * The sign of a request: MD5 (lower-case hex) of "name=value&...&key=KEY" over its entries in
     * name order, "sign" left out; a block's value is its JSON text.
     */
    static String sign(JsonObject request, String key) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, JsonElement> entry : new TreeMap<>(request.asMap()).entrySet()) {
            if (entry.getKey().equals("sign")) {
                continue;
            }
            JsonElement value = entry.getValue();
            text.append(entry.getKey()).append('=')
                    .append(value.isJsonPrimitive() ? value.getAsString() : gson.toJson(value)).append('&');
        }
        text.append("key=").append(key);
        return md5(text.toString());
    }

    /** MD5 of the text's UTF-8 bytes, as lower-case hex. */
    static String md5(String text) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JsonObject reply(int code, String message, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.add("data", data);
        return reply;
    }

    public static JsonObject ok(JsonElement data) {
        return reply(0, "ok", data);
    }

    public static JsonObject fail(String message) {
        return reply(1, message, new JsonObject());
    }

    /** A field of the request's "params" block, or null. */
    public static String param(JsonObject request, String name) {
        JsonObject params = request.getAsJsonObject("params");
        return params == null || !params.has(name) || params.get(name).isJsonNull() ? null : params.get(name).getAsString();
    }

    /** The requests accepted under path (e.g. "/base/log/logout"), oldest first. */
    public static synchronized List<JsonObject> received(String path) {
        List<JsonObject> list = received.get(path);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** A plain config: no phone binding, real-name check, update or menu item asked for. */
    public static JsonObject defaultConfig() {
        JsonObject data = new JsonObject();
        data.addProperty("bind_phone", 0);
        data.addProperty("real_name_auth", 0);
        data.addProperty("anti_indulge", 0);
        data.addProperty("direction", 0);
        data.addProperty("quick_login", 0);
        data.add("user_moniter_show", new JsonArray());
        data.add("media_report_config", new JsonObject());
        data.addProperty("is_open_update", 0);
        return data;
    }

    /** The config the server gives the game; null: the game has none, and the config fails. */
    public static synchronized void setConfig(JsonObject gameConfig) {
        config = gameConfig;
    }

    /** Offers a file for download; gives its path, e.g. /download/game.apk. */
    public static synchronized String putFile(String name, byte[] content) {
        files.put(name, content);
        return "/download/" + name;
    }

    /** Forgets what it was told and goes back to the plain config. */
    public static synchronized void reset() {
        received.clear();
        files.clear();
        config = defaultConfig();
        JyAccountServer.reset();
        JyPayServer.reset();
        JyGameServer.reset();
    }
}
