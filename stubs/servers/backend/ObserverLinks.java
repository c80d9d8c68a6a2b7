package servers.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's observer links (see BackendServer), for the app's
 * WalletRemote: a customer (roleid 1) lists, saves, edits and deletes the pool observer links it
 * owns; staff (other roles) list the links of the customers they maintain ("from YW", the staff
 * kept by Maintenance). Every call names its session by sessionkey and mobile.
 * Links are answered with the app's field names (ObserverLinkEntity, MaintenanceInfoEntity).
 */
public final class ObserverLinks {

    /** One saved link; url is the pool's observer page, which picks the pool. */
    public static final class Link {
        public final long observerlinkid;
        public final long userid;
        public String url;
        public String memo;
        public String coinType;
        public long contractTime = -1;
        public long powerTime = -1;
        final long timeStamp = System.currentTimeMillis();

        Link(long observerlinkid, long userid, String url, String memo) {
            this.observerlinkid = observerlinkid;
            this.userid = userid;
            this.url = url;
            this.memo = memo;
        }
    }

    private final Accounts accounts;
    private final Maintenance maintenance;
    private final Map<Long, Link> links = new LinkedHashMap<>();
    private long nextId = 1;

    ObserverLinks(BackendServer server) {
        accounts = server.accounts;
        maintenance = server.maintenance;
        server.on(BackendServer.APP + "listUserObserverLink", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> params) {
                return list(params, false);
            }
        });
        server.on(BackendServer.APP + "listUserObserverLinkFromYw", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> params) {
                return list(params, true);
            }
        });
        server.on(BackendServer.APP + "saveUserObserverLink", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> params) {
                return save(params, null);
            }
        });
        server.on(BackendServer.APP + "editUserObserverLink", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> params) {
                return save(params, Long.valueOf(params.get("observerlinkid")));
            }
        });
        server.on(BackendServer.APP + "deleteUserObserverLink", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> params) {
                return delete(params);
            }
        });
    }

    /** Saves a link for the customer, as saveUserObserverLink does. */
    public synchronized Link add(long userid, String url, String memo) {
        Link link = new Link(nextId++, userid, url, memo);
        links.put(link.observerlinkid, link);
        return link;
    }

    public synchronized Link link(long observerlinkid) {
        return links.get(observerlinkid);
    }

    /** The customer's links, oldest first. */
    public synchronized List<Link> links(long userid) {
        List<Link> own = new ArrayList<>();
        for (Link link : links.values()) {
            if (link.userid == userid) {
                own.add(link);
            }
        }
        return own;
    }

    private synchronized JsonObject list(Map<String, String> params, boolean fromYw) {
        Accounts.Account caller = accounts.session(params);
        if (caller == null) {
            return BackendServer.fail("W10004", "session invalid");
        }
        long userid = Long.parseLong(params.get(fromYw ? "fromuserid" : "userid"));
        if (userid != caller.userid) {
            return BackendServer.fail("W10001", "not the session's user");
        }
        JsonArray answer = new JsonArray();
        for (Link link : links.values()) {
            if (fromYw ? maintenance.maintains(userid, link.userid) : link.userid == userid) {
                answer.add(json(link));
            }
        }
        return BackendServer.ok(answer);
    }

    private JsonObject json(Link link) {
        JsonObject json = new JsonObject();
        json.addProperty("observerlinkid", link.observerlinkid);
        json.addProperty("linkName", link.url);
        json.addProperty("reminder", link.memo);
        json.addProperty("coinType", link.coinType);
        json.addProperty("contractTime", link.contractTime);
        json.addProperty("powerTime", link.powerTime);
        json.addProperty("timeStamp", link.timeStamp);
        json.addProperty("nickName", accounts.account(link.userid).nickname);
        return json;
    }

    /** A new link (id null) or an edit of the caller's link with that id; W10009 for another's. */
    private synchronized JsonObject save(Map<String, String> params, Long observerlinkid) {
        Accounts.Account caller = accounts.session(params);
        if (caller == null) {
            return BackendServer.fail("W10004", "session invalid");
        }
        String url = params.get("url");
        if (url == null || url.trim().isEmpty()) {
            return BackendServer.fail("W10001", "url is needed");
        }
        Link link;
        if (observerlinkid == null) {
            link = add(caller.userid, url.trim(), params.get("memo"));
        } else {
            link = links.get(observerlinkid);
            if (link == null || link.userid != caller.userid) {
                return BackendServer.fail("W10009", "no such link");
            }
            link.url = url.trim();
            link.memo = params.get("memo");
        }
        JsonObject data = new JsonObject();
        data.add("link", json(link));
        return BackendServer.ok(data);
    }

    private synchronized JsonObject delete(Map<String, String> params) {
        Accounts.Account caller = accounts.session(params);
        if (caller == null) {
            return BackendServer.fail("W10004", "session invalid");
        }
        Link link = links.get(Long.valueOf(params.get("observerlinkid")));
        if (link == null || link.userid != caller.userid) {
            return BackendServer.fail("W10009", "no such link");
        }
        links.remove(link.observerlinkid);
        return BackendServer.ok(null);
    }
}
