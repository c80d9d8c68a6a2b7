package servers.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static servers.im.ImState.dbl;
import static servers.im.ImState.integer;
import static servers.im.ImState.lng;
import static servers.im.ImState.str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IM server's trades (part of the IM stand-in, see ImServer), written for this
 * project from the app's callers: the trades between a seller and a buyer (opened by a test or
 * script), their messages, status changes, coin locks and the ratings the sides leave, in memory.
 * Field names are the ones the app reads (TradeInfo, TradeEntity, LockCoinEntity,
 * UnreadTradeMsgInfo, PersonEvaluateInfo). Statuses are TradeStatus's: 0 completed, 2 waiting for
 * payment, 3 paid (shipped), 4 / 5 disputed by the buyer / seller, 6 coin released, 8 cancelled, 9 delayed. A store
 * trade (currency longer than three letters: goods paid in coin) lets its buyer lock the coin's
 * value once the goods are shipped. Op codes: 1003109 trade message, 1003110 trade messages after
 * an id, 1011101 a user's ratings, 1012101 rate the other side, 1012103 a trade, 1012104 change
 * its status, 1012105 delay, 1012106 quote a lock, 1012107 lock, 1012108 trade code seen. Codes: 8
 * bad request, 60 not a side of the trade, 75 not allowed now, 712 lock failed, 715 no lock.
 */
public final class Trades {

    private final ImState state;
    private final Map<Long, JsonObject> trades = new LinkedHashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    /** The ratings each user was given. */
    private final Map<Long, List<JsonObject>> ratings = new LinkedHashMap<>();
    private long nextTradeId = 1;
    private long nextMsgId = 1000000;

    Trades(ImState state) {
        this.state = state;
        state.on(1003109, this::message);
        state.on(1003110, (me, req) -> messagesAfter(me, lng(req, "currentId")));
        state.on(1011101, (me, req) -> ratingsOf(lng(req, "userId")));
        state.on(1012101, this::rate);
        state.on(1012103, (me, req) -> {
            JsonObject trade = tradeOf(me, req);
            JsonObject reply = trade == null ? ImState.fail(60) : ImState.ok();
            reply.add("trade", trade);
            return reply;
        });
        state.on(1012104, this::changeStatus);
        state.on(1012105, (me, req) -> delay(me, req));
        state.on(1012106, this::quoteLock);
        state.on(1012107, this::lock);
        state.on(1012108, (me, req) -> tradeOf(me, req) == null ? ImState.fail(60) : ImState.ok());
    }

    // ---------------------------------------------------------------- for tests and scripts

    /** A trade of amount coin at the price (in currency) a coin, in the given status. */
    public synchronized JsonObject open(ImState.User seller, ImState.User buyer, String coin, double amount,
                                        double price, String currency, int status) {
        long id = nextTradeId++;
        long now = System.currentTimeMillis();
        JsonObject trade = new JsonObject();
        trade.addProperty("id", id);
        trade.addProperty("code", String.format("T%06d", id));
        trade.addProperty("sellerId", seller.userId);
        trade.addProperty("sellerNickname", seller.nickName);
        trade.addProperty("buyerId", buyer.userId);
        trade.addProperty("buyerNickname", buyer.nickName);
        trade.addProperty("ownerId", seller.userId);
        trade.addProperty("coin", coin);
        trade.addProperty("amount", Math.round(amount * Wallets.UNIT));
        trade.addProperty("price", price);
        trade.addProperty("totalCost", amount * price);
        trade.addProperty("currency", currency);
        trade.addProperty("payment", "Online Transfer");
        trade.addProperty("status", status);
        trade.addProperty("hoursLimit", 2);
        trade.addProperty("anonymous", 0);
        trade.addProperty("locked", 0);
        trade.addProperty("createTime", now);
        trade.addProperty("modifyTime", now);
        trades.put(id, trade);
        return trade;
    }

    public synchronized JsonObject trade(long id) {
        return trades.get(id);
    }

    // ---------------------------------------------------------------- trades

    /** The trade of the request, when the user is one of its sides. */
    private synchronized JsonObject tradeOf(ImState.User me, JsonObject req) {
        JsonObject trade = trades.get(lng(req, "tradeId"));
        return trade != null && (lng(trade, "sellerId") == me.userId || lng(trade, "buyerId") == me.userId)
                ? trade : null;
    }

    /**
     * The buyer marks a trade paid (3) or cancels it (8); the seller releases the coin (6, with the
     * pay password: the coin goes to the buyer); either side disputes a paid trade (4 the buyer, 5
     * the seller).
     */
    private synchronized JsonObject changeStatus(ImState.User me, JsonObject req) {
        JsonObject trade = tradeOf(me, req);
        if (trade == null) {
            return ImState.fail(60);
        }
        if (!str(trade, "code").equals(str(req, "code"))) {
            return ImState.fail(8);
        }
        boolean seller = lng(trade, "sellerId") == me.userId;
        int from = integer(trade, "status");
        int to = integer(req, "status");
        boolean open = from == 2 || from == 3 || from == 9;
        boolean allowed = seller ? (to == 6 || to == 5 && from == 3) && open
                : (to == 3 && (from == 2 || from == 9)) || (to == 8 || to == 4 && from == 3) && open;
        if (!allowed) {
            return ImState.fail(75);
        }
        if (to == 6) {
            JsonObject refused = Wallets.checkPayPassword(me, str(req, "payPassword"));
            if (refused != null) {
                return refused;
            }
            ImState.User buyer = state.user(lng(trade, "buyerId"));
            if (!state.wallets.move(me, buyer, str(trade, "coin"), lng(trade, "amount"))) {
                return ImState.fail(23);
            }
        }
        trade.addProperty("status", to);
        trade.addProperty("modifyTime", System.currentTimeMillis());
        JsonObject reply = ImState.ok();
        reply.addProperty("tradeId", lng(trade, "id"));
        reply.addProperty("tradeStatus", to);
        return reply;
    }

    private synchronized JsonObject delay(ImState.User me, JsonObject req) {
        JsonObject trade = tradeOf(me, req);
        if (trade == null) {
            return ImState.fail(60);
        }
        if (lng(trade, "buyerId") != me.userId || integer(trade, "status") != 2) {
            return ImState.fail(75);
        }
        trade.addProperty("status", 9);
        trade.addProperty("hoursLimit", integer(trade, "hoursLimit") + 1);
        JsonObject reply = ImState.ok();
        reply.addProperty("tradeStatus", 9);
        return reply;
    }

    /** What the coin of a shipped store trade is worth in the currency; its buyer may lock that. */
    private synchronized JsonObject quoteLock(ImState.User me, JsonObject req) {
        JsonObject trade = tradeOf(me, req);
        if (trade == null) {
            return ImState.fail(60);
        }
        if (str(trade, "currency").length() <= 3 || lng(trade, "buyerId") != me.userId
                || integer(trade, "status") != 3 || integer(trade, "locked") == 1) {
            return ImState.fail(715);
        }
        double price = state.wallets.price(str(trade, "coin"), str(req, "currency"));
        if (price <= 0) {
            return ImState.fail(712);
        }
        double coins = (double) lng(trade, "amount") / Wallets.UNIT;
        trade.addProperty("lockCurrency", str(req, "currency"));
        trade.addProperty("lockCoin", coins);
        trade.addProperty("lockMoney", Math.round(coins * price * 100) / 100.0);
        return lockInfo(trade);
    }

    private synchronized JsonObject lock(ImState.User me, JsonObject req) {
        JsonObject trade = tradeOf(me, req);
        if (trade == null) {
            return ImState.fail(60);
        }
        if (lng(trade, "buyerId") != me.userId || !trade.has("lockCurrency") || integer(trade, "status") != 3) {
            return ImState.fail(712);
        }
        trade.addProperty("locked", 1);
        trade.addProperty("lockTime", System.currentTimeMillis());
        return lockInfo(trade);
    }

    private static JsonObject lockInfo(JsonObject trade) {
        JsonObject reply = ImState.ok();
        for (String key : new String[]{"coin", "locked", "lockCoin", "lockCurrency", "lockMoney"}) {
            reply.add(key, trade.get(key));
        }
        return reply;
    }

    /** A side of a finished trade rates the other, once: one to five stars and a comment. */
    private synchronized JsonObject rate(ImState.User me, JsonObject req) {
        JsonObject trade = tradeOf(me, req);
        if (trade == null) {
            return ImState.fail(60);
        }
        int score = integer(req, "score");
        boolean seller = lng(trade, "sellerId") == me.userId;
        String star = seller ? "buyerStar" : "sellerStar";
        int status = integer(trade, "status");
        if ((status != 0 && status != 6) || integer(trade, star) != 0 || score < 1 || score > 5) {
            return ImState.fail(75);
        }
        trade.addProperty(star, score);
        trade.addProperty(seller ? "sellerComment" : "buyerComment", str(req, "comment"));
        JsonObject rating = new JsonObject();
        rating.addProperty("userId", me.userId);
        rating.addProperty("nickName", me.nickName);
        rating.addProperty("thumbnail", me.thumbnail);
        rating.addProperty("comment", str(req, "comment"));
        rating.addProperty("score", score);
        rating.addProperty("anonymous", integer(trade, "anonymous"));
        rating.addProperty("createTime", System.currentTimeMillis());
        ratings.computeIfAbsent(lng(trade, seller ? "buyerId" : "sellerId"), id -> new ArrayList<>()).add(rating);
        return ImState.ok();
    }

    /** The ratings the user was given, newest first, with their average as the summary. */
    private synchronized JsonObject ratingsOf(long userId) {
        JsonArray list = new JsonArray();
        int total = 0;
        List<JsonObject> given = ratings.getOrDefault(userId, new ArrayList<>());
        for (int i = given.size() - 1; i >= 0; i--) {
            list.add(given.get(i));
            total += integer(given.get(i), "score");
        }
        JsonObject reply = ImState.ok();
        reply.addProperty("sum", given.size());
        reply.addProperty("summary", given.isEmpty() ? "" : String.format("%.1f", (double) total / given.size()));
        reply.add("commentList", list);
        return reply;
    }

    // ---------------------------------------------------------------- messages

    /** A message in a trade's chat: kept for the other side and pushed to it (1003204). */
    public synchronized JsonObject message(ImState.User me, JsonObject req) {
        JsonObject trade = tradeOf(me, req);
        if (trade == null) {
            return ImState.fail(60);
        }
        long now = System.currentTimeMillis();
        long to = lng(trade, "sellerId") == me.userId ? lng(trade, "buyerId") : lng(trade, "sellerId");
        JsonObject msg = new JsonObject();
        msg.addProperty("id", nextMsgId++);
        msg.addProperty("fromId", me.userId);
        msg.addProperty("toId", to);
        msg.addProperty("nickName", me.nickName);
        msg.addProperty("tradeId", lng(trade, "id"));
        msg.addProperty("role", integer(req, "role"));
        msg.addProperty("category", integer(req, "category"));
        msg.addProperty("content", str(req, "content"));
        msg.addProperty("media", req.has("media") ? req.get("media").toString() : "{}");
        msg.addProperty("lg", dbl(req, "lg"));
        msg.addProperty("lat", dbl(req, "lat"));
        msg.addProperty("coin", str(trade, "coin"));
        msg.addProperty("currency", str(trade, "currency"));
        msg.addProperty("ownerId", lng(trade, "ownerId"));
        msg.addProperty("anonymous", integer(trade, "anonymous"));
        msg.addProperty("createTime", now);
        msg.addProperty("modifyTime", now);
        messages.add(msg);
        JsonObject push = ImState.ok();
        JsonArray list = new JsonArray();
        list.add(msg);
        push.add("tradeMsgList", list);
        state.push(to, 1003204, push);
        JsonObject reply = ImState.ok();
        reply.addProperty("tradeMsgId", lng(msg, "id"));
        return reply;
    }

    private synchronized JsonObject messagesAfter(ImState.User me, long after) {
        JsonArray list = new JsonArray();
        for (JsonObject msg : messages) {
            if (lng(msg, "id") > after && (lng(msg, "fromId") == me.userId || lng(msg, "toId") == me.userId)) {
                list.add(msg);
            }
        }
        JsonObject reply = ImState.ok();
        reply.add("tradeMsgList", list);
        return reply;
    }
}
