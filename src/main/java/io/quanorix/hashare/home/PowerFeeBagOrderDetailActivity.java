/*
 * Shows one fee-package order passed in through the launching Intent, and changes what the user
 * can do according to the order's status string. An unpaid order gets a 30-minute auto-cancel
 * countdown plus pay and cancel buttons. An order whose review failed gets a voucher-image upload
 * area and, for payType 2, a signature pad. Each picked image is uploaded right away under a
 * generated name kept in uploadPics, and the submit button sends those names, plus the confirmed
 * signature name, to WalletService.editOrderByWorker. Upload outcomes and image removals arrive as
 * EventBus events handled on the main thread, so the activity registers in onCreate and
 * unregisters in onDestroy.
 */
package io.quanorix.hashare.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.file.CacheManager;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.control.UploadPicBean;
import io.quanorix.hashare.home.bean.CloudPowerMealPayBean;
import io.quanorix.hashare.home.bean.FeePackageBean;
import io.quanorix.hashare.home.bean.SubmitOrderBean;
import io.quanorix.hashare.localphoto.GalleryCallback;
import io.quanorix.hashare.localphoto.GalleryConfig;
import io.quanorix.hashare.localphoto.GalleryLauncher;
import io.quanorix.hashare.localphoto.GalleryManager;
import io.quanorix.hashare.login.LoginEvent;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.ui.DialogFactory;
import io.quanorix.hashare.ui.PayMethodDialog;
import io.quanorix.hashare.ui.PowerAlertDialog;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.ImagePicker;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.ValidationUtils;
import io.quanorix.hashare.wallet.VerifycodeEvent;
import io.quanorix.hashare.wallet.WalletService;
import io.quanorix.signature.SignaturePad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.permission.PermissionRequest;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.DateUtils;
import lorraro.commonlibs.utils.FileUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.album.permission.PermissionRequester;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * Screen state lives in the fields below and is filled by initViews; the click handler and the
 * EventBus subscribers read and update it afterwards. start is the way in from other screens.
 */
public class PowerFeeBagOrderDetailActivity extends BaseActivity {
    /**
     * Intent extra key: start writes the serialized FeePackageBean under it, and initIntentData
     * reads it back with getSerializableExtra.
     */
    private static final String EXTRA_FEE_PACKAGE = "fee_package_extra";
    private static final String TAG = "PowerFeeBagOrderDetailActivity";
    /**
     * Cap on voucher images, checked in the grid's item click handler before the picker opens.
     */
    private static final int MAX_REPORT_IMAGES = 3;
    /**
     * The order being displayed. When it is missing after initIntentData, the activity has already
     * called finish and onCreate skips initViews.
     */
    private FeePackageBean feePackage;
    private ImagePicker photoPicker;
    /**
     * Built by initGalleryCallback and handed to GalleryManager when galleryConfig is created, so
     * it has to exist before that config does.
     */
    private GalleryCallback galleryCallback;
    private GalleryConfig galleryConfig;
    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.order_status_text)
    TextView orderStatusText;
    @BindView(R.id.order_code_text)
    TextView orderCodeText;
    @BindView(R.id.order_time_text)
    TextView orderTimeText;
    @BindView(R.id.goog_name_text)
    TextView googNameText;
    @BindView(R.id.continue_power_meal_text)
    TextView powerMealText;
    @BindView(R.id.continue_power_meal_intro)
    TextView powerMealInfoText;
    @BindView(R.id.buy_num_text)
    TextView buyNumText;
    @BindView(R.id.goog_price_text)
    TextView googPriceText;
    @BindView(R.id.goog_price_rmb_text)
    TextView googPriceRmbText;
    @BindView(R.id.real_buy_fee_day)
    TextView realDayText;
    @BindView(R.id.order_amount_text)
    TextView orderAmountText;
    @BindView(R.id.order_amount_rmb_text)
    TextView orderAmountRmbText;
    @BindView(R.id.pay_countdown_text)
    TextView countDownText;
    @BindView(R.id.cloud_power_feedback_upload)
    TextView cloudPowerFeedbackUpload;
    @BindView(R.id.order_countdown_area)
    LinearLayout orderCountDownLayout;
    @BindView(R.id.pay_cancel_layout)
    LinearLayout payCancelLayout;
    @BindView(R.id.pay_verify_layout)
    LinearLayout payVerifyLayout;

    @BindView(R.id.signature_layout)
    LinearLayout signatureLayout;
    @BindView(R.id.spad)
    SignaturePad spad;
    @BindView(R.id.confirm_btn)
    TextView confirmBtn;
    @BindView(R.id.resignature_btn)
    TextView resignatureBtn;


    @BindView(R.id.feedback_image_btn)
    ImageView reportImageBtn;
    @BindView(R.id.feedback_image_gridview)
    GridView reportImageGridview;
    private ProblemImageAdapter reportImageAdapter;
    private ArrayList<String> reportImagePaths = new ArrayList<String>();
    private ArrayList<UploadPicBean> uploadPics = new ArrayList<>();
    /**
     * Formatted day count computed in initViews and passed on to the payment screen through
     * payBean when the user continues paying.
     */
    private String retainDay;
    /**
     * Name of a signature whose upload has been confirmed. For payType 2 a submit is refused while
     * this is empty.
     */
    private String signatureFileName;
    /**
     * Name written by the latest confirm_btn press. It only becomes signatureFileName when
     * UPLOAD_SIGNATURE_SUCCESS arrives.
     */
    private String pendingSignatureFileName;


    /**
     * Seconds left before the unpaid order is treated as cancelled. initViews sets it, and
     * countDownTask lowers it by one on each tick.
     */
    private long countDownSeconds = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_power_fee_bag_order_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
        super.onCreate(savedInstanceState);
        // Registration happens before the feePackage check. An activity that finishes early is
        // therefore still registered, and onDestroy still unregisters it.
        AppHelper.registerEventBus((Object) this);
        initIntentData();
        // finish() in initIntentData only schedules closing, so this return is what keeps
        // initViews from using a null order.
        if (ValidationUtils.isEmpty(feePackage)) {
            return;
        }
        initViews();
    }

    private void initIntentData() {
        // Reads the order from the extra. Because finish does not stop execution, callers must
        // check feePackage again afterwards, and onCreate does.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        if (intent.hasExtra(EXTRA_FEE_PACKAGE)) {
            feePackage = (FeePackageBean) intent.getSerializableExtra(EXTRA_FEE_PACKAGE);
        }

        // Covers both a missing extra and a value that ValidationUtils treats as empty.
        if (ValidationUtils.isEmpty(feePackage)) {
            finish();
        }
    }

    /**
     * Fills the top bar, switches section visibility by status, writes the order texts, computes
     * the day count and the displayed amount, then wires the signature pad and the gallery config.
     * It needs a non-null feePackage.
     */
    private void initViews() {
        mTopContentView.setTitle(R.string.Detail);
        mTopContentView.setTitleColor(getResources().getColor(R.color.abs_white));
        mTopContentView.setTopBarBackground(R.drawable.ic_confirm_order_bg);
        mTopContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Status strings outside "0" to "4" match no branch. In that case every section keeps the
        // visibility set by the layout and the status text stays unset.
        if ("0".equals(feePackage.getStatus())) {
            //未付款
            orderStatusText.setText(ResourceUtils.getString(this, R.string.no_pay));
            orderStatusText.setTextColor(ResourceUtils.getColor(PowerFeeBagOrderDetailActivity.this, R.color.color_1fbee7));
            payVerifyLayout.setVisibility(View.GONE);
            signatureLayout.setVisibility(View.GONE);
            cloudPowerFeedbackUpload.setVisibility(View.GONE);
            orderCountDownLayout.setVisibility(View.VISIBLE);
            payCancelLayout.setVisibility(View.VISIBLE);
            //倒计时：下单30分钟后自动取消
            countDownSeconds = (feePackage.getCreateat() + 30 * 60 * 1000 - System.currentTimeMillis()) / 1000;
            // If the 30 minutes have already passed when the page opens, it jumps straight to the
            // cancel result screen and never starts the timer.
            if (countDownSeconds <= 0) {
                OrderPaySuccessActivity.launch(this, "order_cancel", "from_my_order");
                finish();
                return;
            } else {
                // Minutes and seconds are zero-padded to two digits: 1200 seconds shows "20:00"
                // and 65 shows "01:05". countDownTask repeats the same formatting on each tick.
                long min = countDownSeconds / 60;
                long sec = countDownSeconds % 60;
                String minStr = "";
                if (min < 10) {
                    minStr = "0" + min;
                } else {
                    minStr = "" + min;
                }
                String secStr = "";
                if (sec < 10) {
                    secStr = "0" + sec;
                } else {
                    secStr = "" + sec;
                }
                countDownText.setText(String.format(ResourceUtils.getString(this, R.string.order_cancel_tip), minStr + ":" + secStr));
                // The first tick is posted one second out. countDownTask re-posts itself, and
                // onDestroy removes every pending callback so no tick runs on a destroyed
                // activity.
                countDownHandler.postDelayed(countDownTask, 1000);
            }
        } else if ("1".equals(feePackage.getStatus())) {
            //待审核
            orderStatusText.setText(ResourceUtils.getString(this, R.string.wait_check));
            orderStatusText.setTextColor(ResourceUtils.getColor(PowerFeeBagOrderDetailActivity.this, R.color.color_3da65c));
            payVerifyLayout.setVisibility(View.GONE);
            signatureLayout.setVisibility(View.GONE);
            cloudPowerFeedbackUpload.setVisibility(View.GONE);
            orderCountDownLayout.setVisibility(View.GONE);
            payCancelLayout.setVisibility(View.GONE);
        } else if ("3".equals(feePackage.getStatus())) {
            //已付款
            orderStatusText.setText(ResourceUtils.getString(this, R.string.payed));
            orderStatusText.setTextColor(ResourceUtils.getColor(PowerFeeBagOrderDetailActivity.this, R.color.color_71819d));
            payVerifyLayout.setVisibility(View.GONE);
            signatureLayout.setVisibility(View.GONE);
            cloudPowerFeedbackUpload.setVisibility(View.GONE);
            orderCountDownLayout.setVisibility(View.GONE);
            payCancelLayout.setVisibility(View.GONE);
        } else if ("2".equals(feePackage.getStatus())) {
            //审核失败
            orderStatusText.setText(ResourceUtils.getString(this, R.string.check_failure));
            orderStatusText.setTextColor(ResourceUtils.getColor(PowerFeeBagOrderDetailActivity.this, R.color.color_f9181e));
            payVerifyLayout.setVisibility(View.VISIBLE);
            // A payType other than 1, 2 or 3 leaves signatureLayout at its layout-defined
            // visibility.
            if (feePackage.getPayType() == 1 || feePackage.getPayType() == 3) {
                signatureLayout.setVisibility(View.GONE);
            } else if (feePackage.getPayType() == 2) {
                signatureLayout.setVisibility(View.VISIBLE);
            }
            // The submit control is made visible only in this review-failed branch.
            cloudPowerFeedbackUpload.setVisibility(View.VISIBLE);
            orderCountDownLayout.setVisibility(View.GONE);
            payCancelLayout.setVisibility(View.GONE);
        } else if ("4".equals(feePackage.getStatus())) {
            // 已取消
            orderStatusText.setText(ResourceUtils.getString(this, R.string.canceled));
            orderStatusText.setTextColor(ResourceUtils.getColor(PowerFeeBagOrderDetailActivity.this, R.color.color_c4c4c4));
            payVerifyLayout.setVisibility(View.GONE);
            signatureLayout.setVisibility(View.GONE);
            cloudPowerFeedbackUpload.setVisibility(View.GONE);
            orderCountDownLayout.setVisibility(View.GONE);
            payCancelLayout.setVisibility(View.GONE);
        }

        reportImageAdapter = new ProblemImageAdapter(this);
        reportImageGridview.setAdapter(reportImageAdapter);
        reportImageGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap on the grid's last child view opens the picker, and only while fewer
                // than MAX_REPORT_IMAGES paths are held. With three paths, the tap does nothing.
                if (position == parent.getChildCount() - 1) {
                    if (reportImagePaths.size() >= MAX_REPORT_IMAGES) {
                        //no-op
                    } else {
                        openPhotoPicker();
                    }
                }
            }
        });

        orderCodeText.setText(feePackage.getOrderIndex());
        orderTimeText.setText(DateUtils.formatDateTime(feePackage.getCreateat()));

        Locale locale = Locale.getDefault();
        // A language saved under "language_" takes priority over the device locale, which serves
        // only as the default. Only "zh" selects the Chinese names; any other value selects the
        // English ones.
        String languageTag = AppPreferences.getInstance().getString("language_", locale.getLanguage());
        if ("zh".equals(languageTag)) {
            googNameText.setText(feePackage.getGoogName());
            powerMealText.setText(feePackage.getCloudPowerName());
        } else {
            googNameText.setText(feePackage.getGoogNameEn());
            powerMealText.setText(feePackage.getCloudPowerNameEn());
        }

        long currentTime = System.currentTimeMillis();
        String retainFee = "0.0";

        // Remaining fee days: an end time at or before now shows "0.0", otherwise DateUtils
        // formats the span from now to getPowerfeeTime.
        if (feePackage.getPowerfeeTime() - currentTime <= 0) {
            retainFee = "0.0";
        } else {
            retainFee = DateUtils.formatDaysBetween(currentTime, feePackage.getPowerfeeTime(), 1);
        }

        String retainContract = "0.0";
        // Same rule for the contract end time.
        if (feePackage.getContractTime() - currentTime <= 0) {
            retainContract = "0.0";
        } else {
            retainContract = DateUtils.formatDaysBetween(currentTime, feePackage.getContractTime(), 1);
        }


        powerMealInfoText.setText("(" + ResourceUtils.getString(this, R.string.retain_contract_num) + " " + retainContract + ResourceUtils.getString(this, R.string.per_day) + "  "
                + ResourceUtils.getString(this, R.string.retain_fee_num) + " " + retainFee + ResourceUtils.getString(this, R.string.per_day) + ")");
        buyNumText.setText(feePackage.getPayNum() + ResourceUtils.getString(this, R.string.per));
        googPriceText.setText("$" + feePackage.getTotalprice() + "/" + ResourceUtils.getString(this, R.string.per));
        googPriceRmbText.setText(Html.fromHtml("&yen") + feePackage.getTotalpriceRmb() + "/" + ResourceUtils.getString(this, R.string.per));

        // Computes ordermoney × cycle ÷ payNum ÷ totalprice. The int argument of divide is a
        // rounding mode, so 2 means ROUND_CEILING, and each quotient keeps the dividend's scale.
        // For example, with ordermoney "100", cycle 30, payNum 2 and totalprice "50": 3000 ÷ 2 =
        // 1500, then 1500 ÷ 50 = 30. With integer-valued money, 3000 ÷ 7 gives 429, not 428.57. A
        // payNum or totalprice of zero throws ArithmeticException.
        BigDecimal bgNum = new BigDecimal(feePackage.getOrdermoney()).multiply(new BigDecimal(feePackage.getCycle())).divide(new BigDecimal(feePackage.getPayNum()), 2);
        BigDecimal bgdiviver = bgNum.divide(new BigDecimal(feePackage.getTotalprice()), 2);
        // Fixes two decimals, rounding away from zero, so 30 becomes 30.00.
        BigDecimal bb = bgdiviver.setScale(2, BigDecimal.ROUND_UP);

        // Pattern "0.0#" keeps one or two decimals: 30.00 gives "30.0", 12.50 gives "12.5" and
        // 12.34 gives "12.34".
        DecimalFormat df = new DecimalFormat("0.0#");

        retainDay = df.format(bb);

        // A trailing ".0" is cut so whole days show as integers: "30.0" becomes "30", followed by
        // the per-day unit.
        if (!TextUtils.isEmpty(retainDay) && retainDay.endsWith(".0")) {
            realDayText.setText(retainDay.substring(0, retainDay.indexOf(".")) + ResourceUtils.getString(this, R.string.per_day));
        } else {
            realDayText.setText(retainDay + ResourceUtils.getString(this, R.string.per_day));
        }

        // With no paid amount, the listed dollar and RMB order money are shown. Otherwise the paid
        // amount is shown once, with a unit chosen by payType (USDT suffix for 3, yen sign for 1,
        // dollar sign for 2), and the RMB line is hidden with INVISIBLE so it keeps its space. Any
        // other payType falls back to the listed amounts.
        if (TextUtils.isEmpty(feePackage.getPaidMoney())) {
            orderAmountText.setText("$" + feePackage.getOrdermoney());
            orderAmountRmbText.setText(Html.fromHtml("&yen") + feePackage.getOrdermoneyRmb());
        } else {
            if (3 == feePackage.getPayType()) {
                orderAmountText.setText(feePackage.getPaidMoney() + "USDT");
                orderAmountRmbText.setVisibility(View.INVISIBLE);
            } else if (1 == feePackage.getPayType()) {
                orderAmountText.setText(Html.fromHtml("&yen") + feePackage.getPaidMoney());
                orderAmountRmbText.setVisibility(View.INVISIBLE);
            } else if (2 == feePackage.getPayType()) {
                orderAmountText.setText("$" + feePackage.getPaidMoney());
                orderAmountRmbText.setVisibility(View.INVISIBLE);
            } else {
                orderAmountText.setText("$" + feePackage.getOrdermoney());
                orderAmountRmbText.setText(Html.fromHtml("&yen") + feePackage.getOrdermoneyRmb());
            }
        }


        // A finished stroke enables both signature buttons, and clearing the pad greys out and
        // disables both. Starting a stroke changes nothing.
        spad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {

            }

            @Override
            public void onSigned() {
                confirmBtn.setBackground(ResourceUtils.getDrawable(PowerFeeBagOrderDetailActivity.this, R.drawable.bg_solid_resignature_blue));
                confirmBtn.setTextColor(ResourceUtils.getColor(PowerFeeBagOrderDetailActivity.this, R.color.color_015c72));
                confirmBtn.setClickable(true);
                resignatureBtn.setBackground(ResourceUtils.getDrawable(PowerFeeBagOrderDetailActivity.this, R.drawable.bg_solid_resignature_blue));
                resignatureBtn.setTextColor(ResourceUtils.getColor(PowerFeeBagOrderDetailActivity.this, R.color.color_015c72));
                resignatureBtn.setClickable(true);
            }

            @Override
            public void onClear() {
                confirmBtn.setBackground(ResourceUtils.getDrawable(PowerFeeBagOrderDetailActivity.this, R.drawable.bg_solid_resignature_gray));
                confirmBtn.setTextColor(ResourceUtils.getColor(PowerFeeBagOrderDetailActivity.this, R.color.color_979797));
                confirmBtn.setClickable(false);
                resignatureBtn.setBackground(ResourceUtils.getDrawable(PowerFeeBagOrderDetailActivity.this, R.drawable.bg_solid_resignature_blue));
                resignatureBtn.setTextColor(ResourceUtils.getColor(PowerFeeBagOrderDetailActivity.this, R.color.color_979797));
                resignatureBtn.setClickable(false);
            }
        });

        // The callback has to be built before createConfig receives it. openGallery uses the
        // resulting config later.
        initGalleryCallback();
        galleryConfig = GalleryManager.getInstance()
                .createConfig(galleryCallback, 1, false, false);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and removing every pending callback means no EventBus event and no
        // countdown tick reaches this activity after it is destroyed.
        AppHelper.unregisterEventBus(this);
        countDownHandler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageEvent event) {
        // For type 1002 the event's path is dropped from the shown list, and the grid and add
        // button swap visibility by whether any images remain.
        if (event.type == 1002) {
            reportImagePaths.remove(event.path);
            reportImageAdapter.notifyDataSetChanged();
            if (reportImagePaths.size() > 0) {
                reportImageGridview.setVisibility(View.VISIBLE);
                reportImageBtn.setVisibility(View.GONE);
            } else {
                reportImageGridview.setVisibility(View.GONE);
                reportImageBtn.setVisibility(View.VISIBLE);
            }

            if (uploadPics.size() > 0) {

                // Removal goes through the iterator, because removing inside a for-each would
                // throw ConcurrentModificationException. An entry is removed when event.path
                // contains its stored path, so every matching entry is dropped, not just the
                // first.
                for (Iterator<UploadPicBean> iterator = uploadPics.iterator(); iterator.hasNext(); ) {
                    UploadPicBean picBean = iterator.next();
                    if (event.path.contains(picBean.getImagePath())) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    @OnClick({R.id.feedback_image_btn, R.id.cloud_power_feedback_upload, R.id.cloud_power_pay_btn, R.id.cloud_power_cancel_btn, R.id.confirm_btn, R.id.resignature_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.feedback_image_btn:
                openPhotoPicker();
                break;

            case R.id.cloud_power_feedback_upload:
                // Submission needs at least one picked image. This counts picked paths; whether
                // their uploads finished is not checked here.
                if (reportImagePaths.size() <= 0) {
                    ToastUtils.showToast(this, ResourceUtils.getString(this, R.string.please_upload_pay_verify));
                    return;
                }

                // Bank transfer (payType 2) also needs a signature. signatureFileName is set once
                // the signature of confirm_btn is uploaded, and cleared by resignature_btn and by
                // a successful submit.
                if ((feePackage.getPayType() == 2) && TextUtils.isEmpty(signatureFileName)) {
                    ToastUtils.showToast(this, ResourceUtils.getString(this, R.string.please_upload_your_signature));
                    return;
                }

                // Joins the generated names with commas and no trailing comma: names a, b and c
                // give "a,b,c", and a single name gives "a".
                String imgs = "";
                if (uploadPics.size() > 0) {
                    StringBuilder building = new StringBuilder();
                    for (int i = 0; i < uploadPics.size(); i++) {
                        UploadPicBean bean = uploadPics.get(i);
                        if (i < (uploadPics.size() - 1)) {
                            building.append(bean.getFileNewName());
                            building.append(",");
                        } else if (i == (uploadPics.size() - 1)) {
                            building.append(bean.getFileNewName());
                        }
                    }
                    imgs = building.toString();
                }
                Log.e("OrderPayActivity", "upload image url array： " + imgs);

                // Request fields for the submit. "sign" is added only for payType 2, and the
                // session key is null when none was stored, since that is the getString default.
                Map<String, String> map1 = new HashMap<>();
                map1.put("voucher", imgs);

                if (feePackage.getPayType() == 2) {
                    map1.put("sign", signatureFileName);
                }
                map1.put("paymenttype", feePackage.getPayType() + "");
                map1.put("number", feePackage.getOrderIndex());
                map1.put("mobile", LoginSP.getInstance().getMobile());
                map1.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", null));
                map1.put("userid", LoginSP.getInstance().getLoginId() + "");

                // On success, the pictures, the list and the signature name are cleared,
                // UPDATE_RELATIVE_INFO_SUCCESS is broadcast, and the success screen opens before
                // this page closes. On error, only a toast appears and the picked images and
                // signature stay for a retry.
                WalletService.getInstance().editOrderByWorker(map1, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        reportImagePaths.clear();
                        reportImageAdapter.notifyDataSetChanged();
                        reportImageGridview.setVisibility(View.GONE);
                        reportImageBtn.setVisibility(View.VISIBLE);
                        uploadPics.clear();
                        signatureFileName = null;
                        org.greenrobot.eventbus.EventBus.getDefault().post(VerifycodeEvent.UPDATE_RELATIVE_INFO_SUCCESS);
                        OrderPaySuccessActivity.launch(PowerFeeBagOrderDetailActivity.this, "order_success", "from_my_order");
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(PowerFeeBagOrderDetailActivity.this, ResourceUtils.getString(PowerFeeBagOrderDetailActivity.this, R.string.Upload_failure));
                    }
                });
                break;
            case R.id.cloud_power_pay_btn:
                //继续支付待支付订单

                final CloudPowerMealPayBean payBean = new CloudPowerMealPayBean();
                // payBean carries this order's data to whichever payment screen is chosen. It is
                // final because the nested callbacks fill and pass it.
                payBean.setOrderIndex(feePackage.getOrderIndex());
                payBean.setCreateTime(feePackage.getCreateat());
                payBean.setTotalFeeDollar(feePackage.getOrdermoney());
                payBean.setTotalFee(feePackage.getOrdermoneyRmb());

                payBean.setMealType("fee_bag_type");
                payBean.setGoogName(feePackage.getGoogName());
                payBean.setGoogNameEn(feePackage.getGoogNameEn());
                payBean.setPayNum(feePackage.getPayNum());
                payBean.setCycle(feePackage.getCycle());
                payBean.setRetainDay(retainDay);


                HashMap<String, String> map = new HashMap<>();
                // Payment methods are loaded with an empty request map and then read by position.
                // Index 0 serves payType 1, index 1 serves payType 2, and index 2 serves payType 3
                // and supplies the dialog's rate.
                WalletService.getInstance().loadPayments(map, new ResultCallback<List<SubmitOrderBean>>() {
                    @Override
                    public void onSuccess(List<SubmitOrderBean> list) {
                        // An empty list ends here and no dialog is shown.
                        if (ValidationUtils.isEmpty(list)) {
                            return;
                        }

                        // The dialog shows the order money in dollars and RMB, together with the
                        // rate taken from the third entry.
                        DialogFactory.showMessageDialog(PowerFeeBagOrderDetailActivity.this, feePackage.getOrdermoney(), feePackage.getOrdermoneyRmb(), list.get(2).getRate(), new PayMethodDialog.OnPayConfirmListener() {
                            @Override
                            public void onConfirm(String payMethod, int payType) {

                                // An empty payMethod leaves this page open and starts nothing.
                                if (TextUtils.isEmpty(payMethod)) {
                                    return;
                                }

                                // After the chosen payment screen is started, finish runs for any
                                // non-empty payMethod, including a payType outside 1 to 3.
                                if (payType == 3) {
                                    //USDT支付
                                    payBean.setUsdtAddress(list.get(2).getUsdtAddress());
                                    payBean.setRate(list.get(2).getRate());
                                    UsdtOrderPayActivity.start(PowerFeeBagOrderDetailActivity.this, payBean, "from_my_order");
                                } else if (payType == 1) {
                                    payBean.setBankName(list.get(0).getBankName());
                                    payBean.setBankAccount(list.get(0).getBankAccount());
                                    payBean.setBankCard(list.get(0).getBankCard());
                                    payBean.setRate(list.get(0).getRate());
                                    OrderPayActivity.start(PowerFeeBagOrderDetailActivity.this, payBean, payType, "from_my_order");
                                } else if (payType == 2) {
                                    payBean.setBankName(list.get(1).getBankName());
                                    payBean.setBankAccount(list.get(1).getBankAccount());
                                    payBean.setBankCard(list.get(1).getBankCard());
                                    payBean.setRate(list.get(1).getRate());
                                    OrderPayActivity.start(PowerFeeBagOrderDetailActivity.this, payBean, payType, "from_my_order");
                                }

                                //关闭当前页面
                                finish();

                            }
                        });
                    }

                    // A failed load does nothing, so the user can simply tap pay again.
                    @Override
                    public void onError(Throwable e) {

                    }
                });

                break;
            case R.id.cloud_power_cancel_btn:
                //取消待支付订单
                DialogFactory.showSingleOptionDialog(PowerFeeBagOrderDetailActivity.this, new PowerAlertDialog.OnDialogActionListener() {
                    @Override
                    public void onConfirmed() {
                        // Cancelling reuses editOrderByWorker with status1 set to "17" and no
                        // voucher or sign fields.
                        Map<String, String> map = new HashMap<>();
                        map.put("paymenttype", feePackage.getPayType() + "");
                        map.put("number", feePackage.getOrderIndex());
                        map.put("mobile", LoginSP.getInstance().getMobile());
                        map.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", null));
                        map.put("userid", LoginSP.getInstance().getLoginId() + "");
                        map.put("status1", "17");

                        WalletService.getInstance().editOrderByWorker(map, new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                // On success the change is broadcast and the page closes, without
                                // the result screen that a submit opens.
                                org.greenrobot.eventbus.EventBus.getDefault().post(VerifycodeEvent.UPDATE_RELATIVE_INFO_SUCCESS);
                                finish();

                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.showToast(PowerFeeBagOrderDetailActivity.this, R.string.Upload_failure);
                            }
                        });
                    }
                });

                break;

            case R.id.confirm_btn:
                //empty check
                if (spad.isEmpty()) {
                    return;
                }

                // The name embeds the user id and the current time, so each confirm writes a new
                // file to the cache dir. The same name is later sent as "sign" on submit, once the
                // upload has succeeded.
                pendingSignatureFileName = "android_goods_sign_" + LoginSP.getInstance().getLoginId() + "_" + System.currentTimeMillis() + ".jpg";
                // The file is placed in the CacheManager cache directory, and
                // UPLOAD_SIGNATURE_SUCCESS later deletes it under the same name.
                File signatureFile = new File(CacheManager.getInstance().getCacheDir(), pendingSignatureFileName);

                try {
                    // Creates the parent directories and an empty file when absent.
                    // FileOutputStream then writes over the file either way.
                    if (!signatureFile.exists()) {
                        signatureFile.getParentFile().mkdirs();
                        signatureFile.createNewFile();
                    }

                    // An IOException while creating or writing the file returns before any upload.
                    // pendingSignatureFileName keeps the new name, but signatureFileName is
                    // unchanged, so a payType 2 submit stays blocked.
                    FileOutputStream fos = new FileOutputStream(signatureFile);
                    Bitmap bitmap = spad.getSignatureBitmap();
                    // The pad's bitmap is stored as JPEG at quality 100.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                // Nothing is returned here. This page learns of a successful upload only through
                // UPLOAD_SIGNATURE_SUCCESS in onEventMainThread(LoginEvent).
                WalletService.getInstance().uploadSignature(signatureFile.getAbsolutePath(), pendingSignatureFileName);
                break;

            case R.id.resignature_btn:
                // Clearing the name forces a new signature upload before the next payType 2
                // submit. Drawing is re-enabled because a successful upload turned it off.
                spad.clear();
                signatureFileName = null;
                spad.setCanDraw(true);
                break;

            default:
                break;
        }
    }

    private void initGalleryCallback() {
        // Only the first returned path is used. An empty path just keeps the add button when no
        // images are held. A real path is added to both lists and uploaded at once under
        // "android_goods_voucher_<loginId>_<millis>.<ext>", mirroring the ImagePicker callback in
        // openPhotoPicker.
        galleryCallback = new GalleryCallback() {
            @Override
            public void onSuccess(List<String> strings) {
                if (strings != null && strings.size() > 0) {
                    String filePath = strings.get(0);
                    if (TextUtils.isEmpty(filePath)) {
                        if (reportImagePaths.size() <= 0) {
                            reportImageGridview.setVisibility(View.GONE);
                            reportImageBtn.setVisibility(View.VISIBLE);
                        }
                    } else {
                        reportImagePaths.add("file://" + filePath);
                        String fileTypeNew = FileUtils.getExtension(new File(filePath).getName());
                        String fileName = "android_goods_voucher_" + LoginSP.getInstance().getLoginId() + "_" + System.currentTimeMillis() + "." + fileTypeNew;
                        UploadPicBean picBean = new UploadPicBean();
                        picBean.setFileNewName(fileName);
                        picBean.setImagePath("file://" + filePath);
                        uploadPics.add(picBean);
                        WalletService.getInstance().uploadPicture(filePath, fileName);
                        reportImageGridview.setVisibility(View.VISIBLE);
                        reportImageBtn.setVisibility(View.GONE);
                        // The adapter is given the list itself and then refreshed, so later
                        // removals in onEvent show after notifyDataSetChanged.
                        reportImageAdapter.setImagePaths(reportImagePaths);
                        reportImageAdapter.notifyDataSetChanged();
                    }
                }
            }

            // Cancel, finish, start and error need no handling here; the image area keeps its
            // current state.
            @Override
            public void onCancel() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError() {

            }
        };
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        switch (event) {
            case UPLOAD_SIGNATURE_SUCCESS:
                spad.setCanDraw(false);
                confirmBtn.setBackground(ResourceUtils.getDrawable(this, R.drawable.bg_solid_resignature_gray));
                confirmBtn.setTextColor(ResourceUtils.getColor(this, R.color.color_979797));
                confirmBtn.setClickable(false);
                resignatureBtn.setBackground(ResourceUtils.getDrawable(this, R.drawable.bg_solid_resignature_blue));
                resignatureBtn.setTextColor(ResourceUtils.getColor(this, R.color.color_015c72));

                // This is the only place signatureFileName gets a non-null value. Submit and
                // re-sign set it back to null.
                signatureFileName = pendingSignatureFileName;
                //清除缓存图片
                if (!TextUtils.isEmpty(signatureFileName)) {
                    File signatureFile = new File(CacheManager.getInstance().getCacheDir(), signatureFileName);
                    if (signatureFile.exists()) {
                        signatureFile.delete();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VerifycodeEvent event) {
        switch (event) {
            case GET_DATA_INFO_ERROR:
                ToastUtils.showToast(this, ResourceUtils.getString(this, R.string.Upload_failure));
                break;
            default:
                break;
        }
    }

    private void openPhotoPicker() {
        // The ImagePicker is created once and reused on later opens. Its results arrive through
        // onActivityResult, which forwards them to it.
        if (photoPicker == null) {
            photoPicker = ImagePicker.create(this, 1, false, new ImagePicker.ImagePickCallback() {
                @Override
                public void onImagePicked(String filePath) {
                    if (TextUtils.isEmpty(filePath)) {
                        if (reportImagePaths.size() <= 0) {
                            reportImageGridview.setVisibility(View.GONE);
                            reportImageBtn.setVisibility(View.VISIBLE);
                        }
                    } else {
                        reportImagePaths.add("file://" + filePath);

                        String fileTypeNew = FileUtils.getExtension(new File(filePath).getName());
                        String fileName = "android_goods_voucher_" + LoginSP.getInstance().getLoginId() + "_" + System.currentTimeMillis() + "." + fileTypeNew;
                        UploadPicBean picBean = new UploadPicBean();
                        picBean.setFileNewName(fileName);
                        picBean.setImagePath("file://" + filePath);
                        uploadPics.add(picBean);
                        WalletService.getInstance().uploadPicture(filePath, fileName);
                        reportImageGridview.setVisibility(View.VISIBLE);
                        reportImageBtn.setVisibility(View.GONE);
                        reportImageAdapter.setImagePaths(reportImagePaths);
                        reportImageAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
        // The request code matches the @PermissionRequest annotation on openGallery, which ties
        // the storage permission request to that method.
        PermissionRequester.requestStoragePermission(this, 1675525, false);
    }

    @PermissionRequest(requestCode = 1675525)
    public void openGallery() {
        GalleryLauncher.getInstance().setConfig(galleryConfig).open(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (photoPicker != null) {
            photoPicker.onActivityResult(requestCode, resultCode, data);
        }

        if (resultCode == RESULT_OK && data != null) {
            return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BillStatusEvent event) {
        switch (event) {
            default:
                break;
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so it posts to the main looper
     * and countDownTask may update views directly.
     */
    private Handler countDownHandler = new Handler();
    private Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            // Each tick subtracts one second instead of reading the clock again. At zero or below
            // it opens the cancel result screen and closes this page; otherwise it redraws the
            // "mm:ss" text and posts itself again one second later.
            countDownSeconds -= 1;
            if (countDownSeconds <= 0) {
                OrderPaySuccessActivity.launch(PowerFeeBagOrderDetailActivity.this, "order_cancel", "from_my_order");
                finish();
            } else {
                long min = countDownSeconds / 60;
                long sec = countDownSeconds % 60;

                String minStr = "";

                if (min < 10) {
                    minStr = "0" + min;
                } else {
                    minStr = "" + min;
                }

                String secStr = "";
                if (sec < 10) {
                    secStr = "0" + sec;
                } else {
                    secStr = "" + sec;
                }

                countDownText.setText(String.format(ResourceUtils.getString(PowerFeeBagOrderDetailActivity.this, R.string.order_cancel_tip), minStr + ":" + secStr));
                countDownHandler.postDelayed(countDownTask, 1000);
            }
        }
    };

    /**
     * Puts the order under EXTRA_FEE_PACKAGE and starts this screen, which reads the extra back in
     * initIntentData.
     */
    public static void start(Context context, FeePackageBean feePackageBean) {
        Intent intent = new Intent(context, PowerFeeBagOrderDetailActivity.class);
        intent.putExtra(EXTRA_FEE_PACKAGE, feePackageBean);
        ActivityUtils.startActivity(context, intent);
    }
}
