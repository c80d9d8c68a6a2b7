package servers.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's shop (see BackendServer), for the app's WalletService, written from its
 * callers: goods (cloud-power plans and fee bags at web/listGood, mining machines at
 * web/listGood_2), the operator's payment accounts (web/listPayment, web/listPayment_2) and orders.
 * web/submitOrder places a plan order (type 1) or a fee-bag order for a running plan order (type 2,
 * hashrateid), web/submitOrder_2 a machine order; each takes the goods from stock and answers the
 * order number with the accounts to pay to. web/listOrder and web/listOrder_2 list the caller's
 * orders (machine orders as buyer, or as seller with fromuserid) by status; web/editOrderByWorker
 * and its _2 take a payment voucher, after which the order waits for review(), or cancel an unpaid
 * order (status1 17). Goods and orders are the JSON records the app reads, amounts decimal text;
 * showstatus1 is 0 unpaid, 1 waiting for review, 2 refused, 3 paid, 4 cancelled; a plan order's
 * showstatus2 is 0 until it starts, 1 while it runs, 2 once its contract has ended.
 */
public final class Shop {

    static final String WEB = "/kggl/web/";
    private static final long DAY = 24L * 60 * 60 * 1000;
    /** Unpaid orders a user may hold; one more is refused with W10023. */
    private static final int UNPAID_LIMIT = 3;

    /** Goods by kind. A plan's number is its stock and powercycle the days of power fee it
     *  includes; a fee bag's cycle is the days it pays for; a machine's userid is its seller. */
    public final List<JsonObject> plans = new ArrayList<>();
    public final List<JsonObject> feeBags = new ArrayList<>();
    public final List<JsonObject> machines = new ArrayList<>();
    /** Where buyers pay, by type: 1 bank, 2 overseas bank, 3 USDT (rate: CNY per USDT). Machine
     *  orders are paid by bank only. */
    private final List<JsonObject> payAccounts = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> machineOrders = new ArrayList<>();
    private final BackendServer server;
    private int nextId = 1;

    Shop(BackendServer server) {
        this.server = server;
        payAccounts.add(payAccount(1, "Stand-in Bank", "6222 0000 0000 0001", ""));
        payAccounts.add(payAccount(2, "Stand-in Overseas Bank", "4000 0000 0000 0002", ""));
        payAccounts.add(payAccount(3, "USDT (TRC20)", "", "TStandInUsdtAddress000000000000001"));
        server.on(WEB + "listGood", p -> listGoods());
        server.on(WEB + "listGood_2", this::listMachines);
        server.on(WEB + "listPayment", p -> payments(false));
        server.on(WEB + "listPayment_2", p -> payments(true));
        server.on(WEB + "submitOrder", p -> submit(p, false));
        server.on(WEB + "submitOrder_2", p -> submit(p, true));
        server.on(WEB + "listOrder", this::listOrders);
        server.on(WEB + "listOrder_2", this::listMachineOrders);
        server.on(WEB + "editOrderByWorker", p -> edit(p, orders));
        server.on(WEB + "editOrderByWorker_2", p -> edit(p, machineOrders));
    }

    private static JsonObject payAccount(int type, String bank, String card, String address) {
        JsonObject account = new JsonObject();
        account.addProperty("type", String.valueOf(type));
        account.addProperty("bank", bank);
        account.addProperty("bankcard", card);
        account.addProperty("username", "Hashare Ltd");
        account.addProperty("address", address);
        account.addProperty("rate", "7.00");
        return account;
    }

    /** Puts a good on sale under the next id (kind: plans, feeBags or machines); returns it. */
    public synchronized JsonObject add(List<JsonObject> kind, JsonObject good) {
        good.addProperty("id", nextId++);
        good.addProperty("createat", System.currentTimeMillis());
        kind.add(good);
        return good;
    }

    /** The operator's check of an order's payment. A paid plan starts and runs its cycle with its
     *  included power fee; a paid fee bag extends its plan's power fee, up to the contract's end. */
    public synchronized JsonObject review(String number, boolean paid) {
        JsonObject order = order(number);
        order.addProperty("showstatus1", paid ? "3" : "2");
        long now = System.currentTimeMillis();
        if (paid && "1".equals(str(order, "type"))) {
            order.addProperty("startat", now);
            order.addProperty("endat", now + days(order, "cycle"));
            order.addProperty("powerendat", now + days(order, "powercycle"));
        } else if (paid && "2".equals(str(order, "type"))) {
            JsonObject plan = find(orders, "id", str(order, "hashrateid"));
            long from = Math.max(plan.get("powerendat").getAsLong(), now);
            plan.addProperty("powerendat", Math.min(plan.get("endat").getAsLong(), from + days(order, "cycle")));
        }
        return order;
    }

    /** The order with this number, or null. */
    public synchronized JsonObject order(String number) {
        JsonObject order = find(orders, "number", number);
        return order != null ? order : find(machineOrders, "number", number);
    }

    private synchronized JsonObject listGoods() {
        JsonObject data = new JsonObject();
        data.add("power", array(feeBags));
        data.add("hashrate", array(plans));
        return BackendServer.ok(data);
    }

    /** All machines on sale, or the seller's own with userid. */
    private synchronized JsonObject listMachines(Map<String, String> p) {
        JsonArray good = new JsonArray();
        for (JsonObject machine : machines) {
            if (p.get("userid") == null || p.get("userid").equals(str(machine, "userid"))) {
                good.add(machine);
            }
        }
        JsonObject data = new JsonObject();
        data.add("good", good);
        return BackendServer.ok(data);
    }

    private synchronized JsonObject payments(boolean machine) {
        JsonObject data = new JsonObject();
        data.add("pay", accounts(machine));
        return BackendServer.ok(data);
    }

    private JsonArray accounts(boolean machine) {
        JsonArray pay = new JsonArray();
        for (JsonObject account : payAccounts) {
            if (!machine || !"3".equals(str(account, "type"))) {
                pay.add(account);
            }
        }
        return pay;
    }

    private synchronized JsonObject submit(Map<String, String> p, boolean machine) {
        Accounts.Account me = server.accounts.session(p);
        if (me == null) {
            return BackendServer.fail("W10004", "session invalid");
        }
        int unpaid = 0;
        for (JsonObject order : machine ? machineOrders : orders) {
            if (str(order, "userid").equals(String.valueOf(me.userid)) && "0".equals(str(order, "showstatus1"))) {
                unpaid++;
            }
        }
        if (unpaid >= UNPAID_LIMIT) {
            return BackendServer.fail("W10023", "too many unpaid orders");
        }
        String type = machine ? "1" : p.get("type");
        JsonObject good = find(machine ? machines : "2".equals(type) ? feeBags : plans, "id", p.get("gid"));
        int amount = Integer.parseInt(p.get("amount"));
        JsonObject plan = "2".equals(type) && !machine ? find(orders, "id", p.get("hashrateid")) : null;
        if (good == null || amount <= 0 || "2".equals(type) && !machine && (plan == null
                || !str(plan, "userid").equals(String.valueOf(me.userid)) || !"1".equals(planStatus(plan)))) {
            return BackendServer.fail("W10001", "no such good or plan");
        }
        if (plan == null && good.get("number").getAsLong() < amount) {
            return BackendServer.fail("W10001", "not enough in stock");
        }
        long now = System.currentTimeMillis();
        JsonObject order = new JsonObject();
        order.addProperty("id", nextId);
        order.addProperty("number", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + nextId++);
        order.addProperty("userid", String.valueOf(me.userid));
        order.addProperty("type", type);
        order.addProperty("gid", str(good, "id"));
        order.addProperty("amount", amount);
        order.addProperty("createat", now);
        order.addProperty("paymenttype", 0);
        order.addProperty("showstatus1", "0");
        order.addProperty("showstatus2", "0");
        order.addProperty("ordermoney", p.get("ordermoney"));
        order.addProperty("ordermoney_rmb", p.get("ordermoney_rmb"));
        order.addProperty("paidmoney", "");
        for (String key : new String[]{"name_zh", "name_en", "image", "cycle", "powercycle", "totalprice", "totalprice_rmb"}) {
            if (good.has(key)) {
                order.add(key, good.get(key));
            }
        }
        if (machine) {
            order.addProperty("fromuserid", str(good, "userid"));
            order.add("totalprice", good.get("minerprice"));
            order.add("totalprice_rmb", good.get("minerprice_rmb"));
            machineOrders.add(0, order);
        } else if (plan == null) {
            order.addProperty("totalhashrate", new BigDecimal(str(good, "hashrate")).multiply(new BigDecimal(amount)).toPlainString());
            order.addProperty("startat", 0);
            order.addProperty("endat", 0);
            order.addProperty("powerendat", 0);
            orders.add(0, order);
        } else {
            order.addProperty("hashrateid", str(plan, "id"));
            order.add("name_zh2", plan.get("name_zh"));
            order.add("name_en2", plan.get("name_en"));
            order.add("powercycle", good.get("totalprice"));
            order.add("powercycle_rmb", good.get("totalprice_rmb"));
            order.add("totalhashrate", plan.get("totalhashrate"));
            orders.add(0, order);
        }
        if (plan == null) {
            good.addProperty("number", good.get("number").getAsLong() - amount);
        }
        good.addProperty("sales", (good.has("sales") ? good.get("sales").getAsLong() : 0) + amount);
        JsonObject data = new JsonObject();
        data.add("number", order.get("number"));
        data.addProperty("createat", now);
        data.add("pay", accounts(machine));
        return BackendServer.ok(data);
    }

    /** The caller's plan orders (hashrate, unless type is 2) and fee-bag orders (power, unless
     *  type is 1), newest first, by payment status (showstatus1) and plan status (showstatus2). */
    private synchronized JsonObject listOrders(Map<String, String> p) {
        Accounts.Account me = server.accounts.session(p);
        if (me == null) {
            return BackendServer.fail("W10004", "session invalid");
        }
        JsonArray hashrate = new JsonArray();
        JsonArray power = new JsonArray();
        for (JsonObject order : orders) {
            boolean isPlan = "1".equals(str(order, "type"));
            if (isPlan) {
                order.addProperty("showstatus2", planStatus(order));
            } else {
                JsonObject plan = find(orders, "id", str(order, "hashrateid"));
                order.add("endat2", plan.get("endat"));
                order.add("powerendat2", plan.get("powerendat"));
            }
            if (str(order, "userid").equals(String.valueOf(me.userid)) && matches(order, p, "showstatus1")
                    && (!isPlan || matches(order, p, "showstatus2"))) {
                (isPlan ? hashrate : power).add(order);
            }
        }
        JsonObject data = new JsonObject();
        if (!"2".equals(p.get("type"))) {
            data.add("hashrate", hashrate);
        }
        if (!"1".equals(p.get("type"))) {
            data.add("power", power);
        }
        return BackendServer.ok(data);
    }

    /** The caller's machine orders as buyer, or as seller when fromuserid is given. */
    private synchronized JsonObject listMachineOrders(Map<String, String> p) {
        Accounts.Account me = server.accounts.session(p);
        if (me == null) {
            return BackendServer.fail("W10004", "session invalid");
        }
        String side = p.containsKey("fromuserid") ? "fromuserid" : "userid";
        JsonArray list = new JsonArray();
        for (JsonObject order : machineOrders) {
            if (str(order, side).equals(String.valueOf(me.userid)) && matches(order, p, "showstatus1")) {
                list.add(order);
            }
        }
        JsonObject data = new JsonObject();
        data.add("data", list);
        return BackendServer.ok(data);
    }

    /** Pays (voucher, sign, paymenttype, paidmoney) an unpaid or refused order of the caller, or
     *  cancels (status1 17) an unpaid one, which puts its goods back in stock. */
    private synchronized JsonObject edit(Map<String, String> p, List<JsonObject> list) {
        Accounts.Account me = server.accounts.session(p);
        if (me == null) {
            return BackendServer.fail("W10004", "session invalid");
        }
        JsonObject order = find(list, "number", p.get("number"));
        if (order == null || !str(order, "userid").equals(String.valueOf(me.userid))) {
            return BackendServer.fail("W10001", "no such order");
        }
        String status = str(order, "showstatus1");
        if ("17".equals(p.get("status1"))) {
            if (!"0".equals(status)) {
                return BackendServer.fail("W10009", "only an unpaid order can be cancelled");
            }
            order.addProperty("showstatus1", "4");
            List<JsonObject> goods = list == machineOrders ? machines : "1".equals(str(order, "type")) ? plans : null;
            JsonObject good = find(goods, "id", str(order, "gid"));
            if (good != null) {
                good.addProperty("number", good.get("number").getAsLong() + order.get("amount").getAsLong());
            }
            return BackendServer.ok(null);
        }
        if (!"0".equals(status) && !"2".equals(status) || p.get("voucher") == null || p.get("voucher").isEmpty()) {
            return BackendServer.fail("W10009", "a voucher for an order awaiting payment is needed");
        }
        for (String key : new String[]{"voucher", "sign", "paidmoney"}) {
            if (p.get(key) != null) {
                order.addProperty(key, p.get(key));
            }
        }
        order.addProperty("paymenttype", Integer.parseInt(p.get("paymenttype")));
        order.addProperty("showstatus1", "1");
        return BackendServer.ok(null);
    }

    private static String planStatus(JsonObject plan) {
        long endat = plan.get("endat").getAsLong();
        return endat == 0 ? "0" : System.currentTimeMillis() < endat ? "1" : "2";
    }

    private static boolean matches(JsonObject record, Map<String, String> p, String key) {
        return p.get(key) == null || p.get(key).equals(str(record, key));
    }

    private static long days(JsonObject record, String key) {
        return new BigDecimal(str(record, key)).multiply(new BigDecimal(DAY)).longValue();
    }

    static JsonObject find(List<JsonObject> list, String key, String value) {
        for (int i = 0; list != null && value != null && i < list.size(); i++) {
            if (value.equals(str(list.get(i), key))) {
                return list.get(i);
            }
        }
        return null;
    }

    static String str(JsonObject record, String key) {
        JsonElement value = record.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonArray array(List<JsonObject> records) {
        JsonArray array = new JsonArray();
        for (JsonObject record : records) {
            array.add(record);
        }
        return array;
    }
}
