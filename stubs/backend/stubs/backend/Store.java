/*
 * Stand-in for the app's backend (see BackendServer): its in-memory state and rules, seeded from
 * seed.json. Users, fuel cards, wallets, gateway orders, bills, coupon accounts and gas stations.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Store {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyy.MM");
    static final String DONE = "交易成功", PENDING = "待支付";

    static final class User {
        long id;
        String phone, password, payPassword, nickName, gender, email, idCard, address, registerDate;
        String openCode, payResetCode;
        int logins;
        boolean gesture, banded;
        LocalDateTime walletOpened;
        final List<Object[]> moves = new ArrayList<Object[]>(); // {LocalDateTime, BigDecimal delta}
        final List<String> cards = new ArrayList<String>();
        final List<Coupon> coupons = new ArrayList<Coupon>();
        final List<Bill> bills = new ArrayList<Bill>();
        final Map<String, String[]> quotes = new HashMap<String, String[]>(); // cardNo -> {totalRecharge, actualPayment, code}
    }

    static final class Bill {
        String code, status, transactionTime, account;
        BigDecimal amount, actualAmount;
        transient BigDecimal credit; // a quoted recharge's totalRecharge, credited when paid
    }

    static final class Coupon {
        long id;
        String cardNo, planName;
        LocalDate start;
        int cycle;
        BigDecimal capital, preferential; // per month
    }

    static final class Order {
        String id, code, account, productCode;
        BigDecimal amount;
        User user;
        Bill bill;
        boolean paid;
    }

    BigDecimal yield, singleYield;
    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, User> sessions = new HashMap<String, User>();
    final Map<String, String> cards = new LinkedHashMap<String, String>(); // cardNo -> owner
    final Map<Long, JsonObject> plans = new LinkedHashMap<Long, JsonObject>();
    final Map<String, JsonObject> ads = new LinkedHashMap<String, JsonObject>();
    final Map<Long, JsonObject> stations = new LinkedHashMap<Long, JsonObject>();
    final Map<Long, List<String>> feedback = new HashMap<Long, List<String>>();
    final Map<String, String> sms = new HashMap<String, String>();
    final Map<String, String[]> resets = new HashMap<String, String[]>(); // id -> {phone, code}
    final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    JsonObject pages;
    String lastOrderId;
    long nextId = 1000;
    private final Random random = new Random();

    static Store load(String path) throws IOException {
        Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8);
        try {
            return new Store(new Gson().fromJson(in, JsonObject.class));
        } finally {
            in.close();
        }
    }

    private Store(JsonObject seed) {
        yield = new BigDecimal(seed.get("yield").getAsString());
        singleYield = new BigDecimal(seed.get("singleYield").getAsString());
        pages = seed.getAsJsonObject("pages");
        for (JsonElement e : seed.getAsJsonArray("cards")) {
            cards.put(str(e, "cardNo"), str(e, "cardOwner"));
        }
        for (JsonElement e : seed.getAsJsonArray("plans")) {
            plans.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("ads")) {
            ads.put(str(e, "id"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("stations")) {
            stations.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        }
        LocalDateTime now = LocalDateTime.now();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("id").getAsLong();
            u.phone = str(o, "phone");
            u.password = str(o, "password");
            u.payPassword = str(o, "paymentPassword");
            u.nickName = str(o, "nickName");
            u.gender = str(o, "gender");
            u.email = str(o, "email");
            u.idCard = str(o, "idCard");
            u.address = str(o, "address");
            u.registerDate = str(o, "registerDate");
            if (o.has("wallet")) {
                JsonObject w = o.getAsJsonObject("wallet");
                u.banded = true;
                u.walletOpened = now.minusDays(w.get("openedDaysAgo").getAsLong());
                u.moves.add(new Object[] {u.walletOpened, money(str(w, "balance"))});
            }
            for (JsonElement c : o.getAsJsonArray("cards")) {
                u.cards.add(c.getAsString());
            }
            for (JsonElement c : o.getAsJsonArray("couponAccounts")) {
                openCoupon(u, plans.get(c.getAsJsonObject().get("planId").getAsLong()), str(c, "cardNo"),
                        now.toLocalDate().minusMonths(c.getAsJsonObject().get("monthsAgo").getAsLong()));
            }
            for (JsonElement b : o.getAsJsonArray("bills")) {
                Bill bill = new Gson().fromJson(b, Bill.class);
                u.bills.add(bill);
            }
            users.put(u.phone, u);
        }
    }

    static String str(JsonElement e, String key) {
        JsonElement v = e.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    static BigDecimal money(String s) {
        return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
    }

    static String fmt(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** "Sends" a six-digit code: prints it as the SMS gateway would deliver it, keeps the last per phone. */
    String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone, code);
        System.out.println("SMS " + phone + ": " + code);
        return code;
    }

    JsonObject principal(User u) {
        JsonObject p = new JsonObject();
        p.addProperty("id", u.id);
        p.addProperty("nickName", u.nickName);
        p.addProperty("gender", u.gender);
        p.addProperty("phone", u.phone);
        p.addProperty("email", u.email);
        p.addProperty("idCard", u.idCard);
        p.addProperty("address", u.address);
        p.addProperty("registerDate", u.registerDate);
        p.addProperty("firstLogin", u.logins == 1);
        p.addProperty("gestureEnabled", u.gesture);
        p.addProperty("wealthAccountBanding", u.banded);
        p.addProperty("paymentPasswordSet", u.payPassword != null);
        return p;
    }

    User register(String phone, String password) {
        User u = new User();
        u.id = nextId++;
        u.phone = phone;
        u.password = password;
        u.nickName = phone;
        u.email = "";
        u.address = "";
        u.registerDate = LocalDate.now().format(DAY);
        users.put(phone, u);
        return u;
    }

    // ---- wallet ----

    BigDecimal balance(User u) {
        return balanceAt(u, LocalDateTime.MAX);
    }

    private BigDecimal balanceAt(User u, LocalDateTime t) {
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (Object[] m : u.moves) {
            if (!((LocalDateTime) m[0]).isAfter(t)) {
                sum = sum.add((BigDecimal) m[1]);
            }
        }
        return sum;
    }

    void move(User u, BigDecimal delta) {
        u.moves.add(new Object[] {LocalDateTime.now(), delta});
    }

    /** Profit of each whole day since the wallet opened: the balance at that day's end × Yield / 365. */
    List<BigDecimal> dailyProfits(User u) {
        List<BigDecimal> out = new ArrayList<BigDecimal>();
        if (u.walletOpened == null) {
            return out;
        }
        long days = Duration.between(u.walletOpened, LocalDateTime.now()).toDays();
        for (long k = 1; k <= days; k++) {
            out.add(balanceAt(u, u.walletOpened.plusDays(k)).multiply(yield)
                    .divide(BigDecimal.valueOf(365), 2, RoundingMode.HALF_UP));
        }
        return out;
    }

    JsonObject wealthAccount(User u) {
        List<BigDecimal> profits = dailyProfits(u);
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        for (BigDecimal p : profits) {
            total = total.add(p);
        }
        JsonObject w = new JsonObject();
        if (u.banded) {
            w.addProperty("id", u.id);
            w.addProperty("openingDate", u.walletOpened.format(DAY));
        }
        w.addProperty("balance", balance(u));
        w.addProperty("accumulatedIncome", total);
        w.addProperty("latestProfit", profits.isEmpty() ? BigDecimal.ZERO.setScale(2) : profits.get(profits.size() - 1));
        return w;
    }

    /** {journalList (the last 7 days, newest first), maxProfit, totalProfit, wealthAccount}. */
    JsonObject profitStatistic(User u) {
        List<BigDecimal> profits = dailyProfits(u);
        JsonArray list = new JsonArray();
        BigDecimal max = BigDecimal.ZERO.setScale(2);
        for (int k = profits.size(); k >= 1 && k > profits.size() - 7; k--) {
            JsonObject j = new JsonObject();
            j.addProperty("currentDate", u.walletOpened.plusDays(k).format(DAY));
            j.addProperty("currentProfit", profits.get(k - 1));
            list.add(j);
            max = max.max(profits.get(k - 1));
        }
        JsonObject w = wealthAccount(u);
        JsonObject s = new JsonObject();
        s.add("journalList", list);
        s.addProperty("maxProfit", max);
        s.add("totalProfit", w.get("accumulatedIncome"));
        s.add("wealthAccount", w);
        return s;
    }

    // ---- bills, coupon accounts, payments ----

    Bill bill(User u, String code, BigDecimal amount, String account, String status) {
        Bill b = new Bill();
        b.code = code;
        b.amount = amount;
        b.actualAmount = BigDecimal.ZERO.setScale(2);
        b.account = account;
        b.status = status;
        b.transactionTime = LocalDateTime.now().format(TIME);
        u.bills.add(b);
        return b;
    }

    JsonObject plan(String productCode) {
        try {
            return productCode == null ? null : plans.get(Long.valueOf(productCode.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    Coupon openCoupon(User u, JsonObject plan, String cardNo, LocalDate start) {
        Coupon c = new Coupon();
        c.id = nextId++;
        c.cardNo = cardNo;
        c.planName = str(plan, "name");
        c.start = start;
        c.cycle = plan.get("cycle").getAsInt();
        BigDecimal n = BigDecimal.valueOf(c.cycle);
        c.capital = money(str(plan, "amount")).divide(n, 2, RoundingMode.HALF_UP);
        c.preferential = money(str(plan, "preferential")).divide(n, 2, RoundingMode.HALF_UP);
        u.coupons.add(c);
        return c;
    }

    /** Credits a paid recharge or plan: a quoted recharge its totalRecharge, a plan (GAS004 with its id) opens a coupon account on the card,
     *  a recharge over months (GAS004) is credited amount × (1 + Yield), any other the amount. */
    void settle(User u, Bill b, String productCode) {
        JsonObject plan = "GAS004".equals(b.code) ? plan(productCode) : null;
        if (b.credit != null) {
            b.actualAmount = b.credit;
        } else if (plan != null) {
            openCoupon(u, plan, b.account, LocalDate.now());
            b.actualAmount = b.amount;
        } else if ("GAS004".equals(b.code)) {
            b.actualAmount = b.amount.multiply(BigDecimal.ONE.add(yield)).setScale(2, RoundingMode.HALF_UP);
        } else {
            b.actualAmount = b.amount;
        }
        b.status = DONE;
    }

    /** Marks a gateway order paid: GAS003 tops up the wallet, the others are settled as above. */
    boolean markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.paid) {
            return false;
        }
        o.paid = true;
        if ("GAS003".equals(o.code)) {
            move(o.user, o.amount);
            o.bill.actualAmount = o.amount;
            o.bill.status = DONE;
        } else {
            settle(o.user, o.bill, o.productCode);
        }
        return true;
    }

    boolean finished(Coupon c) {
        return !YearMonth.from(c.start).plusMonths(c.cycle - 1).isAfter(YearMonth.now());
    }

    JsonObject couponJson(Coupon c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("startDate", c.start.format(DAY));
        o.addProperty("principal", c.capital);
        o.addProperty("predeterminedCycle", c.cycle);
        o.addProperty("planName", c.planName);
        return o;
    }

    /** One entry per month of the account; a month up to the current one has been returned. */
    JsonArray journals(Coupon c) {
        JsonArray out = new JsonArray();
        YearMonth first = YearMonth.from(c.start), now = YearMonth.now();
        for (int i = 0; i < c.cycle; i++) {
            YearMonth m = first.plusMonths(i);
            boolean returned = !m.isAfter(now);
            JsonObject j = new JsonObject();
            j.addProperty("date", m.format(MONTH));
            j.addProperty("capital", c.capital);
            j.addProperty("preferential", c.preferential);
            j.addProperty("returnedCapital", returned ? c.capital : BigDecimal.ZERO.setScale(2));
            j.addProperty("returnedPreferential", returned ? c.preferential : BigDecimal.ZERO.setScale(2));
            out.add(j);
        }
        return out;
    }

    // ---- stations ----

    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lon2 - lon1) * r / 2);
        double h = a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b;
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** The station as the app's Location: rating is totalRating / rateTimes, null while unrated. */
    JsonObject location(JsonObject s) {
        JsonObject l = s.deepCopy();
        JsonObject d = l.getAsJsonObject("detail");
        int times = d.get("rateTimes").getAsInt();
        if (times > 0) {
            l.addProperty("rating", BigDecimal.valueOf(d.get("totalRating").getAsDouble() / times)
                    .setScale(1, RoundingMode.HALF_UP).doubleValue());
        }
        return l;
    }
}
