/*
 * Serves the app's API calls over HTTP from one in-memory JSON tree. Each request is read as a
 * form, then handled while holding the server's lock, so calls change the lists one at a time. A
 * call is chosen by the path after /api/. Prices and the two order calls come first and check the
 * token themselves, while every other call first looks up the user whose token field equals
 * userToken. Answers are JSON objects with code and msg, except addLocationlist, which returns
 * plain text.
 */
package com.zaldetec.looklocation.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the app's own server, which cannot be had. It answers the 22 calls of ApiService,
 * each as a form POST to /api/NAME, from state loaded from a JSON data file (stubs/data.json) and
 * changed by the calls: users (the token is the phone used to sign in), friendships, messages,
 * emergency contacts, uploaded places, redeem codes, trials, prices and orders. No payment is
 * ever made here: orders stay unpaid.
 * Start: java -cp GSON_JAR stubs/src/com/zaldetec/looklocation/stub/StubServer.java stubs/data.json [port]
 */
public class StubServer {
    private static final long DAY = 24L * 3600 * 1000;
    private final JsonObject data;
    private HttpServer http;
    private int nextId = 1;

    public StubServer(Reader reader) {
        data = new JsonParser().parse(reader).getAsJsonObject();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(Files.newBufferedReader(Paths.get(args[0]), StandardCharsets.UTF_8));
        int port = server.start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("stand-in server on http://127.0.0.1:" + port + "/");
    }

    /** Listens on 127.0.0.1 at the port (0 for a free one) and answers the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/", this::exchange);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The live state, as loaded from the data file and changed by the calls. */
    public JsonObject data() {
        return data;
    }

    private void exchange(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
        String answer;
        String type = "application/json; charset=utf-8";
        synchronized (this) {
            if (call.equals("addLocationlist")) {
                answer = addLocationlist(form);
                type = "text/plain; charset=utf-8";
            } else {
                answer = handle(call, form).toString();
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject handle(String call, Map<String, String> p) {
        switch (call) {
            case "getPrices":
                return blank(p.get("joinType")) ? fail("参数错误") : ok("info", data.get("prices"));
            case "alipay":
                return alipay(p);
            case "addPreTradingRecord":
                return addPreTradingRecord(p);
            default:
                break;
        }
        JsonObject user = user(p.get("userToken"));
        if (user == null) {
            // An unknown or missing token: getUserInfo's code -2 ends the app's session.
            return call.equals("getUserInfo") ? result(-2, "登录已失效，请重新登录") : fail("请先登录");
        }
        String token = str(user, "token");
        switch (call) {
            case "getUserInfo":
                return getUserInfo(user);
            case "getFriendList":
                return getFriendList(token);
            case "updateFriend":
                return updateFriend(token, p);
            case "deleteFriend":
                return deleteFriend(token, p);
            case "friendListPlace":
                return friendListPlace(token);
            case "getMessageList":
                return getMessageList(token);
            case "getMessageNum":
                return getMessageNum(token);
            case "agreeApply":
                return agreeApply(token, p);
            case "deletenews":
                return removeOwn("messages", "to", token, "messageid", p.get("messageid"), "消息不存在");
            case "getMeLocation":
                return getMeLocation(token);
            case "addLocation":
                return addLocation(token, p);
            case "getContactList":
                return getContactList(token);
            case "addContact":
                return addContact(token, p);
            case "deleteContact":
                return removeOwn("contacts", "owner", token, "userid", p.get("userid"), "联系人不存在");
            case "sendSOS":
                return sendSOS(user);
            case "maketryOut":
                return maketryOut(user);
            case "myredeemCodeList":
                return myredeemCodeList(token);
            case "codeMember":
                return codeMember(token, p);
            default:
                return fail("未知接口 " + call);
        }
    }

    private JsonObject getUserInfo(JsonObject user) {
        JsonObject info = pick(user, "id", "nickname", "headTmg", "invitationUrl", "account", "dueTime", "regTime");
        info.addProperty("phone", Base64.getEncoder().encodeToString(str(user, "token").getBytes(StandardCharsets.UTF_8)));
        info.add("vtype", user.get("vtype"));
        return ok("info", info);
    }

    private JsonObject getFriendList(String token) {
        JsonArray list = new JsonArray();
        for (JsonObject friendship : each("friendships")) {
            if (!str(friendship, "owner").equals(token)) continue;
            JsonObject friend = user(str(friendship, "friend"));
            JsonObject place = lastPlace(str(friend, "token"));
            JsonObject row = friendRow(friendship, friend, place);
            row.addProperty("friendGroup", str(friendship, "group"));
            row.add("beinvitedUid", friend.get("id"));
            row.add("beinvitedPhone", friend.get("token"));
            list.add(row);
        }
        return ok("data", list);
    }

    private JsonObject updateFriend(String token, Map<String, String> p) {
        JsonObject friendship = friendship(token, p.get("friendUid"));
        if (friendship == null || p.get("remark") == null) return fail("好友不存在");
        friendship.addProperty("remark", p.get("remark"));
        return result(1, "修改成功");
    }

    private JsonObject deleteFriend(String token, Map<String, String> p) {
        JsonObject friendship = friendship(token, p.get("friendUid"));
        if (friendship == null) return fail("好友不存在");
        String friend = str(friendship, "friend");
        for (Iterator<JsonElement> it = data.getAsJsonArray("friendships").iterator(); it.hasNext(); ) {
            JsonObject f = it.next().getAsJsonObject();
            if (str(f, "owner").equals(token) && str(f, "friend").equals(friend)
                    || str(f, "owner").equals(friend) && str(f, "friend").equals(token)) {
                it.remove();
            }
        }
        return result(1, "删除成功");
    }

    private JsonObject friendListPlace(String token) {
        JsonArray list = new JsonArray();
        for (JsonObject friendship : each("friendships")) {
            if (!str(friendship, "owner").equals(token)) continue;
            JsonObject friend = user(str(friendship, "friend"));
            JsonObject place = lastPlace(str(friend, "token"));
            JsonObject row = friendRow(friendship, friend, place);
            if (place == null) {
                row.add("placeInfo", JsonNull.INSTANCE);
            } else {
                row.add("placeInfo", pick(place, "latitude", "longitude"));
            }
            list.add(row);
        }
        return ok("data", list);
    }

    private JsonObject getMessageList(String token) {
        JsonArray list = new JsonArray();
        for (JsonObject message : each("messages")) {
            if (str(message, "to").equals(token)) list.add(pick(message, "messageid", "content", "time", "type", "state"));
        }
        return ok("data", list);
    }

    private JsonObject getMessageNum(String token) {
        int num = 0;
        JsonObject first = null;
        for (JsonObject message : each("messages")) {
            if (isPendingRequest(message, token)) {
                num++;
                if (first == null) first = pick(message, "messageid", "content");
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("num", num);
        result.add("messageInfo", first == null ? JsonNull.INSTANCE : first);
        return ok("data", result);
    }

    private JsonObject agreeApply(String token, Map<String, String> p) {
        String agreeType = p.get("agreeType");
        if (!"1".equals(agreeType) && !"2".equals(agreeType)) return fail("参数错误");
        for (JsonObject message : each("messages")) {
            if (str(message, "messageid").equals(p.get("messageid")) && isPendingRequest(message, token)) {
                message.addProperty("state", agreeType);
                if (agreeType.equals("2")) return result(1, "已拒绝");
                String from = str(message, "from");
                if (friendship(token, str(user(from), "id")) == null) {
                    addFriendship(token, from, str(message, "group"));
                    addFriendship(from, token, str(message, "group"));
                }
                return result(1, "已同意");
            }
        }
        return fail("申请不存在或已处理");
    }

    private JsonObject getMeLocation(String token) {
        JsonArray list = new JsonArray();
        for (JsonObject place : each("locations")) {
            if (str(place, "token").equals(token)) list.add(place);
        }
        return ok("data", list);
    }

    private JsonObject addLocation(String token, Map<String, String> p) {
        if (!isCoordinate(p.get("latitude"), 90) || !isCoordinate(p.get("longitude"), 180)) return fail("参数错误");
        JsonObject place = new JsonObject();
        place.addProperty("token", token);
        place.addProperty("latitude", p.get("latitude"));
        place.addProperty("longitude", p.get("longitude"));
        place.addProperty("placeName", blank(p.get("placeName")) ? p.get("latitude") + "," + p.get("longitude") : p.get("placeName"));
        place.addProperty("addTime", now());
        data.getAsJsonArray("locations").add(place);
        return result(1, "上传成功");
    }

    /** Plain text, as the app reads this one answer as a String. */
    private String addLocationlist(Map<String, String> p) {
        JsonObject user = user(p.get("userToken"));
        if (user == null) return "error: 请先登录";
        if (blank(p.get("locationList"))) return "error: 参数错误";
        JsonObject entry = new JsonObject();
        entry.add("token", user.get("token"));
        entry.addProperty("list", p.get("locationList"));
        entry.addProperty("addTime", now());
        data.getAsJsonArray("locationLists").add(entry);
        return "ok: " + data.getAsJsonArray("locationLists").size();
    }

    private JsonObject getContactList(String token) {
        JsonArray list = new JsonArray();
        for (JsonObject contact : each("contacts")) {
            if (str(contact, "owner").equals(token)) list.add(pick(contact, "userid", "phone"));
        }
        return ok("data", list);
    }

    private JsonObject addContact(String token, Map<String, String> p) {
        String phone = p.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) return fail("请输入正确的手机号码");
        for (JsonObject contact : each("contacts")) {
            if (str(contact, "owner").equals(token) && str(contact, "phone").equals(phone)) return fail("该联系人已存在");
        }
        JsonObject contact = new JsonObject();
        contact.addProperty("owner", token);
        contact.addProperty("userid", newId("c"));
        contact.addProperty("phone", phone);
        data.getAsJsonArray("contacts").add(contact);
        return result(1, "添加成功");
    }

    private JsonObject sendSOS(JsonObject user) {
        String token = str(user, "token");
        int contacts = 0;
        int told = 0;
        JsonObject place = lastPlace(token);
        for (JsonObject contact : each("contacts")) {
            if (!str(contact, "owner").equals(token)) continue;
            contacts++;
            if (user(str(contact, "phone")) == null) continue;
            JsonObject message = new JsonObject();
            message.addProperty("messageid", newId("m"));
            message.addProperty("to", str(contact, "phone"));
            message.addProperty("from", token);
            message.addProperty("type", "2");
            message.addProperty("state", "1");
            message.addProperty("content", str(user, "nickname") + "(" + token + ")向你发出紧急求助，最后位置："
                    + (place == null ? "暂无位置信息" : str(place, "placeName")));
            message.addProperty("time", now());
            data.getAsJsonArray("messages").add(message);
            told++;
        }
        if (contacts == 0) return fail("请先添加紧急联系人");
        return result(1, "求助信息已发送，" + told + "位联系人已收到");
    }

    private JsonObject maketryOut(JsonObject user) {
        if (user.has("tried") && user.get("tried").getAsBoolean()) return fail("您已领取过试用会员");
        user.addProperty("tried", true);
        extendMembership(user, 1);
        return result(1, "试用会员领取成功");
    }

    private JsonObject myredeemCodeList(String token) {
        JsonArray list = new JsonArray();
        for (JsonObject code : each("redeemCodes")) {
            if (str(code, "owner").equals(token) && !code.get("used").getAsBoolean()) {
                list.add(pick(code, "redeemcode"));
            }
        }
        return ok("data", list);
    }

    private JsonObject codeMember(String token, Map<String, String> p) {
        JsonObject friend = user(p.get("phone"));
        if (friend == null) return fail("该用户不存在");
        for (JsonObject code : each("redeemCodes")) {
            if (str(code, "redeemcode").equals(p.get("redeemcode")) && str(code, "owner").equals(token)
                    && !code.get("used").getAsBoolean()) {
                code.addProperty("used", true);
                extendMembership(friend, code.get("day").getAsInt());
                return result(1, "赠送成功");
            }
        }
        return fail("会员券无效");
    }

    private JsonObject alipay(Map<String, String> p) {
        JsonObject order = order(p, "alipay");
        if (order == null) return fail("参数错误");
        JsonObject answer = result(1, "下单成功");
        answer.addProperty("orderString", "out_trade_no=" + str(order, "orderid") + "&total_amount="
                + str(order, "total_amount") + "&subject=" + str(order, "day") + "天会员");
        return answer;
    }

    private JsonObject addPreTradingRecord(Map<String, String> p) {
        JsonObject order = order(p, "wx");
        JsonObject info = new JsonObject();
        if (order == null) {
            info.addProperty("errorMsg", "参数错误");
            JsonObject answer = fail("参数错误");
            answer.add("info", info);
            return answer;
        }
        JsonObject wx = data.getAsJsonObject("wxpay");
        Map<String, String> fields = new TreeMap<>();
        fields.put("appid", str(wx, "appid"));
        fields.put("partnerid", str(wx, "partnerid"));
        fields.put("prepayid", "wx" + str(order, "orderid"));
        fields.put("noncestr", md5(str(order, "orderid") + System.nanoTime()).substring(0, 16));
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        fields.put("package", "Sign=WXPay");
        StringBuilder signed = new StringBuilder();
        JsonObject appResponse = new JsonObject();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            signed.append(field.getKey()).append('=').append(field.getValue()).append('&');
            if (!field.getKey().equals("package")) appResponse.addProperty(field.getKey(), field.getValue());
        }
        appResponse.addProperty("sign", md5(signed + "key=" + str(wx, "key")).toUpperCase());
        JsonObject responseData = new JsonObject();
        responseData.add("app_response", appResponse);
        info.addProperty("errorMsg", "success");
        info.add("responseData", responseData);
        JsonObject answer = result(1, "success");
        answer.add("info", info);
        return answer;
    }

    /** Records an unpaid order from the form, or answers null when a field is bad or missing. */
    private JsonObject order(Map<String, String> p, String kind) {
        if (user(p.get("userToken")) == null || blank(p.get("joinType")) || !isNumber(p.get("total_amount"))
                || !isNumber(p.get("vtype")) || !isNumber(p.get("day"))) {
            return null;
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderid", newId("o"));
        order.addProperty("kind", kind);
        order.addProperty("state", "unpaid");
        order.addProperty("time", now());
        for (String key : new String[]{"userToken", "joinType", "total_amount", "vtype", "day", "beinvitedPhone"}) {
            if (p.get(key) != null) order.addProperty(key, p.get(key));
        }
        data.getAsJsonArray("orders").add(order);
        return order;
    }

    private JsonObject removeOwn(String list, String ownerKey, String token, String idKey, String id, String missing) {
        for (Iterator<JsonElement> it = data.getAsJsonArray(list).iterator(); it.hasNext(); ) {
            JsonObject item = it.next().getAsJsonObject();
            if (str(item, ownerKey).equals(token) && str(item, idKey).equals(id)) {
                it.remove();
                return result(1, "删除成功");
            }
        }
        return fail(missing);
    }

    private void extendMembership(JsonObject user, int days) {
        long from = System.currentTimeMillis();
        try {
            if (!blank(str(user, "dueTime"))) from = Math.max(from, format().parse(str(user, "dueTime")).getTime());
        } catch (ParseException e) {
            // a malformed due time counts as none
        }
        user.addProperty("dueTime", format().format(new Date(from + days * DAY)));
        user.addProperty("vtype", 1);
    }

    private boolean isPendingRequest(JsonObject message, String token) {
        return str(message, "to").equals(token) && str(message, "type").equals("1") && str(message, "state").equals("0");
    }

    private void addFriendship(String owner, String friend, String group) {
        JsonObject friendship = new JsonObject();
        friendship.addProperty("owner", owner);
        friendship.addProperty("friend", friend);
        friendship.addProperty("group", group);
        friendship.addProperty("remark", "");
        data.getAsJsonArray("friendships").add(friendship);
    }

    private JsonObject friendship(String token, String friendUid) {
        for (JsonObject friendship : each("friendships")) {
            if (str(friendship, "owner").equals(token) && str(user(str(friendship, "friend")), "id").equals(friendUid)) {
                return friendship;
            }
        }
        return null;
    }

    /** One of the owner's friends by remark (or nickname), with avatar and latest place and time. */
    private JsonObject friendRow(JsonObject friendship, JsonObject friend, JsonObject place) {
        JsonObject row = new JsonObject();
        row.addProperty("nickname", blank(str(friendship, "remark")) ? str(friend, "nickname") : str(friendship, "remark"));
        row.add("headUrl", friend.get("headTmg"));
        row.addProperty("placeName", place == null ? "暂无位置信息" : str(place, "placeName"));
        row.addProperty("time", place == null ? "" : str(place, "addTime"));
        return row;
    }

    private JsonObject lastPlace(String token) {
        JsonObject last = null;
        for (JsonObject place : each("locations")) {
            if (str(place, "token").equals(token)) last = place;
        }
        return last;
    }

    private JsonObject user(String token) {
        for (JsonObject user : each("users")) {
            if (str(user, "token").equals(token)) return user;
        }
        return null;
    }

    private Iterable<JsonObject> each(String list) {
        JsonArray array = data.getAsJsonArray(list);
        return () -> new Iterator<JsonObject>() {
            private final Iterator<JsonElement> it = array.iterator();

            public boolean hasNext() {
                return it.hasNext();
            }

            public JsonObject next() {
                return it.next().getAsJsonObject();
            }
        };
    }

    private String newId(String prefix) {
        return prefix + System.currentTimeMillis() + "-" + nextId++;
    }

    /** A new object with just these keys of the record, as the app reads them. */
    private static JsonObject pick(JsonObject record, String... keys) {
        JsonObject picked = new JsonObject();
        for (String key : keys) {
            picked.add(key, record.get(key));
        }
        return picked;
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static boolean isNumber(String value) {
        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    private static boolean isCoordinate(String value, double limit) {
        return isNumber(value) && Math.abs(Double.parseDouble(value)) <= limit;
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    private static String now() {
        return format().format(new Date());
    }

    private static JsonObject result(int code, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        return result;
    }

    private static JsonObject fail(String msg) {
        return result(0, msg);
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject result = result(1, "成功");
        result.add(key, value);
        return result;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }
}
