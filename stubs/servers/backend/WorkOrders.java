package servers.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The backend stand-in's work orders (see BackendServer), for the app's WalletRemote and
 * WalletService, written from their callers. A customer (roleid 1) files one with app/saveWorkorder
 * (a description or pictures, and its classify); maintenance staff (other roles) see the orders
 * no one handles yet and their own, and the first of them to reply or change an order handles it.
 * app/listWorkorder lists the customer's orders, app/listWorkorderFromYw the maintenance view,
 * newest first, by workorder_status ("all" or one status) and page; app/listWorkorderDetail gives
 * an order's thread (its description first, then the replies of app/saveWorkorderDetail);
 * app/editWorkorder sets its status: 0 in progress, 1 handled, 2 finished, 3 closed. Times are
 * written as the app reads them, "MMM dd, yyyy h:mm:ss a" in English.
 */
public final class WorkOrders {

    private final List<JsonObject> orders = new ArrayList<>();
    private final Map<String, JsonArray> threads = new HashMap<>();
    private final BackendServer server;
    private int nextId = 100001;

    WorkOrders(BackendServer server) {
        this.server = server;
        server.on(BackendServer.APP + "saveWorkorder", this::save);
        server.on(BackendServer.APP + "listWorkorder", p -> list(p, false));
        server.on(BackendServer.APP + "listWorkorderFromYw", p -> list(p, true));
        server.on(BackendServer.APP + "listWorkorderDetail", this::thread);
        server.on(BackendServer.APP + "saveWorkorderDetail", this::reply);
        server.on(BackendServer.APP + "editWorkorder", this::edit);
    }

    static String english(long time) {
        return new SimpleDateFormat("MMM dd, yyyy h:mm:ss a", Locale.ENGLISH).format(new Date(time));
    }

    /** The work order with this number, or null. */
    public synchronized JsonObject find(String number) {
        return Shop.find(orders, "workSheetIndex", number);
    }

    private synchronized JsonObject save(Map<String, String> p) {
        Accounts.Account me = server.accounts.session(p);
        if (me == null) {
            return BackendServer.fail("W10004", "session invalid");
        }
        JsonObject entry = entry(me, p);
        if (entry == null) {
            return BackendServer.fail("W10001", "a description or a picture is needed");
        }
        String now = english(System.currentTimeMillis());
        JsonObject order = new JsonObject();
        order.addProperty("workSheetIndex", String.valueOf(nextId++));
        order.addProperty("processStatus", "0");
        order.addProperty("classify", p.get("workorder_type"));
        order.addProperty("desc", p.get("content"));
        order.addProperty("releaseTime", now);
        order.addProperty("updateTime", now);
        order.addProperty("userid", String.valueOf(me.userid));
        order.addProperty("releaser", me.nickname);
        order.addProperty("handlerid", "");
        order.addProperty("handler", "");
        orders.add(0, order);
        threads.put(Shop.str(order, "workSheetIndex"), new JsonArray());
        threads.get(Shop.str(order, "workSheetIndex")).add(entry);
        return BackendServer.ok(null);
    }

    private synchronized JsonObject list(Map<String, String> p, boolean maintenance) {
        Accounts.Account me = server.accounts.session(p);
        if (me == null) {
            return BackendServer.fail("W10004", "session invalid");
        }
        String status = p.get("workorder_status");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : orders) {
            String who = Shop.str(order, maintenance ? "handlerid" : "userid");
            if ((who.equals(String.valueOf(me.userid)) || maintenance && who.isEmpty())
                    && (status == null || "all".equals(status) || status.equals(Shop.str(order, "processStatus")))) {
                found.add(order);
            }
        }
        int size = Integer.parseInt(p.get("size"));
        int from = Math.min(found.size(), (Integer.parseInt(p.get("page")) - 1) * size);
        JsonArray data = new JsonArray();
        for (JsonObject order : found.subList(from, Math.min(found.size(), from + size))) {
            data.add(order);
        }
        return BackendServer.ok(data);
    }

    private synchronized JsonObject thread(Map<String, String> p) {
        JsonObject order = allowed(p);
        return order == null ? refusal(p) : BackendServer.ok(threads.get(Shop.str(order, "workSheetIndex")));
    }

    private synchronized JsonObject reply(Map<String, String> p) {
        JsonObject order = allowed(p);
        Accounts.Account me = server.accounts.session(p);
        JsonObject entry = me == null ? null : entry(me, p);
        if (order == null || entry == null) {
            return order == null ? refusal(p) : BackendServer.fail("W10001", "a reply or a picture is needed");
        }
        threads.get(Shop.str(order, "workSheetIndex")).add(entry);
        touch(order, me);
        return BackendServer.ok(null);
    }

    private synchronized JsonObject edit(Map<String, String> p) {
        JsonObject order = allowed(p);
        String status = p.get("workorder_status");
        if (order == null || !"0123".contains(status) || status.length() != 1) {
            return order == null ? refusal(p) : BackendServer.fail("W10001", "no such status");
        }
        order.addProperty("processStatus", status);
        touch(order, server.accounts.session(p));
        return BackendServer.ok(null);
    }

    /** A thread entry by the caller from content and picsrc, or null when both are empty. */
    private static JsonObject entry(Accounts.Account me, Map<String, String> p) {
        String content = p.get("content") == null ? "" : p.get("content");
        String picsrc = p.get("picsrc") == null ? "" : p.get("picsrc");
        if (content.trim().isEmpty() && picsrc.isEmpty()) {
            return null;
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("content", content);
        entry.addProperty("picsrc", picsrc);
        entry.addProperty("updateTime", english(System.currentTimeMillis()));
        entry.addProperty("nickname", me.nickname);
        entry.addProperty("useid", me.userid);
        return entry;
    }

    /** The order named by workorderid, if the caller filed it or is maintenance staff. */
    private JsonObject allowed(Map<String, String> p) {
        Accounts.Account me = server.accounts.session(p);
        JsonObject order = find(p.get("workorderid"));
        return me != null && order != null && (me.roleid != 1 || Shop.str(order, "userid").equals(String.valueOf(me.userid)))
                ? order : null;
    }

    private JsonObject refusal(Map<String, String> p) {
        return server.accounts.session(p) == null ? BackendServer.fail("W10004", "session invalid")
                : BackendServer.fail("W10001", "no such work order");
    }

    /** Dates the change; maintenance staff who act on an order no one handles take it. */
    private static void touch(JsonObject order, Accounts.Account me) {
        order.addProperty("updateTime", english(System.currentTimeMillis()));
        if (me.roleid != 1 && Shop.str(order, "handlerid").isEmpty()) {
            order.addProperty("handlerid", String.valueOf(me.userid));
            order.addProperty("handler", me.nickname);
        }
    }
}
