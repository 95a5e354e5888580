/*
 * Stand-in for the app's backend, which can't be had here: a small HTTPS server (port 10080) that serves
 * every path the app calls below "<any prefix>/app/", with sessions (cookie JSESSIONID), users, fuel cards,
 * wallets, gateway orders, bills, coupon accounts and gas stations kept in memory (Store), seeded from
 * stubs/backend/seed.json. The SMS gateway is a line "SMS <phone>: <code>" on System.out. The payment
 * gateway (billing) is a page that shows the order and leaves it unpaid: only test code marks an order
 * paid (markPaid). Tests start it in-process; main() runs it alone. TLS takes the JVM's default key store
 * (javax.net.ssl.keyStore: the build makes target/stub-tls.p12).
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDateTime;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

public final class BackendServer {
    public static final String DEFAULT_SEED = "stubs/backend/seed.json";
    private static final Gson GSON = new Gson();
    private final HttpsServer http;
    private final String seedPath;
    private Store store;

    private BackendServer(int port, String seedPath) throws IOException {
        this.seedPath = seedPath;
        this.store = Store.load(seedPath);
        http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        try {
            http.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
    }

    /** Starts the server on the port with stubs/backend/seed.json (relative to the working directory). */
    public static BackendServer start(int port) throws IOException {
        return start(port, DEFAULT_SEED);
    }

    public static BackendServer start(int port, String seedPath) throws IOException {
        return new BackendServer(port, seedPath);
    }

    public void stop() {
        http.stop(0);
    }

    /** Drops all state and sessions and reloads the seed. */
    public synchronized void reset() throws IOException {
        store = Store.load(seedPath);
    }

    public static void main(String[] args) throws Exception {
        start(10080, args.length > 0 ? args[0] : DEFAULT_SEED);
        System.out.println("Backend stand-in listening on 127.0.0.1:10080");
        Thread.currentThread().join();
    }

    // ---- for tests ----

    /** The last code "sent" by SMS to the phone, or null. */
    public synchronized String lastSms(String phone) {
        return store.sms.get(phone);
    }

    /** The id of the last order made through payment/goyeepayment, or null. */
    public synchronized String lastOrderId() {
        return store.lastOrderId;
    }

    /** Marks the gateway order paid and credits what it was for; false if unknown or already paid. */
    public synchronized boolean markPaid(String orderId) {
        return store.markPaid(orderId);
    }

    /** The order as {id, code, amount, account, productCode, paid}, or null. */
    public synchronized JsonObject order(String orderId) {
        Store.Order o = store.orders.get(orderId);
        if (o == null) {
            return null;
        }
        JsonObject j = new JsonObject();
        j.addProperty("id", o.id);
        j.addProperty("code", o.code);
        j.addProperty("amount", o.amount);
        j.addProperty("account", o.account);
        j.addProperty("productCode", o.productCode);
        j.addProperty("paid", o.paid);
        return j;
    }

    /** The user's Principal JSON (address, email, idCard, wealthAccountBanding, ...), or null. */
    public synchronized JsonObject user(String phone) {
        Store.User u = store.users.get(phone);
        return u == null ? null : store.principal(u);
    }

    public synchronized boolean checkPassword(String phone, String password, boolean payment) {
        Store.User u = store.users.get(phone);
        return u != null && password.equals(payment ? u.payPassword : u.password);
    }

    public synchronized BigDecimal balance(String phone) {
        return store.balance(store.users.get(phone));
    }

    /** The user's bills as the app gets them (all statuses, newest first). */
    public synchronized JsonArray bills(String phone) {
        return bills(store.users.get(phone), Integer.MAX_VALUE);
    }

    /** The station as the app's Location JSON (rating, detail.rateTimes, detail.totalRating). */
    public synchronized JsonObject station(long id) {
        return store.location(store.stations.get(id));
    }

    public synchronized List<String> feedback(long stationId) {
        List<String> f = store.feedback.get(stationId);
        return f == null ? Collections.<String>emptyList() : new ArrayList<String>(f);
    }

    // ---- HTTP ----

    static final class Fail extends RuntimeException {
        final int status;
        final String body;

        Fail(int status, String message) {
            super(message);
            this.status = status;
            this.body = msg(message);
        }
    }

    static String msg(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o.toString();
    }

    static Fail refuse(String message) {
        return new Fail(422, message);
    }

    private final class Req {
        final String method, sub, base;
        final Map<String, String> p = new HashMap<String, String>();
        String sid, cookie, type = "application/json";

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            int i = path.indexOf("/app/");
            if (i < 0) {
                throw new Fail(404, "没有这个地址");
            }
            sub = path.substring(i + 5);
            base = "https://" + ex.getRequestHeaders().getFirst("Host") + path.substring(0, i + 5);
            parse(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : GSON.fromJson(body, JsonObject.class).entrySet()) {
                    p.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
                }
            } else {
                parse(body);
            }
            List<String> cookies = ex.getRequestHeaders().get("Cookie");
            if (cookies != null) {
                for (String c : cookies) {
                    for (String part : c.split(";")) {
                        if (part.trim().startsWith("JSESSIONID=")) {
                            sid = part.trim().substring(11);
                        }
                    }
                }
            }
        }

        /** Pairs joined by "&" or, as the app's GET helper does, "&&" (empty parts are skipped). */
        private void parse(String s) {
            if (s == null) {
                return;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (pair.isEmpty() || eq == 0) {
                    continue;
                }
                p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        private String decode(String s) {
            try {
                return URLDecoder.decode(s, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return s;
            }
        }

        String p(String key) {
            String v = p.get(key);
            return v == null || v.trim().isEmpty() ? null : v.trim();
        }

        String need(String key) {
            String v = p(key);
            if (v == null) {
                throw refuse("缺少参数 " + key);
            }
            return v;
        }

        BigDecimal amount() {
            try {
                BigDecimal a = Store.money(need("amount"));
                if (a.signum() > 0) {
                    return a;
                }
            } catch (NumberFormatException e) {
                // refused below
            }
            throw refuse("金额不正确");
        }

        Store.User user() {
            Store.User u = sid == null ? null : store.sessions.get(sid);
            if (u == null) {
                throw new Fail(401, "请先登录");
            }
            return u;
        }

        boolean get() {
            return "GET".equals(method);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object body;
        String type = "application/json", cookie = null;
        try {
            synchronized (this) {
                Req r = new Req(ex);
                body = route(r);
                type = r.type;
                cookie = r.cookie;
            }
        } catch (Fail f) {
            status = f.status;
            body = f.body;
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = msg("服务器错误: " + e);
        }
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type.startsWith("image") ? type : type + ";charset=UTF-8");
        if (cookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", cookie);
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    private static final JsonObject OK = obj("message", "操作成功");

    private Object route(Req r) {
        Store s = store;
        Store.User u;
        switch (r.sub) {
        case "mobile_security_check":
            u = s.users.get(r.p("username"));
            if (u == null || !u.password.equals(r.p("password"))) {
                return obj("code", "1", "msg", "用户名或密码错误");
            }
            u.logins++;
            u.gesture = "true".equals(r.p("gesture"));
            String sid = UUID.randomUUID().toString().replace("-", "");
            s.sessions.put(sid, u);
            r.cookie = "JSESSIONID=" + sid + "; Path=/; HttpOnly";
            return s.principal(u);
        case "security/register":
            String phone = r.need("username");
            if (s.users.containsKey(phone)) {
                throw refuse("该手机号已注册");
            }
            return s.principal(s.register(phone, r.need("password")));
        case "logout":
            if (r.sid != null) {
                s.sessions.remove(r.sid);
            }
            r.cookie = "JSESSIONID=; Path=/; Max-Age=0";
            return OK;
        case "customer/getcurrentuser":
            return s.principal(r.user());
        case "security/change-address":
            u = r.user();
            u.address = r.need("address");
            return s.principal(u);
        case "security/change-email":
            u = r.user();
            u.email = r.need("email");
            return s.principal(u);
        case "security/change/password":
            u = r.user();
            if (!u.password.equals(r.p("oldPassword"))) {
                throw refuse("原登录密码错误");
            }
            u.password = r.need("password");
            return OK;
        case "security/change/payment-password":
            u = r.user();
            if (u.payPassword == null) {
                throw refuse("尚未设置支付密码");
            }
            if (!u.payPassword.equals(r.p("oldPassword"))) {
                throw refuse("原支付密码错误");
            }
            u.payPassword = r.need("password");
            return OK;
        case "security/reset/password":
            if (r.get()) {
                phone = r.need("phone");
                if (!s.users.containsKey(phone)) {
                    throw refuse("该手机号未注册");
                }
                String id = UUID.randomUUID().toString();
                s.resets.put(id, new String[] {phone, s.sendSms(phone)});
                r.type = "text/plain";
                return id;
            }
            String[] ticket = s.resets.get(r.need("id"));
            if (ticket == null || !ticket[1].equals(r.p("code"))) {
                throw refuse("验证码错误");
            }
            s.users.get(ticket[0]).password = r.need("password");
            s.resets.remove(r.p("id"));
            return OK;
        case "security/reset/before-payment-password":
            u = r.user();
            if (u.idCard == null || !u.idCard.equalsIgnoreCase(r.need("idCardNo"))) {
                throw refuse("身份证号与账户不符");
            }
            u.payResetCode = s.sendSms(u.phone);
            return OK;
        case "security/reset/payment-password":
            u = r.user();
            if (u.payResetCode == null || !u.payResetCode.equals(r.p("code"))) {
                throw refuse("验证码错误");
            }
            u.payPassword = r.need("paymentPassword");
            u.payResetCode = null;
            return OK;
        case "security/additional-info-record":
            u = r.user();
            if (r.get()) {
                u.openCode = s.sendSms(r.need("phone"));
                return OK;
            }
            if (u.banded) {
                throw refuse("钱袋已开通");
            }
            if (u.openCode == null || !u.openCode.equals(r.p("code"))) {
                throw refuse("验证码错误");
            }
            u.idCard = r.need("idCardNo");
            u.payPassword = r.need("paymentPassword");
            u.banded = true;
            u.walletOpened = LocalDateTime.now();
            u.openCode = null;
            return s.principal(u);
        case "security/transaction-journals":
            u = r.user();
            return bills(u, r.p("size") == null ? 10 : Integer.parseInt(r.p("size")));
        case "default/recharge-config":
            return obj("Yield", s.yield.toPlainString(), "SingleYield", s.singleYield.toPlainString());
        case "default/advertisements":
            JsonArray ads = new JsonArray();
            for (String id : s.ads.keySet()) {
                ads.add(obj("id", id, "image", r.base + "default/advertisement-image?id=" + id));
            }
            return ads;
        case "default/advertisement-image":
            r.type = "image/png";
            return image(ad(r).get("color").getAsString());
        case "default/advertisement":
            JsonObject ad = ad(r);
            return page(r, ad.get("title").getAsString(), "<p>" + esc(ad.get("text").getAsString()) + "</p>");
        case "default/about-us":
        case "gasonline/agreement":
        case "gasonline/details":
        case "wealth-account/wealth-agreement":
            JsonArray text = s.pages.getAsJsonArray(r.sub);
            return page(r, text.get(0).getAsString(), "<p>" + esc(text.get(1).getAsString()) + "</p>");
        case "card/fuellingcards":
            return cards(r);
        case "card/check-fuellingcard":
            r.user();
            return card(r.need("cardNo"));
        case "card/save-fuellingcard":
            u = r.user();
            JsonObject c = card(r.need("cardNo"));
            if (!c.get("cardOwner").getAsString().equals(r.p("userName"))) {
                throw refuse("持卡人姓名与卡号不符");
            }
            if (!u.cards.contains(r.p("cardNo"))) {
                u.cards.add(r.p("cardNo"));
            }
            return c;
        case "card/discount":
            return discount(r, r.user());
        case "wealth-account/info":
            return s.wealthAccount(r.user());
        case "wealth-account/profit-statistic":
            u = r.user();
            if (!u.banded) {
                throw refuse("尚未开通钱袋");
            }
            return s.profitStatistic(u);
        case "wealth-account/payment":
            return walletPayment(r);
        case "payment/goyeepayment":
            return gatewayOrder(r);
        case "payment/page":
            return paymentPage(r);
        case "gasonline/plans":
            JsonArray plans = new JsonArray();
            for (JsonObject p : s.plans.values()) {
                plans.add(p);
            }
            return plans;
        case "gasonline/counts":
            return obj("count", String.valueOf(r.user().coupons.size()));
        case "gasonline/accounts":
            return couponAccounts(r.user());
        case "gasonline/journals":
            u = r.user();
            for (Store.Coupon k : u.coupons) {
                if (String.valueOf(k.id).equals(r.p("accountId"))) {
                    return s.journals(k);
                }
            }
            throw refuse("没有这个加油券账户");
        case "gas-station/search":
            return searchStations(r);
        case "gas-station/rate":
            JsonObject st = station(r);
            int rating;
            try {
                rating = Integer.parseInt(r.need("rating"));
            } catch (NumberFormatException e) {
                rating = 0;
            }
            if (rating < 1 || rating > 5) {
                throw refuse("评分应为1到5");
            }
            JsonObject d = st.getAsJsonObject("detail");
            d.addProperty("rateTimes", d.get("rateTimes").getAsInt() + 1);
            d.addProperty("totalRating", d.get("totalRating").getAsDouble() + rating);
            return s.location(st);
        case "gas-station/feedback":
            long id = station(r).get("id").getAsLong();
            String content = r.need("content");
            if (!s.feedback.containsKey(id)) {
                s.feedback.put(id, new ArrayList<String>());
            }
            s.feedback.get(id).add(content);
            return OK;
        default:
            throw new Fail(404, "没有这个接口: " + r.sub);
        }
    }

    private JsonObject ad(Req r) {
        JsonObject ad = store.ads.get(r.p("id"));
        if (ad == null) {
            throw new Fail(404, "没有这个广告");
        }
        return ad;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String page(Req r, String title, String bodyHtml) {
        r.type = "text/html";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + bodyHtml + "</body></html>";
    }

    /** A solid banner of the ad's colour, 640×320 PNG. */
    private static byte[] image(String color) {
        BufferedImage img = new BufferedImage(640, 320, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(color).getRGB();
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private JsonArray bills(Store.User u, int size) {
        List<Store.Bill> list = new ArrayList<Store.Bill>(u.bills);
        Collections.reverse(list); // the sort is stable: of bills made in the same second, the later first
        Collections.sort(list, new Comparator<Store.Bill>() {
            @Override
            public int compare(Store.Bill a, Store.Bill b) {
                return b.transactionTime.compareTo(a.transactionTime);
            }
        });
        JsonArray out = new JsonArray();
        for (int i = 0; i < list.size() && i < size; i++) {
            out.add(GSON.toJsonTree(list.get(i)));
        }
        return out;
    }

    private JsonObject card(String cardNo) {
        String owner = store.cards.get(cardNo);
        if (owner == null) {
            throw refuse("加油卡不存在: " + cardNo);
        }
        return obj("cardNo", cardNo, "cardOwner", owner);
    }

    /** Page {list, pageNo, pageSize, totalCount} of the user's saved cards. */
    private JsonObject cards(Req r) {
        Store.User u = r.user();
        int no = r.p("pageNo") == null ? 1 : Math.max(1, Integer.parseInt(r.p("pageNo")));
        int size = r.p("pageSize") == null ? 20 : Math.max(1, Integer.parseInt(r.p("pageSize")));
        JsonArray list = new JsonArray();
        for (int i = (no - 1) * size; i < u.cards.size() && i < no * size; i++) {
            list.add(card(u.cards.get(i)));
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("pageNo", no);
        page.addProperty("pageSize", size);
        page.addProperty("totalCount", u.cards.size());
        return page;
    }

    /** GAS001 (one month): pays amount × (1 − SingleYield) for amount; GAS004: pays amount, gets amount × (1 + Yield).
     *  The quote is kept as the user's last for the card, until a payment of its totalRecharge uses it. */
    private JsonObject discount(Req r, Store.User u) {
        BigDecimal amount = r.amount(), total, pay;
        String code = r.need("transactionCode");
        if ("GAS001".equals(code)) {
            total = amount;
            pay = amount.multiply(BigDecimal.ONE.subtract(store.singleYield));
        } else if ("GAS004".equals(code)) {
            total = amount.multiply(BigDecimal.ONE.add(store.yield));
            pay = amount;
        } else {
            throw refuse("不支持的交易类型: " + code);
        }
        u.quotes.put(r.p("cardNo"), new String[] {Store.fmt(total), Store.fmt(pay), code});
        return obj("totalRecharge", Store.fmt(total), "actualPayment", Store.fmt(pay));
    }

    /** The user's last quote for the card paid for, if the amount is its totalRecharge and no plan is bought, else null. */
    private String[] quote(Store.User u, Req r, BigDecimal amount) {
        String account = r.p("account");
        String[] q = account == null || store.plan(r.p("productCode")) != null ? null : u.quotes.get(account);
        return q != null && Store.money(q[0]).compareTo(amount) == 0 ? q : null;
    }

    /** The bill of a payment: a quoted one carries the quote's code and actual payment, and credits its total. */
    private Store.Bill bill(Store.User u, String[] q, String code, BigDecimal amount, String account) {
        if (q == null) {
            return store.bill(u, code, amount, account, Store.PENDING);
        }
        u.quotes.remove(account);
        Store.Bill b = store.bill(u, q[2], Store.money(q[1]), account, Store.PENDING);
        b.credit = amount;
        return b;
    }

    /** A plan (GAS004 with its id as productCode) must be bought for its own amount. */
    private void checkPlan(String code, String productCode, BigDecimal amount) {
        JsonObject plan = "GAS004".equals(code) ? store.plan(productCode) : null;
        if (plan != null && Store.money(plan.get("amount").getAsString()).compareTo(amount) != 0) {
            throw refuse("金额与套餐不符");
        }
    }

    private JsonObject walletPayment(Req r) {
        Store.User u = r.user();
        if (!u.banded) {
            throw refuse("尚未开通钱袋");
        }
        if (r.p("paymentPassword") != null && !r.p("paymentPassword").equals(u.payPassword)) {
            throw refuse("支付密码错误");
        }
        BigDecimal amount = r.amount();
        String code = r.need("transactionCode"), account = r.need("account");
        card(account);
        checkPlan(code, r.p("productCode"), amount);
        String[] q = quote(u, r, amount);
        BigDecimal pay = q == null ? amount : Store.money(q[1]);
        if (store.balance(u).compareTo(pay) < 0) {
            return obj("code", "3", "errMsg", "钱袋余额不足");
        }
        store.move(u, pay.negate());
        store.settle(u, bill(u, q, code, amount, account), r.p("productCode"));
        return obj("code", "0", "balance", Store.fmt(store.balance(u)));
    }

    private JsonObject gatewayOrder(Req r) {
        Store.User u = r.user();
        BigDecimal amount = r.amount();
        String code = r.need("transactionCode"), account = r.p("account");
        if ("GAS003".equals(code)) {
            if (!u.banded) {
                throw refuse("尚未开通钱袋");
            }
        } else {
            card(r.need("account"));
            checkPlan(code, r.p("productCode"), amount);
        }
        String[] q = quote(u, r, amount);
        Store.Order o = new Store.Order();
        o.id = "YP" + store.nextId++;
        o.user = u;
        o.productCode = r.p("productCode");
        o.bill = bill(u, q, code, amount, account);
        o.code = o.bill.code;
        o.amount = o.bill.amount;
        o.account = account;
        store.orders.put(o.id, o);
        store.lastOrderId = o.id;
        return obj("paymentUrl", r.base + "payment/page?order=" + o.id);
    }

    private String paymentPage(Req r) {
        Store.Order o = store.orders.get(r.p("order"));
        if (o == null) {
            throw new Fail(404, "没有这个订单");
        }
        return page(r, "支付订单 " + o.id, "<p>交易类型：" + esc(o.code) + "</p><p>金额：" + Store.fmt(o.amount)
                + " 元</p>" + (o.account == null ? "" : "<p>账户：" + esc(o.account) + "</p>")
                + "<p id=\"status\">" + (o.paid ? "已支付" : "未支付") + "</p>"
                + "<p>这是支付网关的替身页面，不在此处收款。</p>"
                + "<button onclick=\"js_return_home.returnHomeOnClick()\">返回首页</button>");
    }

    /** One GasolineAccountInfo per card that has coupon accounts, in the order they were opened. */
    private JsonArray couponAccounts(Store.User u) {
        Map<String, JsonObject> byCard = new LinkedHashMap<String, JsonObject>();
        for (Store.Coupon c : u.coupons) {
            JsonObject info = byCard.get(c.cardNo);
            if (info == null) {
                info = obj("cardNo", c.cardNo, "cardName", store.cards.get(c.cardNo));
                info.add("unFinishedAccounts", new JsonArray());
                info.add("finishedAccounts", new JsonArray());
                byCard.put(c.cardNo, info);
            }
            info.getAsJsonArray(store.finished(c) ? "finishedAccounts" : "unFinishedAccounts").add(store.couponJson(c));
        }
        JsonArray out = new JsonArray();
        for (JsonObject info : byCard.values()) {
            out.add(info);
        }
        return out;
    }

    private JsonObject station(Req r) {
        JsonObject st = null;
        try {
            st = store.stations.get(Long.valueOf(r.need("id")));
        } catch (NumberFormatException e) {
            // refused below
        }
        if (st == null) {
            throw refuse("没有这个加油站");
        }
        return st;
    }

    /** The stations within range (metres) of the point, nearest first. */
    private JsonArray searchStations(Req r) {
        final double lat, lon, range;
        try {
            lat = Double.parseDouble(r.need("latitude"));
            lon = Double.parseDouble(r.need("longitude"));
            range = r.p("range") == null ? 5000 : Double.parseDouble(r.p("range"));
        } catch (NumberFormatException e) {
            throw refuse("坐标不正确");
        }
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject st : store.stations.values()) {
            if (Store.distance(lat, lon, st.get("latitude").getAsDouble(), st.get("longitude").getAsDouble()) <= range) {
                found.add(st);
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(
                        Store.distance(lat, lon, a.get("latitude").getAsDouble(), a.get("longitude").getAsDouble()),
                        Store.distance(lat, lon, b.get("latitude").getAsDouble(), b.get("longitude").getAsDouble()));
            }
        });
        JsonArray out = new JsonArray();
        for (JsonObject st : found) {
            out.add(store.location(st));
        }
        return out;
    }
}
