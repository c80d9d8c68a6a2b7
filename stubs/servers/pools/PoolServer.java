package servers.pools;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import servers.backend.BackendServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in for the mining pools' public observer APIs that the dashboard reads (home.PoolDataLoader):
 * f2pool (with the f2p_user_api proxy), BTC.com, BTC.top, mempool, Poolin, Matpool, Antpool, OKEx,
 * ViaBTC, Huobi, Binance, DxPool and SparkPool, written for this project from the app's callers.
 * It answers on the backend stand-in's ports (BackendServer hands it every request whose Host names
 * a pool: the app's host setting sends all requests there and keeps the host the URL named in the
 * Host header, so pools that share a path such as /v1/... are told apart by it).
 *
 * Each pool answers from the accounts it is given (account(host, key)): an account's workers, its
 * hourly hashrate and its daily earnings and payouts. Every answer is computed per request: counts
 * by status, the status filter and paging of the worker lists, the time range of the hashrate
 * history, the earnings of yesterday and the totals. The observer key of the request (the access
 * key, token, sign, signature or address the link carries) must name an account of that pool, and
 * the calls made after the first must also give that account's ids (puid, user id, coin, the
 * session cookie BTC.top issues); else the answer is an error that the app reports as a failure.
 * Hashrates are kept in H/s; a worker is online while its last share is under ten minutes old.
 */
public final class PoolServer {

    static final Charset UTF8 = Charset.forName("UTF-8");
    static final long MINUTE = 60 * 1000L;
    static final long HOUR = 60 * MINUTE;
    static final long DAY = 24 * HOUR;
    private static final String[] PREFIXES = {"", "K", "M", "G", "T", "P", "E"};

    /** The API hosts the app calls, each to the pool whose accounts answer there. */
    private static final Map<String, String> HOSTS = new HashMap<>();

    static {
        HOSTS.put("api.pool-service.example", "api.f2pool.com");
        for (String host : new String[]{"api.f2pool.com", "pool.btc.com", "v1.btc.top", "poolapi.mempool.com",
                "api-prod.poolin.com", "web.matpoolapi.com", "v3.antpool.com", "www.okex.com", "www.viabtc.com",
                "www.huobipool.com", "pool.binance.com", "www.dxpool.com", "www.sparkpool.com"}) {
            HOSTS.put(host, host);
        }
    }

    public static final class Worker {
        public final String name;
        public double hashrate;
        public double hashrate24h;
        /** Rejected shares as a fraction of all. */
        public double reject;
        public long lastShare = System.currentTimeMillis();
        /** f2pool: the worker's last-day figure comes as null. */
        public boolean noLastDay;

        Worker(String name) {
            this.name = name;
        }

        boolean online(long now) {
            return now - lastShare < 10 * MINUTE;
        }

        /** The hashrate now: none once offline. */
        double rate(long now) {
            return online(now) ? hashrate : 0;
        }
    }

    /** One point of the hashrate history, or one earning or payout (value in the coin). */
    public static final class Point {
        public final long time;
        public final double value;
        public final double reject;

        Point(long time, double value, double reject) {
            this.time = time;
            this.value = value;
            this.reject = reject;
        }
    }

    /** One observer account of a pool, named by the key its observer link carries. */
    public static final class Account {
        public final String pool;
        public final String key;
        public String name = "miner";
        public String puid = "1001";
        /** The pool's name for the coin (f2pool "bitcoin", the others "BTC"); sparkpool: its currency. */
        public String coin = "BTC";
        /** OKEx: the coin's algorithm type; SparkPool: the pool the coin is mined in. */
        public String algorithm = "1";
        public double balance;
        public final List<Worker> workers = new ArrayList<>();
        public final List<Point> hashrates = new ArrayList<>();
        public final List<Point> earnings = new ArrayList<>();
        public final List<Point> payouts = new ArrayList<>();
        String cookie;

        Account(String pool, String key) {
            this.pool = pool;
            this.key = key;
        }

        /** A worker with the given hashrate (also its day's average) that last sent a share minutes ago. */
        public Worker worker(String name, double hashrate, double reject, long minutesAgo) {
            Worker worker = new Worker(name);
            worker.hashrate = worker.hashrate24h = hashrate;
            worker.reject = reject;
            worker.lastShare = System.currentTimeMillis() - minutesAgo * MINUTE;
            workers.add(worker);
            return worker;
        }

        /** Hourly points for the last hours, each the hashrate of the workers online now. */
        public void history(int hours, double reject) {
            long hour = System.currentTimeMillis() / HOUR * HOUR;
            for (int i = hours - 1; i >= 0; i--) {
                hashrates.add(new Point(hour - i * HOUR, hashrate(System.currentTimeMillis()), reject));
            }
        }

        public void earning(int daysAgo, double amount) {
            earnings.add(new Point(today() - daysAgo * DAY, amount, 0));
        }

        public void payout(int daysAgo, double amount) {
            payouts.add(new Point(today() - daysAgo * DAY + 2 * HOUR, amount, 0));
        }

        double hashrate(long now) {
            double sum = 0;
            for (Worker worker : workers) {
                sum += worker.rate(now);
            }
            return sum;
        }

        double hashrate24h() {
            double sum = 0;
            for (Worker worker : workers) {
                sum += worker.hashrate24h;
            }
            return sum;
        }

        int online(long now) {
            int count = 0;
            for (Worker worker : workers) {
                count += worker.online(now) ? 1 : 0;
            }
            return count;
        }

        int offline(long now) {
            return workers.size() - online(now);
        }

        /** The workers whose status value is online's, offline's, or all for any other value. */
        List<Worker> workers(String status, String online, String offline, long now) {
            return workers(online.equals(status) ? Boolean.TRUE : offline.equals(status) ? Boolean.FALSE : null, now);
        }

        /** The workers online (true), offline (false) or all (null), by name. */
        List<Worker> workers(Boolean online, long now) {
            List<Worker> found = new ArrayList<>();
            for (Worker worker : workers) {
                if (online == null || online == worker.online(now)) {
                    found.add(worker);
                }
            }
            Collections.sort(found, new Comparator<Worker>() {
                @Override
                public int compare(Worker a, Worker b) {
                    return a.name.compareTo(b.name);
                }
            });
            return found;
        }

        List<Point> hashrates(long from, long to) {
            List<Point> found = new ArrayList<>();
            for (Point point : hashrates) {
                if (point.time >= from && point.time < to) {
                    found.add(point);
                }
            }
            return found;
        }

        double sum(List<Point> points, long from, long to) {
            double sum = 0;
            for (Point point : points) {
                sum += point.time >= from && point.time < to ? point.value : 0;
            }
            return sum;
        }

        double yesterday() {
            return sum(earnings, today() - DAY, today());
        }

        double earnedToday() {
            return sum(earnings, today(), Long.MAX_VALUE);
        }

        double paid() {
            return sum(payouts, 0, Long.MAX_VALUE);
        }

        /** Newest first. */
        static List<Point> newest(List<Point> points) {
            List<Point> sorted = new ArrayList<>(points);
            Collections.sort(sorted, new Comparator<Point>() {
                @Override
                public int compare(Point a, Point b) {
                    return Long.compare(b.time, a.time);
                }
            });
            return sorted;
        }
    }

    /** One request as the pool sees it: path, query and body (read as the backend reads them), headers. */
    static final class Request {
        final String path;
        final Map<String, String> params;
        final HttpExchange exchange;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            path = exchange.getRequestURI().getPath();
            params = BackendServer.params(exchange);
        }

        String get(String name) {
            return params.get(name);
        }

        int number(String name, int otherwise) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
        }

        String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null ? "" : value;
        }

        String bearer() {
            String value = header("Authorization");
            return value.startsWith("Bearer ") ? value.substring(7) : null;
        }

        /** The path's segment at index (0 is the first after the leading slash). */
        String segment(int index) {
            String[] parts = path.substring(1).split("/");
            return index < parts.length ? parts[index] : "";
        }
    }

    /** Refused: the request's key or ids name no account. */
    static final class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private final Map<String, Map<String, Account>> accounts = new HashMap<>();

    /** The account of the pool at this API host for this observer key, made if new. */
    public synchronized Account account(String host, String key) {
        String pool = HOSTS.get(host);
        Map<String, Account> ofPool = accounts.get(pool);
        if (ofPool == null) {
            accounts.put(pool, ofPool = new LinkedHashMap<>());
        }
        Account account = ofPool.get(key);
        if (account == null) {
            ofPool.put(key, account = new Account(pool, key));
        }
        return account;
    }

    /** Answers the request when its Host names a pool; false leaves it to the backend. */
    public boolean handles(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        String pool = host == null ? null : HOSTS.get(host.replaceFirst(":\\d+$", ""));
        if (pool == null) {
            return false;
        }
        Request request = new Request(exchange);
        JsonElement answer;
        int status = 200;
        try {
            synchronized (this) {
                answer = answer(pool, request, System.currentTimeMillis());
            }
        } catch (Refused e) {
            status = 401;
            answer = o("code", 401, "msg", e.getMessage());
        }
        if (answer == null) {
            status = 404;
            answer = o("code", 404, "msg", "no such path: " + request.path);
        }
        byte[] body = answer.toString().getBytes(UTF8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
        return true;
    }

    private JsonElement answer(String pool, Request r, long now) {
        switch (pool) {
            case "api.f2pool.com":
                return f2pool(r, now);
            case "pool.btc.com":
                return btcCom(r, now);
            case "v1.btc.top":
                return btcTop(r, now);
            case "poolapi.mempool.com":
                return mempool(r, now);
            case "api-prod.poolin.com":
                return poolin(r, now);
            case "web.matpoolapi.com":
                return matpool(r, now);
            case "v3.antpool.com":
                return antpool(r, now);
            case "www.okex.com":
                return okex(r, now);
            case "www.viabtc.com":
                return viabtc(r, now);
            case "www.huobipool.com":
                return huobi(r, now);
            case "pool.binance.com":
                return binance(r, now);
            case "www.dxpool.com":
                return dxpool(r, now);
            default:
                return sparkpool(r, now);
        }
    }

    /** The pool's accounts, none if it has none. */
    private Collection<Account> accountsOf(String pool) {
        return accounts.containsKey(pool) ? accounts.get(pool).values() : new ArrayList<Account>();
    }

    /** The pool's account for this key, or Refused. */
    private Account find(String pool, String key) {
        Map<String, Account> ofPool = accounts.get(pool);
        Account account = ofPool == null || key == null ? null : ofPool.get(key);
        if (account == null) {
            throw new Refused("unknown observer key");
        }
        return account;
    }

    private static void check(boolean ok, String what) {
        if (!ok) {
            throw new Refused("wrong " + what);
        }
    }

    // f2pool: the first-party proxy names the pool user of a link's token; the pool answers by
    // coin and user, at the top level, with positional rows.

    private JsonElement f2pool(Request r, long now) {
        if (r.path.equals("/f2p_user_api")) {
            Account a = find("api.f2pool.com", r.get("token"));
            check(a.coin.equalsIgnoreCase(r.get("coin")), "coin");
            return data(o("user", a.name, "coin", a.coin));
        }
        Account a = null;
        for (Account each : accountsOf("api.f2pool.com")) {
            if (each.coin.equals(r.segment(0)) && each.name.equals(r.segment(1))) {
                a = each;
            }
        }
        if (a == null) {
            throw new Refused("unknown user");
        }
        JsonObject history = new JsonObject();
        JsonObject stale = new JsonObject();
        for (Point point : a.hashrates(now - DAY, now + 1)) {
            history.addProperty(utc(point.time, "yyyy-MM-dd'T'HH:mm:ss'Z'"), point.value);
            stale.addProperty(utc(point.time, "yyyy-MM-dd'T'HH:mm:ss'Z'"), point.value * point.reject);
        }
        JsonArray payouts = new JsonArray();
        JsonArray fees = new JsonArray();
        for (Point payout : Account.newest(a.payouts)) {
            payouts.add(a(utc(payout.time, "yyyy-MM-dd'T'HH:mm:ss'Z'"), "tx" + payout.time, payout.value));
            fees.add(a(utc(payout.time, "yyyy-MM-dd'T'HH:mm:ss'Z'"), "tx" + payout.time, 0));
        }
        JsonArray workers = new JsonArray();
        for (Worker w : a.workers(null, now)) {
            double lastHour = w.rate(now);
            workers.add(a(w.name, lastHour, lastHour * 3600, lastHour * 3600 * w.reject, w.noLastDay ? null : w.hashrate24h * 86400,
                    w.hashrate24h * 86400 * w.reject, utc(w.lastShare, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")));
        }
        return o("hashrate", a.hashrate(now), "hashes_last_day", a.hashrate24h() * 86400,
                "value_last_day", a.yesterday(), "value_today", a.earnedToday(), "paid", a.paid(),
                "balance", a.balance, "worker_length", a.workers.size(), "worker_length_online", a.online(now),
                "hashrate_history", history, "hashrate_history_stale", stale, "payout_history", payouts,
                "payout_history_fee", fees, "workers", workers);
    }

    // BTC.com: access_key names the account; every later call gives its puid; all under data.

    private JsonElement btcCom(Request r, long now) {
        Account a = find("pool.btc.com", r.get("access_key"));
        if (r.path.equals("/v1/account/sub-account/info")) {
            return data(o("name", a.name, "puid", a.puid, "coin_type", a.coin));
        }
        check(a.puid.equals(r.get("puid")), "puid");
        switch (r.path) {
            case "/v1/worker/stats":
                return data(o("workers_total", a.workers.size(), "workers_active", a.online(now),
                        "workers_inactive", a.offline(now), "workers_dead", 0));
            case "/v1/realtime/hashrate":
                return data(o("shares_15m", scaled(a.hashrate(now)), "shares_15m_unit", prefix(a.hashrate(now)),
                        "shares_1d", scaled(a.hashrate24h()), "shares_1d_unit", prefix(a.hashrate24h())));
            case "/v1/worker/share-history": {
                long from = Long.parseLong(r.get("start_ts")) * 1000;
                List<Point> points = a.hashrates(from, from + r.number("count", 24) * HOUR);
                double top = 0;
                for (Point point : points) {
                    top = Math.max(top, point.value);
                }
                JsonArray tickers = new JsonArray();
                for (Point point : points) {
                    tickers.add(a(String.valueOf(point.time / 1000), String.valueOf(in(point.value, top)), point.reject * 100));
                }
                return data(o("shares_unit", prefix(top), "tickers", tickers));
            }
            case "/v1/account/earn-stats":
                return data(o("total_paid", a.paid(), "earnings_yesterday", a.yesterday(), "unpaid", a.balance));
            case "/v1/worker": {
                String status = r.get("status");
                List<Worker> found = a.workers(status, "active", "inactive", now);
                JsonArray rows = new JsonArray();
                for (Worker w : page(found, r.number("page", 1), r.number("page_size", 50))) {
                    double rate = w.rate(now);
                    rows.add(o("worker_name", w.name, "shares_15m", scaled(rate), "shares_unit", prefix(rate),
                            "shares_1d", scaled(w.hashrate24h), "shares_1d_unit", prefix(w.hashrate24h),
                            "reject_percent", w.reject, "reject_percent_1d", w.reject));
                }
                return data(o("data", rows, "page", r.number("page", 1), "total_count", found.size()));
            }
            case "/v1/account/earn-history": {
                JsonArray rows = new JsonArray();
                for (Point p : page(Account.newest(a.payouts), r.number("page", 1), r.number("page_size", 50))) {
                    rows.add(o("date", utc(p.time, "yyyyMMdd"), "paid_amount", p.value));
                }
                return data(o("list", rows));
            }
            default:
                return null;
        }
    }

    // BTC.top: the dashboard call issues a session cookie, which the worker and payment calls
    // must send back; Referer is the observer link.

    private JsonElement btcTop(Request r, long now) {
        if (r.path.equals("/api/worker/all_speed") || r.path.equals("/api/payment/list")) {
            Account a = null;
            for (Account each : accountsOf("v1.btc.top")) {
                if (each.cookie != null && r.header("Cookie").contains(each.cookie)) {
                    a = each;
                }
            }
            if (a == null) {
                throw new Refused("not signed in");
            }
            JsonArray rows = new JsonArray();
            if (r.path.equals("/api/payment/list")) {
                for (Point p : Account.newest(a.earnings)) {
                    rows.add(o("day", utc(p.time, "yyyy-MM-dd"), "btc_earn", Math.round(p.value * 1e8)));
                }
                return data(o("data_list", rows));
            }
            for (Worker w : a.workers(null, now)) {
                double rate = w.rate(now);
                rows.add(o("workername", w.name, "updated_at", utc(w.lastShare, "yyyy-MM-dd HH:mm:ss"),
                        "speed_for_10m", o("valid_speed", rate, "reject_speed", rate * w.reject),
                        "speed_for_30m", o("valid_speed", rate, "reject_speed", rate * w.reject),
                        "speed_for_5h", o("valid_speed", w.hashrate24h, "reject_speed", w.hashrate24h * w.reject)));
            }
            return o("data", rows);
        }
        Account a = find("v1.btc.top", r.get("access_key"));
        check(r.header("Referer").contains(a.key), "referer");
        if (r.path.equals("/api/user/get_info")) {
            return data(o("username", a.name, "id", a.puid));
        }
        if (!r.path.equals("/api/user/get_dashboard")) {
            return null;
        }
        a.cookie = "session=" + UUID.randomUUID();
        r.exchange.getResponseHeaders().add("Set-Cookie", a.cookie + "; Path=/api; HttpOnly");
        JsonArray hourly = new JsonArray();
        for (Point p : a.hashrates(now - DAY, now + 1)) {
            hourly.add(o("at", utc(p.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), "valid_speed", p.value,
                    "reject_speed", p.value * p.reject));
        }
        return data(o("speed_in_5m", o("valid_speed", a.hashrate(now)), "speed_in_24h", o("valid_speed", a.hashrate24h()),
                "today_pps_profit", a.earnedToday(), "today_paid", a.paid(), "today_bch_pps_profit", 0, "today_bch_paid", 0,
                "worker_cc", a.workers.size(), "active_worker_cc", a.online(now), "speed_hourly", hourly));
    }

    // mempool: key names the account; later calls give its puid; amounts in satoshi.

    private JsonElement mempool(Request r, long now) {
        Account a = find("poolapi.mempool.com", r.get("key"));
        switch (r.path) {
            case "/userService/subuserListAuth":
                return o("data", a(o("userName", a.name, "id", a.puid, "currency", a.coin)));
            case "/user/listEarn":
            case "/user/listWithdraw": {
                boolean earn = r.path.endsWith("Earn");
                JsonArray rows = new JsonArray();
                for (Point p : page(Account.newest(earn ? a.earnings : a.payouts), r.number("page", 1), r.number("page_size", 15))) {
                    rows.add(earn ? o("day", p.time / 1000, "btc_earn", Math.round(p.value * 1e8))
                            : o("create_time", p.time / 1000, "withdraw_money", p.value));
                }
                return data(o("data_list", rows));
            }
            default:
                break;
        }
        check(a.puid.equals(r.get("puid")), "puid");
        switch (r.path) {
            case "/userService/getSubSummary":
                return data(o("onlineWorker", a.online(now), "lowWorker", 0, "offlineWorker", a.offline(now),
                        "btcProfitDay", Math.round(a.yesterday() * 1e8), "btcProfitTotal", Math.round(a.sum(a.earnings, 0, Long.MAX_VALUE) * 1e8),
                        "btcMoneyLeft", Math.round(a.balance * 1e8), "hashRate", in(a.hashrate(now), 1e12), "hashRateDay", in(a.hashrate24h(), 1e12)));
            case "/stats/getHashGraphic": {
                JsonArray x = new JsonArray();
                JsonArray y = new JsonArray();
                for (Point p : a.hashrates(Long.parseLong(r.get("date_start")) * 1000, Long.parseLong(r.get("date_end")) * 1000 + 1)) {
                    x.add(new JsonPrimitive(String.valueOf(p.time / 1000)));
                    y.add(new JsonPrimitive(in(p.value, 1e12)));
                }
                return data(o("x", x, "y_total", y));
            }
            case "/user/listWorkers": {
                int status = r.number("on_status", 0);
                List<Worker> found = a.workers(status == 1 ? Boolean.TRUE : status == -1 ? Boolean.FALSE : null, now);
                JsonArray rows = new JsonArray();
                for (Worker w : page(found, r.number("page", 1), r.number("page_size", 30))) {
                    rows.add(o("worker_name", w.name, "hashrate", in(w.rate(now), 1e12),
                            "hashrate_day", in(w.hashrate24h, 1e12), "reject_rate", w.reject));
                }
                return data(o("data_list", rows, "total_worker", a.workers.size(), "online_worker", a.online(now),
                        "low_worker", 0, "offline_worker", a.offline(now)));
            }
            default:
                return null;
        }
    }

    // Poolin: the token call names the account; the others send it as a bearer with the puid and coin.

    private JsonElement poolin(Request r, long now) {
        if (r.path.equals("/api/public/v1/watcher/token/info")) {
            Account a = find("api-prod.poolin.com", r.get("token"));
            return data(o("subaccount_name", a.name, "puid", a.puid, "coin_types", a.coin));
        }
        Account a = find("api-prod.poolin.com", r.bearer());
        check(a.puid.equals(r.get("puid")) && a.coin.equalsIgnoreCase(r.get("coin_type")), "puid or coin");
        switch (r.path) {
            case "/api/public/v2/worker/stats":
                return data(o("workers_total", a.workers.size(), "workers_active", a.online(now),
                        "workers_inactive", a.offline(now), "shares_15m", in(a.hashrate(now), 1e12),
                        "shares_24h", Math.round(in(a.hashrate24h(), 1e12)), "shares_unit", "T"));
            case "/api/public/v2/payment/stats":
                return data(o("total_paid_amount", Math.round(a.paid() * 1e8), "yesterday_amount", Math.round(a.yesterday() * 1e8),
                        "balance", Math.round(a.balance * 1e8)));
            case "/api/public/v2/worker/share-history": {
                long from = Long.parseLong(r.get("start_ts")) * 1000;
                JsonArray ticker = new JsonArray();
                for (Point p : a.hashrates(from, from + r.number("count", 24) * HOUR)) {
                    ticker.add(a(p.time / 1000, in(p.value, 1e12), p.reject));
                }
                return data(o("unit", "T", "self_ticker", ticker));
            }
            case "/api/public/v2/worker": {
                String status = r.get("status");
                List<Worker> found = a.workers(status, "ACTIVE", "INACTIVE", now);
                JsonArray rows = new JsonArray();
                for (Worker w : page(found, r.number("page", 1), r.number("pagesize", 30))) {
                    rows.add(o("worker_name", w.name, "shares_15m", in(w.rate(now), 1e12),
                            "shares_24h", in(w.hashrate24h, 1e12), "reject_rate", w.reject));
                }
                return data(o("data", rows, "total_count", found.size(), "workers_active", a.online(now),
                        "workers_inactive", a.offline(now), "workers_dead", 0));
            }
            case "/api/public/v2/payment/history": {
                JsonArray rows = new JsonArray();
                for (Point p : page(Account.newest(a.payouts), r.number("page", 1), 20)) {
                    rows.add(o("date", utc(p.time, "yyyyMMdd"), "amount", Math.round(p.value * 1e8)));
                }
                return data(o("data", rows));
            }
            default:
                return null;
        }
    }

    // Matpool: key names the account; the coin calls give its coin id (the account's puid).

    private JsonElement matpool(Request r, long now) {
        Account a = find("web.matpoolapi.com", r.get("key"));
        if (r.path.equals("/v1/chains")) {
            return o("data", a(o("Name", a.coin, "CoinID", a.puid)));
        }
        if (r.path.equals("/v1/account")) {
            return data(o("name", a.name, "observer_key", a.key));
        }
        check(a.puid.equals(r.get("coin_id")), "coin_id");
        switch (r.path) {
            case "/v1/accounts/stats": {
                JsonArray past = new JsonArray();
                for (Point p : a.hashrates(now - r.number("duration", 24) * HOUR, now + 1)) {
                    past.add(o("timestamp", p.time / 1000, "value", p.value));
                }
                return data(o(a.coin, o("hash_rate", a.hashrate(now), "duration_hash_rate", a.hashrate24h(),
                        "total_rewards", Math.round(a.sum(a.earnings, 0, Long.MAX_VALUE) * 1e8),
                        "duration_rewards", Math.round(a.yesterday() * 1e8), "balance", Math.round(a.balance * 1e8),
                        "past_hash_rates", past)));
            }
            case "/v1/accounts/active_miners":
                return data(o("total", a.workers.size(), "online", a.online(now)));
            case "/v2/miners/stats": {
                JsonObject miners = new JsonObject();
                for (Worker w : page(a.workers(null, now), r.number("page", 1), 50)) {
                    miners.add(w.name, o("name", w.name, "latest_hash_rate", w.rate(now),
                            "avg_hash_rate", w.hashrate24h, "avg_reject_rate", w.reject, "active", w.online(now)));
                }
                return data(miners);
            }
            case "/v1/account/withdrawals": {
                JsonArray records = new JsonArray();
                for (Point p : page(Account.newest(a.payouts), r.number("page", 1), r.number("per_page", 20))) {
                    records.add(o("Modified", p.time / 1000, "Amount", Math.round(p.value * 1e8), "Status", "done"));
                }
                return data(o("records", records));
            }
            default:
                return null;
        }
    }

    // Antpool: accessKey, coinType and observerUserId of the link name the account.

    private JsonElement antpool(Request r, long now) {
        Account a = find("v3.antpool.com", r.get("accessKey"));
        check(a.coin.equals(r.get("coinType")) && a.puid.equals(r.get("observerUserId")), "coinType or observerUserId");
        switch (r.path.replace("/auth/v3/observer/api/", "")) {
            case "hash/query":
                return data(o("totalWorkerNum", a.workers.size(), "onlineWorkerNum", a.online(now), "offlineWorkerNum", a.offline(now),
                        "disableWorkerNum", 0, "userId", a.name, "userHsNow", scaled(a.hashrate(now)),
                        "userHsNowUnit", prefix(a.hashrate(now)) + "H/s", "userHsLast1D", scaled(a.hashrate24h()),
                        "userHsLast1DUnit", prefix(a.hashrate24h()) + "H/s"));
            case "earnings/query":
                return data(o("coin", a.coin, "earningsYesterday", a.yesterday(), "earningsTotal", a.paid(), "earningsNoPay", a.balance));
            case "user/speed": {
                JsonArray points = new JsonArray();
                for (Point p : a.hashrates(now - DAY, now + 1)) {
                    points.add(o("timestamp", p.time, "hashRate", scaled(p.value), "hashRateUnit", prefix(p.value) + "H/s"));
                }
                return o("graphContractPointList", points);
            }
            case "worker/list": {
                String status = r.get("workerStatus");
                JsonArray items = new JsonArray();
                for (Worker w : page(a.workers(status, "1", "2", now),
                        r.number("pageNum", 1), r.number("pageSize", 20))) {
                    items.add(o("workerId", w.name, "hsLast1H", withUnit(w.rate(now)),
                            "hsLast1D", withUnit(w.hashrate24h), "rejectRatio", percent(w.reject)));
                }
                return o("workerStatus", o("totalWorkerNum", a.workers.size(), "onlineWorkerNum", a.online(now),
                        "offlineWorkerNum", a.offline(now), "disableWorkerNum", 0), "items", items);
            }
            case "recv": {
                JsonArray items = new JsonArray();
                for (Point p : page(Account.newest(a.earnings), r.number("pageNum", 1), r.number("pageSize", 20))) {
                    items.add(o("creatDate", p.time, "dayRecv", p.value));
                }
                return o("items", items);
            }
            default:
                return null;
        }
    }

    // OKEx: the sign header names the account; the mining calls give its puid and coin.

    private JsonElement okex(Request r, long now) {
        Account a = find("www.okex.com", r.header("sign"));
        String path = r.path.replace("/v3/okpool/noAuth", "");
        if (path.equals("/observer/user/getUserInfo")) {
            return o("pname", a.name, "puid", a.puid);
        }
        if (path.equals("/getNetInfoByCrossCoin")) {
            return o("data", a(o("coinsName", a.coin, "type", Integer.parseInt(a.algorithm))));
        }
        check(a.puid.equals(r.get(r.get("subPuid") != null ? "subPuid" : "puid")), "puid");
        switch (path) {
            case "/observer/user/getMiningInfo": {
                JsonArray history = new JsonArray();
                for (Point p : a.payouts) {
                    history.add(o("value", p.value));
                }
                return o("lastProfitList", a(o("unit", a.coin, "value", a.yesterday())),
                        "rate5min", withUnit(a.hashrate(now)),
                        "rate24h", withUnit(a.hashrate24h()), "historyProfitList", history);
            }
            case "/observer/user/getGroups":
                return o("data", a(o("id", a.puid + "-all")));
            case "/observer/getAliasRateCurveByHourSection": {
                check(a.algorithm.equals(r.get("algorithmType")), "algorithmType");
                JsonArray x = new JsonArray();
                JsonArray y = new JsonArray();
                for (Point p : a.hashrates(day(r.get("startTime")), day(r.get("endTime")) + DAY)) {
                    x.add(new JsonPrimitive(p.time));
                    y.add(new JsonPrimitive(in(p.value, a.hashrate24h())));
                }
                return o("rateUnit", prefix(a.hashrate24h()) + "H/s", "xAxisData", x, "yAxisData", y);
            }
            case "/observer/user/getGroupWorkers": {
                check((a.puid + "-all").equals(r.get("id")) || "-1".equals(r.get("id")), "group");
                String status = r.get("status");
                JsonArray rows = new JsonArray();
                for (Worker w : page(a.workers(status, "2", "3", now),
                        r.number("pageNo", 1), r.number("pageSize", 30))) {
                    rows.add(o("workerName", w.name, "rate5min", withUnit(w.rate(now)),
                            "rate24h", withUnit(w.hashrate24h),
                            "rejectRateStr", w.reject));
                }
                return o("workerNumInfo", o("sumNum", a.workers.size(), "validNum", a.online(now),
                        "invalidNum", a.offline(now)), "workers", rows);
            }
            case "/observer/pay/getPPS": {
                JsonArray rows = new JsonArray();
                for (Point p : page(Account.newest(a.earnings), r.number("pageNo", 1), r.number("pageSize", 10))) {
                    rows.add(o("earnDay", p.time, "payAmount", p.value));
                }
                return o("ppsList", rows);
            }
            default:
                return null;
        }
    }

    // ViaBTC: access_key names the account; later calls give its user id and coin.

    private JsonElement viabtc(Request r, long now) {
        Account a = find("www.viabtc.com", r.get("access_key"));
        check(a.coin.equalsIgnoreCase(r.get("coin")), "coin");
        if (r.path.equals("/res/observer/info")) {
            return o("coin", a.coin, "accounts", a(o("account", a.name, "user_id", a.puid)));
        }
        check(a.puid.equals(r.get("user_id")), "user_id");
        String unit = prefix(a.hashrate24h()) + "H/s";
        switch (r.path) {
            case "/res/observer/home":
                return o("hash_unit", unit, "hashrate_10min", in(a.hashrate(now), a.hashrate24h()),
                        "hashrate_1day", in(a.hashrate24h(), a.hashrate24h()), "profit_24hour", a.yesterday(), "profit_total", a.paid(),
                        "account_balance", a.balance, "total_active", a.online(now), "total_invalid", 0,
                        "total_unactive", a.offline(now));
            case "/res/observer/hashrate/chart": {
                List<Point> points = a.hashrates(now - DAY, now + 1);
                JsonArray rates = new JsonArray();
                JsonArray rejects = new JsonArray();
                for (Point p : points) {
                    rates.add(new JsonPrimitive(p.value));
                    rejects.add(new JsonPrimitive(p.reject));
                }
                return o("start", points.isEmpty() ? now : points.get(0).time, "hashrate", rates, "reject_rate", rejects);
            }
            case "/res/observer/worker": {
                String status = r.get("status");
                JsonArray rows = new JsonArray();
                for (Worker w : page(a.workers(status, "active", "unactive", now),
                        r.number("page", 1), r.number("limit", 20))) {
                    rows.add(o("name", w.name, "hashrate_10min", w.rate(now), "hashrate_1day", w.hashrate24h,
                            "reject_rate", w.reject));
                }
                return o("data", rows);
            }
            case "/res/observer/profit/detail": {
                JsonArray rows = new JsonArray();
                for (Point p : page(Account.newest(a.earnings), r.number("page", 1), r.number("limit", 20))) {
                    rows.add(o("date", utc(p.time, "yyyy-MM-dd"), "total_profit", p.value));
                }
                return data(o("data", rows));
            }
            default:
                return null;
        }
    }

    // Huobi: visitor_path (the link's signature) names the account, currency its coin; each call
    // is signed with its time, which must be within five minutes.

    private JsonElement huobi(Request r, long now) {
        Account a = find("www.huobipool.com", r.get("visitor_path"));
        check(Math.abs(now - Long.parseLong(r.get("time"))) < 5 * MINUTE, "time");
        if (r.path.equals("/p4/pow/currency_sub_user_list")) {
            return o("data", a(o("currency", a.coin, "sub_name", a(a.name))));
        }
        check(a.coin.equalsIgnoreCase(r.get("currency")), "currency");
        switch (r.path) {
            case "/p4/pow/profit":
                return data(o("today", Math.round(a.earnedToday() * 1e8), "yesterday", Math.round(a.yesterday() * 1e8)));
            case "/p4/pow/sub_user_speed":
                return data(o("speed_f", a.hashrate(now), "speed_t", a.hashrate24h()));
            case "/p4/pow/sub_user_speed_history": {
                JsonArray rows = new JsonArray();
                for (Point p : a.hashrates(now - DAY, now + 1)) {
                    rows.add(o("speed", p.value, "time_text", local(p.time, "yyyy-MM-dd HH:mm:ss"), "reject", p.reject));
                }
                return o("data", rows);
            }
            case "/p4/pow/worker_list": {
                String status = r.get("status");
                JsonArray rows = new JsonArray();
                for (Worker w : page(a.workers(status, "1", "0", now),
                        r.number("page", 1), r.number("size", 10))) {
                    rows.add(o("worker_name", w.name, "speed", w.rate(now), "speed_daily", w.hashrate24h,
                            "reject", w.reject));
                }
                return data(o("count_info", o("activity", a.online(now), "inactivity", a.offline(now)),
                        "worker_list", o("list", rows)));
            }
            case "/p4/pow/profit_list": {
                JsonArray rows = new JsonArray();
                for (Point p : page(Account.newest(a.earnings), r.number("page", 1), r.number("size", 10))) {
                    rows.add(o("time", utc(p.time, "yyyy-MM-dd"), "profit", p.value));
                }
                return data(o("list", rows));
            }
            default:
                return null;
        }
    }

    // Binance: observerToken names the account; all under data.

    private JsonElement binance(Request r, long now) {
        Account a = find("pool.binance.com", r.get("observerToken"));
        switch (r.path.replace("/mining-api/v1/public/pool/", "")) {
            case "authorize":
                return data(o("userHash", o("userName", a.name, "unit", prefix(a.hashrate24h()) + "H/s", "puid", a.puid)));
            case "stat": {
                JsonArray hours = new JsonArray();
                for (Point p : a.hashrates(now - DAY, now + 1)) {
                    hours.add(o("hashrate", p.value, "time", p.time, "reject", p.reject));
                }
                return data(o("profitYesterday", o(a.coin, a.yesterday()), "profitToday", o(a.coin, a.earnedToday()),
                        "hashRate", in(a.hashrate(now), a.hashrate24h()), "dayHashRate", in(a.hashrate24h(), a.hashrate24h()),
                        "hoursList", hours));
            }
            case "miner/index": {
                String status = r.get("workerStatus") != null ? r.get("workerStatus") : r.get("status");
                JsonArray rows = new JsonArray();
                for (Worker w : page(a.workers(status, "1", "2", now),
                        r.number("pageIndex", 1), r.number("pageSize", 10))) {
                    rows.add(o("workerName", w.name, "hashRate", in(w.rate(now), a.hashrate24h()),
                            "dayHashRate", in(w.hashrate24h, a.hashrate24h()), "rejectRate", w.reject));
                }
                return data(o("statusCount", a(o("status", 0, "count", a.workers.size()), o("status", 1, "count", a.online(now)),
                        o("status", 2, "count", a.offline(now))), "workerDatas", rows));
            }
            case "profit/miner": {
                JsonArray rows = new JsonArray();
                for (Point p : page(Account.newest(a.earnings), r.number("pageIndex", 1), r.number("pageSize", 10))) {
                    rows.add(o("time", p.time, "profitAmount", p.value));
                }
                return data(o("totalAmount", o(a.coin, a.paid()), "coinName", a.coin, "accountProfits", rows));
            }
            default:
                return null;
        }
    }

    // DxPool: the bearer token names the account; the paths give its coin and id.

    private JsonElement dxpool(Request r, long now) {
        Account a = find("www.dxpool.com", r.bearer());
        if (r.path.equals("/api/users/observer/info")) {
            return o("account_name", a.name, "account_id", a.puid);
        }
        check(r.segment(2).equalsIgnoreCase(a.coin) && r.segment(4).equals(a.puid), "coin or account");
        switch (r.segment(5) + (r.segment(6).isEmpty() ? "" : "/" + r.segment(6))) {
            case "stats":
                return o("total", a.workers.size(), "active", a.online(now), "inactive", a.offline(now),
                        "total_15m", rate(a.hashrate(now)), "total_1h", rate(a.hashrate24h()));
            case "profits/stats":
                return o("total_paid", a.paid(), "last_day_profit", a.yesterday());
            case "hashrates": {
                JsonArray times = new JsonArray();
                JsonArray rates = new JsonArray();
                JsonArray rejects = new JsonArray();
                for (Point p : a.hashrates(now - DAY, now + 1)) {
                    times.add(new JsonPrimitive(local(p.time, "yyyy-MM-dd HH:mm:ss")));
                    rates.add(new JsonPrimitive(in(p.value, a.hashrate24h())));
                    rejects.add(new JsonPrimitive(p.reject));
                }
                return o("unit", prefix(a.hashrate24h()) + "H/s", "time", times, "rates", rates, "rejects", rejects);
            }
            case "miners": {
                String status = r.get("status");
                int size = r.number("page_size", 20);
                JsonArray items = new JsonArray();
                for (Worker w : page(a.workers(status, "1", "2", now),
                        r.number("offset", 0) / size + 1, size)) {
                    items.add(o("worker_name", w.name, "accept_15m", rate(w.rate(now)),
                            "accept_24h", rate(w.hashrate24h), "reject_rate", w.reject));
                }
                return o("items", items);
            }
            case "profits": {
                int size = r.number("page_size", 10);
                JsonArray items = new JsonArray();
                for (Point p : page(Account.newest(a.earnings), r.number("offset", 0) / size + 1, size)) {
                    items.add(o("time", utc(p.time, "yyyyMMdd"), "earn", p.value));
                }
                return o("items", items);
            }
            default:
                return null;
        }
    }

    // SparkPool: miner (the link's address) names the account; pool and currency must be its own.

    private JsonElement sparkpool(Request r, long now) {
        if (r.path.equals("/v1/pool/stats")) {
            JsonArray pools = new JsonArray();
            for (Account each : accountsOf("www.sparkpool.com")) {
                pools.add(o("currency", each.coin, "pool", each.algorithm));
            }
            return o("data", pools);
        }
        Account a = find("www.sparkpool.com", r.get("miner"));
        check(a.algorithm.equals(r.get("pool")) && a.coin.equalsIgnoreCase(r.get("currency")), "pool or currency");
        switch (r.path) {
            case "/v1/miner/stats":
                return data(o("onlineWorkerCount", a.online(now), "offlineWorkerCount", a.offline(now),
                        "hashrate", a.hashrate(now), "meanHashrate24h", a.hashrate24h()));
            case "/v1/bill/stats":
                return data(o("totalPaid", a.paid(), "lastPaid", a.payouts.isEmpty() ? 0 : Account.newest(a.payouts).get(0).value));
            case "/v1/miner/sharesHistory": {
                JsonArray rows = new JsonArray();
                for (Point p : a.hashrates(now - DAY, now + 1)) {
                    rows.add(o("hashrate", p.value, "time", utc(p.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")));
                }
                return o("data", rows);
            }
            case "/v1/worker/list": {
                String only = r.get("only");
                JsonArray rows = new JsonArray();
                for (Worker w : page(a.workers(only, "online", "offline", now),
                        r.number("currentPage", 1), r.number("pageSize", 50))) {
                    rows.add(o("worker", w.name, "hashrate", w.rate(now), "meanHashrate24h", w.hashrate24h,
                            "invalidRate", w.reject));
                }
                return o("data", rows, "pager", o("onlineCount", a.online(now), "offlineCount", a.offline(now),
                        "expiredCount", 0));
            }
            case "/v1/bill/list": {
                JsonArray rows = new JsonArray();
                for (Point p : page(Account.newest(a.payouts), r.number("pageNum", 1), r.number("pageSize", 15))) {
                    rows.add(o("time", utc(p.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), "amount", p.value));
                }
                return o("data", rows);
            }
            default:
                return null;
        }
    }

    // Helpers.

    static long today() {
        return System.currentTimeMillis() / DAY * DAY;
    }

    /** The day a "yyyy-MM-dd+13"-style date names (the part before '+'), in UTC. */
    private static long day(String text) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.parse(text.split("\\+")[0]).getTime();
        } catch (Exception e) {
            throw new Refused("time range");
        }
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
    }

    /** The unit prefix that keeps the hashrate under 1000: 1.5e14 gives "T". */
    static String prefix(double hashrate) {
        int i = 0;
        while (i < PREFIXES.length - 1 && hashrate >= 1000) {
            hashrate /= 1000;
            i++;
        }
        return PREFIXES[i];
    }

    /** The hashrate in the unit of prefix(reference), to two decimals. */
    static double in(double hashrate, double reference) {
        double scale = 1;
        for (String p : PREFIXES) {
            if (p.equals(prefix(reference))) {
                break;
            }
            scale *= 1000;
        }
        return Math.round(hashrate / scale * 100) / 100.0;
    }

    static double scaled(double hashrate) {
        return in(hashrate, hashrate);
    }

    /** The hashrate as text in its unit: 1.5e14 gives "150.0 TH/s". */
    static String withUnit(double hashrate) {
        return scaled(hashrate) + " " + prefix(hashrate) + "H/s";
    }

    static JsonObject rate(double hashrate) {
        return o("value", scaled(hashrate), "unit", prefix(hashrate) + "H/s");
    }

    static String percent(double fraction) {
        return Math.round(fraction * 10000) / 100.0 + "%";
    }

    static String utc(long time, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    /** Local time, for the pools whose clients read their times in the device's zone. */
    static String local(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    static JsonObject data(JsonElement data) {
        return o("code", 0, "data", data);
    }

    static JsonObject o(Object... pairs) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            json.add((String) pairs[i], element(pairs[i + 1]));
        }
        return json;
    }

    static JsonArray a(Object... values) {
        JsonArray json = new JsonArray();
        for (Object value : values) {
            json.add(element(value));
        }
        return json;
    }

    private static JsonElement element(Object value) {
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        return value == null ? com.google.gson.JsonNull.INSTANCE : new JsonPrimitive(value.toString());
    }
}
