package io.quanorix.hashare.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cjj.MaterialRefreshLayout;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.ObserverLinkEntity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.control.CoinTypeBean;
import io.quanorix.hashare.control.CoinTypeRegistry;
import io.quanorix.hashare.home.bean.FishPoolAccountBean;
import io.quanorix.hashare.home.bean.FishPoolDataBean;
import io.quanorix.hashare.home.bean.MineWorkerDataBean;
import io.quanorix.hashare.home.bean.MineWorkerDataHolder;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataBean;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataHolder;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.util.HashRateFormatter;
import io.quanorix.hashare.util.StringUtils;
import io.quanorix.hashare.wallet.ProfitHeader;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.ValidationUtils;
import io.quanorix.hashare.wallet.switcher.HomeWalletPopup;

import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.im.manager.SocketManager;
import lorraro.im.task.Task;
import lorraro.uxkit.widget.ToastUtils;

import lorraro.commonlibs.utils.DateUtils;

public class MainActivity extends BaseActivity {

  @BindView(R.id.wallet_header) ProfitHeader mWalletHeader;
  @BindView(R.id.contract_time_txt) TextView contractTime;
  @BindView(R.id.power_time_txt) TextView powerTime;
  @BindView(R.id.power_title) TextView powerTitle;
  @BindView(R.id.material_refresh_layout) MaterialRefreshLayout mMaterialRefreshLayout;
  @BindView(R.id.user_link_area) LinearLayout userLinkArea;
  @BindView(R.id.user_link_text) TextView userLinkText;
  @BindView(R.id.user_link_pic) TextView userLinkPic;
  @BindView(R.id.user_link_name) TextView userLinkName;
  @BindView(R.id.no_info_area) LinearLayout noInfoArea;
  @BindView(R.id.user_info_area) RelativeLayout userInfoArea;
  @BindView(R.id.user_contract_time_area) LinearLayout contractLayout;
  @BindView(R.id.user_power_time_area) LinearLayout powerLayout;
  @BindView(R.id.refuse_rate_title) TextView refuseRateTitle;

  private static int pageSize = 12;

  private String currency;
  private String currency2;
  private String dataStringAg;
  private String refreshTag;
  private PowerChartHelper powerChart;
  private ObserverLinkEntity observerLink;
  private String viabtcCoinType;

  private HomeWalletPopup walletSwitcher;

  private final SocketManager imManager = SocketManager.getInstance();

  private CoinTypeRegistry coinTypeManager = CoinTypeRegistry.getInstance();

  MineWorkerProfitDataBean profitData;

  private String coinType = "bitcoin";
  private String coinSymbol = "hns";

  /**
   * When this task runs, it reconnects the IM socket.
   */
  private final class RefreshListener extends Task {

    @Override
    public void run2() {
      connectIm();
    }
  }

  private void loadObserverLink() {
    // The current link is looked up per login id. Without one, profitData is cleared and the
    // no-data layout is shown.
    ObserverLinkEntity link = DBInterface.getCurrentObserverLink(LoginSP.getInstance().getLoginId2());
    if (!ValidationUtils.isNull(link)) {
      profitData = new MineWorkerProfitDataBean();

      observerLink = link;
      refreshContractInfo(101, false);

    } else {
      profitData = null;

      updateLinkViewsAsync(null, false);
    }

    mMaterialRefreshLayout.h();
    mMaterialRefreshLayout.i();
  }

  private void updateLinkViewsAsync(final ObserverLinkEntity link,
                                    final boolean useData) {
    // This does the same view switching as updateLinkViews, but it is posted through runOnUiThread
    // so it can be called from any thread. Unlike updateLinkViews, it leaves the power title
    // unchanged.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // A missing role falls back to -2, so it takes the same path as any role other than 1.
        int roleId = AppPreferences.getInstance().getInt("user_role_id", -2);
        // Role 1 never shows the link text
        if (roleId != 1) {
          if (useData) {
            userLinkArea.setVisibility(View.GONE);
            userInfoArea.setVisibility(View.VISIBLE);
            noInfoArea.setVisibility(View.GONE);

            if (link == null) {
              userLinkName.setText("-");
              userLinkText.setText("-");
            } else {
              userLinkName.setText(TextUtils.isEmpty(link.reminder) ? "-" : link.reminder);
              userLinkText.setText(TextUtils.isEmpty(link.linkName) ? "-" : link.linkName.trim());
            }
          } else {
            userLinkArea.setVisibility(View.GONE);
            userInfoArea.setVisibility(View.GONE);
            noInfoArea.setVisibility(View.VISIBLE);

            if (link == null) {
              userLinkName.setText("-");
              userLinkText.setText("-");
            } else {
              userLinkName.setText(TextUtils.isEmpty(link.reminder) ? "-" : link.reminder);
              userLinkText.setText(TextUtils.isEmpty(link.linkName) ? "-" : link.linkName.trim());
            }
          }
        } else {
          // For role 1, the link text stays hidden. The no-data case shows the link-entry area
          // instead of the no-info area.
          if (useData) {
            userLinkArea.setVisibility(View.GONE);
            userInfoArea.setVisibility(View.VISIBLE);
            noInfoArea.setVisibility(View.GONE);

            if (link == null) {
              userLinkName.setText("-");
              userLinkText.setText("-");
            } else {
              userLinkName.setText(TextUtils.isEmpty(link.reminder) ? "-" : link.reminder);
            }

            userLinkText.setVisibility(View.GONE);
          } else {
            userLinkArea.setVisibility(View.VISIBLE);
            userInfoArea.setVisibility(View.GONE);
            userLinkText.setVisibility(View.GONE);
            noInfoArea.setVisibility(View.GONE);
          }
        }
        // The header and chart are reset, and empty worker and profit beans are posted, so
        // subscribers drop data from the previous link before new results arrive.
        mWalletHeader.resetViews();
        powerChart.clearChart();
        EventBus.getDefault().post(new MineWorkerDataHolder(new MineWorkerDataBean()));
        EventBus.getDefault().post(new MineWorkerProfitDataHolder(new MineWorkerProfitDataBean()));

      }
    });
  }

  /**
   * This must run on the UI thread, because it touches views directly. It also resets the power
   * unit to H/s, which a provider may later replace with its own unit.
   */
  private void updateLinkViews(final ObserverLinkEntity link, final boolean useData) {
    int roleId = AppPreferences.getInstance().getInt("user_role_id", -2);
    // Role 1 never shows the link text
    if (roleId != 1) {
      if (useData) {
        userLinkArea.setVisibility(View.GONE);
        userInfoArea.setVisibility(View.VISIBLE);
        noInfoArea.setVisibility(View.GONE);

        if (link == null) {
          userLinkName.setText("-");
          userLinkText.setText("-");
        } else {
          userLinkName.setText(TextUtils.isEmpty(link.reminder) ? "-" : link.reminder);
          userLinkText.setText(TextUtils.isEmpty(link.linkName) ? "-" : link.linkName.trim());
        }
      } else {
        userLinkArea.setVisibility(View.GONE);
        userInfoArea.setVisibility(View.GONE);
        noInfoArea.setVisibility(View.VISIBLE);

        if (link == null) {
          userLinkName.setText("-");
          userLinkText.setText("-");
        } else {
          userLinkName.setText(TextUtils.isEmpty(link.reminder) ? "-" : link.reminder);
          userLinkText.setText(TextUtils.isEmpty(link.linkName) ? "-" : link.linkName.trim());
        }
      }
    } else {
      if (useData) {
        userLinkArea.setVisibility(View.GONE);
        userInfoArea.setVisibility(View.VISIBLE);
        noInfoArea.setVisibility(View.GONE);

        if (link == null) {
          userLinkName.setText("-");
          userLinkText.setText("-");
        } else {
          userLinkName.setText(TextUtils.isEmpty(link.reminder) ? "-" : link.reminder);
        }

        userLinkText.setVisibility(View.GONE);
      } else {
        userLinkArea.setVisibility(View.VISIBLE);
        userInfoArea.setVisibility(View.GONE);
        userLinkText.setVisibility(View.GONE);
        noInfoArea.setVisibility(View.GONE);
      }
    }
    mWalletHeader.resetViews();
    powerChart.clearChart();
    EventBus.getDefault().post(new MineWorkerDataHolder(new MineWorkerDataBean()));
    EventBus.getDefault().post(new MineWorkerProfitDataHolder(new MineWorkerProfitDataBean()));

    powerTitle.setText(ResourceUtils.getString(this, R.string.power) + " (H/s)");
  }

  private void refreshContractInfo(final int index, boolean avg) {
    // The views are switched to the data layout and cleared before the fetch starts, so results
    // that arrive later land in an emptied screen.
    updateLinkViewsAsync(observerLink, true);

    profitData = new MineWorkerProfitDataBean();

    // fetchPoolData runs before the null check below, and it reads observerLink directly.
    fetchPoolData(index,  null, avg);
    if (observerLink == null) {
      contractLayout.setVisibility(View.GONE);
      powerLayout.setVisibility(View.GONE);

      // With no link, the remembered link for this login id is set to an empty string.
      AppPreferences.getInstance().putString("current_observer_link_" + LoginSP.getInstance().getLoginId2(), "");
    } else {
      // Both the contract row and the power row are shown only when a positive contract time is
      // set. The power time alone does not enable them.
      if (observerLink.getContractTime() > 0) {
        contractLayout.setVisibility(View.VISIBLE);
        powerLayout.setVisibility(View.VISIBLE);
        long time = System.currentTimeMillis();
        // Days left are counted from the same instant for both dates. An expiry at or before now
        // shows "0.0" instead of a negative span.
        String powerDay = observerLink.getPowerTime() - time <= 0 ? "0.0" :
            DateUtils.formatDaysBetween(time, observerLink.getPowerTime(), 1);
        String contractDay = observerLink.getContractTime() - time <= 0 ? "0.0" :
            DateUtils.formatDaysBetween(time, observerLink.getContractTime(), 1);
        contractTime.setText(contractDay);
        powerTime.setText(powerDay + ResourceUtils.getString(appContext, R.string.per_day));
      } else  {
        contractLayout.setVisibility(View.GONE);
        powerLayout.setVisibility(View.GONE);
      }


      // The active link name is remembered per login id, under "current_observer_link_" plus that
      // id.
      AppPreferences.getInstance().putString("current_observer_link_" + LoginSP.getInstance().getLoginId2(), observerLink.linkName);

    }
  }




  private void fetchPoolData(final int index, String coinType, boolean avg) {
    // A link with an empty name loads nothing, and the refresh layout is finished at once.
    if (TextUtils.isEmpty(observerLink.getLinkName())) {
      mMaterialRefreshLayout.h();
      mMaterialRefreshLayout.i();
      return;
    }

    // Providers are matched by substring anywhere in the link, query included, and the first match
    // wins. Reordering these branches changes which loader a link reaches, so a new provider needs
    // a marker that no earlier branch also contains.
    if (observerLink.getLinkName().contains("f2pool")) {

      // This coinType is the parameter, which shadows the field. refreshContractInfo passes null,
      // so the key becomes "fish_pool_cache_null" followed by the login id.
      final String cacheKey = "fish_pool_cache_" + coinType + LoginSP.getInstance().getLoginId2();

      try {
        // For a path like "/bitcoin/alice", split("/") gives ["", "bitcoin", "alice"] because of
        // the leading slash. So path[1] is the first segment and path[2] the second, and fewer
        // than two segments stops the load here.
        String[] path = new URL(observerLink.linkName).getPath().split("/");
        if (path == null || path.length < 3) {
          return;
        }
        // The second path segment is passed first. With "/bitcoin/alice" the call receives
        // "alice", then "bitcoin".
        PoolDataLoader.loadFishPoolAccount(path[2], path[1], new ResultCallback<FishPoolAccountBean>() {
          @Override public void onSuccess(final FishPoolAccountBean bean) {
            if (!ValidationUtils.isNull(bean)) {
              PoolDataLoader.loadFishPoolData(bean.getCoin(), bean.getUserName(),
                  cacheKey, new ResultCallback<FishPoolDataBean>() {
                    @Override public void onSuccess(final FishPoolDataBean bean) {
                      mWalletHeader.setData(bean);
                      powerChart.setFishPoolData(bean.getHashrate_history());
                      applyFishPoolData(index, bean);

                      if (bean != null) {
                        final String fishHashrate = HashRateFormatter
                            .formatHashRateCompact(new BigDecimal(bean.getHashrate()), 2);
                        // Keeps the unit after the "_" separator, so "1.23_TH/s" gives "TH/s".
                        // With no "_", indexOf returns -1 and the whole string is kept.
                        String fishHashrateUnit = fishHashrate.substring(fishHashrate.indexOf("_") + 1);
                        powerTitle.setText(ResourceUtils.getString(MainActivity.this, R.string.power) + " ("
                            + fishHashrateUnit + ")");
                        refuseRateTitle.setVisibility(View.VISIBLE);

                        // The database writes run on a background thread, after the header, chart
                        // and title have been updated on the calling thread.
                        AsyncUtils.executeBackground(new Runnable() {
                          @Override public void run() {
                            long opWorker = bean.getWorker_length_online();
                            // The offline count is derived as total minus online. For example, 10
                            // workers with 7 online stores 3 offline.
                            long off = bean.getWorker_length() - bean.getWorker_length_online();
                            // The detailed form is stored with the "_" separator turned into a
                            // space, so "1.23_TH/s" is saved as "1.23 TH/s".
                            String hashrate = HashRateFormatter
                                .formatHashRateDetailed(new BigDecimal(bean.getHashrate()), 2)
                                .replace("_", " ");

                            DBInterface.updateObserverLinkRealTime(observerLink.linkName,
                                observerLink.coinType,
                                LoginSP.getInstance().getLoginId2(), hashrate);
                            DBInterface.updateObserverLinkOnOffLine(observerLink.linkName,
                                observerLink.coinType,
                                LoginSP.getInstance().getLoginId2(), opWorker, off);
                          }
                        });
                      }
                      mMaterialRefreshLayout.h();
                      mMaterialRefreshLayout.i();
                    }

                    @Override public void onError(Throwable throwable) {
                      ToastUtils.showToast(MainActivity.this, throwable.getMessage());
                      // On failure the stored real-time hashrate is overwritten with "--", so the
                      // list shows no stale figure.
                      DBInterface.updateObserverLinkRealTime(observerLink.linkName,
                          observerLink.coinType, LoginSP.getInstance().getLoginId2(), "--");

                      mMaterialRefreshLayout.h();
                      mMaterialRefreshLayout.i();
                    }
                  });

              if (!TextUtils.isEmpty(bean.getUserName())) {
                // A non-empty reminder takes precedence over the pool user name, both in the link
                // row and in the header.
                userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ? bean.getUserName() : observerLink.getReminder());
                mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ? bean.getUserName() : observerLink.getReminder());

                AsyncUtils.executeBackground(new Runnable() {
                  @Override public void run() {
                    DBInterface.updateObserverLinkAccount(observerLink.linkName,
                        observerLink.coinType,
                        LoginSP.getInstance().getLoginId2(), bean.getUserName());
                  }
                });
              }
              if (!TextUtils.isEmpty(bean.getCoin())) {
                mWalletHeader.setCoinType(bean.getCoin());
                mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ? bean.getUserName() : observerLink.getReminder());
                // The first coin type whose detail name equals the pool's coin name sets the
                // badge. With no match, the badge keeps its previous text and background.
                for (CoinTypeBean coinBean : coinTypeManager.getCoinTypes()) {
                  if (coinBean.getCoinDetail().equals(bean.getCoin())) {
                    userLinkPic.setText(coinBean.getCoin());
                    userLinkPic.setBackground(ResourceUtils.getDrawable(MainActivity.this,
                        coinBean.getResDackground()));
                    break;
                  }
                }

                MainActivity.this.coinType = bean.getCoin();

                AsyncUtils.executeBackground(new Runnable() {
                  @Override public void run() {
                    // f2pool coin names to ticker symbols
                    String coinName = bean.getCoin();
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

                    DBInterface.updateObserverLinkCoinType(observerLink.linkName, observerLink.coinType,
                        LoginSP.getInstance().getLoginId2(), coinName.toUpperCase());
                  }
                });
                // The wallet list is reloaded only while its popup is showing, so an open list
                // picks up the new coin type.
                if (walletSwitcher.getPopup() != null && walletSwitcher.getPopup().isShowing()) {
                  loadWalletList();
                }
              }



            } else {
              mMaterialRefreshLayout.h();
              mMaterialRefreshLayout.i();
            }

          }

          @Override public void onError(Throwable throwable) {
            ToastUtils.showToast(MainActivity.this, throwable.getMessage());
            mMaterialRefreshLayout.h();
            mMaterialRefreshLayout.i();
          }
        });
      } catch (MalformedURLException e) {
        e.printStackTrace();
      }

    } else if (observerLink.getLinkName().contains("pool.btc")) {

      Map<String, String> params = StringUtils.parseQueryParams(observerLink.linkName);
      String accessKey = params.get("access_key");

      loadAccountInfo(accessKey, index, avg);

      refuseRateTitle.setVisibility(View.VISIBLE);
    } else if (observerLink.getLinkName().contains("btc.top")) {
      Map<String, String> params = StringUtils.parseQueryParams(observerLink.linkName);

      // An empty or absent "access_key" falls back to the "ak" parameter.
      String accessKey = params.get("access_key");
      if (TextUtils.isEmpty(accessKey)) {
        accessKey = params.get("ak");
      }

      loadTopAccount(accessKey, avg);
      refreshBtcTopStats(accessKey, index, avg);

      refuseRateTitle.setVisibility(View.VISIBLE);
    } else if (observerLink.getLinkName().contains("mempool")) {
      try {
        String[] path = new URL(observerLink.linkName).getPath().split("/");
        if (path == null || path.length < 3) {
          return;
        }
        String address = path[2];
        refreshMemPoolAccount(address, index, avg);
        loadBtcProfitHistory(address, avg);

        refuseRateTitle.setVisibility(View.VISIBLE);
      } catch (MalformedURLException e) {
        e.printStackTrace();
      }
    } else if (observerLink.getLinkName().contains("poolin")) {

      Map<String, String> params = StringUtils.parseQueryParams(observerLink.linkName);
      String readToken = params.get("read_token");

      loadLinAccount(readToken, index, avg);

      refuseRateTitle.setVisibility(View.VISIBLE);
    } else if (observerLink.getLinkName().contains("matpool")) {

      try {
        String[] path = new URL(observerLink.linkName).getPath().split("/");
        if (path == null || path.length < 3) {
          return;
        }
        String accessKey = path[2];
        loadMatAccount(accessKey, avg);
        loadCoinInfo(accessKey, index, avg);

        refuseRateTitle.setVisibility(View.VISIBLE);
      } catch (MalformedURLException e) {
        e.printStackTrace();
      }
    } else if (observerLink.getLinkName().contains("antpool")) {

      Map<String, String> params = StringUtils.parseQueryParams(observerLink.linkName);
      String accessKey = params.get("accessKey");
      String antCoinType = params.get("coinType");
      String observerUserId = params.get("observerUserId");

      // Only the three expected parameters are forwarded. Any parameter missing from the link is
      // put as a null value.
      Map<String, String> antParams = new HashMap<>();
      antParams.put("accessKey", accessKey);
      antParams.put("coinType", antCoinType);
      antParams.put("observerUserId", observerUserId);

      loadAntPoolMinerStatus(antParams, avg);
      loadAntPoolEarn(antParams, avg);
      loadAntPoolHashrateHistory(antParams, avg);
      loadAntWorkers(antParams, index, avg);
      loadWorkerProfit(antParams, avg);

      refuseRateTitle.setVisibility(View.VISIBLE);
    } else if (observerLink.getLinkName().contains("okex")) {

      Map<String, String> params = StringUtils.parseQueryParams(observerLink.linkName);
      String sign = params.get("sign");

      loadPoolAccount(sign, index, avg);

      refuseRateTitle.setVisibility(View.VISIBLE);
    } else if (observerLink.getLinkName().contains("viabtc")) {

      Map<String, String> params = StringUtils.parseQueryParams(observerLink.linkName);
      String accessKey = params.get("access_key");
      // A link without a coin type is defaulted to BTC on the in-memory entity before its value is
      // copied for the loader.
      if (TextUtils.isEmpty(observerLink.coinType)) {
        observerLink.setCoinType("BTC");
      }

      viabtcCoinType = observerLink.coinType;

      loadViabtcAccount(accessKey, index, avg);

      refuseRateTitle.setVisibility(View.VISIBLE);
    } else if (observerLink.getLinkName().contains("huobipool")) {
      Map<String, String> params = StringUtils.parseQueryParams(observerLink.linkName);
      String signature = params.get("signature");

      // As with the viabtc branch, BTC becomes the default coin type before it is copied into
      // currency.
      if (TextUtils.isEmpty(observerLink.coinType)) {
        observerLink.setCoinType("BTC");
      }

      currency = observerLink.coinType;

      loadHuobiPoolAccount(signature, index, avg);

      refuseRateTitle.setVisibility(View.VISIBLE);
    } else if (observerLink.getLinkName().contains("binance")) {
      Map<String, String> params = StringUtils.parseQueryParams(observerLink.linkName);
      String urlParams = params.get("urlParams");

      loadAccountInfo2(urlParams, index, avg);
      loadPoolStatus2(urlParams, avg);
      loadHashrateHistory(urlParams, avg);
      loadProfitPage(urlParams, avg);

      refuseRateTitle.setVisibility(View.VISIBLE);
    } else if (observerLink.getLinkName().contains("dxpool")) {

      try {
        String[] path = new URL(observerLink.getLinkName()).getPath().split("/");
        if (path == null || path.length < 3) {
          return;
        }
        // The local coinSymbol shadows the field, so the field is set explicitly for later
        // loaders.
        String coinSymbol = path[2];
        this.coinSymbol = coinSymbol;

        Map<String, String> params = StringUtils.parseQueryParams(observerLink.linkName);
        String observerToken = params.get("observer_token");

        // The average flag is always passed as false here, whatever the caller asked for.
        loadAccountInfo3(observerToken, index, false);
      } catch (MalformedURLException e) {
        e.printStackTrace();
      }
      refuseRateTitle.setVisibility(View.VISIBLE);
    } else if (observerLink.getLinkName().contains("sparkpool")) {

      try {
        String[] path = new URL(observerLink.getLinkName()).getPath().split("/");
        if (path == null || path.length < 3) {
          return;
        }
        String dataStringAg = path[2];
        // Strip a leading hex prefix from the wallet address
        if (dataStringAg.startsWith("0x") || dataStringAg.startsWith("0X")) {
          // For example, "0xabc123" is kept as "abc123".
          dataStringAg = dataStringAg.substring(2);
        }
        this.dataStringAg = dataStringAg;

        // A link without a coin type defaults to ETH. The value is upper-cased before it reaches
        // profitData.
        if (TextUtils.isEmpty(observerLink.coinType)) {
          observerLink.setCoinType("ETH");
        }

        currency2 = observerLink.coinType.toUpperCase();
        // profitData is assigned in loadObserverLink and refreshContractInfo before this point is
        // reached.
        profitData.setCoinType(currency2);
        loadPoolData(index, avg);
      } catch (MalformedURLException e) {
        e.printStackTrace();
      }
      refuseRateTitle.setVisibility(View.VISIBLE);
    }
  }

}
