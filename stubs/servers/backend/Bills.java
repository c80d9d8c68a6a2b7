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
 * The backend stand-in's electricity-fee bills (settlement sheets, CfJsd; see BackendServer), for
 * the app's WalletRemote and WalletService, written from their callers. The operator issues a bill
 * to a user (issue); app/listCfJsdTotal lists the caller's issued bills (jsdstatus 2) up to a month
 * (yyyy-MM), newest first, by status (jfstatus: 0 unpaid, 1 under review, 2 paid) and page, with
 * the total and the amount still due worked out; app/saveCfJsdTotalDetail records a payment with
 * its voucher pictures, which puts the bill under review; app/listCfJsdTotalDetail lists a bill's
 * payments.
 */
public final class Bills {

    private static final int PAGE_SIZE = 30;
    private static final String[] FEES = {"powerFee", "powerFeeSub", "propertyfee", "roomFee", "roomFeeSub",
            "trustFee", "trustFeeSub", "waterFee"};

    private final List<JsonObject> bills = new ArrayList<>();
    private final BackendServer server;
    private long nextId = 1;

    Bills(BackendServer server) {
        this.server = server;
        server.on(BackendServer.APP + "listCfJsdTotal", this::list);
        server.on(BackendServer.APP + "listCfJsdTotalDetail", this::payments);
        server.on(BackendServer.APP + "saveCfJsdTotalDetail", this::pay);
    }

    /** Issues a bill dated createTime with its power fee; other fees may be added to the record. */
    public synchronized JsonObject issue(long userid, long createTime, String powerFee) {
        JsonObject bill = new JsonObject();
        bill.addProperty("jsdtotalkgid", nextId++);
        bill.addProperty("userid", String.valueOf(userid));
        bill.addProperty("jsdstatus", "2");
        bill.addProperty("status", 0);
        bill.addProperty("createTime", String.valueOf(createTime));
        bill.addProperty("updateTime", String.valueOf(createTime));
        bill.addProperty("powerFee", powerFee);
        bill.addProperty("payed", "0");
        bill.add("payments", new JsonArray());
        bills.add(bill);
        return bill;
    }

    private synchronized JsonObject list(Map<String, String> p) {
        Accounts.Account me = server.accounts.session(p);
        if (me == null) {
            return BackendServer.fail("W10004", "session invalid");
        }
        List<JsonObject> found = new ArrayList<>();
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
        for (JsonObject bill : bills) {
            if (Shop.str(bill, "userid").equals(String.valueOf(me.userid))
                    && (p.get("jsdstatus") == null || p.get("jsdstatus").equals(Shop.str(bill, "jsdstatus")))
                    && (p.get("jfstatus") == null || p.get("jfstatus").equals(Shop.str(bill, "status")))
                    && (p.get("month") == null || month.format(new Date(Long.parseLong(Shop.str(bill, "createTime"))))
                            .compareTo(p.get("month")) <= 0)) {
                found.add(bill);
            }
        }
        found.sort((a, b) -> Long.compare(Long.parseLong(Shop.str(b, "createTime")), Long.parseLong(Shop.str(a, "createTime"))));
        int page = p.get("page") == null ? 1 : Integer.parseInt(p.get("page"));
        JsonArray data = new JsonArray();
        for (JsonObject bill : found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE), Math.min(found.size(), page * PAGE_SIZE))) {
            BigDecimal total = BigDecimal.ZERO;
            for (String fee : FEES) {
                if (!Shop.str(bill, fee).isEmpty()) {
                    total = total.add(new BigDecimal(Shop.str(bill, fee)));
                }
            }
            JsonObject shown = bill.deepCopy();
            shown.remove("payments");
            shown.addProperty("totalFee", total.toPlainString());
            shown.addProperty("currentBillFee", total.toPlainString());
            shown.addProperty("neePay", total.subtract(new BigDecimal(Shop.str(bill, "payed"))).toPlainString());
            data.add(shown);
        }
        return BackendServer.ok(data);
    }

    private synchronized JsonObject payments(Map<String, String> p) {
        JsonObject bill = own(p);
        if (bill == null) {
            return server.accounts.session(p) == null ? BackendServer.fail("W10004", "session invalid")
                    : BackendServer.fail("W10001", "no such bill");
        }
        JsonArray data = new JsonArray();
        for (JsonElement payment : bill.getAsJsonArray("payments")) {
            if (p.get("jfstatus") == null || p.get("jfstatus").equals(Shop.str(payment.getAsJsonObject(), "jfstatus"))) {
                data.add(payment);
            }
        }
        return BackendServer.ok(data);
    }

    /** Records a payment of jfje with its voucher pictures (picfilename) on an unpaid or reviewed
     *  bill; the paid amount grows and the bill waits for review. */
    private synchronized JsonObject pay(Map<String, String> p) {
        JsonObject bill = own(p);
        if (bill == null) {
            return server.accounts.session(p) == null ? BackendServer.fail("W10004", "session invalid")
                    : BackendServer.fail("W10001", "no such bill");
        }
        BigDecimal amount = new BigDecimal(p.get("jfje"));
        if (amount.signum() <= 0 || bill.get("status").getAsInt() == 2) {
            return BackendServer.fail("W10001", "a positive amount for an unpaid bill is needed");
        }
        String now = WorkOrders.english(System.currentTimeMillis());
        JsonObject payment = new JsonObject();
        payment.addProperty("updateTime", now);
        payment.addProperty("payFeeNum", amount.toPlainString());
        payment.addProperty("picsrc", p.get("picfilename"));
        payment.addProperty("jfstatus", "1");
        bill.getAsJsonArray("payments").add(payment);
        bill.addProperty("payed", new BigDecimal(Shop.str(bill, "payed")).add(amount).toPlainString());
        bill.addProperty("status", 1);
        bill.addProperty("updateTime", String.valueOf(System.currentTimeMillis()));
        return BackendServer.ok(null);
    }

    /** The bill named by jsdtotalkgid, if it is the caller's. */
    private JsonObject own(Map<String, String> p) {
        Accounts.Account me = server.accounts.session(p);
        JsonObject bill = Shop.find(bills, "jsdtotalkgid", p.get("jsdtotalkgid"));
        return me != null && bill != null && Shop.str(bill, "userid").equals(String.valueOf(me.userid)) ? bill : null;
    }
}
