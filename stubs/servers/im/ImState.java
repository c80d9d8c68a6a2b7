package servers.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * What the IM stand-in keeps in memory, and the answer to each command, worked out from it.
 * Reply field names are the ones the app reads (LoginInfo, UserDetail, GroupInfo, MsgInfo ...).
 * Codes: 0 ok, 2 wrong password, 3 unknown login, 8 bad or unsupported request, 10 mobile
 * registered, 11 name taken, 15 wrong SMS code, 51 blacklisted, 60 no such user, 102 session
 * invalid, 105 SMS check for a new device, 171 wrong security answer.
 */
public final class ImState {

    /** One account. */
    public static final class User {
        public final long userId;
        public String mobile;
        public String mobileCode;
        public String nickName;
        public String password;
        public String photoId = "";
        public String thumbnail = "";
        public String bgUrl = "";
        public String description = "";
        public String region = "";
        public String currency = "USD";
        public String inviter;
        public String idNum;
        public String idPhotoUrl;
        public String photoUrl;
        public String videoUrl;
        /** 0 none, 1 submitted, 2 refused, 3 passed. */
        public int idNumVerify;
        public int photoVerify;
        public int videoVerify;
        public int walletLock;
        public String payPassword;
        public final Map<String, String> questions = new LinkedHashMap<>();
        /** Devices (clientNativeId) that may log in without an SMS code. */
        public final Set<String> devices = new LinkedHashSet<>();
        public final Set<Long> friends = new LinkedHashSet<>();
        public final Set<Long> blacklist = new LinkedHashSet<>();
        public final Set<Long> follows = new LinkedHashSet<>();
        /** The group messages (groupMsgId) the user's app acked (1003202). */
        public final Set<Long> acked = new LinkedHashSet<>();
        final List<JsonObject> unread = new ArrayList<>();
        final List<JsonObject> unreadGroup = new ArrayList<>();

        User(long userId) {
            this.userId = userId;
        }
    }

    /** One group. */
    public static final class Group {
        public final long id;
        public String name;
        public final long creatorId;
        public final Set<Long> members = new LinkedHashSet<>();
        public final Set<Long> blockedBy = new LinkedHashSet<>();
        final long createTime = System.currentTimeMillis();
        long modifyTime = createTime;
        long maxSeq;

        Group(long id, String name, long creatorId) {
            this.id = id;
            this.name = name;
            this.creatorId = creatorId;
        }
    }

    private static final class Code {
        final String code;
        final String device;

        Code(String code, String device) {
            this.code = code;
            this.device = device;
        }
    }

    private final ImServer server;
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<Long, Group> groups = new LinkedHashMap<>();
    private final Map<String, String> uploads = new HashMap<>();
    private final List<JsonObject> manualVerifies = new ArrayList<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final List<JsonObject> faq = new ArrayList<>();
    private final Random random = new Random();
    private long nextUserId = 10001;
    private long nextGroupId = 501;
    private long nextMsgId = 1;
    private int[] latestVersion = {0, 0, 0};
    private boolean forceUpgrade;
    private String downloadUrl = "";
    private String releaseNote = "";

    ImState(ImServer server) {
        this.server = server;
    }

    /** A command that a part's own records class answers for a logged-in user. */
    public interface Command {
        JsonObject answer(User me, JsonObject req);
    }

    private final Map<Integer, Command> commands = new HashMap<>();
    /** The ads, payment accounts and payment methods; it registers its own commands. */
    public final Ads ads = new Ads(this);
    private final Contacts contacts = new Contacts(this);
    public final MyAccount myAccount = new MyAccount(this);
    /** Balances, addresses, records, transfers and red packets; it registers its own commands. */
    public final Wallets wallets = new Wallets(this);
    /** Trades, their messages, coin locks and ratings; it registers its own commands. */
    public final Trades trades = new Trades(this);

    /** Registers a part's command (from its records class, created in the constructor above). */
    public synchronized void on(int op, Command command) {
        commands.put(op, command);
    }

    /** Sends a pack to every connection of the user, as the server starts it. */
    public boolean push(long userId, int op, JsonObject body) {
        return server.push(userId, op, body);
    }

    public synchronized User user(long userId) {
        return users.get(userId);
    }

    // ---------------------------------------------------------------- for tests and scripts

    /** Adds an account as registration would; device, if given, may log in without an SMS code. */
    public synchronized User addUser(String mobileCode, String mobile, String nickName, String password,
                                     String device) {
        User user = new User(nextUserId++);
        user.mobileCode = mobileCode;
        user.mobile = mobile;
        user.nickName = nickName;
        user.password = password;
        if (device != null) {
            user.devices.add(device);
        }
        users.put(user.userId, user);
        return user;
    }

    /** A group made by the creator with the other members, as the app's createGroup asks. */
    public synchronized Group addGroup(String name, User creator, User... others) {
        JsonObject req = new JsonObject();
        req.addProperty("groupName", name);
        JsonArray ids = new JsonArray();
        for (User other : others) {
            ids.add(other.userId);
        }
        req.add("userIdList", ids);
        return groups.get(lng(createGroup(creator, req), "groupId"));
    }

    /** A text message (category 0) from one user to another, as the app sends it. */
    public synchronized JsonObject sendText(User from, User to, String text) {
        JsonObject req = new JsonObject();
        req.addProperty("toId", to.userId);
        req.addProperty("category", 0);
        req.addProperty("content", text);
        return sendMessage(from, req);
    }

    public synchronized List<Group> groups() {
        return new ArrayList<>(groups.values());
    }

    public synchronized User findUser(String mobileOrName) {
        for (User user : users.values()) {
            if (mobileOrName.equals(user.mobile) || mobileOrName.equals(user.nickName)) {
                return user;
            }
        }
        return null;
    }

    /** The last SMS code sent to the mobile, or null. */
    public synchronized String smsCode(String mobile) {
        Code code = codes.get(digits(mobile));
        return code == null ? null : code.code;
    }

    /** Ends the user's sessions and tells the connected app (1002201). */
    public synchronized boolean kickOut(long userId, String os) {
        sessions.values().removeAll(Collections.singleton(userId));
        JsonObject push = new JsonObject();
        push.addProperty("userId", userId);
        push.addProperty("os", os);
        return server.push(userId, 1002201, push);
    }

    public synchronized List<JsonObject> manualVerifies() {
        return new ArrayList<>(manualVerifies);
    }

    public synchronized List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    /** An FAQ entry as the app reads it (FaqEntity). */
    public synchronized void addFaq(String question, String answer) {
        JsonObject item = new JsonObject();
        item.addProperty("id", faq.size() + 1);
        item.addProperty("question", question);
        item.addProperty("answer", answer);
        item.addProperty("status", 1);
        faq.add(item);
    }

    /** The version checkVersion offers; force makes an older app upgrade (needUpgrade 2). */
    public synchronized void release(int major, int mid, int min, boolean force, String url, String note) {
        latestVersion = new int[]{major, mid, min};
        forceUpgrade = force;
        downloadUrl = url;
        releaseNote = note;
    }

    synchronized void uploaded(String name, byte[] bytes) {
        uploads.put(md5(bytes), name);
    }

    // ---------------------------------------------------------------- commands

    synchronized JsonObject handle(ImServer.Conn conn, int op, byte messageType, JsonObject req) {
        User me = sessionUser(conn, str(req, "sessionId"));
        switch (op) {
            case 1001101:
                return register(req);
            case 1001102:
                return sendCode(req);
            case 1001103:
                return checkCode(str(req, "mobile"), str(req, "identifyCode"));
            case 1001104:
                return findByMobile(str(req, "mobile")) != null ? fail(10) : ok();
            case 1001105:
                return findByName(str(req, "nickName")) != null ? fail(11) : ok();
            case 1002101:
                return login(conn, req);
            case 1003202:
                if (me != null) {
                    me.acked.add(lng(req, "groupMsgId"));
                }
                return null; // acks of pushed messages
            case 1003204:
                return null;
            case 1007109:
                return bindInviter(req);
            case 1014104:
                return lookUp(req);
            case 1014106:
                return recoverPassword(req);
            case 1020102:
                return location(req);
            case 1020104:
                return version(req);
            case 1020105:
                return manualVerify(conn, req);
            case 1008103:
                return uploadToken(req); // the review video of a forgotten password: no session yet
            default:
                break;
        }
        if (me == null) {
            return fail(102);
        }
        switch (op) {
            case 1002102:
                if (!me.password.equals(str(req, "originPassword"))) {
                    return fail(2);
                }
                me.password = str(req, "password");
                return ok();
            case 1002103:
                sessions.remove(str(req, "sessionId"));
                conn.userId = 0;
                return ok();
            case 1002104:
                return refresh(me);
            case 1002106:
                return ok();
            case 1003101:
                return sendMessage(me, req);
            case 1003104:
                return sendGroupMessage(me, req);
            case 1005103:
                me.walletLock = integer(req, "lock");
                return ok();
            case 1006101:
                return createGroup(me, req);
            case 1006103:
                return groupMembers(me, group(req));
            case 1006104:
                return myGroups(me);
            case 1006105:
                return invite(me, group(req), req.getAsJsonArray("idList"));
            case 1006106:
                return removeMember(group(req), me.userId);
            case 1006107:
                return removeMember(group(req), lng(req, "userId"));
            case 1006111:
                return blockGroup(me, group(req), integer(req, "block"));
            case 1006112:
                return renameGroup(group(req), str(req, "groupName"));
            case 1007101:
                return userInfo("userDetail", users.get(lng(req, "userId")), me);
            case 1007102:
                return userInfo("searchResult", searchUser(str(req, "searchKey")), me);
            case 1007104:
                return userList("contactList", me.friends, me);
            case 1007105:
                return unlink(me.friends, users.get(lng(req, "userId")), me);
            case 1007108:
                return profileImages(me, req);
            case 1007110:
                me.blacklist.add(lng(req, "userId"));
                return ok();
            case 1007111:
                return userList("blackList", me.blacklist, me);
            case 1007112:
                me.blacklist.remove(lng(req, "userId"));
                return ok();
            case 1007114:
                me.description = str(req, "newDesc");
                return ok();
            case 1007119:
                me.follows.add(lng(req, "userId"));
                return ok();
            case 1007120:
                me.follows.remove(lng(req, "userId"));
                return ok();
            case 1008101:
                return uploadToken(req);
            case 1008102:
                return ok();
            case 1014101:
                me.photoUrl = str(req, "photoUrl");
                me.photoVerify = 1;
                return ok();
            case 1014102:
                me.videoUrl = str(req, "videoUrl");
                me.videoVerify = 1;
                return ok();
            case 1014103:
                me.idNum = str(req, "idNum");
                me.idPhotoUrl = str(req, "idPhotoUrl");
                me.idNumVerify = 1;
                return ok();
            case 1014105:
                return setQuestions(me, req.getAsJsonObject("commit"));
            case 1020106:
                req.addProperty("userId", me.userId);
                reports.add(req);
                return ok();
            case 1020108:
                return faq();
            default:
                Command command = commands.get(op);
                return command == null ? fail(8) : command.answer(me, req);
        }
    }

    private JsonObject register(JsonObject req) {
        String mobile = str(req, "mobile");
        JsonObject checked = checkCode(mobile, str(req, "identifyCode"));
        if (checked.get("code").getAsInt() != 0) {
            return checked;
        }
        if (findByMobile(mobile) != null) {
            return fail(10);
        }
        if (findByName(str(req, "nickName")) != null) {
            return fail(11);
        }
        User user = addUser(str(req, "mobileCode"), mobile, str(req, "nickName"), str(req, "password"),
                codes.remove(digits(mobile)).device);
        JsonObject reply = ok();
        reply.addProperty("userId", user.userId);
        return reply;
    }

    private JsonObject sendCode(JsonObject req) {
        String mobile = digits(str(req, "mobile"));
        if (mobile.isEmpty()) {
            return fail(5);
        }
        String device = str(req, "clientNativeId");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, new Code(code, device.startsWith("xsyx_") ? device.substring(5) : device));
        System.out.println("IM stand-in: SMS code for +" + str(req, "mobileCode") + " " + mobile + ": " + code);
        return ok();
    }

    private JsonObject checkCode(String mobile, String code) {
        Code sent = codes.get(digits(mobile));
        return sent != null && sent.code.equals(code.trim()) ? ok() : fail(15);
    }

    private JsonObject login(ImServer.Conn conn, JsonObject req) {
        User user = findUser(str(req, "loginName"));
        if (user == null) {
            return fail(3);
        }
        if (!user.password.equals(str(req, "password"))) {
            return fail(2);
        }
        String device = str(req, "clientNativeId");
        if (!user.devices.contains(device)) {
            if (!req.has("identifyCode")) {
                JsonObject reply = fail(105);
                reply.addProperty("mobile", user.mobile);
                reply.addProperty("mobileCode", user.mobileCode);
                reply.addProperty("desc", "verify this device by SMS");
                return reply;
            }
            if (checkCode(user.mobile, str(req, "identifyCode")).get("code").getAsInt() != 0) {
                return fail(15);
            }
            codes.remove(digits(user.mobile));
            user.devices.add(device);
        }
        // One device at a time: the others are told and their sessions end.
        conn.userId = 0;
        kickOut(user.userId, str(req, "os"));
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, user.userId);
        conn.userId = user.userId;
        JsonObject reply = account(user);
        reply.addProperty("userId", user.userId);
        reply.addProperty("sessionId", sessionId);
        reply.addProperty("nickName", user.nickName);
        reply.addProperty("photoId", user.photoId);
        reply.addProperty("thumbnail", user.thumbnail);
        reply.addProperty("bgUrl", user.bgUrl);
        reply.addProperty("mobile", user.mobile);
        reply.addProperty("mobileCode", user.mobileCode);
        reply.addProperty("description", user.description);
        return reply;
    }

    /** The account fields login and refreshSession share (LoginInfo / ReconnectInfo). */
    private JsonObject account(User user) {
        JsonObject reply = ok();
        reply.addProperty("region", user.region);
        reply.addProperty("currency", user.currency);
        reply.addProperty("needSecQuestion", user.questions.isEmpty() ? 1 : 0);
        reply.addProperty("idNumVerify", user.idNumVerify);
        reply.addProperty("photoVerify", user.photoVerify);
        reply.addProperty("videoVerify", user.videoVerify);
        reply.addProperty("idNum", user.idNum);
        reply.addProperty("idPhotoUrl", user.idPhotoUrl);
        reply.addProperty("photoUrl", user.photoUrl);
        reply.addProperty("videoUrl", user.videoUrl);
        reply.addProperty("ztestnet", 0);
        JsonArray groupIds = new JsonArray();
        for (Group group : groups.values()) {
            if (group.members.contains(user.userId)) {
                groupIds.add(group.id);
            }
        }
        reply.add("groupIdList", groupIds);
        return reply;
    }

    private JsonObject refresh(User me) {
        JsonObject reply = account(me);
        reply.add("msgList", array(me.unread));
        reply.add("groupMsgList", array(me.unreadGroup));
        reply.add("tradeMsgList", new JsonArray());
        // The whole sync: friends, groups and their members.
        reply.add("contactList", userList("contactList", me.friends, me).get("contactList"));
        reply.add("groupList", myGroups(me).get("groups"));
        JsonArray members = new JsonArray();
        for (Group group : groups.values()) {
            if (group.members.contains(me.userId)) {
                members.addAll(groupMembers(me, group).getAsJsonArray("members"));
            }
        }
        reply.add("groupMemberList", members);
        me.unread.clear();
        me.unreadGroup.clear();
        return reply;
    }

    private JsonObject bindInviter(JsonObject req) {
        User user = users.get(lng(req, "userId"));
        User inviter = findUser(str(req, "inviter"));
        if (user == null || inviter == null || inviter == user) {
            return fail(60);
        }
        user.inviter = inviter.nickName;
        return ok();
    }

    /** Forgot password: the account by name or mobile, its questions and whether it is verified. */
    private JsonObject lookUp(JsonObject req) {
        User user = str(req, "nickName").isEmpty() ? findByMobile(str(req, "mobile")) : findUser(str(req, "nickName"));
        if (user == null) {
            return fail(60);
        }
        JsonObject reply = ok();
        reply.addProperty("isVerified", user.videoVerify == 3 || user.idNumVerify == 3 || user.photoVerify == 3 ? 1 : 0);
        JsonArray questions = new JsonArray();
        for (String question : user.questions.keySet()) {
            questions.add(question);
        }
        reply.add("securityQuestionList", questions);
        return reply;
    }

    private JsonObject setQuestions(User me, JsonObject commit) {
        if (commit == null || commit.size() == 0) {
            return fail(172);
        }
        me.questions.clear();
        for (Map.Entry<String, JsonElement> entry : commit.entrySet()) {
            me.questions.put(entry.getKey().trim(), entry.getValue().getAsString().trim());
        }
        return ok();
    }

    /** All answers right: a new password is set and returned. */
    private JsonObject recoverPassword(JsonObject req) {
        User user = str(req, "nickName").isEmpty() ? findByMobile(str(req, "mobile")) : findUser(str(req, "nickName"));
        if (user == null || user.questions.isEmpty()) {
            return fail(60);
        }
        JsonObject commit = req.getAsJsonObject("commit");
        for (Map.Entry<String, String> question : user.questions.entrySet()) {
            JsonElement answer = commit == null ? null : commit.get(question.getKey());
            if (answer == null || !question.getValue().equals(answer.getAsString().trim())) {
                return fail(171);
            }
        }
        user.password = "Pw" + Long.toString(Math.abs(random.nextLong()) % 1000000000L, 36) + "9";
        JsonObject reply = ok();
        reply.addProperty("password", user.password);
        return reply;
    }

    /** A rough box around China gives "CN", which switches the app to its China mode. */
    private JsonObject location(JsonObject req) {
        double lat = dbl(req, "lat");
        double lg = dbl(req, "lg");
        JsonObject reply = ok();
        reply.addProperty("countryCode", lat > 18 && lat < 54 && lg > 73 && lg < 135 ? "CN" : "US");
        return reply;
    }

    private JsonObject version(JsonObject req) {
        int[] app = {integer(req, "versionMajor"), integer(req, "versionMid"), integer(req, "versionMin")};
        int order = 0;
        for (int i = 0; i < 3 && order == 0; i++) {
            order = Integer.compare(app[i], latestVersion[i]);
        }
        JsonObject reply = ok();
        reply.addProperty("versionMajor", String.valueOf(latestVersion[0]));
        reply.addProperty("versionMid", String.valueOf(latestVersion[1]));
        reply.addProperty("versionMin", String.valueOf(latestVersion[2]));
        reply.addProperty("downloadUrl", downloadUrl);
        reply.addProperty("releaseNote", releaseNote);
        reply.addProperty("needUpgrade", order >= 0 ? 0 : forceUpgrade ? 2 : 1);
        return reply;
    }

    /** Recovery by video review: kept for a reviewer, for an existing account only. */
    private JsonObject manualVerify(ImServer.Conn conn, JsonObject req) {
        User user = str(req, "nickName").isEmpty() ? findByMobile(str(req, "regMobile")) : findUser(str(req, "nickName"));
        if (user == null) {
            return fail(60);
        }
        req.addProperty("userId", user.userId);
        req.addProperty("counterMatches", integer(req, "random") == ImFrames.auth(conn.key));
        manualVerifies.add(req);
        return ok();
    }

    private JsonObject profileImages(User me, JsonObject req) {
        if (req.has("url")) {
            me.photoId = str(req, "url");
        }
        if (req.has("thumbnail")) {
            me.thumbnail = str(req, "thumbnail");
        }
        if (req.has("bgUrl")) {
            me.bgUrl = str(req, "bgUrl");
        }
        return ok();
    }

    private JsonObject uploadToken(JsonObject req) {
        String md5 = str(req, "md5").toLowerCase();
        String name = uploads.containsKey(md5) ? uploads.get(md5) : UUID.randomUUID() + "." + str(req, "type");
        JsonObject reply = ok();
        reply.addProperty("upload", server.uploadBase() + name);
        reply.addProperty("download", server.uploadBase() + name);
        reply.addProperty("exist", server.hasFile(name) ? 1 : 0);
        return reply;
    }

    private JsonObject faq() {
        JsonObject reply = ok();
        reply.add("faq", array(faq));
        return reply;
    }

    // ---------------------------------------------------------------- contacts, groups, messages

    private JsonObject userInfo(String key, User user, User me) {
        if (user == null) {
            return fail(60);
        }
        JsonObject reply = ok();
        reply.add(key, detail(user, me));
        return reply;
    }

    private JsonObject userList(String key, Set<Long> ids, User me) {
        JsonArray list = new JsonArray();
        for (Long id : ids) {
            if (users.containsKey(id)) {
                list.add(detail(users.get(id), me));
            }
        }
        JsonObject reply = ok();
        reply.add(key, list);
        return reply;
    }

    private JsonObject unlink(Set<Long> ids, User other, User me) {
        if (other == null) {
            return fail(60);
        }
        ids.remove(other.userId);
        other.friends.remove(me.userId);
        return ok();
    }

    /** UserDetail as the app reads it. */
    JsonObject detail(User user, User me) {
        JsonObject d = new JsonObject();
        d.addProperty("userId", user.userId);
        d.addProperty("countryCode", user.mobileCode);
        d.addProperty("mobile", user.mobile);
        d.addProperty("nickName", user.nickName);
        d.addProperty("description", user.description);
        d.addProperty("thumbnail", user.thumbnail);
        d.addProperty("photoId", user.photoId);
        d.addProperty("bgUrl", user.bgUrl);
        d.addProperty("idNumVerify", user.idNumVerify);
        d.addProperty("photoVerify", user.photoVerify);
        d.addProperty("videoVerify", user.videoVerify);
        d.addProperty("relate", me.friends.contains(user.userId) ? 1 : 0);
        d.addProperty("isBlack", me.blacklist.contains(user.userId) ? 1 : 0);
        d.addProperty("trust", me.follows.contains(user.userId) ? 1 : 0);
        return d;
    }

    /** 1:1 message: pushed (1003201) if the peer is online, else kept for its refreshSession. */
    private JsonObject sendMessage(User me, JsonObject req) {
        User to = users.get(lng(req, "toId"));
        if (to == null) {
            return fail(60);
        }
        if (to.blacklist.contains(me.userId)) {
            return fail(51);
        }
        JsonObject refused = wallets.pay(me, req);
        if (refused != null) {
            return refused;
        }
        long msgId = nextMsgId++;
        contacts.relay(me, to, req, msgId);
        long now = System.currentTimeMillis();
        JsonObject msg = message(me, req, now);
        msg.addProperty("msgId", msgId);
        msg.addProperty("toId", to.userId);
        if (!server.push(to.userId, 1003201, msg)) {
            to.unread.add(unread(msgId, me, req, now));
        }
        JsonObject reply = Wallets.reply(req);
        reply.addProperty(req.has("tradeId") ? "tradeMsgId" : "msgId", msgId);
        return reply;
    }

    private JsonObject sendGroupMessage(User me, JsonObject req) {
        Group group = group(req);
        if (group == null || !group.members.contains(me.userId)) {
            return fail(60);
        }
        JsonObject refused = wallets.pay(me, req);
        if (refused != null) {
            return refused;
        }
        long msgId = nextMsgId++;
        long seq = ++group.maxSeq;
        long now = System.currentTimeMillis();
        for (Long member : group.members) {
            if (member == me.userId) {
                continue;
            }
            JsonObject msg = message(me, req, now);
            msg.addProperty("groupId", group.id);
            msg.addProperty("groupName", group.name);
            msg.addProperty("seq", seq);
            msg.addProperty("groupMsgId", msgId);
            msg.addProperty("block", group.blockedBy.contains(member) ? 1 : 0);
            if (!server.push(member, 1003202, msg)) {
                JsonObject unread = unread(msgId, me, req, now);
                unread.addProperty("groupId", group.id);
                unread.addProperty("seq", seq);
                unread.addProperty("block", group.blockedBy.contains(member) ? 1 : 0);
                users.get(member).unreadGroup.add(unread);
            }
        }
        JsonObject reply = Wallets.reply(req);
        reply.addProperty("seq", seq);
        reply.addProperty("msgId", msgId);
        reply.addProperty("groupMsgId", msgId);
        return reply;
    }

    /** The fields of a pushed message (BaseMsgInfo). */
    private static JsonObject message(User from, JsonObject req, long now) {
        JsonObject msg = new JsonObject();
        msg.addProperty("fromId", from.userId);
        msg.addProperty("nickName", from.nickName);
        msg.addProperty("category", integer(req, "category"));
        msg.addProperty("content", str(req, "content"));
        msg.add("media", req.has("media") && req.get("media").isJsonObject() ? req.get("media") : new JsonObject());
        msg.addProperty("share", integer(req, "share"));
        msg.addProperty("lg", dbl(req, "lg"));
        msg.addProperty("lat", dbl(req, "lat"));
        msg.addProperty("time", String.valueOf(now));
        msg.addProperty("timestamp", now);
        msg.addProperty("unique", now);
        return msg;
    }

    /** The fields of a kept message (BaseUnreadMsgInfo); media is JSON text there. */
    private static JsonObject unread(long msgId, User from, JsonObject req, long now) {
        JsonObject msg = new JsonObject();
        msg.addProperty("id", msgId);
        msg.addProperty("fromId", from.userId);
        msg.addProperty("nickName", from.nickName);
        msg.addProperty("category", integer(req, "category"));
        msg.addProperty("content", str(req, "content"));
        msg.addProperty("media", req.has("media") ? req.get("media").toString() : "{}");
        msg.addProperty("share", integer(req, "share"));
        msg.addProperty("lg", dbl(req, "lg"));
        msg.addProperty("lat", dbl(req, "lat"));
        msg.addProperty("createTime", now);
        msg.addProperty("modifyTime", now);
        msg.addProperty("toId", lng(req, "toId"));
        return msg;
    }

    private JsonObject createGroup(User me, JsonObject req) {
        Group group = new Group(nextGroupId++, str(req, "groupName"), me.userId);
        group.members.add(me.userId);
        if (req.has("userIdList")) {
            for (JsonElement id : req.getAsJsonArray("userIdList")) {
                if (users.containsKey(id.getAsLong())) {
                    group.members.add(id.getAsLong());
                }
            }
        }
        groups.put(group.id, group);
        JsonObject reply = ok();
        reply.addProperty("groupId", group.id);
        return reply;
    }

    private JsonObject groupMembers(User me, Group group) {
        if (group == null) {
            return fail(60);
        }
        JsonArray members = new JsonArray();
        for (Long id : group.members) {
            User user = users.get(id);
            JsonObject m = new JsonObject();
            m.addProperty("userId", user.userId);
            m.addProperty("groupId", group.id);
            m.addProperty("groupMemberId", user.userId);
            m.addProperty("mobile", user.mobile);
            m.addProperty("nickName", user.nickName);
            m.addProperty("description", user.description);
            m.addProperty("photoId", user.photoId);
            m.addProperty("thumbnail", user.thumbnail);
            m.addProperty("role", user.userId == group.creatorId ? "master" : "member");
            members.add(m);
        }
        JsonObject reply = ok();
        reply.addProperty("groupId", group.id);
        reply.add("members", members);
        return reply;
    }

    private JsonObject myGroups(User me) {
        JsonArray list = new JsonArray();
        for (Group group : groups.values()) {
            if (!group.members.contains(me.userId)) {
                continue;
            }
            JsonObject g = new JsonObject();
            g.addProperty("id", group.id);
            g.addProperty("name", group.name);
            g.addProperty("type", 1);
            g.addProperty("creatorId", group.creatorId);
            g.addProperty("masterId", group.creatorId);
            g.addProperty("capacity", 500);
            g.addProperty("status", 1);
            g.addProperty("mode", group.blockedBy.contains(me.userId) ? 1 : 0);
            g.addProperty("createTime", group.createTime);
            g.addProperty("modifyTime", group.modifyTime);
            g.addProperty("maxSeq", group.maxSeq);
            g.addProperty("version", group.modifyTime);
            list.add(g);
        }
        JsonObject reply = ok();
        reply.add("groups", list);
        return reply;
    }

    private JsonObject invite(User me, Group group, JsonArray ids) {
        if (group == null || !group.members.contains(me.userId) || ids == null) {
            return fail(60);
        }
        for (JsonElement id : ids) {
            if (users.containsKey(id.getAsLong())) {
                group.members.add(id.getAsLong());
            }
        }
        group.modifyTime = System.currentTimeMillis();
        return ok();
    }

    private JsonObject removeMember(Group group, long userId) {
        if (group == null || !group.members.remove(userId)) {
            return fail(60);
        }
        group.modifyTime = System.currentTimeMillis();
        return ok();
    }

    private JsonObject blockGroup(User me, Group group, int block) {
        if (group == null) {
            return fail(60);
        }
        if (block == 1) {
            group.blockedBy.add(me.userId);
        } else {
            group.blockedBy.remove(me.userId);
        }
        return ok();
    }

    private JsonObject renameGroup(Group group, String name) {
        if (group == null) {
            return fail(60);
        }
        group.name = name;
        group.modifyTime = System.currentTimeMillis();
        return ok();
    }

    // ---------------------------------------------------------------- helpers

    /** The session's user; the connection then gets the pushes for that user. */
    private User sessionUser(ImServer.Conn conn, String sessionId) {
        Long userId = sessions.get(sessionId);
        if (userId == null) {
            return null;
        }
        conn.userId = userId;
        return users.get(userId);
    }

    /** Search: the user with this id, else by mobile or name. */
    private User searchUser(String key) {
        User byId = key.matches("\\d{1,18}") ? users.get(Long.parseLong(key)) : null;
        return byId != null ? byId : findUser(key);
    }

    /** The user with this mobile, given with or without its country code. */
    User userByMobile(String mobile) {
        for (User user : users.values()) {
            if (digits(mobile).equals(digits(user.mobileCode + user.mobile))) {
                return user;
            }
        }
        return findByMobile(mobile);
    }

    private User findByMobile(String mobile) {
        String wanted = digits(mobile);
        for (User user : users.values()) {
            if (!wanted.isEmpty() && wanted.equals(digits(user.mobile))) {
                return user;
            }
        }
        return null;
    }

    private User findByName(String nickName) {
        for (User user : users.values()) {
            if (user.nickName.equalsIgnoreCase(nickName)) {
                return user;
            }
        }
        return null;
    }

    private Group group(JsonObject req) {
        return groups.get(lng(req, "groupId"));
    }

    public static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        return reply;
    }

    public static JsonObject fail(int code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        return reply;
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        return array;
    }

    private static String digits(String mobile) {
        return mobile == null ? "" : mobile.replaceAll("[^0-9]", "");
    }

    static String str(JsonObject req, String key) {
        JsonElement value = req.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static long lng(JsonObject req, String key) {
        JsonElement value = req.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }

    static int integer(JsonObject req, String key) {
        JsonElement value = req.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    static double dbl(JsonObject req, String key) {
        JsonElement value = req.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
