/*
 * Shows one purchase order, passed in as a serialized MinerBuyBean, and offers actions that depend
 * on the order's status string. onCreate reads the intent, sets up the views for that status, and
 * fetches payment accounts into submitOrders, which the pay button needs later. Status "0" runs a
 * one-second Handler countdown to creation time plus 30 minutes and leaves the screen when it runs
 * out. Status "2" lets the user pick voucher images, each uploaded at once under a generated name,
 * and for pay type 2 draw a signature that is saved as JPEG and uploaded; submitting then sends
 * the collected names through editOrderByWorkerV2. EventBus events feed image removals and
 * signature upload success back into the shared lists and name fields.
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
import io.quanorix.hashare.home.bean.MinerBuyBean;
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

import org.greenrobot.eventbus.EventBus;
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

public class BuyOrderDetailActivity extends BaseActivity {
    @BindView(R.id.cloud_power_meal_text)
    TextView cloudPowerMealText;
    @BindView(R.id.buy_num_text)
    TextView buyNumText;
    @BindView(R.id.goog_price_text)
    TextView googPriceText;
    @BindView(R.id.goog_price_rmb_text)
    TextView googPriceRmbText;
    @BindView(R.id.order_amount_text)
    TextView orderAmountText;
    @BindView(R.id.order_amount_rmb_text)
    TextView orderAmountRmbText;
    @BindView(R.id.order_code_text)
    TextView orderCodeText;
    @BindView(R.id.order_time_text)
    TextView orderTimeText;
    @BindView(R.id.deposit_amount_text)
    TextView depositAmountText;
    @BindView(R.id.order_status_text)
    TextView orderStatusText;
    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.pay_countdown_text)
    TextView countDownText;
    @BindView(R.id.order_countdown_area)
    LinearLayout orderCountDownLayout;
    @BindView(R.id.pay_cancel_layout)
    LinearLayout payCancelLayout;
    @BindView(R.id.cloud_power_feedback_upload)
    TextView cloudPowerFeedbackUpload;
    @BindView(R.id.pay_verify_layout)
    LinearLayout payVerifyLayout;
    @BindView(R.id.spad)
    SignaturePad spad;
    @BindView(R.id.signature_layout)
    LinearLayout signatureLayout;
    @BindView(R.id.resignature_btn)
    TextView resignatureBtn;
    @BindView(R.id.confirm_btn)
    TextView confirmBtn;
    @BindView(R.id.feedback_image_btn)
    ImageView reportImageBtn;
    @BindView(R.id.feedback_image_gridview)
    GridView reportImageGridview;

    /**
     * Upper bound checked before the grid's last cell opens the picker; at 3 listed paths that tap
     * does nothing.
     */
    private static final int MAX_REPORT_IMAGES = 3;

    /**
     * Order being shown, set once by readIntent and read by every handler. When it ends up null,
     * readIntent finishes the activity before any view setup touches it.
     */
    private MinerBuyBean minerBuy;
    /**
     * Payment accounts from loadPayments. It stays null until that call succeeds with non-null
     * items, and the pay button does nothing while it is null. Entry 0 feeds pay type 1; entry 1
     * feeds pay type 2 and also supplies the rate shown in the pay dialog.
     */
    private List<SubmitOrderBean> submitOrders;

    private ArrayList<String> reportImagePaths = new ArrayList<>();  //上报图片url列表
    private ArrayList<UploadPicBean> uploadPics = new ArrayList<>(); //上报图片列表

    /**
     * Seconds left in the 30-minute window. initOrderViews computes it once, and countDownRunnable
     * lowers it by one per tick.
     */
    private long countDownSeconds = 0;
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main looper
     * and the countdown can update views directly. onDestroy clears all of its pending callbacks.
     */
    private Handler handler = new Handler();

    private static final String TAG4 = "BuyOrderDetailActivity";

    private ProblemImageAdapter imageAdapter;

    /**
     * Intent extra key written by start and read by readIntent.
     */
    private static final String CLOUD_POWER_EXTRA_KEY = "cloud_power_extra";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_order_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);

        super.onCreate(savedInstanceState);

        // Registration comes before readIntent. Even when readIntent finishes the activity,
        // onDestroy's unregister then has a matching register.
        AppHelper.registerEventBus(this);

        readIntent();
        // readIntent may have called finish(); returning here keeps initOrderViews from
        // dereferencing a null minerBuy.
        if (isFinishing()) {
            return;
        }
        initOrderViews();
        // Runs after the views are set up, and the result arrives asynchronously. A pay tap before
        // it returns finds submitOrders still null.
        loadSubmitOrders();
    }

    private void loadSubmitOrders() {
        Map<String, String> params = new HashMap<>();

        // The request goes out with an empty parameter map. On error nothing changes, so
        // submitOrders keeps its previous value, null on first load.
        WalletService.getInstance().loadPayments(params, new ResultCallback<List<SubmitOrderBean>>() {
            @Override
            public void onSuccess(List<SubmitOrderBean> items) {
                // Null items leave any earlier list in place.
                if (ValidationUtils.isNull(items)) return;

                submitOrders = items;
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    private void readIntent() {
        Intent intent = getIntent();
        // Without an intent there is no order to show, so the screen closes at once.
        if (intent == null) {
            finish();
            return;
        }
        // When the extra is absent, minerBuy stays null and the check below finishes the activity.
        if (intent.hasExtra(CLOUD_POWER_EXTRA_KEY)) {
            minerBuy = (MinerBuyBean) intent.getSerializableExtra(CLOUD_POWER_EXTRA_KEY);
        }

        // There is no return after finish(); onCreate detects this through isFinishing().
        if (ValidationUtils.isNull(minerBuy)) {
            finish();
        }
    }

    private void initOrderViews() {
        // Statuses are compared with the literal first, so a null status matches no branch. In
        // that case every area keeps its layout-file visibility and no countdown starts.
        if ("0".equals(minerBuy.getPowerMealStatus())) {
            orderStatusText.setText(ResourceUtils.getString(this, R.string.no_pay));
            orderStatusText.setTextColor(ResourceUtils.getColor(this, R.color.color_1fbee7));
            payVerifyLayout.setVisibility(View.GONE);
            signatureLayout.setVisibility(View.GONE);
            cloudPowerFeedbackUpload.setVisibility(View.GONE);
            orderCountDownLayout.setVisibility(View.VISIBLE);
            payCancelLayout.setVisibility(View.VISIBLE);
            //30分钟倒计时
            countDownSeconds = (minerBuy.getCreateat() + 1000 * 60 * 30 - System.currentTimeMillis()) / 1000;
            // createat is in milliseconds. Example: created 10 minutes ago gives (1,800,000 −
            // 600,000) / 1000 = 1200 seconds. Integer division truncates, so with under one second
            // left the result is 0 and the order is treated as expired here, opening the cancel
            // screen instead of the countdown.
            if (countDownSeconds <= 0) {
                OrderPaySuccessActivity.launch(this, "order_cancel", "from_my_order");
                finish();
                return;
            } else {
                // Both parts are padded to two digits. 1200 gives 20 and 0, shown "20:00"; 65
                // gives "01:05". countDownRunnable repeats this formatting on each tick.
                long minutes = countDownSeconds / 60;
                long seconds = countDownSeconds % 60;

                String minuteStr;
                String secondStr;

                if (minutes < 10) {
                    minuteStr = "0" + minutes;
                } else {
                    minuteStr = "" + minutes;
                }

                if (seconds < 10) {
                    secondStr = "0" + seconds;
                } else {
                    secondStr = "" + seconds;
                }

                countDownText.setText(String.format(ResourceUtils.getString(this, R.string.order_cancel_tip), minuteStr + ":"
                        + secondStr));
                // Only the first tick is posted here; each tick reposts the next one until the
                // count reaches zero.
                handler.postDelayed(countDownRunnable, 1000);
            }
        } else if ("1".equals(minerBuy.getPowerMealStatus())) {
            orderStatusText.setText(ResourceUtils.getString(this, R.string.wait_check));
            orderStatusText.setTextColor(ResourceUtils.getColor(this, R.color.color_3da65c));
            payVerifyLayout.setVisibility(View.GONE);
            signatureLayout.setVisibility(View.GONE);
            cloudPowerFeedbackUpload.setVisibility(View.GONE);
            orderCountDownLayout.setVisibility(View.GONE);
            payCancelLayout.setVisibility(View.GONE);
        } else if ("3".equals(minerBuy.getPowerMealStatus())) {
            orderStatusText.setText(ResourceUtils.getString(this, R.string.payed));
            orderStatusText.setTextColor(ResourceUtils.getColor(this, R.color.color_71819d));
            payVerifyLayout.setVisibility(View.GONE);
            signatureLayout.setVisibility(View.GONE);
            cloudPowerFeedbackUpload.setVisibility(View.GONE);
            orderCountDownLayout.setVisibility(View.GONE);
            payCancelLayout.setVisibility(View.GONE);
        } else if ("2".equals(minerBuy.getPowerMealStatus())) {
            orderStatusText.setText(ResourceUtils.getString(this, R.string.check_failure));
            orderStatusText.setTextColor(ResourceUtils.getColor(this, R.color.color_f9181e));
            payVerifyLayout.setVisibility(View.VISIBLE);

            if (minerBuy.getPayType() == 1 || minerBuy.getPayType() == 3) {
                signatureLayout.setVisibility(View.GONE);
            } else if (minerBuy.getPayType() == 2) {//支付方式2才显示签名区域
                signatureLayout.setVisibility(View.VISIBLE);
            }

            cloudPowerFeedbackUpload.setVisibility(View.VISIBLE);
            orderCountDownLayout.setVisibility(View.GONE);
            payCancelLayout.setVisibility(View.GONE);
        } else if ("4".equals(minerBuy.getPowerMealStatus())) {
            orderStatusText.setText(ResourceUtils.getString(this, R.string.canceled));
            orderStatusText.setTextColor(ResourceUtils.getColor(this, R.color.color_c4c4c4));
            payVerifyLayout.setVisibility(View.GONE);
            signatureLayout.setVisibility(View.GONE);
            cloudPowerFeedbackUpload.setVisibility(View.GONE);
            orderCountDownLayout.setVisibility(View.GONE);
            payCancelLayout.setVisibility(View.GONE);
        }

        // The top bar is set for every status; its back arrow just finishes the screen.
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

        // The adapter and click listener are set up whatever the status, though the grid is used
        // only once images are added.
        imageAdapter = new ProblemImageAdapter(this);
        reportImageGridview.setAdapter(imageAdapter);
        reportImageGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last child view acts as the add-image cell. Taps on other cells do nothing
                // here.
                if (position == parent.getChildCount() - 1) { //选择图片
                    if (reportImagePaths.size() >= MAX_REPORT_IMAGES) return;

                    openImagePicker();
                }
            }
        });

        // Order number and creation time come straight from the bean; the time is formatted by
        // DateUtils.
        orderCodeText.setText(minerBuy.getOrderIndex());
        orderTimeText.setText(DateUtils.formatDateTime(minerBuy.getCreateat()));

        //云算力订单放前端显示对应语言的云算料套餐标题
        Locale locale = Locale.getDefault();
        // The stored "language_" preference wins over the device language, which is only its
        // fallback. Only the exact value "zh" picks the Chinese name; any other value shows
        // getGoogNameEn.
        if ("zh".equals(AppPreferences.getInstance().getString("language_", locale.getLanguage()))) {
            cloudPowerMealText.setText(minerBuy.getGoogName());
        } else {
            cloudPowerMealText.setText(minerBuy.getGoogNameEn());
        }
        buyNumText.setText(minerBuy.getPayNum() + ResourceUtils.getString(this, R.string.per));
        // ROUND_UP at scale 2 rounds away from zero, and the pattern always prints two decimals.
        // 12.341 becomes 12.35, and 12.3 becomes "12.30". The optional third digit never appears
        // because the scale is already 2.
        BigDecimal b = new BigDecimal(minerBuy.getTotalprice()).setScale(2, BigDecimal.ROUND_UP);
        String googTotalPrice = new DecimalFormat("0.00#").format(b);
        googPriceText.setText("$" + googTotalPrice);
        BigDecimal b2 = new BigDecimal(minerBuy.getTotalpriceRmb()).setScale(2, BigDecimal.ROUND_UP);
        String googTotalPriceRmb = new DecimalFormat("0.00#").format(b2);
        // The Spanned from Html.fromHtml is string-concatenated, so only its characters remain
        // before the amount.
        googPriceRmbText.setText(Html.fromHtml("&yen") + googTotalPriceRmb);
        // Order amounts are shown as the bean returns them, without the rounding applied to the
        // goods prices above.
        orderAmountText.setText("$" + minerBuy.getOrdermoney());
        orderAmountRmbText.setText(Html.fromHtml("&yen") + minerBuy.getOrdermoneyRmb());

        // The onSigned() override enables both buttons and onClear() greys both out. The confirm button is
        // clickable only while onSigned()'s state holds.
        spad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onSigned() {
                //画板内有画迹，按钮可点
                confirmBtn.setBackground(ResourceUtils.getDrawable(BuyOrderDetailActivity.this, R.drawable.bg_solid_resignature_blue));
                confirmBtn.setTextColor(ResourceUtils.getColor(BuyOrderDetailActivity.this, R.color.color_015c72));
                confirmBtn.setClickable(true);
                resignatureBtn.setBackground(ResourceUtils.getDrawable(BuyOrderDetailActivity.this, R.drawable.bg_solid_resignature_blue));
                resignatureBtn.setTextColor(ResourceUtils.getColor(BuyOrderDetailActivity.this, R.color.color_015c72));
                resignatureBtn.setClickable(true);
            }

            @Override
            public void onClear() {
                //画板内无画迹，按钮不可点
                confirmBtn.setBackground(ResourceUtils.getDrawable(BuyOrderDetailActivity.this, R.drawable.bg_solid_resignature_gray));
                confirmBtn.setTextColor(ResourceUtils.getColor(BuyOrderDetailActivity.this, R.color.color_979797));
                confirmBtn.setClickable(false);
                resignatureBtn.setBackground(ResourceUtils.getDrawable(BuyOrderDetailActivity.this, R.drawable.bg_solid_resignature_blue));
                resignatureBtn.setTextColor(ResourceUtils.getColor(BuyOrderDetailActivity.this, R.color.color_979797));
                resignatureBtn.setClickable(false);
            }

            @Override
            public void onStartSigning() {

            }
        });

        // The callback must exist before createConfig, because the config is built around whatever
        // galleryCallback holds at that moment.
        initGalleryCallback();
        // Held for openGallery, whose GalleryLauncher results are delivered to galleryCallback.
        galleryConfig = GalleryManager.getInstance().createConfig(
                galleryCallback,
                1,
                false,
                false);
    }

    /**
     * Each tick decrements first, then checks. From 1 it goes to 0, opens the cancel screen and
     * finishes without reposting, which ends the loop. Otherwise it redraws mm:ss and schedules
     * itself one second later.
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            countDownSeconds--;
            if (countDownSeconds <= 0) {
                //订单取消
                OrderPaySuccessActivity.launch(BuyOrderDetailActivity.this, "order_cancel", "from_my_order");
                finish();
            } else {
                long minutes = countDownSeconds / 60;
                long seconds = countDownSeconds % 60;

                String minuteStr;
                String secondStr;

                if (minutes < 10) {
                    minuteStr = "0" + minutes;
                } else {
                    minuteStr = "" + minutes;
                }

                if (seconds < 10) {
                    secondStr = "0" + seconds;
                } else {
                    secondStr = "" + seconds;
                }
                countDownText.setText(String.format(ResourceUtils.getString(BuyOrderDetailActivity.this, R.string.order_cancel_tip),
                        minuteStr + ":" + secondStr));
                handler.postDelayed(countDownRunnable, 1000);
            }
        }
    };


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
        // removeCallbacksAndMessages(null) drops every pending countdown tick, so no tick can open
        // the cancel screen after the activity is destroyed.
        super.onDestroy();

        AppHelper.unregisterEventBus(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageEvent event) {
        if (event.type == 1002) {
            reportImagePaths.remove(event.path);
            imageAdapter.notifyDataSetChanged();
            if (reportImagePaths.size() > 0) {
                reportImageGridview.setVisibility(View.VISIBLE);
                reportImageBtn.setVisibility(View.GONE);
            } else {
                reportImageGridview.setVisibility(View.GONE);
                reportImageBtn.setVisibility(View.VISIBLE);
            }

            if (uploadPics.size() > 0) {
                Iterator<UploadPicBean> it = uploadPics.iterator();
                while (it.hasNext()) {
                    UploadPicBean bean = it.next();
                    if (event.path.contains(bean.getImagePath())) {
                        it.remove();
                    }
                }
            }
        }
    }

    @OnClick({R.id.cloud_power_cancel_btn, R.id.cloud_power_feedback_upload,
            R.id.cloud_power_pay_btn, R.id.resignature_btn, R.id.confirm_btn,
            R.id.feedback_image_btn})
    public void onViewClicked(View view) {
        // One handler serves all six buttons and dispatches on the clicked view's id.
        switch (view.getId()) {
            case R.id.cloud_power_cancel_btn:
                // Nothing is sent until the dialog is confirmed. The request carries the order
                // number, pay type, login data and status1 "17". On success it posts
                // UPDATE_RELATIVE_INFO_SUCCESS and closes; on error it shows a toast and stays.
                DialogFactory.showSingleOptionDialog(this, new PowerAlertDialog.OnDialogActionListener() {
                    @Override
                    public void onConfirmed() {
                        Map<String, String> params = new HashMap<>();
                        params.put("paymenttype", "" + minerBuy.getPayType());
                        params.put("number", minerBuy.getOrderIndex());
                        params.put("mobile", LoginSP.getInstance().getMobile());
                        params.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", null));
                        params.put("userid", LoginSP.getInstance().getLoginId() + "");
                        params.put("status1", "17"); //取消订单

                        WalletService.getInstance().editOrderByWorkerV2(params, new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                //取消订单
                                EventBus.getDefault().post(VerifycodeEvent.UPDATE_RELATIVE_INFO_SUCCESS);
                                finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.showToast(BuyOrderDetailActivity.this, R.string.Upload_failure);
                            }
                        });
                    }
                });
                break;
            case R.id.cloud_power_feedback_upload:
                // Submission needs at least one listed image. For pay type 2 it also needs
                // signatureFileName, which becomes non-null only in the UPLOAD_SIGNATURE_SUCCESS
                // handler.
                if (reportImagePaths.size() <= 0) {
                    ToastUtils.showToast(this, ResourceUtils.getString(this, R.string.please_upload_pay_verify));
                    return;
                }

                if (minerBuy.getPayType() == 2 && TextUtils.isEmpty(signatureFileName)) {
                    ToastUtils.showToast(this, ResourceUtils.getString(this, R.string.please_upload_your_signature));
                    return;
                }

                // Joins the generated names with commas and no trailing comma: names a, b and c
                // give "a,b,c". An empty uploadPics leaves the empty string.
                String voucherImageUrls = "";
                if (uploadPics.size() > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < uploadPics.size(); i++) {
                        UploadPicBean item = uploadPics.get(i);
                        if (i < uploadPics.size() - 1) {
                            builder.append(item.getFileNewName());
                            builder.append(",");
                        } else if (i == uploadPics.size() - 1) {
                            builder.append(item.getFileNewName());
                        }
                    }

                    voucherImageUrls = builder.toString();
                }
                Log.e("OrderPayActivity", "upload image url array： " + voucherImageUrls);
                Map<String, String> params = new HashMap<>();
                params.put("voucher", voucherImageUrls);
                // Only pay type 2 sends the signature file name; the other parameters are sent for
                // every type.
                if (minerBuy.getPayType() == 2) { //支付方式2才需要签名图片名
                    params.put("sign", signatureFileName);
                }
                params.put("paymenttype", "" + minerBuy.getPayType());
                params.put("number", minerBuy.getOrderIndex());
                params.put("mobile", LoginSP.getInstance().getMobile());
                params.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", null));
                params.put("userid", LoginSP.getInstance().getLoginId() + "");

                // On success all local upload state is reset before leaving for the success page.
                // On error the state is kept, so the user can submit again.
                WalletService.getInstance().editOrderByWorkerV2(params, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        reportImagePaths.clear();
                        imageAdapter.notifyDataSetChanged();
                        reportImageGridview.setVisibility(View.GONE);
                        reportImageBtn.setVisibility(View.VISIBLE);
                        uploadPics.clear();
                        signatureFileName = null;
                        //跳订单支付成功页面
                        EventBus.getDefault().post(VerifycodeEvent.UPDATE_RELATIVE_INFO_SUCCESS);
                        OrderPaySuccessActivity.launch(BuyOrderDetailActivity.this, "order_success", "from_my_order");
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(BuyOrderDetailActivity.this, ResourceUtils.getString(BuyOrderDetailActivity.this, R.string.Upload_failure));
                    }
                });
                break;
            case R.id.cloud_power_pay_btn:
                // The bean is filled before the null check below, so a tap made before
                // loadPayments succeeds builds it and then drops it.
                final CloudPowerMealPayBean payBean = new CloudPowerMealPayBean();
                payBean.setOrderIndex(minerBuy.getOrderIndex());
                payBean.setCreateTime(minerBuy.getCreateat());
                payBean.setImageUrl(minerBuy.getImageUrl());
                payBean.setTotalFeeDollar(minerBuy.getOrdermoney());
                payBean.setTotalFee(minerBuy.getOrdermoneyRmb());
                payBean.setMealType("miner_sell_type");
                //云算力订单放前端显示对应语言的云算料套餐标题
                payBean.setGoogName(minerBuy.getGoogName());
                payBean.setGoogNameEn(minerBuy.getGoogNameEn());
                payBean.setPayNum(minerBuy.getPayNum());

                if (submitOrders == null) {
                    return;
                }

                // submitOrders must hold at least two entries here, because entry 1's rate goes
                // into the dialog.
                DialogFactory.showStyledMessageDialog(this, minerBuy.getOrdermoney(), minerBuy.getOrdermoneyRmb(),
                        submitOrders.get(1).getRate(), new PayMethodDialog.OnPayConfirmListener() {
                            @Override
                            public void onConfirm(String orderNumber, int payType) {
                                // An empty order number is ignored. Pay type 1 copies bank data
                                // from entry 0 and type 2 from entry 1, then opens
                                // OrderPayActivity. Any other type does nothing.
                                if (TextUtils.isEmpty(orderNumber)) return;

                                if (payType == 1) {
                                    payBean.setBankName(BuyOrderDetailActivity.this.submitOrders.get(0).getBankName());
                                    payBean.setBankAccount(BuyOrderDetailActivity.this.submitOrders.get(0).getBankAccount());
                                    payBean.setBankCard(BuyOrderDetailActivity.this.submitOrders.get(0).getBankCard());
                                    payBean.setRate(BuyOrderDetailActivity.this.submitOrders.get(0).getRate());

                                    OrderPayActivity.start(BuyOrderDetailActivity.this, payBean, payType, "from_my_order");
                                } else if (payType == 2) {
                                    payBean.setBankName(BuyOrderDetailActivity.this.submitOrders.get(1).getBankName());
                                    payBean.setBankAccount(BuyOrderDetailActivity.this.submitOrders.get(1).getBankAccount());
                                    payBean.setBankCard(BuyOrderDetailActivity.this.submitOrders.get(1).getBankCard());
                                    payBean.setRate(BuyOrderDetailActivity.this.submitOrders.get(1).getRate());

                                    OrderPayActivity.start(BuyOrderDetailActivity.this, payBean, payType, "from_my_order");
                                }
                            }
                        });
                break;
            case R.id.resignature_btn:
                // Clearing the pad and dropping the confirmed name means submit will require a new
                // signature. setCanDraw(true) undoes the lock set after an upload succeeds.
                spad.clear();
                signatureFileName = null;
                spad.setCanDraw(true);
                break;
            case R.id.confirm_btn:
                // An empty pad writes and uploads nothing.
                if (spad.isEmpty()) {
                    return;
                }

                // The file name is built from the login id and the current milliseconds. The
                // upload uses this name, and the later "sign" parameter too once the upload has
                // succeeded.
                pendingSignatureFileName = "android_goods_sign_" + LoginSP.getInstance().getLoginId() + "_" + System.currentTimeMillis() + ".jpg";

                // The file goes under the cache root, and missing parent directories are created
                // first. The JPEG is written at quality 100. An IOException stops before the
                // upload, but pendingSignatureFileName already holds the new name.
                File signatureFile = new File(CacheManager.getInstance().getRootDir(), pendingSignatureFileName);
                FileOutputStream fOut;
                try {
                    if (!signatureFile.exists()) {
                        signatureFile.getParentFile().mkdirs();
                        signatureFile.createNewFile();
                    }

                    fOut = new FileOutputStream(signatureFile);
                    spad.getSignatureBitmap().compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.flush();
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                // No result comes back here. signatureFileName is set only by the
                // UPLOAD_SIGNATURE_SUCCESS handler, which also deletes this local file.
                WalletService.getInstance().uploadSignature(signatureFile.getAbsolutePath(), pendingSignatureFileName);
                break;
            case R.id.feedback_image_btn:
                // Every handler that adds an image hides this button, and it reappears only when
                // the list is empty again.
                openImagePicker();
                break;
        }
    }

    private GalleryCallback galleryCallback;
    private GalleryConfig galleryConfig;

    private void initGalleryCallback() {
        galleryCallback = new GalleryCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<String> images) {
                if (images != null && images.size() > 0) {
                    String headImagePath = images.get(0);
                    if (!TextUtils.isEmpty(headImagePath)) {
                        reportImagePaths.add("file://" + headImagePath);

                        String extension = FileUtils.getFileExtension(new File(headImagePath).getName());
                        // The name joins login id and current milliseconds, so two picks in the
                        // same millisecond by the same user would share a name. Login id 42 at
                        // millis 1700 gives "android_goods_voucher_42_1700." followed by the
                        // file's extension.
                        String fileNewName = "android_goods_voucher_" + LoginSP.getInstance().getLoginId() + "_" + System.currentTimeMillis()
                                + "." + extension;
                        UploadPicBean uploadPicBean = new UploadPicBean();
                        uploadPicBean.setFileNewName(fileNewName);
                        uploadPicBean.setImagePath("file://" + headImagePath);
                        uploadPics.add(uploadPicBean);

                        WalletService.getInstance().uploadPicture(headImagePath, fileNewName);

                        reportImageGridview.setVisibility(View.VISIBLE);
                        reportImageBtn.setVisibility(View.GONE);
                        imageAdapter.setImagePaths(reportImagePaths);
                        imageAdapter.notifyDataSetChanged();
                    } else {
                        // An empty path brings the add button back only when nothing is listed
                        // yet.
                        if (reportImagePaths.size() <= 0) {
                            reportImageGridview.setVisibility(View.GONE);
                            reportImageBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError() {

            }
        };
    }

    /**
     * Name of the signature the server has accepted; null means there is none to submit. It is
     * cleared by resignature and by a successful submit.
     */
    private String signatureFileName;
    /**
     * Name of the most recently written signature file. It becomes signatureFileName only when the
     * upload success event arrives.
     */
    private String pendingSignatureFileName;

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
                signatureFileName = pendingSignatureFileName;
                if (!TextUtils.isEmpty(signatureFileName)) {
                    File signatureFile = new File(CacheManager.getInstance().getRootDir(), signatureFileName);
                    if (signatureFile.exists()) {
                        signatureFile.delete();
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VerifycodeEvent event) {
        switch (event) {
            case GET_DATA_INFO_ERROR:
                ToastUtils.showToast(this, ResourceUtils.getString(this, R.string.Upload_failure));
                break;
        }
    }

    /**
     * Created lazily by openImagePicker and reused for later picks; onActivityResult forwards
     * results to it only once it exists.
     */
    private ImagePicker imagePicker;

    /**
     * On first use it builds the picker, whose callback mirrors galleryCallback's add steps. Every
     * call then requests storage permission with the request code that openGallery is annotated
     * with.
     */
    private void openImagePicker() {
        if (imagePicker == null) {
            imagePicker = ImagePicker.create(this, 1, false, new ImagePicker.ImagePickCallback() {
                @Override
                public void onImagePicked(String outputPath) {
                    if (!TextUtils.isEmpty(outputPath)) {
                        reportImagePaths.add("file://" + outputPath);

                        String extension = FileUtils.getFileExtension(new File(outputPath).getName());
                        String fileNewName = "android_goods_voucher_" + LoginSP.getInstance().getLoginId() + "_" + System.currentTimeMillis()
                                + "." + extension;
                        UploadPicBean uploadPicBean = new UploadPicBean();
                        uploadPicBean.setFileNewName(fileNewName);
                        uploadPicBean.setImagePath("file://" + outputPath);
                        uploadPics.add(uploadPicBean);

                        WalletService.getInstance().uploadPicture(outputPath, fileNewName);

                        reportImageGridview.setVisibility(View.VISIBLE);
                        reportImageBtn.setVisibility(View.GONE);
                        imageAdapter.setImagePaths(reportImagePaths);
                        imageAdapter.notifyDataSetChanged();
                    } else {
                        if (reportImagePaths.size() <= 0) {
                            reportImageGridview.setVisibility(View.GONE);
                            reportImageBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

        PermissionRequester.requestStoragePermission(this, 1675525, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every activity result is forwarded to the picker, which handles the results meant for
        // it.
        if(imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, intent);
        }

        if(resultCode == RESULT_OK && intent != null) {
            return;
        }

    }

    @PermissionRequest(requestCode = 1675525)
    public void openGallery(){
        GalleryLauncher.getInstance().setConfig(galleryConfig).open(this);
    }

    /**
     * Entry point that puts the order in the intent extra. Starting the activity any other way
     * without that extra makes readIntent finish it immediately.
     */
    public static void start(Context context, MinerBuyBean minerBuyBean) {
        Intent intent = new Intent(context, BuyOrderDetailActivity.class);
        intent.putExtra(CLOUD_POWER_EXTRA_KEY, minerBuyBean);
        ActivityUtils.startActivity(context, intent);
    }
}
