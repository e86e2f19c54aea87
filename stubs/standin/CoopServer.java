// Stand-in for the coop SDK's servers (the coop server and the device handshake server), which
// can't be had here. One POST endpoint, /coop/game/call, takes the envelope that
// com.baidu.coopsdk.request.RequestClient sends, {"act", "appId", "channelId", "encryptType",
// "SessionId", "data"}, dispatches on act and answers {"code", "msg", "data"}; code 0 is success.
// It keeps what it is told (users, orders, every request) in memory and answers from that. An
// order stays unpaid until a test's own call marks it paid (markPaid).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CoopServer {
    /** channel token to coop user id */
    private static final Map<String, String> USERS = new HashMap<>();
    /** the CP's order id to the order: its server order id and status */
    private static final Map<String, JSONObject> ORDERS = new HashMap<>();
    private static final List<JSONObject> RECEIVED = new ArrayList<>();
    private static int orderCount;

    private CoopServer() {
    }

    static void register(HttpServer server) {
        server.createContext("/coop/game/call", CoopServer::handle);
    }

    /** Marks the order with this server order id paid: its status then answers 3, delivered to the CP. */
    public static synchronized void markPaid(String orderId) throws JSONException {
        for (JSONObject order : ORDERS.values()) {
            if (order.optString("orderId").equals(orderId)) {
                order.put("status", 3);
            }
        }
    }

    /** The envelopes of the requests with this act, oldest first; tags' ExtendJson comes decoded. */
    public static synchronized List<JSONObject> received(int act) {
        List<JSONObject> requests = new ArrayList<>();
        for (JSONObject request : RECEIVED) {
            if (request.optInt("act") == act) {
                requests.add(request);
            }
        }
        return requests;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply = answer(request);
        } catch (Exception e) {
            reply = reply(1000, "bad request: " + e, null);
        }
        StandIn.send(exchange, "application/json; charset=utf-8", reply.toString());
    }

    private static synchronized JSONObject answer(JSONObject request) throws Exception {
        RECEIVED.add(request);
        JSONObject data = request.getJSONObject("data");
        JSONObject result = new JSONObject();
        // The CP's order id goes under the key "" (ParamsKey.PARAM_CP_ORDER_ID).
        String cpOrderId = data.optString("");
        switch (request.optInt("act")) {
            case 0: // device handshake: a new 32-character session id
                result.put("SessionId", UUID.randomUUID().toString().replace("-", ""));
                break;
            case 40: // tags
                JSONArray tags = data.getJSONArray("TAGLIST");
                for (int i = 0; i < tags.length(); i++) {
                    JSONObject tag = tags.getJSONObject(i);
                    if (tag.has("ExtendJson")) {
                        byte[] zipped = Base64.getMimeDecoder().decode(tag.getString("ExtendJson"));
                        byte[] json = new GZIPInputStream(new ByteArrayInputStream(zipped)).readAllBytes();
                        tag.put("ExtendJson", new JSONObject(new String(json, StandardCharsets.UTF_8)));
                    }
                }
                break;
            case 401: // login check: the channel token gives the coop user id
                String token = new JSONObject(data.getString("exinfo")).optString("token");
                if (token.isEmpty()) {
                    return reply(1001, "token无效", null);
                }
                if (!USERS.containsKey(token)) {
                    USERS.put(token, "coop" + (USERS.size() + 1));
                }
                result.put("exinfo", new JSONObject().put("coopUserId", USERS.get(token)).toString());
                break;
            case 402: // create order
                if (cpOrderId.isEmpty()) {
                    return reply(1002, "缺少订单号", null);
                }
                JSONObject order = new JSONObject().put("orderId", "CO" + (++orderCount)).put("status", 1);
                ORDERS.put(cpOrderId, order);
                result.put("orderId", order.getString("orderId"));
                break;
            case 404: // order status: 1 created, 3 paid and delivered to the CP
                if (!ORDERS.containsKey(cpOrderId)) {
                    return reply(1003, "订单不存在", null);
                }
                int status = ORDERS.get(cpOrderId).getInt("status");
                result.put("status", status).put("statusDesc", status == 3 ? "订单已通知CP发货" : "订单未支付");
                break;
            case 405: // order failure report: kept in what was received
                break;
            default:
                return reply(1000, "未知的act", null);
        }
        return reply(0, "ok", result);
    }

    private static JSONObject reply(int code, String msg, JSONObject data) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("code", code).put("msg", msg).put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }
}
