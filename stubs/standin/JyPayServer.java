// Stand-in for the in-house SDK's billing server, which can't be had here: it takes orders (the
// channel's cp_order and the SDK's own pay order) from logged-in accounts, gives the pay ways and
// the pay page of a way, and answers the pay check. Every order stays unpaid until a test's own
// call marks it paid (markPaid); that call also marks the coop order the game placed for it (its
// serial travels in the order's extension as "orderId"), so the coop stand-in follows the same
// mark. Registered in StandIn.start().
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public final class JyPayServer {
    /** order id to the order: its params, way and paid mark */
    private static final Map<String, JsonObject> orders = new HashMap<>();
    private static int orderCount;

    private JyPayServer() {
    }

    static void register(HttpServer server) {
        // The channel's order; it is paid through the channel (no "switch" to the SDK's pay dialog).
        JyServer.endpoint(server, "/v1/api/oauth/cp_order", true, (path, request) -> order(request));
        // The SDK's own order, with the ways it can be paid.
        JyServer.endpoint(server, "/base/pay/order", true, (path, request) -> {
            JsonObject reply = order(request);
            if (reply.get("code").getAsInt() == 0) {
                JsonArray ways = new JsonArray();
                ways.add(way("alipay_wap", "支付宝"));
                ways.add(way("wechat_wap", "微信支付"));
                reply.getAsJsonObject("data").add("ways", ways);
            }
            return reply;
        });
        // The pay page of a way the order offers.
        JyServer.endpoint(server, "/base/pay/payment", true, (path, request) -> {
            synchronized (JyPayServer.class) {
                String orderId = JyServer.param(request, "order_id");
                String way = JyServer.param(request, "way");
                JsonObject order = orders.get(orderId);
                if (order == null || !"alipay_wap".equals(way) && !"wechat_wap".equals(way)) {
                    return JyServer.fail("订单或支付方式不存在");
                }
                JsonObject data = new JsonObject();
                try {
                    data.addProperty("url", StandIn.start() + "/pay/page?order_id=" + orderId + "&way=" + way);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                return JyServer.ok(data);
            }
        });
        JyServer.endpoint(server, "/base/pay/check", true, (path, request) -> {
            synchronized (JyPayServer.class) {
                JsonObject order = orders.get(JyServer.param(request, "order_id"));
                if (order == null) {
                    return JyServer.fail("订单不存在");
                }
                JsonObject data = new JsonObject();
                data.addProperty("pay_status", order.get("paid").getAsBoolean() ? 1 : 0);
                data.addProperty("product_price", order.getAsJsonObject("params").get("product_price").getAsInt());
                return JyServer.ok(data);
            }
        });
        // The pay page: it only says what is to be paid.
        server.createContext("/pay/page", exchange -> {
            StandIn.send(exchange, "text/html; charset=utf-8", "<html><body>" + exchange.getRequestURI().getQuery() + "</body></html>");
        });
    }

    /** Marks the order paid, and the coop order its extension names. */
    public static void markPaid(String orderId) throws JSONException {
        String coopOrder = null;
        synchronized (JyPayServer.class) {
            JsonObject order = orders.get(orderId);
            order.addProperty("paid", true);
            JsonElement extension = order.getAsJsonObject("params").get("extension");
            try {
                JsonObject coop = JsonParser.parseString(extension.getAsString()).getAsJsonObject();
                coopOrder = coop.has("orderId") ? coop.get("orderId").getAsString() : null;
            } catch (RuntimeException e) {
                // no extension, or one that is no JSON object: it names no coop order
            }
        }
        if (coopOrder != null) {
            CoopServer.markPaid(coopOrder);
        }
    }

    static synchronized void reset() {
        orders.clear();
    }

    /** A new unpaid order of a logged-in account, for a price in whole cents. */
    private static synchronized JsonObject order(JsonObject request) {
        if (JyAccountServer.userOf(JyServer.param(request, "access_token")) == 0) {
            return JyServer.fail("登录已失效，请重新登录");
        }
        String price = JyServer.param(request, "product_price");
        if (price == null || !price.matches("\\d+")) {
            return JyServer.fail("商品价格错误");
        }
        String orderId = "JY" + (++orderCount);
        JsonObject order = new JsonObject();
        order.add("params", request.getAsJsonObject("params").deepCopy());
        order.addProperty("paid", false);
        orders.put(orderId, order);
        JsonObject data = new JsonObject();
        data.addProperty("order_id", orderId);
        return JyServer.ok(data);
    }

    private static JsonObject way(String code, String name) {
        JsonObject way = new JsonObject();
        way.addProperty("code", code);
        way.addProperty("name", name);
        return way;
    }
}
