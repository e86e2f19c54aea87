// Stand-in for the in-house SDK server's in-game services, which can't be had here: customer
// service contacts, SMS codes and phone binding, the real-name check, the game notice, the user
// centre page and the anti-addiction timeout check, and whether the game forces the real-name
// check on its accounts (the force_anti of JyAccountServer's logins). A plain service that keeps
// in memory what it was told: codes sent and time online by access token; the bound phone and
// the verified age go to the account of the token (JyAccountServer), which answers them at login.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class JyGameServer {
    private static final Random random = new Random();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final Map<String, Long> onlineSince = new HashMap<>();
    private static JsonObject customerService = customerService("", "", "", 0);
    private static String notice;
    private static long onlineLimitMillis = 60 * 60 * 1000L;
    private static int forceAnti;

    private JyGameServer() {
    }

    static void register(HttpServer server) {
        // Customer service contacts of the game: oa (WeChat), qq, tel ("" for none), online_service.
        JyServer.endpoint(server, "/base/get_cs", false, (path, request) -> {
            synchronized (JyGameServer.class) {
                return JyServer.ok(customerService.deepCopy());
            }
        });
        // An SMS code (6 digits) for params phone (11 digits); the phone's inbox is smsCode().
        JyServer.endpoint(server, "/base/sms_code", false, (path, request) -> {
            String phone = JyServer.param(request, "phone");
            if (phone == null || !phone.matches("\\d{11}")) {
                return JyServer.fail("手机号格式错误");
            }
            synchronized (JyGameServer.class) {
                smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
            }
            return JyServer.reply(0, "验证码已发送", new JsonObject());
        });
        // Binds params phone to the account of access_token, with the code last sent to it.
        JyServer.endpoint(server, "/base/user/bind_phone", false, (path, request) -> {
            String phone = JyServer.param(request, "phone");
            String token = JyServer.param(request, "access_token");
            synchronized (JyGameServer.class) {
                if (phone == null || !smsCodes.containsKey(phone) || !smsCodes.get(phone).equals(JyServer.param(request, "code"))) {
                    return JyServer.fail("验证码错误");
                }
            }
            // JyAccountServer's lock is not taken while this one is held: it takes this one
            if (!JyAccountServer.bindPhone(token, phone)) {
                return JyServer.fail("账号已绑定手机");
            }
            synchronized (JyGameServer.class) {
                smsCodes.remove(phone);
            }
            return JyServer.reply(0, "绑定成功", new JsonObject());
        });
        // Real-name check of the account: a name and an 18-character ID whose digits 7-14 are the
        // birth date; the account is verified with the age that date gives.
        JyServer.endpoint(server, "/base/user/check_user_id", false, (path, request) -> {
            String name = JyServer.param(request, "truename");
            String idno = JyServer.param(request, "idno");
            String token = JyServer.param(request, "access_token");
            if (name == null || name.isEmpty() || idno == null || !idno.matches("\\d{17}[\\dXx]") || token == null) {
                return JyServer.fail("姓名或身份证号码有误");
            }
            int age;
            try {
                LocalDate birth = LocalDate.parse(idno.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                age = Period.between(birth, LocalDate.now()).getYears();
            } catch (DateTimeParseException e) {
                return JyServer.fail("姓名或身份证号码有误");
            }
            if (!JyAccountServer.verify(token, age)) {
                return JyServer.fail("登录已失效，请重新登录");
            }
            JsonObject data = new JsonObject();
            data.addProperty("real_name_auth", 1);
            data.addProperty("age", age);
            return JyServer.reply(0, "认证成功", data);
        });
        // The game's notice: isEnabled 1 with its content while one is set.
        JyServer.endpoint(server, "/base/game_notice", false, (path, request) -> {
            JsonObject data = new JsonObject();
            synchronized (JyGameServer.class) {
                data.addProperty("isEnabled", notice == null ? 0 : 1);
                data.addProperty("content", notice == null ? "" : notice);
            }
            return JyServer.ok(data);
        });
        // Time online of the account since its first check: a visitor's and a minor's time is up
        // after the online limit; an adult's never is.
        JyServer.endpoint(server, "/base/user/timeouts", false, (path, request) -> {
            String token = JyServer.param(request, "access_token");
            JsonObject data = new JsonObject();
            Integer age = JyAccountServer.ageOf(token);
            synchronized (JyGameServer.class) {
                long since = onlineSince.computeIfAbsent(token, k -> System.currentTimeMillis());
                boolean up = (age == null || age < 18) && System.currentTimeMillis() - since >= onlineLimitMillis;
                data.addProperty("real_name_auth", age == null ? 0 : 1);
                data.addProperty("age", age == null ? -1 : age);
                data.addProperty("is_timeout", up ? 1 : 0);
                data.addProperty("msg", !up ? "" : age == null ? "游客体验时间已到，请完成实名认证" : "今日游戏时间已用完");
            }
            return JyServer.ok(data);
        });
        // The user centre page (GET, ?access_token=...): the account's bound phone and real-name state.
        server.createContext("/user/center", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String token = query == null ? "" : query.replaceAll(".*access_token=([^&]*).*", "$1");
            String phone = JyAccountServer.phoneOf(token);
            String page = "<html><body><h3>用户中心</h3><p>手机：" + (phone != null ? phone : "未绑定")
                    + "</p><p>实名：" + (JyAccountServer.ageOf(token) != null ? "已认证" : "未认证") + "</p></body></html>";
            StandIn.send(exchange, "text/html; charset=utf-8", page);
        });
    }

    private static JsonObject customerService(String oa, String qq, String tel, int onlineService) {
        JsonObject data = new JsonObject();
        data.addProperty("oa", oa);
        data.addProperty("qq", qq);
        data.addProperty("tel", tel);
        data.addProperty("online_service", onlineService);
        return data;
    }

    /** The game's customer service contacts ("" for a way it has not). */
    public static synchronized void setCustomerService(String oa, String qq, String tel, int onlineService) {
        customerService = customerService(oa, qq, tel, onlineService);
    }

    /** The game's notice; null: none. */
    public static synchronized void setNotice(String content) {
        notice = content;
    }

    /** How long a visitor or a minor may play before the timeout check says the time is up. */
    public static synchronized void setOnlineLimitMillis(long millis) {
        onlineLimitMillis = millis;
    }

    /** 1: the game's accounts may not skip the real-name check. */
    public static synchronized void setForceAnti(int force) {
        forceAnti = force;
    }

    static synchronized int forceAnti() {
        return forceAnti;
    }

    /** The SMS code last sent to phone and not used yet, or null. */
    public static synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Forgets what it was told: no contacts, no notice, an hour's limit, no forced check. */
    public static synchronized void reset() {
        smsCodes.clear();
        onlineSince.clear();
        customerService = customerService("", "", "", 0);
        notice = null;
        onlineLimitMillis = 60 * 60 * 1000L;
        forceAnti = 0;
    }
}
