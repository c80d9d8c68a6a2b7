package servers.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's maintenance staff (see BackendServer), for the app's contacts screen:
 * each customer has the staff members who look after their machines. listWrByPd lists, for the
 * session's user, the staff of a customer (touserid) or the customers of a staff member
 * (fromuserid), as MaintenanceInfoEntity: mainName, avatar, mobile, remark, peerId (the other
 * side's IM user id) and userId (the asker's).
 */
public final class Maintenance {

    private static final class Link {
        final long customer;
        final long staff;
        final String remark;

        Link(long customer, long staff, String remark) {
            this.customer = customer;
            this.staff = staff;
            this.remark = remark;
        }
    }

    private final Accounts accounts;
    private final List<Link> links = new ArrayList<>();

    Maintenance(BackendServer server) {
        accounts = server.accounts;
        server.on(BackendServer.APP + "listWrByPd", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> params) {
                return list(params);
            }
        });
    }

    /** Puts the staff member (an account, with its nickname and mobile) in charge of the customer. */
    public synchronized void assign(long customer, Accounts.Account staff, String remark) {
        links.add(new Link(customer, staff.userid, remark));
    }

    /** Whether the staff member looks after the customer. */
    public synchronized boolean maintains(long staff, long customer) {
        for (Link link : links) {
            if (link.staff == staff && link.customer == customer) {
                return true;
            }
        }
        return false;
    }

    private synchronized JsonObject list(Map<String, String> params) {
        Accounts.Account asker = accounts.session(params);
        if (asker == null) {
            return BackendServer.fail("W10004", "session invalid");
        }
        boolean ofCustomer = params.containsKey("touserid");
        String id = params.get(ofCustomer ? "touserid" : "fromuserid");
        if (id == null || Long.parseLong(id) != asker.userid) {
            return BackendServer.fail("W10001", "touserid or fromuserid of the session's user is needed");
        }
        JsonArray data = new JsonArray();
        for (Link link : links) {
            if ((ofCustomer ? link.customer : link.staff) == asker.userid) {
                Accounts.Account other = accounts.account(ofCustomer ? link.staff : link.customer);
                JsonObject info = new JsonObject();
                info.addProperty("mainName", other.nickname);
                info.addProperty("avatar", other.thumbnail);
                info.addProperty("mobile", other.mobile);
                info.addProperty("remark", link.remark);
                info.addProperty("peerId", other.userid);
                info.addProperty("userId", asker.userid);
                data.add(info);
            }
        }
        return BackendServer.ok(data);
    }
}
