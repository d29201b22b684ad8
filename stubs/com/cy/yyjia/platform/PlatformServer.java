/*
 * Stand-in for the game platform's web API (the api.php?ac=... addresses in ApiUrls), not the real
 * server. It runs on 127.0.0.1 and keeps everything in memory: accounts, SMS codes, sessions,
 * sub-accounts, real names, roles, orders and pay results. Every answer is computed from the
 * request and from what was sent before, in the envelope {"code":0,"msg":"...","data":...}.
 */
package com.cy.yyjia.platform;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class PlatformServer {

    public static final int OK = 0;
    public static final int FAILED = 1;
    public static final int NOT_LOGGED_IN = 2;

    private static PlatformServer shared;

    private final HttpServer server;
    private final Random random = new Random();
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, JsonArray> subsidiaries = new HashMap<>();
    /** SMS codes sent, by type and phone: "reg:13800000000". */
    public final Map<String, String> smsCodes = Collections.synchronizedMap(new HashMap<String, String>());
    /** The area code of the number that each SMS code went to, by the same key. */
    public final Map<String, String> smsAreas = Collections.synchronizedMap(new HashMap<String, String>());
    public final List<Map<String, String>> roles = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, String>> orders = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, String>> payResults = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** The init reply's config; a test may change it before the SDK asks. */
    public final JsonObject config;
    private int nextUid = 10000;
    private int nextOrder = 1;

    public PlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        config = defaultConfig();
    }

    /** One server for the whole process, on a free port. */
    public static synchronized PlatformServer shared() throws IOException {
        if (shared == null) {
            shared = new PlatformServer(0);
        }
        return shared;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private JsonObject defaultConfig() {
        String base = baseUrl();
        JsonObject floatBall = new JsonObject();
        floatBall.addProperty("showState", "yes");
        for (String item : new String[]{"gift", "recharge", "news", "service", "center"}) {
            floatBall.addProperty(item + "Switch", "yes");
            floatBall.addProperty(item + "Url", base + "page/" + item);
        }
        JsonObject baseInfo = new JsonObject();
        baseInfo.addProperty("gameName", "示例游戏");
        baseInfo.addProperty("gameIcon", base + "page/icon.png");
        baseInfo.addProperty("serviceQq", "800000000");
        baseInfo.addProperty("servicePhone", "400-000-0000");
        baseInfo.addProperty("serviceUrl", base + "page/service");
        baseInfo.addProperty("realNameSwitch", "yes");
        baseInfo.add("floatBallInfo", floatBall);

        JsonArray loginTypes = new JsonArray();
        for (String type : new String[]{"account", "phone", "try", "weixin", "facebook", "google"}) {
            JsonObject loginType = new JsonObject();
            loginType.addProperty("type", type);
            loginTypes.add(loginType);
        }
        JsonArray areas = new JsonArray();
        String[][] areaList = {{"1", "中国", "86"}, {"2", "越南", "84"}};
        for (String[] area : areaList) {
            JsonObject mobileArea = new JsonObject();
            mobileArea.addProperty("id", area[0]);
            mobileArea.addProperty("name", area[1]);
            mobileArea.addProperty("code", area[2]);
            areas.add(mobileArea);
        }
        JsonObject loginInfo = new JsonObject();
        loginInfo.add("loginTypes", loginTypes);
        loginInfo.addProperty("hideTouristLogin", "no");
        loginInfo.addProperty("tipMode", "tips");
        loginInfo.addProperty("realNameMode", "tips");
        loginInfo.addProperty("useDefaultPassword", "yes");
        loginInfo.add("mobileAreas", areas);
        loginInfo.addProperty("agreementUrl", base + "page/agreement");
        loginInfo.addProperty("bindPhoneSwitch", "yes");
        loginInfo.addProperty("realNameSwitch", "yes");
        loginInfo.addProperty("noticeSwitch", "yes");
        loginInfo.addProperty("noticeContent", "欢迎来到示例游戏");

        JsonObject noticeInfo = new JsonObject();
        noticeInfo.addProperty("noticeUrl", base + "page/notice");
        JsonObject payInfo = new JsonObject();
        payInfo.addProperty("productType", "inapp");

        JsonObject init = new JsonObject();
        init.add("baseInfo", baseInfo);
        init.add("loginInfo", loginInfo);
        init.add("noticeInfo", noticeInfo);
        init.add("payInfo", payInfo);
        init.add("updateInfo", new JsonObject());
        init.add("extraInfo", new JsonObject());
        return init;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(readBody(exchange.getRequestBody()), params);
        String path = exchange.getRequestURI().getPath();
        if (!path.endsWith("api.php")) {
            send(exchange, "text/html", page(path.substring(path.lastIndexOf('/') + 1), ""));
            return;
        }
        String ac = params.getOrDefault("ac", "");
        if ("pay".equals(ac)) {
            send(exchange, "text/html", page("pay", "<p>" + params.get("goodsName") + " " + params.get("money") + "</p>"
                    + "<a href=\"weixin://wap/pay?order=" + params.get("cpOrderId") + "\">微信支付</a> "
                    + "<a href=\"alipays://platformapi/startapp?order=" + params.get("cpOrderId") + "\">支付宝</a>"));
            return;
        }
        JsonObject reply;
        try {
            reply = ok(answer(ac, params));
        } catch (Refused refused) {
            reply = new JsonObject();
            reply.addProperty("code", refused.code);
            reply.addProperty("msg", refused.getMessage());
        }
        send(exchange, "application/json", reply.toString());
    }

    private JsonElement answer(String ac, Map<String, String> p) throws Refused {
        switch (ac) {
            case "version":
                JsonObject init = config.deepCopy();
                JsonObject registerInfo = new JsonObject();
                registerInfo.addProperty("userName", "yyj" + (100000 + random.nextInt(900000)));
                init.add("registerInfo", registerInfo);
                return init;
            case "captcha": {
                String phone = require(p, "phone", "手机号不能为空");
                String code = String.valueOf(100000 + random.nextInt(900000));
                smsCodes.put(p.get("type") + ":" + phone, code);
                smsAreas.put(p.get("type") + ":" + phone, p.get("areaCode"));
                return str("验证码已发送：" + code);
            }
            case "register":
                return register(p);
            case "login":
                return login(p);
            case "forget": {
                String phone = require(p, "phone", "手机号不能为空");
                if (!String.valueOf(p.get("areaCode")).equals(smsAreas.get("lostPasswd:" + phone))) {
                    throw new Refused(FAILED, "验证码错误");
                }
                checkCode("lostPasswd", phone, p.get("code"));
                JsonObject user = findByPhone(phone);
                if (user == null) {
                    throw new Refused(FAILED, "该手机号未注册");
                }
                passwords.put(user.get("userName").getAsString(), require(p, "password", "密码不能为空"));
                return str("密码已重置");
            }
            case "user": {
                JsonObject user = session(p);
                String phone = require(p, "phone", "手机号不能为空");
                checkCode("code", phone, p.get("code"));
                user.addProperty("telphone", phone);
                return str("绑定成功");
            }
            case "idcard":
                return verifyRealName(session(p), p);
            case "account":
                return subsidiary(session(p), p);
            case "role":
                session(p);
                roles.add(p);
                return str("ok");
            case "google":
                if ("create".equals(p.get("action"))) {
                    Map<String, String> order = new HashMap<>(p);
                    order.put("orderId", "YYJ" + (nextOrder++));
                    orders.add(order);
                    JsonObject data = new JsonObject();
                    data.addProperty("orderId", order.get("orderId"));
                    data.addProperty("ext", config.getAsJsonObject("payInfo").get("productType").getAsString());
                    return data;
                }
                payResults.add(p);
                return str("ok");
            default:
                throw new Refused(FAILED, "未知接口：" + ac);
        }
    }

    private JsonElement register(Map<String, String> p) throws Refused {
        String userName = require(p, "userName", "用户名不能为空");
        String password = require(p, "password", "密码不能为空");
        if (users.containsKey(userName)) {
            throw new Refused(FAILED, "用户名已存在");
        }
        if ("phone".equals(p.get("registerType"))) {
            checkCode("reg", userName, p.get("code"));
        }
        JsonObject user = createUser(userName, password);
        if ("phone".equals(p.get("registerType"))) {
            user.addProperty("telphone", userName);
        }
        return user;
    }

    private JsonElement login(Map<String, String> p) throws Refused {
        String userName = require(p, "userName", "用户名不能为空");
        JsonObject user = users.get(userName);
        if ("account".equals(p.get("loginWay"))) {
            if (user == null || !passwords.get(userName).equals(p.get("password"))) {
                throw new Refused(FAILED, "用户名或密码错误");
            }
        } else if (user == null) {
            user = createUser(userName, p.getOrDefault("password", ""));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userName);
        JsonArray cookies = new JsonArray();
        cookies.add(cookie("yyj_auth", token));
        cookies.add(cookie("yyj_uid", user.get("uid").getAsString()));
        JsonObject data = new JsonObject();
        data.add("cookies", cookies);
        data.add("userInfo", user.deepCopy());
        return data;
    }

    private JsonElement verifyRealName(JsonObject user, Map<String, String> p) throws Refused {
        String realName = require(p, "realName", "姓名不能为空");
        String idCard = require(p, "idCard", "身份证号不能为空");
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            throw new Refused(FAILED, "身份证号格式错误");
        }
        LocalDate birthday;
        try {
            birthday = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            throw new Refused(FAILED, "身份证号格式错误");
        }
        user.addProperty("realName", realName);
        user.addProperty("idCard", idCard);
        user.addProperty("age", String.valueOf(Period.between(birthday, LocalDate.now()).getYears()));
        return user;
    }

    private JsonElement subsidiary(JsonObject user, Map<String, String> p) throws Refused {
        String uid = user.get("uid").getAsString();
        JsonArray list = subsidiaries.get(uid);
        if (list == null) {
            list = new JsonArray();
            list.add(subsidiaryInfo(uid + "_1", ""));
            subsidiaries.put(uid, list);
        }
        String op = p.getOrDefault("op", "list");
        if ("add".equals(op)) {
            list.add(subsidiaryInfo(uid + "_" + (list.size() + 1), require(p, "nickname", "昵称不能为空")));
        } else if ("edit".equals(op)) {
            JsonObject found = null;
            for (JsonElement element : list) {
                if (element.getAsJsonObject().get("uid").getAsString().equals(p.get("subsidiaryId"))) {
                    found = element.getAsJsonObject();
                }
            }
            if (found == null) {
                throw new Refused(FAILED, "小号不存在");
            }
            found.addProperty("name", require(p, "nickname", "昵称不能为空"));
        }
        return list;
    }

    private JsonObject createUser(String userName, String password) {
        JsonObject user = new JsonObject();
        user.addProperty("uid", String.valueOf(nextUid++));
        user.addProperty("userName", userName);
        user.addProperty("realName", "");
        user.addProperty("idCard", "");
        user.addProperty("age", "");
        user.addProperty("telphone", "");
        users.put(userName, user);
        passwords.put(userName, password);
        return user;
    }

    private JsonObject findByPhone(String phone) {
        for (JsonObject user : users.values()) {
            if (phone.equals(user.get("telphone").getAsString()) || phone.equals(user.get("userName").getAsString())) {
                return user;
            }
        }
        return null;
    }

    private JsonObject session(Map<String, String> p) throws Refused {
        String userName = sessions.get(p.getOrDefault("token", ""));
        if (userName == null) {
            throw new Refused(NOT_LOGGED_IN, "请重新登录");
        }
        return users.get(userName);
    }

    private void checkCode(String type, String phone, String code) throws Refused {
        String sent = smsCodes.get(type + ":" + phone);
        if (sent == null || !sent.equals(code)) {
            throw new Refused(FAILED, "验证码错误");
        }
        smsCodes.remove(type + ":" + phone);
    }

    private static String require(Map<String, String> p, String key, String message) throws Refused {
        String value = p.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw new Refused(FAILED, message);
        }
        return value;
    }

    private static JsonObject subsidiaryInfo(String uid, String name) {
        JsonObject info = new JsonObject();
        info.addProperty("uid", uid);
        info.addProperty("name", name);
        info.addProperty("isDelete", "no");
        return info;
    }

    private static JsonObject cookie(String name, String value) {
        JsonObject cookie = new JsonObject();
        cookie.addProperty("name", name);
        cookie.addProperty("value", value);
        return cookie;
    }

    private static JsonElement str(String value) {
        return JsonParser.parseString(new Gson().toJson(value));
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", OK);
        reply.addProperty("msg", "ok");
        reply.add("data", data);
        return reply;
    }

    private static String page(String title, String body) {
        // The notice page closes its dialog with ac=dismiss; the personal center logs out with op=logout.
        String link = "notice".equals(title) ? "<a href=\"api.php?ac=dismiss\">关闭</a>"
                : "center".equals(title) ? "<a href=\"api.php?ac=user&op=logout\">退出登录</a>" : "";
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + link + "</body></html>";
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        return bytes.toString("UTF-8");
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
