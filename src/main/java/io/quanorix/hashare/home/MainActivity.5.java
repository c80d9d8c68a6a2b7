package io.quanorix.hashare.home;
import android.text.TextUtils;

import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.ObserverLinkEntity;
import io.quanorix.hashare.home.bean.AntPoolEarnBean;
import io.quanorix.hashare.home.bean.AntPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.BianPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.BianPoolStatusBean;
import io.quanorix.hashare.home.bean.BtcPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.BtcPoolHashrateBean;
import io.quanorix.hashare.home.bean.BtcPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.BtcTopAccountInfoBean;
import io.quanorix.hashare.home.bean.BtcTopStatsBean;
import io.quanorix.hashare.home.bean.DaxiangPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.DaxiangPoolStatusBean;
import io.quanorix.hashare.home.bean.FishPoolAccountBean;
import io.quanorix.hashare.home.bean.FishPoolDataBean;
import io.quanorix.hashare.home.bean.HuobiPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.HuobiPoolHashrateBean;
import io.quanorix.hashare.home.bean.LinPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.LinPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.MatPoolAccountBean;
import io.quanorix.hashare.home.bean.MatPoolChainBean;
import io.quanorix.hashare.home.bean.MatPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.MatPoolStatusBean;
import io.quanorix.hashare.home.bean.MemPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.MemPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.MineWorkerDataBean;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataBean;
import io.quanorix.hashare.home.bean.OkexPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.OkexPoolCoinInfoBean;
import io.quanorix.hashare.home.bean.OkexPoolStatusBean;
import io.quanorix.hashare.home.bean.SparkPoolChainBean;
import io.quanorix.hashare.home.bean.SparkPoolStatusBean;
import io.quanorix.hashare.home.bean.ViabtcPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.ViabtcPoolStatusBean;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.util.HashRateFormatter;
import io.quanorix.hashare.util.StringUtils;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.ValidationUtils;
import io.quanorix.hashare.wallet.switcher.HomeWalletPopup;
import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ParseUtils;
import lorraro.im.task.Task;

import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home screen that holds the wallet switcher popup and keeps the database rows of the user's
 * observer links current.
 */
public class MainActivity extends BaseActivity {

    private static int pageSize = 12;

    private HomeWalletPopup walletSwitcher;

    /**
     * Reconnects the IM connection when the task runs.
     */
    private final class RefreshListener extends Task {
        @Override
        public void run2() {
            connectIm();
        }
    }

    // Fetches each observer link's pool data in the background and caches it in the database.
    private void refreshObserverLinks(List<ObserverLinkEntity> links) {
        // Each link gets its own background task, so links are refreshed concurrently and their
        // results may arrive in any order. Each callback captures its own entity from the loop.
        for (ObserverLinkEntity entity : links) {
            AsyncUtils.executeBackground(new Runnable() {
                @Override
                public void run() {
                    // Branches are tested in this order against the whole link text, query
                    // included. A link containing more than one of the keywords is handled only by
                    // the first branch that matches.
                    if (entity.getLinkName().contains("f2pool")) {
                        URL linkUrl = null;
                        try {
                            linkUrl = new URL(entity.getLinkName());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        // A malformed link is only logged, and then the task ends for that link
                        // without any database write.
                        if (linkUrl == null)
                            return;
                        // A path with a leading slash splits into an empty first element, e.g.
                        // "/btc/alice" gives ["", "btc", "alice"] with length 3. Trailing empty
                        // parts are dropped, so "/btc/" gives length 2 and the link is skipped.
                        String[] splits = linkUrl.getPath().split("/");
                        if (splits == null || splits.length < 3)
                            return;

                        // Here the coin comes from the first path segment and the user from the
                        // second. The other path-based branches instead read the id from the
                        // second segment.
                        String coinName = splits[1];
                        String userName = splits[2];
                        PoolDataLoader.loadFishPoolAccount(userName, coinName, new ResultCallback<FishPoolAccountBean>(){

                            @Override
                            public void onSuccess(FishPoolAccountBean data) {
                                if (!ValidationUtils.isNull(data)) {
                                    if (!TextUtils.isEmpty(data.getUserName())) {
                                        // Every database write below is skipped once the activity
                                        // is finishing. A response that arrives after the screen
                                        // closes therefore leaves the cached row as it was.
                                        if (isFinishing())
                                            return;
                                        DBInterface.updateObserverLinkAccount(entity.linkName, entity.coinType,
                                            LoginSP.getInstance().getLoginId2(), data.getUserName());
                                    }

                                    // Pool coin names are mapped to ticker symbols before they are
                                    // stored. Both grin variants map to "GRIN", and any name not
                                    // listed is stored unchanged.
                                    if (!TextUtils.isEmpty(data.getCoin())) {
                                        String coinName = data.getCoin();
                                        if ("bitcoin".equals(coinName)) {
                                            coinName = "BTC";
                                        } else if ("bitcoin-cash".equals(coinName)) {
                                            coinName = "BCH";
                                        } else if ("bitcoin-sv".equals(coinName)) {
                                            coinName = "BSV";
                                        } else if ("litecoin".equals(coinName)) {
                                            coinName = "LTC";
                                        } else if ("grin-29".equals(coinName) || "grin-32".equals(coinName)) {
                                            coinName = "GRIN";
                                        } else if ("zcash".equals(coinName)) {
                                            coinName = "ZEC";
                                        } else if ("ethereum".equals(coinName)) {
                                            coinName = "ETH";
                                        } else if ("nervos".equals(coinName)) {
                                            coinName = "CKB";
                                        } else if ("conflux".equals(coinName)) {
                                            coinName = "CFX";
                                        }
                                        if (isFinishing())
                                            return;
                                        DBInterface.updateObserverLinkCoinType(entity.linkName, entity.coinType,
                                            LoginSP.getInstance().getLoginId2(), coinName);   
                                    }
                                    // The status request gets the raw pool coin name, not the
                                    // mapped ticker. Its cache key is scoped to the logged-in
                                    // user, so cached data is not shared between accounts.
                                    PoolDataLoader.loadFishPoolData(data.getCoin(), data.getUserName(), "fish_pool_cache_" + LoginSP.getInstance().getLoginId2(),
                                    new ResultCallback<FishPoolDataBean>(){

                                        @Override
                                        public void onSuccess(FishPoolDataBean data) {
                                            if (data != null) {
                                                // The underscore between value and unit is replaced
                                                // by a space, so the stored text reads like "1.50
                                                // X".
                                                String realTimeHashRate = HashRateFormatter.formatHashRateDetailed(new BigDecimal(data.getHashrate()), 2).replace("_", " ");
                                                long minerOnline = data.getWorker_length_online();
                                                // The offline count is derived as total workers
                                                // minus online workers, e.g. 10 workers with 7
                                                // online gives 3 offline.
                                                long minerOffline = data.getWorker_length() - data.getWorker_length_online();
                                                if (isFinishing())
                                                    return;
                                                DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                    LoginSP.getInstance().getLoginId2(), realTimeHashRate);
                                                DBInterface.updateObserverLinkOnOffLine(entity.linkName, entity.coinType,
                                                    LoginSP.getInstance().getLoginId2(), minerOnline, minerOffline);
                                                // The wallet list is reloaded only while the
                                                // switcher popup is showing, so an open list picks
                                                // up the values just written.
                                                if (walletSwitcher.getPopup() != null && walletSwitcher.getPopup().isShowing()) {
                                                    loadWalletList();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            if (isFinishing())
                                                return;
                                            // On a failed request the real-time column is set to
                                            // "--", so the row no longer shows the last good rate.
                                            // The other columns keep their last stored values.
                                            DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                LoginSP.getInstance().getLoginId2(), "--");
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                            
                        });

                    } else if (entity.getLinkName().contains("pool.btc")) {
                        // The access key is read from the link's query string and reused for all
                        // three requests in this branch.
                        String access_key = StringUtils.parseQueryParams(entity.linkName).get("access_key");
                        PoolDataLoader.loadBtcPoolAccountInfo(access_key, new ResultCallback<BtcPoolAccountInfoBean>(){

                            @Override
                            public void onSuccess(BtcPoolAccountInfoBean data) {
                                if (data != null) {
                                    if (isFinishing())
                                        return;
                                    DBInterface.updateObserverLinkAccount(entity.linkName, entity.coinType,
                                        LoginSP.getInstance().getLoginId2(), data.getUserName());
                                    DBInterface.updateObserverLinkCoinType(entity.linkName, entity.coinType,
                                        LoginSP.getInstance().getLoginId2(), data.getCoinType());
                                    String puid = data.getPuid();

                                    // The miner-status and hashrate requests both need the puid
                                    // from the account response, so they start only after it
                                    // succeeds. They run in parallel with each other.
                                    PoolDataLoader.loadBtcPoolMinerStatus(access_key, puid, new ResultCallback<BtcPoolMinerStatusBean>(){

                                        @Override
                                        public void onSuccess(BtcPoolMinerStatusBean data) {
                                            if (data != null) {
                                                long minerOnlineCount = data.getMinerOnline();
                                                long minerOfflineCount = data.getMinerOffline();
                                                if (isFinishing())
                                                    return;
                                                DBInterface.updateObserverLinkOnOffLine(entity.linkName, entity.coinType,
                                                    LoginSP.getInstance().getLoginId2(), minerOnlineCount, minerOfflineCount);
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }
                                    });

                                    PoolDataLoader.loadBtcPoolHashrate(access_key, puid, new ResultCallback<BtcPoolHashrateBean>(){

                                        @Override
                                        public void onSuccess(BtcPoolHashrateBean data) {
                                            if (data != null) {
                                                if (isFinishing())
                                                    return;
                                                // The unit letter from the pool is placed before
                                                // "H/s", e.g. value 12.3 with unit "T" is stored as
                                                // "12.3 TH/s".
                                                String value = ParseUtils.formatNumber(data.getRealTimePower()) + " " + data.getRealTimeUnit() + "H/s";
                                                DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                    LoginSP.getInstance().getLoginId2(), value);
                                                if (walletSwitcher.getPopup() != null && walletSwitcher.getPopup().isShowing()) {
                                                    loadWalletList();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            if (isFinishing())
                                                return;
                                            DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                LoginSP.getInstance().getLoginId2(), "--");
                                        }
                                    });

                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });

                    } else if (entity.getLinkName().contains("btc.top")) {
                        Map<String, String> queryParams = StringUtils.parseQueryParams(entity.linkName);
                        String accessKey = queryParams.get("access_key");
                        // The key is read from "access_key" first and from "ak" when that is
                        // empty. The single value found is then used for both the account and the
                        // stats requests.
                        if (TextUtils.isEmpty(accessKey))
                            accessKey = queryParams.get("ak");

                        PoolDataLoader.loadBtcTopAccountInfo(entity.linkName, accessKey, new ResultCallback<BtcTopAccountInfoBean>(){

                                @Override
                                public void onSuccess(BtcTopAccountInfoBean data) {
                                    if (data != null) {
                                        if (isFinishing())
                                            return;
                                        DBInterface.updateObserverLinkAccount(entity.linkName, entity.coinType,
                                            LoginSP.getInstance().getLoginId2(), data.getUserName());
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {

                                }
                            });

                        // The stats request starts in parallel with the account request and does
                        // not wait for it. The two results are written to the database
                        // independently.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("access_key", accessKey);
                        params.put("platform", "web");

                        PoolDataLoader.loadBtcTopStats(params, entity.linkName, entity.getCoinType(), new ResultCallback<BtcTopStatsBean>(){

                            @Override
                            public void onSuccess(BtcTopStatsBean data) {
                                if (data != null) {
                                    long minerOnlineCount = data.getMinerOnline();
                                    long minerOfflineCount = data.getMinerOffline();
                                    if (isFinishing())
                                        return;
                                    DBInterface.updateObserverLinkOnOffLine(entity.linkName, entity.coinType,
                                        LoginSP.getInstance().getLoginId2(), minerOnlineCount, minerOfflineCount);
                                    String realTimeHashrate = HashRateFormatter.formatHashRateDetailed(new BigDecimal(data.getRealTimePower()), 2);
                                    // The formatter's result holds the value and the unit joined
                                    // by an underscore. Splitting at the first underscore gives,
                                    // for "1.50_X", the value "1.50" and the unit "X", which are
                                    // stored as "1.50 X".
                                    String value = realTimeHashrate.substring(0, realTimeHashrate.indexOf("_"));
                                    String unit = realTimeHashrate.substring(realTimeHashrate.indexOf("_") + 1);
                                    DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                        LoginSP.getInstance().getLoginId2(), value + " " + unit);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (isFinishing())
                                    return;
                                DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                    LoginSP.getInstance().getLoginId2(), "--");
                            }
                        });

                    } else if (entity.getLinkName().contains("mempool")) {
                        URL linkUrl = null;
                        try {
                            linkUrl = new URL(entity.getLinkName());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        if (linkUrl == null)
                            return;
                        String[] splits = linkUrl.getPath().split("/");
                        if (splits == null || splits.length < 3)
                            return;
                        // The account id is the second path segment; the first segment is ignored.
                        String accountId = splits[2];
                        PoolDataLoader.loadMemPoolAccount(accountId, new ResultCallback<MemPoolAccountInfoBean>(){

                            @Override
                            public void onSuccess(MemPoolAccountInfoBean data) {
                                if (!ValidationUtils.isNull(data)) {
                                    if (isFinishing())
                                        return;
                                    DBInterface.updateObserverLinkAccount(entity.linkName, entity.coinType,
                                        LoginSP.getInstance().getLoginId2(), data.getAccountName());
                                    DBInterface.updateObserverLinkCoinType(entity.linkName, entity.coinType,
                                        LoginSP.getInstance().getLoginId2(), data.getCoinType());
                                    PoolDataLoader.loadMemPoolStatus(accountId, data.getPuid(), new ResultCallback<MemPoolMinerStatusBean>(){

                                        @Override
                                        public void onSuccess(MemPoolMinerStatusBean data) {
                                            if (data != null) {
                                                // This pool reports its rate in tera units, so it
                                                // goes through the tera-based formatter instead of
                                                // the detailed one used by the other branches.
                                                String realTimeHashRate = HashRateFormatter.formatHashRateFromTera(new BigDecimal(data.getRealTimePower()), 2).replace("_", " ");
                                                long minerOnline = data.getMinerOnline();
                                                long minerOffline = data.getMinerOffline();
                                                if (isFinishing())
                                                    return;
                                                DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                    LoginSP.getInstance().getLoginId2(), realTimeHashRate);
                                                DBInterface.updateObserverLinkOnOffLine(entity.linkName, entity.coinType,
                                                    LoginSP.getInstance().getLoginId2(), minerOnline, minerOffline);
                                                if (walletSwitcher.getPopup() != null && walletSwitcher.getPopup().isShowing()) {
                                                    loadWalletList();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            if (isFinishing())
                                                return;
                                            DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                LoginSP.getInstance().getLoginId2(), "--");
                                        }
                                    });




                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });

                    }
                    else if (entity.getLinkName().contains("poolin")) {
                        // The read token is read from the link's query string and passed to both
                        // the account request and the miner-status request.
                        Map<String, String> params = StringUtils.parseQueryParams(entity.linkName);
                        String readToken = params.get("read_token");
                        PoolDataLoader.loadAccountInfo(readToken, new ResultCallback<LinPoolAccountInfoBean>() {
                            @Override
                            public void onSuccess(LinPoolAccountInfoBean data) {
                                if (!ValidationUtils.isNull(data)) {
                                    if (isFinishing())
                                        return;
                                    DBInterface.updateObserverLinkAccount(entity.linkName, entity.coinType,
                                        LoginSP.getInstance().getLoginId2(), data.getAccountName());
                                    DBInterface.updateObserverLinkCoinType(entity.linkName, entity.coinType,
                                        LoginSP.getInstance().getLoginId2(), data.getCoin());
                                    // The status request needs the puid and coin from the account
                                    // response, so it cannot start until that response has
                                    // arrived.
                                    PoolDataLoader.loadMinerStatus(data.getPuid(), data.getCoin(),
                                            readToken, new ResultCallback<LinPoolMinerStatusBean>() {
                                                @Override
                                                public void onSuccess(LinPoolMinerStatusBean data) {
                                                    if (!ValidationUtils.isNull(data)) {
                                                        // The rounded rate is joined with the pool's unit
                                                        // prefix and "H/s". Counts are stored alongside it
                                                        // in the same callback.
                                                        String realTimeHashRate = ParseUtils.roundValue(data.getRealTimePower()) + " " + data.getPowerUnit() + "H/s";
                                                        long minerOnline = data.getMinerOnline();
                                                        long minerOffline = data.getMinerOffline();
                                                        if (isFinishing())
                                                            return;
                                                        DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                            LoginSP.getInstance().getLoginId2(), realTimeHashRate);
                                                        DBInterface.updateObserverLinkOnOffLine(entity.linkName, entity.coinType,
                                                            LoginSP.getInstance().getLoginId2(), minerOnline, minerOffline);
                                                        if (walletSwitcher.getPopup() != null && walletSwitcher.getPopup().isShowing()) {
                                                            loadWalletList();
                                                        }
                                                    }

                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    if (isFinishing())
                                                        return;
                                                    DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                        LoginSP.getInstance().getLoginId2(), "--");
                                                }
                                            });
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });

                    }
                    else if (entity.getLinkName().contains("dxpool")) {
                        // The observer token is reused for the status request once the account
                        // lookup succeeds.
                        Map<String, String> params = StringUtils.parseQueryParams(entity.linkName);
                        String urlParams = params.get("observer_token");

                        PoolDataLoader.loadDaxiangAccountInfo(urlParams, new ResultCallback<DaxiangPoolAccountInfoBean>(){

                            @Override
                            public void onSuccess(DaxiangPoolAccountInfoBean data) {
                                if (!ValidationUtils.isNull(data)) {
                                    if (isFinishing())
                                        return;
                                    // The URL is parsed only after the account call returns. If it
                                    // is malformed, the catch below ends the callback, so neither
                                    // the account row nor the status is written.
                                    URL linkUrl = null;
                                    try {
                                        linkUrl = new URL(entity.getLinkName());
                                        String[] splits = linkUrl.getPath().split("/");
                                        if (splits == null || splits.length < 3)
                                            return;

                                        // This branch keys every database write on the coin taken
                                        // from the path, not on the entity's stored coin type. For
                                        // "/x/ltc", rows are matched with "ltc" and the coin
                                        // column is written as "LTC".
                                        String coinName = splits[2];

                                        DBInterface.updateObserverLinkAccount(entity.linkName, coinName,
                                            LoginSP.getInstance().getLoginId2(), data.getAccountName());
                                        DBInterface.updateObserverLinkCoinType(entity.linkName, coinName,
                                            LoginSP.getInstance().getLoginId2(), coinName.toUpperCase());
                                    
                                        PoolDataLoader.loadDaxiangPoolStatus(data.getPuid(), coinName, urlParams, new ResultCallback<DaxiangPoolStatusBean>(){

                                            @Override
                                            public void onSuccess(DaxiangPoolStatusBean data) {
                                                if (!ValidationUtils.isNull(data)) {
                                                    if (isFinishing())
                                                        return;
                                                    if (TextUtils.isEmpty(data.getRealTimePower())) {
                                                        DBInterface.updateObserverLinkRealTime(entity.linkName, coinName,
                                                            LoginSP.getInstance().getLoginId2(), "--");
                                                    } else {
                                                        // The rate is rounded half-up to two places and then
                                                        // printed with at least two decimals, e.g. "12.345"
                                                        // becomes "12.35" and "3" becomes "3.00". An empty
                                                        // rate is stored as "--" instead of being parsed.
                                                        BigDecimal realTimePower = new BigDecimal(data.getRealTimePower()).setScale(2, BigDecimal.ROUND_HALF_UP);
                                                        DecimalFormat df2 = new DecimalFormat("0.00#");
                                                        String realTimeHashRate = df2.format(realTimePower) + " " + data.getPowerUnit();
                                                        DBInterface.updateObserverLinkRealTime(entity.linkName, coinName,
                                                            LoginSP.getInstance().getLoginId2(), realTimeHashRate);
                                                    }
                                                    long minerOnline = data.getMinerOnline();
                                                    long minerOffline = data.getMinerOffline();
                                                    DBInterface.updateObserverLinkOnOffLine(entity.linkName, coinName,
                                                        LoginSP.getInstance().getLoginId2(), minerOnline, minerOffline);

                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                if (isFinishing())
                                                    return;
                                                DBInterface.updateObserverLinkRealTime(entity.linkName, coinName,
                                                    LoginSP.getInstance().getLoginId2(), "--");       
                                            }
                                        });
                                    } catch (MalformedURLException e) {
                                         e.printStackTrace();
                                         return;
                                    }        
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });
                   }
                   else if (entity.getLinkName().contains("matpool.net")) {
                        URL linkUrl = null;
                        try {
                            linkUrl = new URL(entity.getLinkName());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        if (linkUrl == null)
                            return;
                        String[] splits = linkUrl.getPath().split("/");
                        if (splits == null || splits.length < 3)
                            return;
                        // The second path segment is used as the account id, e.g. "/a/abc" gives
                        // "abc".
                        String uniqName = splits[2];

                        PoolDataLoader.loadMatPoolAccount(uniqName, new ResultCallback<MatPoolAccountBean>(){

                            @Override
                            public void onSuccess(MatPoolAccountBean data) {
                                if (!ValidationUtils.isNull(data)) {
                                    if (isFinishing())
                                         return;
                                    DBInterface.updateObserverLinkAccount(entity.linkName, entity.coinType,
                                         LoginSP.getInstance().getLoginId2(), data.getAccountName());
                                }

                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });

                        // The account and chain requests run in parallel. The status requests
                        // depend only on the chain list and the entity's stored coin type.
                        PoolDataLoader.loadMatPoolChains(uniqName, new ResultCallback<List<MatPoolChainBean>>(){

                            @Override
                            public void onSuccess(List<MatPoolChainBean> data) {
                                if (!ValidationUtils.isNull(data)) {
                                    if (isFinishing())
                                         return;
                                    // Without a stored coin type there is nothing to match against
                                    // the chain list, so no status is requested for this link.
                                    if (TextUtils.isEmpty(entity.getCoinType()))
                                         return;
                                    // If no chain matches the entity's coin type, the id stays
                                    // "1". The miner-status and pool-status calls below then run
                                    // against that default chain.
                                    String coinId = "1";
                                    for (int i = 0; i < data.size(); i++) {
                                         if (entity.getCoinType().equals(data.get(i).getCoinType())) {
                                              coinId = data.get(i).getCoinId();
                                              break;
                                         }
                                    }
                                    PoolDataLoader.loadMatPoolMinerStatus(uniqName, coinId, entity.getCoinType(), new ResultCallback<MatPoolMinerStatusBean>(){

                                            @Override
                                            public void onSuccess(MatPoolMinerStatusBean data) {
                                                if (data != null) {
                                                    long onlineCount = data.getMinerOnline();
                                                    long offlineCount = data.getMinerOffline();
                                                    if (isFinishing())
                                                        return;
                                                    DBInterface.updateObserverLinkOnOffLine(entity.linkName, entity.coinType,
                                                        LoginSP.getInstance().getLoginId2(), onlineCount, offlineCount);
                                                    
                                                }

                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }
                                     });

                                    PoolDataLoader.loadMatPoolStatus(uniqName, coinId, entity.getCoinType(),new ResultCallback<MatPoolStatusBean>(){

                                           @Override
                                           public void onSuccess(MatPoolStatusBean data) {
                                               if (data != null) {
                                                   String realTimeHashRate = HashRateFormatter.formatHashRateDetailed(new BigDecimal(data.getRealTimePower()), 2).replace("_", " ");
                                                   if (isFinishing())
                                                       return;
                                                   DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                       LoginSP.getInstance().getLoginId2(), realTimeHashRate);
                                                   if (walletSwitcher.getPopup() != null && walletSwitcher.getPopup().isShowing()) {
                                                       loadWalletList();
                                                   }                                                      
                                                 }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                if (isFinishing())
                                                    return;
                                                DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                    LoginSP.getInstance().getLoginId2(), "--");
                                            }
                                    });
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                 
                            }    
                        });

                   }
                   else if (entity.getLinkName().contains("matpool.io")) {
                        URL linkUrl = null;
                        try {
                            linkUrl = new URL(entity.getLinkName());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        if (linkUrl == null)
                            return;
                        String[] splits = linkUrl.getPath().split("/");
                        if (splits == null || splits.length < 3)
                            return;
                        String uniqName = splits[2];

                        PoolDataLoader.loadMatPoolAccount(uniqName, new ResultCallback<MatPoolAccountBean>(){

                            @Override
                            public void onSuccess(MatPoolAccountBean data) {
                                if (!ValidationUtils.isNull(data)) {
                                    if (isFinishing())
                                         return;
                                    DBInterface.updateObserverLinkAccount(entity.linkName, entity.coinType,
                                         LoginSP.getInstance().getLoginId2(), data.getAccountName());
                                }

                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });

                        PoolDataLoader.loadMatPoolChains(uniqName, new ResultCallback<List<MatPoolChainBean>>(){

                            @Override
                            public void onSuccess(List<MatPoolChainBean> data) {
                                if (!ValidationUtils.isNull(data)) {
                                    if (isFinishing())
                                         return;
                                    if (TextUtils.isEmpty(entity.getCoinType()))
                                         return;
                                    String coinId = "1";
                                    for (int i = 0; i < data.size(); i++) {
                                         if (entity.getCoinType().equals(data.get(i).getCoinType())) {
                                              coinId = data.get(i).getCoinId();
                                              break;
                                         }
                                    }
                                    PoolDataLoader.loadMatPoolMinerStatus(uniqName, coinId, entity.getCoinType(), new ResultCallback<MatPoolMinerStatusBean>(){

                                            @Override
                                            public void onSuccess(MatPoolMinerStatusBean data) {
                                                if (data != null) {
                                                    long onlineCount = data.getMinerOnline();
                                                    long offlineCount = data.getMinerOffline();
                                                    if (isFinishing())
                                                        return;
                                                    DBInterface.updateObserverLinkOnOffLine(entity.linkName, entity.coinType,
                                                        LoginSP.getInstance().getLoginId2(), onlineCount, offlineCount);
                                                    
                                                }

                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }
                                     });

                                    PoolDataLoader.loadMatPoolStatus(uniqName, coinId, entity.getCoinType(),new ResultCallback<MatPoolStatusBean>(){

                                           @Override
                                           public void onSuccess(MatPoolStatusBean data) {
                                               if (data != null) {
                                                   String realTimeHashRate = HashRateFormatter.formatHashRateDetailed(new BigDecimal(data.getRealTimePower()), 2).replace("_", " ");
                                                   if (isFinishing())
                                                       return;
                                                   DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                       LoginSP.getInstance().getLoginId2(), realTimeHashRate);
                                                   if (walletSwitcher.getPopup() != null && walletSwitcher.getPopup().isShowing()) {
                                                       loadWalletList();
                                                   }                                                      
                                                 }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                if (isFinishing())
                                                    return;
                                                DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                    LoginSP.getInstance().getLoginId2(), "--");
                                            }
                                    });
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                 
                            }    
                        });

                   }
                   else if (entity.getLinkName().contains("antpool")) {
                        // The link's own query values are copied into a fresh map for the requests
                        // below.
                        Map<String, String> params = StringUtils.parseQueryParams(entity.getLinkName());
                        String accessKey = params.get("accessKey");
                        String coinType = params.get("coinType");
                        String observerUserId = params.get("observerUserId");
                        // Only these three query values are forwarded. A key that is missing from
                        // the link is still put into the map with a null value.
                        Map<String, String> queryParameters = new HashMap<>();
                        queryParameters.put("accessKey", accessKey);
                        queryParameters.put("coinType", coinType);
                        queryParameters.put("observerUserId", observerUserId);
                        PoolDataLoader.loadAntPoolMinerStatus(queryParameters, new ResultCallback<AntPoolMinerStatusBean>(){

                            @Override
                            public void onSuccess(AntPoolMinerStatusBean data) {
                                if (data != null) {
                                    long minerOnlineCount = data.getMinerOnline();
                                    long minerOfflineCount = data.getMinerOffline();
                                    if (isFinishing())
                                         return;
                                    DBInterface.updateObserverLinkOnOffLine(entity.linkName, entity.coinType,
                                         LoginSP.getInstance().getLoginId2(), minerOnlineCount, minerOfflineCount);
                                    DBInterface.updateObserverLinkAccount(entity.linkName, entity.coinType,
                                         LoginSP.getInstance().getLoginId2(), data.getUserName());
                                    DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                         LoginSP.getInstance().getLoginId2(), ParseUtils.formatNumber(data.getRealTimePower()) + data.getRealTimeUnit());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (isFinishing())
                                    return;
                                DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                    LoginSP.getInstance().getLoginId2(), "--");
                            }
                        });

                         // The coin type comes from a separate earnings request that runs in
                         // parallel with the status request. Its result updates only the coin
                         // column.
                         PoolDataLoader.loadAntPoolEarn(queryParameters, new ResultCallback<AntPoolEarnBean>(){

                            @Override
                            public void onSuccess(AntPoolEarnBean data) {
                                if (isFinishing())
                                    return;
                                DBInterface.updateObserverLinkCoinType(entity.linkName, entity.coinType,
                                    LoginSP.getInstance().getLoginId2(), data.getCoin());
                            }

                            @Override
                            public void onError(Throwable e) {
                                
                            }
                         });
                   }
                   else if (entity.getLinkName().contains("okex")) {
                        // The sign value from the link authenticates every request in this branch.
                        Map<String, String> queryParams = StringUtils.parseQueryParams(entity.linkName);
                        String sign = queryParams.get("sign");
                        Map<String, String> params = new HashMap<>();
                        // The timestamp is taken once here. The same map is reused for the
                        // coin-info request issued after the account call returns.
                        params.put("t", "" + System.currentTimeMillis());
                        PoolDataLoader.loadOkexAccountInfo(params, sign, new ResultCallback<OkexPoolAccountInfoBean>(){

                            @Override
                            public void onSuccess(OkexPoolAccountInfoBean data) {
                                if (data != null) {
                                    String subPuid = data.getPuid();
                                    // The coin-info and worker requests both depend on the
                                    // sub-account id from this response, so they start only after
                                    // the account call succeeds.
                                    PoolDataLoader.loadOkexCoinInfo(params, sign, new ResultCallback<List<OkexPoolCoinInfoBean>>(){

                                        @Override
                                        public void onSuccess(List<OkexPoolCoinInfoBean> data) {
                                            if (!ValidationUtils.isNull(data)) {
                                                for (int i = 0; i < data.size(); i++) {
                                                    if (isFinishing())
                                                         return;
                                                    // Coins are matched by substring containment of the
                                                    // entity's coin type. Only the first match starts a
                                                    // status request, because of the break below.
                                                    if (data.get(i).getCoin().contains(entity.coinType)) {
                                                        int coinType = data.get(i).getType();
                                                        Map<String, String> statusParams = new HashMap<>();
                                                        statusParams.put("t", "" + System.currentTimeMillis());
                                                        statusParams.put("subPuid", subPuid);
                                                        statusParams.put("coinType", "" + coinType);
                                                        PoolDataLoader.loadOkexPoolStatus(statusParams, sign, entity.getCoinType(), new ResultCallback<OkexPoolStatusBean>(){

                                                            @Override
                                                            public void onSuccess(OkexPoolStatusBean data) {
                                                                if (data != null) {
                                                                    if (isFinishing())
                                                                        return;
                                                                    DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                                        LoginSP.getInstance().getLoginId2(), data.getRealTimePower());
                                                                }
                                                            }

                                                            @Override
                                                            public void onError(Throwable e) {
                                                                if (isFinishing())
                                                                    return;
                                                                DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                                    LoginSP.getInstance().getLoginId2(), "--");
                                                            }
                                                        });

                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            
                                        }
                                    });

                                    Map<String, String> workersParams = new HashMap<>();
                                    workersParams.put("id", "-1");
                                    workersParams.put("subPuid", subPuid);
                                    workersParams.put("status", "1");
                                    PoolDataLoader.loadOkexWorkers(workersParams, sign, 1, entity.getCoinType(), new ResultCallback<MineWorkerDataBean>(){

                                        @Override
                                        public void onSuccess(MineWorkerDataBean data) {
                                            long minerOnlineCount =  data.getWorkerOnline();
                                            long minerOfflineCount = data.getWorkerOffline();
                                            if (isFinishing())
                                                return;
                                            DBInterface.updateObserverLinkOnOffLine(entity.linkName, entity.coinType,
                                                LoginSP.getInstance().getLoginId2(), minerOnlineCount, minerOfflineCount);
                                            
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            
                                        }
                                    });

                                    // The account name is written after both follow-up requests
                                    // have been started, so it does not wait for their results.
                                    if (isFinishing())
                                         return;
                                    DBInterface.updateObserverLinkAccount(entity.linkName, entity.coinType,
                                         LoginSP.getInstance().getLoginId2(), data.getUserName());

                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                 
                            }
                        });
                   }
                   else if (entity.getLinkName().contains("viabtc")) {
                        // The access key from the link is reused for the follow-up status request
                        // together with the user id and coin.
                        Map<String, String> queryParams = StringUtils.parseQueryParams(entity.linkName);
                        String accessKey = queryParams.get("access_key");

                        PoolDataLoader.loadViabtcAccountInfo(accessKey, entity.getCoinType(), new ResultCallback<ViabtcPoolAccountInfoBean>(){

                            @Override
                            public void onSuccess(ViabtcPoolAccountInfoBean data) {
                                
                                 if (data != null) {
                                     String userid = data.getUserid();
                                     String coin = data.getCoin();
                                     Map<String, String> params = new HashMap<>();
                                     params.put("access_key", accessKey);
                                     params.put("user_id", userid);
                                     params.put("coin", coin);
                                     // The status request needs the user id and coin from the
                                     // account response, so it is chained inside this callback.
                                     PoolDataLoader.loadViabtcStatus(params, coin, new ResultCallback<ViabtcPoolStatusBean>(){

                                          @Override
                                          public void onSuccess(ViabtcPoolStatusBean data) {
                                              if (data != null) {
                                                  long minerOnlineCount = data.getMinerOnline();
                                                  long minerOfflineCount = data.getMinerOffline();
                                                  if (isFinishing())
                                                         return;
                                                  DBInterface.updateObserverLinkOnOffLine(entity.linkName, entity.coinType,
                                                         LoginSP.getInstance().getLoginId2(), minerOnlineCount, minerOfflineCount);
                                                  String realTimePowerStr = data.getRealTimePower();
                                                  // The last character of the reported rate is dropped
                                                  // before parsing, e.g. "12.345X" becomes "12.345",
                                                  // which is then rounded and stored with the separate
                                                  // power unit. A one-character value leaves an empty
                                                  // string, so the stored rate falls back to 0.
                                                  String realTimeHashRateStr = realTimePowerStr.substring(0, realTimePowerStr.length() - 1);
                                                  double realTimeHashRate = 0;
                                                  if (!TextUtils.isEmpty(realTimeHashRateStr)) {
                                                      realTimeHashRate = ParseUtils.roundValue(Double.parseDouble(realTimeHashRateStr));
                                                  }
                                                  String powerUnit = data.getPowerUnit();
                                                  DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                         LoginSP.getInstance().getLoginId2(), realTimeHashRate + " " + powerUnit);    
                                              }
                                          }

                                          @Override
                                          public void onError(Throwable e) {
                                              if (isFinishing())
                                                    return;
                                              DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                    LoginSP.getInstance().getLoginId2(), "--");
                                          }
                                     });


                                     // The account name is written after the status request has
                                     // been started, without waiting for its result.
                                     if (isFinishing())
                                          return;
                                     DBInterface.updateObserverLinkAccount(entity.linkName, entity.coinType,
                                          LoginSP.getInstance().getLoginId2(), data.getUserName());                                                  
                                 }
                            }

                            @Override
                            public void onError(Throwable e) {
                                 
                            }
                        });
                   }
                   else if (entity.getLinkName().contains("huobipool")) {
                        // The signature becomes the visitor path for every request in this branch,
                        // and each request builds its own timestamped parameter map.
                        Map<String, String> queryParams = StringUtils.parseQueryParams(entity.linkName);
                        String signature = queryParams.get("signature");
                        Map<String, String> params = new HashMap<>();
                        params.put("time", "" + System.currentTimeMillis());
                        params.put("visitor_path", signature);
                        PoolDataLoader.fetchHuobiSubAccounts(params, new ResultCallback<List<HuobiPoolAccountInfoBean>>(){

                            @Override
                            public void onSuccess(List<HuobiPoolAccountInfoBean> data) {
                                // An empty list writes nothing. Otherwise the first sub-account's
                                // user name is stored for the link.
                                if (data != null && !data.isEmpty()) {
                                        if (isFinishing())
                                             return;
                                        DBInterface.updateObserverLinkAccount(entity.linkName, entity.coinType,
                                             LoginSP.getInstance().getLoginId2(), data.get(0).getUserName());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });

                        // The coin type is read from the stored entity and sent as the currency
                        // for both the hashrate and the worker requests.
                        String coinType = entity.getCoinType();
                        Map<String, String> hashrateParams = new HashMap<>();
                        hashrateParams.put("time", "" + System.currentTimeMillis());
                        hashrateParams.put("visitor_path", signature);
                        hashrateParams.put("currency", coinType);
                        PoolDataLoader.fetchHuobiHashrate(hashrateParams, coinType, new ResultCallback<HuobiPoolHashrateBean>(){

                            @Override
                            public void onSuccess(HuobiPoolHashrateBean data) {
                                 if (data != null) {
                                        String realTimePower = data.getRealTimePower();
                                        if (!TextUtils.isEmpty(realTimePower)) {
                                            String hashrate = HashRateFormatter.formatHashRateDetailed(new BigDecimal(realTimePower), 2);
                                            String value = hashrate.substring(0, hashrate.indexOf("_"));
                                            String unit = hashrate.substring(hashrate.indexOf("_") + 1);
                                            DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                LoginSP.getInstance().getLoginId2(), value + " " + unit);
                                        } else {
                                            // An empty rate is stored as a zero rate with a unit,
                                            // not as "--". The "--" value is used only when the
                                            // request fails.
                                            DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                LoginSP.getInstance().getLoginId2(), "0.0" + " H/s");
                                        }
                                 }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (isFinishing())
                                    return;
                                DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                    LoginSP.getInstance().getLoginId2(), "--");
                            }
                        });

                        Map<String, String> workerParams = new HashMap<>();
                        workerParams.put("time", "" + System.currentTimeMillis());
                        workerParams.put("visitor_path", signature);
                        workerParams.put("currency", coinType);
                        workerParams.put("status", "1");
                        PoolDataLoader.fetchMineWorkers(hashrateParams, 1, new ResultCallback<MineWorkerDataBean>(){

                            @Override
                            public void onSuccess(MineWorkerDataBean data) {
                                 if (data != null) {
                                     long workerOnline = data.getWorkerOnline();
                                     long workerOffline = data.getWorkerOffline();
                                     if (isFinishing())
                                         return;
                                     DBInterface.updateObserverLinkOnOffLine(entity.linkName, entity.coinType,
                                        LoginSP.getInstance().getLoginId2(), workerOnline, workerOffline);
                                 }
                            }

                            @Override
                            public void onError(Throwable e) {
                                 
                            }
                        });
                   }
                   else if (entity.getLinkName().contains("binance")) {
                        // The observer token from the link is used for the account, status, worker
                        // and profit requests.
                        Map<String, String> queryParams = StringUtils.parseQueryParams(entity.linkName);
                        String urlParams = queryParams.get("urlParams");
                        PoolDataLoader.fetchBianAccount(urlParams, new ResultCallback<BianPoolAccountInfoBean>(){

                            @Override
                            public void onSuccess(BianPoolAccountInfoBean data) {
                                 if (data != null) {
                                     String unit = data.getUnit();
                                     DBInterface.updateObserverLinkAccount(entity.linkName, entity.coinType,
                                         LoginSP.getInstance().getLoginId2(), data.getUserName());
                                     Map<String, String> statusParams = new HashMap<>();
                                     statusParams.put("observerToken", urlParams);
                                     PoolDataLoader.fetchBianStatus(statusParams, new ResultCallback<BianPoolStatusBean>(){

                                         @Override
                                         public void onSuccess(BianPoolStatusBean data) {
                                             if (data != null) {
                                                  if (isFinishing())
                                                      return;
                                                  if (!TextUtils.isEmpty(data.getRealTimePower())) {
                                                      // The unit from the account call is rewritten so
                                                      // only the part before the first slash is
                                                      // upper-cased and the slash and the rest are kept,
                                                      // e.g. "th/s" becomes "TH/s". It is captured from
                                                      // the outer callback, so the status result can only
                                                      // be formatted after the account call has succeeded.
                                                      String realTimeUnit = unit.substring(0, unit.indexOf("/")).toUpperCase() + unit.substring(unit.indexOf("/"));
                                                      double realtimeHashRate = ParseUtils.roundDecimal(Double.parseDouble(data.getRealTimePower()));
                                                      DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                          LoginSP.getInstance().getLoginId2(), realtimeHashRate + " " + realTimeUnit);
                                                  }
                                             }
                                         }

                                         @Override
                                         public void onError(Throwable e) {
                                             if (isFinishing())
                                                 return;
                                              DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                LoginSP.getInstance().getLoginId2(), "--");
                                         }
                                     });
                                 }
                            }

                            @Override
                            public void onError(Throwable e) {
                                
                            }
                        });

                        // Workers are fetched with the same observer token as the status call. The
                        // account, worker and profit requests start in parallel.
                        Map<String, String> workerParams = new HashMap<>();
                        workerParams.put("observerToken", urlParams);
                        workerParams.put("groupId", "-2");
                        workerParams.put("sort", "0");
                        workerParams.put("sortColumn", "1");
                        workerParams.put("status", "0");
                        PoolDataLoader.loadMineWorkerData(workerParams, 1, new ResultCallback<MineWorkerDataBean>(){

                            @Override
                            public void onSuccess(MineWorkerDataBean data) {
                                 long workerOnline = data.getWorkerOnline();
                                 long workerOffline = data.getWorkerOffline();
                                 if (isFinishing())
                                     return;
                                 DBInterface.updateObserverLinkOnOffLine(entity.linkName, entity.coinType,
                                    LoginSP.getInstance().getLoginId2(), workerOnline, workerOffline);
                            }

                            @Override
                            public void onError(Throwable e) {
                                 
                            }
                        });

                        Map<String, String> profitParams = new HashMap<>();
                        profitParams.put("observerToken", urlParams);
                        // The coin type for this link comes from the profit request and is
                        // upper-cased before it is stored.
                        PoolDataLoader.loadMineWorkerProfit(profitParams, 1, new ResultCallback<MineWorkerProfitDataBean>(){

                            @Override
                            public void onSuccess(MineWorkerProfitDataBean data) {
                                if (isFinishing())
                                     return;
                                DBInterface.updateObserverLinkCoinType(entity.linkName, entity.coinType,
                                     LoginSP.getInstance().getLoginId2(), data.getCoinType().toUpperCase());
                            }

                            @Override
                            public void onError(Throwable e) {
                                
                            }
                        });



                   }
                   else if (entity.getLinkName().contains("sparkpool")) {
                        URL linkUrl = null;
                        try {
                            linkUrl = new URL(entity.getLinkName());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        if (linkUrl == null)
                            return;
                        String[] splits = linkUrl.getPath().split("/");
                        if (splits == null || splits.length < 3)
                            return;
                        String minerIdWithHex = splits[2];
                        String minerId = null;
                        // A leading "0x" or "0X" is stripped, so "0xAB12" is stored and queried as
                        // "AB12". Ids without the prefix are used as they are.
                        if (minerIdWithHex.startsWith("0x") || minerIdWithHex.startsWith("0X")) {
                            minerId = minerIdWithHex.substring(2);
                        } else {
                            minerId = minerIdWithHex;
                        }
                        // The account name comes straight from the link path. It is written before
                        // any network call and with no finishing check, so it is stored even when
                        // the later requests fail.
                        DBInterface.updateObserverLinkAccount(entity.linkName, entity.coinType,
                            LoginSP.getInstance().getLoginId2(), minerId);
                        // This effectively final copy lets the anonymous callbacks below capture
                        // the id.
                        String miner = minerId;
                        PoolDataLoader.loadSparkChains(new ResultCallback<List<SparkPoolChainBean>>(){

                            @Override
                            public void onSuccess(List<SparkPoolChainBean> data) {
                                 if (!ValidationUtils.isNull(data)) {
                                     if (isFinishing())
                                         return;
                                     if (TextUtils.isEmpty(entity.getCoinType()))
                                         return;
                                     // If no chain entry matches the entity's coin type, the
                                     // default pool type stays in use for the status request.
                                     String poolType = "SPARK_POOL_CN";
                                     for (int i = 0; i < data.size(); i++) {
                                         if (entity.getCoinType().equals(data.get(i).getCoinType())) {
                                             poolType = data.get(i).getPoolType();
                                             break;
                                         }
                                     }
                                     Map<String, String> statusParams = new HashMap<>();
                                     statusParams.put("miner", miner);
                                     statusParams.put("pool", poolType);
                                     // The currency is sent upper-cased, while the stored coin
                                     // type stays as it is for matching and for the database keys.
                                     statusParams.put("currency", entity.getCoinType().toUpperCase());
                                     PoolDataLoader.loadSparkStatus(statusParams, entity.getCoinType(), new ResultCallback<SparkPoolStatusBean>(){

                                         @Override
                                         public void onSuccess(SparkPoolStatusBean data) {
                                             if (data != null) {
                                                 // The brief formatter also joins value and unit with
                                                 // an underscore, which is split here into "value
                                                 // unit".
                                                 String realTimeHashRate = HashRateFormatter.formatHashRateBrief(new BigDecimal(data.getRealTimePower()), 2);
                                                 String value = realTimeHashRate.substring(0, realTimeHashRate.indexOf("_"));
                                                 String unit = realTimeHashRate.substring(realTimeHashRate.indexOf("_") + 1);
                                                 if (isFinishing())
                                                     return;
                                                 long minerOnline = data.getMinerOnline();
                                                 long minerOffline = data.getMinerOffline();
                                                 DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                     LoginSP.getInstance().getLoginId2(), value + " " + unit);
                                                 DBInterface.updateObserverLinkOnOffLine(entity.linkName, entity.coinType,
                                                     LoginSP.getInstance().getLoginId2(), minerOnline, minerOffline);
                                             }
                                         }

                                         @Override
                                         public void onError(Throwable e) {
                                             if (isFinishing())
                                                 return;
                                             DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                 LoginSP.getInstance().getLoginId2(), "--");
                                         }
                                     });
                                 }
                            }

                            @Override
                            public void onError(Throwable e) {
                                 
                            }
                        });

                   }
                    
                }
            });


        }
    }


}
