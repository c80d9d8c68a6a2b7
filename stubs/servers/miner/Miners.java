package servers.miner;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import servers.backend.BackendServer;

/**
 * Stand-in for the mining-rig service the app's MinerCoinPresenter calls (MINER_BASE_URL
 * http://miner.example:8080/api), written for this project from the app's callers. It is served by
 * the backend stand-in (BackendServer) under /api/, which the host setting reaches. It keeps the
 * coins it mines (hashrate unit, pools) and each user's workers (by mainName: GPUs, coin, pool,
 * payout addresses, status, hourly hashrate samples) in memory and computes each answer from them,
 * in the service's form {success, message, data, total}.
 *
 * Worker status: online (client up, not mining), running (mining), offline. Commands: start_mine,
 * stop_mine, restart_pc, shutdown_pc, delete. A worker's hashrate is the sum of its GPUs' while it
 * runs, else 0. The list filter deviceFindType is the batch filter's address choice.
 */
public final class Miners {

    public static final String API = "/api/";

    /** A coin: its hashrate unit and the pools that mine it. */
    public static final class Coin {
        public final String currency;
        public final String unit;
        public final List<String> pools;

        Coin(String currency, String unit, List<String> pools) {
            this.currency = currency;
            this.unit = unit;
            this.pools = pools;
        }
    }

    /** One GPU: its name, temperature and hashrate while mining. */
    public static final class Gpu {
        public final String name;
        public final double temperature;
        public final double speed;

        public Gpu(String name, double temperature, double speed) {
            this.name = name;
            this.temperature = temperature;
            this.speed = speed;
        }
    }

    /** One mining rig of a user. */
    public static final class Worker {
        public final String identity;
        public final String mainName;
        public final String name;
        public String currency;
        public String minePool;
        public String status = "online";
        /** Payout address by coin (lower case). */
        public final Map<String, String> wallets = new LinkedHashMap<>();
        public final List<Gpu> gpus = new ArrayList<>();
        /** Hourly hashrate samples by time label, oldest first. */
        public final Map<String, Double> history = new LinkedHashMap<>();
        final long createAt = System.currentTimeMillis();
        long updateAt = createAt;

        Worker(String identity, String mainName, String name) {
            this.identity = identity;
            this.mainName = mainName;
            this.name = name;
        }

        public double hashrate() {
            double sum = 0;
            if ("running".equals(status)) {
                for (Gpu gpu : gpus) {
                    sum += gpu.speed;
                }
            }
            return sum;
        }

        String wallet() {
            return wallets.get(currency);
        }
    }

    private final Map<String, Coin> coins = new LinkedHashMap<>();
    private final Map<String, Worker> workers = new LinkedHashMap<>();
    private int nextWorker = 1;

    public Miners(BackendServer server) {
        on(server, "coin/list", this::coinList);
        on(server, "worker/list", this::workerList);
        on(server, "worker/count", this::workerCount);
        on(server, "worker/detail", this::workerDetail);
        on(server, "worker/command", p -> command(Arrays.asList(worker(p.get("identity"))), p.get("command")));
        on(server, "worker/batch_command", p -> command(batch(p, p.get("currency")), p.get("command")));
        on(server, "worker/switch_currency",
                p -> switchCurrency(Arrays.asList(worker(p.get("identity"))), p.get("currency"), p));
        on(server, "worker/batch_switch_currency",
                p -> switchCurrency(batch(p, p.get("fromCurrency")), p.get("currency"), p));
        on(server, "pool/list", p -> poolList());
        on(server, "address/list", this::addressList);
    }

    /** Each answer is computed under the records' lock. */
    private void on(BackendServer server, String path, BackendServer.Endpoint endpoint) {
        server.on(API + path, params -> {
            synchronized (Miners.this) {
                return endpoint.answer(params);
            }
        });
    }

    public synchronized void addCoin(String currency, String unit, String... pools) {
        coins.put(currency.toLowerCase(), new Coin(currency.toLowerCase(), unit, Arrays.asList(pools)));
    }

    /** A new online worker of the user, mining the coin on the pool to the address. */
    public synchronized Worker addWorker(String mainName, String name, String currency, String pool, String address) {
        Worker worker = new Worker("w" + nextWorker++, mainName, name);
        worker.currency = currency.toLowerCase();
        worker.minePool = pool;
        worker.wallets.put(worker.currency, address);
        workers.put(worker.identity, worker);
        return worker;
    }

    public synchronized Worker worker(String identity) {
        return workers.get(identity);
    }

    private JsonObject coinList(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (Coin coin : coins.values()) {
            List<Worker> mined = select(p.get("mainName"), coin.currency, null);
            if (mined.isEmpty()) {
                continue;
            }
            Map<String, Double> curve = new LinkedHashMap<>();
            double hashrate = 0;
            int online = 0;
            for (Worker worker : mined) {
                hashrate += worker.hashrate();
                online += "offline".equals(worker.status) ? 0 : 1;
                for (Map.Entry<String, Double> sample : worker.history.entrySet()) {
                    Double sum = curve.get(sample.getKey());
                    curve.put(sample.getKey(), (sum == null ? 0 : sum) + sample.getValue());
                }
            }
            JsonObject bean = new JsonObject();
            bean.addProperty("currency", coin.currency);
            bean.addProperty("unit", coin.unit);
            bean.addProperty("currentCpower", hashrate);
            bean.addProperty("miners", mined.size());
            bean.addProperty("onlineTotal", online);
            bean.addProperty("offlineTotal", mined.size() - online);
            JsonArray cps = new JsonArray();
            JsonArray dates = new JsonArray();
            for (Map.Entry<String, Double> point : curve.entrySet()) {
                dates.add(point.getKey());
                cps.add(point.getValue());
            }
            bean.add("cps", cps);
            bean.add("dates", dates);
            list.add(bean);
        }
        return ok(list, list.size());
    }

    private JsonObject workerList(Map<String, String> p) {
        String status = p.get("status");
        String address = p.containsKey("address") ? p.get("address") : p.get("deviceFindType");
        List<Worker> found = new ArrayList<>();
        for (Worker worker : select(p.get("mainName"), p.get("coin"), p.get("pool"))) {
            if ((status == null || status.equals(worker.status))
                    && (address == null || address.equals(worker.wallet()))) {
                found.add(worker);
            }
        }
        int page = Integer.parseInt(p.get("page"));
        int pageSize = Integer.parseInt(p.get("pageSize"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(found.size(), page * pageSize); i++) {
            list.add(json(found.get(i)));
        }
        return ok(list, found.size());
    }

    private JsonObject workerCount(Map<String, String> p) {
        Map<String, int[]> pools = new LinkedHashMap<>();
        Map<String, int[]> addresses = new LinkedHashMap<>();
        int online = 0;
        List<Worker> counted = select(p.get("mainName"), p.get("coin"), null);
        for (Worker worker : counted) {
            int offline = "offline".equals(worker.status) ? 1 : 0;
            online += 1 - offline;
            count(pools, worker.minePool, offline);
            count(addresses, worker.wallet(), offline);
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("online_total", online);
        bean.addProperty("offline_total", counted.size() - online);
        bean.add("pools", counts(pools, "minerPool", "pool_"));
        bean.add("addresses", counts(addresses, "address", "address_"));
        return ok(bean, 0);
    }

    private static void count(Map<String, int[]> counts, String key, int offline) {
        if (key == null) {
            return;
        }
        int[] count = counts.get(key);
        if (count == null) {
            counts.put(key, count = new int[2]);
        }
        count[offline]++;
    }

    private static JsonArray counts(Map<String, int[]> counts, String keyName, String prefix) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, int[]> count : counts.entrySet()) {
            JsonObject bean = new JsonObject();
            bean.addProperty(keyName, count.getKey());
            bean.addProperty(prefix + "online_total", count.getValue()[0]);
            bean.addProperty(prefix + "offline_total", count.getValue()[1]);
            list.add(bean);
        }
        return list;
    }

    private JsonObject workerDetail(Map<String, String> p) {
        Worker worker = worker(p.get("identity"));
        if (worker == null) {
            return fail("no such worker");
        }
        JsonObject detail = json(worker);
        JsonArray gpus = new JsonArray();
        for (Gpu gpu : worker.gpus) {
            JsonObject bean = new JsonObject();
            bean.addProperty("name", gpu.name);
            bean.addProperty("tempAvg", gpu.temperature);
            bean.addProperty("speedAvg", "running".equals(worker.status) ? gpu.speed : 0);
            gpus.add(bean);
        }
        detail.add("gpuStatics", gpus);
        JsonArray users = new JsonArray();
        users.add(worker.mainName);
        detail.add("users", users);
        return ok(detail, 0);
    }

    /** The listed workers (identities joined by commas), or with batchAll all the user's of the coin. */
    private List<Worker> batch(Map<String, String> p, String currency) {
        if (Boolean.parseBoolean(p.get("batchAll"))) {
            return select(p.get("mainName"), currency, null);
        }
        List<Worker> listed = new ArrayList<>();
        for (String identity : p.get("workers").split(",")) {
            listed.add(worker(identity));
        }
        return listed;
    }

    private JsonObject command(Collection<Worker> targets, String command) {
        if (targets.isEmpty() || targets.contains(null)) {
            return fail("no such worker");
        }
        String status;
        if ("start_mine".equals(command)) {
            status = "running";
        } else if ("stop_mine".equals(command) || "restart_pc".equals(command)) {
            status = "online";
        } else if ("shutdown_pc".equals(command)) {
            status = "offline";
        } else if ("delete".equals(command)) {
            status = null;
        } else {
            return fail("unknown command " + command);
        }
        for (Worker worker : targets) {
            if (status == null) {
                workers.remove(worker.identity);
            } else {
                worker.status = status;
                worker.updateAt = System.currentTimeMillis();
            }
        }
        return ok(null, targets.size());
    }

    private JsonObject switchCurrency(Collection<Worker> targets, String currency, Map<String, String> p) {
        Coin coin = currency == null ? null : coins.get(currency.toLowerCase());
        String pool = p.get("pool");
        String address = p.get("address");
        if (targets.isEmpty() || targets.contains(null)) {
            return fail("no such worker");
        }
        if (coin == null || !coin.pools.contains(pool) || address == null) {
            return fail("coin, pool and address are needed");
        }
        for (Worker worker : targets) {
            worker.currency = coin.currency;
            worker.minePool = pool;
            worker.wallets.put(coin.currency, address);
            worker.updateAt = System.currentTimeMillis();
        }
        return ok(null, targets.size());
    }

    private JsonObject poolList() {
        JsonObject pools = new JsonObject();
        for (Coin coin : coins.values()) {
            JsonArray names = new JsonArray();
            for (String pool : coin.pools) {
                names.add(pool);
            }
            pools.add(coin.currency, names);
        }
        return ok(pools, 0);
    }

    private JsonObject addressList(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (Worker worker : select(p.get("mainName"), null, null)) {
            String address = worker.wallets.get(String.valueOf(p.get("currency")).toLowerCase());
            if (address != null && !list.contains(new JsonPrimitive(address))) {
                list.add(address);
            }
        }
        return ok(list, list.size());
    }

    /** The user's workers (every user's without a name) of the coin and pool, where given. */
    private List<Worker> select(String mainName, String currency, String pool) {
        List<Worker> found = new ArrayList<>();
        for (Worker worker : workers.values()) {
            if ((mainName == null || mainName.equals(worker.mainName))
                    && (currency == null || currency.equalsIgnoreCase(worker.currency))
                    && (pool == null || pool.equals(worker.minePool))) {
                found.add(worker);
            }
        }
        return found;
    }

    private JsonObject json(Worker worker) {
        JsonObject bean = new JsonObject();
        bean.addProperty("identity", worker.identity);
        bean.addProperty("name", worker.name);
        bean.addProperty("pc", worker.name);
        bean.addProperty("gpus", worker.gpus.size());
        bean.addProperty("gpuType", worker.gpus.isEmpty() ? "" : worker.gpus.get(0).name);
        bean.addProperty("currency", worker.currency);
        bean.addProperty("minePool", worker.minePool);
        bean.addProperty("cpower", worker.hashrate());
        bean.addProperty("status", worker.status);
        bean.addProperty("createAt", worker.createAt);
        bean.addProperty("updateAt", worker.updateAt);
        for (Map.Entry<String, String> wallet : worker.wallets.entrySet()) {
            bean.addProperty(wallet.getKey() + "Wallet", wallet.getValue());
        }
        return bean;
    }

    private static JsonObject ok(JsonElement data, int total) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        if (data != null) {
            answer.add("data", data);
        }
        answer.addProperty("total", total);
        return answer;
    }

    private static JsonObject fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("message", message);
        return answer;
    }
}
