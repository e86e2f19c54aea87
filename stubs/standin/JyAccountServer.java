// Stand-in for the in-house SDK's account server, a sign-in service that can't be had here: it
// hands out random guest accounts, registers accounts (by name, or by phone with an SMS code),
// logs them in (password, SMS code or saved token) and resets passwords. It keeps the accounts it
// has made in memory, with the phone bound and the age verified through JyGameServer, which its
// logins answer; it accepts their passwords and refuses others. The SMS codes are the ones
// JyGameServer sent (/base/sms_code; a test reads them with JyGameServer.smsCode(phone)).
// Registered in StandIn.start().
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class JyAccountServer {
    private static final SecureRandom random = new SecureRandom();
    /** user name to account */
    private static final Map<String, Account> accounts = new HashMap<>();
    private static int lastUserId = 10000;

    private JyAccountServer() {
    }

    private static final class Account {
        int userId;
        String userName;
        String passwordMd5;
        String phone = "";
        /** the age of the real-name check; null: not verified */
        Integer age;
        String token;
    }

    static void register(HttpServer server) {
        // A new guest account's name and password, not yet registered.
        JyServer.endpoint(server, "/base/user/random", false, (path, request) -> {
            synchronized (JyAccountServer.class) {
                String name;
                do {
                    name = "jy" + (100000 + random.nextInt(900000));
                } while (accounts.containsKey(name));
                JsonObject data = new JsonObject();
                data.addProperty("username", name);
                data.addProperty("password", Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8));
                return JyServer.ok(data);
            }
        });
        // Registration by name; the password comes as its MD5.
        JyServer.endpoint(server, "/base/user/reg", false, (path, request) -> {
            synchronized (JyAccountServer.class) {
                String name = JyServer.param(request, "username");
                String password = JyServer.param(request, "password");
                if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
                    return JyServer.fail("账号或密码不能为空");
                }
                if (accounts.containsKey(name)) {
                    return JyServer.fail("账号已存在");
                }
                return login(create(name, password, ""));
            }
        });
        JyServer.endpoint(server, "/base/user/login", false, (path, request) -> {
            synchronized (JyAccountServer.class) {
                Account account = accounts.get(JyServer.param(request, "username"));
                if (account == null || !account.passwordMd5.equals(JyServer.param(request, "password"))) {
                    return JyServer.fail("账号或密码错误");
                }
                return login(account);
            }
        });
        JyServer.endpoint(server, "/base/user/phone_login", false, (path, request) -> {
            synchronized (JyAccountServer.class) {
                String phone = JyServer.param(request, "phone");
                if (!codeMatches(request)) {
                    return JyServer.fail("验证码错误");
                }
                Account account = byPhone(phone);
                return account == null ? JyServer.fail("该手机号未注册") : login(account);
            }
        });
        // Registration by phone: the phone is the account's name.
        JyServer.endpoint(server, "/base/user/phone_reg", false, (path, request) -> {
            synchronized (JyAccountServer.class) {
                String phone = JyServer.param(request, "phone");
                if (!codeMatches(request)) {
                    return JyServer.fail("验证码错误");
                }
                if (byPhone(phone) != null || accounts.containsKey(phone)) {
                    return JyServer.fail("该手机号已注册");
                }
                return login(create(phone, JyServer.param(request, "password"), phone));
            }
        });
        JyServer.endpoint(server, "/base/user/forget_pwd", false, (path, request) -> {
            synchronized (JyAccountServer.class) {
                Account account = byPhone(JyServer.param(request, "phone"));
                if (!codeMatches(request)) {
                    return JyServer.fail("验证码错误");
                }
                if (account == null) {
                    return JyServer.fail("该手机号未注册");
                }
                account.passwordMd5 = JyServer.param(request, "password");
                return JyServer.ok(new JsonObject());
            }
        });
        // A saved token logs its account in while it is that account's latest.
        JyServer.endpoint(server, "/base/user/token_login", false, (path, request) -> {
            synchronized (JyAccountServer.class) {
                String token = JyServer.param(request, "token");
                for (Account account : accounts.values()) {
                    if (String.valueOf(account.userId).equals(JyServer.param(request, "user_id"))
                            && account.token != null && account.token.equals(token)) {
                        return login(account, token);
                    }
                }
                return JyServer.fail("登录已失效，请重新登录");
            }
        });
    }

    /** The user id of the account whose latest access token this is, or 0. */
    static synchronized int userOf(String token) {
        Account account = byToken(token);
        return account == null ? 0 : account.userId;
    }

    /** Binds phone to the account of token; false where there is none or it has a phone. */
    static synchronized boolean bindPhone(String token, String phone) {
        Account account = byToken(token);
        if (account == null || !account.phone.isEmpty()) {
            return false;
        }
        account.phone = phone;
        return true;
    }

    /** The phone bound to the account of token, or null. */
    public static synchronized String phoneOf(String token) {
        Account account = byToken(token);
        return account == null || account.phone.isEmpty() ? null : account.phone;
    }

    /** Keeps the age of a real-name check with the account of token; false where there is none. */
    static synchronized boolean verify(String token, int age) {
        Account account = byToken(token);
        if (account != null) {
            account.age = age;
        }
        return account != null;
    }

    /** The verified age of the account of token, or null. */
    static synchronized Integer ageOf(String token) {
        Account account = byToken(token);
        return account == null ? null : account.age;
    }

    private static Account byToken(String token) {
        for (Account account : accounts.values()) {
            if (token != null && token.equals(account.token)) {
                return account;
            }
        }
        return null;
    }

    /** Makes an account that logs in with the password; gives its user id. */
    public static synchronized int addAccount(String name, String password) {
        return create(name, JyServer.md5(password), "").userId;
    }

    static synchronized void reset() {
        accounts.clear();
    }

    private static Account create(String name, String passwordMd5, String phone) {
        Account account = new Account();
        account.userId = ++lastUserId;
        account.userName = name;
        account.passwordMd5 = passwordMd5;
        account.phone = phone;
        accounts.put(name, account);
        return account;
    }

    private static Account byPhone(String phone) {
        for (Account account : accounts.values()) {
            if (!account.phone.isEmpty() && account.phone.equals(phone)) {
                return account;
            }
        }
        return null;
    }

    private static boolean codeMatches(JsonObject request) {
        String code = JyGameServer.smsCode(JyServer.param(request, "phone"));
        return code != null && code.equals(JyServer.param(request, "code"));
    }

    /** A login answer with a new access token; the oauth token stays the account's own. */
    private static JsonObject login(Account account) {
        return login(account, "at-" + UUID.randomUUID());
    }

    private static JsonObject login(Account account, String token) {
        account.token = token;
        JsonObject data = new JsonObject();
        data.addProperty("user_id", account.userId);
        data.addProperty("user_name", account.userName);
        data.addProperty("nick_name", "");
        data.addProperty("access_token", token);
        data.addProperty("oauth_token", "oauth-" + account.userId);
        data.addProperty("is_adult", account.age != null && account.age >= 18 ? 1 : 0);
        data.addProperty("is_real_name_auth", account.age == null ? 0 : 1);
        data.addProperty("email", "");
        data.addProperty("mobile_phone", account.phone);
        data.addProperty("force_anti", JyGameServer.forceAnti());
        return JyServer.reply(0, "登录成功", data);
    }
}
