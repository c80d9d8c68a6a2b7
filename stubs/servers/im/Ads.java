package servers.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static servers.im.ImState.dbl;
import static servers.im.ImState.integer;
import static servers.im.ImState.lng;
import static servers.im.ImState.str;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IM server's over-the-counter ads: the ads, the users' payment and bank
 * accounts, and the payment methods of each region, in memory. Field names are the ones the app
 * reads (AdsEntity, BankInfo, AccountInfo, RootPaymentEntity). Op codes: 1009101 ad pages,
 * 1009102 defaults, 1009103 publish or change, 1009104 my ads, 1009105 a user's ads, 1009106
 * delete, 1009107 / 1009108 switch on / off, 1009109 search by tags, 1009111 tag hints, 1009112
 * banks and face-to-face ads around a point; 1013101 add, 1013102 change, 1013104 delete, 1013105
 * list accounts, 1013106 a region's payment tree. Codes: 31 no such ad, 37 not the owner's.
 */
public final class Ads {

    /** How far from the asked point an ad is shown, in km. */
    static final double RADIUS_KM = 50;
    private static final int PAGE = 10;
    private static final List<String> BANK_PAYMENTS = Arrays.asList("Cash Deposit", "Counter Transfer");
    private static final List<String> OTHER_PAYMENTS = Arrays.asList("Online Transfer", "Face to Face", "PayPal");
    private static final List<String> GOOD_TYPES = Arrays.asList("Gift Card", "Game Item", "Electronics");

    /** The banks of each region, the children of its bank payments. */
    private final Map<String, List<String>> regionBanks = new LinkedHashMap<>();
    private final Map<Long, JsonObject> ads = new LinkedHashMap<>();
    private final Map<Long, JsonObject> accounts = new LinkedHashMap<>();
    private long nextAdId = 1;
    private long nextAccountId = 1;

    Ads(ImState state) {
        regionBanks.put("United States", Arrays.asList("Bank of America", "Chase", "Wells Fargo"));
        regionBanks.put("China", Arrays.asList("ICBC", "Bank of China"));
        regionBanks.put("Hong Kong", Arrays.asList("HSBC", "Bank of China"));
        state.on(1009101, (me, req) -> list("adList", page(active(null), integer(req, "page"))));
        state.on(1009102, (me, req) -> defaults());
        state.on(1009103, this::publish);
        state.on(1009104, (me, req) -> list("adList", ofUser(me.userId, false)));
        state.on(1009105, (me, req) -> list("adList", ofUser(lng(req, "userId"), true)));
        state.on(1009106, (me, req) -> change(me, req, null));
        state.on(1009107, (me, req) -> change(me, req, 1));
        state.on(1009108, (me, req) -> change(me, req, 0));
        state.on(1009109, (me, req) -> list("adList", page(byTags(req), integer(req, "page"))));
        state.on(1009111, (me, req) -> tagHints(str(req, "searchKey")));
        state.on(1009112, (me, req) -> nearby(req));
        state.on(1013101, (me, req) -> saveAccount(me, req, new JsonObject()));
        state.on(1013102, (me, req) -> saveAccount(me, req, accounts.get(lng(req, "accountId"))));
        state.on(1013104, this::deleteAccount);
        state.on(1013105, (me, req) -> list("accountList", accountsOf(me.userId)));
        state.on(1013106, (me, req) -> payments(str(req, "region")));
    }

    // ---------------------------------------------------------------- ads

    /**
     * Creates the ad, or changes the user's own ad when it has an id. A new ad is switched on.
     */
    public synchronized JsonObject publish(ImState.User me, JsonObject req) {
        JsonObject ad = req.deepCopy();
        ad.remove("sessionId");
        long id = lng(ad, "id");
        JsonObject old = ads.get(id);
        if (id != 0 && old == null) {
            return ImState.fail(31);
        }
        if (old != null && lng(old, "userId") != me.userId) {
            return ImState.fail(37);
        }
        if (old == null) {
            id = nextAdId++;
            ad.addProperty("id", id);
            ad.addProperty("active", 1);
            ad.addProperty("createTime", System.currentTimeMillis());
        } else {
            ad.add("active", old.get("active"));
            ad.add("createTime", old.get("createTime"));
        }
        ad.addProperty("userId", me.userId);
        ad.addProperty("nickName", me.nickName);
        ad.addProperty("thumbnail", me.thumbnail);
        ad.addProperty("modifyTime", System.currentTimeMillis());
        ads.put(id, ad);
        JsonObject reply = ImState.ok();
        reply.addProperty("advertisementId", id);
        return reply;
    }

    /** The ad with the id, or null (for tests and scripts). */
    public synchronized JsonObject ad(long id) {
        return ads.get(id);
    }

    /** Deletes the user's ad (active null) or switches it on or off. */
    private synchronized JsonObject change(ImState.User me, JsonObject req, Integer active) {
        JsonObject ad = ads.get(lng(req, "advertisementId"));
        if (ad == null) {
            return ImState.fail(31);
        }
        if (lng(ad, "userId") != me.userId) {
            return ImState.fail(37);
        }
        if (active == null) {
            ads.remove(lng(ad, "id"));
        } else {
            ad.addProperty("active", active);
        }
        return ImState.ok();
    }

    private synchronized List<JsonObject> ofUser(long userId, boolean activeOnly) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject ad : ads.values()) {
            if (lng(ad, "userId") == userId && (!activeOnly || integer(ad, "active") == 1)) {
                found.add(ad);
            }
        }
        return found;
    }

    /** Switched-on ads, of a category (2 store, else coin ads) unless null. */
    private synchronized List<JsonObject> active(Integer category) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject ad : ads.values()) {
            if (integer(ad, "active") == 1 && (category == null || (integer(ad, "category") == 2) == (category == 2))) {
                found.add(ad);
            }
        }
        return found;
    }

    /** Store ads with any of the comma-separated tags, of the goods type unless it is "All". */
    private List<JsonObject> byTags(JsonObject req) {
        List<String> wanted = Arrays.asList(str(req, "tags").split(","));
        String type = str(req, "currency");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject ad : active(2)) {
            boolean tagged = false;
            for (String tag : str(ad, "tags").split(",")) {
                tagged |= !tag.isEmpty() && wanted.contains(tag);
            }
            if (tagged && (type.isEmpty() || "All".equals(type) || type.equals(str(ad, "coin")))) {
                found.add(ad);
            }
        }
        return found;
    }

    private JsonObject tagHints(String key) {
        JsonArray tags = new JsonArray();
        for (JsonObject ad : active(2)) {
            for (String tag : str(ad, "tags").split(",")) {
                if (!tag.isEmpty() && tag.toLowerCase().startsWith(key.toLowerCase()) && !tags.contains(new JsonPrimitive(tag))) {
                    tags.add(tag);
                }
            }
        }
        JsonObject reply = ImState.ok();
        reply.add("tags", tags);
        return reply;
    }

    /**
     * Ads within RADIUS_KM of (lat, lg), nearest first, that pass the filter's conditions. An ad
     * paid at a bank (Cash Deposit or Counter Transfer) joins that bank, placed where its nearest
     * ad is; the others are face-to-face ads. A bank name keeps only that bank.
     */
    private JsonObject nearby(final JsonObject req) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject ad : active(integer(req, "category"))) {
            if (km(req, ad) <= RADIUS_KM && passes(req, ad)) {
                found.add(ad);
            }
        }
        found.sort(Comparator.comparingDouble(ad -> km(req, ad)));
        String onlyBank = str(req, "bankName");
        Map<String, JsonObject> banks = new LinkedHashMap<>();
        JsonArray f2f = new JsonArray();
        for (JsonObject ad : found) {
            String[] payment = str(ad, "payment").split("\\|");
            if (payment.length > 1 && BANK_PAYMENTS.contains(payment[0])) {
                String name = payment[1];
                if (!onlyBank.isEmpty() && !onlyBank.equals(name)) {
                    continue;
                }
                JsonObject bank = banks.get(name);
                if (bank == null) {
                    bank = new JsonObject();
                    bank.addProperty("id", banks.size() + 1);
                    bank.addProperty("name", name);
                    bank.addProperty("formatName", name);
                    bank.addProperty("address", str(ad, "location"));
                    bank.add("lat", ad.get("lat"));
                    bank.add("lg", ad.get("lg"));
                    bank.add("adList", new JsonArray());
                    banks.put(name, bank);
                }
                bank.getAsJsonArray("adList").add(ad);
            } else if (onlyBank.isEmpty()) {
                f2f.add(ad);
            }
        }
        JsonObject reply = list("bankList", new ArrayList<>(banks.values()));
        reply.add("f2f", f2f);
        return reply;
    }

    /**
     * Conditions left out of the request, or zero, restrict nothing; paymentDetail lists the bank
     * payments allowed and needFace 0 leaves out face-to-face ads.
     */
    private static boolean passes(JsonObject req, JsonObject ad) {
        String payment = str(ad, "payment").split("\\|")[0];
        String currency = str(req, "currency");
        return (currency.isEmpty() || currency.equals(str(ad, "currency")))
                && dbl(ad, "sucTradeRate") >= dbl(req, "rate")
                && dbl(ad, "volume") >= dbl(req, "volumn")
                && (integer(req, "releaseTime") <= 0 || integer(ad, "releaseTime") <= integer(req, "releaseTime"))
                && (dbl(req, "singleMax") <= 0 || dbl(ad, "singleMin") <= dbl(req, "singleMax"))
                && (!req.has("paymentDetail") || !BANK_PAYMENTS.contains(payment)
                        || Arrays.asList(str(req, "paymentDetail").split("\\|")).contains(payment))
                && (!req.has("needFace") || integer(req, "needFace") == 1 || !"Face to Face".equals(payment));
    }

    /** Great-circle distance between the request's point and the ad's, in km. */
    static double km(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(dbl(a, "lat"));
        double lat2 = Math.toRadians(dbl(b, "lat"));
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(dbl(b, "lg") - dbl(a, "lg"));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static JsonObject defaults() {
        JsonObject reply = ImState.ok();
        reply.addProperty("singleMin", 50);
        reply.addProperty("singleMax", 5000);
        reply.addProperty("margin", 0);
        reply.addProperty("adjustment", 0);
        reply.addProperty("exchange", 0);
        reply.addProperty("price", 0);
        reply.addProperty("releaseTime", 30);
        reply.addProperty("hoursLimit", 24);
        reply.addProperty("volume", 0);
        reply.addProperty("rate", 0);
        JsonArray types = new JsonArray();
        GOOD_TYPES.forEach(types::add);
        reply.add("goodTypeList", types);
        return reply;
    }

    // ---------------------------------------------------------------- accounts

    /** Adds an account (old is a new object) or changes the user's own one. */
    private synchronized JsonObject saveAccount(ImState.User me, JsonObject req, JsonObject old) {
        if (old == null || (old.has("userId") && lng(old, "userId") != me.userId)) {
            return ImState.fail(8);
        }
        JsonObject account = req.deepCopy();
        account.remove("sessionId");
        account.remove("accountId");
        long id = old.has("id") ? lng(old, "id") : nextAccountId++;
        account.addProperty("id", id);
        account.addProperty("userId", me.userId);
        account.addProperty("createTime", old.has("createTime") ? lng(old, "createTime") : System.currentTimeMillis());
        account.addProperty("modifyTime", System.currentTimeMillis());
        accounts.put(id, account);
        return ImState.ok();
    }

    private synchronized JsonObject deleteAccount(ImState.User me, JsonObject req) {
        JsonObject account = accounts.get(lng(req, "accountId"));
        if (account == null || lng(account, "userId") != me.userId) {
            return ImState.fail(8);
        }
        accounts.remove(lng(account, "id"));
        return ImState.ok();
    }

    public synchronized List<JsonObject> accountsOf(long userId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject account : accounts.values()) {
            if (lng(account, "userId") == userId) {
                found.add(account);
            }
        }
        return found;
    }

    /**
     * The region's payment tree: the bank payments with the region's banks under each, then the
     * payments that need no bank.
     */
    private JsonObject payments(String region) {
        long[] ids = {1};
        JsonObject root = node(ids, region, "");
        List<String> banks = regionBanks.containsKey(region) ? regionBanks.get(region) : new ArrayList<>();
        for (String name : BANK_PAYMENTS) {
            JsonObject payment = node(ids, region, name);
            for (String bank : banks) {
                payment.getAsJsonArray("children").add(node(ids, region, bank));
            }
            root.getAsJsonArray("children").add(payment);
        }
        for (String name : OTHER_PAYMENTS) {
            root.getAsJsonArray("children").add(node(ids, region, name));
        }
        JsonObject reply = ImState.ok();
        reply.add("paymentList", root);
        return reply;
    }

    private static JsonObject node(long[] ids, String region, String name) {
        JsonObject entity = new JsonObject();
        entity.addProperty("id", ids[0]);
        entity.addProperty("fullName", name);
        entity.addProperty("region_icons", region);
        JsonObject node = new JsonObject();
        node.addProperty("id", ids[0]++);
        node.add("entity", entity);
        node.add("children", new JsonArray());
        return node;
    }

    // ---------------------------------------------------------------- helpers

    private static List<JsonObject> page(List<JsonObject> items, int page) {
        return items.subList(Math.min(items.size(), page * PAGE), Math.min(items.size(), (page + 1) * PAGE));
    }

    private static JsonObject list(String key, List<JsonObject> items) {
        JsonObject reply = ImState.ok();
        reply.add(key, ImState.array(items));
        reply.addProperty("sum", items.size());
        return reply;
    }
}
