/*
 * STAND-IN for the app's backend (the REST service behind Constants.loginbaseUrl / baseUrl),
 * written for this app from what its client code sends and reads. It is not the real server.
 * JDK (com.sun.net.httpserver) plus org.json only. It listens on 127.0.0.1:PORT and works from the
 * plain data file stubs/server/data.json (read relative to the working directory), keeping every
 * change (consumptions, orders, recharges, payments, face photos) in memory.
 *
 * Start:  mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=backend.StandInBackend -Dexec.args=8080
 * In tests: HttpServer s = StandInBackend.start(port); Constants.loginbaseUrl = "http://127.0.0.1:" + port; ... s.stop(0);
 * The login reply's YUrl/YGUrl are "http://127.0.0.1:PORT/" (no 'y', ends in "/"); "//" in a path is taken as "/".
 *
 * Calls of the member search, the child items and the store list (all GET, query values as the other
 * calls, no URL encoding needed; "IsSuccess" bool + "Msg" string like the rest; a failure is
 * {"IsSuccess":false,"Msg":...}):
 *
 * 1. GET api/pad/Member/SearchMember?brandId=&key=&storeId=&pageIndex=&pageSize=     (fragment.SearchDialog)
 *    key: part of name, member NO or phone ("" = all); storeId optional ("" or "0" = whole brand);
 *    pageIndex 1-based (default 1), pageSize default 20.
 *    -> {"IsSuccess":bool,"Msg":str,"Total":int,"PageIndex":int,"PageSize":int,"List":[{
 *         "Id":str,"NO":str,"Name":str,"Phone":str,"MemberType":str,"MemberTypeName":str,"StoreId":str,
 *         "StoreName":str,"CurrentReal":number,"CurrentVirtual":number,"AccountMoney":str "0.00",
 *         "Scoring":number,"FaceImgUrl":str ("" when none)}]}
 *
 * 2. GET api/pad/Consume/GetChildItems?brandId=&memberId=&orderId=&orderProductId=&orderNursingId=&productId=&productNursingId=&orderNO=&key=
 *    (dialog.ConsumeDialog; the Bundle's OrderId, OrderProductId, OrderNursingId, ProductId,
 *    ProductNursingId, OrderNO, MemberId). orderId "0" (all ids "0"): the items that can be paid from
 *    the member's account (projects and retail products, OriginalPrice = price). orderProductId of a
 *    card (Type 11): the card's items at the card's rate (OriginalPrice = money taken from the card).
 *    orderProductId of a meal (Type 5) with orderNursingId "0": the meal's items with times left.
 *    orderNursingId of a package item: the package's contents. key optional (filters Name/NO).
 *    -> {"IsSuccess":bool,"Msg":str,"Remain":str (account money / card balance / times left),"List":[{
 *         "OrderId":str,"OrderProductId":str,"OrderNursingId":str,"ProductId":str,"ProductNursingId":str,
 *         "NursingId":str (the item really consumed),"NO":str,"Name":str,"OrderNo":str,
 *         "OriginalPrice":str "0.00","Wages":str,"HuLiIntervalDays":str,"Type":str,"Remain":str}]}
 *    Post the picked ones back through PostConsume with these ids (Worth1 = OriginalPrice for money rows).
 *
 * 3. GET api/pad/Store/GetStoreList?brandId=                                       (db.StoreDBHelper)
 *    -> {"IsSuccess":bool,"Msg":str,"List":[{"StoreId":str,"StoreName":str,"BrandId":str,"Address":str,"Phone":str}]}
 *
 * The other paths: api/Pad/Login/PostLogin1, pad/pad.apk,
 * api/pad/Consume/GetConsumeBaseData, api/pad/Consume/PostConsume, api/pad/order/GetCreateOrderBaseData2,
 * api/pad/order/GetRechargeBaseData2, api/pad/order/SearchProduct, api/pad/order/CreateOrder,
 * api/pad/order/Recharge, api/Pad/Collection/GetPageUrl (text/plain), api/Pad/Collection/MicroPay,
 * face.example/AR/UploadCollectFaceImage (multipart), api/PCClient/UpdateMemberFaceInfo,
 * images/NAME (uploaded faces, employee pictures), pay/page (the page the store QR code points at).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandInBackend {
    public static final String DATA_FILE = "stubs/server/data.json";
    private static volatile StandInBackend last;

    private final JSONObject db;
    private final String base;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Set<String> usedPayCodes = new HashSet<>();
    private long seq = 60000;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080;
        start(port);
        System.out.println("StandInBackend listening on http://127.0.0.1:" + port + "/  (data " + DATA_FILE + ")");
    }

    public static HttpServer start(int port) throws IOException { return start(port, DATA_FILE); }

    public static HttpServer start(int port, String dataFile) throws IOException {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            int boundPort = server.getAddress().getPort();
            StandInBackend backend = new StandInBackend(new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)), boundPort);
            server.createContext("/", backend::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stand-in-backend"); t.setDaemon(true); return t; }));
            server.start();
            last = backend;
            return server;
        } catch (JSONException e) { throw new IOException("bad " + dataFile + ": " + e.getMessage(), e); }
    }

    /** The live data of the last started server (tests may read or change it, e.g. version.VersionCode). */
    public static JSONObject data() { return last.db; }

    private StandInBackend(JSONObject db, int port) throws JSONException {
        this.db = db;
        this.base = "http://127.0.0.1:" + port + "/";
        for (String k : new String[]{"consumes", "recharges", "payments", "orders", "reservations"}) if (!db.has(k)) db.put(k, new JSONArray());
        for (JSONObject o : list("orders")) for (JSONObject op : arr(o, "Products")) normalise(op);
        JSONObject version = db.getJSONObject("version");
        // The pad.apk served for an update is only the repeated marker text padded to the data
        // file's ApkSize (65536 bytes when absent), so it is not an installable Android package,
        // although it goes out with the Android package content type.
        byte[] apk = new byte[version.optInt("ApkSize", 65536)];
        byte[] text = ("STAND-IN APK " + version.optString("VersionNO") + " (not an Android package)\n").getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < apk.length; i++) apk[i] = text[i % text.length];
        files.put("pad.apk", apk);
    }

    /** Order items of a meal or card get their Nursing entries from the product; SourceId etc. are filled in. */
    private void normalise(JSONObject op) throws JSONException {
        JSONObject p = product(op.getString("ProductId"));
        JSONArray pn = p.optJSONArray("Nursing");
        if (pn == null) return;
        if (!op.has("Nursing")) {
            JSONArray n = new JSONArray();
            for (int i = 0; i < pn.length(); i++)
                n.put(new JSONObject().put("Id", nextId()).put("ProductNursingId", pn.getJSONObject(i).getString("Id"))
                        .put("Times", op.optDouble("Times", 0)).put("TimesConsumed", 0));
            op.put("Nursing", n);
        }
        for (JSONObject n : arr(op, "Nursing")) {
            JSONObject src = findIn(pn, "Id", n.optString("ProductNursingId"));
            if (src != null) for (String k : new String[]{"SourceId", "SourceType", "ConsumeRate"}) if (!n.has(k)) n.put(k, src.getString(k));
        }
    }

    // ------------------------------------------------------------------ HTTP plumbing
    private static final class Reply {
        final int code; final String type; final byte[] body;
        Reply(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            URI uri = ex.getRequestURI();
            // "//api/x" parses as authority "api" + path "/x": put it back together, then fold "//" to "/".
            String path = (uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "") + (uri.getRawPath() == null ? "" : uri.getRawPath());
            path = URLDecoder.decode(path.replaceAll("/+", "/"), "UTF-8");
            Map<String, String> params = parseForm(uri.getRawQuery());
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int read; (read = ex.getRequestBody().read(chunk)) > 0; ) buf.write(chunk, 0, read);
            byte[] body = buf.toByteArray();
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (contentType.startsWith("application/x-www-form-urlencoded")) params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            synchronized (this) { reply = route(path, params, body, contentType); }
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(500, fail("服务器错误: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(reply.body); }
    }

    private Reply route(String path, Map<String, String> params, byte[] body, String contentType) throws Exception {
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.startsWith("/images/")) return image(path.substring(8));
        switch (lower) {
            case "/api/pad/login/postlogin1": return json(200, login(params));
            case "/pad/pad.apk": return new Reply(200, "application/vnd.android.package-archive", files.get("pad.apk"));
            case "/api/pad/member/searchmember": return json(200, searchMember(params));
            case "/api/pad/store/getstorelist": return json(200, storeList(params));
            case "/api/pad/consume/getconsumebasedata": return json(200, consumeBaseData(params));
            case "/api/pad/consume/getchilditems": return json(200, childItems(params));
            case "/api/pad/consume/postconsume": return json(200, postConsume(params));
            case "/api/pad/order/getcreateorderbasedata2": return json(200, orderBaseData(params, false));
            case "/api/pad/order/getrechargebasedata2": return json(200, orderBaseData(params, true));
            case "/api/pad/order/searchproduct": return json(200, searchProduct(params));
            case "/api/pad/order/createorder": return json(200, createOrder(params));
            case "/api/pad/order/recharge": return json(200, recharge(params));
            case "/api/pad/collection/getpageurl": return text(200, "text/plain; charset=utf-8", pageUrl(params));
            case "/pay/page": return text(200, "text/html; charset=utf-8", payPage(params));
            case "/api/pad/collection/micropay": return json(200, microPay(params));
            case "/face.example/ar/uploadcollectfaceimage": return json(200, uploadFace(body, contentType));
            case "/api/pcclient/updatememberfaceinfo": return json(200, updateFace(params));
            default: return json(404, fail("没有这个接口: " + path));
        }
    }

    private static Reply json(int code, JSONObject o) { return text(code, "application/json; charset=utf-8", o.toString()); }
    private static Reply text(int code, String type, String s) { return new Reply(code, type, s.getBytes(StandardCharsets.UTF_8)); }

    /** a=1&b=2, each name and value URL-decoded; a bad escape keeps the raw text. */
    static Map<String, String> parseForm(String raw) {
        Map<String, String> form = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return form;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            form.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
        return form;
    }

    private static String decode(String text) {
        try { return URLDecoder.decode(text, "UTF-8"); } catch (Exception e) { return text; }
    }

    /** prefix[i].rest=value -> {i: {rest: value}}, in index order (indices may have gaps). */
    static TreeMap<Integer, Map<String, String>> indexed(Map<String, String> form, String prefix) {
        TreeMap<Integer, Map<String, String>> out = new TreeMap<>();
        Pattern pattern = Pattern.compile(Pattern.quote(prefix) + "\\[(\\d+)]\\.(.+)");
        for (Map.Entry<String, String> e : form.entrySet()) {
            Matcher matcher = pattern.matcher(e.getKey());
            if (matcher.matches()) out.computeIfAbsent(Integer.parseInt(matcher.group(1)), k -> new LinkedHashMap<>()).put(matcher.group(2), e.getValue());
        }
        return out;
    }

    // ------------------------------------------------------------------ small helpers
    private static String param(Map<String, String> params, String name) { String value = params.get(name); return value == null ? "" : value.trim(); }
    private static boolean none(String id) { return id.isEmpty() || id.equals("0") || id.equals("null"); }
    private static double num(String s) { try { return Double.parseDouble(s.trim()); } catch (Exception e) { return Double.NaN; } }
    private static String twoDecimals(double d) { return String.format(Locale.US, "%.2f", d); }
    private static String count(double d) { return d == Math.rint(d) ? String.valueOf((long) d) : twoDecimals(d); }
    /** "8" (8折) or "0.8" -> 0.8 */
    private static double rate(String s) { double r = num(s); return Double.isNaN(r) || r <= 0 ? 1 : r > 1 ? r / 10 : r; }
    private synchronized String nextId() { return String.valueOf(++seq); }
    private static String now(String f) { return new SimpleDateFormat(f, Locale.US).format(new Date()); }

    private static JSONObject fail(String msg) {
        try { return new JSONObject().put("IsSuccess", false).put("Msg", msg); } catch (JSONException e) { throw new IllegalStateException(e); }
    }
    private static JSONObject ok(String msg) throws JSONException { return new JSONObject().put("IsSuccess", true).put("Msg", msg); }

    private static List<JSONObject> arr(JSONObject object, String key) {
        List<JSONObject> items = new ArrayList<>();
        JSONArray array = object.optJSONArray(key);
        if (array != null) for (int i = 0; i < array.length(); i++) items.add(array.optJSONObject(i));
        return items;
    }
    private List<JSONObject> list(String key) { return arr(db, key); }
    private static JSONObject findIn(JSONArray array, String key, String value) {
        if (array != null) for (int i = 0; i < array.length(); i++) if (value.equals(array.optJSONObject(i).optString(key))) return array.optJSONObject(i);
        return null;
    }
    private JSONObject find(String table, String id) { return findIn(db.optJSONArray(table), "Id", id); }
    private JSONObject product(String id) { return find("products", id); }
    private JSONObject member(String id) { return find("members", id); }
    private boolean brandOk(String id) { return db.optJSONObject("brand").optString("Id").equals(id); }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    private String storeName(String id) { JSONObject store = find("stores", id); return store == null ? "" : store.optString("Name"); }

    private JSONObject memberJson(JSONObject m) throws JSONException {
        JSONObject type = find("memberTypes", m.optString("MemberType"));
        double real = m.optDouble("CurrentReal", 0), virtual = m.optDouble("CurrentVirtual", 0);
        return new JSONObject().put("Id", m.getString("Id")).put("NO", m.optString("NO")).put("Name", m.optString("Name"))
                .put("Phone", m.optString("Phone")).put("MemberType", m.optString("MemberType"))
                .put("MemberTypeName", type == null ? "" : type.optString("Name")).put("StoreId", m.optString("StoreId"))
                .put("StoreName", storeName(m.optString("StoreId"))).put("CurrentReal", real).put("CurrentVirtual", virtual)
                .put("AccountMoney", twoDecimals(real + virtual)).put("Scoring", m.optDouble("Scoring", 0)).put("FaceImgUrl", m.optString("FaceImgUrl"));
    }

    /** Employees working in the store (StoreId "0" on an employee = every store; storeId "0" = all). */
    private List<JSONObject> employees(String storeId) {
        List<JSONObject> staff = new ArrayList<>();
        for (JSONObject e : list("employees")) if (none(storeId) || e.optString("StoreId").equals(storeId) || e.optString("StoreId").equals("0")) staff.add(e);
        return staff;
    }

    // ------------------------------------------------------------------ login, stores, members
    private JSONObject login(Map<String, String> p) throws JSONException {
        String name = param(p, "LoginName"), pwd = param(p, "Password").toLowerCase(Locale.ROOT);
        JSONObject user = findIn(db.getJSONArray("users"), "LoginName", name);
        if (user == null || pwd.isEmpty()) return fail("用户名或密码错误");
        String stored = user.optString("Password");
        String want = stored.matches("[0-9a-fA-F]{32}") ? stored.toLowerCase(Locale.ROOT) : md5(stored);
        if (!want.equals(pwd)) return fail("用户名或密码错误");
        if (!user.optBoolean("Enabled", true)) return fail("该账号已停用");
        JSONObject version = db.getJSONObject("version"), brand = db.getJSONObject("brand");
        int sent = (int) num(param(p, "VersionId").isEmpty() ? "0" : param(p, "VersionId"));
        String store = user.optString("StoreId", "0");
        return ok("登录成功").put("YUrl", base).put("YGUrl", base).put("IsGray", user.optBoolean("IsGray"))
                .put("IsNewVersion", sent < version.optInt("VersionCode"))
                .put("VersionInfo", new JSONObject().put("VersionNO", version.optString("VersionNO")).put("Remark", version.optString("Remark"))
                        .put("IsMust", sent < version.optInt("MustBelowCode")).put("VersionCode", version.optInt("VersionCode")))
                .put("BrandId", brand.getString("Id")).put("BrandName", brand.optString("Name"))
                .put("StoreId", store).put("StoreName", none(store) ? JSONObject.NULL : storeName(store))
                .put("LoginUserId", user.getString("Id")).put("ftpFileUrl", base + "images/").put("HeaderGray", user.optBoolean("HeaderGray"));
    }

    private JSONObject storeList(Map<String, String> p) throws JSONException {
        if (!brandOk(param(p, "brandId"))) return fail("品牌不存在");
        JSONArray a = new JSONArray();
        for (JSONObject s : list("stores"))
            a.put(new JSONObject().put("StoreId", s.getString("Id")).put("StoreName", s.optString("Name")).put("BrandId", param(p, "brandId"))
                    .put("Address", s.optString("Address")).put("Phone", s.optString("Phone")));
        return ok("").put("List", a);
    }

    private JSONObject searchMember(Map<String, String> p) throws JSONException {
        if (!brandOk(param(p, "brandId"))) return fail("品牌不存在");
        String key = param(p, "key").toLowerCase(Locale.ROOT), store = param(p, "storeId");
        int page = Math.max(1, (int) orDefault(num(param(p, "pageIndex")), 1)), size = Math.max(1, (int) orDefault(num(param(p, "pageSize")), 20));
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject m : list("members")) {
            if (!none(store) && !m.optString("StoreId").equals(store)) continue;
            String hay = (m.optString("Name") + "\n" + m.optString("NO") + "\n" + m.optString("Phone")).toLowerCase(Locale.ROOT);
            if (key.isEmpty() || hay.contains(key)) hits.add(m);
        }
        JSONArray a = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) a.put(memberJson(hits.get(i)));
        return ok(hits.isEmpty() ? "没有找到会员" : "").put("Total", hits.size()).put("PageIndex", page).put("PageSize", size).put("List", a);
    }

    private static double orDefault(double d, double def) { return Double.isNaN(d) ? def : d; }

    // ------------------------------------------------------------------ consume
    private static JSONObject nursingObj(JSONObject prod) throws JSONException {
        return new JSONObject().put("Id", prod.getString("Id")).put("NO", prod.optString("NO")).put("Name", prod.optString("Name"))
                .put("Wages", prod.optString("Wages", "0")).put("HuLiIntervalDays", prod.optString("HuLiIntervalDays", "0")).put("Type", prod.optString("Type"));
    }

    private static double left(JSONObject t) { return t.optDouble("Times", 0) - t.optDouble("TimesConsumed", 0); }

    /** One order item of GetConsumeBaseData, with ListNursing for meals. */
    private JSONObject orderItem(JSONObject order, JSONObject op) throws JSONException {
        JSONObject prod = product(op.getString("ProductId"));
        String type = prod.optString("Type");
        boolean card = type.equals("11"), unl = op.optBoolean("Unlimited");
        List<JSONObject> nurs = arr(op, "Nursing");
        double times = op.optDouble("Times", 0), used = op.optDouble("TimesConsumed", 0);
        if (!card && !nurs.isEmpty()) { times = 0; used = 0; for (JSONObject x : nurs) { times += x.optDouble("Times", 0); used += x.optDouble("TimesConsumed", 0); } }
        JSONObject e = new JSONObject().put("wm_product", nursingObj(prod))
                .put("TimesConsumed", card ? twoDecimals(used) : count(used)).put("Times", card ? twoDecimals(times) : count(times))
                .put("IsGrayBtn", unl || times - used > 0.001).put("IsHaveChildren", card || !nurs.isEmpty()).put("OrUnlimited", !unl) // the app reads false as unlimited
                .put("OrderId", order.getString("Id")).put("Id", op.getString("Id")).put("ProductId", prod.getString("Id")).put("OrderNo", order.optString("NO"));
        if (!card && !nurs.isEmpty()) {
            JSONArray ln = new JSONArray();
            for (JSONObject x : nurs) {
                JSONObject src = product(x.optString("SourceId"));
                int st = (int) orDefault(num(x.optString("SourceType")), 0);
                JSONObject wpn = new JSONObject().put("Id", x.optString("ProductNursingId")).put("SourceName", src.optString("Name")).put("SourceType", st);
                if (st == 1 || st == 2) wpn.put("wm_nursing", nursingObj(src));
                JSONArray pk = new JSONArray();
                if (st == 10) for (int i = 0; i < src.optJSONArray("Items").length(); i++) pk.put(nursingObj(product(src.getJSONArray("Items").getString(i))));
                ln.put(new JSONObject().put("wm_product_nursing", wpn).put("PackegeProducts", pk).put("ProductType", type)
                        .put("TotalTimes", count(x.optDouble("Times", 0))).put("ConsumedAmount", count(x.optDouble("TimesConsumed", 0)))
                        .put("MaxEnableAmount", count(x.optDouble("Times", 0))).put("IsGrayBtn", left(x) > 0.001).put("IsHaveChildren", st == 10)
                        .put("OrUnlimited", true).put("OrderId", order.getString("Id")).put("OrderProductId", op.getString("Id"))
                        .put("Id", x.getString("Id")).put("ProductId", prod.getString("Id")).put("ProductNursingId", x.optString("ProductNursingId")));
            }
            e.put("ListNursing", ln);
        }
        return e;
    }

    private static String tDate(String s) {
        String d = s.trim().replace('T', ' ');
        if (d.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")) d += ":00";
        return d.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}.*") ? d.substring(0, 19).replace(' ', 'T') : null;
    }

    private JSONObject consumeBaseData(Map<String, String> p) throws JSONException {
        if (!brandOk(param(p, "brandId"))) return fail("品牌不存在");
        String rid = param(p, "reservationId"), mid = param(p, "memberId"), store = param(p, "storeId");
        JSONObject res = none(rid) ? null : find("reservations", rid);
        if (!none(rid) && res == null) return fail("预约不存在");
        if (none(mid) && res != null) mid = res.getString("MemberId");
        JSONObject m = member(mid);
        if (m == null) return fail("请选择会员");
        JSONArray header = new JSONArray(), hu = new JSONArray(), sp = new JSONArray(), tc = new JSONArray(), cz = new JSONArray(), zs = new JSONArray();
        for (JSONObject o : list("orders")) {
            if (!o.optString("MemberId").equals(mid)) continue;
            JSONArray items = new JSONArray();
            boolean open = false;
            for (JSONObject op : arr(o, "Products")) {
                JSONObject e = orderItem(o, op);
                items.put(e);
                open |= e.getBoolean("IsGrayBtn");
                String t = product(op.getString("ProductId")).optString("Type");
                (op.optBoolean("Gift") ? zs : t.equals("1") ? hu : t.equals("2") ? sp : t.equals("5") ? tc : t.equals("11") ? cz : zs).put(e);
            }
            double debt = o.optDouble("Debt", o.optDouble("PayableAmount", 0) - o.optDouble("Paid", 0));
            if (open) header.put(new JSONObject().put("NO", o.optString("NO")).put("OrderTimeStr", o.optString("OrderTime"))
                    .put("Debt", twoDecimals(debt)).put("TypeName", o.optString("Type").equals("21") ? "体验开单" : "综合开单")
                    .put("StatusName", debt > 0.005 ? "欠款" : "已结清").put("ListItem", items));
        }
        JSONObject consume = null;
        if (res != null) for (JSONObject c : list("consumes")) for (JSONObject r : arr(c, "wm_consume_reservation")) if (rid.equals(r.optString("Id"))) consume = c;
        JSONObject emp = res == null ? null : find("employees", res.optString("EmployeeId"));
        JSONObject cs = new JSONObject().put("EmployeeId", emp == null ? "" : emp.getString("Id")).put("EmployeeName", emp == null ? "" : emp.optString("Name"));
        if (consume != null) {
            for (String k : new String[]{"Id", "NO", "Date0", "NextDate", "Remark", "wm_consume_reservation", "wm_consume_nursing"}) cs.put(k, consume.get(k));
        } else {
            cs.put("Id", "0").put("NO", "XF" + now("yyyyMMddHHmmss")).put("Remark", "")
                    .put("wm_consume_reservation", res == null ? new JSONArray() : new JSONArray().put(new JSONObject().put("Id", rid)))
                    .put("wm_consume_nursing", new JSONArray()).put("Date0", now("yyyy-MM-dd'T'HH:mm:ss"))
                    .put("NextDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date(new Date().getTime() + 7L * 86400000)));
        }
        JSONArray emps = new JSONArray();
        for (JSONObject e : employees(store))
            emps.put(new JSONObject().put("Id", e.getString("Id")).put("NO", e.optString("NO")).put("Name", e.optString("Name"))
                    .put("Image", e.optString("Image")).put("Value", e.getString("Id")).put("Text", e.optString("Name")));
        return ok("").put("CanEditWages", db.getJSONObject("brand").optBoolean("CanEditWages")).put("EnableReservedOrder", header)
                .put("ListHuLi", hu).put("ListShangPing", sp).put("ListTaoCan", tc).put("ListChongZhi", cz).put("ListZengSong", zs)
                .put("Consme", cs).put("EmpList", emps)
                .put("MemberAccount", new JSONObject().put("CurrentReal", m.optDouble("CurrentReal", 0)).put("CurrentVirtual", m.optDouble("CurrentVirtual", 0)));
    }

    private JSONObject child(String oid, String opid, String nid, String pid, String pnid, JSONObject src, String orderNo, double price, String remain) throws JSONException {
        return new JSONObject().put("OrderId", oid).put("OrderProductId", opid).put("OrderNursingId", nid).put("ProductId", pid)
                .put("ProductNursingId", pnid).put("NursingId", src.getString("Id")).put("NO", src.optString("NO")).put("Name", src.optString("Name"))
                .put("OrderNo", orderNo).put("OriginalPrice", twoDecimals(price)).put("Wages", src.optString("Wages", "0"))
                .put("HuLiIntervalDays", src.optString("HuLiIntervalDays", "0")).put("Type", src.optString("Type")).put("Remain", remain);
    }

    private JSONObject childItems(Map<String, String> p) throws JSONException {
        if (!brandOk(param(p, "brandId"))) return fail("品牌不存在");
        JSONObject m = member(param(p, "memberId"));
        if (m == null) return fail("请选择会员");
        String oid = param(p, "orderId"), opid = param(p, "orderProductId"), nid = param(p, "orderNursingId"), key = param(p, "key").toLowerCase(Locale.ROOT);
        List<JSONObject> out = new ArrayList<>();
        String remain;
        if (none(oid)) {
            remain = twoDecimals(m.optDouble("CurrentReal", 0) + m.optDouble("CurrentVirtual", 0));
            for (JSONObject pr : list("products"))
                if (pr.optString("Type").equals("1") || pr.optString("Type").equals("2"))
                    out.add(child("0", "0", "0", "0", "0", pr, "", num(pr.optString("Price")), remain));
        } else {
            JSONObject o = find("orders", oid);
            if (o == null || !o.optString("MemberId").equals(m.optString("Id"))) return fail("订单不存在");
            JSONObject op = findIn(o.optJSONArray("Products"), "Id", opid);
            if (op == null) return fail("订单项目不存在");
            JSONObject prod = product(op.getString("ProductId"));
            boolean card = prod.optString("Type").equals("11");
            double sum = 0;
            for (JSONObject x : arr(op, "Nursing")) sum += Math.max(0, left(x));
            remain = card ? twoDecimals(left(op)) : count(arr(op, "Nursing").isEmpty() ? left(op) : sum);
            for (JSONObject x : arr(op, "Nursing")) {
                if (!none(nid) && !nid.equals(x.getString("Id"))) continue;
                JSONObject src = product(x.getString("SourceId"));
                if (!card && left(x) <= 0.001) continue;
                String r = card ? remain : count(left(x));
                if (!none(nid)) remain = r;
                List<JSONObject> srcs = new ArrayList<>();
                if (src.optString("Type").equals("10")) for (int i = 0; i < src.getJSONArray("Items").length(); i++) srcs.add(product(src.getJSONArray("Items").getString(i)));
                else srcs.add(src);
                for (JSONObject s : srcs)
                    out.add(child(oid, opid, x.getString("Id"), prod.getString("Id"), x.optString("ProductNursingId"), s, o.optString("NO"),
                            card ? num(s.optString("Price")) * rate(x.optString("ConsumeRate")) : num(s.optString("Price")), r));
            }
            if (out.isEmpty() && none(nid) && arr(op, "Nursing").isEmpty() && left(op) > 0.001)
                out.add(child(oid, opid, "0", prod.getString("Id"), "0", prod, o.optString("NO"), num(prod.optString("Price")), remain));
        }
        JSONArray a = new JSONArray();
        for (JSONObject c : out) if (key.isEmpty() || (c.optString("Name") + c.optString("NO")).toLowerCase(Locale.ROOT).contains(key)) a.put(c);
        return ok(a.length() == 0 ? "没有可消耗的项目" : "").put("Remain", remain).put("List", a);
    }

    /** Applies (sign 1) or takes back (sign -1) one consumption effect. */
    private void effect(JSONObject ef, int sign) throws JSONException {
        if (ef.getString("k").equals("acct")) {
            JSONObject m = member(ef.getString("m"));
            m.put("CurrentReal", m.optDouble("CurrentReal", 0) - sign * ef.getDouble("real"));
            m.put("CurrentVirtual", m.optDouble("CurrentVirtual", 0) - sign * ef.getDouble("virt"));
        } else {
            JSONObject op = findIn(find("orders", ef.getString("o")).getJSONArray("Products"), "Id", ef.getString("op"));
            JSONObject t = ef.optString("n").isEmpty() ? op : findIn(op.getJSONArray("Nursing"), "Id", ef.getString("n"));
            t.put("TimesConsumed", t.optDouble("TimesConsumed", 0) + sign * ef.getDouble("v"));
        }
    }

    /** Works out and applies the effect of one posted row; returns an error text, or null. */
    private String consumeRow(JSONObject m, Map<String, String> r, JSONObject row, List<JSONObject> done) throws JSONException {
        String oid = param(r, "OrderId"), opid = param(r, "OrderProductId"), nid = param(r, "OrderNursingId");
        double worth = num(param(r, "Worth1"));
        JSONObject src = product(param(r, "NursingId"));
        row.put("WorthTypeName", "次").put("HuLiIntervalDays", !param(r, "HuLiIntervalDays").isEmpty() ? param(r, "HuLiIntervalDays") : src == null ? "0" : src.optString("HuLiIntervalDays", "0"));
        JSONObject wn = row.getJSONObject("wm_nursing").put("Type", src == null ? "" : src.optString("Type"));
        for (String k : new String[]{"NO", "Wages"}) if (wn.optString(k).isEmpty()) wn.put(k, src == null ? (k.equals("Wages") ? "0" : "") : src.optString(k));
        String name = wn.optString("Name").isEmpty() ? "消耗项目" : wn.optString("Name");
        if (oid.isEmpty() && opid.isEmpty()) return null; // package contents added without ids: recorded only
        if (!(worth > 0)) return name + " 数量或金额不正确";
        JSONObject ef;
        if (none(oid)) {
            double real = m.optDouble("CurrentReal", 0), virt = m.optDouble("CurrentVirtual", 0);
            if (real + virt < worth - 0.001) return "账户余额不足（" + twoDecimals(real + virt) + "）";
            double fromReal = Math.min(Math.max(real, 0), worth);
            ef = new JSONObject().put("k", "acct").put("m", m.getString("Id")).put("real", fromReal).put("virt", worth - fromReal);
            row.put("WorthTypeName", "圆").getJSONObject("wm_nursing").put("Type", "11");
        } else {
            JSONObject o = find("orders", oid);
            JSONObject op = o == null || !o.optString("MemberId").equals(m.optString("Id")) ? null : findIn(o.optJSONArray("Products"), "Id", opid);
            if (op == null) return name + " 不属于该会员的订单";
            boolean card = product(op.getString("ProductId")).optString("Type").equals("11");
            JSONObject t = op;
            if (!card && !none(nid) && (t = findIn(op.optJSONArray("Nursing"), "Id", nid)) == null) return name + " 订单项目不存在";
            double v = card ? worth : Math.floor(worth);
            if (!t.optBoolean("Unlimited") && left(t) < v - 0.001) return name + (card ? " 卡内余额不足（" + twoDecimals(left(t)) + "）" : " 剩余次数不足（" + count(left(t)) + "）");
            ef = new JSONObject().put("k", "t").put("o", oid).put("op", opid).put("n", card || t == op ? "" : nid).put("v", v);
            if (card) row.put("WorthTypeName", "圆").getJSONObject("wm_nursing").put("Type", "11");
            else if (t == op) row.getJSONObject("wm_nursing").put("Type", product(op.getString("ProductId")).optString("Type"));
        }
        effect(ef, 1);
        done.add(ef);
        return null;
    }

    private JSONObject postConsume(Map<String, String> p) throws JSONException {
        if (!brandOk(param(p, "BrandId"))) return fail("品牌不存在");
        JSONObject m = member(param(p, "MemberId"));
        if (m == null) return fail("请选择会员");
        if (find("stores", param(p, "StoreId")) == null) return fail("请选择门店");
        TreeMap<Integer, Map<String, String>> rows = indexed(p, "wm_consume_nursing");
        if (rows.isEmpty()) return fail("请添加消耗内容");
        String id = param(p, "Id");
        JSONObject old = none(id) ? null : find("consumes", id);
        if (!none(id) && old == null) return fail("消耗单不存在");
        if (old != null) for (JSONObject ef : arr(old, "Effects")) effect(ef, -1);
        List<JSONObject> done = new ArrayList<>();
        JSONArray stored = new JSONArray();
        for (Map<String, String> r : rows.values()) {
            JSONArray svc = new JSONArray();
            for (Map<String, String> s : indexed(r, "wm_consume_service").values())
                svc.put(new JSONObject().put("BeauticianId", param(s, "BeauticianId")).put("BeauticianName", param(s, "BeauticianName")).put("Wages", param(s, "Wages")));
            JSONObject row = new JSONObject();
            for (String k : new String[]{"OrderNursingId", "ProductId", "OrderProductId", "OrderId", "ProductNursingId", "NursingId", "Worth1"}) row.put(k, param(r, k));
            row.put("Amount", String.valueOf((int) orDefault(num(param(r, "Amount")), 1))).put("Id", none(param(r, "Id")) ? nextId() : param(r, "Id"))
                    .put("Fee", param(r, "Fee").isEmpty() ? "0" : param(r, "Fee")).put("wm_consume_service", svc)
                    .put("wm_nursing", new JSONObject().put("NO", param(r, "wm_nursing.NO"))
                            .put("Name", param(r, "wm_nursing.Name")).put("Wages", param(r, "wm_nursing.Wages")));
            String err = consumeRow(m, r, row, done);
            if (err != null) {
                for (int i = done.size() - 1; i >= 0; i--) effect(done.get(i), -1);
                if (old != null) for (JSONObject ef : arr(old, "Effects")) effect(ef, 1);
                return fail(err);
            }
            stored.put(row);
        }
        JSONObject c = old != null ? old : new JSONObject().put("Id", nextId());
        if (old == null) db.getJSONArray("consumes").put(c);
        JSONArray res = new JSONArray();
        for (Map<String, String> r : indexed(p, "wm_consume_reservation").values()) res.put(new JSONObject().put("Id", param(r, "Id")));
        String d0 = tDate(param(p, "Date0")), nd = tDate(param(p, "NextDate"));
        c.put("NO", param(p, "NO").isEmpty() ? "XF" + now("yyyyMMddHHmmss") : param(p, "NO")).put("MemberId", m.getString("Id")).put("StoreId", param(p, "StoreId"))
                .put("Status", param(p, "Status")).put("Type", param(p, "Type")).put("ServiceType", param(p, "ServiceType")).put("Remark", param(p, "Remark"))
                .put("Date0", d0 == null ? now("yyyy-MM-dd'T'HH:mm:ss") : d0).put("NextDate", nd == null ? c.optString("Date0") : nd)
                .put("wm_consume_reservation", res).put("wm_consume_nursing", stored).put("Effects", new JSONArray(done))
                .put("LoginUserId", param(p, "loginUserId")).put("LoginUserName", param(p, "loginUserName"));
        return ok("消耗单提交成功").put("ReturnValue", c.getString("Id")).put("NO", c.getString("NO"));
    }

    // ------------------------------------------------------------------ orders, products, recharge
    private JSONArray payTypes(boolean noAccount) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject t : list("payTypes")) if (!(noAccount && t.optBoolean("Account")))
            a.put(new JSONObject().put("Value", t.getString("Value")).put("Text", t.optString("Text")));
        return a;
    }

    private JSONObject orderBaseData(Map<String, String> p, boolean recharge) throws JSONException {
        if (!brandOk(param(p, "brandId"))) return fail("品牌不存在");
        JSONObject m = member(param(p, "memberId"));
        if (m == null) return fail("请选择会员");
        JSONObject b = db.getJSONObject("brand"), res = find("reservations", param(p, "reservationId"));
        JSONArray emps = new JSONArray(), com = new JSONArray();
        for (JSONObject e : employees(param(p, "storeId"))) emps.put(new JSONObject().put("Value", e.getString("Id")).put("Text", e.optString("Name")));
        JSONObject adv = find("employees", res != null ? res.optString("EmployeeId") : m.optString("AdviserId"));
        if (adv != null) com.put(new JSONObject().put("EmployeeId", adv.getString("Id")).put("DividerName", adv.optString("Name")).put("Rate", "100"));
        double r = m.optDouble("CurrentReal", 0), v = m.optDouble("CurrentVirtual", 0);
        JSONObject o = ok("").put("AccountMoney", twoDecimals(r + v)).put("CurrentReal", r).put("CurrentVirtual", v)
                .put("PayTypes", payTypes(recharge)).put("EmpList", emps).put("CommitionList", com);
        if (recharge) return o;
        JSONObject t = find("memberTypes", m.optString("MemberType"));
        JSONArray disc = new JSONArray(), coupons = new JSONArray();
        for (JSONObject d : t == null ? new ArrayList<JSONObject>() : arr(t, "Discounts"))
            disc.put(new JSONObject().put("ProductType", d.getString("ProductType")).put("Discount", d.getDouble("Discount")));
        for (JSONObject c : arr(m, "Coupons")) if (!c.optBoolean("Used"))
            coupons.put(new JSONObject().put("Text", c.optString("Name"))
                    .put("Value", c.getString("Id") + "," + c.getString("Money") + "," + c.getString("Type") + "," + c.getString("RedType")));
        JSONArray all = new JSONArray().put(new JSONObject().put("Text", coupons.length() > 0 ? "请选择优惠券" : "暂无可用优惠券").put("Value", ""));
        for (int i = 0; i < coupons.length(); i++) all.put(coupons.get(i));
        return o.put("IsOpenDeduction", b.optBoolean("IsOpenDeduction")).put("DeductionRate", b.optDouble("DeductionRate", 1))
                .put("CurrentScoring", m.optDouble("Scoring", 0)).put("Discount1", disc).put("Coupons", all);
    }

    private JSONObject searchProduct(Map<String, String> p) throws JSONException {
        if (!brandOk(param(p, "brandId"))) return fail("品牌不存在");
        String type = param(p, "Type"), key = param(p, "Name").toLowerCase(Locale.ROOT);
        int page = Math.max(1, (int) orDefault(num(param(p, "PagerVO.CurrentIndex")), 1)), size = Math.max(1, (int) orDefault(num(param(p, "PagerVO.PageSize")), 7));
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject pr : list("products"))
            if (pr.optString("Type").equals(type) && (key.isEmpty() || (pr.optString("Name") + "\n" + pr.optString("NO")).toLowerCase(Locale.ROOT).contains(key))) hits.add(pr);
        JSONArray a = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
            JSONObject pr = hits.get(i);
            JSONArray ln = new JSONArray();
            for (JSONObject x : arr(pr, "Nursing"))
                ln.put(new JSONObject().put("SourceId", x.getString("SourceId")).put("ConsumeRate", x.optString("ConsumeRate", "10")).put("SourceType", x.getString("SourceType")));
            JSONObject e = new JSONObject();
            for (String k : new String[]{"Id", "NO", "Name", "ActivityPrice", "OriginalPrice", "Price", "Type"}) e.put(k, pr.optString(k));
            a.put(e.put("TimesOfPaied", pr.optString("TimesOfPaied", "1")).put("TimesOfGift", pr.optString("TimesOfGift", "0"))
                    .put("ConsumeRate", pr.optString("ConsumeRate", "10")).put("IsMemberDiscount", pr.optBoolean("IsMemberDiscount")).put("ListNursing", ln));
        }
        return ok("").put("Total", hits.size()).put("List", a);
    }

    /** Sum of pay rows; the account pay type takes money from the member (checked, not applied). */
    private double[] payments(TreeMap<Integer, Map<String, String>> rows, JSONArray out) throws JSONException {
        double sum = 0, acct = 0;
        for (Map<String, String> r : rows.values()) {
            double a = num(param(r, "Amount"));
            JSONObject t = findIn(db.getJSONArray("payTypes"), "Value", param(r, "PayMode"));
            if (t == null || Double.isNaN(a) || a < 0) return null;
            sum += a;
            if (t.optBoolean("Account")) acct += a;
            out.put(new JSONObject().put("PayMode", t.getString("Value")).put("PayName", t.optString("Text")).put("Amount", a));
        }
        return new double[]{sum, acct};
    }

    private void takeFromAccount(JSONObject m, double a) throws JSONException {
        double real = m.optDouble("CurrentReal", 0), fromReal = Math.min(Math.max(real, 0), a);
        m.put("CurrentReal", real - fromReal).put("CurrentVirtual", m.optDouble("CurrentVirtual", 0) - (a - fromReal));
    }

    private boolean orderNoUsed(String no) {
        for (JSONObject o : list("orders")) if (o.optString("NO").equals(no)) return true;
        for (JSONObject o : list("recharges")) if (o.optString("NO").equals(no)) return true;
        return false;
    }

    private JSONObject createOrder(Map<String, String> p) throws JSONException {
        if (!brandOk(param(p, "brandId"))) return fail("品牌不存在");
        JSONObject m = member(param(p, "MemberId"));
        if (m == null) return fail("请选择会员");
        if (find("stores", param(p, "StoreId")) == null) return fail("请选择门店");
        String type = param(p, "Type"), no = param(p, "NO");
        if (!type.equals("21") && !type.equals("23")) return fail("开单类型不正确");
        if (!no.isEmpty() && orderNoUsed(no)) return fail("单号已存在");
        TreeMap<Integer, Map<String, String>> rows = indexed(p, "wm_order_product");
        if (rows.isEmpty()) return fail("请选择商品");
        JSONObject mt = find("memberTypes", m.optString("MemberType"));
        double payable = orDefault(num(param(p, "PayableAmount")), 0), memberDisc = 0, total = 0;
        JSONArray ops = new JSONArray();
        for (Map<String, String> r : rows.values()) {
            JSONObject pr = product(param(r, "ProductId"));
            if (pr == null) return fail("商品不存在: " + param(r, "ProductId"));
            double times = num(param(r, "Times")), fee = num(param(r, "FeeTotal")), gift = orDefault(num(param(r, "TimesOfGift")), 0);
            if (!(times > 0) || Double.isNaN(fee) || fee < 0) return fail(pr.optString("Name") + " 数量或金额不正确");
            total += fee;
            if (param(r, "IsMemberDiscount").equals("true") && mt != null)
                for (JSONObject d : arr(mt, "Discounts")) if (d.optString("ProductType").equals(pr.optString("Type"))) memberDisc += fee * (1 - d.optDouble("Discount", 1));
            boolean card = pr.optString("Type").equals("11");
            JSONObject op = new JSONObject().put("Id", nextId()).put("ProductId", pr.getString("Id")).put("FeeTotal", fee)
                    .put("Times", card ? fee + num(pr.optString("Price")) * gift : times).put("TimesConsumed", 0).put("ConsumeRate", param(r, "ConsumeRate"));
            TreeMap<Integer, Map<String, String>> nr = indexed(r, "wm_order_nursing");
            if (card && !nr.isEmpty()) {
                JSONArray na = new JSONArray();
                for (Map<String, String> x : nr.values()) {
                    if (product(param(x, "ProductId")) == null) return fail("卡项目不存在: " + param(x, "ProductId"));
                    JSONObject src = findIn(pr.optJSONArray("Nursing"), "SourceId", param(x, "ProductId"));
                    na.put(new JSONObject().put("Id", nextId()).put("ProductNursingId", src == null ? "0" : src.getString("Id")).put("SourceId", param(x, "ProductId"))
                            .put("SourceType", param(x, "ProductNursingType")).put("ConsumeRate", param(x, "ConsumeRate")).put("Times", 0).put("TimesConsumed", 0));
                }
                op.put("Nursing", na);
            }
            normalise(op);
            ops.put(op);
        }
        if (Math.abs(total - payable) > 0.05 && payable > 0) return fail("应付金额与商品合计不符");
        double points = orDefault(num(param(p, "Scoring")), 0), rateP = db.getJSONObject("brand").optDouble("DeductionRate", 1);
        if (points < 0 || points > m.optDouble("Scoring", 0) + 0.001) return fail("积分不足");
        double pointsMoney = points / rateP, coupon = 0;
        JSONObject cp = null;
        if (!param(p, "wm_member_coupon[0].Id").isEmpty()) {
            cp = findIn(m.optJSONArray("Coupons"), "Id", param(p, "wm_member_coupon[0].Id"));
            if (cp == null || cp.optBoolean("Used")) return fail("优惠券不可用");
            String ct = cp.optString("Type");
            if (ct.equals("1") || (ct.equals("0") && cp.optString("RedType").equals("2"))) coupon = num(cp.optString("Money"));
            else if (ct.equals("3")) coupon = (total - memberDisc - pointsMoney) * (1 - num(cp.optString("Money")));
        }
        double due = Math.max(0, total - memberDisc - pointsMoney - coupon);
        JSONArray pays = new JSONArray();
        double[] paid = payments(indexed(p, "wm_order_payment_item"), pays);
        if (paid == null) return fail("支付方式不正确");
        if (paid[0] > due + 0.01) return fail("支付金额不能超过应付金额（" + twoDecimals(due) + "）");
        if (paid[1] > m.optDouble("CurrentReal", 0) + m.optDouble("CurrentVirtual", 0) + 0.001) return fail("会员账户余额不足");
        takeFromAccount(m, paid[1]);
        m.put("Scoring", m.optDouble("Scoring", 0) - points);
        if (cp != null) cp.put("Used", true);
        JSONArray com = new JSONArray();
        for (Map<String, String> r : indexed(p, "wm_order_commition").values()) com.put(new JSONObject().put("EmployeeId", param(r, "EmployeeId")).put("Rate", param(r, "Rate")));
        JSONObject o = new JSONObject().put("Id", nextId()).put("NO", no.isEmpty() ? "DD" + now("yyyyMMddHHmmss") + seq : no)
                .put("MemberId", m.getString("Id")).put("StoreId", param(p, "StoreId")).put("Type", type)
                .put("OrderTime", param(p, "OrderTime").isEmpty() ? now("yyyy-MM-dd HH:mm:ss") : param(p, "OrderTime")).put("LimitDate", param(p, "LimitDate"))
                .put("Remark", param(p, "Remark")).put("PayableAmount", total).put("MemberDiscount", memberDisc).put("CouponMoney", coupon)
                .put("Scoring", points).put("Paid", paid[0]).put("Debt", due - paid[0]).put("Payments", pays).put("Commitions", com)
                .put("CouponId", cp == null ? "" : cp.getString("Id")).put("LoginUserId", param(p, "loginUserId")).put("Products", ops);
        db.getJSONArray("orders").put(o);
        return ok("开单成功").put("ReturnValue", o.getString("NO")).put("OrderId", o.getString("Id"));
    }

    private JSONObject recharge(Map<String, String> p) throws JSONException {
        if (!brandOk(param(p, "BrandId"))) return fail("品牌不存在");
        JSONObject m = member(param(p, "AccountId"));
        if (m == null) return fail("请选择会员");
        if (find("stores", param(p, "StoreId")) == null) return fail("请选择门店");
        double amount = num(param(p, "Amount")), gift = param(p, "GiftAmount").isEmpty() ? 0 : num(param(p, "GiftAmount"));
        if (!(amount > 0)) return fail("请输入正确的充值金额");
        if (!(gift >= 0)) return fail("赠送金额不正确");
        String no = param(p, "NO");
        if (!no.isEmpty() && orderNoUsed(no)) return fail("单号已存在");
        JSONArray pays = new JSONArray();
        double[] paid = payments(indexed(p, "ListOrderPaymentItem"), pays);
        if (paid == null) return fail("支付方式不正确");
        if (paid[1] > 0) return fail("会员账户不能用于充值");
        if (paid[0] > amount + 0.01) return fail("支付金额不能超过充值金额");
        m.put("CurrentReal", m.optDouble("CurrentReal", 0) + amount).put("CurrentVirtual", m.optDouble("CurrentVirtual", 0) + gift);
        JSONArray com = new JSONArray();
        for (Map<String, String> r : indexed(p, "ListOrderCommitionBO").values()) com.put(new JSONObject().put("EmployeeId", param(r, "EmployeeId")).put("Rate", param(r, "Rate")));
        JSONObject rc = new JSONObject().put("Id", nextId()).put("NO", no.isEmpty() ? "CZ" + now("yyyyMMddHHmmss") + seq : no).put("MemberId", m.getString("Id"))
                .put("StoreId", param(p, "StoreId")).put("Amount", amount).put("GiftAmount", gift).put("PayTime", param(p, "PayTime"))
                .put("Remark", param(p, "Remark")).put("Payments", pays).put("Commitions", com).put("LoginUserId", param(p, "loginUserId"));
        db.getJSONArray("recharges").put(rc);
        return ok("充值成功").put("ReturnValue", rc.getString("NO")).put("AccountMoney", twoDecimals(m.optDouble("CurrentReal", 0) + m.optDouble("CurrentVirtual", 0)));
    }

    // ------------------------------------------------------------------ store QR code and scan payment
    private String pageUrl(Map<String, String> p) {
        if (!brandOk(param(p, "brandId"))) return "品牌不存在";
        String store = param(p, "storeId");
        if (!none(store) && find("stores", store) == null) return "门店不存在";
        double money = num(param(p, "money"));
        return base + "pay/page?brandId=" + param(p, "brandId") + "&storeId=" + (none(store) ? "0" : store) + "&money=" + (money > 0 ? twoDecimals(money) : "0");
    }

    private String payPage(Map<String, String> p) {
        String store = param(p, "storeId");
        double total = 0;
        int count = 0;
        for (JSONObject x : list("payments")) if (x.optString("StoreId").equals(store)) { total += x.optDouble("Money", 0); count++; }
        String name = none(store) ? db.optJSONObject("brand").optString("Name") : storeName(store);
        return "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>" + name + "</h1><p>付款金额: "
                + (num(param(p, "money")) > 0 ? "￥" + twoDecimals(num(param(p, "money"))) : "顾客输入") + "</p><p>已收款 " + count + " 笔, 共 ￥" + twoDecimals(total) + "</p></body></html>";
    }

    private JSONObject microPay(Map<String, String> p) throws JSONException {
        String store = param(p, "storeId"), code = param(p, "payCode");
        double money = num(param(p, "money"));
        JSONObject result = new JSONObject().put("errcode", 1);
        if (!brandOk(param(p, "brandId"))) return result.put("errmsg", "品牌不存在");
        if (!none(store) && find("stores", store) == null) return result.put("errmsg", "门店不存在");
        if (!(money > 0) || Math.abs(money * 100 - Math.rint(money * 100)) > 1e-6) return result.put("errmsg", "金额不正确");
        if (code.isEmpty()) return result.put("errmsg", "付款码为空");
        if (usedPayCodes.contains(code)) return result.put("errmsg", "付款码已使用，请刷新后重试");
        JSONObject m = findIn(db.getJSONArray("members"), "PayCode", code);
        String channel;
        if (m != null) {
            if (m.optDouble("CurrentReal", 0) + m.optDouble("CurrentVirtual", 0) < money - 0.001) return result.put("errmsg", "会员余额不足");
            takeFromAccount(m, money);
            channel = "会员账户";
        } else if (code.matches("1[0-5]\\d{16}")) channel = "微信";
        else if (code.matches("(2[5-9]|30)\\d{14,22}")) channel = "支付宝";
        else return result.put("errmsg", "无效的付款码");
        if (m == null) usedPayCodes.add(code); // a wallet/bank code is single-use; a member's own pay code is not
        JSONObject pay = new JSONObject().put("TradeNo", "SK" + now("yyyyMMddHHmmss") + nextId()).put("StoreId", none(store) ? "0" : store)
                .put("Money", money).put("Channel", channel).put("MemberId", m == null ? "" : m.getString("Id")).put("Time", now("yyyy-MM-dd HH:mm:ss"));
        db.getJSONArray("payments").put(pay);
        return new JSONObject().put("errcode", 0).put("errmsg", channel + "支付成功 ￥" + twoDecimals(money)).put("TradeNo", pay.getString("TradeNo"));
    }

    // ------------------------------------------------------------------ face photos and images
    private JSONObject uploadFace(byte[] body, String contentType) throws JSONException {
        JSONObject result = new JSONObject().put("ResultState", 0).put("ReturnValue", "");
        Matcher boundaryMatcher = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!contentType.startsWith("multipart/form-data") || !boundaryMatcher.find()) return result.put("Message", "请用 multipart/form-data 上传");
        Map<String, String> fields = new HashMap<>();
        byte[] img = null;
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundaryMatcher.group(1)))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String head = part.substring(0, headerEnd), content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher nameMatcher = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!nameMatcher.find()) continue;
            if (head.contains("filename=")) { if (nameMatcher.group(1).equals("img")) img = content.getBytes(StandardCharsets.ISO_8859_1); }
            else fields.put(nameMatcher.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        if (!brandOk(fields.getOrDefault("brandId", ""))) return result.put("Message", "品牌不存在");
        JSONObject m = member(fields.getOrDefault("memberId", ""));
        if (m == null) return result.put("Message", "会员不存在");
        if (img == null || img.length == 0) return result.put("Message", "没有收到照片");
        String name = "face_" + m.getString("Id") + "_" + nextId() + (img.length > 3 && (img[0] & 0xff) == 0x89 && img[1] == 'P' ? ".png" : ".jpg");
        files.put(name, img);
        return result.put("ResultState", 1).put("ReturnValue", base + "images/" + name).put("Message", "上传成功");
    }

    private JSONObject updateFace(Map<String, String> p) throws JSONException {
        if (!brandOk(param(p, "BrandId"))) return fail("品牌不存在");
        JSONObject m = member(param(p, "MemberId"));
        if (m == null) return fail("会员不存在");
        String url = param(p, "FaceImgUrl");
        if (!url.startsWith(base + "images/") || !files.containsKey(url.substring((base + "images/").length()))) return fail("照片不存在，请先上传");
        m.put("FaceImgUrl", url);
        return ok("人脸信息已更新").put("ReturnValue", url);
    }

    private Reply image(String name) throws IOException {
        byte[] b = files.get(name);
        if (b != null && !name.equals("pad.apk")) return new Reply(200, name.endsWith(".png") ? "image/png" : "image/jpeg", b);
        for (JSONObject e : list("employees"))
            if (e.optString("Image").equals(name)) {   // a plain generated picture for each employee
                BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                Graphics2D gr = im.createGraphics();
                gr.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.35f, 0.95f)));
                gr.fillRect(0, 0, 64, 64);
                gr.setColor(Color.WHITE);
                gr.fillOval(16, 8, 32, 32);
                gr.fillOval(6, 40, 52, 48);
                gr.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(im, "png", out);
                return new Reply(200, "image/png", out.toByteArray());
            }
        return text(404, "text/plain; charset=utf-8", "not found: " + name);
    }
}
