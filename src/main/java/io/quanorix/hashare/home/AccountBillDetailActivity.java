/*
 * Shows one past account bill that start passes in as a serialized extra: each fee line, the bill
 * total, the amount paid and the amount still owed. onCreate reads the extra, fills the amounts
 * from the bill alone, then asks WalletRemote for the payment records. On success it rebuilds the
 * record cells and overwrites the paid and owed texts from those records. The screen also listens
 * on EventBus: a TextHolder event opens an image in the zoom view, and
 * SubmitafeeVerifyEvent.SEND_FEE_INFO_SUCCESS closes the screen. Registration in onCreate is
 * paired with unregistration in onDestroy.
 */
package io.quanorix.hashare.home;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.contact.BillPayInfoDetailBean;
import io.quanorix.hashare.home.bean.BillPayInfoCell;
import io.quanorix.hashare.home.bean.HistoryAccountBillBean;
import io.quanorix.hashare.home.bean.TextHolder;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.ui.ZoomImageView;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.ValidationUtils;
import io.quanorix.hashare.wallet.WalletRemote;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.image.ImageLoader2;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.DateUtils;
import lorraro.uxkit.widget.ToastUtils;

public class AccountBillDetailActivity extends BaseActivity {

  /**
   * start writes the bill under this key and initExtras reads it back, so both must use this
   * constant.
   */
  private final static String EXTRA_ACCOUNT_BILL = "extra_acccount_bill";
  @BindView(R.id.left_back_btn) ImageView leftBackBtn;
  @BindView(R.id.account_date_text) TextView accountDateText;
  @BindView(R.id.account_fee_text) TextView accountFeeText;
  @BindView(R.id.account_fee_payed_text) TextView accountFeePayedText;
  @BindView(R.id.account_electric_fee_text) TextView accountElectricFeeText;
  @BindView(R.id.account_trustee_fee_text) TextView accountTrusteeFeeText;
  @BindView(R.id.account_room_rent_text) TextView accountRoomRentText;
  @BindView(R.id.account_water_fee_text) TextView accountWaterFeeText;
  @BindView(R.id.account_property_fee_text) TextView accountPropertyFeeText;
  @BindView(R.id.send_account_fee_verify) TextView sendAccountFeeVerify;
  @BindView(R.id.account_detail) TextView accountDetail;
  @BindView(R.id.fee_need_pay_text) TextView feeNeedPayText;
  @BindView(R.id.fee_need_pay_layout) LinearLayout feeNeedPayLayout;
  @BindView(R.id.pay_info_layout) LinearLayout payInfoLayout;
  @BindView(R.id.fee_info_detail_container) LinearLayout feeInfoDetailContainer;
  @BindView(R.id.account_divider) View accountDivider;
  @BindView(R.id.account_receiver_text) TextView accountReceiverText;
  /**
   * Full-screen zoom view for an image, shown by the TextHolder event and hidden again by a tap or
   * by back.
   */
  @BindView(R.id.imgbig) ZoomImageView mArterBigImage;
  private HistoryAccountBillBean bill;
  /**
   * Paid amount parsed from the bill in showFeeAmounts; after the records load it is compared with
   * the value showPayInfoAndGetTotal returns.
   */
  private BigDecimal payedFee = BigDecimal.ZERO;
  private BigDecimal totalFee = BigDecimal.ZERO;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Registered before the bill check, so an early finish still reaches onDestroy, which
    // unregisters.
    AppHelper.registerEventBus(this);
    initExtras();
    // bill is still null when the extra was missing or null; returning here keeps the code below
    // from dereferencing it.
    if (bill == null) {
      finish();
      return;
    }
    showFeeAmounts();
    loadBillPayInfo();
    mArterBigImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
  }

  private void initExtras() {
    Intent intent = getIntent();

    // finish does not end onCreate, which then stops at its own null check on bill.
    if (intent == null) {
      finish();
      return;
    }

    // With no extra, no toast is shown and bill stays null, so onCreate finishes without one.
    if (intent.hasExtra(EXTRA_ACCOUNT_BILL)) {
      bill = (HistoryAccountBillBean) intent.getSerializableExtra(EXTRA_ACCOUNT_BILL);
      if (bill == null) {
        ToastUtils.showToast(appContext, R.string.Failure);
        finish();
      }
    }

    leftBackBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });

    // Hides the image at once, then runs a 200 ms shrink from full scale to zero on both axes.
    mArterBigImage.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        mArterBigImage.setVisibility(View.GONE);
        final AnimatorSet bouncer = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mArterBigImage, "scaleX", 1f, 0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mArterBigImage, "scaleY", 1f, 0f);
        bouncer.setDuration(200);
        bouncer.setInterpolator(new DecelerateInterpolator());
        bouncer.play(scaleX).with(scaleY);
        bouncer.start();
      }
    });
  }

  @Override protected void onResume() {
    super.onResume();
  }

  @Override protected void onPause() {
    super.onPause();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    AppHelper.unregisterEventBus(this);
  }

  /**
   * Sets each fee text only when its bill field is non-empty and leaves the rest as the layout has
   * them. Every amount is rounded up to two decimals (ROUND_UP rounds away from zero, so 12.341
   * shows as 12.35), formatted with "0.00#" and prefixed with the currency sign from the HTML
   * entity. A non-numeric string makes new BigDecimal throw.
   */
  private void showFeeAmounts() {
    if (!TextUtils.isEmpty(bill.getPayed())) {
      payedFee = new BigDecimal(bill.getPayed());
      BigDecimal scaledPayedFee = payedFee.setScale(2, BigDecimal.ROUND_UP);
      String strPayedFee = new DecimalFormat("0.00#").format(scaledPayedFee);
      accountFeePayedText.setText(Html.fromHtml("&yen") + strPayedFee);
    }

    if (!TextUtils.isEmpty(bill.getPowerFee())) {
      BigDecimal powerFee = new BigDecimal(bill.getPowerFee());
      BigDecimal scaledPowerFee = powerFee.setScale(2, BigDecimal.ROUND_UP);
      String strPowerFee = new DecimalFormat("0.00#").format(scaledPowerFee);

      // The shown electricity figure is base plus sub part: 30.10 and 5.005 give 35.105, shown as
      // 35.11, and this replaces the base-only string above. Trust and room fees follow the same
      // pattern.
      if (!TextUtils.isEmpty(bill.getPowerFeeSub())) {
        BigDecimal powerFeeSub = new BigDecimal(bill.getPowerFeeSub());
        BigDecimal totalPowerFee = powerFee.add(powerFeeSub);
        totalPowerFee = totalPowerFee.setScale(2, BigDecimal.ROUND_UP);
        strPowerFee = new DecimalFormat("0.00#").format(totalPowerFee);
      }

      accountElectricFeeText.setText(Html.fromHtml("&yen") + strPowerFee);
    }

    if (!TextUtils.isEmpty(bill.getTrustFee())) {
      BigDecimal trustFee = new BigDecimal(bill.getTrustFee());
      BigDecimal scaledTrustFee = trustFee.setScale(2, BigDecimal.ROUND_UP);
      String strTrustFee = new DecimalFormat("0.00#").format(scaledTrustFee);

      if (!TextUtils.isEmpty(bill.getTrustFeeSub())) {
        BigDecimal trustFeeSub = new BigDecimal(bill.getTrustFeeSub());
        BigDecimal totalTrustFee = trustFee.add(trustFeeSub);
        totalTrustFee = totalTrustFee.setScale(2, BigDecimal.ROUND_UP);
        strTrustFee = new DecimalFormat("0.00#").format(totalTrustFee);
      }
      accountTrusteeFeeText.setText(Html.fromHtml("&yen") + strTrustFee);
    }

    if (!TextUtils.isEmpty(bill.getRoomFee())) {
      BigDecimal roomFee = new BigDecimal(bill.getRoomFee());
      BigDecimal scaledRoomFee = roomFee.setScale(2, BigDecimal.ROUND_UP);
      String strRoomFee = new DecimalFormat("0.00#").format(scaledRoomFee);

      if (!TextUtils.isEmpty(bill.getRoomFeeSub())) {
        BigDecimal roomFeeSub = new BigDecimal(bill.getRoomFeeSub());
        BigDecimal totalRoomFee = roomFee.add(roomFeeSub);
        totalRoomFee = totalRoomFee.setScale(2, BigDecimal.ROUND_UP);
        strRoomFee = new DecimalFormat("0.00#").format(totalRoomFee);
      }

      accountRoomRentText.setText(Html.fromHtml("&yen") + strRoomFee);
    }

    if (!TextUtils.isEmpty(bill.getWaterFee())) {
      BigDecimal waterFee = new BigDecimal(bill.getWaterFee());
      // Water and property fees have no sub part and are shown as they are.
      waterFee = waterFee.setScale(2, BigDecimal.ROUND_UP);
      String strWaterFee = new DecimalFormat("0.00#").format(waterFee);
      accountWaterFeeText.setText(Html.fromHtml("&yen") + strWaterFee);
    }

    if (!TextUtils.isEmpty(bill.getPropertyfee())) {
      BigDecimal propertyFee = new BigDecimal(bill.getPropertyfee());
      propertyFee = propertyFee.setScale(2, BigDecimal.ROUND_UP);
      String strPropertyFee = new DecimalFormat("0.00#").format(propertyFee);
      accountPropertyFeeText.setText(Html.fromHtml("&yen") + strPropertyFee);
    }

    if (!TextUtils.isEmpty(bill.getCreateTime())) {
      // createTime must parse as a decimal long or Long.parseLong throws.
      accountDateText.setText(DateUtils.formatDotDate(Long.parseLong(bill.getCreateTime())));
    }

    // Status 1 shows the owed row, 0 shows both the owed and payment rows, 2 hides the owed row
    // and shows the payment rows; any other value changes neither.
    if (bill.getStatus() == 1) {
      feeNeedPayLayout.setVisibility(View.VISIBLE);
    } else if (bill.getStatus() == 0) {
      feeNeedPayLayout.setVisibility(View.VISIBLE);
      payInfoLayout.setVisibility(View.VISIBLE);
    } else if (bill.getStatus() == 2) {
      feeNeedPayLayout.setVisibility(View.GONE);
      payInfoLayout.setVisibility(View.VISIBLE);
    }
    // Sums the five base fees and three sub fees unrounded, then rounds only the sum: 1.001 plus
    // 1.001 is 2.002, shown as 2.01, not 1.01 plus 1.01 (2.02).
    BigDecimal totalFee = BigDecimal.ZERO;
    if (!TextUtils.isEmpty(bill.getPowerFee())) {
      totalFee = totalFee.add(new BigDecimal(bill.getPowerFee()));
    }
    if (!TextUtils.isEmpty(bill.getPropertyfee())) {
      totalFee = totalFee.add(new BigDecimal(bill.getPropertyfee()));
    }
    if (!TextUtils.isEmpty(bill.getRoomFee())) {
      totalFee = totalFee.add(new BigDecimal(bill.getRoomFee()));
    }
    if (!TextUtils.isEmpty(bill.getTrustFee())) {
      totalFee = totalFee.add(new BigDecimal(bill.getTrustFee()));
    }
    if (!TextUtils.isEmpty(bill.getWaterFee())) {
      totalFee = totalFee.add(new BigDecimal(bill.getWaterFee()));
    }
    if (!TextUtils.isEmpty(bill.getPowerFeeSub())) {
      totalFee = totalFee.add(new BigDecimal(bill.getPowerFeeSub()));
    }
    if (!TextUtils.isEmpty(bill.getTrustFeeSub())) {
      totalFee = totalFee.add(new BigDecimal(bill.getTrustFeeSub()));
    }
    if (!TextUtils.isEmpty(bill.getRoomFeeSub())) {
      totalFee = totalFee.add(new BigDecimal(bill.getRoomFeeSub()));
    }

    BigDecimal scaledTotalFee = totalFee.setScale(2, BigDecimal.ROUND_UP);
    String strTotalFee = new DecimalFormat("0.00#").format(scaledTotalFee);

    // Owed is the unrounded total minus paid, rounded only afterwards: 100.004 minus 50 gives
    // 50.004, shown as 50.01. When paid exceeds the total, the result is negative and ROUND_UP
    // moves it away from zero, so -0.001 becomes -0.01.
    BigDecimal needFee = totalFee;
    if (!TextUtils.isEmpty(bill.getPayed())) {
      needFee = needFee.subtract(new BigDecimal(bill.getPayed()));
    }
    needFee = needFee.setScale(2, BigDecimal.ROUND_UP);
    String strNeedFee = new DecimalFormat("0.00#").format(needFee);

    accountFeeText.setText(Html.fromHtml("&yen") + strTotalFee);
    feeNeedPayText.setText(Html.fromHtml("&yen") + strNeedFee);
  }

  private void loadBillPayInfo() {
    // Records are requested only for status 0, 1 or 2; for any other status the screen keeps the
    // amounts from the bill alone. The request sends the stored mobile and session key, the bill
    // id, and jfstatus fixed at 1.
    if (bill.getStatus() == 1 || bill.getStatus() == 0 || bill.getStatus() == 2) {
      Map<String, String> params = new HashMap<>();
      params.put("mobile", LoginSP.getInstance().getMobile());
      params.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", null));
      params.put("jsdtotalkgid", "" + bill.getJsdtotalkgid());
      params.put("jfstatus", "" + 1);

      WalletRemote.loadAccountBillDetails(bill.getJsdtotalkgid(), params,
          new ResultCallback<List<BillPayInfoDetailBean>>() {
            @Override public void onSuccess(List<BillPayInfoDetailBean> billPayInfoDetailBeans) {
              // Cells are rebuilt first, then the paid and owed texts from showFeeAmounts are
              // replaced by figures computed from the records.
              addPayInfoCells(feeInfoDetailContainer, billPayInfoDetailBeans);
              BigDecimal itemBillFee = showPayInfoAndGetTotal(billPayInfoDetailBeans);

              // Posts the update event when the bill's paid value differs from the returned
              // figure; compareTo ignores scale, so 10.0 and 10.00 count as equal. An empty list
              // or an empty first amount returns zero, so a non-zero paid value then posts as
              // well.
              if (payedFee.compareTo(itemBillFee) != 0) {
                EventBus.getDefault().post(SubmitafeeVerifyEvent.GET_PAYED_FEE_UPDATE_SUCCESS);
              }
            }

            // A failed request is ignored, and the amounts from showFeeAmounts stay on screen.
            @Override public void onError(Throwable error) {
            }
          });
    }
  }

  /**
   * Adds up payFeeNum across all records, sets the paid and owed texts, and returns the bill total
   * rather than the paid sum. A null or empty list, or an empty first amount, returns zero and
   * changes no text; empty amounts in later records are skipped. For example, records 20, "" and
   * 15.5 give paid 35.50, and a bill total of 60 gives owed 24.50.
   */
  private BigDecimal showPayInfoAndGetTotal(List<BillPayInfoDetailBean> beans) {
    if (beans != null && beans.size() > 0) {
      BillPayInfoDetailBean billPayInfoDetail = beans.get(0);
      if (TextUtils.isEmpty(billPayInfoDetail.getPayFeeNum())) {
        return BigDecimal.ZERO;
      }

      // The first record seeds the sum, so only the records after it are copied for the loop.
      List<BillPayInfoDetailBean> tempList = new ArrayList<>();
      tempList.addAll(beans.subList(1, beans.size()));

      BigDecimal payed = new BigDecimal(billPayInfoDetail.getPayFeeNum());
      for (BillPayInfoDetailBean bean : tempList) {
        if (!TextUtils.isEmpty(bean.getPayFeeNum())) {
          payed = payed.add(new BigDecimal(bean.getPayFeeNum()));
        }
      }

      BigDecimal scaledPayed = payed.setScale(2, BigDecimal.ROUND_UP);
      String strPayed = new DecimalFormat("0.00#").format(scaledPayed);

      BigDecimal total = BigDecimal.ZERO;
      if (!TextUtils.isEmpty(bill.getPowerFee())) {
        total = total.add(new BigDecimal(bill.getPowerFee()));
      }
      if (!TextUtils.isEmpty(bill.getPropertyfee())) {
        total = total.add(new BigDecimal(bill.getPropertyfee()));
      }
      if (!TextUtils.isEmpty(bill.getRoomFee())) {
        total = total.add(new BigDecimal(bill.getRoomFee()));
      }
      if (!TextUtils.isEmpty(bill.getTrustFee())) {
        total = total.add(new BigDecimal(bill.getTrustFee()));
      }
      if (!TextUtils.isEmpty(bill.getWaterFee())) {
        total = total.add(new BigDecimal(bill.getWaterFee()));
      }
      if (!TextUtils.isEmpty(bill.getPowerFeeSub())) {
        total = total.add(new BigDecimal(bill.getPowerFeeSub()));
      }
      if (!TextUtils.isEmpty(bill.getTrustFeeSub())) {
        total = total.add(new BigDecimal(bill.getTrustFeeSub()));
      }
      if (!TextUtils.isEmpty(bill.getRoomFeeSub())) {
        total = total.add(new BigDecimal(bill.getRoomFeeSub()));
      }

      BigDecimal needPay = total.subtract(payed);
      needPay = needPay.setScale(2, BigDecimal.ROUND_UP);
      String strTotal = new DecimalFormat("0.00#").format(needPay);

      accountFeePayedText.setText(Html.fromHtml("&yen") + strPayed);
      feeNeedPayText.setText(Html.fromHtml("&yen") + strTotal);
      return total;
    }

    return BigDecimal.ZERO;
  }

  /**
   * Runs on the main thread; the holder's text is passed to ImageLoader2 as the image to load into
   * the zoom view. The view is then made visible and grown from zero to full scale over 200 ms.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(TextHolder camera) {
    if (camera == null) return;
    ImageLoader2.getInstance().displayImage(mArterBigImage, camera.getText());
    mArterBigImage.setVisibility(View.VISIBLE);
    final AnimatorSet bouncer = new AnimatorSet();
    ObjectAnimator scaleX = ObjectAnimator.ofFloat(mArterBigImage, "scaleX", 0f, 1.f);
    ObjectAnimator scaleY = ObjectAnimator.ofFloat(mArterBigImage, "scaleY", 0f, 1.f);
    bouncer.setDuration(200);
    bouncer.setInterpolator(new DecelerateInterpolator());
    bouncer.play(scaleX).with(scaleY);
    bouncer.start();
  }

  /**
   * Only the verify button is handled; it opens the submit screen with this same bill.
   */
  @OnClick({ R.id.send_account_fee_verify }) public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.send_account_fee_verify:
        AccountBillSubmitActivity.start(this, bill);
        break;
      default:
        break;
    }
  }

  /**
   * Closes this screen when SEND_FEE_INFO_SUCCESS arrives; null and other values are ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onEventUploadMainThread(
      SubmitafeeVerifyEvent event) {
    if (event != null) {
      switch (event) {
        case SEND_FEE_INFO_SUCCESS:
          finish();
          break;
        default:
          break;
      }
    }
  }

  @Override public void onBackPressed() {
    // Back first dismisses a shown image, without animation, and leaves the activity only when no
    // image is shown.
    if (mArterBigImage.getVisibility() == View.VISIBLE) {
      mArterBigImage.setVisibility(View.GONE);
    } else {
      super.onBackPressed();
    }
  }

  private void addPayInfoCells(ViewGroup container, List<BillPayInfoDetailBean> beans) {
    // If either argument is null, the container is left as it is.
    if (ValidationUtils.anyNull(container, beans)) return;

    // Clearing first means each load replaces the cells instead of adding to them.
    container.removeAllViews();

    final int N = beans.size();
    for (int i = 0; i < N; i++) {
      BillPayInfoCell cell = new BillPayInfoCell(this);
      cell.setData(beans.get(i));
      container.addView(cell);
    }
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_account_bill_detail;
  }

  /**
   * Puts the bill into a Bundle as a Serializable under EXTRA_ACCOUNT_BILL, which initExtras reads
   * back.
   */
  public static void start(Context context, HistoryAccountBillBean bean) {
    Intent intent = new Intent(context, AccountBillDetailActivity.class);
    Bundle extras = new Bundle();
    extras.putSerializable(EXTRA_ACCOUNT_BILL, bean);
    intent.putExtras(extras);
    ActivityUtils.startActivity(context, intent);
  }
}
