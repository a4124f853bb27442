// Stand-in for the shop backend that can't be had here: the in-memory state behind ShopServer,
// seeded from stubs/server/seed.json.
package shopstub;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ShopState {

    static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static class Version {
        int code;
        String name;
        String content;
        String force;
    }

    public static class User {
        int uid;
        String mobile;
        String password;
        String payPassword;
        String nickname = "";
        String avatar = "0";
        int memberType;
        int vStatus;
        String realName = "";
        String idcard = "";
        String certUrl = "";
        int isjoin;
        String upgrade = "0";
        String recommder = "";
        String tip = "";
        double treeBalance;
        double treeHisTotal;
        double accountBalance;
        double withdrawCash;
        double accountHisTotal;
        String imei = "";
        Map<Integer, Integer> cart = new LinkedHashMap<Integer, Integer>();
        Map<Integer, Integer> favourites = new LinkedHashMap<Integer, Integer>();
    }

    public static class Category {
        String type;
        String title;
        String image;
    }

    public static class Banner {
        String image;
        String page;
        String html;
        String type;
        String title;
    }

    public static class Product {
        int id;
        String title;
        String price;
        String type = "";
        String special = "";
        int num;
        String state = "1";
        String category;
        int sales;
        boolean recommend;
        String image;
        List<String> pictures = new ArrayList<String>();
    }

    public static class Voucher {
        int id;
        int uid;
        double money;
        String state = "0";
        String start;
        String finish;
        String used = "";
        int fromDay;
        int toDay;
    }

    public static class Bank {
        String id;
        String name;
        String logo;
    }

    public static class BankCard {
        int id;
        int uid;
        String bankId;
        String branch;
        String account;
        String name;
        String idcard;
        int isDefault;
        String date;
    }

    public static class Address {
        int id;
        int uid;
        String name;
        String phone;
        String province;
        String city;
        String region = "";
        String details;
        String isDefault = "0";
    }

    public static class Item {
        int productId;
        int count;
        double price;
    }

    public static class Order {
        int id;
        String no;
        int uid;
        String state = "1";
        List<Item> items = new ArrayList<Item>();
        double price;
        String time = "";
        String payTime = "";
        String deliveryTime = "";
        String receiptTime = "";
        String man;
        String phone;
        String address;
        String remark = "";
        int voucherId;
        int day;
    }

    public static class Charge {
        String no;
        int uid;
        double amount;
        String state = "1";
        String time;
    }

    public static class Msg {
        int id;
        int uid;
        int type;
        String title;
        String content;
        String date;
        int read;
        int day;
    }

    public static class OfflineOrder {
        int id;
        int uid;
        String no;
        String date;
        String payDate = "";
        String desc;
        double amount;
        String consultant;
        int status = 1;
        int day;
    }

    /** kind: "tree-in", "tree-out", "acct-in", "acct-out". */
    public static class Entry {
        int id;
        int uid;
        String kind;
        double total;
        String date;
        String source = "";
        int fromUid;
        String orderNo = "";
        int day;
    }

    public static class Score {
        String id;
        String name;
        String title;
        String star;
        int day;
    }

    public static class Code {
        String code;
        String sequence;
        long time;
    }

    Version version;
    int smsPerDay = 5;
    List<User> users = new ArrayList<User>();
    List<Category> categories = new ArrayList<Category>();
    List<Banner> banners = new ArrayList<Banner>();
    List<Product> products = new ArrayList<Product>();
    List<Voucher> vouchers = new ArrayList<Voucher>();
    List<Bank> banks = new ArrayList<Bank>();
    List<BankCard> bankCards = new ArrayList<BankCard>();
    List<Address> addresses = new ArrayList<Address>();
    List<Order> orders = new ArrayList<Order>();
    List<Msg> messages = new ArrayList<Msg>();
    List<OfflineOrder> offlineOrders = new ArrayList<OfflineOrder>();
    List<Entry> ledger = new ArrayList<Entry>();
    List<Score> scores = new ArrayList<Score>();

    transient List<Charge> charges = new ArrayList<Charge>();
    transient Map<String, Integer> sessions = new HashMap<String, Integer>();
    transient Map<String, Code> codes = new HashMap<String, Code>();
    transient Map<String, Integer> codeCounts = new HashMap<String, Integer>();
    transient Map<String, String> activations = new HashMap<String, String>();
    transient Map<String, byte[]> files = new HashMap<String, byte[]>();
    transient int seq = 10000;
    transient final Random random = new Random();

    static ShopState load(String path) throws Exception {
        ShopState s;
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
            s = new Gson().fromJson(r, ShopState.class);
        }
        s.charges = new ArrayList<Charge>();
        s.sessions = new HashMap<String, Integer>();
        s.codes = new HashMap<String, Code>();
        s.codeCounts = new HashMap<String, Integer>();
        s.activations = new HashMap<String, String>();
        s.files = new HashMap<String, byte[]>();
        s.seq = 10000;
        for (Voucher v : s.vouchers) {
            if (v.start == null) v.start = date(v.fromDay);
            if (v.finish == null) v.finish = date(v.toDay);
        }
        for (Order o : s.orders) {
            if (o.time.isEmpty()) o.time = date(o.day);
            if (o.payTime.isEmpty() && !"1".equals(o.state) && !"5".equals(o.state)) o.payTime = o.time;
            if (o.deliveryTime.isEmpty() && ("3".equals(o.state) || "4".equals(o.state))) o.deliveryTime = date(o.day + 1);
        }
        for (Msg m : s.messages) {
            if (m.date == null) m.date = date(m.day);
        }
        for (OfflineOrder o : s.offlineOrders) {
            if (o.date == null) o.date = date(o.day);
        }
        for (Entry e : s.ledger) {
            if (e.date == null) e.date = date(e.day);
        }
        for (BankCard c : s.bankCards) {
            if (c.date == null) c.date = date(0);
        }
        return s;
    }

    int nextId() {
        return ++seq;
    }

    static String now() {
        return date(0);
    }

    static String date(int dayOffset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        return new SimpleDateFormat(DATE_FORMAT).format(c.getTime());
    }

    static Date parse(String date) {
        try {
            return new SimpleDateFormat(DATE_FORMAT).parse(date);
        } catch (Exception e) {
            return new Date(0);
        }
    }

    static String money(double d) {
        return new java.math.BigDecimal(String.valueOf(d)).setScale(2, java.math.RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    static double price(Product p) {
        try {
            return Double.parseDouble(p.price);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    User userByUid(int uid) {
        for (User u : users) if (u.uid == uid) return u;
        return null;
    }

    User userByMobile(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    Product product(String id) {
        for (Product p : products) if (String.valueOf(p.id).equals(id)) return p;
        return null;
    }

    Product product(int id) {
        return product(String.valueOf(id));
    }

    /** The order with this order_No or order_id, if it belongs to the user. */
    Order order(User u, String id) {
        for (Order o : orders) {
            if (o.uid == u.uid && (o.no.equals(id) || String.valueOf(o.id).equals(id))) return o;
        }
        return null;
    }

    Charge charge(User u, String no) {
        for (Charge c : charges) if (c.uid == u.uid && c.no.equals(no)) return c;
        return null;
    }

    Voucher voucher(User u, String id) {
        for (Voucher v : vouchers) if (v.uid == u.uid && String.valueOf(v.id).equals(id)) return v;
        return null;
    }

    /** Unused and in its validity period. */
    boolean usable(Voucher v) {
        Date now = new Date();
        return "0".equals(v.state) && !now.before(parse(v.start)) && !now.after(parse(v.finish));
    }

    Address address(User u, String id) {
        for (Address a : addresses) if (a.uid == u.uid && String.valueOf(a.id).equals(id)) return a;
        return null;
    }

    List<Address> addresses(User u) {
        List<Address> list = new ArrayList<Address>();
        for (Address a : addresses) if (a.uid == u.uid) list.add(a);
        return list;
    }

    List<BankCard> cards(User u) {
        List<BankCard> list = new ArrayList<BankCard>();
        for (BankCard c : bankCards) if (c.uid == u.uid) list.add(c);
        return list;
    }

    Bank bank(String id) {
        for (Bank b : banks) if (b.id.equals(id)) return b;
        return null;
    }

    Entry addEntry(User u, String kind, double total, String source, String orderNo, int fromUid) {
        Entry e = new Entry();
        e.id = nextId();
        e.uid = u.uid;
        e.kind = kind;
        e.total = total;
        e.date = now();
        e.source = source;
        e.orderNo = orderNo;
        e.fromUid = fromUid;
        ledger.add(e);
        return e;
    }

    void addMsg(User u, int type, String title, String content) {
        Msg m = new Msg();
        m.id = nextId();
        m.uid = u.uid;
        m.type = type;
        m.title = title;
        m.content = content;
        m.date = now();
        messages.add(m);
    }

    /** A new 6-digit code for the phone, or null when the day's limit is used up. */
    Code newCode(String phone) {
        String key = phone + "@" + date(0).substring(0, 10);
        Integer n = codeCounts.get(key);
        if (n != null && n >= smsPerDay) return null;
        codeCounts.put(key, n == null ? 1 : n + 1);
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.sequence = String.valueOf(System.currentTimeMillis()) + random.nextInt(1000);
        c.time = System.currentTimeMillis();
        codes.put(phone, c);
        return c;
    }

    /** 200 when the code matches the phone's last one, 201 when there is none or it is over 10 minutes old, 202 when it differs. */
    int checkCode(String phone, String code) {
        Code c = phone == null ? null : codes.get(phone);
        if (c == null || System.currentTimeMillis() - c.time > 10 * 60 * 1000L) return 201;
        return c.code.equals(code) ? 200 : 202;
    }
}
