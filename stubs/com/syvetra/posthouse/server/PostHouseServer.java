// Stand-in for the app's backend server, which can't be had here: a plain JDK HTTP server on
// 127.0.0.1 (port chosen at start) with in-memory data, answering every request that StorageApi
// sends, plus the image uploads of the okGoPost paths and GET of the files it hands out. Replies
// are {code, msg, data}; code 0 is success, 20000 a balance too low, 401 no session.
// Recharge orders stay unpaid. Signs, voice and SMS templates wait for a review that runs after
// setReviewDelay (default 60 s). Waybill-image recognition reads the barcode with zxing and answers
// the phone printed on that label (printLabel), else the stored parcel's.
package com.syvetra.posthouse.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class PostHouseServer {
    public static final int LOW_BALANCE = 20000;
    public static final int NOT_LOGGED_IN = 401;
    static final int FAILED = 1;
    static final BigDecimal SMS_PRICE = new BigDecimal("0.05");
    static final int FREE_SMS = 10;
    static final String WX_APP_ID = "wx00standin000000", WX_PARTNER_ID = "1900000000", WX_KEY = "standin-pay-key";
    static final Pattern PHONE = Pattern.compile("1\\d{10}");
    static final Pattern SIGN = Pattern.compile("[\\p{IsHan}A-Za-z0-9]{2,12}");
    // brand_en, brand, waybill prefixes, pda_auth, collect_auth
    static final String[][] BRANDS = {
            {"zt", "中通快递", "75,73,78", "1", "1"}, {"sto", "申通快递", "77,88", "1", "0"},
            {"yt", "圆通速递", "YT", "1", "1"}, {"yd", "韵达快递", "31,43,46", "0", "1"},
            {"jd", "京东快递", "JD", "0", "0"}, {"sf", "顺丰速运", "SF", "0", "0"},
            {"ems", "EMS", "10,11,98", "0", "0"}, {"qf", "全峰快递", "QF", "0", "0"},
            {"ane", "安能物流", "AN", "0", "0"}, {"gt", "国通快递", "GT", "0", "0"}};
    static final String[][] BAD_TYPES = {{"01", "客户拒收"}, {"02", "地址错误"}, {"03", "电话错误"},
            {"04", "包裹破损"}, {"05", "超时未取"}, {"06", "客户要求退回"}};

    interface Route {
        Object handle(Req r) throws Exception;
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        JSONObject account;
        Shop shop;

        String p(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }
    }

    static class Shop {
        final JSONObject profile = new JSONObject();
        BigDecimal money = BigDecimal.ZERO.setScale(2);
        int free = FREE_SMS, give;
        boolean brandNotice = true;
        final Map<String, JSONObject> parcels = new LinkedHashMap<>(), customers = new LinkedHashMap<>();
        final List<JSONObject> topics = new ArrayList<>(), scheduled = new ArrayList<>(), signs = new ArrayList<>(),
                voices = new ArrayList<>(), templates = new ArrayList<>(), orders = new ArrayList<>(),
                deals = new ArrayList<>(), couriers = new ArrayList<>();
    }

    private final HttpServer http;
    private final String baseUrl;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Shop> shops = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> notices = new HashMap<>();
    private final JSONArray banners = new JSONArray();
    // waybills the couriers asked to hold back (the backend's intercept notices)
    private final java.util.Set<String> intercepted = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());
    // the receiver phone printed beside each label's barcode, by waybill (what the OCR service reads off the photo)
    private final Map<String, String> labels = Collections.synchronizedMap(new HashMap<String, String>());
    private final SecureRandom random = new SecureRandom();
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private long reviewDelayMs = 60_000;
    private JSONObject update;
    private int updateFailures;
    private int seq;

    private PostHouseServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        notices.put("", "新开通的驿站赠送" + FREE_SMS + "条免费短信");
        notices.put("23", "短信" + SMS_PRICE.toPlainString() + "元/条，余额不足时无法发送");
        notices.put("24", notices.get("23"));
        routes();
        http.createContext("/", this::serve);
        http.start();
    }

    public static PostHouseServer start() throws IOException {
        return new PostHouseServer();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void setReviewDelay(long ms) {
        reviewDelayMs = ms;
    }

    public synchronized void addBanner(String img, String link) {
        banners.add(obj("img", img, "link", link));
    }

    /** A courier's intercept notice: the waybill, not yet stored, answers stockStatus "intercept". */
    public void intercept(String waybill) {
        intercepted.add(waybill);
    }

    /** A label printed for a parcel: its photo's recognition answers this phone for the waybill. */
    public void printLabel(String waybill, String phone) {
        labels.put(waybill, phone);
    }

    /** Offers a new app version: the whole package, and a patch to it when patch is not null. */
    public synchronized void offerUpdate(int versionCode, String content, byte[] apk, byte[] patch) throws NoSuchAlgorithmException {
        files.put("update/app-" + versionCode + ".apk", apk);
        update = obj("version", versionCode, "content", content, "apkMD5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk))),
                "apk_url", baseUrl + "files/update/app-" + versionCode + ".apk");
        if (patch != null) {
            files.put("update/app-" + versionCode + ".patch", patch);
            update.put("patch_url", baseUrl + "files/update/app-" + versionCode + ".patch");
        }
    }

    public synchronized int getUpdateFailures() {
        return updateFailures;
    }

    // ---- HTTP

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body = read(ex.getRequestBody());
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if ("GET".equals(ex.getRequestMethod())) {
            out = file(path);
            type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : path.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
            if (out == null) {
                out = new byte[0];
                status = 404;
            }
        } else {
            out = reply(path, ex.getRequestHeaders(), body);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            ex.getResponseBody().write(out);
        }
        ex.close();
    }

    private synchronized byte[] reply(String path, Headers headers, byte[] body) {
        JSONObject env = new JSONObject();
        try {
            Route route = routes.get(path);
            if (route == null) {
                throw new Fail(404, "no such request: " + path);
            }
            Req r = new Req();
            parse(headers.getFirst("Content-Type"), body, r);
            String id = sessions.get(headers.getFirst("session-id"));
            if (id != null) {
                r.account = accounts.get(id);
                r.shop = shops.get(r.account.getString("cm_id"));
                housekeep(r.shop);
            } else if (!"user/login".equals(path)) {
                throw new Fail(NOT_LOGGED_IN, "请先登录");
            }
            env.put("data", route.handle(r));
            env.put("code", 0);
            env.put("msg", "");
        } catch (Fail f) {
            env.put("code", f.code);
            env.put("msg", f.getMessage());
        } catch (Exception e) {
            env.put("code", 500);
            env.put("msg", String.valueOf(e));
        }
        return JSON.toJSONString(env, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
    }

    private static void parse(String type, byte[] body, Req r) throws UnsupportedEncodingException {
        if (type != null && type.startsWith("multipart/form-data")) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(part);
                if (head < 0 || !name.find() || name.start() > head) {
                    continue;
                }
                byte[] bytes = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                if (part.substring(0, head).contains("filename=")) {
                    r.files.put(name.group(1), bytes);
                } else {
                    r.p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
                }
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    r.p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
    }

    private synchronized byte[] file(String path) throws IOException {
        if (path.startsWith("files/")) {
            path = path.substring(6);
        }
        if (path.startsWith("qrcode/") && path.endsWith(".png")) {
            String cm = path.substring(7, path.length() - 4);
            return shops.containsKey(cm) ? qrcode(baseUrl + "shop?cm_id=" + cm) : null;
        }
        return files.get(path);
    }

    // ---- requests

    private void on(String path, Route route) {
        routes.put(path, route);
    }

    private void routes() {
        // account and shop
        on("user/login", r -> {
            String key = r.p("unionid").isEmpty() ? r.p("openid") : r.p("unionid");
            if (key.isEmpty()) {
                throw fail("缺少微信授权信息");
            }
            JSONObject a = null;
            for (JSONObject x : accounts.values()) {
                if (key.equals(x.getString("wx_key"))) {
                    a = x;
                }
            }
            if (a == null) {
                Shop s = new Shop();
                String cm = id("c");
                s.profile.putAll(obj("cm_id", cm, "inn_name", "", "concat_area", "", "concat_location", "", "shop_phone", "",
                        "start_time", "8:00", "end_time", "20:00", "auth_code", authCode()));
                shops.put(cm, s);
                a = obj("id", id("u"), "cm_id", cm, "wx_key", key, "is_slave", "0", "concat_name", "", "concat_phone", "");
                accounts.put(a.getString("id"), a);
            }
            a.putAll(obj("openid", r.p("openid"), "unionid", r.p("unionid"), "iconurl", r.p("iconurl"), "gender", r.p("gender"),
                    "nickname", r.p("name"), "province", r.p("province"), "city", r.p("city"), "country", r.p("country")));
            String session = UUID.randomUUID().toString();
            sessions.put(session, a.getString("id"));
            JSONObject view = view(a);
            view.put("session_id", session);
            return view;
        });
        on("user/saveShop", r -> {
            if ("1".equals(r.account.getString("is_slave"))) {
                throw fail("请联系主账户修改站点资料");
            }
            if (r.p("inn_name").isEmpty()) {
                throw fail("请填写驿站名称");
            }
            for (String k : new String[]{"inn_name", "concat_area", "concat_location", "start_time", "end_time"}) {
                r.shop.profile.put(k, r.p(k));
            }
            r.shop.profile.put("shop_phone", r.p("concat_phone"));
            return saveAdmin(r);
        });
        on("user/verifyAuthCode", r -> {
            Shop target = null;
            for (Shop s : shops.values()) {
                if (s != r.shop && r.p("auth_code").equals(s.profile.getString("auth_code"))) {
                    target = s;
                }
            }
            if (target == null) {
                throw fail("授权码无效");
            }
            r.account.put("cm_id", target.profile.getString("cm_id"));
            r.account.put("is_slave", "1");
            return view(r.account);
        });
        on("user/saveAdmin", this::saveAdmin);
        on("user/account", r -> {
            JSONObject v = view(r.account);
            v.putAll(obj("money", r.shop.money.toPlainString(), "sms_cnt", String.valueOf(units(r.shop)),
                    "sms_unit_price", SMS_PRICE.toPlainString()));
            return v;
        });
        on("user/qrcode", r -> obj("qrcode_url", baseUrl + "qrcode/" + r.shop.profile.getString("cm_id") + ".png"));
        on("pay/createOrder", r -> {
            BigDecimal money;
            try {
                money = new BigDecimal(r.p("money")).setScale(2, RoundingMode.DOWN);
            } catch (NumberFormatException e) {
                throw fail("充值金额有误");
            }
            if (money.signum() <= 0) {
                throw fail("充值金额必须大于0元");
            }
            if (!"wxpay".equals(r.p("pay_type"))) {
                throw fail("不支持的支付方式");
            }
            String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id("");
            r.shop.orders.add(obj("order_number", no, "money", money.toPlainString(), "pay_type", "wxpay", "status", "unpaid", "time", now()));
            Map<String, Object> pay = new TreeMap<>(obj("appid", WX_APP_ID, "partnerid", WX_PARTNER_ID, "prepayid", "wx" + no,
                    "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "package", "Sign=WXPay"));
            StringBuilder sign = new StringBuilder();
            for (Map.Entry<String, Object> e : pay.entrySet()) {
                sign.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            JSONObject reply = new JSONObject(new HashMap<>(pay));
            reply.put("sign", md5(sign + "key=" + WX_KEY).toUpperCase());
            return reply;
        });
        on("pay/dealRecords", r -> {
            String since = format.format(new Date(System.currentTimeMillis() - Math.max(1, intOf(r.p("days"))) * 86_400_000L));
            List<JSONObject> hits = new ArrayList<>();
            for (JSONObject d : r.shop.deals) {
                if (d.getString("time").compareTo(since) >= 0 && ("all".equals(r.p("type")) || r.p("type").equals(d.getString("type")))) {
                    hits.add(0, d);
                }
            }
            return obj("result", page(hits, intOf(r.p("page")), intOf(r.p("page_size"))));
        });
        on("app/checkUpdate", r -> {
            if (update == null || intOf(r.p("version_code")) >= update.getIntValue("version")) {
                return obj("isPatch", 0);
            }
            boolean patch = "1".equals(r.p("patch")) && update.containsKey("patch_url");
            return obj("isPatch", patch ? 1 : 2, "url", update.getString(patch ? "patch_url" : "apk_url"),
                    "apkMD5", update.getString("apkMD5"), "content", update.getString("content"));
        });
        on("app/updateFailed", r -> {
            updateFailures++;
            if ("1".equals(r.p("is_patch")) && update != null) {
                // a patch that didn't apply: its url gives the whole package from now on
                files.put("update/app-" + update.getIntValue("version") + ".patch", files.get("update/app-" + update.getIntValue("version") + ".apk"));
            }
            return obj();
        });
        on("notice/get", r -> obj("ad", notices.get(r.p("type"))));
        on("notice/banners", r -> banners);

        // brands and couriers
        on("brand/list", r -> {
            JSONArray list = new JSONArray();
            for (String[] b : BRANDS) {
                list.add(obj("brand", b[1], "brand_en", b[0], "only_store_auth", "1", "pda_auth", b[3], "collect_auth", b[4],
                        "phone", r.shop.profile.getString("shop_phone"), "cm_id", r.shop.profile.getString("cm_id")));
            }
            return list;
        });
        on("brand/notice", r -> obj("is_notice", r.shop.brandNotice ? "1" : "0"));
        on("brand/closeNotice", r -> {
            r.shop.brandNotice = !"1".equals(r.p("close"));
            return obj("is_notice", r.shop.brandNotice ? "1" : "0");
        });
        // kept by the RN pages (data authorisation); no Java screen adds couriers
        on("courier/save", r -> {
            String[] b = brand(r.p("brand"));
            if (b == null || r.p("name").isEmpty()) {
                throw fail("请填写快递品牌和姓名");
            }
            JSONObject c = obj("id", id("k"), "brand_en", b[0], "brand_name", b[1], "courier_name", r.p("name"), "realname", r.p("name"),
                    "courier_no", r.p("no"), "courier_phone", r.p("phone"), "mobile", r.p("phone"), "pda", b[3], "auth", "1",
                    "index_shop_name", r.shop.profile.getString("inn_name"), "avatar", "", "print_type", "0", "remark", "",
                    "is_default", r.shop.couriers.isEmpty() ? "1" : "0");
            r.shop.couriers.add(c);
            return c;
        });
        on("courier/list", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject c : r.shop.couriers) {
                if (r.p("brand").isEmpty() || r.p("brand").equals(c.getString("brand_en"))) {
                    list.add(c);
                }
            }
            return list;
        });
        on("courier/belongs", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject c : r.shop.couriers) {
                list.add(obj("cm_id", c.getString("id"), "concat_name", c.getString("courier_name")));
            }
            return list;
        });

        // customers
        on("customer/get", r -> {
            JSONObject c = r.shop.customers.get(r.p("phone"));
            return c == null ? new JSONObject() : c;
        });
        on("customer/batch", r -> {
            JSONObject found = new JSONObject();
            for (String phone : r.p("phones").split(",")) {
                if (r.shop.customers.containsKey(phone)) {
                    found.put(phone, r.shop.customers.get(phone));
                }
            }
            return found;
        });
        on("customer/searchTail", r -> {
            if (r.p("tail").length() < 3) {
                throw fail("请至少输入3位尾号");
            }
            JSONArray list = new JSONArray();
            for (JSONObject c : r.shop.customers.values()) {
                if (c.getString("phone").endsWith(r.p("tail"))) {
                    list.add(c);
                }
            }
            return list;
        });
        on("customer/save", r -> {
            JSONObject c = null;
            for (JSONObject x : r.shop.customers.values()) {
                if (!r.p("id").isEmpty() && r.p("id").equals(x.getString("id"))) {
                    c = x;
                }
            }
            c = c != null ? c : customer(r.shop, r.p("phone"));
            if (c == null) {
                throw fail("手机号为空");
            }
            c.putAll(obj("name", r.p("name"), "note", r.p("note"), "tag", intOf(r.p("tag"))));
            return obj("id", c.getString("id"));
        });
        on("customer/report", r -> {
            JSONArray phones = JSON.parseArray(r.p("phones"));
            for (int i = 0; phones != null && i < phones.size(); i++) {
                customer(r.shop, phones.getString(i));
            }
            return obj("count", phones == null ? 0 : phones.size());
        });

        // parcels in
        on("waybill/storageIn", r -> {
            JSONObject d = JSON.parseObject(r.p("data"));
            JSONArray items = JSON.parseArray(d.getString("waybill_data"));
            List<JSONObject> todo = new ArrayList<>();
            JSONArray success = new JSONArray(), error = new JSONArray();
            for (int i = 0; items != null && i < items.size(); i++) {
                JSONObject w = items.getJSONObject(i);
                String msg = storable(r.shop, w.getString("waybillNo"));
                if (msg == null) {
                    todo.add(w);
                } else {
                    error.add(obj("waybillNo", w.getString("waybillNo"), "msg", msg));
                }
            }
            if (d.getIntValue("not_notice") == 0 && !todo.isEmpty()) {
                List<String[]> to = new ArrayList<>();
                for (JSONObject w : todo) {
                    to.add(new String[]{str(w, "express_phone"), str(w, "pickup_code"), str(w, "waybillNo")});
                }
                sms(r, to, template(r.shop, str(d, "sms_tid"), str(d, "sms_content")), str(d, "sms_sign"), d.getLongValue("send_time"));
            }
            for (JSONObject w : todo) {
                JSONObject extra = (JSONObject) w.clone();
                extra.keySet().removeAll(java.util.Arrays.asList("waybillNo", "express_phone", "pickup_code", "brand"));
                store(r, w.getString("waybillNo"), str(w, "express_phone"), str(w, "pickup_code"), str(w, "brand"), extra);
                success.add(w.getString("waybillNo"));
            }
            return obj("success", success, "error", error);
        });
        on("waybill/upload", r -> {
            JSONObject waybills = JSON.parseObject(r.p("waybills"));
            JSONArray success = new JSONArray(), error = new JSONArray();
            for (String key : waybills == null ? Collections.<String>emptySet() : waybills.keySet()) {
                JSONObject w = waybills.getJSONObject(key);
                String msg = storable(r.shop, w.getString("waybillNo"));
                if (msg != null) {
                    error.add(obj("waybillNo", w.getString("waybillNo"), "msg", msg));
                    continue;
                }
                store(r, w.getString("waybillNo"), str(w, "phone"), str(w, "pickupCode"), r.p("brand"),
                        obj("waybill_type", r.p("waybill_type"), "courier_no", r.p("courier_no"), "courier_phone", r.p("courier_phone"), "signer", r.p("signer")));
                success.add(w.getString("waybillNo"));
            }
            return obj("success", success, "error", error);
        });

        // stock and out
        on("waybill/status", r -> {
            String waybill = r.p("waybill");
            JSONObject p = r.shop.parcels.get(waybill);
            String en = p != null ? p.getString("brand") : r.p("brand").isEmpty() ? brandOf(waybill) : r.p("brand");
            String[] b = brand(en);
            String stock = p == null ? (intercepted.contains(waybill) ? "intercept" : "notIn") : "question".equals(p.getString("status_en")) ? "back" : p.getString("status_en");
            JSONObject v = obj("waybillNo", waybill, "phone", p == null ? "" : p.getString("express_phone"), "stockStatus", stock,
                    "status", statusText(stock), "brand", en, "brand_cn", b == null ? "" : b[1], "pda_type", b == null ? "0" : b[3]);
            if (p == null) {
                v.put("detail", new JSONArray());
            } else {
                JSONObject c = r.shop.customers.get(p.getString("express_phone"));
                v.put("detail", obj("express_phone", p.getString("express_phone"), "pickup_code", p.getString("pickup_code"),
                        "name", c == null ? "" : c.getString("name"), "waybill_no", waybill, "brand", en, "status_en", p.getString("status_en")));
            }
            return v;
        });
        on("waybill/updateStatus", r -> {
            String status = "pickup".equals(r.p("status")) ? "out" : r.p("status");
            if (!"out".equals(status) && !"back".equals(status) && !"question".equals(status)) {
                throw fail("未知的操作：" + r.p("status"));
            }
            JSONObject p = inStock(r.shop, r.p("waybill"));
            p.putAll(obj("status_en", status, "out_time", now(), "bad_code", r.p("bad_code"), "bad_desc", r.p("bad_desc")));
            return obj("waybill_no", p.getString("waybill_no"), "status_en", status);
        });
        on("waybill/addOutbound", r -> {
            JSONObject p = r.shop.parcels.get(r.p("waybill"));
            if (p != null && !"in".equals(p.getString("status_en"))) {
                throw fail("该包裹已" + statusText(p.getString("status_en")));
            }
            if (p == null) {
                store(r, r.p("waybill"), "", "", r.p("brand"), obj("supplement", "1"));
                p = r.shop.parcels.get(r.p("waybill"));
            }
            p.putAll(obj("status_en", "out", "out_time", now()));
            return obj("waybill_no", p.getString("waybill_no"), "status_en", "out");
        });
        on("waybill/out", r -> {
            JSONObject times = JSON.parseObject(r.p("out_times"));
            JSONArray success = new JSONArray(), error = new JSONArray();
            for (String waybill : times == null ? Collections.<String>emptySet() : times.keySet()) {
                JSONObject p = r.shop.parcels.get(waybill);
                if (p != null && "in".equals(p.getString("status_en"))) {
                    p.putAll(obj("status_en", "out", "out_time", times.getString(waybill)));
                    success.add(waybill);
                } else {
                    error.add(obj("waybillNo", waybill, "msg", "该包裹不在库存中"));
                }
            }
            if (success.isEmpty()) {
                throw fail("该包裹不在库存中");
            }
            return obj("success", success, "error", error);
        });
        on("waybill/outboundAll", r -> {
            int count = 0;
            for (JSONObject p : r.shop.parcels.values()) {
                if ("in".equals(p.getString("status_en"))) {
                    p.putAll(obj("status_en", "out", "out_time", now()));
                    count++;
                }
            }
            return obj("count", count);
        });
        on("waybill/phoneWaybills", r -> {
            JSONArray result = new JSONArray();
            long since = System.currentTimeMillis() - 3 * 86_400_000L;
            for (JSONObject p : r.shop.parcels.values()) {
                if (!r.p("phone").isEmpty() && r.p("phone").equals(p.getString("express_phone"))
                        && "in".equals(p.getString("status_en")) && p.getLongValue("in_millis") >= since) {
                    result.add(obj("brand", p.getString("brand"), "brand_cn", p.getString("brand_cn"), "waybill_no", p.getString("waybill_no"),
                            "pickup_code", p.getString("pickup_code"), "created_time", p.getString("created_time")));
                }
            }
            return obj("num", result.size(), "result", result);
        });
        on("waybill/badTypes", r -> {
            JSONArray list = new JSONArray();
            for (String[] t : BAD_TYPES) {
                list.add(obj("badWayBillCode", t[0], "badWayBillDesc", t[1]));
            }
            String[] b = brand(r.p("brand"));
            return obj("type", b != null && "1".equals(b[3]) ? "1" : "0", "error_msg", list);
        });
        on("waybill/search", r -> {
            String key = r.p("keyword"), field = "phone".equals(r.p("type")) ? "express_phone" : "no".equals(r.p("type")) ? "pickup_code" : "waybill_no";
            if (key.isEmpty()) {
                throw fail("请输入搜索内容");
            }
            JSONArray list = new JSONArray();
            for (JSONObject p : r.shop.parcels.values()) {
                if (str(p, field).contains(key)) {
                    String topic = "";
                    for (JSONObject t : r.shop.topics) {
                        topic = p.getString("waybill_no").equals(t.getString("dh")) ? t.getString("topic_id") : topic;
                    }
                    list.add(0, obj("id", p.getString("id"), "time", p.getString("created_time"), "status", statusText(p.getString("status_en")),
                            "status_en", p.getString("status_en"), "pickup_code", p.getString("pickup_code"), "express_phone", p.getString("express_phone"),
                            "brand", p.getString("brand"), "waybill_no", p.getString("waybill_no"), "topic_id", topic));
                }
            }
            return list;
        });

        // images
        on("image/upload", r -> {
            byte[] image = Base64.getDecoder().decode(r.p("image"));
            if (image.length == 0) {
                throw fail("图片为空");
            }
            return obj("src", saveImage(r, image));
        });
        Route upload = r -> {
            if (r.files.isEmpty()) {
                throw fail("没有上传文件");
            }
            return obj("src", saveImage(r, r.files.values().iterator().next()));
        };
        on("YzApp/uploadWayBillImage", upload);
        on("YzApp/getScanImage", upload);
        on("image/uploadComm", r -> { // the print modules' sheet image, base64 in fileStream
            byte[] image = Base64.getDecoder().decode(r.p("fileStream"));
            if (image.length == 0) {
                throw fail("图片为空");
            }
            return obj("src", saveImage(r, image));
        });
        // Stands in for the backend's OCR of a label photo: the waybill is the barcode zxing reads in the
        // uploaded image; the phone is the one printed on that label (printLabel), else the stored parcel's.
        on("image/recognizeWaybill", r -> {
            byte[] image = r.p("url").startsWith(baseUrl) ? files.get(r.p("url").substring(baseUrl.length())) : null;
            if (image == null) {
                throw fail("图片不存在");
            }
            String waybill = barcode(image);
            JSONObject p = r.shop.parcels.get(waybill);
            String phone = labels.containsKey(waybill) ? labels.get(waybill) : p == null ? "" : p.getString("express_phone");
            JSONObject v = obj("waybillNo", obj("words", waybill), "receiveInfo", obj("receivePhone", obj("words", phone)));
            if (r.shop.customers.containsKey(phone)) {
                v.put("phoneContact", r.shop.customers.get(phone));
            }
            return v;
        });

        // SMS
        on("sms/send", r -> {
            JSONArray batch = JSON.parseArray(r.p("batch_data").trim());
            List<String[]> to = new ArrayList<>();
            for (int i = 0; batch != null && i < batch.size(); i++) {
                JSONObject b = batch.getJSONObject(i);
                to.add(new String[]{str(b, "user_phone"), str(b, "bh"), str(b, "dh")});
            }
            return sms(r, to, template(r.shop, r.p("sms_tid"), r.p("sms_content")), r.p("sms_sign"), longOf(r.p("send_time")));
        });
        on("sms/count", r -> {
            String today = now().substring(0, 10);
            int sent = 0, failed = 0, replies = 0;
            for (JSONObject t : r.shop.topics) {
                for (JSONObject m : t.getJSONArray("messages").toJavaList(JSONObject.class)) {
                    if (format.format(new Date(m.getLongValue("speak_time") * 1000)).startsWith(today)) {
                        if (!"counterman".equals(m.getString("speaker_role"))) {
                            replies++;
                        } else if (m.getString("fail_note").isEmpty()) {
                            sent++;
                        } else {
                            failed++;
                        }
                    }
                }
            }
            return obj("sms_count_info", obj("fee_count", fee(r.shop), "free_count", r.shop.free, "give_count", r.shop.give),
                    "sentCount", sent, "failCount", failed, "replyCount", replies);
        });
        on("sms/records", r -> {
            List<JSONObject> hits = new ArrayList<>();
            for (JSONObject t : r.shop.topics) {
                if (str(t, "user_phone").contains(r.p("phone")) && (r.p("no").isEmpty() || r.p("no").equals(t.getString("express_number")))
                        && str(t, "dh").contains(r.p("waybill")) && (r.p("status").isEmpty() || r.p("status").equals(t.getString("status")))) {
                    JSONObject v = (JSONObject) t.clone();
                    v.remove("messages");
                    hits.add(0, v);
                }
            }
            hits.sort((a, b) -> b.getString("last_msg_time").compareTo(a.getString("last_msg_time")));
            JSONArray desc = page(hits, intOf(r.p("page")), intOf(r.p("page_size")));
            return obj("desc", desc.isEmpty() ? new JSONObject() : desc);
        });
        on("sms/details", r -> {
            JSONObject t = topic(r.shop, r.p("topic_id"));
            List<JSONObject> messages = t.getJSONArray("messages").toJavaList(JSONObject.class);
            if ("desc".equals(r.p("order"))) {
                Collections.reverse(messages);
            }
            int size = Math.max(1, intOf(r.p("page_size")));
            JSONObject v = (JSONObject) t.clone();
            v.remove("messages");
            v.putAll(obj("state", "success", "page_num", Math.max(1, intOf(r.p("page"))), "total_page", (messages.size() + size - 1) / size,
                    "total_records", messages.size(), "shop_id", r.shop.profile.getString("cm_id"), "shop_name", r.shop.profile.getString("inn_name"),
                    "cm_name", r.account.getString("concat_name"), "desc", page(messages, intOf(r.p("page")), size)));
            return v;
        });
        on("sms/append", r -> {
            JSONObject t = topic(r.shop, r.p("topic_id"));
            if (r.p("content").trim().isEmpty()) {
                throw fail("请输入短信内容");
            }
            if (!PHONE.matcher(t.getString("user_phone")).matches()) {
                throw fail("手机号码格式错误");
            }
            charge(r.shop, 1);
            message(r.shop, t, "【" + signOf(r.shop, t.getString("sms_sign")) + "】" + r.p("content"), "1", 0, "");
            return obj("state", "success");
        });
        on("sms/prepared", r -> {
            JSONArray list = new JSONArray();
            list.addAll(r.shop.scheduled);
            return obj("data", list);
        });
        on("sms/updateSendTime", r -> {
            JSONObject s = null;
            for (JSONObject x : r.shop.scheduled) {
                s = r.p("id").equals(x.getString("id")) ? x : s;
            }
            long at = longOf(r.p("send_time"));
            if (s == null || at <= 0) {
                throw fail(s == null ? "定时短信不存在" : "发送时间有误");
            }
            if (!r.p("tid").isEmpty()) {
                JSONObject tpl = find(r.shop.templates, "tid", r.p("tid"));
                s.putAll(obj("title", tpl.getString("title"), "template_content",
                        render(r.shop, s.getString("sign"), tpl.getString("content"), new String[]{s.getString("user_phone"), s.getString("no"), s.getString("dh")})));
            }
            s.putAll(obj("send_at", at, "send_time", format.format(new Date(at * 1000)), "last_update_time", now()));
            housekeep(r.shop);
            return obj("id", s.getString("id"));
        });
        on("template/save", r -> {
            if (r.p("content").trim().isEmpty()) {
                throw fail("请输入模板内容");
            }
            JSONObject t = r.p("tid").isEmpty() ? null : find(r.shop.templates, "tid", r.p("tid"));
            if (t == null) {
                t = obj("tid", id("tpl"), "brand", r.p("brand"), "approve_time", "");
                r.shop.templates.add(t);
            }
            t.putAll(obj("title", r.p("title"), "content", r.p("content"), "state", "apply", "apply_time", now(), "applied_at", System.currentTimeMillis()));
            return obj("tid", t.getString("tid"));
        });
        on("template/list", r -> obj("data", r.shop.templates));
        on("template/delete", r -> {
            r.shop.templates.remove(find(r.shop.templates, "tid", r.p("tid")));
            return obj("tid", r.p("tid"));
        });
        on("sign/add", r -> {
            if (r.p("sign").trim().isEmpty()) {
                throw fail("请输入签名");
            }
            for (JSONObject s : r.shop.signs) {
                if (r.p("sign").equals(s.getString("sign"))) {
                    throw fail("该签名已存在");
                }
            }
            JSONObject s = obj("ssid", id("g"), "sign", r.p("sign"), "role", r.p("role"), "state", "apply", "create_time", now(),
                    "approve_time", "", "applied_at", System.currentTimeMillis());
            r.shop.signs.add(s);
            return obj("ssid", s.getString("ssid"));
        });
        on("sign/delete", r -> {
            r.shop.signs.remove(find(r.shop.signs, "ssid", r.p("ssid")));
            return obj("ssid", r.p("ssid"));
        });
        on("sign/list", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject s : r.shop.signs) {
                if (r.p("state").isEmpty() || r.p("state").equals(s.getString("state"))) {
                    list.add(s);
                }
            }
            return list;
        });
        on("sign/common", r -> {
            JSONArray top = new JSONArray();
            if (!r.shop.profile.getString("inn_name").isEmpty()) {
                top.add(r.shop.profile.getString("inn_name"));
            }
            JSONObject groups = new JSONObject(new TreeMap<>());
            for (Shop s : shops.values()) {
                List<String> names = new ArrayList<>();
                names.add(s.profile.getString("inn_name"));
                for (JSONObject g : s.signs) {
                    if ("approved".equals(g.getString("state"))) {
                        names.add(g.getString("sign"));
                        if (s == r.shop && !top.contains(g.getString("sign"))) {
                            top.add(g.getString("sign"));
                        }
                    }
                }
                for (String name : names) {
                    String letter = !name.isEmpty() && Character.isLetter(name.charAt(0)) && name.charAt(0) < 128 ? name.substring(0, 1).toUpperCase() : "#";
                    JSONArray group = groups.containsKey(letter) ? groups.getJSONArray(letter) : new JSONArray();
                    if (!name.isEmpty() && !group.contains(name)) {
                        group.add(name);
                    }
                    groups.put(letter, group);
                }
            }
            return obj("common_sms_sign", top, "sms_sign", groups);
        });

        // voice templates and calls
        on("ivr/voice", r -> {
            JSONObject v = r.p("ivid").isEmpty() ? null : find(r.shop.voices, "ivid", r.p("ivid"), null);
            switch (r.p("act")) {
                case "getlist":
                    return obj("status", "success", "result", obj("retArr", r.shop.voices));
                case "add":
                    byte[] audio = r.files.get("file");
                    if (audio == null || audio.length == 0 || r.p("title").isEmpty()) {
                        return obj("status", "fail", "desc", audio == null || audio.length == 0 ? "录音文件为空" : "请输入模板名称");
                    }
                    String name = "v" + r.shop.profile.getString("cm_id") + id("_");
                    files.put("voice/" + name + ".wav", audio);
                    r.shop.voices.add(obj("ivid", id("iv"), "title", r.p("title"), "file_name", name, "path", "/files/voice/" + name + ".wav",
                            "voice_length", intOf(r.p("voice_length")), "create_time", now(), "state", "0", "applied_at", System.currentTimeMillis()));
                    return obj("status", "success", "result", obj("retStr", "提交成功，请等待审核", "fileName", name));
                case "update":
                case "delete":
                    if (v == null) {
                        return obj("status", "fail", "desc", "模板不存在");
                    }
                    if ("update".equals(r.p("act"))) {
                        v.put("title", r.p("title"));
                    } else {
                        r.shop.voices.remove(v);
                        files.remove("voice/" + v.getString("file_name") + ".wav");
                    }
                    return obj("status", "success");
                default:
                    throw fail("未知的操作：" + r.p("act"));
            }
        });
        on("ivr/send", r -> {
            JSONObject voice = find(r.shop.voices, "ivid", r.p("ivid"), null);
            if (voice == null || !"1".equals(voice.getString("state"))) {
                throw fail("语音模板未通过审核");
            }
            JSONObject sms = "1".equals(r.p("sms_ivr_sync")) && !r.p("sms_tid").isEmpty() ? find(r.shop.templates, "tid", r.p("sms_tid")) : null;
            JSONArray data = JSON.parseArray(r.p("data").trim());
            List<String[]> to = new ArrayList<>();
            int valid = 0;
            for (int i = 0; data != null && i < data.size(); i++) {
                JSONObject d = data.getJSONObject(i);
                to.add(new String[]{str(d, "phone"), str(d, "no"), str(d, "dh")});
                valid += PHONE.matcher(str(d, "phone")).matches() ? 1 : 0;
            }
            charge(r.shop, valid * (sms == null ? 1 : 2));
            JSONArray success = new JSONArray(), error = new JSONArray();
            for (String[] t : to) {
                boolean ok = PHONE.matcher(t[0]).matches();
                JSONObject topic = topic(r.shop, t, "【语音】" + voice.getString("title"), "2", voice.getIntValue("voice_length"), "", ok ? "" : "手机号码格式错误");
                if (ok && sms != null) {
                    message(r.shop, topic, render(r.shop, "", sms.getString("content"), t), "1", 0, "");
                }
                (ok ? success : error).add(t[0]);
            }
            return obj("success", success, "error", error);
        });
    }

    // ---- the work

    private JSONObject saveAdmin(Req r) {
        r.account.put("concat_name", r.p("concat_name"));
        r.account.put("concat_phone", r.p("concat_phone"));
        return view(r.account);
    }

    /** What the app keeps as the login user: the shop's profile and the account's own fields. */
    private JSONObject view(JSONObject account) {
        JSONObject v = (JSONObject) shops.get(account.getString("cm_id")).profile.clone();
        v.putAll(account);
        v.remove("wx_key");
        if ("1".equals(account.getString("is_slave"))) {
            v.remove("auth_code");
        }
        return v;
    }

    private String authCode() {
        while (true) {
            String code = String.format("%06d", random.nextInt(1_000_000));
            boolean used = false;
            for (Shop s : shops.values()) {
                used |= code.equals(s.profile.getString("auth_code"));
            }
            if (!used) {
                return code;
            }
        }
    }

    private JSONObject customer(Shop s, String phone) {
        if (phone == null || phone.isEmpty()) {
            return null;
        }
        if (!s.customers.containsKey(phone)) {
            s.customers.put(phone, obj("id", id("p"), "phone", phone, "name", "", "note", "", "tag", 0));
        }
        return s.customers.get(phone);
    }

    private static String storable(Shop s, String waybill) {
        if (waybill == null || waybill.isEmpty()) {
            return "单号为空";
        }
        JSONObject p = s.parcels.get(waybill);
        return p != null && "in".equals(p.getString("status_en")) ? "该包裹已入库" : null;
    }

    private void store(Req r, String waybill, String phone, String code, String brand, JSONObject extra) {
        String en = brand.isEmpty() ? brandOf(waybill) : brand;
        String[] b = brand(en);
        JSONObject p = obj("id", id("w"), "waybill_no", waybill, "express_phone", phone, "pickup_code", code, "brand", en,
                "brand_cn", b == null ? "" : b[1], "status_en", "in", "created_time", now(), "in_millis", System.currentTimeMillis(),
                "operator", r.account.getString("id"));
        p.putAll(extra);
        r.shop.parcels.put(waybill, p);
        customer(r.shop, phone);
    }

    private static JSONObject inStock(Shop s, String waybill) {
        JSONObject p = s.parcels.get(waybill);
        if (p == null || !"in".equals(p.getString("status_en"))) {
            throw fail("该包裹不在库存中");
        }
        return p;
    }

    private static String statusText(String status) {
        return "in".equals(status) ? "在库" : "out".equals(status) ? "已出库" : "back".equals(status) ? "已退回"
                : "question".equals(status) ? "问题件" : "intercept".equals(status) ? "拦截件" : "未入库";
    }

    private static String[] brand(String en) {
        for (String[] b : BRANDS) {
            if (b[0].equals(en)) {
                return b;
            }
        }
        return null;
    }

    /** The brand whose longest waybill prefix matches, or "". */
    private static String brandOf(String waybill) {
        String found = "";
        int length = 0;
        for (String[] b : BRANDS) {
            for (String prefix : b[2].split(",")) {
                if (waybill.toUpperCase().startsWith(prefix) && prefix.length() > length) {
                    found = b[0];
                    length = prefix.length();
                }
            }
        }
        return found;
    }

    private String saveImage(Req r, byte[] image) {
        String name = "img/" + id("i") + ".jpg";
        files.put(name, image);
        JSONObject p = r.shop.parcels.get(r.p("waybill"));
        if (p != null) {
            p.put("image", baseUrl + name);
        }
        return baseUrl + name;
    }

    /** The first barcode zxing reads in the image, or "". */
    private static String barcode(byte[] image) throws IOException {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(image));
        if (img == null) {
            return "";
        }
        int w = img.getWidth(), h = img.getHeight();
        Map<DecodeHintType, Object> hints = new HashMap<>();
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(w, h, img.getRGB(0, 0, w, h, null, 0, w)))), hints).getText();
        } catch (ReaderException e) {
            return "";
        }
    }

    private static byte[] qrcode(String text) throws IOException {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }

    // ---- SMS, calls and balance

    private static int fee(Shop s) {
        return s.money.divide(SMS_PRICE, 0, RoundingMode.DOWN).intValue();
    }

    private static int units(Shop s) {
        return s.free + s.give + fee(s);
    }

    /** Takes units from the free, then the given, then the paid count; refuses if they fall short. */
    private void charge(Shop s, int units) {
        if (units > units(s)) {
            throw new Fail(LOW_BALANCE, "余额不足，请充值");
        }
        int n = Math.min(units, s.free);
        s.free -= n;
        units -= n;
        n = Math.min(units, s.give);
        s.give -= n;
        units -= n;
        if (units > 0) {
            BigDecimal cost = SMS_PRICE.multiply(BigDecimal.valueOf(units));
            s.money = s.money.subtract(cost);
            s.deals.add(obj("id", id("d"), "order_number", "", "desc", "短信/云呼" + units + "条", "time", now(), "type", "sms",
                    "money", cost.toPlainString(), "sign", "-", "type_desc", "短信扣费"));
        }
    }

    /** The text of template tid when given, else content. */
    private static String template(Shop s, String tid, String content) {
        JSONObject t = tid.isEmpty() || !content.isEmpty() ? null : find(s.templates, "tid", tid, null);
        return t == null ? content : t.getString("content");
    }

    private static String signOf(Shop s, String sign) {
        return sign == null || sign.isEmpty() ? s.profile.getString("inn_name") : sign;
    }

    /** t = {phone, pick code, waybill}. */
    private static String render(Shop s, String sign, String template, String[] t) {
        return "【" + signOf(s, sign) + "】" + template.replace("#NO#", t[1]).replace("#DH#", t[2])
                .replace("#YZDH#", s.profile.getString("shop_phone"))
                .replace("#YZYYSJ#", s.profile.getString("start_time") + "-" + s.profile.getString("end_time"));
    }

    /** Sends, or schedules for sendAt (epoch seconds), one text per {phone, pick code, waybill}. */
    private JSONObject sms(Req r, List<String[]> to, String template, String sign, long sendAt) {
        if (template.trim().isEmpty()) {
            throw fail("短信内容为空");
        }
        int valid = 0;
        for (String[] t : to) {
            valid += PHONE.matcher(t[0]).matches() ? 1 : 0;
        }
        charge(r.shop, valid);
        JSONArray success = new JSONArray(), error = new JSONArray();
        for (String[] t : to) {
            String text = render(r.shop, sign, template, t);
            if (!PHONE.matcher(t[0]).matches()) {
                topic(r.shop, t, text, "1", 0, sign, "手机号码格式错误");
                error.add(obj("phone", t[0], "msg", "手机号码格式错误"));
                continue;
            }
            if (sendAt * 1000 > System.currentTimeMillis()) {
                r.shop.scheduled.add(obj("id", id("s"), "user_phone", t[0], "no", t[1], "dh", t[2], "sign", sign, "title", "",
                        "template_content", text, "create_time", now(), "send_at", sendAt, "send_time", format.format(new Date(sendAt * 1000)),
                        "last_update_time", now()));
            } else {
                topic(r.shop, t, text, "1", 0, sign, "");
            }
            success.add(t[0]);
        }
        return obj("success", success, "error", error);
    }

    /** A new record for {phone, pick code, waybill} with its first message. */
    private JSONObject topic(Shop s, String[] t, String text, String contentType, int voiceLength, String sign, String failNote) {
        JSONObject p = s.parcels.get(t[2]);
        JSONObject topic = obj("topic_id", id("t"), "inform_id", id("n"), "express_number", t[1], "dh", t[2], "user_phone", t[0],
                "brand", p == null ? "" : p.getString("brand"), "content", text, "status", failNote.isEmpty() ? "send" : "faild",
                "signed", "0", "signed_time", "", "cm_nr_flag", "0", "sms_sign", signOf(s, sign), "messages", new JSONArray());
        s.topics.add(topic);
        message(s, topic, text, contentType, voiceLength, failNote);
        return topic;
    }

    private void message(Shop s, JSONObject topic, String text, String contentType, int voiceLength, String failNote) {
        long now = System.currentTimeMillis() / 1000;
        topic.getJSONArray("messages").add(obj("message_id", id("m"), "speaker_role", "counterman", "speaker_id", s.profile.getString("cm_id"),
                "speaker_phone", s.profile.getString("shop_phone"), "content_type", contentType, "content", text,
                "ivr_status", "2".equals(contentType) ? (failNote.isEmpty() ? "success" : "fail") : "", "ivr_status_msg", failNote,
                "ivr_user_input", "", "voice_length", voiceLength, "speak_time", now, "fail_note", failNote));
        topic.putAll(obj("last_msg_content", text, "last_msg_content_type", contentType, "last_msg_time", format.format(new Date(now * 1000)),
                "last_update_time", now(), "lastSmsFailMsg", failNote));
    }

    private static JSONObject topic(Shop s, String topicId) {
        return find(s.topics, "topic_id", topicId);
    }

    /** Sends the scheduled texts that are due and reviews what waits for review. */
    private void housekeep(Shop s) {
        for (Iterator<JSONObject> it = s.scheduled.iterator(); it.hasNext(); ) {
            JSONObject m = it.next();
            if (m.getLongValue("send_at") * 1000 <= System.currentTimeMillis()) {
                it.remove();
                topic(s, new String[]{m.getString("user_phone"), m.getString("no"), m.getString("dh")}, m.getString("template_content"), "1", 0, m.getString("sign"), "");
            }
        }
        review(s.signs, "apply", "approved", "reject", g -> SIGN.matcher(g.getString("sign")).matches());
        review(s.templates, "apply", "approved", "reject", t -> t.getString("content").trim().length() <= 300);
        review(s.voices, "0", "1", "2", v -> files.containsKey("voice/" + v.getString("file_name") + ".wav") && v.getIntValue("voice_length") > 0);
    }

    private void review(List<JSONObject> items, String waiting, String approved, String rejected, Predicate<JSONObject> rule) {
        for (JSONObject x : items) {
            if (waiting.equals(x.getString("state")) && System.currentTimeMillis() - x.getLongValue("applied_at") >= reviewDelayMs) {
                x.put("state", rule.test(x) ? approved : rejected);
                x.put("approve_time", now());
            }
        }
    }

    // ---- helpers

    private static Fail fail(String msg) {
        return new Fail(FAILED, msg);
    }

    private static JSONObject find(List<JSONObject> list, String key, String value) {
        JSONObject found = find(list, key, value, null);
        if (found == null) {
            throw fail("记录不存在");
        }
        return found;
    }

    private static JSONObject find(List<JSONObject> list, String key, String value, JSONObject otherwise) {
        for (JSONObject x : list) {
            if (value.equals(x.getString(key))) {
                return x;
            }
        }
        return otherwise;
    }

    private static JSONArray page(List<JSONObject> list, int page, int size) {
        int from = Math.max(0, (Math.max(1, page) - 1) * size), to = size <= 0 ? list.size() : Math.min(list.size(), from + size);
        return new JSONArray(from >= to ? new ArrayList<>() : new ArrayList<>(list.subList(from, to)));
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static String str(JSONObject o, String key) {
        String v = o.getString(key);
        return v == null ? "" : v;
    }

    private static int intOf(String s) {
        return (int) longOf(s);
    }

    private static long longOf(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String id(String prefix) {
        return prefix + (++seq);
    }

    private String now() {
        return format.format(new Date());
    }

    private static String md5(String s) throws NoSuchAlgorithmException {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
