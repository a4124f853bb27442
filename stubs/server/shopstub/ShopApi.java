// Stand-in for the shop backend that can't be had here: one small handler per client command
// (cNN), each computing its answer from ShopState and the request.
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import shopstub.ShopState.*;

/**
 * Answers each client command from ShopState alone, with no outside service behind it:
 * verification codes go to standard output instead of a text message, and the payment commands
 * make up their Alipay, UnionPay and WeChat fields locally, so the signatures and transaction
 * numbers they carry were not issued by those services and would not be accepted by them.
 */
class ShopApi {

    static final int OK = 200;
    /** BaseResponse's RESULT_UNAUTHORIZED: the client turns it into an error. */
    static final int NOT_LOGGED_IN = 400;
    static final int UNKNOWN_COMMAND = 501;
    static final int PAGE = 6;

    static final Set<String> PUBLIC = new HashSet<String>(Arrays.asList(
            "c1", "c2", "c5", "c6", "c34", "c37", "c38", "c39", "c40", "c41", "c42", "c43", "c60", "c64"));

    static class Result {
        int code;
        JsonObject d;

        Result(int code, JsonObject d) {
            this.code = code;
            this.d = d;
        }
    }

    final ShopState s;
    final ShopServer server;
    JsonObject h;
    JsonObject d;
    User u;

    ShopApi(ShopState state, ShopServer server) {
        this.s = state;
        this.server = server;
    }

    synchronized Result handle(String cmd, JsonObject header, JsonObject data) {
        h = header;
        d = data == null ? new JsonObject() : data;
        u = null;
        Integer uid = s.sessions.get(str(h, "a3"));
        if (uid != null && str(h, "a2") != null && uid.toString().equals(str(h, "a2"))) {
            u = s.userByUid(uid);
        }
        if (u == null && !PUBLIC.contains(cmd)) return r(NOT_LOGGED_IN);
        switch (cmd) {
            case "c1": return register();
            case "c2": return login();
            case "c3": return payPassword();
            case "c4": return myInfo();
            case "c5": return sendCode();
            case "c6": return checkCode();
            case "c7": return setRecommender();
            case "c8": return joinTree();
            case "c9": return accountInfo();
            case "c10": return banks();
            case "c11": return bindCard();
            case "c12": return defaultCard();
            case "c13": return myCards();
            case "c15": return toTreeCard();
            case "c16": return withdraw();
            case "c17": return rebateStatement();
            case "c18": return r(OK, o("d1", u.treeBalance, "d2", u.treeHisTotal));
            case "c19": return treeStatement();
            case "c20": return treeCharge();
            case "c21": return treePay();
            case "c22": return certificate();
            case "c23": return setPayPassword();
            case "c24": return offlineOrders();
            case "c25": return offlinePay();
            case "c26": case "c27": case "c62": return externalPay(cmd);
            case "c28": return unreadCount();
            case "c29": return messages();
            case "c30": return markRead();
            case "c32": return directRecommends();
            case "c33": return recommendDetail();
            case "c34": return version();
            case "c35": return upgrade();
            case "c36": return vouchers();
            case "c37": return banners();
            case "c38": return categories();
            case "c39": return recommended();
            case "c40": return byCategory();
            case "c41": return productDetails();
            case "c42": return scores();
            case "c43": return search();
            case "c44": return cart();
            case "c45": return editCart();
            case "c46": return settle();
            case "c47": return addressList();
            case "c48": return saveAddress(new Address());
            case "c49": return editAddress();
            case "c50": return deleteAddress();
            case "c51": return orderList();
            case "c53": return favourites();
            case "c54": return editFavourites();
            case "c55": return cancelOrder();
            case "c56": u.nickname = str(d, "d1"); return r(OK);
            case "c57": return confirmOrder();
            case "c58": return deleteOrder();
            case "c59": u.avatar = str(d, "d1"); return r(OK);
            case "c60": return setPassword();
            case "c64": return activate();
            default: return r(UNKNOWN_COMMAND);
        }
    }

    // ---- account entry ----

    Result sendCode() {
        String phone = str(d, "d1");
        if (phone == null || phone.isEmpty()) return r(201);
        Code c = s.newCode(phone);
        if (c == null) return r(201);
        // The code is only printed to standard output; no text message is sent to the phone.
        System.out.println("[shopstub] SMS to " + phone + ": verification code " + c.code);
        return r(OK, o("d1", c.sequence));
    }

    Result checkCode() {
        String phone = str(d, "d1");
        int code = s.checkCode(phone, str(d, "d2"));
        if (code == OK && str(d, "d3") != null && !str(d, "d3").equals(s.codes.get(phone).sequence)) return r(201);
        return r(code);
    }

    Result register() {
        String phone = str(d, "d11");
        if (phone == null || s.userByMobile(phone) != null) return r(201);
        if (s.checkCode(phone, str(d, "d13")) != OK) return r(202);
        User n = new User();
        n.uid = s.nextId();
        n.mobile = phone;
        n.password = str(d, "d12");
        n.imei = str(d, "d1") == null ? "" : str(d, "d1");
        String rec = str(d, "d14");
        if (rec != null && s.userByMobile(rec.trim()) != null) n.recommder = rec.trim();
        n.isjoin = "1".equals(str(d, "d15")) ? 1 : 0;
        s.users.add(n);
        return r(OK, o("d1", n.uid));
    }

    Result login() {
        User x = s.userByMobile(String.valueOf(str(d, "d1")));
        String pwd = str(d, "d2");
        boolean ok;
        if ("2".equals(str(d, "d3"))) {
            ok = x != null && s.checkCode(x.mobile, pwd) == OK;
        } else {
            ok = x != null && x.password != null && x.password.equals(pwd);
        }
        if (!ok) return r(201, o("d1", x == null ? "该手机号未注册" : "密码或验证码错误"));
        String identity = UUID.randomUUID().toString().replace("-", "");
        s.sessions.put(identity, x.uid);
        return r(OK, o("d1", "登录成功", "d2", identity, "d3", x.uid));
    }

    Result setPassword() {
        User x = s.userByMobile(String.valueOf(str(d, "d1")));
        if (x == null) return r(201);
        int code = s.checkCode(x.mobile, str(d, "d2"));
        if (code != OK) return r(code);
        String pwd = str(d, "d3");
        if (pwd == null || pwd.isEmpty()) return r(201);
        x.password = pwd;
        return r(OK);
    }

    Result myInfo() {
        return r(OK, o("d11", u.mobile, "d14", u.recommder, "d15", u.memberType, "d16", u.avatar,
                "d17", u.nickname, "d18", u.vStatus, "d19", u.realName, "d20", u.isjoin,
                "d21", server.url("t.shop.example", "/reg?rec=" + u.mobile),
                "d22", u.idcard, "d23", server.url("t.shop.example", "/img/qr-" + u.uid + ".png"),
                "d24", u.upgrade));
    }

    Result accountInfo() {
        int direct = 0;
        int indirect = 0;
        for (User x : s.users) {
            if (u.mobile.equals(x.recommder)) {
                direct++;
                for (User y : s.users) if (x.mobile.equals(y.recommder)) indirect++;
            }
        }
        return r(OK, o("d1", u.memberType, "d2", u.tip, "d3", u.treeBalance, "d4", u.treeHisTotal,
                "d5", u.accountBalance, "d6", u.withdrawCash, "d7", u.accountHisTotal,
                "d8", u.payPassword == null || u.payPassword.isEmpty() ? 0 : 1,
                "d9", s.cards(u).isEmpty() ? 0 : 1, "d10", direct, "d11", indirect));
    }

    Result version() {
        int client;
        try {
            client = Integer.parseInt(str(h, "a7"));
        } catch (Exception e) {
            client = 0;
        }
        if (s.version == null || s.version.code <= client) return r(201);
        return r(OK, o("d1", server.url("t.shop.example", "/apk/app-" + s.version.code + ".apk"),
                "d2", String.valueOf(s.version.code), "d3", s.version.name, "d4", s.version.content,
                "d5", s.version.force));
    }

    Result activate() {
        String who = u != null ? "u" + u.uid : "d" + str(h, "a4");
        s.activations.put(who, ShopState.now().substring(0, 10));
        return r(OK);
    }

    Result unreadCount() {
        int n = 0;
        for (Msg m : s.messages) if (m.uid == u.uid && m.read == 0) n++;
        return r(OK, o("d1", n));
    }

    Result messages() {
        JsonArray a = new JsonArray();
        for (Msg m : s.messages) {
            if (m.uid == u.uid) {
                a.add(o("i1", m.id, "i2", m.type, "i3", m.title, "i4", m.date, "i5", m.read, "i6", m.content, "i7", 1));
            }
        }
        return list(a);
    }

    Result markRead() {
        List<String> ids = Arrays.asList(String.valueOf(str(d, "d1")).split(","));
        for (Msg m : s.messages) {
            if (m.uid == u.uid && ids.contains(String.valueOf(m.id))) m.read = 1;
        }
        return r(OK);
    }

    // ---- shopping ----

    Result banners() {
        JsonArray a = new JsonArray();
        for (Banner b : s.banners) {
            String page = b.page == null ? "" : server.url("t.shop.example", "/page/" + b.page + ".html");
            a.add(o("i1", img(b.image), "i2", page, "i3", b.type, "i4", b.title));
        }
        return list(a);
    }

    Result categories() {
        JsonArray a = new JsonArray();
        for (Category c : s.categories) a.add(o("i1", c.type, "i2", c.title, "i3", img(c.image)));
        return list(a);
    }

    Result recommended() {
        JsonArray a = new JsonArray();
        for (Product p : s.products) {
            if (p.recommend && !"3".equals(p.state)) a.add(o("i1", String.valueOf(p.id), "i2", p.title, "i3", p.price, "i4", p.type, "i5", img(p.image)));
        }
        if (a.size() == 0) return r(201);
        return r(OK, o("d1", "1", "d2", a));
    }

    Result byCategory() {
        List<Product> found = new ArrayList<Product>();
        for (Product p : s.products) {
            if (p.category.equals(str(d, "d1")) && !"3".equals(p.state)) found.add(p);
        }
        return productPage(found, str(d, "d3"), str(d, "d4"));
    }

    Result search() {
        String title = str(d, "d1") == null ? "" : str(d, "d1").trim();
        List<Product> found = new ArrayList<Product>();
        for (Product p : s.products) {
            if (p.title.contains(title) && !"3".equals(p.state)) found.add(p);
        }
        return productPage(found, str(d, "d2"), str(d, "d3"));
    }

    /** Sorted by "1-A"/"1-D" (sales) or "2-A"/"2-D" (price); one page after the product whose id is minId ("0": the start). */
    Result productPage(List<Product> found, String minId, final String sort) {
        Comparator<Product> c = new Comparator<Product>() {
            public int compare(Product a, Product b) {
                int r = sort != null && sort.startsWith("2")
                        ? Double.compare(ShopState.price(a), ShopState.price(b)) : Integer.compare(a.sales, b.sales);
                if (r == 0) r = Integer.compare(a.id, b.id);
                return sort != null && sort.endsWith("D") ? -r : r;
            }
        };
        Collections.sort(found, c);
        int from = 0;
        for (int i = 0; i < found.size(); i++) {
            if (String.valueOf(found.get(i).id).equals(minId)) from = i + 1;
        }
        JsonArray a = new JsonArray();
        for (int i = from; i < found.size() && i < from + PAGE; i++) {
            Product p = found.get(i);
            a.add(o("i1", String.valueOf(p.id), "i2", p.title, "i3", p.price, "i4", p.type, "i5", img(p.image)));
        }
        return list(a);
    }

    Result productDetails() {
        Product p = s.product(str(d, "d1"));
        if (p == null) return r(201);
        JsonArray pics = new JsonArray();
        for (String name : p.pictures) pics.add(o("i1", img(name)));
        String fav = u != null && u.favourites.containsValue(p.id) ? "1" : "0";
        return r(OK, o("d1", o("i1", String.valueOf(p.id), "i2", p.title, "i3", p.price, "i4", p.type,
                "i5", p.special, "i6", String.valueOf(p.num), "i7", img(p.image), "i8", fav, "i9", p.state), "d2", pics));
    }

    Result scores() {
        JsonArray a = new JsonArray();
        for (Score c : s.scores) {
            a.add(o("i1", c.id, "i2", c.name, "i3", ShopState.date(c.day), "i4", c.title, "i5", c.star));
        }
        return list(a);
    }

    Result cart() {
        JsonArray a = new JsonArray();
        for (Map.Entry<Integer, Integer> e : u.cart.entrySet()) {
            Product p = s.product(e.getKey());
            a.add(o("i1", String.valueOf(p.id), "i2", p.title, "i3", p.price, "i4", p.type, "i5", img(p.image),
                    "i6", String.valueOf(e.getValue()), "i7", p.state, "i8", String.valueOf(p.num)));
        }
        return list(a);
    }

    Result editCart() {
        Product p = s.product(str(d, "d1"));
        if (p == null) return r(202);
        String op = str(d, "d2");
        if ("3".equals(op)) {
            u.cart.remove(p.id);
            return r(OK);
        }
        int n;
        if ("2".equals(op)) {
            try {
                n = Integer.parseInt(str(d, "d3"));
            } catch (Exception e) {
                return r(201);
            }
        } else {
            n = (u.cart.containsKey(p.id) ? u.cart.get(p.id) : 0) + 1;
        }
        if ("3".equals(p.state)) return r(202);
        if (!"1".equals(p.state) || n > p.num) return r(201);
        if (n <= 0) u.cart.remove(p.id);
        else u.cart.put(p.id, n);
        return r(OK);
    }

    Result settle() {
        Address a = s.address(u, str(d, "d2"));
        if (a == null) return r(202);
        JsonArray rows = d.has("d1") && d.get("d1").isJsonArray() ? d.getAsJsonArray("d1") : new JsonArray();
        if (rows.size() == 0) return r(203);
        Order order = new Order();
        double total = 0;
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            Product p = s.product(str(row, "i1"));
            int n;
            try {
                n = Integer.parseInt(str(row, "i2"));
            } catch (Exception ex) {
                n = 0;
            }
            if (p == null || !"1".equals(p.state) || n <= 0 || n > p.num) return r(203);
            Item item = new Item();
            item.productId = p.id;
            item.count = n;
            item.price = ShopState.price(p);
            order.items.add(item);
            total += item.price * n;
        }
        Voucher v = null;
        if (str(d, "d4") != null) {
            v = s.voucher(u, str(d, "d4"));
            if (v == null || !s.usable(v)) return r(204);
            total = Math.max(0, total - v.money);
            v.state = "1";
            v.used = ShopState.now();
            order.voucherId = v.id;
        }
        order.id = s.nextId();
        order.no = "SO" + ShopState.now().replaceAll("\\D", "") + order.id;
        order.uid = u.uid;
        order.price = ShopState.round(total);
        order.time = ShopState.now();
        order.man = a.name;
        order.phone = a.phone;
        order.address = a.province + a.city + a.region + a.details;
        order.remark = str(d, "d3") == null ? "" : str(d, "d3");
        s.orders.add(order);
        for (Item item : order.items) u.cart.remove(item.productId);
        return r(OK, o("d1", order.no));
    }

    Result addressList() {
        JsonArray a = new JsonArray();
        JsonArray rest = new JsonArray();
        for (Address x : s.addresses(u)) {
            JsonObject row = o("i1", String.valueOf(x.id), "i2", x.name, "i3", x.phone, "i4", x.province, "i5", x.city,
                    "i6", x.region, "i7", x.details, "i8", x.isDefault);
            if ("1".equals(x.isDefault)) a.add(row);
            else rest.add(row);
        }
        a.addAll(rest);
        return list(a);
    }

    Result saveAddress(Address x) {
        x.name = str(d, "d1");
        x.phone = str(d, "d2");
        x.province = str(d, "d3");
        x.city = str(d, "d4");
        x.region = str(d, "d5") == null ? "" : str(d, "d5");
        x.details = str(d, "d6");
        x.isDefault = "1".equals(str(d, "d7")) ? "1" : "0";
        if (x.id == 0) {
            x.id = s.nextId();
            x.uid = u.uid;
            if (s.addresses(u).isEmpty()) x.isDefault = "1";
            s.addresses.add(x);
        }
        if ("1".equals(x.isDefault)) {
            for (Address y : s.addresses(u)) if (y != x) y.isDefault = "0";
        }
        return r(OK);
    }

    Result editAddress() {
        Address x = s.address(u, str(d, "d8"));
        if (x == null) return r(201);
        return saveAddress(x);
    }

    Result deleteAddress() {
        Address x = s.address(u, str(d, "d1"));
        if (x == null) return r(201);
        s.addresses.remove(x);
        List<Address> rest = s.addresses(u);
        if ("1".equals(x.isDefault) && !rest.isEmpty()) rest.get(0).isDefault = "1";
        return r(OK);
    }

    Result favourites() {
        JsonArray a = new JsonArray();
        for (Map.Entry<Integer, Integer> e : u.favourites.entrySet()) {
            Product p = s.product(e.getValue());
            a.add(o("i1", String.valueOf(e.getKey()), "i2", String.valueOf(p.id), "i3", p.title, "i4", p.price,
                    "i5", p.type, "i6", img(p.image), "i7", p.state));
        }
        return list(a);
    }

    Result editFavourites() {
        Product p = s.product(str(d, "d2"));
        if (p == null) return r(201);
        boolean has = u.favourites.containsValue(p.id);
        if ("1".equals(str(d, "d1"))) {
            if (has) return r(201);
            u.favourites.put(s.nextId(), p.id);
        } else {
            if (!has) return r(201);
            u.favourites.values().remove(p.id);
        }
        return r(OK);
    }

    Result vouchers() {
        JsonArray a = new JsonArray();
        Date now = new Date();
        for (Voucher v : s.vouchers) {
            if (v.uid != u.uid) continue;
            if ("0".equals(v.state) && now.after(ShopState.parse(v.finish))) v.state = "2";
            a.add(o("i1", String.valueOf(v.id), "i2", ShopState.money(v.money), "i3", v.state, "i4", v.start,
                    "i5", v.finish, "i6", v.used));
        }
        return list(a);
    }

    // ---- orders and payment ----

    Result orderList() {
        String type = str(d, "d1");
        int maxId = 0;
        try {
            maxId = Integer.parseInt(str(d, "d2"));
        } catch (Exception e) {
            maxId = 0;
        }
        List<Order> found = new ArrayList<Order>();
        for (Order x : s.orders) {
            if (x.uid != u.uid || (maxId > 0 && x.id >= maxId)) continue;
            if (type == null || "0".equals(type) || x.state.equals(type)) found.add(x);
        }
        Collections.sort(found, new Comparator<Order>() {
            public int compare(Order a, Order b) {
                return Integer.compare(b.id, a.id);
            }
        });
        JsonArray a = new JsonArray();
        for (Order x : found) {
            JsonArray items = new JsonArray();
            int count = 0;
            for (Item i : x.items) {
                Product p = s.product(i.productId);
                items.add(o("k1", String.valueOf(p.id), "k2", String.valueOf(i.count), "k3", ShopState.money(i.price),
                        "k4", p.type, "k5", img(p.image), "k6", p.title));
                count += i.count;
            }
            a.add(o("i1", String.valueOf(x.id), "i2", x.state, "i3", x.no, "i4", String.valueOf(count),
                    "i5", ShopState.money(x.price), "i6", x.time, "i7", x.payTime, "i8", x.deliveryTime,
                    "i9", x.receiptTime, "i10", x.man, "i11", x.phone, "i12", x.address, "i13", items));
        }
        return list(a);
    }

    Result cancelOrder() {
        Order x = s.order(u, str(d, "d1"));
        if (x == null || !"1".equals(x.state)) return r(201);
        x.state = "5";
        for (Voucher v : s.vouchers) {
            if (v.id == x.voucherId && v.uid == u.uid) {
                v.state = "0";
                v.used = "";
            }
        }
        return r(OK);
    }

    Result confirmOrder() {
        Order x = s.order(u, str(d, "d1"));
        if (x == null || !"3".equals(x.state)) return r(201);
        x.state = "4";
        x.receiptTime = ShopState.now();
        return r(OK);
    }

    Result deleteOrder() {
        Order x = s.order(u, str(d, "d1"));
        if (x == null || !("5".equals(x.state) || "4".equals(x.state))) return r(201);
        s.orders.remove(x);
        return r(OK);
    }

    boolean available(Order x) {
        for (Item i : x.items) {
            Product p = s.product(i.productId);
            if (!"1".equals(p.state) || i.count > p.num) return false;
        }
        return true;
    }

    Result treePay() {
        Order x = s.order(u, String.valueOf(str(d, "d1")));
        if (x == null) return r(202);
        if (!"1".equals(x.state)) return r(204);
        if (u.payPassword == null || !u.payPassword.equals(str(d, "d3"))) return r(203);
        if (!available(x)) return r(205);
        boolean tree = "1".equals(str(d, "d4"));
        if ((tree ? u.treeBalance : u.accountBalance) < x.price) return r(201);
        if (tree) {
            u.treeBalance = ShopState.round(u.treeBalance - x.price);
            s.addEntry(u, "tree-out", x.price, "", x.no, 0);
        } else {
            u.accountBalance = ShopState.round(u.accountBalance - x.price);
            u.withdrawCash = Math.min(u.withdrawCash, u.accountBalance);
            s.addEntry(u, "acct-out", x.price, "", x.no, 0);
        }
        for (Item i : x.items) {
            Product p = s.product(i.productId);
            p.num -= i.count;
            p.sales += i.count;
        }
        x.state = "2";
        x.payTime = ShopState.now();
        s.addMsg(u, 3, "支付成功", "订单" + x.no + "已支付" + ShopState.money(x.price) + "元。");
        return r(OK);
    }

    /** c26 Alipay order string, c27 UnionPay tn, c62 WeChat prepay fields: data for the client's SDKs; nothing is paid. */
    Result externalPay(String cmd) {
        String id = String.valueOf(str(d, "d1"));
        String type = str(d, "d2");
        double amount;
        String subject;
        if ("1".equals(type)) {
            Charge c = s.charge(u, id);
            if (c == null) return r(202);
            if (!"1".equals(c.state)) return r(203);
            amount = c.amount;
            subject = "富贵卡充值";
        } else if ("4".equals(type)) {
            Order x = s.order(u, id);
            if (x == null) return r(202);
            if (!"1".equals(x.state)) return r(203);
            if (!available(x)) return r(205);
            id = x.no;
            amount = x.price;
            subject = "商城订单" + x.no;
        } else {
            return r(201);
        }
        String nonce = UUID.randomUUID().toString().replace("-", "");
        if ("c26".equals(cmd)) {
            // The sign value is a random hex string, not an RSA signature over the other fields,
            // even though sign_type says RSA, so Alipay would not accept this order string.
            String order = "partner=\"stub\"&out_trade_no=\"" + id + "\"&subject=\"" + subject + "\"&total_fee=\""
                    + ShopState.money(amount) + "\"&sign=\"" + nonce + "\"&sign_type=\"RSA\"";
            return r(OK, o("d1", id, "d2", order));
        }
        if ("c27".equals(cmd)) {
            // The tn is built here from the current time and the id's hash, instead of being
            // obtained from UnionPay, which issues the tn for a real payment.
            return r(OK, o("d1", String.valueOf(System.currentTimeMillis()) + Math.abs(id.hashCode() % 1000000)));
        }
        // The prepay id, nonce and sign all come from one random UUID, while WeChat issues real
        // prepay ids and checks the sign as a hash over the request fields, so these values would
        // not start a real WeChat payment.
        return r(OK, o("d1", id, "d2", "wx" + nonce.substring(0, 20), "d3", "Sign=WXPay", "d4", nonce,
                "d5", String.valueOf(System.currentTimeMillis() / 1000), "d6", nonce.toUpperCase()));
    }

    Result offlineOrders() {
        JsonArray a = new JsonArray();
        for (OfflineOrder x : s.offlineOrders) {
            if (x.uid == u.uid) {
                a.add(o("i1", x.id, "i2", x.no, "i3", x.date, "i4", x.payDate, "i5", x.desc, "i6", x.amount,
                        "i7", x.consultant, "i8", x.status));
            }
        }
        return list(a);
    }

    Result offlinePay() {
        OfflineOrder x = null;
        for (OfflineOrder y : s.offlineOrders) {
            if (y.uid == u.uid && String.valueOf(y.id).equals(str(d, "d1"))) x = y;
        }
        if (x == null || x.status != 1) return r(201);
        if (u.payPassword == null || u.payPassword.isEmpty()) return r(203);
        if (!u.payPassword.equals(str(d, "d3"))) return r(204);
        double amount = x.amount;
        Voucher v = str(d, "d4") == null ? null : s.voucher(u, str(d, "d4"));
        if (v != null && s.usable(v)) amount = Math.max(0, amount - v.money);
        else v = null;
        if (u.accountBalance < amount) return r(202);
        u.accountBalance = ShopState.round(u.accountBalance - amount);
        u.withdrawCash = Math.min(u.withdrawCash, u.accountBalance);
        s.addEntry(u, "acct-out", amount, "", x.no, 0);
        if (v != null) {
            v.state = "1";
            v.used = ShopState.now();
        }
        x.status = 2;
        x.payDate = ShopState.now();
        return r(OK);
    }

    // ---- tree tab ----

    Result joinTree() {
        if (u.isjoin == 1) return r(201);
        u.isjoin = 1;
        return r(OK);
    }

    Result upgrade() {
        if (u.isjoin != 1) return r(201);
        if (u.memberType >= 10) return r(202);
        if (!"0".equals(u.upgrade)) return r(203);
        if (u.memberType < 1) return r(204);
        u.memberType++;
        u.upgrade = "1";
        return r(OK);
    }

    Result treeStatement() {
        JsonArray in = new JsonArray();
        JsonArray out = new JsonArray();
        for (Entry e : s.ledger) {
            if (e.uid != u.uid) continue;
            if ("tree-in".equals(e.kind)) in.add(o("i1", e.id, "i2", ShopState.money(e.total), "i3", e.date, "i4", e.source));
            if ("tree-out".equals(e.kind)) out.add(o("i1", e.id, "i2", e.orderNo, "i3", e.date, "i4", ShopState.money(e.total)));
        }
        if (in.size() == 0) return r(201);
        return r(OK, o("d1", in, "d2", out));
    }

    Result rebateStatement() {
        JsonArray in = new JsonArray();
        JsonArray out = new JsonArray();
        for (Entry e : s.ledger) {
            if (e.uid != u.uid) continue;
            if ("acct-in".equals(e.kind)) {
                User from = s.userByUid(e.fromUid);
                in.add(o("i1", e.id, "i2", e.total, "i3", e.date, "i4", e.source, "i5", from == null ? "" : from.mobile));
            }
            if ("acct-out".equals(e.kind)) out.add(o("i1", e.id, "i2", e.orderNo, "i3", e.date, "i4", e.total));
        }
        if (in.size() == 0) return r(201);
        return r(OK, o("d1", in, "d2", out));
    }

    Result treeCharge() {
        double amount = dbl(d, "d1");
        if (amount < 33) return r(201);
        Charge c = new Charge();
        c.no = "TC" + ShopState.now().replaceAll("\\D", "") + s.nextId();
        c.uid = u.uid;
        c.amount = amount;
        c.time = ShopState.now();
        s.charges.add(c);
        return r(OK, o("d1", c.no));
    }

    Result toTreeCard() {
        double amount = dbl(d, "d1");
        if (amount < 33 || amount > u.accountBalance) return r(201);
        u.accountBalance = ShopState.round(u.accountBalance - amount);
        u.withdrawCash = Math.min(u.withdrawCash, u.accountBalance);
        u.treeBalance = ShopState.round(u.treeBalance + amount);
        u.treeHisTotal = ShopState.round(u.treeHisTotal + amount);
        s.addEntry(u, "acct-out", amount, "", "转入富贵卡", 0);
        s.addEntry(u, "tree-in", amount, "余额转入", "", 0);
        return r(OK);
    }

    Result withdraw() {
        double amount = dbl(d, "d1");
        if (amount < 100 || amount > u.withdrawCash || amount > u.accountBalance) return r(201);
        BankCard card = null;
        for (BankCard c : s.cards(u)) if (card == null || c.isDefault == 1) card = c;
        if (card == null) return r(202);
        u.accountBalance = ShopState.round(u.accountBalance - amount);
        u.withdrawCash = ShopState.round(u.withdrawCash - amount);
        String tail = card.account.length() > 4 ? card.account.substring(card.account.length() - 4) : card.account;
        s.addEntry(u, "acct-out", amount, "", "提现至尾号" + tail, 0);
        s.addMsg(u, 2, "提现申请", "提现" + ShopState.money(amount) + "元至尾号" + tail + "的银行卡。");
        return r(OK);
    }

    Result myCards() {
        JsonArray a = new JsonArray();
        JsonArray rest = new JsonArray();
        for (BankCard c : s.cards(u)) {
            Bank b = s.bank(c.bankId);
            JsonObject row = o("i1", c.id, "i2", b.name, "i3", c.branch, "i4", c.account, "i5", c.name, "i6", c.isDefault,
                    "i7", c.date, "i8", c.bankId, "i9", img(b.logo));
            if (c.isDefault == 1) a.add(row);
            else rest.add(row);
        }
        a.addAll(rest);
        return list(a);
    }

    Result defaultCard() {
        BankCard card = null;
        for (BankCard c : s.cards(u)) if (String.valueOf(c.id).equals(str(d, "d1"))) card = c;
        if (card == null) return r(201);
        for (BankCard c : s.cards(u)) c.isDefault = c == card ? 1 : 0;
        return r(OK);
    }

    Result banks() {
        if (u.vStatus != 1) return r(201);
        JsonArray a = new JsonArray();
        for (Bank b : s.banks) a.add(o("i1", b.id, "i2", b.name, "i3", img(b.logo)));
        return list(a);
    }

    Result bindCard() {
        if (u.vStatus != 1 || s.bank(String.valueOf(str(d, "d1"))) == null) return r(201);
        String account = str(d, "d3");
        if (account == null || account.trim().isEmpty()) return r(201);
        BankCard c = new BankCard();
        c.id = s.nextId();
        c.uid = u.uid;
        c.bankId = str(d, "d1");
        c.branch = str(d, "d2") == null ? "" : str(d, "d2");
        c.account = account.trim();
        c.name = str(d, "d4") == null ? "" : str(d, "d4");
        c.idcard = str(d, "d5") == null ? "" : str(d, "d5");
        c.isDefault = "1".equals(str(d, "d6")) || s.cards(u).isEmpty() ? 1 : 0;
        c.date = ShopState.now();
        if (c.isDefault == 1) for (BankCard x : s.cards(u)) x.isDefault = 0;
        s.bankCards.add(c);
        return r(OK, o("d1", String.valueOf(c.id)));
    }

    /** The stand-in has no reviewer: a well-formed request is approved at once. */
    Result certificate() {
        if (u.vStatus == 2) return r(201);
        if (u.vStatus == 1) return r(202);
        String name = str(d, "d1");
        String idcard = str(d, "d2") == null ? "" : str(d, "d2").trim();
        for (User x : s.users) if (x != u && x.vStatus == 1 && idcard.equalsIgnoreCase(x.idcard)) return r(203);
        if (name == null || name.trim().isEmpty() || idcard.isEmpty()) return r(201);
        u.realName = name.trim();
        u.idcard = idcard;
        u.certUrl = str(d, "d3") == null ? "" : str(d, "d3");
        u.vStatus = 1;
        s.addMsg(u, 1, "实名认证通过", "您的实名认证已通过审核。");
        return r(OK);
    }

    Result setPayPassword() {
        int code = s.checkCode(u.mobile, str(d, "d2"));
        if (code != OK) return r(code);
        String pwd = str(d, "d1");
        if (pwd == null || pwd.isEmpty()) return r(201);
        u.payPassword = pwd;
        return r(OK);
    }

    Result payPassword() {
        String pwdNew = str(d, "d2");
        String old = str(d, "d3");
        if (pwdNew == null || pwdNew.isEmpty()) return r(201);
        if ("1".equals(str(d, "d1"))) {
            if (old == null || old.isEmpty()) return r(211);
            if (!old.equals(u.payPassword)) return r(212);
            if (pwdNew.equals(u.payPassword)) return r(210);
        } else {
            if (old == null || old.trim().isEmpty()) return r(213);
            if (u.vStatus != 1) return r(214);
            if (!old.trim().equalsIgnoreCase(u.idcard)) return r(215);
            int code = s.checkCode(u.mobile, str(d, "d4"));
            if (code != OK) return r(code);
            String seq = str(d, "d5");
            if (seq != null && !seq.equals(s.codes.get(u.mobile).sequence)) return r(201);
        }
        u.payPassword = pwdNew;
        return r(OK);
    }

    Result setRecommender() {
        User rec = s.userByMobile(String.valueOf(str(d, "d1")));
        if (!u.recommder.isEmpty() || rec == null || rec == u) return r(201);
        u.recommder = rec.mobile;
        return r(OK);
    }

    Result directRecommends() {
        JsonArray a = new JsonArray();
        for (User x : s.users) {
            if (u.mobile.equals(x.recommder)) a.add(o("i1", x.uid, "i2", x.memberType, "i3", x.mobile, "i4", rebate(x, 0)));
        }
        return list(a);
    }

    Result recommendDetail() {
        User x = s.userByUid((int) dbl(d, "d1"));
        if (x == null || !u.mobile.equals(x.recommder)) return r(201);
        JsonArray a = new JsonArray();
        for (Entry e : s.ledger) {
            if (e.uid == u.uid && "acct-in".equals(e.kind) && e.fromUid == x.uid) {
                a.add(o("i1", e.id, "i2", e.date, "i3", e.total, "i4", e.source));
            }
        }
        return r(OK, o("d1", x.uid, "d2", x.memberType, "d3", x.mobile, "d4", rebate(x, Calendar.YEAR),
                "d5", rebate(x, -1), "d6", rebate(x, Calendar.MONTH), "d7", a));
    }

    /** Rebates the user got from x: all (0), this year, this quarter (-1) or this month. */
    double rebate(User x, int period) {
        Calendar now = Calendar.getInstance();
        double sum = 0;
        for (Entry e : s.ledger) {
            if (e.uid != u.uid || !"acct-in".equals(e.kind) || e.fromUid != x.uid) continue;
            Calendar c = Calendar.getInstance();
            c.setTime(ShopState.parse(e.date));
            boolean year = c.get(Calendar.YEAR) == now.get(Calendar.YEAR);
            if (period == Calendar.YEAR && !year) continue;
            if (period == -1 && !(year && c.get(Calendar.MONTH) / 3 == now.get(Calendar.MONTH) / 3)) continue;
            if (period == Calendar.MONTH && !(year && c.get(Calendar.MONTH) == now.get(Calendar.MONTH))) continue;
            sum += e.total;
        }
        return ShopState.round(sum);
    }

    // ---- helpers ----

    String img(String name) {
        if (name == null || name.isEmpty()) return "";
        return server.url("t.shop.example", "/img/" + name + ".png");
    }

    static Result r(int code) {
        return new Result(code, null);
    }

    static Result r(int code, JsonObject data) {
        return new Result(code, data);
    }

    /** Lists go under d1; an empty one is answered 201, which the client reads as "no data". */
    static Result list(JsonArray a) {
        return a.size() == 0 ? r(201) : r(OK, o("d1", a));
    }

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) j.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) j.addProperty((String) kv[i], (Number) v);
            else if (v != null) j.addProperty((String) kv[i], v.toString());
        }
        return j;
    }

    static String str(JsonObject j, String key) {
        if (j == null || !j.has(key) || !j.get(key).isJsonPrimitive()) return null;
        return j.get(key).getAsString();
    }

    static double dbl(JsonObject j, String key) {
        try {
            return Double.parseDouble(str(j, key).trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
