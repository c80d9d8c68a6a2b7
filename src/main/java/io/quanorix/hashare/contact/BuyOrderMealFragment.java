/*
 * Shows the signed-in user's purchase orders in a pull-to-refresh list, filtered by a status
 * chosen from a popup menu. initViews wires the list and refresh layout, loads the payment account
 * entries into mSubmitOrders, then calls refreshData. refreshData uses the mLoading flag to allow
 * only one load at a time, resets the page, and hands off to loadOrders. loadOrders shows a cached
 * first page, asks WalletService for the orders and fills the adapter, and its callbacks clear the
 * flag through finishLoading. Each unpaid row has a pay button that opens a pay-method dialog
 * built from mSubmitOrders and then starts OrderPayActivity.
 */
package io.quanorix.hashare.contact;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.home.BaseHomeFragment;
import io.quanorix.hashare.home.BillStatusEvent;
import io.quanorix.hashare.home.BuyOrderDetailActivity;
import io.quanorix.hashare.home.OrderPayActivity;
import io.quanorix.hashare.home.SecureCache;
import io.quanorix.hashare.home.bean.CloudPowerMealPayBean;
import io.quanorix.hashare.home.bean.MinerBuyBean;
import io.quanorix.hashare.home.bean.SubmitOrderBean;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.session.SessionPopupMenu;
import io.quanorix.hashare.ui.DialogFactory;
import io.quanorix.hashare.ui.PayMethodDialog;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.ValidationUtils;
import io.quanorix.hashare.wallet.VerifycodeEvent;
import io.quanorix.hashare.wallet.WalletService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.image.ImageLoader2;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.DateUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.baseui.adapter.ViewHolder;
import lorraro.uxkit.baseui.adapter.ViewHolderAdapter;
import lorraro.uxkit.widget.imageView.RoundedImagView;

public class BuyOrderMealFragment extends BaseHomeFragment {

  @BindView(R.id.buy_meal_select) TextView mMealSelect;
  @BindView(R.id.list_view) ListView mListView;
  @BindView(R.id.no_data_layout) View mNoDataLayout;
  @BindView(R.id.refresh_layout) MaterialRefreshLayout mMaterialRefreshLayout;

  /**
   * Modes for refreshData: MODE_REFRESH restarts at page 1, MODE_LOAD_MORE continues from the rows
   * already shown.
   */
  private static final int MODE_REFRESH = 21;
  private static final int MODE_LOAD_MORE = 22;
  private static final int MAX_ID = 2147483647;
  /**
   * Used only to build the cache key; it is not sent with the request.
   */
  private static final int PAGE_SIZE = 30;
  /**
   * Status codes sent as the showstatus1 request value; bindView tests the same strings, and note
   * that "2" is check-failed and "3" is paid.
   */
  public static final String STATUS_NO_PAY = "0";
  public static final String STATUS_CHECKING = "1";
  public static final String STATUS_PAYED = "3";
  public static final String STATUS_CHECK_FAILED = "2";
  public static final String STATUS_CANCELED = "4";
  private SessionPopupMenu mSessionPicker;
  /**
   * Set by refreshData and cleared only by finishLoading; while it is true, every refreshData call
   * returns without loading.
   */
  private boolean mLoading;
  private long mLastId = MAX_ID;
  /**
   * 1 means first page: loadOrders then reads the cache and the result replaces the list instead
   * of being appended.
   */
  private int mPage = 1;
  /**
   * "-1" means no filter, and loadOrders then leaves showstatus1 out of the request.
   */
  private String mStatusFilter = "-1";
  private BuyOrderMealAdapter mAdapter;
  /**
   * Payment account entries, null until a load succeeds; entry 0 serves payType 1, and entry 1
   * serves payType 2 and supplies the rate shown in the dialog.
   */
  private List<SubmitOrderBean> mSubmitOrders;

  public static BuyOrderMealFragment newInstance() {
    Bundle args = new Bundle();
    BuyOrderMealFragment fragment = new BuyOrderMealFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registration lasts from onCreate to onDestroy, so BillStatusEvent and VerifycodeEvent reach
    // this fragment for its whole lifetime.
    AppHelper.registerEventBus(this);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    AppHelper.unregisterEventBus(this);
  }

  @Override protected void initViews() {
    // A pull-down reloads page 1 and stops the spinner at once, before the request returns; the
    // load-more gesture is closed without loading anything.
    mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
      @Override public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
        refreshData(MODE_REFRESH);
        mMaterialRefreshLayout.finishRefresh();
      }

      @Override public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
        mMaterialRefreshLayout.finishRefreshLoadMore();
      }
    });
    mMaterialRefreshLayout.setLoadMore(true);

    mAdapter = new BuyOrderMealAdapter(getActivity());
    mListView.setAdapter(mAdapter);
    // A row tap opens the detail screen for the bean at that position.
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MinerBuyBean buyBean = mAdapter.getItem(position);
        BuyOrderDetailActivity.start(getActivity(), buyBean);
      }
    });
    // Payment accounts are requested first so that a later pay-button tap can open the dialog
    // without waiting for a request.
    loadSubmitOrders();
    refreshData(MODE_REFRESH);
  }

  /**
   * Fetches with an empty parameter map; data that ValidationUtils reports as null keeps the old
   * value, and errors are ignored, which leaves mSubmitOrders null so the pay button fetches on
   * its own.
   */
  private void loadSubmitOrders() {
    HashMap<String, String> params = new HashMap<>();
    WalletService.getInstance().loadPaymentsV2(params, new ResultCallback<List<SubmitOrderBean>>() {
      @Override public void onSuccess(List<SubmitOrderBean> data) {
        if (ValidationUtils.isNull(data)) {
          return;
        }
        mSubmitOrders = data;
      }

      @Override public void onError(Throwable e) {
      }
    });
  }

  /**
   * MODE_LOAD_MORE sets mPage to the adapter's row count, so 30 shown rows give mPage 30, which
   * also makes loadOrders skip the cache and append the results.
   */
  private void refreshData(int mode) {
    if (mLoading) {
      return;
    }
    mLoading = true;
    if (mode == MODE_REFRESH) {
      mPage = 1;
    } else if (mode == MODE_LOAD_MORE) {
      mPage = mAdapter.getCount();
    }

    // The empty view is hidden while loading; loadOrders and its callbacks show it again when the
    // list ends up empty.
    mNoDataLayout.setVisibility(View.GONE);

    loadOrders(mStatusFilter);
  }

  /**
   * status is final so the callbacks can compare the filter this request used with mStatusFilter
   * when the answer arrives.
   */
  private void loadOrders(final String status) {
    boolean needCache = true;
    if (mPage == 1) {
      needCache = true;
    } else {
      needCache = false;
    }
    SecureCache secureCache = SecureCache.getInstance();
    // No separator comes between page size and login id, so page 1, size 30 and id 42 give
    // "miner_buy_order_cache_1_3042"; the status is not part of the key, and the same key is
    // passed to loadMinerBuys.
    String cacheKey =
        "miner_buy_order_cache_" + mPage + "_" + PAGE_SIZE + LoginSP.getInstance().getLoginId();
    // Show the cached first page while the request is running
    if (needCache) {
      String cacheStr = secureCache.getString(cacheKey);
      if (!TextUtils.isEmpty(cacheStr)) {
        List<MinerBuyBean> cacheList =
            new Gson().fromJson(cacheStr, new TypeToken<ArrayList<MinerBuyBean>>() { }.getType());
        // A cached empty list leaves the adapter and the empty view as they are.
        if (cacheList.size() > 0) {
          mAdapter.setItems(cacheList);
          if (mAdapter.getCount() == 0) {
            mNoDataLayout.setVisibility(View.VISIBLE);
          } else {
            mNoDataLayout.setVisibility(View.GONE);
          }
        }
      }
    }

    // The session key falls back to null when the preference is missing; the login id is turned
    // into a string by concatenation.
    Map<String, String> param = new HashMap<>();
    param.put("mobile", LoginSP.getInstance().getMobile());
    param.put("sessionkey",
        AppPreferences.getInstance().getString("user_session_key", null));
    param.put("touserid", LoginSP.getInstance().getLoginId() + "");

    if (!"-1".equals(status)) {
      param.put("showstatus1", status);
    }

    WalletService.getInstance().loadMinerBuys(param, cacheKey,new ResultCallback<List<MinerBuyBean>>() {
      @Override public void onSuccess(List<MinerBuyBean> data) {
        if (!ActivityUtils.isActivityAlive(getActivity())) {
          return;
        }
        // The flag must be cleared before the status check, or the refreshData call below would
        // return at once at its mLoading test.
        finishLoading();
        if (!status.equals(mStatusFilter)) {
          refreshData(MODE_REFRESH);
          return;
        }
        // Page 1 replaces whatever is shown, including cached rows; later pages are appended.
        if (mPage == 1) {
          mAdapter.setItems(data);
        } else {
          mAdapter.addItems(data);
        }
        if (mAdapter.getCount() == 0) {
          mNoDataLayout.setVisibility(View.VISIBLE);
        } else {
          mNoDataLayout.setVisibility(View.GONE);
        }
      }

      @Override public void onError(Throwable e) {
        if (!ActivityUtils.isActivityAlive(getActivity())) {
          return;
        }
        finishLoading();
        if (!status.equals(mStatusFilter)) {
          refreshData(MODE_REFRESH);
          return;
        }
        // On error the empty view is shown only for page 1 with no rows, so cached rows stay
        // visible.
        if (mPage == 1 && (mAdapter.getCount() == 0)) {
          mNoDataLayout.setVisibility(View.VISIBLE);
        }
      }
    });
  }

  @Override public void onVisible() {

  }

  @Override protected int getLayoutId() {
    return R.layout.single_buy_refresh_layout;
  }

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
  }

  /**
   * The popup is created on the first tap and reused after that; filter choices reach this
   * fragment as BillStatusEvent.
   */
  @OnClick(R.id.buy_meal_select) public void onClick() {
    if (mSessionPicker == null) {
      mSessionPicker = SessionPopupMenu.create();
    }
    mSessionPicker.showBillPopup(mMealSelect);
  }

  /**
   * dismissLoading runs for every value; a success reloads page 1 (ignored while a load runs), an
   * error clears the loading flag, and other values do nothing more.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(VerifycodeEvent event) {
    dismissLoading();
    switch (event) {
      case UPDATE_RELATIVE_INFO_SUCCESS:
        refreshData(MODE_REFRESH);
        break;
      case GET_DATA_INFO_ERROR:
        finishLoading();
        break;
    }
  }

  /**
   * Stops both refresh indicators as well as clearing the flag, so it works for either gesture.
   */
  private void finishLoading() {
    mLoading = false;
    mMaterialRefreshLayout.finishRefreshLoadMore();
    mMaterialRefreshLayout.finishRefresh();
  }

  /**
   * Each choice sets the label and mStatusFilter, then reloads from page 1. While another load is
   * in flight, that load reloads once it ends.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(BillStatusEvent event) {
    switch (event) {
      case POWER_ALL:
        mMealSelect.setText(ResourceUtils.getString(getActivity(), R.string.home_all));
        mStatusFilter = "-1";
        break;
      case POWER_CHECKING:
        mMealSelect.setText(ResourceUtils.getString(getActivity(), R.string.wait_check));
        mStatusFilter = STATUS_CHECKING;
        break;
      case POWER_NO_PAYED:
        mMealSelect.setText(ResourceUtils.getString(getActivity(), R.string.no_pay));
        mStatusFilter = STATUS_NO_PAY;
        break;
      case POWER_PAYED:
        mMealSelect.setText(ResourceUtils.getString(getActivity(), R.string.payed));
        mStatusFilter = STATUS_PAYED;
        break;
      case POWER_CHECK_FAIL:
        mMealSelect.setText(ResourceUtils.getString(getActivity(), R.string.check_failure));
        mStatusFilter = STATUS_CHECK_FAILED;
        break;
      case POWER_CANCELED:
        mMealSelect.setText(ResourceUtils.getString(getActivity(), R.string.canceled));
        mStatusFilter = STATUS_CANCELED;
        break;
    }
    refreshData(MODE_REFRESH);
  }

  /**
   * Binds each MinerBuyBean to the row layout returned by ensureItems and builds that row's pay
   * flow.
   */
  private final class BuyOrderMealAdapter extends ViewHolderAdapter<MinerBuyBean> {

    private Context mContext;

    BuyOrderMealAdapter(Context context) {
      super(context);
      mContext = context;
    }

    @Override protected int ensureItems() {
      return R.layout.item_buy_history;
    }

    @Override protected View bindView(int position, View convertView, ViewHolder holder) {
      final MinerBuyBean bean = getItem(position);
      // A null bean leaves the recycled view as it was.
      if (ValidationUtils.isNull(bean)) {
        return convertView;
      }
      TextView buyMealStatus = (TextView) holder.findView(R.id.buy_meal_status);
      RoundedImagView mealPic = (RoundedImagView) holder.findView(R.id.meal_pic);
      TextView buyMealTitle = (TextView) holder.findView(R.id.buy_meal_title);
      TextView buyMealTime = (TextView) holder.findView(R.id.buy_meal_time);
      TextView buyMealOrderIndex = (TextView) holder.findView(R.id.buy_meal_order_index);
      TextView buyPayBtn = (TextView) holder.findView(R.id.buy_pay_btn);
      // Rows are recycled, so the button is hidden first and shown again only for unpaid status
      // "0".
      buyPayBtn.setVisibility(View.GONE);
      // A status outside "0" to "4" sets no text or color, so the view keeps what it showed
      // before.
      if ("0".equals(bean.getPowerMealStatus())) {
        buyMealStatus.setText(ResourceUtils.getString(getActivity(), R.string.no_pay));
        buyMealStatus.setTextColor(ResourceUtils.getColor(getActivity(), R.color.color_71819d));
        buyPayBtn.setVisibility(View.VISIBLE);
      } else if ("1".equals(bean.getPowerMealStatus())) {
        buyMealStatus.setText(ResourceUtils.getString(getActivity(), R.string.wait_check));
        buyMealStatus.setTextColor(ResourceUtils.getColor(getActivity(), R.color.color_5bb98e));
      } else if ("3".equals(bean.getPowerMealStatus())) {
        buyMealStatus.setText(ResourceUtils.getString(getActivity(), R.string.payed));
        buyMealStatus.setTextColor(ResourceUtils.getColor(getActivity(), R.color.color_71819d));
      } else if ("2".equals(bean.getPowerMealStatus())) {
        buyMealStatus.setText(ResourceUtils.getString(getActivity(), R.string.check_failure));
        buyMealStatus.setTextColor(ResourceUtils.getColor(getActivity(), R.color.color_f9181e));
      } else if ("4".equals(bean.getPowerMealStatus())) {
        buyMealStatus.setText(ResourceUtils.getString(getActivity(), R.string.canceled));
        buyMealStatus.setTextColor(ResourceUtils.getColor(getActivity(), R.color.color_c4c4c4));
      }
      buyMealOrderIndex.setText(ResourceUtils.getString(getActivity(), R.string.order_index) + bean.getOrderIndex());
      Locale locale = Locale.getDefault();
      // The stored "language_" preference wins, with the device language as the fallback; only
      // "zh" shows the Chinese name, and every other value shows the English name.
      String language =
          AppPreferences.getInstance().getString("language_", locale.getLanguage());
      if ("zh".equals(language)) {
        buyMealTitle.setText(bean.getGoogName());
      } else {
        buyMealTitle.setText(bean.getGoogNameEn());
      }
      buyMealTime.setText(ResourceUtils.getString(getActivity(), R.string.order_time) + ": "
          + DateUtils.formatDateTime(bean.getCreateat()));
      // The image path is appended to a fixed base address, and a placeholder drawable is used
      // until the image loads or if it fails.
      ImageLoader2.getInstance().displayImage(mealPic, "https://pic-bucket.example/" + bean.getImageUrl(),
          R.drawable.ic_photo_no_bgd);
      // Built again on every bind and captured by the click listener; the dollar amount goes to
      // totalFeeDollar and the RMB amount to totalFee.
      final CloudPowerMealPayBean mCloudPowerMealPayBean = new CloudPowerMealPayBean();
      mCloudPowerMealPayBean.setOrderIndex(bean.getOrderIndex());
      mCloudPowerMealPayBean.setCreateTime(bean.getCreateat());
      mCloudPowerMealPayBean.setImageUrl(bean.getImageUrl());
      mCloudPowerMealPayBean.setTotalFeeDollar(bean.getOrdermoney());
      mCloudPowerMealPayBean.setTotalFee(bean.getOrdermoneyRmb());
      mCloudPowerMealPayBean.setMealType("miner_sell_type");
      mCloudPowerMealPayBean.setGoogName(bean.getGoogName());
      mCloudPowerMealPayBean.setGoogName(bean.getGoogNameEn());
      mCloudPowerMealPayBean.setPayNum(bean.getPayNum());
      buyPayBtn.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // If the accounts are already loaded, the dialog opens at once when there are at least
          // two. Otherwise loadPayments fetches them and keeps them in mSubmitOrders for later taps.
          if (mSubmitOrders != null) {
            if (mSubmitOrders.size() < 2) {
              return;
            }
            // The dialog shows the order's dollar and RMB amounts with the rate of entry 1.
            DialogFactory.showStyledMessageDialog(getActivity(), bean.getOrdermoney(), bean.getOrdermoneyRmb(),
                mSubmitOrders.get(1).getRate(), new PayMethodDialog.OnPayConfirmListener() {
                  @Override public void onConfirm(String payNum, int payType) {
                    if (TextUtils.isEmpty(payNum)) {
                      return;
                    }
                    // mSubmitOrders is read again on confirm because it is a field that a later
                    // load may have replaced.
                    if (mSubmitOrders == null || mSubmitOrders.size() < 2) {
                      return;
                    }
                    // payType 1 copies bank details and rate from entry 0, payType 2 from entry 1;
                    // any other value does nothing.
                    if (payType == 1) {
                      mCloudPowerMealPayBean.setBankName(mSubmitOrders.get(0).getBankName());
                      mCloudPowerMealPayBean.setBankAccount(mSubmitOrders.get(0).getBankAccount());
                      mCloudPowerMealPayBean.setBankCard(mSubmitOrders.get(0).getBankCard());
                      mCloudPowerMealPayBean.setRate(mSubmitOrders.get(0).getRate());
                      OrderPayActivity.start(getActivity(), mCloudPowerMealPayBean, payType,
                          "from_my_order");
                    } else if (payType == 2) {
                      mCloudPowerMealPayBean.setBankName(mSubmitOrders.get(1).getBankName());
                      mCloudPowerMealPayBean.setBankAccount(mSubmitOrders.get(1).getBankAccount());
                      mCloudPowerMealPayBean.setBankCard(mSubmitOrders.get(1).getBankCard());
                      mCloudPowerMealPayBean.setRate(mSubmitOrders.get(1).getRate());
                      OrderPayActivity.start(getActivity(), mCloudPowerMealPayBean, payType,
                          "from_my_order");
                    }
                  }
                });
          } else {
            // Fetches through loadPayments with empty parameters and stores the result, so later
            // taps take the branch above.
            HashMap<String, String> params = new HashMap<>();
            WalletService.getInstance().loadPayments(params, new ResultCallback<List<SubmitOrderBean>>() {
              @Override public void onSuccess(List<SubmitOrderBean> data) {
                // On null data, or on an error, the tap ends without a dialog.
                if (ValidationUtils.isNull(data)) {
                  return;
                }
                mSubmitOrders = data;
                if (mSubmitOrders.size() < 2) {
                  return;
                }
                DialogFactory.showStyledMessageDialog(getActivity(), bean.getOrdermoney(),
                    bean.getOrdermoneyRmb(),
                    mSubmitOrders.get(1).getRate(), new PayMethodDialog.OnPayConfirmListener() {
                      @Override public void onConfirm(String payNum, int payType) {
                        if (TextUtils.isEmpty(payNum)) {
                          return;
                        }
                        if (mSubmitOrders == null || mSubmitOrders.size() < 2) {
                          return;
                        }
                        if (payType == 1) {
                          mCloudPowerMealPayBean.setBankName(mSubmitOrders.get(0).getBankName());
                          mCloudPowerMealPayBean.setBankAccount(mSubmitOrders.get(0).getBankAccount());
                          mCloudPowerMealPayBean.setBankCard(mSubmitOrders.get(0).getBankCard());
                          mCloudPowerMealPayBean.setRate(mSubmitOrders.get(0).getRate());
                          OrderPayActivity.start(getActivity(), mCloudPowerMealPayBean, payType,
                              "from_my_order");
                        } else if (payType == 2) {
                          mCloudPowerMealPayBean.setBankName(mSubmitOrders.get(1).getBankName());
                          mCloudPowerMealPayBean.setBankAccount(mSubmitOrders.get(1).getBankAccount());
                          mCloudPowerMealPayBean.setBankCard(mSubmitOrders.get(1).getBankCard());
                          mCloudPowerMealPayBean.setRate(mSubmitOrders.get(1).getRate());
                          OrderPayActivity.start(getActivity(), mCloudPowerMealPayBean, payType,
                              "from_my_order");
                        }
                      }
                    });
              }

              @Override public void onError(Throwable e) {
              }
            });
          }
        }
      });
      return convertView;
    }
  }
}
