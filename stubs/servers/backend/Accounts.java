package servers.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The backend stand-in's users and sessions (see BackendServer), for the app's LoginManager and
 * WalletRemote: appLogin files the IM user the app has just logged in (userid, mobile, nickname,
 * thumbnail) and issues a sessionkey, which replaces the user's earlier one; later calls name
 * their session by sessionkey and mobile; editUser keeps the profile the app sends (its user JSON);
 * smslogout ends it.
 */
public final class Accounts {

    /** One user; roleid 1 is a customer (all their observer links), others maintenance staff. */
    public static final class Account {
        public final long userid;
        public String mobile;
        public String nickname;
        public String thumbnail;
        public String description;
        public String language;
        public int roleid = 1;

        Account(long userid) {
            this.userid = userid;
        }
    }

    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();

    Accounts(BackendServer server) {
        server.on(BackendServer.APP + "appLogin", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> params) {
                return appLogin(params);
            }
        });
        server.on(BackendServer.APP + "editUser", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> params) {
                return editUser(params);
            }
        });
        server.on(BackendServer.APP + "smslogout", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> params) {
                return logout(params);
            }
        });
    }

    /** The user's record, made if new (for example to give it another role before it logs in). */
    public synchronized Account account(long userid) {
        Account account = accounts.get(userid);
        if (account == null) {
            account = new Account(userid);
            accounts.put(userid, account);
        }
        return account;
    }

    /** The user's live sessionkey, or null. */
    public synchronized String sessionKey(long userid) {
        for (Map.Entry<String, Long> session : sessions.entrySet()) {
            if (session.getValue() == userid) {
                return session.getKey();
            }
        }
        return null;
    }

    /** The account whose live session the call names by sessionkey and mobile, or null (W10004). */
    public synchronized Account session(Map<String, String> params) {
        Long userid = sessions.get(params.get("sessionkey"));
        Account account = userid == null ? null : accounts.get(userid);
        return account != null && account.mobile.equals(params.get("mobile")) ? account : null;
    }

    private synchronized JsonObject appLogin(Map<String, String> params) {
        String mobile = params.get("mobile");
        if (mobile == null || mobile.isEmpty() || params.get("userid") == null) {
            return BackendServer.fail("W10001", "mobile and userid are needed");
        }
        Account account = account(Long.parseLong(params.get("userid")));
        account.mobile = mobile;
        account.nickname = params.get("nickname");
        account.thumbnail = params.get("thumbnail");
        for (Iterator<Long> it = sessions.values().iterator(); it.hasNext(); ) {
            if (it.next() == account.userid) {
                it.remove();
            }
        }
        String sessionkey = UUID.randomUUID().toString();
        sessions.put(sessionkey, account.userid);
        JsonObject user = new JsonObject();
        user.addProperty("userid", account.userid);
        user.addProperty("mobile", account.mobile);
        user.addProperty("nickname", account.nickname);
        user.addProperty("thumbnail", account.thumbnail);
        user.addProperty("roleid", account.roleid);
        user.addProperty("sessionkey", sessionkey);
        JsonObject data = new JsonObject();
        data.add("user", user);
        return BackendServer.ok(data);
    }

    private synchronized JsonObject editUser(Map<String, String> params) {
        Account account = session(params);
        if (account == null) {
            return BackendServer.fail("W10004", "session invalid");
        }
        JsonObject user = new JsonParser().parse(params.get("user")).getAsJsonObject();
        if (user.has("nickname")) {
            account.nickname = user.get("nickname").getAsString();
        }
        if (user.has("thumbnail")) {
            account.thumbnail = user.get("thumbnail").getAsString();
        }
        if (user.has("description")) {
            account.description = user.get("description").getAsString();
        }
        if (user.has("language")) {
            account.language = user.get("language").getAsString();
        }
        return BackendServer.ok(null);
    }

    private synchronized JsonObject logout(Map<String, String> params) {
        if (session(params) == null) {
            return BackendServer.fail("W10004", "session invalid");
        }
        sessions.remove(params.get("sessionkey"));
        return BackendServer.ok(null);
    }
}
