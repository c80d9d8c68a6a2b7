package io.quanorix.hashare.home;

import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import com.google.gson.Gson;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ResultCode;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.ObserverLinkEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.corepack.MessageParser;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.home.bean.FishPoolAccountBean;
import io.quanorix.hashare.home.bean.FishPoolDataBean;
import io.quanorix.hashare.home.bean.MineWorkerDataBean;
import io.quanorix.hashare.home.bean.MineWorkerDataHolder;
import io.quanorix.hashare.home.bean.ObserverLinkInfoBean;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.push.PushPreferences;
import io.quanorix.hashare.register.ObserverLinkAddAcitvity;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.ValidationUtils;
import io.quanorix.hashare.wallet.WalletRemote;
import io.quanorix.hashare.wallet.switcher.HomeWalletDropSwitcher;
import io.quanorix.hashare.wallet.switcher.HomeWalletPopup;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.DateUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.TimeoutListener;
import lorraro.im.manager.SocketManager;
import lorraro.im.task.Task;
import lorraro.im.task.TaskHolder;
import lorraro.im.task.TaskQueue;

public class MainActivity extends BaseActivity {

  private ObserverLinkEntity observerLink;

  private String textValue;

  private BaseHomeFragment profitFragment;
  private BaseHomeFragment minerFragment;

  private final SocketManager imManager = SocketManager.getInstance();
  @BindView(R.id.pop_layer)
  View mPopLayer;
  @BindView(R.id.home_scroll_view)
  ScrollView mScrollView;
  @BindView(R.id.miner_text)
  TextView mineTxt;
  @BindView(R.id.miner_btn_layout)
  LinearLayout minerBtnLayout;
  @BindView(R.id.miner_pic)
  ImageView minerPic;
  @BindView(R.id.profit_btn_layout)
  LinearLayout profitBtnLayout;
  @BindView(R.id.profit_pic)
  ImageView profitPic;
  @BindView(R.id.profit_text)
  TextView profitTxt;
  @BindView(R.id.user_info_area)
  RelativeLayout userInfoArea;

  private TaskHolder imListener;

  private int allPage = 1;
  private int onlinePage = 1;
  private int offlinePage = 1;
  private int profitPage = 1;

  private HomeWalletPopup walletSwitcher;

  /**
   * When the socket is down, the same TaskHolder is reused so it is queued with RefreshListener,
   * whose run2 calls this method again. When connected, the user profile is fetched and pushed to
   * the wallet service. Every outcome removes the queued listener.
   */
  private void connectIm() {
    if (!SocketManager.getInstance().isConnected()) {
      if (imListener == null) {
        imListener = new TaskHolder(new RefreshListener());
      }
      TaskQueue.getInstance().enqueue(imListener);
      SocketManager.getInstance().onConnectionLost();

    } else {
      GdpPack reqGdpPack =
          RequestFactory.getUserInfo(LoginManager.getInstance().getSessionId(),
              LoginSP.getInstance().getLoginId2());
      queueShortCode(reqGdpPack.getSeq());
      SocketManager.getInstance().send(reqGdpPack, new TimeoutListener() {
        @Override
        public void onResponse(GdpPack response) {
          unregisterImListener();
          final UserEntity entity = MessageParser.parseUserDetail(response);
          if (entity != null) {
            Map<String, String> map = new HashMap<>();
            map.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", ""));
            map.put("mobile", LoginSP.getInstance().getMobile2());

            JSONObject GroupInfoObj = new JSONObject();
            try {
              // Concatenating with "" turns a null value into the text "null", so missing avatar,
              // name or description fields are sent as that string.
              GroupInfoObj.put("userid", "" + LoginSP.getInstance().getLoginId2());
              GroupInfoObj.put("thumbnail", "" + entity.getAvatar());
              GroupInfoObj.put("nickname", "" + entity.getMainName());
              GroupInfoObj.put("description", "" + entity.description);
              map.put("user", GroupInfoObj.toString());

              WalletRemote.editUser(map, new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                }

                @Override
                public void onError(Throwable e) {
                }
              });
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        }

        @Override
        public void onFailure(int error) {
          unregisterImListener();
        }

        @Override
        public void onTimeout() {
          unregisterImListener();
        }
      });
    }
  }

  /**
   * The reference is kept after removal so a later connectIm enqueues the same holder again.
   */
  private void unregisterImListener() {
    if (imListener != null) {
      TaskQueue.getInstance().remove(imListener);
    }
  }

  private void loadObserverLinks() {
    Map<String, String> map = new HashMap<>();
    map.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", ""));
    map.put("mobile", LoginSP.getInstance().getMobile2());
    // Role 1 loads every link by userid. Any other role, including the default -2 when none is
    // stored, loads by fromuserid.
    if (AppPreferences.getInstance().getInt("user_role_id", -2) == 1) {
      map.put("userid", "" + LoginSP.getInstance().getLoginId2());

      WalletRemote.loadAllObserverLinks( map, new ResultCallback<List<ObserverLinkEntity>>() {
        @Override
        public void onSuccess(final List<ObserverLinkEntity> result) {
          // An empty list changes nothing. Saving and refreshObserverLinks run on a background
          // thread.
          if (result.size() > 0){
            AsyncUtils.executeBackground(new Runnable() {
              @Override
              public void run() {
                List<ObserverLinkEntity> entities =
                    DBInterface.getObserverLinks(LoginSP.getInstance().getLoginId2());
                // Only on the first load, when this user has no stored links, is the current link
                // also refreshed on the UI thread.
                if (entities.size() <= 0){
                  DBInterface.saveObserverLinks(result, LoginSP.getInstance().getLoginId2());
                  refreshObserverLinks(result);
                  runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      refreshLinkFromPush(101,true);
                    }
                  });
                } else {
                  DBInterface.saveObserverLinks(result, LoginSP.getInstance().getLoginId2());
                  refreshObserverLinks(result);
                }
              }
            });
          }
        }

        @Override
        public void onError(Throwable e) {
          // For role 1 a load failure still refreshes the current link, while the other role
          // ignores errors.
          refreshLinkFromPush(101,true);
        }
      });
    } else {
      map.put("fromuserid", "" + LoginSP.getInstance().getLoginId2());
      WalletRemote.loadObserverLinksFromYw( map, new ResultCallback<List<ObserverLinkEntity>>() {
        @Override
        public void onSuccess(final List<ObserverLinkEntity> result) {
          if (result.size() > 0) {
          AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
              List<ObserverLinkEntity> entities =
                  DBInterface.getObserverLinks(LoginSP.getInstance().getLoginId2());
              if (entities.size() <= 0){
                DBInterface.saveObserverLinks(result, LoginSP.getInstance().getLoginId2());
                refreshObserverLinks(result);
                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    refreshLinkFromPush(101,true);
                  }
                });
              } else {
                DBInterface.saveObserverLinks(result, LoginSP.getInstance().getLoginId2());
                refreshObserverLinks(result);
              }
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

  /**
   * Same requests as loadObserverLinks, but a successful sync never calls refreshLinkFromPush.
   */
  private void syncObserverLinks() {
    Map<String, String> map = new HashMap<>();
    map.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", ""));
    map.put("mobile", LoginSP.getInstance().getMobile2());
    if (AppPreferences.getInstance().getInt("user_role_id", -2) == 1) {
      map.put("userid", "" + LoginSP.getInstance().getLoginId2());

      WalletRemote.loadAllObserverLinks(map, new ResultCallback<List<ObserverLinkEntity>>() {
        @Override
        public void onSuccess(final List<ObserverLinkEntity> result) {
          if (result.size() > 0){
            AsyncUtils.executeBackground(new Runnable() {
              @Override
              public void run() {
                DBInterface.saveObserverLinks(result, LoginSP.getInstance().getLoginId2());
                DBInterface.getObserverLinks(LoginSP.getInstance().getLoginId2());
                refreshObserverLinks(result);
              }
            });
          }
        }

        @Override
        public void onError(Throwable e) {
          refreshLinkFromPush(101,true);
        }
      });
    } else {
      map.put("fromuserid", "" + LoginSP.getInstance().getLoginId2());
      WalletRemote.loadObserverLinksFromYw(map, new ResultCallback<List<ObserverLinkEntity>>() {
        @Override
        public void onSuccess(final List<ObserverLinkEntity> result) {
          if (result.size() > 0) {
            AsyncUtils.executeBackground(new Runnable() {
              @Override
              public void run() {
                DBInterface.saveObserverLinks(result, LoginSP.getInstance().getLoginId2());
                refreshObserverLinks(result);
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

  private final class RefreshListener extends Task {
    @Override
    public void run2() {
      connectIm();
    }
  }

  private static int pageSize = 12;
  private static int DEFAULT_TIME_MODE = 11;

  private int currentMode = DEFAULT_TIME_MODE;

  /**
   * Expects currentFragment to be set before the first switch, because it is always hidden. A
   * fragment is added only once and shown afterwards, so its state survives tab changes.
   */
  private void switchFragment(BaseHomeFragment fragment) {
    // Reselecting the current tab must not hide the fragment it would show.
    if (fragment == currentFragment) {
      return;
    }
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    if (fragment.isAdded()) {
      ft.show(fragment);
    } else {
      ft.add(R.id.link_container, fragment);
    }
    ft.hide(currentFragment);
    ft.commit();
    currentFragment = fragment;
  }

  private BaseHomeFragment currentFragment;

  /**
   * Only three view ids are handled in the switch below; any other bound id falls to default and
   * does nothing.
   */
  @OnClick({2131296811, 2131297030, 2131297483, 2131297313, 2131297654, 2131297064})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.home_top:
        // Posting defers the scroll to a later message-loop turn, after any pending layout.
        new Handler().post(new Runnable() {
          @Override
          public void run() {
            mScrollView.fullScroll(ScrollView.FOCUS_UP);
          }
        });
        break;

      case R.id.miner_btn_layout:
        currentMode = DEFAULT_TIME_MODE;
        minerBtnLayout
            .setBackground(ResourceUtils.getDrawable(this, R.drawable.home_miner_layout));
        profitBtnLayout
            .setBackground(ResourceUtils.getDrawable(this, R.drawable.home_profit_layout));

        minerPic.setImageDrawable(ResourceUtils.getDrawable(this, R.drawable.home_miner_btn));
        profitPic.setImageDrawable(ResourceUtils.getDrawable(this, R.drawable.home_profit_btn));

        mineTxt.setTextColor(ResourceUtils.getColor(this, R.color.abs_white));
        profitTxt.setTextColor(ResourceUtils.getColor(this, R.color.color_015c72));

        switchFragment(minerFragment);
        break;
      case R.id.profit_btn_layout:
        // The profit tab sets the mode to pageSize (12), and the miner tab restores
        // DEFAULT_TIME_MODE (11).
        currentMode = pageSize;
        minerBtnLayout
            .setBackground(ResourceUtils.getDrawable(this, R.drawable.home_profit_layout));
        profitBtnLayout
            .setBackground(ResourceUtils.getDrawable(this, R.drawable.home_miner_layout));

        minerPic.setImageDrawable(ResourceUtils.getDrawable(this, R.drawable.home_miner_blue_btn));
        profitPic.setImageDrawable(ResourceUtils.getDrawable(this, R.drawable.home_profit_white_btn));

        mineTxt.setTextColor(ResourceUtils.getColor(this, R.color.color_015c72));
        profitTxt.setTextColor(ResourceUtils.getColor(this, R.color.abs_white));

        switchFragment(profitFragment);
        break;

      default:
        break;
    }
  }

  private void loadWalletList() {
    WalletRemote.loadObserverLinks(LoginSP.getInstance().getLoginId2(), new ResultCallback<List<ObserverLinkEntity>>() {
      @Override
      public void onSuccess(final List<ObserverLinkEntity> result) {
        // A null result or a single link goes to the switcher unsorted. Otherwise links with
        // contractTime > 0 come first, each part sorted by ObserverLinkComparator. For example,
        // contract times [0, 5, 3] give the two contract links, sorted, then the one with 0.
        if (result != null && result.size() != 1) {
          // For roles other than 1, links are grouped by nickname first. Groups follow HashMap
          // iteration order, which is unspecified, so group order can differ between loads.
          if (AppPreferences.getInstance().getInt("user_role_id", -2) != 1) {
            List<ObserverLinkEntity> nLinks = new ArrayList<>();
            Map<String, List<ObserverLinkEntity>> maps = groupLinksByNickName(result);
            Set<Map.Entry<String, List<ObserverLinkEntity>>> entrySet = maps.entrySet();
            for (Map.Entry<String, List<ObserverLinkEntity>> entry : entrySet) {
              List<ObserverLinkEntity> links = entry.getValue();
              List<ObserverLinkEntity> cLinks = new ArrayList<>();
              List<ObserverLinkEntity> nCLinks = new ArrayList<>();
              for (ObserverLinkEntity link : links) {
                if (link.getContractTime() > 0) {
                  cLinks.add(link);
                } else {
                  nCLinks.add(link);
                }
              }

              // links with a contract time come before the others within each group
              Collections.sort(cLinks, new WalletRemote.ObserverLinkComparator());
              Collections.sort(nCLinks, new WalletRemote.ObserverLinkComparator());

              nLinks.addAll(cLinks);
              nLinks.addAll(nCLinks);
            }
            showWalletSwitcher(nLinks);
          } else {
            List<ObserverLinkEntity> nLinks = new ArrayList<>();
            List<ObserverLinkEntity> cLinks = new ArrayList<>();
            List<ObserverLinkEntity> nCLinks = new ArrayList<>();
            for (ObserverLinkEntity link : result) {
              if (link.getContractTime() > 0) {
                cLinks.add(link);
              } else {
                nCLinks.add(link);
              }
            }
            Collections.sort(cLinks, new WalletRemote.ObserverLinkComparator());
            Collections.sort(nCLinks, new WalletRemote.ObserverLinkComparator());

            nLinks.addAll(cLinks);
            nLinks.addAll(nCLinks);
            showWalletSwitcher(nLinks);
          }
        } else {
          showWalletSwitcher(result);
        }
      }

      @Override
      public void onError(Throwable e) {

      }
    });
  }

  /**
   * A null nickname is a valid HashMap key, so all links without a nickname form one group. If any
   * exception is thrown, the groups built so far are returned, and a null list gives an empty map.
   */
  private Map<String, List<ObserverLinkEntity>> groupLinksByNickName(List<ObserverLinkEntity> links) {
    Map<String, List<ObserverLinkEntity>> maps = new HashMap<>();
    try {
      for (ObserverLinkEntity link : links) {
        if (maps.containsKey(link.getNickName())) {
          maps.get(link.getNickName()).add(link);
        } else {
          List<ObserverLinkEntity> tLinks = new ArrayList<>();
          tLinks.add(link);
          maps.put(link.getNickName(), tLinks);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return maps;
  }

  private void showWalletSwitcher(final List<ObserverLinkEntity> links) {
    walletSwitcher.show(userInfoArea, links, new HomeWalletDropSwitcher.OnWalletSwitcherListener() {
      @Override
      public void onSwitcher(ObserverLinkEntity link) {
        // Switching links resets only the all and profit page counters; the online and offline
        // counters keep their values.
        dismissWalletSwitcher();
        observerLink = link;
        allPage = 1;
        profitPage = 1;

        updateLinkViews(null,true);
        refreshContractInfo(101, false);
        // The cached data for the new link is removed after its refresh has been started.
        WalletRemote.removeObserverLinkCache(observerLink,LoginSP.getInstance().getLoginId2());
      }

      @Override
      public void onAddObserverLink() {
        ObserverLinkAddAcitvity.start(MainActivity.this);
      }
    });
  }

  public void dismissWalletSwitcher() {
    if (walletSwitcher != null) {
      walletSwitcher.dismiss();
    }
  }

  /**
   * CODE_25 and CODE_24 show and hide the overlay. INT_ONE resets all four page counters before
   * reloading, and INT_TWO reloads without a reset. The switcher list is reloaded only while its
   * popup is showing.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(Integer i) {
    if (i != null) {
      if (i == ResultCode.CODE_25) {
        mPopLayer.setVisibility(View.VISIBLE);
      } else if (i == ResultCode.CODE_24) {
        mPopLayer.setVisibility(View.GONE);
        if (walletSwitcher != null) {
          walletSwitcher.dismiss();
        }
      } else if (i.equals(WalletRemote.INT_ONE)) {
        updateLinkViewsAsync(null,true);
        allPage = 1;
        profitPage = 1;
        onlinePage = 1;
        offlinePage = 1;
        loadObserverLink();
        if (null != walletSwitcher.getPopup()
            && walletSwitcher.getPopup().isShowing()) {
          loadWalletList();
        }
      } else if (i.equals(WalletRemote.INT_TWO)) {
        loadObserverLink();
        if (null != walletSwitcher.getPopup()
            && walletSwitcher.getPopup().isShowing()) {
          loadWalletList();
        }
      }
    }
  }


  /**
   * The link name must parse as a URL whose path has at least two segments. A path "/x/y" splits
   * into ["", "x", "y"], so the account is loaded with ("y", "x"). A shorter path throws
   * ArrayIndexOutOfBoundsException, which this catch does not cover.
   */
  private void loadWorkerData(final int onlineStatus) {
    try {
      URL url = new URL(observerLink.linkName);
      String[] apiKeyPaths = url.getPath().split("/");
      PoolDataLoader.loadFishPoolAccount(apiKeyPaths[2], apiKeyPaths[1],
          new ResultCallback<FishPoolAccountBean>() {
            @Override
            public void onSuccess(FishPoolAccountBean accountBean) {
              if (!ValidationUtils.isNull(accountBean)) {
                PoolDataLoader.loadFishPoolData(accountBean.getCoin(), accountBean.getUserName(), null, new ResultCallback<FishPoolDataBean>() {
                  @Override
                  public void onSuccess(FishPoolDataBean result) {
                    if (result != null) {
                      MineWorkerDataBean workerDataBean = new MineWorkerDataBean();
                      workerDataBean.setWorkerTotal(result.getWorker_length());
                      workerDataBean.setWorkerOnline(result.getWorker_length_online());
                      List<MineWorkerDataBean.WorkerDetailBean> workerDetails = new ArrayList<>();
                      if (result.getWorkers() != null && result.getWorkers().size() > 0) {
                        for (FishPoolDataBean.WorkerBean worker : result.getWorkers()) {
                          MineWorkerDataBean.WorkerDetailBean detail = new MineWorkerDataBean.WorkerDetailBean();
                          detail.setMinerName(worker.getMinerName());
                          detail.setMinerComplute(worker.getMinerComplute());
                          detail.setMinerCompluteLastHour(worker.getMinerCompluteLastHour());
                          detail.setMinerCompluteLastDay(worker.getMinerCompluteLastDay());
                          detail.setMinerLastHourRefuseNum(worker.getMinerCompluteLastDayExpired());

                          // a worker counts as offline when its last hashrate report is older than ten minutes
                          long sourceTime = DateUtils.parseUtcToMillis(worker.getHistoryHashratetime());
                          // A gap of exactly 600000 ms still counts as online, and a report time
                          // in the future gives a negative gap and also counts as online.
                          boolean isOnline = (System.currentTimeMillis() - sourceTime) > 600_000 ? false : true;
                          detail.setOnline(isOnline);
                          detail.setHistoryHashratetime(sourceTime);

                          workerDetails.add(detail);
                        }
                      }
                      workerDataBean.setWorkerDetails(workerDetails);
                      workerDataBean.setLinkName(observerLink.getLinkName());
                      // The whole worker list goes out in one holder, so the page index is always
                      // 1 here.
                      workerDataBean.setPageIndex(1);
                      workerDataBean.setOnLineStatus(onlineStatus);
                      EventBus.getDefault().post(new MineWorkerDataHolder(workerDataBean));
                    }
                  }

                  @Override
                  public void onError(Throwable e) {

                  }
                });

              }
            }

            @Override
            public void onError(Throwable e) {

            }
          });
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
  }


  /**
   * Expects observerLink to be non-null. With no pending push, the current link is refreshed if it
   * has a name, otherwise the link list is loaded. A pending push is parsed as
   * ObserverLinkInfoBean JSON and replaces the current link's name, coin type and reminder.
   */
  private void refreshLinkFromPush(int resCode, boolean isLogin) {
    updateLinkViews(null,true);
    if (TextUtils.isEmpty(PushPreferences.getInstance().getPushLinkCoin())) {
      if (!TextUtils.isEmpty(observerLink.linkName)) {
        refreshContractInfo(resCode, isLogin);
      } else {
        loadObserverLink();
      }
    } else {
      String pushLinkCoin = PushPreferences.getInstance().getPushLinkCoin();
      ObserverLinkInfoBean infoBean = new Gson().fromJson(pushLinkCoin, ObserverLinkInfoBean.class);
      if (!TextUtils.isEmpty(infoBean.getCoinType())) {
        observerLink.setCoinType(infoBean.getCoinType().toUpperCase());
      }
      // The reminder is looked up with the coin type as received, not the uppercased value stored
      // on the link.
      String pwd = DBInterface.getObserverLinkReminder(infoBean.getLinkName(), infoBean.getCoinType(), LoginSP.getInstance().getLoginId2());

      observerLink.setLinkName(infoBean.getLinkName());
      observerLink.setReminder(pwd);
      // A contract time of -1 is set for links opened from a push.
      observerLink.setContractTime(-1);
      refreshContractInfo(resCode, isLogin);
      // The pending push is cleared only after the refresh has been started, so each push is
      // handled once.
      PushPreferences.getInstance().setPushLinkCoin("");
    }
  }

  /**
   * Applies a pending push link on return to the activity, with fixed arguments (101, true) and
   * without first calling updateLinkViews.
   */
  @Override
  protected void onRestart() {
    super.onRestart();
    if (!TextUtils.isEmpty(PushPreferences.getInstance().getPushLinkCoin())) {
      String pushLinkCoin = PushPreferences.getInstance().getPushLinkCoin();
      ObserverLinkInfoBean infoBean = new Gson().fromJson(pushLinkCoin, ObserverLinkInfoBean.class);
      if (!TextUtils.isEmpty(infoBean.getCoinType())) {
        observerLink.setCoinType(infoBean.getCoinType().toUpperCase());
      }
      String pwd = DBInterface.getObserverLinkReminder(infoBean.getLinkName(), infoBean.getCoinType(), LoginSP.getInstance().getLoginId2());

      observerLink.setLinkName(infoBean.getLinkName());
      observerLink.setReminder(pwd);
      observerLink.setContractTime(-1);
      refreshContractInfo(101, true);
      PushPreferences.getInstance().setPushLinkCoin("");
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(WalletRemote.LinkNameEvent event) {
    if (!ValidationUtils.isNull(event)) {
      if (event.name.equals(observerLink.getLinkName())) {
        // Clearing the name makes refreshLinkFromPush take the loadObserverLink path, because the
        // name is now empty.
        observerLink.linkName = null;
        refreshLinkFromPush(101, true);
      }
    }
  }
}
