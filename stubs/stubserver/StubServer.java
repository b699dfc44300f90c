/*
 * Stand-in for the app's backend: the portal API (users, tokens, SMS codes, home content, services,
 * search, account lists), the government gateway (HttpApi.call, applicationInquiry), the version
 * check and the web pages the app opens. A JDK HttpServer with Gson; users and their lists live in
 * memory, the content comes from /stubserver/data.json.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    private static final String JSON = "application/json; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";
    // ClientAESUtil 的密钥与偏移量（办件详情 parameter 参数的加密约定）
    private static final String AES_KEY = "YOUR_AES_KEY_16B";
    private static final String AES_IV = "YOUR_AES_IV_16BY";

    private static final Gson gson = new Gson();
    private static final Random random = new Random();
    private static String base;
    private static JsonObject data;
    private static JsonObject latest;
    private static String theme;
    private static int seq;
    /**
     * Users, tokens, SMS codes, uploads, applications and grants are held only in these in-memory
     * collections. Every start of the JVM therefore begins again from data.json, and anything
     * registered or uploaded is lost. A real account backend keeps accounts and uploaded files
     * beyond a restart.
     */
    private static final List<User> users = new ArrayList<>();
    private static final Map<String, User> tokens = new HashMap<>();
    private static final Map<String, String> refreshTokens = new HashMap<>();   // refreshToken -> accessToken
    private static final Map<String, String> smsCodes = new HashMap<>();        // 待使用的验证码
    private static final Map<String, String> smsSent = new HashMap<>();         // 最近发送的验证码
    private static final Map<String, List<JsonObject>> applications = new HashMap<>();   // 证件号 -> 办件
    private static final Map<String, Set<String>> grants = new HashMap<>();     // 身份证号 -> 已授权的 uid
    private static final Map<String, byte[]> uploads = new HashMap<>();
    private static final Map<String, Integer> visits = new HashMap<>();
    private static final Set<String> hiddenAdverts = new HashSet<>();

    static class User {
        String id, isPerson = "2", phoneNumber, pwd, email = "", nickName = "", realName = "", idNumber = "",
                headImg = "", deptName = "", deptCode = "";
        int pattern;
        transient String regName = "", regIdCard = "";
        transient long verifiedAt;
        transient List<String> subs;
        transient List<JsonObject> msgs, favs, history;
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** 启动（每个 JVM 一次）到空闲的本机端口，设置 dz.server 并返回地址 */
    public static synchronized String start() {
        if (base == null) {
            try {
                run(new InetSocketAddress("127.0.0.1", 0), true);
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("dz.server", base);
        }
        return base;
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        run(new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 18080), false);
        System.out.println("[server] " + base);
    }

    /** 测试用：最近发给该手机号的短信验证码 */
    public static synchronized String lastSmsCode(String phone) {
        return smsSent.get(phone);
    }

    /** 测试用：null = 默认主题；否则为 data.json themes 中的 fileName（如 "grey"、"blue.skin"） */
    public static synchronized void setTheme(String fileName) {
        if (fileName != null && themeUrl(fileName) == null) throw new IllegalArgumentException(fileName);
        theme = fileName;
    }

    /** 测试用：设置最新版本 */
    public static synchronized void setLatestVersion(int versionCode, String version, boolean force) {
        latest.addProperty("versionCode", versionCode);
        latest.addProperty("version", version);
        latest.addProperty("updateType", force ? "1" : "0");
    }

    /** 测试用：webStatistic 按 code 记下的访问次数 */
    public static synchronized int visits(String code) {
        return visits.getOrDefault(code, 0);
    }

    /** 测试用：该频道的广告不返回（hidden）或恢复 */
    public static synchronized void hideAdverts(String channelId, boolean hidden) {
        if (hidden) hiddenAdverts.add(channelId);
        else hiddenAdverts.remove(channelId);
    }

    /** daemon 时服务线程不阻止 JVM 退出（测试中）；单独运行时保持运行 */
    private static void run(InetSocketAddress address, boolean daemon) throws IOException, InterruptedException {
        data = JsonParser.parseReader(new InputStreamReader(
                StubServer.class.getResourceAsStream("/stubserver/data.json"), UTF_8)).getAsJsonObject();
        latest = data.getAsJsonObject("app").deepCopy();
        HttpServer server = HttpServer.create(address, 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        for (JsonElement e : data.getAsJsonArray("users")) {
            User u = seed(gson.fromJson(e, User.class));
            users.add(u);
            seq = Math.max(seq, Integer.parseInt(u.id));
        }
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        Thread starter = new Thread(server::start);   // 分发线程继承启动线程的 daemon 属性
        starter.setDaemon(daemon);
        starter.start();
        starter.join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Raw raw;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (StubServer.class) {
                Object r = route(ex, path, body);
                raw = r instanceof Raw ? (Raw) r : json(200, envelope(0, "success", r));
            }
        } catch (Fail f) {
            raw = json(200, envelope(f.code, f.getMessage(), null));
        } catch (RuntimeException e) {
            e.printStackTrace();
            raw = json(500, envelope(500, "服务器错误：" + e, null));
        }
        System.out.println("[http] " + ex.getRequestMethod() + " /" + path + " -> " + raw.status);
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        ex.getResponseBody().write(raw.body);
        ex.close();
    }

    private static Object route(HttpExchange ex, String path, byte[] body) {
        JsonObject p = params(ex, body);
        switch (path) {
            case "function/sendMsg/sendSms/release": return sendSms(p);
            case "account/login/byVCode": return loginBySms(p);
            case "account/login/byPwd": return loginByPwd(p, "2");
            case "account/login/jPersonByPwd": return loginByPwd(p, "1");
            case "account/login/register": return register(p, false);
            case "account/login/jPersonRegister": return register(p, true);
            case "account/login/refresh": return refresh(p);
            case "account/login/cancelUser": return cancelUser(user(ex, true), p);
            case "account/info/forgetPwd": return forgetPwd(p);
            case "account/info/get": return userBean(user(ex, true));
            case "account/info/changeAccount": return changeAccount(user(ex, true), p);
            case "account/register/realNameAuth": return realNameAuth(user(ex, true), obj(p, "data"));
            case "api/file/upload": return upload(ex, body);
            case "account/collect/page": return page(user(ex, true).favs, num(p, "page", 1), num(p, "size", 10));
            case "account/history/page": return page(user(ex, true).history, num(p, "page", 1), num(p, "size", 10));
            case "account/history/insert": {
                User u = user(ex, false);
                return u == null ? "未登录，不记录足迹" : record(u.history, p, "记录成功");
            }
            case "account/history/delete": {
                if (!user(ex, true).history.removeIf(h -> str(h, "id").equals(str(p, "id")))) throw new Fail(1, "足迹不存在");
                return "删除成功";
            }
            case "account/msg/get": return slice(user(ex, true).msgs, num(p, "currentPage", 1), num(p, "pageSize", 10));
            case "homePage/list": return home(p, "list");
            case "homePage/oldList": return home(p, "oldList");
            case "homePage/serviceList": return serviceList(ex, p);
            case "homePage/subList": {
                User u = p.has("userId") ? byId(str(p, "userId")) : user(ex, false);
                return u == null ? new JsonArray() : services(u.subs, u);
            }
            case "account/give/insertGives": return insertGives(user(ex, true), str(p, "ids"));
            case "account/give/insert": {
                User u = user(ex, true);
                String id = service(str(p, "contentId"));
                if (!u.subs.contains(id)) u.subs.add(id);
                return "添加成功";
            }
            case "account/give/delete": {
                user(ex, true).subs.remove(str(p, "id"));
                return "删除成功";
            }
            case "homePage/app/menu": return menu(data.getAsJsonArray(num(p, "pattern", 0) == 1 ? "mineMenuOld" : "mineMenu"));
            case "homePage/app/menuNew": {
                JsonObject m = data.getAsJsonObject("menuNew"), o = new JsonObject();
                JsonArray list = new JsonArray();
                for (JsonElement group : m.getAsJsonArray("list")) list.add(menu(group.getAsJsonArray()));
                o.add("title", menu(m.getAsJsonArray("title")));
                o.add("list", list);
                return o;
            }
            case "homePage/geContentList": return adverts(str(p, "channelIds"));
            case "homePage/theme/api/list": {
                JsonObject o = new JsonObject();
                if (theme != null) {
                    o.addProperty("fileName", theme);
                    o.addProperty("url", themeUrl(theme));
                }
                return o;
            }
            case "function/index/getShare": {
                JsonObject o = data.getAsJsonObject("share").deepCopy();
                o.addProperty("url", abs(str(o, "url")));
                o.addProperty("imageUrl", abs(str(o, "imageUrl")));
                return o;
            }
            case "function/webStatistic": return visits.merge(String.valueOf(str(p, "code")), 1, Integer::sum);
            case "homePage/app/version": return version(num(p, "versionCode", 0));
            case "function/organization/list": return data.get("areas");
            case "lcl/elastics/thImplement/lifeCycle": return lifeCycle(num(p, "appoveObject", 2) == 2 ? "0001" : "0002", num(p, "pageSizeCount", 100));
            case "lcl/elastics/thImplement/createContentPage": return workList(p);
            case "elastic/hotWordsSearch/createContentPage": {
                List<JsonObject> words = new ArrayList<>();
                for (JsonElement w : data.getAsJsonArray("hotWords")) words.add(obj("name", w.getAsString()));
                return group(words, num(p, "page", 1), num(p, "size", 15));
            }
            case "elastic/esSearch/createContentPage": return search(str(p, "content"), num(p, "page", 1), num(p, "size", 10), num(p, "type", 0));
            case "api/open-api/callman/open-api/inst/call": return call(str(p, "ifCode"), obj(p, "data"));
            case "account/info/applicationInquiry": return inquiry(user(ex, true), str(p, "ifCode"), obj(p, "data"));
            case "lcl/app/applyHandling/listTableDataDh": return applyDetails(user(ex, true), str(p, "parameter"));
            case "app/unified/userCenter/cancelOnlineApplyForApp": return cancelApply(user(ex, true), p);
            case "channel-olderModel-headline1.htm": return channelPage("最新头条", 2516);
            case "portal/newPerson/resetPasswordPersonH5_Step2_V1.jsp": return resetPage();
        }
        JsonObject page = data.getAsJsonObject("pages").getAsJsonObject(path);
        if (page != null) return html(str(page, "title"), "<p>" + esc(str(page, "body")) + "</p>");
        if (path.startsWith("content/") && content(path.substring(8)) != null) return contentPage(content(path.substring(8)));
        if (path.matches("channel/\\d+")) return channelPage(null, Integer.parseInt(path.substring(8)));
        if (path.startsWith("mobile-zxbl/")) return guidePage();
        if (path.startsWith("files/")) return file(path.substring(6));
        return json(404, envelope(404, "接口不存在：" + path, null));
    }

    /* ---------------------------------- 请求与回复 ---------------------------------- */

    /** 查询参数、JSON 或表单请求体合成一个对象；data 可以是对象或 JSON 字符串 */
    private static JsonObject params(HttpExchange ex, byte[] body) {
        JsonObject p = new JsonObject();
        form(ex.getRequestURI().getRawQuery(), p);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String s = new String(body, UTF_8).trim();
        if (type.contains("multipart")) return p;
        if (s.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(s).getAsJsonObject().entrySet()) p.add(e.getKey(), e.getValue());
        } else {
            form(s, p);
        }
        String d = str(p, "data");
        if (d != null && p.get("data").isJsonPrimitive() && d.trim().startsWith("{")) p.add("data", JsonParser.parseString(d));
        return p;
    }

    private static void form(String query, JsonObject p) {
        if (query == null || query.isEmpty()) return;
        for (String kv : query.split("&")) {
            int i = kv.indexOf('=');
            p.addProperty(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    /** 请求头 token 对应的用户；need 时缺少 token 回 4003，无效 token 回 4002 */
    private static User user(HttpExchange ex, boolean need) {
        String t = ex.getRequestHeaders().getFirst("token");
        if (t == null || t.isEmpty()) {
            if (need) throw new Fail(4003, "请先登录");
            return null;
        }
        User u = tokens.get(t);
        if (u == null && need) throw new Fail(4002, "登录已失效，请重新登录");
        return u;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** 数字参数可以是数字或数字字符串 */
    private static int num(JsonObject o, String key, int def) {
        String s = str(o, key);
        return s == null || s.trim().isEmpty() ? def : (int) Double.parseDouble(s.trim());
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonObject obj(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JsonObject envelope(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", gson.toJsonTree(data));
        return o;
    }

    private static Raw json(int status, JsonObject o) {
        return new Raw(status, JSON, o.toString().getBytes(UTF_8));
    }

    /** 服务器上的路径（以 / 开头）换成完整地址，其余（http 地址、App 路由）原样 */
    private static String abs(String url) {
        return url != null && url.startsWith("/") ? base + url.substring(1) : url;
    }

    private static String now(long ago) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - ago));
    }

    private static JsonArray slice(List<JsonObject> all, int page, int size) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(page - 1, 0) * size; i < all.size() && i < page * size; i++) a.add(all.get(i));
        return a;
    }

    private static JsonObject page(List<JsonObject> all, int page, int size) {
        JsonObject o = new JsonObject();
        o.add("records", slice(all, page, size));
        o.addProperty("total", all.size());
        o.addProperty("current", page);
        o.addProperty("size", size);
        return o;
    }

    private static JsonObject group(List<JsonObject> all, int page, int size) {
        JsonObject o = new JsonObject();
        o.add("content", slice(all, page, size));
        o.addProperty("totalElements", all.size());
        return o;
    }

    /* ---------------------------------- 账号 ---------------------------------- */

    private static User seed(User u) {
        u.subs = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("defaultServices")) u.subs.add(e.getAsString());
        u.msgs = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.addProperty("createTime", now(0));
            u.msgs.add(m);
        }
        u.favs = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("favourites")) record(u.favs, e.getAsJsonObject(), null);
        u.history = new ArrayList<>();
        return u;
    }

    private static User newUser(String isPerson, String phone) {
        User u = new User();
        u.id = String.valueOf(++seq);
        u.isPerson = isPerson;
        u.phoneNumber = phone;
        users.add(seed(u));
        return u;
    }

    private static User byId(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    private static User byPhone(String phone, String isPerson) {
        for (User u : users) if (u.phoneNumber.equals(phone) && u.isPerson.equals(isPerson)) return u;
        return null;
    }

    /** value 非空并等于其中一个（不分大小写） */
    private static boolean is(String value, String... candidates) {
        if (blank(value)) return false;
        for (String c : candidates) if (value.trim().equalsIgnoreCase(c)) return true;
        return false;
    }

    private static JsonObject userBean(User u) {
        JsonObject o = gson.toJsonTree(u).getAsJsonObject();
        o.remove("pwd");
        return o;
    }

    private static JsonObject token(User u) {
        String access = UUID.randomUUID().toString().replace("-", ""), refresh = UUID.randomUUID().toString().replace("-", "");
        tokens.put(access, u);
        refreshTokens.put(refresh, access);
        JsonObject o = new JsonObject();
        o.addProperty("accessToken", access);
        o.addProperty("refreshToken", refresh);
        return o;
    }

    private static boolean isMobile(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** 18 位身份证：出生日期有效且校验位正确 */
    private static boolean validId(String id) {
        if (id == null || !id.matches("\\d{17}[\\dX]")) return false;
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            if (birth.getYear() < 1900 || birth.isAfter(LocalDate.now())) return false;
        } catch (DateTimeParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /** 统一社会信用代码：字符集与校验位 */
    private static boolean validDeptCode(String code) {
        String chars = "0123456789ABCDEFGHJKLMNPQRTUWXY";
        if (code == null || !code.matches("[0-9A-HJ-NPQRTUWXY]{18}")) return false;
        int sum = 0;
        for (int i = 0, w = 1; i < 17; i++, w = w * 3 % 31) sum += chars.indexOf(code.charAt(i)) * w;
        return chars.charAt((31 - sum % 31) % 31) == code.charAt(17);
    }

    private static boolean validName(String name) {
        return name != null && name.trim().length() >= 2 && name.trim().length() <= 20 && !name.matches(".*\\d.*");
    }

    private static String upper(String s) {
        return s == null ? null : s.trim().toUpperCase();
    }

    /**
     * No SMS leaves this stub. The code is random.nextInt(1000000) zero-padded by %06d, so 4821
     * becomes "004821". It is only printed to stdout and stored in smsCodes, which checkCode
     * consumes, and in smsSent, which lastSmsCode reads. A real SMS gateway would deliver the code
     * to the phone.
     */
    private static Object sendSms(JsonObject p) {
        String phone = str(p, "phoneNumber");
        if (!isMobile(phone)) throw new Fail(1, "不是有效的手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        smsSent.put(phone, code);
        System.out.println("[sms] " + phone + " -> " + code);
        return "短信发送成功";
    }

    /** 核对并用掉验证码 */
    private static void checkCode(String phone, String code) {
        if (blank(code) || !code.trim().equals(smsCodes.get(phone))) throw new Fail(1, "验证码错误或已失效");
        smsCodes.remove(phone);
    }

    /** 验证码登录；未注册的手机号自动注册为个人用户 */
    private static Object loginBySms(JsonObject p) {
        String phone = str(p, "userName");
        if (!isMobile(phone)) throw new Fail(1, "不是有效的手机号");
        checkCode(phone, str(p, "smsCode"));
        User u = byPhone(phone, "2");
        if (u == null) u = byPhone(phone, "1");
        if (u == null) u = newUser("2", phone);
        u.verifiedAt = System.currentTimeMillis();
        return token(u);
    }

    /** 个人：手机号、身份证号或邮箱 + 密码；法人：企业名称或手机号 + 密码 + 统一社会信用代码 */
    private static Object loginByPwd(JsonObject p, String isPerson) {
        String name = str(p, "userName"), pwd = str(p, "pwd");
        for (User u : users) {
            if (!u.isPerson.equals(isPerson) || u.pwd == null || !u.pwd.equals(pwd)) continue;
            if ("2".equals(isPerson) ? is(name, u.phoneNumber, u.idNumber, u.email)
                    : is(name, u.deptName, u.phoneNumber) && is(str(p, "deptCode"), u.deptCode)) return token(u);
        }
        throw new Fail(1, "2".equals(isPerson) ? "用户名或密码错误" : "企业名称、密码或统一社会信用代码错误");
    }

    private static Object register(JsonObject p, boolean legal) {
        String phone = str(p, "userName"), name = str(p, "name"), pwd = str(p, "pwd"), idCard = upper(str(p, "idCard"));
        String deptName = str(p, "deptName"), deptCode = upper(str(p, "deptCode")), isPerson = legal ? "1" : "2";
        if (!isMobile(phone)) throw new Fail(1, "请输入有效手机号码");
        if (!validName(name)) throw new Fail(1, "请输入真实姓名");
        if (!validId(idCard)) throw new Fail(1, "身份证号码有误，请核对");
        if (pwd == null || pwd.length() < 6) throw new Fail(1, "密码长度不能小于6位");
        if (legal && blank(deptName)) throw new Fail(1, "请输入公司名称");
        if (legal && !validDeptCode(deptCode)) throw new Fail(1, "统一社会信用代码有误，请核对");
        if (byPhone(phone, isPerson) != null) throw new Fail(1, "该手机号已注册");
        for (User u : users) {
            if (!u.isPerson.equals(isPerson)) continue;
            if (legal && u.deptCode.equals(deptCode)) throw new Fail(1, "该统一社会信用代码已注册");
            if (!legal && is(idCard, u.idNumber, u.regIdCard)) throw new Fail(1, "该身份证号已注册");
        }
        checkCode(phone, str(p, "smsCode"));
        User u = newUser(isPerson, phone);
        u.pwd = pwd;
        u.nickName = blank(str(p, "nickName")) ? name : str(p, "nickName");
        u.regName = name.trim();
        u.regIdCard = idCard;
        if (legal) {
            u.realName = u.regName;
            u.idNumber = idCard;
            u.deptName = deptName.trim();
            u.deptCode = deptCode;
        }
        return "注册成功";
    }

    private static Object refresh(JsonObject p) {
        String access = refreshTokens.remove(String.valueOf(str(p, "refreshToken")));
        User u = access == null ? null : tokens.remove(access);
        if (u == null) throw new Fail(1, "登录已过期，请重新登录！");
        return token(u);
    }

    private static Object cancelUser(User u, JsonObject p) {
        if (!is(str(p, "userName"), u.phoneNumber, u.idNumber, u.email, u.deptName)) throw new Fail(1, "账号与当前登录用户不一致");
        users.remove(u);
        tokens.values().removeIf(x -> x == u);
        refreshTokens.values().removeIf(access -> !tokens.containsKey(access));
        return "注销成功";
    }

    /** 找回密码：该用户的手机号须在 10 分钟内通过验证码验证 */
    private static Object forgetPwd(JsonObject p) {
        String name = str(p, "userName"), pwd = str(p, "newPwd");
        for (User u : users) {
            if (!is(name, u.phoneNumber, u.idNumber, u.email)) continue;
            if (System.currentTimeMillis() - u.verifiedAt > 10 * 60 * 1000) throw new Fail(1, "请先通过短信验证手机号");
            if (pwd == null || pwd.length() < 6) throw new Fail(1, "密码长度不能小于6位");
            u.pwd = pwd;
            u.verifiedAt = 0;
            return "密码修改成功";
        }
        throw new Fail(1, "用户不存在");
    }

    private static Object changeAccount(User u, JsonObject p) {
        if (p.has("nickName")) {
            String nick = str(p, "nickName");
            if (blank(nick) || nick.trim().length() > 15) throw new Fail(1, "昵称须为1到15个字");
            u.nickName = nick.trim();
        }
        if (p.has("headImg")) u.headImg = String.valueOf(str(p, "headImg"));
        return "修改成功";
    }

    /** 实名认证：无人脸图像时只核验姓名和身份证号，有图像时保存认证结果 */
    private static Object realNameAuth(User u, JsonObject d) {
        String name = str(d, "name"), id = upper(str(d, "idcard"));
        if (!validName(name)) throw new Fail(1, "请输入真实姓名");
        if (!validId(id)) throw new Fail(1, "身份证号码有误，请核对");
        String knownId = u.idNumber.isEmpty() ? u.regIdCard : u.idNumber, knownName = u.idNumber.isEmpty() ? u.regName : u.realName;
        if (!knownId.isEmpty() && !(knownId.equals(id) && knownName.equals(name.trim()))) throw new Fail(1, "姓名或身份证号与注册信息不一致");
        for (User x : users) if (x != u && x.isPerson.equals(u.isPerson) && x.idNumber.equals(id)) throw new Fail(1, "该身份证号已被其他账号认证");
        String image = str(d, "imageroll");
        if (image == null) return "身份信息核验通过";
        // The face image is checked only as Base64. Any imageroll string that decodes to at least
        // one byte passes, and a string that fails to decode becomes zero bytes and fails with the
        // same message. The image content is never examined, unlike a face-verification service,
        // which matches the image against the ID holder.
        byte[] face;
        try {
            face = Base64.getMimeDecoder().decode(image);
        } catch (IllegalArgumentException e) {
            face = new byte[0];
        }
        if (face.length == 0) throw new Fail(1, "人脸图像无效");
        u.realName = name.trim();
        u.idNumber = id;
        return "实名认证成功";
    }

    /** multipart/form-data 中名为 file 的各部分存下并返回地址 */
    private static Object upload(HttpExchange ex, byte[] body) {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || b < 0) throw new Fail(1, "请以 multipart/form-data 上传文件");
        String boundary = "--" + type.substring(b + 9).split(";")[0].replace("\"", "");
        JsonArray urls = new JsonArray();
        // ISO-8859-1 让字节与字符一一对应，二进制内容不受影响
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find() || !part.endsWith("\r\n")) continue;
            String name = (++seq) + "-" + m.group(1).replaceAll("[^\\w.-]", "_");
            uploads.put(name, part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1));
            urls.add(base + "files/upload/" + name);
        }
        if (urls.size() == 0) throw new Fail(1, "未选择文件");
        return urls;
    }

    /** 收藏、足迹：同一地址只留最新一条 */
    private static Object record(List<JsonObject> list, JsonObject p, String reply) {
        String url = abs(str(p, "url"));
        if (blank(url)) throw new Fail(1, "地址不能为空");
        list.removeIf(r -> url.equals(str(r, "url")));
        JsonObject r = obj("id", String.valueOf(++seq));
        r.addProperty("title", str(p, "title"));
        r.addProperty("url", url);
        r.addProperty("img", abs(str(p, "img")));
        r.addProperty("createTime", now(0));
        list.add(0, r);
        return reply;
    }

    /* ---------------------------------- 内容 ---------------------------------- */

    private static JsonObject content(String id) {
        for (JsonElement e : data.getAsJsonArray("contents")) if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject channel(int channelId) {
        for (JsonElement e : data.getAsJsonArray("channels")) if (e.getAsJsonObject().get("channelId").getAsInt() == channelId) return e.getAsJsonObject();
        return null;
    }

    private static boolean isService(JsonObject item) {
        for (JsonElement c : item.getAsJsonArray("channels")) {
            JsonObject ch = channel(c.getAsInt());
            if (ch != null && ch.get("parentId").getAsInt() == 2615) return true;
        }
        return false;
    }

    /** 服务 id 须存在 */
    private static String service(String id) {
        JsonObject item = content(id);
        if (item == null || !isService(item)) throw new Fail(1, "服务不存在：" + id);
        return id;
    }

    private static String url(JsonObject item) {
        return item.has("url") ? abs(str(item, "url")) : base + "content/" + str(item, "id");
    }

    private static JsonObject contentBean(JsonObject item, User u) {
        JsonObject o = item.deepCopy();
        o.remove("channels");
        o.remove("body");
        o.remove("area");
        o.addProperty("url", url(item));
        o.addProperty("iconUrl", abs(str(item, "iconUrl")));
        o.addProperty("isSub", u != null && u.subs.contains(str(item, "id")) ? "1" : "0");
        return o;
    }

    /** 频道下的内容；带 area 的内容只在该区域（domainName）显示 */
    private static JsonArray items(int channelId, String area, User u) {
        JsonArray a = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("contents")) {
            JsonObject item = e.getAsJsonObject();
            if (item.getAsJsonArray("channels").contains(new JsonPrimitive(channelId)) && (!item.has("area") || str(item, "area").equals(area))) {
                a.add(contentBean(item, u));
            }
        }
        return a;
    }

    private static JsonArray services(List<String> ids, User u) {
        JsonArray a = new JsonArray();
        for (String id : ids) if (content(id) != null) a.add(contentBean(content(id), u));
        return a;
    }

    private static JsonObject homeInfo(JsonObject channel, JsonArray content) {
        JsonObject o = new JsonObject();
        o.add("channelId", channel.get("channelId"));
        o.add("channelName", channel.get("channelName"));
        o.addProperty("channelUrl", base + "channel/" + channel.get("channelId").getAsInt());
        o.add("content", content);
        return o;
    }

    /** 首页（page = list / oldList）：parentId 下的频道；2612 为用户订阅的服务 */
    private static Object home(JsonObject p, String page) {
        int root = num(p, "parentId", 2511);
        User u = byId(str(p, "userId"));
        List<String> defaults = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("defaultServices")) defaults.add(e.getAsString());
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("parentId").getAsInt() != root || !c.has("pages") || !c.getAsJsonArray("pages").contains(new JsonPrimitive(page))) continue;
            int id = c.get("channelId").getAsInt();
            out.add(homeInfo(c, id == 2612 ? services(u == null ? defaults : u.subs, u) : items(id, str(p, "path"), u)));
        }
        return out;
    }

    /** 服务分类；path 为搜索词时只留标题含该词的服务 */
    private static Object serviceList(HttpExchange ex, JsonObject p) {
        int root = num(p, "parentId", 2615);
        String q = str(p, "path");
        User u = p.has("userId") ? byId(str(p, "userId")) : user(ex, false);
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("parentId").getAsInt() != root) continue;
            JsonArray content = new JsonArray();
            for (JsonElement s : items(c.get("channelId").getAsInt(), null, u)) {
                if (blank(q) || str(s.getAsJsonObject(), "title").contains(q.trim())) content.add(s);
            }
            if (blank(q) || content.size() > 0) out.add(homeInfo(c, content));
        }
        return out;
    }

    private static Object insertGives(User u, String ids) {
        List<String> list = new ArrayList<>();
        for (String id : String.valueOf(ids).split(",")) {
            if (!blank(id) && !list.contains(id.trim())) list.add(service(id.trim()));
        }
        if (list.isEmpty() || list.size() > 7) throw new Fail(1, "请选择1到7个服务");
        u.subs = list;
        return "提交成功";
    }

    private static JsonArray menu(JsonArray items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("ico", abs(str(o, "ico")));
            o.addProperty("url", abs(str(o, "url")));
            a.add(o);
        }
        return a;
    }

    /** channelIds 可为多个，逗号分隔 */
    private static Object adverts(String channelIds) {
        JsonArray out = new JsonArray();
        for (String id : String.valueOf(channelIds).split(",")) {
            JsonArray list = hiddenAdverts.contains(id.trim()) ? null : data.getAsJsonObject("adverts").getAsJsonArray(id.trim());
            for (int i = 0; list != null && i < list.size(); i++) {
                JsonObject a = list.get(i).getAsJsonObject(), o = obj("id", str(a, "id")), attr = new JsonObject();
                o.addProperty("iconUrl", abs(str(a, "iconUrl")));
                o.addProperty("url", abs(str(a, "url")));
                JsonObject second = obj("value", a.has("second") ? str(a, "second") : "6"), oldImg = obj("value", "");
                oldImg.addProperty("url", abs(a.has("oldImg") ? str(a, "oldImg") : str(a, "iconUrl")));
                attr.add("second", second);
                attr.add("oldImg", oldImg);
                o.add("attr", attr);
                out.add(o);
            }
        }
        return out;
    }

    private static String themeUrl(String fileName) {
        for (JsonElement e : data.getAsJsonArray("themes")) {
            if (fileName.equals(str(e.getAsJsonObject(), "fileName"))) return fileName.contains("grey") ? "" : base + "files/skin/" + fileName;
        }
        return null;
    }

    /** 客户端版本号低于最新版本时给出更新信息，否则 data 为空对象 */
    private static Object version(int versionCode) {
        JsonObject o = new JsonObject();
        if (versionCode < latest.get("versionCode").getAsInt()) {
            o.add("version", latest.get("version"));
            o.addProperty("url", base + "files/apk/office-" + str(latest, "version") + ".apk");
            o.add("updateConstant", latest.get("updateConstant"));
            o.add("updateType", latest.get("updateType"));
        }
        return o;
    }

    private static Object search(String q, int page, int size, int type) {
        List<JsonObject> services = new ArrayList<>(), news = new ArrayList<>();
        String lower = q == null ? "" : q.trim().toLowerCase();
        for (JsonElement e : lower.isEmpty() ? new JsonArray() : data.getAsJsonArray("contents")) {
            JsonObject item = e.getAsJsonObject();
            String title = str(item, "title"), text = item.has("description") ? str(item, "description") : "";
            if (isService(item) && title.toLowerCase().contains(lower)) {
                services.add(hit(item, q.trim(), text));
            } else if (item.has("body") && (title + text + str(item, "body")).toLowerCase().contains(lower)) {
                news.add(hit(item, q.trim(), text.toLowerCase().contains(lower) || !str(item, "body").toLowerCase().contains(lower) ? text : str(item, "body")));
            }
        }
        JsonObject o = new JsonObject();
        o.add("service", group(services, type == 2 ? 0 : page, size));
        o.add("journalism", group(news, type == 1 ? 0 : page, size));
        return o;
    }

    private static JsonObject hit(JsonObject item, String q, String text) {
        String em = "(?i)" + Pattern.quote(q);
        JsonObject o = obj("id", str(item, "id"));
        o.addProperty("title", str(item, "title").replaceAll(em, "<em>$0</em>"));
        o.addProperty("content", text.replaceAll(em, "<em>$0</em>"));
        o.addProperty("url", url(item));
        return o;
    }

    /* ---------------------------------- 政务 ---------------------------------- */

    private static String guideUrl(String eventCode) {
        return base + "mobile-zxbl/#/guide?eventCode=" + eventCode + "&applyCode=0";
    }

    private static String labelParent(String labelCode) {
        for (JsonElement e : data.getAsJsonArray("labels")) {
            if (str(e.getAsJsonObject(), "labelCode").equals(labelCode)) return str(e.getAsJsonObject(), "parentCode");
        }
        return null;
    }

    private static List<JsonObject> guides(String label) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("guides")) if (str(e.getAsJsonObject(), "label").equals(label)) list.add(e.getAsJsonObject());
        return list;
    }

    private static JsonObject event(JsonObject guide, boolean withUrl) {
        JsonObject o = obj("eventName", str(guide, "eventName"));
        o.addProperty("eventCode", str(guide, "eventCode"));
        if (withUrl) o.addProperty("appUrl", guideUrl(str(guide, "eventCode")));
        return o;
    }

    /** 生命周期：父标签下的分类，每类最多 max 个事项，childrenCount 为总数 */
    private static Object lifeCycle(String parent, int max) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("labels")) {
            JsonObject label = e.getAsJsonObject();
            if (!str(label, "parentCode").equals(parent)) continue;
            List<JsonObject> events = guides(str(label, "labelCode"));
            JsonObject o = obj("categoryName", str(label, "categoryName"));
            JsonArray children = new JsonArray();
            for (int i = 0; i < events.size() && i < max; i++) children.add(event(events.get(i), true));
            o.addProperty("childrenCount", events.size());
            o.addProperty("labelCode", str(label, "labelCode"));
            o.addProperty("parentLabelCode", parent);
            o.add("childrenList", children);
            out.add(o);
        }
        return out;
    }

    /** 办事目录：按 sortId、appoveObject 筛选目录并分页 */
    private static Object workList(JsonObject p) {
        List<JsonObject> dirs = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("workList")) {
            JsonObject d = e.getAsJsonObject();
            if (!blank(str(p, "sortId")) && !str(d, "sortId").equals(str(p, "sortId"))) continue;
            if (!blank(str(p, "appoveObject")) && !str(d, "appoveObject").equals(str(p, "appoveObject"))) continue;
            JsonObject o = obj("directoryName", str(d, "directoryName"));
            JsonArray children = new JsonArray();
            for (JsonElement code : d.getAsJsonArray("events")) {
                for (JsonElement g : data.getAsJsonArray("guides")) {
                    if (str(g.getAsJsonObject(), "eventCode").equals(code.getAsString())) children.add(event(g.getAsJsonObject(), true));
                }
            }
            o.add("childrenList", children);
            dirs.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("list", slice(dirs, num(p, "page", 1), num(p, "size", 10)));
        o.addProperty("total", dirs.size());
        return o;
    }

    /** 政务网关：按 ifCode 分发 */
    private static Object call(String ifCode, JsonObject d) {
        if ("getLabelList".equals(ifCode)) {
            JsonArray labels = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("labels")) {
                if (str(e.getAsJsonObject(), "parentCode").equals(str(d, "parentLabelCode"))) labels.add(e);
            }
            JsonObject o = new JsonObject();
            o.add("getLabel", labels);
            return o;
        }
        if ("getImplementListByLabelCode".equals(ifCode)) {
            Set<String> codes = new HashSet<>();
            JsonElement list = d.get("labelCodeList");
            if (list != null && list.isJsonArray()) for (JsonElement c : list.getAsJsonArray()) if (!c.isJsonNull()) codes.add(c.getAsString());
            String parent = str(d, "parentLabelCode"), name = str(d, "eventName");
            List<JsonObject> records = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("guides")) {
                JsonObject g = e.getAsJsonObject();
                if (!blank(parent) && !parent.equals(labelParent(str(g, "label")))) continue;
                if (!codes.isEmpty() && !codes.contains(str(g, "label"))) continue;
                if (!blank(name) && !str(g, "eventName").contains(name.trim())) continue;
                records.add(event(g, false));
            }
            return page(records, num(d, "current", 1), num(d, "size", 10));
        }
        throw new Fail(1, "未知接口：" + ifCode);
    }

    /** 证件号（身份证号或统一社会信用代码）下的办件，首次查询时按 data.json 生成 */
    private static List<JsonObject> applications(String card) {
        return applications.computeIfAbsent(card, k -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("applications")) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                long ago = a.remove("daysAgo").getAsLong() * 24 * 3600 * 1000;
                a.addProperty("receiveCode", "SL" + now(ago).substring(0, 10).replace("-", "") + String.format("%06d", ++seq));
                a.addProperty("applyTime", now(ago));
                list.add(a);
            }
            return list;
        });
    }

    /** 办件列表的回复：code 为字符串，"200" 表示成功 */
    private static Raw gov(String code, String msg, JsonObject data) {
        JsonObject o = obj("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        return json(200, o);
    }

    private static Raw govList(User u, String card, String status, int current, int size) {
        if (blank(card)) return gov("400", "请先完成实名认证", null);
        if (!is(card, u.idNumber, u.deptCode)) return gov("403", "无权查询该证件的办件", null);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : applications(upper(card))) if (blank(status) || "0".equals(status) || status.equals(str(a, "status"))) list.add(a);
        return gov("200", "查询成功", page(list, current, size));
    }

    private static Object inquiry(User u, String ifCode, JsonObject d) {
        if ("applicationInquiry".equals(ifCode)) {
            JsonObject page = obj(d, "page");
            return govList(u, str(d, "card"), str(d, "type"), num(page, "current", 1), num(page, "size", 10));
        }
        if (!"showEvidenceAuthorize".equals(ifCode)) throw new Fail(1, "未知接口：" + ifCode);
        // 材料共享授权：只能由本人授权，0 授权、1 取消授权
        if (!u.id.equals(str(d, "accountId")) || u.idNumber.isEmpty() || !is(str(d, "idNumber"), u.idNumber)) throw new Fail(1, "身份信息不一致，无法授权");
        String uid = str(d, "id");
        if (blank(uid)) throw new Fail(1, "缺少授权对象");
        Set<String> granted = grants.computeIfAbsent(u.idNumber, k -> new HashSet<>());
        switch (num(d, "authorizeFlag", -1)) {
            case 0:
                granted.add(uid);
                return "授权成功";
            case 1:
                granted.remove(uid);
                return "取消授权成功";
            default:
                throw new Fail(1, "授权标志无效");
        }
    }

    /** 旧版办件查询：parameter 为 ClientAESUtil 加密的 JSON */
    private static Object applyDetails(User u, String parameter) {
        JsonObject q;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(ISO_8859_1), "AES"), new IvParameterSpec(AES_IV.getBytes(ISO_8859_1)));
            q = JsonParser.parseString(new String(cipher.doFinal(Base64.getMimeDecoder().decode(parameter)), UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return gov("400", "参数解密失败", null);
        }
        return govList(u, str(q, "idNumber"), str(q, "status"), num(q, "page", 1), num(q, "pageSize", 10));
    }

    /** 撤销办件：办结的不能撤销 */
    private static Object cancelApply(User u, JsonObject p) {
        String card = "manager".equals(str(p, "userType")) ? str(p, "setupCode") : str(p, "idNumber");
        if (!u.id.equals(str(p, "userId")) || !is(card, u.idNumber, u.deptCode)) throw new Fail(1, "用户信息不一致");
        List<JsonObject> list = applications(upper(card));
        for (JsonObject a : list) {
            if (!str(a, "receiveCode").equals(str(p, "affairCode"))) continue;
            if ("4".equals(str(a, "status"))) throw new Fail(1, "办件已办结，不能撤销");
            list.remove(a);
            return "撤销成功";
        }
        throw new Fail(1, "办件不存在");
    }

    /* ---------------------------------- 页面与文件 ---------------------------------- */

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Raw html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
        return new Raw(200, HTML, page.getBytes(UTF_8));
    }

    private static Raw contentPage(JsonObject item) {
        StringBuilder b = new StringBuilder();
        if (item.has("sourceName")) b.append("<p>").append(esc(str(item, "sourceName"))).append(" ").append(esc(str(item, "releaseTimeString"))).append("</p>");
        if (item.has("description")) b.append("<p>").append(esc(str(item, "description"))).append("</p>");
        if (item.has("body")) b.append("<p>").append(esc(str(item, "body"))).append("</p>");
        return html(str(item, "title"), b.toString());
    }

    private static Object channelPage(String title, int channelId) {
        JsonObject channel = channel(channelId);
        if (channel == null) return json(404, envelope(404, "频道不存在：" + channelId, null));
        StringBuilder b = new StringBuilder("<ul>");
        for (JsonElement e : items(channelId, null, null)) {
            JsonObject item = e.getAsJsonObject();
            b.append("<li><a href=\"").append(esc(str(item, "url"))).append("\">").append(esc(str(item, "title"))).append("</a></li>");
        }
        return html(title == null ? str(channel, "channelName") : title, b.append("</ul>").toString());
    }

    /** 办事指南：参数在 # 之后（或 %23 编码后的查询串里），由页面脚本读取 */
    private static Raw guidePage() {
        JsonObject guides = new JsonObject();
        for (JsonElement e : data.getAsJsonArray("guides")) guides.add(str(e.getAsJsonObject(), "eventCode"), e);
        return html("办事指南", "<div id=\"guide\"></div><script>\n"
                + "var guides = " + guides + ";\n"
                + "var query = location.hash.indexOf('?') >= 0 ? location.hash.substring(location.hash.indexOf('?') + 1) : location.search.substring(1);\n"
                + "var args = {};\n"
                + "query.split('&').forEach(function (kv) { var i = kv.indexOf('='); if (i > 0) args[kv.substring(0, i)] = decodeURIComponent(kv.substring(i + 1)); });\n"
                + "var g = guides[args.eventCode];\n"
                + "document.getElementById('guide').innerHTML = g ? '<h3>' + g.eventName + '</h3><p>办理部门：' + g.dept + '</p><p>申请材料：' + g.materials.join('、') + '</p>'"
                + " : '<p>未找到该事项的办事指南</p>';\n"
                + "</script>");
    }

    /** 找回密码：短信验证码验证手机号后设置新密码 */
    private static Raw resetPage() {
        return html("找回密码", "<p><input id=\"phone\" placeholder=\"手机号\"> <button onclick=\"send()\">获取验证码</button></p>"
                + "<p><input id=\"code\" placeholder=\"验证码\"></p><p><input id=\"pwd\" type=\"password\" placeholder=\"新密码（至少6位）\"></p>"
                + "<p><button onclick=\"reset()\">重置密码</button></p><p id=\"msg\"></p><script>\n"
                + "function v(id) { return document.getElementById(id).value; }\n"
                + "function post(path, body) { return fetch('" + base + "' + path, {method: 'POST', headers: {'Content-Type': 'application/json'}, body: JSON.stringify(body)}).then(function (r) { return r.json(); }); }\n"
                + "function show(r) { document.getElementById('msg').textContent = r.code === 0 ? r.data : r.msg; return r; }\n"
                + "function send() { post('function/sendMsg/sendSms/release', {phoneNumber: v('phone'), smsType: 1001}).then(show); }\n"
                + "function reset() { post('account/login/byVCode', {userName: v('phone'), smsCode: v('code'), smsType: 1001}).then(function (r) {\n"
                + "  return r.code !== 0 ? show(r) : post('account/info/forgetPwd', {userName: v('phone'), newPwd: v('pwd')}).then(show); }); }\n"
                + "</script>");
    }

    /** img/名称.png 生成的图标；upload/ 上传的文件；skin/ 皮肤包；apk/ 安装包 */
    private static Object file(String name) {
        byte[] bytes = null;
        if (name.startsWith("img/") && name.endsWith(".png")) bytes = png(name);
        if (name.startsWith("upload/")) bytes = uploads.get(name.substring(7));
        if (name.startsWith("skin/") && themeUrl(name.substring(5)) != null) bytes = zip("skin.txt", name.substring(5));
        // The served apk is only a zip with a single version.txt entry holding the version string.
        // It has no AndroidManifest.xml or compiled code, so Android's package installer rejects
        // it, whereas a real update URL serves an installable APK.
        if (name.equals("apk/office-" + str(latest, "version") + ".apk")) bytes = zip("version.txt", str(latest, "version"));
        if (bytes == null) return json(404, envelope(404, "文件不存在：" + name, null));
        String type = URLConnection.guessContentTypeFromName(name);
        return new Raw(200, type == null ? "application/octet-stream" : type, bytes);
    }

    private static byte[] png(String name) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, name.hashCode() & 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static byte[] zip(String entry, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(text.getBytes(UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
