/*
 * Gathers endpoint addresses, mining-pool names and host fragments, paging and input limits,
 * shared UI values, and helpers that read OkHttp responses. Backend endpoints are built by joining
 * APP_BASE_URL or WEB_BASE_URL with a path, while most pool endpoints are written out in full. The
 * four static helpers share one flow: they check the Response and its body, read the body text
 * once, and then either return that text or parse it as a JSON object whose status and data fields
 * are inspected. Reading a non-constant field or calling a helper initializes the class, and the
 * screen is measured at that moment.
 */
package io.quanorix.hashare;

import android.graphics.Color;
import android.text.TextUtils;

import io.quanorix.hashare.wallet.ValidationUtils;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;

public final class ApiConfig {
    /**
     * The private constructor prevents instances, since the class only groups static members.
     */
    private ApiConfig() {}

    /**
     * Only the prefix is stored, and it ends in a slash, so a path appended to it needs no leading
     * slash.
     */
    public static final String OSS_IMAGE_BASE_URL = "https://images.example/";

    /**
     * Root of the app API. Each endpoint below is this string plus a literal path, which makes it
     * a constant expression inlined into every caller. Changing the base therefore takes effect
     * only after every class that uses an endpoint is recompiled, not just this one.
     */
    public static final String APP_BASE_URL = "https://backend.example:8080/kggl/app";

    /**
     * 登录
     */
    public static final String LOGIN_URL = APP_BASE_URL + "/appLogin";

    public static final String SMS_LOGOUT_URL = APP_BASE_URL + "/smslogout";

    /**
     * 用户信息
     */
    public static final String EDIT_USER_URL = APP_BASE_URL + "/editUser";

    public static final String LIST_WR_BY_PD_URL = APP_BASE_URL + "/listWrByPd";

    public static final String LIST_USER_OBSERVER_LINK_FROM_YW_URL = APP_BASE_URL + "/listUserObserverLinkFromYw";

    /**
     * These four share one resource and one naming pattern: list, save, edit and delete, each a
     * separate path under APP_BASE_URL.
     */
    public static final String LIST_USER_OBSERVER_LINK_URL = APP_BASE_URL + "/listUserObserverLink";
    public static final String SAVE_USER_OBSERVER_LINK_URL = APP_BASE_URL + "/saveUserObserverLink";
    public static final String EDIT_USER_OBSERVER_LINK_URL = APP_BASE_URL + "/editUserObserverLink";
    public static final String DELETE_USER_OBSERVER_LINK_URL = APP_BASE_URL + "/deleteUserObserverLink";

    /**
     * 获取资源上传Url
     */
    public static final String GET_UPLOAD_URL = APP_BASE_URL + "/get_upload_url";

    /**
     * 工单
     */
    public static final String SAVE_WORKORDER_URL = APP_BASE_URL + "/saveWorkorder";
    public static final String EDIT_WORKORDER_URL = APP_BASE_URL + "/editWorkorder";
    public static final String LIST_WORKORDER_URL = APP_BASE_URL + "/listWorkorder";
    public static final String LIST_WORKORDER_FROM_YW_URL = APP_BASE_URL + "/listWorkorderFromYw";
    public static final String LIST_WORKORDER_DETAIL_URL = APP_BASE_URL + "/listWorkorderDetail";
    public static final String SAVE_WORKORDER_DETAIL_URL = APP_BASE_URL + "/saveWorkorderDetail";

    public static final String LIST_CF_JSD_TOTAL_URL = APP_BASE_URL + "/listCfJsdTotal";

    public static final String LIST_CF_JSD_TOTAL_DETAIL_URL = APP_BASE_URL + "/listCfJsdTotalDetail";

    public static final String SAVE_CF_JSD_TOTAL_DETAIL_URL = APP_BASE_URL + "/saveCfJsdTotalDetail";

    /**
     * A second root on the same host and port as APP_BASE_URL, but with the web path. The goods,
     * order and payment endpoints below are built on this root, not on the app root.
     */
    public static final String WEB_BASE_URL = "https://backend.example:8080/kggl/web";

    public static final String LIST_HASHARE_GOOD_URL = WEB_BASE_URL + "/listHashareGood";

    public static final String SUBMIT_HASHARE_ORDER_URL = WEB_BASE_URL + "/submitHashareOrder";

    public static final String EDIT_HASHARE_ORDER_BY_WORKER_URL = WEB_BASE_URL + "/editHashareOrderByWorker";

    public static final String LIST_HASHARE_ORDER_URL = WEB_BASE_URL + "/listHashareOrder";

    public static final String LIST_HASHARE_PAYMENT_URL = WEB_BASE_URL + "/listHasharePayment";

    /**
     * Compile-time false, so any if (ApiConfig.IS_DEBUG) block is dropped from compiled callers.
     * It is independent of BuildInfo.DEBUG, and changing one does not change the other.
     */
    public static final boolean IS_DEBUG = false;

    // 矿池服务基本路由
    public static final String MEMPOOL_BASE_URL = "https://poolapi.mempool.com";
    /**
     * Bare scheme-and-host roots, one per pool. The full endpoint addresses further down repeat
     * these hosts literally rather than concatenating them, so editing a root here leaves those
     * endpoints unchanged.
     */
    public static final String POOLIN_BASE_URL = "https://api-prod.poolin.com";
    public static final String MATPOOL_BASE_URL = "https://web.matpoolapi.com";
    public static final String ANTPOOL_BASE_URL = "https://v3.antpool.com";
    public static final String OKEX_BASE_URL = "https://www.okex.com";
    public static final String VIABTC_BASE_URL = "https://www.viabtc.com";
    public static final String HUOBIPOOL_BASE_URL = "https://www.huobipool.com";
    public static final String BINANCE_BASE_URL = "https://pool.binance.com";
    public static final String DXPOOL_BASE_URL = "https://www.dxpool.com";
    public static final String SPARKPOOL_BASE_URL = "https://www.sparkpool.com";

    /**
     * Full addresses for one pool's v1 API, written out instead of built from BTC_POOL_BASE_URL,
     * with no query string attached.
     */
    public static final String BTC_SUB_ACCOUNT_INFO_URL = "https://pool.btc.com/v1/account/sub-account/info";
    public static final String BTC_WORKER_STATS_URL = "https://pool.btc.com/v1/worker/stats";
    public static final String BTC_REALTIME_HASHRATE_URL = "https://pool.btc.com/v1/realtime/hashrate";
    public static final String BTC_WORKER_SHARE_HISTORY_URL = "https://pool.btc.com/v1/worker/share-history";
    public static final String BTC_EARN_STATS_URL = "https://pool.btc.com/v1/account/earn-stats";
    public static final String BTC_WORKER_URL = "https://pool.btc.com/v1/worker";
    public static final String BTC_EARN_HISTORY_URL = "https://pool.btc.com/v1/account/earn-history";

    public static final String BTC_TOP_USER_INFO_URL = "https://v1.btc.top/api/user/get_info";
    public static final String BTC_TOP_DASHBOARD_URL = "https://v1.btc.top/api/user/get_dashboard";
    public static final String BTC_TOP_ALL_SPEED_URL = "https://v1.btc.top/api/worker/all_speed";
    public static final String BTC_TOP_PAYMENT_LIST_URL = "https://v1.btc.top/api/payment/list";


    public static final String MEMPOOL_SUBUSER_LIST_URL = "https://poolapi.mempool.com/userService/subuserListAuth";
    public static final String MEMPOOL_SUB_SUMMARY_URL = "https://poolapi.mempool.com/userService/getSubSummary";
    public static final String MEMPOOL_HASH_GRAPHIC_URL = "https://poolapi.mempool.com/stats/getHashGraphic";
    public static final String MEMPOOL_LIST_EARN_URL = "https://poolapi.mempool.com/user/listEarn";
    public static final String MEMPOOL_LIST_WITHDRAW_URL = "https://poolapi.mempool.com/user/listWithdraw";

    /**
     * Each _2 variant is a separate path beside its unsuffixed twin under the web root, so a
     * caller must pick one of the two endpoints explicitly.
     */
    public static final String LIST_HASHARE_GOOD_URL_2 = WEB_BASE_URL + "/listHashareGood_2";

    public static final String SUBMIT_HASHARE_ORDER_URL_2 = WEB_BASE_URL + "/submitHashareOrder_2";

    public static final String EDIT_HASHARE_ORDER_BY_WORKER_URL_2 = WEB_BASE_URL + "/editHashareOrderByWorker_2";

    public static final String LIST_HASHARE_PAYMENT_URL_2 = WEB_BASE_URL + "/listHasharePayment_2";

    public static final String LIST_HASHARE_ORDER_URL_2 = WEB_BASE_URL + "/listHashareOrder_2";


    /**
     * Kept apart from the names and domain fragments below, which carry neither a scheme nor a
     * path; prefixing one of them with this constant gives a full https origin.
     */
    public static final String URL_SCHEME = "https://";
    public static final String POOL_NAME_F2POOL = "f2pool";
    public static final String DOMAIN_POOL_BTC = "pool.btc";
    public static final String DOMAIN_BTC_TOP = "btc.top";
    public static final String DOMAIN_WWW_BTC_TOP = "www.btc.top";
    public static final String POOL_NAME_MEMPOOL = "mempool";
    public static final String POOL_NAME_POOLIN = "poolin";
    public static final String POOL_NAME_MATPOOL = "matpool";
    public static final String DOMAIN_MATPOOL_IO = "matpool.io";
    public static final String DOMAIN_MATPOOL_NET = "matpool.net";
    public static final String POOL_NAME_ANTPOOL = "antpool";
    public static final String POOL_NAME_OKEX = "okex";
    public static final String POOL_NAME_VIABTC = "viabtc";
    public static final String POOL_NAME_HUOBIPOOL = "huobipool";
    public static final String POOL_NAME_BINANCE = "binance";
    public static final String POOL_NAME_DXPOOL = "dxpool";
    public static final String POOL_NAME_SPARKPOOL = "sparkpool";

    public static final String HASHARE_USER_API_URL = "http://www.userapi.example:9091/f2p_user_api";
    public static final String F2POOL_API_URL = "https://api.f2pool.com/";
    public static final String BTC_POOL_BASE_URL = "https://pool.btc.com";
    public static final String BTC_TOP_BASE_URL = "https://v1.btc.top";
    public static final String POWER_AGREEMENT_ZH_URL = "file:///android_asset/power_service_agreement_zh.html";
    public static final String VIABTC_OBSERVER_INFO_URL = "https://www.viabtc.com/res/observer/info";
    public static final String VIABTC_OBSERVER_HOME_URL = "https://www.viabtc.com/res/observer/home";
    public static final String VIABTC_HASHRATE_CHART_URL = "https://www.viabtc.com/res/observer/hashrate/chart";
    public static final String VIABTC_WORKER_URL = "https://www.viabtc.com/res/observer/worker";
    public static final String VIABTC_PROFIT_DETAIL_URL = "https://www.viabtc.com/res/observer/profit/detail";


    public static final String HUOBIPOOL_SUB_USER_LIST_URL = "https://www.huobipool.com/p4/pow/currency_sub_user_list";
    public static final String HUOBIPOOL_PROFIT_URL = "https://www.huobipool.com/p4/pow/profit";
    public static final String HUOBIPOOL_SUB_USER_SPEED_URL = "https://www.huobipool.com/p4/pow/sub_user_speed";
    public static final String HUOBIPOOL_SUB_USER_SPEED_HISTORY_URL = "https://www.huobipool.com/p4/pow/sub_user_speed_history";
    public static final String HUOBIPOOL_WORKER_LIST_URL = "https://www.huobipool.com/p4/pow/worker_list";
    public static final String HUOBIPOOL_PROFIT_LIST_URL = "https://www.huobipool.com/p4/pow/profit_list";
    public static final String BINANCE_AUTHORIZE_URL = "https://pool.binance.com/mining-api/v1/public/pool/authorize";
    public static final String BINANCE_POOL_STAT_URL = "https://pool.binance.com/mining-api/v1/public/pool/stat";
    public static final String BINANCE_POOL_STAT_URL_2 = "https://pool.binance.com/mining-api/v1/public/pool/stat";
    public static final String BINANCE_MINER_INDEX_URL = "https://pool.binance.com/mining-api/v1/public/pool/miner/index";
    public static final String BINANCE_MINER_PROFIT_URL = "https://pool.binance.com/mining-api/v1/public/pool/profit/miner";
    public static final String DXPOOL_OBSERVER_INFO_URL = "https://www.dxpool.com/api/users/observer/info";
    /**
     * Each of these templates has two %s slots. String.format(DXPOOL_ACCOUNT_STATS_URL, a, b)
     * places a after pools/ and b after accounts/. Using a template without formatting it leaves a
     * literal %s in the path.
     */
    public static final String DXPOOL_ACCOUNT_STATS_URL = "https://www.dxpool.com/api/pools/%s/accounts/%s/stats";
    public static final String DXPOOL_PROFITS_STATS_URL = "https://www.dxpool.com/api/pools/%s/accounts/%s/profits/stats";
    public static final String DXPOOL_HASHRATES_URL = "https://www.dxpool.com/api/pools/%s/accounts/%s/hashrates";
    public static final String DXPOOL_MINERS_URL = "https://www.dxpool.com/api/pools/%s/accounts/%s/miners";
    public static final String DXPOOL_PROFITS_URL = "https://www.dxpool.com/api/pools/%s/accounts/%s/profits";
    public static final String SPARKPOOL_POOL_STATS_URL = "https://www.sparkpool.com/v1/pool/stats";
    public static final String SPARKPOOL_MINER_STATS_URL = "https://www.sparkpool.com/v1/miner/stats";
    public static final String SPARKPOOL_BILL_STATS_URL = "https://www.sparkpool.com/v1/bill/stats";
    public static final String SPARKPOOL_SHARES_HISTORY_URL = "https://www.sparkpool.com/v1/miner/sharesHistory";
    public static final String MEMPOOL_LIST_WORKERS_URL = "https://poolapi.mempool.com/user/listWorkers";
    public static final String POOLIN_WATCHER_TOKEN_URL = "https://api-prod.poolin.com/api/public/v1/watcher/token/info";
    public static final String POOLIN_WORKER_STATS_URL = "https://api-prod.poolin.com/api/public/v2/worker/stats";
    public static final String POOLIN_PAYMENT_STATS_URL = "https://api-prod.poolin.com/api/public/v2/payment/stats";
    public static final String POOLIN_WORKER_SHARE_HISTORY_URL = "https://api-prod.poolin.com/api/public/v2/worker/share-history";
    public static final String POOLIN_GROUP_HISTORY_URL = "https://api-prod.poolin.com/api/public/v2/worker/group/history  puid=9117151&count=72&dimension=1h&start_ts=1607148321&coin_type=btc&group=0";
    public static final String POOLIN_WORKER_URL = "https://api-prod.poolin.com/api/public/v2/worker";
    public static final String POOLIN_PAYMENT_HISTORY_URL = "https://api-prod.poolin.com/api/public/v2/payment/history";
    public static final String MATPOOL_CHAINS_URL = "https://web.matpoolapi.com/v1/chains";
    public static final String MATPOOL_ACCOUNT_URL = "https://web.matpoolapi.com/v1/account";
    public static final String MATPOOL_ACCOUNTS_STATS_URL = "https://web.matpoolapi.com/v1/accounts/stats";
    public static final String MATPOOL_ACTIVE_MINERS_URL = "https://web.matpoolapi.com/v1/accounts/active_miners";
    public static final String MATPOOL_MINERS_STATS_URL = "https://web.matpoolapi.com/v2/miners/stats";
    public static final String MATPOOL_WITHDRAWALS_URL = "https://web.matpoolapi.com/v1/account/withdrawals";
    public static final String ANTPOOL_HASH_QUERY_URL = "https://v3.antpool.com/auth/v3/observer/api/hash/query";
    public static final String ANTPOOL_EARNINGS_QUERY_URL = "https://v3.antpool.com/auth/v3/observer/api/earnings/query";
    public static final String ANTPOOL_USER_SPEED_URL = "https://v3.antpool.com/auth/v3/observer/api/user/speed";
    public static final String ANTPOOL_WORKER_LIST_URL = "https://v3.antpool.com/auth/v3/observer/api/worker/list";
    public static final String ANTPOOL_RECV_URL = "https://v3.antpool.com/auth/v3/observer/api/recv";
    public static final String OKEX_USER_INFO_URL = "https://www.okex.com/v3/okpool/noAuth/observer/user/getUserInfo";
    public static final String OKEX_NET_INFO_URL = "https://www.okex.com/v3/okpool/noAuth/getNetInfoByCrossCoin";
    public static final String OKEX_MINING_INFO_URL = "https://www.okex.com/v3/okpool/noAuth/observer/user/getMiningInfo";
    public static final String OKEX_RATE_CURVE_URL = "https://www.okex.com/v3/okpool/noAuth/observer/getAliasRateCurveByHourSection";
    public static final String OKEX_GROUPS_URL = "https://www.okex.com/v3/okpool/noAuth/observer/user/getGroups";
    public static final String OKEX_GROUP_WORKERS_URL = "https://www.okex.com/v3/okpool/noAuth/observer/user/getGroupWorkers";
    public static final String OKEX_PPS_URL = "https://www.okex.com/v3/okpool/noAuth/observer/pay/getPPS";

    public static final String POWER_AGREEMENT_EN_URL = "file:///android_asset/power_service_agreement_en.html";
    public static final String SPARKPOOL_WORKER_LIST_URL = "https://www.sparkpool.com/v1/worker/list";
    public static final String SPARKPOOL_BILL_LIST_URL = "https://www.sparkpool.com/v1/bill/list";
    public static final String USER_PRIVACY_CN_URL = "file:///android_asset/user_privacy_cn.html";
    public static final String USER_PRIVACY_EN_URL = "file:///android_asset/user_privacy_en.html";

    public static final String BANNER_ONE_URL = "assets://ic_miner_banner_one.png";
    public static final String BANNER_TWO_URL = "assets://ic_miner_banner_two.png";
    public static final String BANNER_THREE_URL = "assets://ic_miner_banner_three.png";

    public static final boolean IS_TEST_ENV = false;

    public static final int PAGE_SIZE = 10;

    public static final int RETRY_COUNT = 3;

    public static final int DEFAULT_PAGE_INDEX = 0;
    public static final int PIN_LENGTH = 8;

    /**
     * Held as a String, not a number, so arithmetic needs an explicit parse, such as new
     * BigDecimal(COIN_UNIT_AMOUNT), which keeps all nine digits exact.
     */
    public static final String COIN_UNIT_AMOUNT = "100000000";
    public static final int REQUEST_TIMEOUT_SECONDS = 30;

    /**
     * Both dimensions are computed once, during class initialization, from
     * Lorraro.getAppContext(). After that the values stay fixed for the life of the process, even
     * if the screen dimensions change later.
     */
    public static final int SCREEN_WIDTH = ScreenUtils.getScreenWidth(Lorraro.getAppContext());
    public static final int SCREEN_HEIGHT = ScreenUtils.getScreenHeight(Lorraro.getAppContext());

    /**
     * Keys are built on this prefix at compile time, so EXTRA_ADS_ENTITY becomes
     * io.quanorix.hashare.EXTRA_adsEntity.
     */
    public static final String EXTRA_PREFIX = "io.quanorix.hashare.EXTRA_";
    public static final String EXTRA_ADS_ENTITY = EXTRA_PREFIX + "adsEntity";

    public static final int MAX_INPUT_LENGTH = 500;
    public static final int MAX_NICKNAME_LENGTH = 250;

    public static final CharSequence PLACEHOLDER_TEXT = "* * *";
    /**
     * Built once at class initialization by ResourceUtils.colorText with Color.RED, and the same
     * object is shared by every caller.
     */
    public static final CharSequence NA_TEXT = ResourceUtils.colorText("N/A", Color.RED);
    public static final int DEFAULT_AVATAR_RES_ID = R.drawable.ic_default_user_portrait;

    public static final int DIALOG_HEIGHT = 150;

    /**
     * Parses the body through parseResponseJson and returns null when that yields nothing.
     * Otherwise it returns optString("data"): a missing key gives an empty string, and an object
     * or array value comes back as its JSON text. The body is consumed, so this cannot be followed
     * by isSuccess on the same Response; call parseJson once and read both fields instead.
     */
    public static String extractData(Response response) throws Exception {
        JSONObject json = parseResponseJson(response);
        if (json == null) return null;
        return json.optString("data");
    }

    /**
     * Public alias of parseResponseJson, with the same null returns and exceptions.
     */
    public static JSONObject parseJson(Response response) throws Exception {
        return parseResponseJson(response);
    }

    /**
     * True only when the parsed object has a status key whose string form equals exactly
     * "success". For example, {"status":"SUCCESS"} or a body with no status key gives false. A
     * null or empty body also gives false, and a non-JSON body throws.
     */
    public static boolean isSuccess(Response response) throws Exception {
        JSONObject json = parseResponseJson(response);
        if (json == null) return false;
        if (json.has("status")) {
            return json.getString("status").equals("success");
        }
        return false;
    }

    /**
     * Returns null when ValidationUtils.isNull flags the response, its body or the body text. In
     * every other case it parses the whole body as one JSON object. The body is read here, so a
     * second read of the same Response fails.
     */
    public static JSONObject parseResponseJson(Response response) throws Exception {
        if (ValidationUtils.isNull(response)) return null;
        ResponseBody body = response.body();
        if (ValidationUtils.isNull(body)) return null;
        // string() consumes the body and can be called only once, so the close that follows must
        // stay after it.
        String result = body.string();
        body.close();
        if (ValidationUtils.isNull(result)) return null;

        // Throws JSONException when the text is not a JSON object, for example a JSON array or an
        // HTML error page, so callers get an exception rather than null.
        return new JSONObject(result);
    }

    /**
     * Same null checks as parseResponseJson, but the text is returned raw and never parsed, so it
     * suits bodies that are not JSON objects.
     */
    public static String readBodyText(Response response) throws Exception {
        if (ValidationUtils.isNull(response)) return null;
        ResponseBody body = response.body();
        if (ValidationUtils.isNull(body)) return null;
        String data = body.string();
        body.close();
        // Unlike parseResponseJson, an empty body is turned into null by TextUtils.isEmpty, so
        // callers never receive an empty string.
        if (TextUtils.isEmpty(data)) return null;
        return data;
    }
}
