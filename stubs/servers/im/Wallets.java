package servers.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import static servers.im.ImState.dbl;
import static servers.im.ImState.integer;
import static servers.im.ImState.lng;
import static servers.im.ImState.str;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IM server's wallets (part of the IM stand-in, see ImServer), written for this
 * project from the app's callers: each user's balance and address of every coin, the coin prices,
 * the transfer records, transfers to an address, red packets and transfers sent in a chat, and the
 * statements asked to be mailed, in memory. Amounts are kept in the coin's smallest unit (1e-8).
 * Field names are the ones the app reads (WalletBalanceResponse, WalletCreateResponse,
 * HotWalletRecord, ValidCoinAddress, BonusEntity). Op codes: 1004104 mail a statement, 1004105
 * transfer, 1004108 balances and addresses, 1004109 check an address, 1004110 prices, 1004111
 * records since a time; 1016103 join a crowdfunding red packet, 1016104 / 1016105 a red packet's
 * detail (opening a red packet of someone else takes one of its shares). Record categories: 1
 * deposit, 2 withdrawal, 3 transfer, 4 red packet. Codes: 8 bad request, 22 no such coin, 23 not
 * enough coin, 26 invalid address, 27 paying oneself, 29 wrong pay password, 60 no such user, 81
 * red packet ended, 210 no pay password, 310 unsupported currency.
 */
public final class Wallets {

    /** The coins in the app's order; an address check names its coin by a position here. */
    static final List<String> COINS = Arrays.asList("BTC", "BCH", "ZEC", "ETH", "ETC", "LTC", "XMR", "DASH", "USDT");
    static final long UNIT = 100000000L;
    /** The fee of a withdrawal to an address outside the server, and the smallest withdrawal. */
    static final long NETWORK_FEE = 10000L;
    static final long WITHDRAW_LIMIT = 100000L;
    static final long DEPOSIT_LIMIT = 100000L;
    private static final String BASE58 = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
    private static final Map<String, String> FORMATS = new HashMap<>();

    static {
        FORMATS.put("BTC", "^[13][1-9A-HJ-NP-Za-km-z]{25,34}$|^(bc1|BC1)[02-9ac-hj-np-zAC-HJ-NP-Z]{11,71}$");
        FORMATS.put("BCH", FORMATS.get("BTC"));
        FORMATS.put("ZEC", "^t1[0-9a-zA-Z]{33}$");
        FORMATS.put("ETH", "^0x[0-9a-fA-F]{40}$");
        FORMATS.put("ETC", FORMATS.get("ETH"));
        FORMATS.put("LTC", "^L[0-9a-zA-Z]{33}$");
        FORMATS.put("XMR", "^[0-9a-fA-F]{64}$");
        FORMATS.put("DASH", "^X[1-9A-HJ-NP-Za-km-z]{33}$");
        FORMATS.put("USDT", "^[0-9a-zA-Z]{34}$");
    }

    /** One red packet: count shares of amount (a share's amount for a crowdfunding one). */
    static final class Bonus {
        final String key;
        final ImState.User creator;
        final String coin;
        final boolean crowd;
        final int count;
        final long amount;
        final String remark;
        final long createTime = System.currentTimeMillis();
        final List<JsonObject> receivers = new ArrayList<>();

        Bonus(String key, ImState.User creator, String coin, boolean crowd, int count, long amount, String remark) {
            this.key = key;
            this.creator = creator;
            this.coin = coin;
            this.crowd = crowd;
            this.count = count;
            this.amount = amount;
            this.remark = remark;
        }

        JsonObject receiver(long userId) {
            for (JsonObject receiver : receivers) {
                if (receiver.get("userId").getAsLong() == userId) {
                    return receiver;
                }
            }
            return null;
        }
    }

    private final ImState state;
    /** Prices in US dollars, and each currency's units to the dollar. */
    private final Map<String, Double> usdPrices = new LinkedHashMap<>();
    private final Map<String, Double> rates = new LinkedHashMap<>();
    private final Map<Long, Map<String, Long>> balances = new HashMap<>();
    private final Map<Long, Map<String, String>> addresses = new HashMap<>();
    private final List<JsonObject> records = new ArrayList<>();
    private final Map<String, Bonus> bonuses = new LinkedHashMap<>();
    private final List<JsonObject> statements = new ArrayList<>();
    private long nextRecordId = 1;

    Wallets(ImState state) {
        this.state = state;
        double[] prices = {40000, 300, 30, 2000, 20, 80, 150, 40, 1};
        for (int i = 0; i < COINS.size(); i++) {
            usdPrices.put(COINS.get(i), prices[i]);
        }
        rates.put("USD", 1.0);
        rates.put("EUR", 0.9);
        rates.put("CNY", 7.2);
        rates.put("JPY", 150.0);
        rates.put("GBP", 0.8);
        rates.put("HKD", 7.8);
        state.on(1004104, this::mailStatement);
        state.on(1004105, this::transfer);
        state.on(1004108, (me, req) -> balances(me));
        state.on(1004109, (me, req) -> checkAddress(req));
        state.on(1004110, (me, req) -> prices(str(req, "currency")));
        state.on(1004111, (me, req) -> records(me, lng(req, "current") * 1000));
        state.on(1016103, this::joinBonus);
        state.on(1016104, this::bonusDetail);
        state.on(1016105, this::bonusDetail);
    }

    // ---------------------------------------------------------------- for tests and scripts

    /** Coins arriving at the user's address from outside: the balance grows, a deposit is recorded. */
    public synchronized void deposit(ImState.User user, String coin, double amount) {
        long units = Math.round(amount * UNIT);
        credit(user, coin, units);
        JsonObject record = record(1, coin, units, null, user);
        record.addProperty("fromAddress", address(0, coin));
    }

    /** The user's balance of the coin, in coins. */
    public synchronized double balance(ImState.User user, String coin) {
        return (double) units(user, coin) / UNIT;
    }

    /** The user's address of the coin. */
    public synchronized String addressOf(ImState.User user, String coin) {
        return addresses(user).get(coin);
    }

    /** The price of a coin in US dollars. */
    public synchronized void setPrice(String coin, double usd) {
        usdPrices.put(coin, usd);
    }

    public synchronized List<JsonObject> statements() {
        return new ArrayList<>(statements);
    }

    /** An address of the coin that no user of the server holds. */
    public static String outsideAddress(String coin, int n) {
        return address(-n, coin);
    }

    // ---------------------------------------------------------------- for trades

    /** Moves coins between two users' wallets, recorded as a transfer; false if from has too few. */
    synchronized boolean move(ImState.User from, ImState.User to, String coin, long units) {
        if (units(from, coin) < units) {
            return false;
        }
        credit(from, coin, -units);
        credit(to, coin, units);
        record(3, coin, units, from, to);
        return true;
    }

    /** The price of one coin in the currency, 0 for a currency the server doesn't know. */
    synchronized double price(String coin, String currency) {
        Double rate = rates.get(currency);
        return rate == null || !usdPrices.containsKey(coin) ? 0 : usdPrices.get(coin) * rate;
    }

    // ---------------------------------------------------------------- balances, prices, records

    private synchronized JsonObject balances(ImState.User me) {
        JsonObject reply = ImState.ok();
        for (String coin : COINS) {
            String prefix = prefix(coin);
            reply.addProperty(prefix + "address", addresses(me).get(coin));
            reply.addProperty(prefix + "balance", units(me, coin));
            reply.addProperty(prefix + "pending_deposit", 0);
            reply.addProperty(prefix + "pending_withdraw", 0);
            reply.addProperty(prefix + "deposit_limit", DEPOSIT_LIMIT);
            reply.addProperty(prefix + "withdraw_limit", WITHDRAW_LIMIT);
            reply.addProperty(prefix + "percent", 0);
        }
        return reply;
    }

    private synchronized JsonObject prices(String currency) {
        Double rate = rates.get(currency.isEmpty() ? "USD" : currency);
        if (rate == null) {
            return ImState.fail(310);
        }
        JsonObject reply = ImState.ok();
        for (String coin : COINS) {
            reply.addProperty(prefix(coin) + "price", usdPrices.get(coin) * rate);
        }
        return reply;
    }

    /** The user's records changed since the time (ms), under transferList1. */
    private synchronized JsonObject records(ImState.User me, long since) {
        JsonArray list = new JsonArray();
        for (JsonObject record : records) {
            if (record.get("modifyTime").getAsLong() >= since
                    && (lng(record, "fromUserId") == me.userId || lng(record, "toUserId") == me.userId)) {
                list.add(record);
            }
        }
        JsonObject reply = ImState.ok();
        reply.add("transferList1", list);
        return reply;
    }

    private synchronized JsonObject checkAddress(JsonObject req) {
        int index = integer(req, "maxIndex");
        if (index < 0 || index >= COINS.size()) {
            return ImState.fail(8);
        }
        String coin = COINS.get(index);
        String address = str(req, "address");
        boolean inner = owner(coin, address) != null;
        JsonObject reply = ImState.ok();
        reply.addProperty("isValid", address.matches(FORMATS.get(coin)));
        reply.addProperty("inner", inner);
        reply.addProperty("fee", inner ? 0 : NETWORK_FEE);
        return reply;
    }

    /**
     * Sends amount coins to the address: to its user's wallet when the server holds it, else out
     * with the fee, taken from what is left, or from the amount when the rest can't pay it.
     */
    public synchronized JsonObject transfer(ImState.User me, JsonObject req) {
        String coin = str(req, "coin");
        if (!COINS.contains(coin)) {
            return ImState.fail(22);
        }
        JsonObject refused = checkPayPassword(me, str(req, "payPassword"));
        if (refused != null) {
            return refused;
        }
        String address = str(req, "address");
        if (!address.matches(FORMATS.get(coin))) {
            return ImState.fail(26);
        }
        ImState.User to = owner(coin, address);
        if (to == me) {
            return ImState.fail(27);
        }
        long amount = Math.round(dbl(req, "amount") * UNIT);
        long fee = to == null ? Math.round(dbl(req, "fee") * UNIT) : 0;
        long balance = units(me, coin);
        if (amount <= 0 || amount > balance) {
            return ImState.fail(23);
        }
        long debit = balance - amount >= fee ? amount + fee : amount;
        if (to == null && debit - fee < WITHDRAW_LIMIT) {
            return ImState.fail(8);
        }
        credit(me, coin, -debit);
        if (to != null) {
            credit(to, coin, debit);
        }
        JsonObject record = record(to == null ? 2 : 3, coin, debit - fee, me, to);
        record.addProperty("fee", fee);
        record.addProperty("toAddress", address);
        record.addProperty("fromAddress", addresses(me).get(coin));
        record.addProperty("remark", str(req, "remark"));
        JsonObject reply = ImState.ok();
        reply.addProperty("balance", units(me, coin));
        return reply;
    }

    /** Keeps the request of a statement of the coin ("" every coin) for the last months, by mail. */
    private synchronized JsonObject mailStatement(ImState.User me, JsonObject req) {
        String email = str(req, "email");
        int month = integer(req, "month");
        if (!email.contains("@") || month <= 0) {
            return ImState.fail(8);
        }
        long since = System.currentTimeMillis() - month * 31L * 24 * 3600 * 1000;
        int count = 0;
        for (JsonElement record : records(me, since).getAsJsonArray("transferList1")) {
            count += str(req, "coin").isEmpty() || str(req, "coin").equals(str(record.getAsJsonObject(), "coin")) ? 1 : 0;
        }
        JsonObject statement = new JsonObject();
        statement.addProperty("userId", me.userId);
        statement.addProperty("email", email);
        statement.addProperty("coin", str(req, "coin"));
        statement.addProperty("month", month);
        statement.addProperty("records", count);
        statements.add(statement);
        return ImState.ok();
    }

    // ---------------------------------------------------------------- payments in a chat

    /**
     * A 1:1 or group message that pays: a red packet (media with count) or a transfer to the chat
     * partner (media with authCode). The pay password leaves the media, a red packet's key goes
     * in. Returns the refusal, or null when the message may be relayed.
     */
    synchronized JsonObject pay(ImState.User me, JsonObject req) {
        JsonElement element = req.get("media");
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        JsonObject media = element.getAsJsonObject();
        boolean bonus = media.has("count");
        if (!bonus && !media.has("authCode")) {
            return null;
        }
        String coin = str(media, "coin");
        if (!COINS.contains(coin)) {
            return ImState.fail(22);
        }
        JsonObject refused = checkPayPassword(me, str(media, "payPassword"));
        if (refused != null) {
            return refused;
        }
        long amount = Math.round(dbl(media, "amount") * UNIT);
        boolean crowd = integer(req, "category") == 152;
        if (amount <= 0 || (!crowd && amount > units(me, coin))) {
            return ImState.fail(23);
        }
        media.remove("payPassword");
        if (bonus) {
            Bonus sent = new Bonus((crowd ? "crowd" : "bonus") + (bonuses.size() + 1) + "-" + me.userId, me, coin,
                    crowd, integer(media, "count"), amount, str(media, "remark"));
            bonuses.put(sent.key, sent);
            media.addProperty("bonusKey", sent.key);
            if (!crowd) {
                credit(me, coin, -amount);
                record(4, coin, amount, me, null).addProperty("bonusKey", sent.key);
            }
            return null;
        }
        ImState.User to = state.user(lng(req, "toId"));
        if (to == null) {
            return ImState.fail(60);
        }
        media.remove("authCode");
        credit(me, coin, -amount);
        credit(to, coin, amount);
        record(3, coin, amount, me, to).addProperty("remark", str(media, "remark"));
        return null;
    }

    /** The reply to a message: a red packet's key is handed back with it. */
    static JsonObject reply(JsonObject req) {
        JsonObject reply = ImState.ok();
        JsonElement media = req.get("media");
        if (media != null && media.isJsonObject() && media.getAsJsonObject().has("bonusKey")) {
            reply.add("bonusKey", media.getAsJsonObject().get("bonusKey"));
        }
        return reply;
    }

    /** A red packet as BonusEntity; someone else opening an ordinary one takes a share of it. */
    public synchronized JsonObject bonusDetail(ImState.User me, JsonObject req) {
        Bonus bonus = bonuses.get(str(req, "bonusKey"));
        if (bonus == null) {
            return ImState.fail(8);
        }
        JsonObject mine = bonus.receiver(me.userId);
        if (!bonus.crowd && mine == null && me != bonus.creator && bonus.receivers.size() < bonus.count) {
            long share = bonus.amount / bonus.count;
            if (bonus.receivers.size() == bonus.count - 1) {
                share = bonus.amount - share * (bonus.count - 1);
            }
            mine = receive(bonus, me, share);
            credit(me, bonus.coin, share);
            record(4, bonus.coin, share, bonus.creator, me).addProperty("bonusKey", bonus.key);
        }
        JsonObject reply = ImState.ok();
        reply.addProperty("bonusKey", bonus.key);
        reply.addProperty("coin", bonus.coin);
        reply.addProperty("count", bonus.count);
        reply.addProperty("amount", bonus.crowd ? bonus.amount : mine == null ? 0 : mine.get("amount").getAsLong());
        reply.addProperty("sum", bonus.crowd ? bonus.amount * bonus.count : bonus.amount);
        reply.addProperty("remark", bonus.remark);
        reply.addProperty("nickName", bonus.creator.nickName);
        reply.addProperty("creatorNickName", bonus.creator.nickName);
        reply.addProperty("creatorId", bonus.creator.userId);
        reply.addProperty("fromUserId", bonus.creator.userId);
        reply.addProperty("createTime", bonus.createTime);
        boolean ended = bonus.receivers.size() >= bonus.count;
        reply.addProperty("status", ended ? 0 : bonus.crowd && mine != null ? 2 : 1);
        JsonArray receivers = new JsonArray();
        bonus.receivers.forEach(receivers::add);
        reply.add("receiverList", receivers);
        return reply;
    }

    /** Joining a crowdfunding red packet pays one share to its creator. */
    private synchronized JsonObject joinBonus(ImState.User me, JsonObject req) {
        Bonus bonus = bonuses.get(str(req, "bonusKey"));
        if (bonus == null || !bonus.crowd) {
            return ImState.fail(8);
        }
        if (bonus.receivers.size() >= bonus.count || bonus.receiver(me.userId) != null) {
            return ImState.fail(81);
        }
        JsonObject refused = checkPayPassword(me, str(req, "payPassword"));
        if (refused != null) {
            return refused;
        }
        if (units(me, bonus.coin) < bonus.amount) {
            return ImState.fail(23);
        }
        receive(bonus, me, bonus.amount);
        credit(me, bonus.coin, -bonus.amount);
        credit(bonus.creator, bonus.coin, bonus.amount);
        record(4, bonus.coin, bonus.amount, me, bonus.creator).addProperty("bonusKey", bonus.key);
        return ImState.ok();
    }

    private static JsonObject receive(Bonus bonus, ImState.User user, long amount) {
        JsonObject receiver = new JsonObject();
        receiver.addProperty("userId", user.userId);
        receiver.addProperty("nickName", user.nickName);
        receiver.addProperty("amount", amount);
        receiver.addProperty("createTime", System.currentTimeMillis());
        bonus.receivers.add(receiver);
        return receiver;
    }

    // ---------------------------------------------------------------- helpers

    /** Null when the password is the user's pay password, else the refusal. */
    static JsonObject checkPayPassword(ImState.User me, String password) {
        if (me.payPassword == null) {
            return ImState.fail(210);
        }
        return me.payPassword.equals(password) ? null : ImState.fail(29);
    }

    /** A new record, kept for both sides; from or to null is outside the server. */
    private JsonObject record(int category, String coin, long amount, ImState.User from, ImState.User to) {
        long now = System.currentTimeMillis();
        long id = nextRecordId++;
        JsonObject record = new JsonObject();
        record.addProperty("recordKey", "r" + id);
        record.addProperty("id", id);
        record.addProperty("txnId", String.format("%064x", id));
        record.addProperty("category", category);
        record.addProperty("coin", coin);
        record.addProperty("amount", amount);
        record.addProperty("fee", 0);
        record.addProperty("status", 1);
        record.addProperty("createTime", now);
        record.addProperty("modifyTime", now);
        if (from != null) {
            record.addProperty("fromUserId", from.userId);
            record.addProperty("fromNickName", from.nickName);
            record.addProperty("fromBalance", units(from, coin));
        }
        if (to != null) {
            record.addProperty("toUserId", to.userId);
            record.addProperty("toNickName", to.nickName);
            record.addProperty("toBalance", units(to, coin));
        }
        records.add(record);
        return record;
    }

    private long units(ImState.User user, String coin) {
        Long units = balances.computeIfAbsent(user.userId, id -> new HashMap<>()).get(coin);
        return units == null ? 0 : units;
    }

    private void credit(ImState.User user, String coin, long units) {
        balances.computeIfAbsent(user.userId, id -> new HashMap<>()).put(coin, units(user, coin) + units);
    }

    /** The user's addresses, given on first use. */
    private Map<String, String> addresses(ImState.User user) {
        return addresses.computeIfAbsent(user.userId, id -> {
            Map<String, String> own = new LinkedHashMap<>();
            for (String coin : COINS) {
                own.put(coin, address(id, coin));
            }
            return own;
        });
    }

    private ImState.User owner(String coin, String address) {
        for (Map.Entry<Long, Map<String, String>> own : addresses.entrySet()) {
            if (address.equals(own.getValue().get(coin))) {
                return state.user(own.getKey());
            }
        }
        return null;
    }

    /** A well-formed address of the coin, the same for the same seed. */
    private static String address(long seed, String coin) {
        String hex = sha256(coin + ":" + seed);
        StringBuilder base58 = new StringBuilder();
        for (int i = 0; i < 33; i++) {
            base58.append(BASE58.charAt((Character.digit(hex.charAt(i), 16) * 7 + Character.digit(hex.charAt(63 - i), 16)) % 58));
        }
        switch (coin) {
            case "ETH":
            case "ETC":
                return "0x" + hex.substring(0, 40);
            case "XMR":
                return hex;
            case "ZEC":
                return "t1" + base58;
            case "LTC":
                return "L" + base58;
            case "DASH":
                return "X" + base58;
            case "BCH":
                return "3" + base58;
            default:
                return "1" + base58;
        }
    }

    /** The field prefix of the coin in balance and price answers: none for BTC, z for ZEC. */
    private static String prefix(String coin) {
        return "BTC".equals(coin) ? "" : "ZEC".equals(coin) ? "z" : coin.toLowerCase() + "_";
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
