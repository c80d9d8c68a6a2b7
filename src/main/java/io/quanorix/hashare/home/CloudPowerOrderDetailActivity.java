/*
 * Shows one cloud-power order, passed in as a serialized CloudPowerBean, and lets the user act on
 * it according to its status string. An unpaid order shows a 30-minute payment countdown with pay
 * and cancel buttons. A failed check lets the user attach up to three payment vouchers, plus a
 * drawn signature when the pay type is 2, and resubmit them. Uploads run through WalletService:
 * pictures upload as soon as they are picked, and the signature upload reports back through a
 * LoginEvent on EventBus. Final submission then sends only the server-side file names, so both
 * uploads must finish before the upload button is pressed. The EventBus registration made in
 * onCreate is undone in onDestroy.
 */
package io.quanorix.hashare.home;

import android.app.Activity;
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
import io.quanorix.hashare.home.bean.CloudPowerBean;
import io.quanorix.hashare.home.bean.CloudPowerMealPayBean;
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
import io.quanorix.hashare.wallet.VerifycodeEvent;
import io.quanorix.hashare.wallet.ValidationUtils;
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

public class CloudPowerOrderDetailActivity extends BaseActivity {
    private static final String TAG5 = "CloudPowerOrderDetailActivity";
    //意见及其他
    private ArrayList<String> pictureUrls = new ArrayList<String>();
    /**
     * Upper bound on voucher pictures; the grid click handler refuses to open the picker once
     * pictureUrls holds this many.
     */
    private static final int MAX_PICTURES = 3;
    /**
     * Adapter for the voucher grid; it is built in renderOrderDetail and refreshed whenever
     * pictureUrls changes.
     */
    private ProblemImageAdapter pictureAdapter;

    /**
     * Intent extra key shared by start(), which writes the bean, and readIntentExtras(), which
     * reads it back.
     */
    private static final String EXTRA_CLOUD_POWER = "cloud_power_extra";
    /**
     * The order being shown; every rendering and request in the class reads from it, so it must be
     * set before renderOrderDetail runs.
     */
    private CloudPowerBean cloudPowerBean;

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;

    @BindView(R.id.feedback_image_gridview)
    GridView reportImageGridview;

    @BindView(R.id.feedback_image_btn)
    ImageView reportImageBtn;

    @BindView(R.id.order_status_text)
    TextView orderStatusText;

    @BindView(R.id.pay_verify_layout)
    LinearLayout payVerifyLayout;

    @BindView(R.id.order_countdown_area)
    LinearLayout orderCountDownLayout;

    @BindView(R.id.order_code_text)
    TextView orderCodeText;

    @BindView(R.id.order_time_text)
    TextView orderTimeText;

    @BindView(R.id.cloud_power_meal_text)
    TextView cloudPowerMealText;

    @BindView(R.id.period_text)
    TextView periodText;

    @BindView(R.id.buy_num_text)
    TextView buyNumText;

    @BindView(R.id.power_total_text)
    TextView powerTotalText;

    @BindView(R.id.goog_price_text)
    TextView googPriceText;

    @BindView(R.id.goog_price_rmb_text)
    TextView googPriceRmbText;

    @BindView(R.id.order_amount_text)
    TextView orderAmountText;

    @BindView(R.id.order_amount_rmb_text)
    TextView orderAmountRmbText;

    @BindView(R.id.pay_countdown_text)
    TextView countDownText;

    @BindView(R.id.pay_cancel_layout)
    LinearLayout payCancelLayout;

    @BindView(R.id.spad)
    SignaturePad spad;

    @BindView(R.id.signature_layout)
    LinearLayout signatureLayout;

    @BindView(R.id.resignature_btn)
    TextView resignatureBtn;

    @BindView(R.id.confirm_btn)
    TextView confirmBtn;

    @BindView(R.id.cloud_power_feedback_upload)
    TextView cloudPowerFeedbackUpload;

    /**
     * Created lazily on the first pickPhoto call; onActivityResult forwards results to it only
     * once it exists.
     */
    private ImagePicker photoPicker;
    private GalleryCallback galleryCallback;
    private GalleryConfig galleryConfig;
    /**
     * Pairs each picked picture's display URI with the unique name it was uploaded under;
     * submission joins these names, not the local paths.
     */
    private ArrayList<UploadPicBean> uploadPictures = new ArrayList<>();
    /**
     * Seconds left to pay an unpaid order, first computed in renderOrderDetail and then
     * decremented once per tick by countdownRunnable.
     */
    private long countdownSeconds = 0;
    /**
     * Payment options from loadSubmitOrders, read by position in the pay dialog; it stays null
     * until a non-empty list arrives.
     */
    private List<SubmitOrderBean> submitOrders;

    /**
     * Server name of the signature, set only after UPLOAD_SIGNATURE_SUCCESS and cleared on re-sign
     * or after a successful submit; pay type 2 submissions require it.
     */
    private String signaturePath;
    /**
     * Name of the signature file most recently written by the confirm button, held until the
     * upload success event promotes it to signaturePath.
     */
    private String pendingSignaturePath;

    /**
     * Handler created on the main thread, so the ticks below run there and may touch views
     * directly.
     */
    private Handler countdownHandler = new Handler();
    /**
     * Ticks once per second by reposting itself, and stops by simply not reposting once the
     * countdown reaches zero.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Decrement before the check, so a tick that starts at 1 second ends the countdown
            // instead of showing 00:00.
            countdownSeconds --;
            // Time is up: the cancellation result page opens in place of this one.
            if(countdownSeconds <= 0) {
                // 跳转到取消页
                OrderPaySuccessActivity.launch(CloudPowerOrderDetailActivity.this, "order_cancel", "from_my_order");
                finish();
            } else {
                // Splits the remaining seconds for display, for example 125 seconds gives 2
                // minutes and 5 seconds.
                long minutes = countdownSeconds / 60;
                long seconds = countdownSeconds % 60;

                String minStr = "";
                String secondStr = "";
                // Zero-pads each part to two digits, so 2 and 5 become "02:05"; minutes of 10 or
                // more print as they are.
                if(minutes < 10) {
                    minStr = "0" + minutes;
                } else {
                    minStr = "" + minutes;
                }
                if(seconds < 10) {
                    secondStr = "0" + seconds;
                } else {
                    secondStr = "" + seconds;
                }
                // Formats the order_cancel_tip resource string with the mm:ss text as its
                // argument.
                countDownText.setText(String.format(ResourceUtils.getString(CloudPowerOrderDetailActivity.this, R.string.order_cancel_tip), minStr + ":" + secondStr));
                // Schedules the next tick; onDestroy removes pending callbacks so the chain ends
                // with the activity.
                countdownHandler.postDelayed(countdownRunnable, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        // Sets the status bar color before super.onCreate runs.
        ScreenUtils.setStatusBarColor(CloudPowerOrderDetailActivity.this, R.color.color_025c92, false);
        super.onCreate(bundle);

        // Registration makes the @Subscribe handlers below live for image removal, signature
        // upload and error events until onDestroy.
        AppHelper.registerEventBus((Object) this);

        // The bean must be read first, because renderOrderDetail and the click handlers all
        // dereference cloudPowerBean.
        readIntentExtras();
        renderOrderDetail();
        loadSubmitOrders();
    }

    /**
     * Fetches the payment options needed by the pay dialog; the request sends an empty parameter
     * map.
     */
    private void loadSubmitOrders() {
        Map<String, String> loginParams = new HashMap<String, String>();
        WalletService.getInstance().loadPayments(loginParams, new ResultCallback<List<SubmitOrderBean>>() {
            @Override
            public void onSuccess(List<SubmitOrderBean> datas) {
                // An empty or null result leaves submitOrders null, which makes the pay button
                // return silently.
                if (ValidationUtils.isNull(datas)) {
                    return;
                }

                submitOrders = datas;
            }

            @Override
            public void onError(Throwable error) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_power_order_detail;
    }

    /**
     * Closes the screen when there is no intent or no order bean in it.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        if (intent.hasExtra(EXTRA_CLOUD_POWER)) {
            cloudPowerBean = (CloudPowerBean) intent.getSerializableExtra(EXTRA_CLOUD_POWER);
        }

        if(ValidationUtils.isNull(cloudPowerBean)) {
            finish();
        }
    }

    /**
     * Picks the layout for the order's status string, then fills the title bar, voucher grid,
     * order fields, amounts and signature pad.
     */
    private void renderOrderDetail() {
        // Status "0" is shown as unpaid: only the countdown and the pay/cancel area are visible.
        if("0".equals(cloudPowerBean.getPowerMealStatus())) {
            orderStatusText.setText(ResourceUtils.getString(CloudPowerOrderDetailActivity.this, R.string.no_pay));
            orderStatusText.setTextColor(ResourceUtils.getColor(CloudPowerOrderDetailActivity.this, R.color.color_1fbee7));

            payVerifyLayout.setVisibility(View.GONE);
            signatureLayout.setVisibility(View.GONE);
            cloudPowerFeedbackUpload.setVisibility(View.GONE);
            orderCountDownLayout.setVisibility(View.VISIBLE);
            payCancelLayout.setVisibility(View.VISIBLE);

            // The payment window ends 30 * 60 * 1000 = 1,800,000 ms after creation. For example,
            // an order created 10 minutes ago gives (1,800,000 - 600,000) / 1000 = 1200 seconds,
            // shown as "20:00".
            countdownSeconds = (cloudPowerBean.getCreateat() + 30 * 60 * 1000 - System.currentTimeMillis()) / 1000;
            // An already expired order goes straight to the cancellation page without starting the
            // countdown.
            if(countdownSeconds <= 0) {
                OrderPaySuccessActivity.launch(CloudPowerOrderDetailActivity.this, "order_cancel", "from_my_order");
                finish();
                return;
            } else {
                // Same two-digit mm:ss formatting as countdownRunnable, so the first second is
                // shown before the first tick.
                long minutes = countdownSeconds / 60;
                long seconds = countdownSeconds % 60;

                String minStr = "";
                String secondStr = "";
                if (minutes < 10) {
                    minStr = "0" + minutes;
                } else {
                    minStr = "" + minutes;
                }
                if (seconds < 10) {
                    secondStr = "0" + seconds;
                } else {
                    secondStr = "" + seconds;
                }
                countDownText.setText(String.format(ResourceUtils.getString(CloudPowerOrderDetailActivity.this, R.string.order_cancel_tip), minStr + ":" + secondStr));
                // Starts the one-second chain that countdownRunnable continues.
                countdownHandler.postDelayed(countdownRunnable, 1000);
            }
        } else if("1".equals(cloudPowerBean.getPowerMealStatus())) {
            // Status "1" shows the wait_check text with every action area hidden.
            orderStatusText.setText(ResourceUtils.getString(CloudPowerOrderDetailActivity.this, R.string.wait_check));
            orderStatusText.setTextColor(ResourceUtils.getColor(CloudPowerOrderDetailActivity.this, R.color.color_3da65c));

            payVerifyLayout.setVisibility(View.GONE);
            signatureLayout.setVisibility(View.GONE);
            cloudPowerFeedbackUpload.setVisibility(View.GONE);
            orderCountDownLayout.setVisibility(View.GONE);
            payCancelLayout.setVisibility(View.GONE);
        } else if("3".equals(cloudPowerBean.getPowerMealStatus())) {
            // Status "3" shows the payed text, and every action area stays hidden.
            orderStatusText.setText(ResourceUtils.getString(CloudPowerOrderDetailActivity.this, R.string.payed));
            orderStatusText.setTextColor(ResourceUtils.getColor(CloudPowerOrderDetailActivity.this, R.color.color_71819d));

            payVerifyLayout.setVisibility(View.GONE);
            signatureLayout.setVisibility(View.GONE);
            cloudPowerFeedbackUpload.setVisibility(View.GONE);
            orderCountDownLayout.setVisibility(View.GONE);
            payCancelLayout.setVisibility(View.GONE);
        } else if("2".equals(cloudPowerBean.getPowerMealStatus())) {
            // Status "2" shows check_failure, and it is the only state that offers the voucher
            // area and the upload button.
            orderStatusText.setText(ResourceUtils.getString(CloudPowerOrderDetailActivity.this, R.string.check_failure));
            orderStatusText.setTextColor(ResourceUtils.getColor(CloudPowerOrderDetailActivity.this, R.color.color_f9181e));

            payVerifyLayout.setVisibility(View.VISIBLE);
            // The signature pad is shown only for pay type 2; types 1 and 3 hide it, and any other
            // type leaves its layout default.
            if(cloudPowerBean.getPayType() == 1 || cloudPowerBean.getPayType() == 3) {
                signatureLayout.setVisibility(View.GONE);
            } else if(cloudPowerBean.getPayType() == 2) {
                signatureLayout.setVisibility(View.VISIBLE);
            }
            cloudPowerFeedbackUpload.setVisibility(View.VISIBLE);

            orderCountDownLayout.setVisibility(View.GONE);
            payCancelLayout.setVisibility(View.GONE);
        } else if("4".equals(cloudPowerBean.getPowerMealStatus())) {
            // Status "4" shows canceled with every action area hidden; any status outside "0" to
            // "4" leaves the views as the layout defines them.
            orderStatusText.setText(ResourceUtils.getString(CloudPowerOrderDetailActivity.this, R.string.canceled));
            orderStatusText.setTextColor(ResourceUtils.getColor(CloudPowerOrderDetailActivity.this, R.color.color_c4c4c4));

            payVerifyLayout.setVisibility(View.GONE);
            signatureLayout.setVisibility(View.GONE);
            cloudPowerFeedbackUpload.setVisibility(View.GONE);
            orderCountDownLayout.setVisibility(View.GONE);
            payCancelLayout.setVisibility(View.GONE);
        }

        mTopContentView.setTitle(R.string.Detail);
        mTopContentView.setTitleColor(getResources().getColor(R.color.abs_white));
        mTopContentView.setTopBarBackground(R.drawable.ic_confirm_order_bg);
        mTopContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // The adapter starts empty and receives pictureUrls when the first picture is picked.
        pictureAdapter = new ProblemImageAdapter(CloudPowerOrderDetailActivity.this);
        reportImageGridview.setAdapter(pictureAdapter);
        reportImageGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap on the last visible cell opens the picker, and only while fewer than
                // MAX_PICTURES pictures are held.
                if(position == parent.getChildCount() - 1) {
                    // it's the last item
                    if(pictureUrls.size() >= MAX_PICTURES) {
                        // prohibit user to add the picture
                        return;
                    }
                    pickPhoto();
                }
            }
        });

        // Order fields below are filled for every status, after the status-specific block.
        orderCodeText.setText(cloudPowerBean.getOrderIndex());
        orderTimeText.setText(DateUtils.formatSlashDateTime(cloudPowerBean.getCreateat()));
        Locale locale = Locale.getDefault();
        // The product name follows the stored "language_" preference, which defaults to the device
        // language: "zh" shows the Chinese name, anything else shows the English name.
        if (TextUtils.equals(AppPreferences.getInstance()
                .getString("language_", locale.getLanguage()), "zh")) { //$NON-NLS-1$
            cloudPowerMealText.setText(cloudPowerBean.getGoogName());
        } else {
            cloudPowerMealText.setText(cloudPowerBean.getGoogNameEn());
        }
        // Cycle and quantity are shown with unit suffixes taken from string resources; the hash
        // rate gets a literal "T".
        periodText.setText(cloudPowerBean.getCycle() + ResourceUtils.getString(CloudPowerOrderDetailActivity.this, R.string.per_day));
        buyNumText.setText(cloudPowerBean.getPayNum() + ResourceUtils.getString(CloudPowerOrderDetailActivity.this, R.string.per));
        powerTotalText.setText(cloudPowerBean.getTotalhashrate() + "T");

        // The USD price is rounded away from zero to two decimals before formatting, so 12.341 is
        // shown as "$12.35".
        BigDecimal bigDecimal = new BigDecimal(cloudPowerBean.getTotalprice());
        BigDecimal newBigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_UP);
        // The "0.00#" pattern always shows at least two decimals; after setScale(2) the optional
        // third digit never appears.
        DecimalFormat decimalFormat = new DecimalFormat("0.00#");
        String priceStr = decimalFormat.format(newBigDecimal);
        googPriceText.setText("$" + priceStr);

        // The RMB price goes through the same round-up and format, and is shown after the text
        // produced from the "&yen" entity.
        bigDecimal = new BigDecimal(cloudPowerBean.getTotalpriceRmb());
        newBigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_UP);
        decimalFormat = new DecimalFormat("0.00#");
        priceStr = decimalFormat.format(newBigDecimal);
        googPriceRmbText.setText(Html.fromHtml("&yen") + priceStr);

        // With no paid amount, the order amount is shown in both dollars and RMB.
        if(TextUtils.isEmpty(cloudPowerBean.getPaidMoney())) {
            orderAmountText.setText("$" + cloudPowerBean.getOrdermoney());
            orderAmountRmbText.setText(Html.fromHtml("&yen") + cloudPowerBean.getOrdermoneyRmb());
        } else {
            // With a paid amount, one figure is shown in the unit of the pay type (3 USDT, 1 RMB,
            // 2 dollars) and the RMB line is hidden but keeps its space; other types fall back to
            // the two-currency display.
            if(3 == cloudPowerBean.getPayType()) {
                // usdt
                orderAmountText.setText(cloudPowerBean.getPaidMoney() + "USDT");
                orderAmountRmbText.setVisibility(View.INVISIBLE);
            } else if(1 == cloudPowerBean.getPayType()) {
                // RMB
                orderAmountText.setText(Html.fromHtml("&yen") + cloudPowerBean.getPaidMoney());
                orderAmountRmbText.setVisibility(View.INVISIBLE);
            } else if(2 == cloudPowerBean.getPayType()) {
                // dollar
                orderAmountText.setText("$" + cloudPowerBean.getPaidMoney());
                orderAmountRmbText.setVisibility(View.INVISIBLE);
            } else {
                orderAmountText.setText("$" + cloudPowerBean.getOrdermoney());
                orderAmountRmbText.setText(Html.fromHtml("&yen") + cloudPowerBean.getOrdermoneyRmb());
            }
        }

        // Confirm and re-sign are enabled only while the pad holds strokes.
        spad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
            }

            @Override
            public void onSigned() {
                // Once drawn, both buttons turn blue and become clickable.
                confirmBtn.setBackground(ResourceUtils.getDrawable(CloudPowerOrderDetailActivity.this, R.drawable.bg_solid_resignature_blue));
                confirmBtn.setTextColor(ResourceUtils.getColor(CloudPowerOrderDetailActivity.this, R.color.color_015c72));
                confirmBtn.setClickable(true);

                resignatureBtn.setBackground(ResourceUtils.getDrawable(CloudPowerOrderDetailActivity.this, R.drawable.bg_solid_resignature_blue));
                resignatureBtn.setTextColor(ResourceUtils.getColor(CloudPowerOrderDetailActivity.this, R.color.color_015c72));
                resignatureBtn.setClickable(true);
            }

            @Override
            public void onClear() {
                // A cleared pad greys out both buttons' text and makes them unclickable; the
                // re-sign background keeps the blue drawable.
                confirmBtn.setBackground(ResourceUtils.getDrawable(CloudPowerOrderDetailActivity.this, R.drawable.bg_solid_resignature_gray));
                confirmBtn.setTextColor(ResourceUtils.getColor(CloudPowerOrderDetailActivity.this, R.color.color_979797));
                confirmBtn.setClickable(false);

                resignatureBtn.setBackground(ResourceUtils.getDrawable(CloudPowerOrderDetailActivity.this, R.drawable.bg_solid_resignature_blue));
                resignatureBtn.setTextColor(ResourceUtils.getColor(CloudPowerOrderDetailActivity.this, R.color.color_979797));
                resignatureBtn.setClickable(false);
            }
        });

        // The callback must exist before createConfig, which is given the callback object.
        createGalleryCallback();
        // The config passes 1 and two false flags to createConfig; openGalleryAfterPermission
        // opens the gallery with it.
        galleryConfig = GalleryManager.getInstance().createConfig(galleryCallback, 1, false, false);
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

        // Unregistering keeps EventBus from delivering events to a destroyed activity.
        AppHelper.unregisterEventBus(this);
        // Removes any pending countdown tick; without this the chain would keep running and could
        // open the cancellation page after the screen has closed.
        countdownHandler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageEvent event) {
        // an image was removed from the voucher grid
        if (event.type == 1002) {
            pictureUrls.remove(event.path);
            pictureAdapter.notifyDataSetChanged();
            // With pictures left the grid shows; with none, the standalone add button takes its
            // place.
            if(pictureUrls.size() > 0) {
                reportImageGridview.setVisibility(View.VISIBLE);
                reportImageBtn.setVisibility(View.GONE);
            } else {
                reportImageGridview.setVisibility(View.GONE);
                reportImageBtn.setVisibility(View.VISIBLE);
            }

            // Drops every upload record whose display URI appears inside the event path, so the
            // removed picture's server name is left out of the next submit.
            if(uploadPictures.size() > 0) {
                Iterator<UploadPicBean> it = uploadPictures.iterator();
                while (it.hasNext()) {
                    UploadPicBean bean = it.next();
                    if(event.path.contains(bean.getImagePath())) {
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * Routes every button on the screen; each case below reads the order from cloudPowerBean.
     */
    @OnClick({R.id.cloud_power_pay_btn, R.id.cloud_power_cancel_btn, R.id.resignature_btn, R.id.confirm_btn, R.id.feedback_image_btn, R.id.cloud_power_feedback_upload})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The standalone add button, shown while no picture is held, goes straight to the
            // picker.
            case R.id.feedback_image_btn:
                pickPhoto();
                break;

            case R.id.cloud_power_pay_btn:
                // Copies the order into a pay bean before the dialog opens; the chosen method
                // later adds its bank or USDT details.
                final CloudPowerMealPayBean payBean = new CloudPowerMealPayBean();
                payBean.setOrderIndex(cloudPowerBean.getOrderIndex());
                payBean.setCreateTime(cloudPowerBean.getCreateat());
                payBean.setImageUrl(cloudPowerBean.getImageUrl());
                payBean.setTotalFeeDollar(cloudPowerBean.getOrdermoney());
                payBean.setTotalFee(cloudPowerBean.getOrdermoneyRmb());
                payBean.setMealType("power_type");
                payBean.setGoogName(cloudPowerBean.getGoogName());
                payBean.setGoogNameEn(cloudPowerBean.getGoogNameEn());
                payBean.setPayNum(cloudPowerBean.getPayNum());

                // The pay dialog needs the payment options, so nothing happens until
                // loadSubmitOrders has stored them.
                if (submitOrders == null) {
                    return;
                }

                // The dialog is given the USD and RMB totals and the rate from entry 2 of the
                // payment options.
                DialogFactory.showMessageDialog(CloudPowerOrderDetailActivity.this, cloudPowerBean.getOrdermoney(),
                        cloudPowerBean.getOrdermoneyRmb(), submitOrders.get(2).getRate(), new PayMethodDialog.OnPayConfirmListener() {
                            @Override
                            public void onConfirm(String orderTimeStr, int payType) {
                                // An empty time string from the dialog means no payment is
                                // started.
                                if (TextUtils.isEmpty(orderTimeStr)) {
                                    return;
                                }

                                // Options are read by position: entry 2 supplies the USDT address
                                // and rate for pay type 3, entry 0 the bank details for type 1,
                                // entry 1 those for type 2.
                                if (payType == 3) {
                                    payBean.setUsdtAddress(submitOrders.get(2).getUsdtAddress());
                                    payBean.setRate(submitOrders.get(2).getRate());
                                    UsdtOrderPayActivity.start(CloudPowerOrderDetailActivity.this, payBean, "from_my_order");
                                } else if (payType == 1) {
                                    payBean.setBankName(submitOrders.get(0).getBankName());
                                    payBean.setBankAccount(submitOrders.get(0).getBankAccount());
                                    payBean.setBankCard(submitOrders.get(0).getBankCard());
                                    payBean.setRate(submitOrders.get(0).getRate());
                                    OrderPayActivity.start(CloudPowerOrderDetailActivity.this, payBean, payType, "from_my_order");
                                } else if (payType == 2) {
                                    payBean.setBankName(submitOrders.get(1).getBankName());
                                    payBean.setBankAccount(submitOrders.get(1).getBankAccount());
                                    payBean.setBankCard(submitOrders.get(1).getBankCard());
                                    payBean.setRate(submitOrders.get(1).getRate());
                                    OrderPayActivity.start(CloudPowerOrderDetailActivity.this, payBean, payType, "from_my_order");
                                }
                            }
                        });
                break;

            case R.id.cloud_power_cancel_btn:
                // Asks for confirmation before sending the cancel request.
                DialogFactory.showSingleOptionDialog(CloudPowerOrderDetailActivity.this, new PowerAlertDialog.OnDialogActionListener() {

                    @Override
                    public void onConfirmed() {

                        // The request carries the pay type, order number, stored mobile number,
                        // session key and login id.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("paymenttype", cloudPowerBean.getPayType() + "");
                        params.put("number", cloudPowerBean.getOrderIndex());
                        params.put("mobile", LoginSP.getInstance().getMobile());
                        params.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", null));
                        params.put("userid", LoginSP.getInstance().getLoginId() + "");
                        params.put("status1", "17");   //取消订单状态

                        WalletService.getInstance().editOrderByWorker(params, new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String datas) {
                                // On success the update event is posted and this screen closes; on
                                // failure a toast is shown and the screen stays.
                                EventBus.getDefault().post(VerifycodeEvent.UPDATE_RELATIVE_INFO_SUCCESS);
                                finish();
                            }

                            @Override
                            public void onError(Throwable error) {
                                ToastUtils.showToast(CloudPowerOrderDetailActivity.this, R.string.Upload_failure);
                            }
                        });
                    }

                });
                break;

            case R.id.confirm_btn:
                // An empty pad writes and uploads nothing.
                if(spad.isEmpty()) {
                    return;
                }

                // The name holds the login id and the current millisecond, so each confirm writes
                // a new file. The name moves to signaturePath once UPLOAD_SIGNATURE_SUCCESS arrives,
                // where it serves the "sign" field and deleting the local file.
                pendingSignaturePath = "android_goods_sign_" + LoginSP.getInstance().getLoginId() + "_" + System.currentTimeMillis() + ".jpg";
                // The file goes in the cache root directory, with the parent folders created if
                // they are missing.
                File sigFile = new File(CacheManager.getInstance().getRootDir(), pendingSignaturePath);//签名照片路径
                FileOutputStream out = null;
                try {
                    if (!sigFile.exists()) {
                        sigFile.getParentFile().mkdirs();
                        sigFile.createNewFile();
                    }
                    // The pad bitmap is saved as JPEG at quality 100, then flushed and closed
                    // before its absolute path is handed to the upload.
                    out = new FileOutputStream(sigFile);
                    Bitmap signatureBitmap = spad.getSignatureBitmap();
                    signatureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                // upload signature
                WalletService.getInstance().uploadSignature(sigFile.getAbsolutePath(), pendingSignaturePath);
                break;
            case R.id.resignature_btn:
                // Clearing the pad also clears signaturePath, so a pay type 2 submit is blocked
                // until a new signature is confirmed and uploaded.
                spad.clear();
                signaturePath = null;
                // Drawing is turned back on because the upload success handler turns it off.
                spad.setCanDraw(true);
                break;

            case R.id.cloud_power_feedback_upload:
                // At least one voucher picture is required; pay type 2 also needs an uploaded
                // signature name.
                if(pictureUrls.size() <= 0) {
                    ToastUtils.showToast(CloudPowerOrderDetailActivity.this, ResourceUtils.getString(CloudPowerOrderDetailActivity.this, R.string.please_upload_pay_verify));
                    return;
                } else if(cloudPowerBean.getPayType() == 2 && TextUtils.isEmpty(signaturePath)) {
                    ToastUtils.showToast(CloudPowerOrderDetailActivity.this, ResourceUtils.getString(CloudPowerOrderDetailActivity.this, R.string.please_upload_your_signature));
                    return;
                }
                // Joins the server names with commas, for example two pictures give "a.jpg,b.png";
                // each entry but the last is followed by a comma.
                String imageUrls = "";
                if(uploadPictures.size() > 0) {
                    StringBuilder strBul = new StringBuilder();
                    for(int i = 0; i < uploadPictures.size(); i ++) {
                        UploadPicBean bean = uploadPictures.get(i);
                        if(i < uploadPictures.size() - 1) {
                            strBul.append(bean.getFileNewName());
                            strBul.append(",");
                        } else if(i == uploadPictures.size() - 1) {
                            strBul.append(bean.getFileNewName());
                        }
                    }
                    imageUrls = strBul.toString();
                }

                Log.e("OrderPayActivity", "upload image url array： " + imageUrls);
                Map<String, String> editOrderParams = new HashMap<String, String>();
                // "voucher" carries the joined server names, and "sign" is added only for pay type
                // 2.
                editOrderParams.put("voucher", imageUrls);
                if(cloudPowerBean.getPayType() == 2) {
                    editOrderParams.put("sign", signaturePath);
                }
                // The identity fields match the cancel request, but no status1 value is sent here.
                editOrderParams.put("paymenttype", cloudPowerBean.getPayType() + "");
                editOrderParams.put("number", cloudPowerBean.getOrderIndex());
                editOrderParams.put("mobile", LoginSP.getInstance().getMobile());
                editOrderParams.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", null));
                editOrderParams.put("userid", LoginSP.getInstance().getLoginId() + "");


                // On success the local picture, upload and signature state is cleared before the
                // success page opens and this screen finishes.
                WalletService.getInstance().editOrderByWorker(editOrderParams, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String datas) {
                        pictureUrls.clear();
                        pictureAdapter.notifyDataSetChanged();
                        reportImageGridview.setVisibility(View.GONE);
                        reportImageBtn.setVisibility(View.VISIBLE);
                        uploadPictures.clear();

                        signaturePath = null;

                        // The update event is posted before leaving, the same as after a cancel.
                        EventBus.getDefault().post(VerifycodeEvent.UPDATE_RELATIVE_INFO_SUCCESS);
                        OrderPaySuccessActivity.launch(CloudPowerOrderDetailActivity.this, "order_success", "from_my_order");
                        finish();
                    }

                    @Override
                    public void onError(Throwable error) {
                        ToastUtils.showToast(CloudPowerOrderDetailActivity.this, ResourceUtils.getString(CloudPowerOrderDetailActivity.this, R.string.Upload_failure));
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * Gallery path for picking vouchers; its onSuccess does the same bookkeeping as the
     * ImagePicker callback in pickPhoto.
     */
    private void createGalleryCallback() {
        galleryCallback = new GalleryCallback() {
            @Override
            public void onStart() {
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

            // Only the first returned path is used, matching the single-picture request in
            // createConfig.
            @Override
            public void onSuccess(List<String> list) {
                if(list != null && list.size() > 0) {
                    String path = list.get(0);
                    if(!TextUtils.isEmpty(path)) {
                        pictureUrls.add("file://" + path);

                        File img = new File(path);
                        String extension = FileUtils.getExtension(img.getName());
                        // The server name combines the login id, the current millisecond and the
                        // original extension, for example a ".png" file becomes
                        // "android_goods_voucher_<id>_<millis>.png".
                        String fileNewName = "android_goods_voucher_" + LoginSP.getInstance().getLoginId() + "_" + System.currentTimeMillis() + "." + extension;

                        UploadPicBean uploadPicBean = new UploadPicBean();
                        uploadPicBean.setFileNewName(fileNewName);
                        uploadPicBean.setImagePath("file://" + path);
                        uploadPictures.add(uploadPicBean);

                        //  上传照片
                        WalletService.getInstance().uploadPicture(path, fileNewName);

                        // The grid replaces the add button and is given the current list.
                        reportImageGridview.setVisibility(View.VISIBLE);
                        reportImageBtn.setVisibility(View.GONE);
                        pictureAdapter.setImagePaths(pictureUrls);
                        pictureAdapter.notifyDataSetChanged();
                    } else {
                        // got nothing
                        if(pictureUrls.size() <= 0) {
                            reportImageGridview.setVisibility(View.GONE);
                            reportImageBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
    }

    /**
     * Handles the signature upload result started by the confirm button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        switch (event) {


            case UPLOAD_SIGNATURE_SUCCESS:
                // Locks the pad and disables confirm so the uploaded signature cannot be changed
                // without re-sign.
                spad.setCanDraw(false);
                confirmBtn.setBackground(ResourceUtils.getDrawable(CloudPowerOrderDetailActivity.this, R.drawable.bg_solid_resignature_gray));
                confirmBtn.setTextColor(ResourceUtils.getColor(CloudPowerOrderDetailActivity.this, R.color.color_979797));
                confirmBtn.setClickable(false);

                resignatureBtn.setBackground(ResourceUtils.getDrawable(CloudPowerOrderDetailActivity.this, R.drawable.bg_solid_resignature_blue));
                resignatureBtn.setTextColor(ResourceUtils.getColor(CloudPowerOrderDetailActivity.this, R.color.color_015c72));

                // Promotes the pending name so the submit check and the "sign" parameter can use
                // it.
                signaturePath = pendingSignaturePath;
                // delete the file
                if(!TextUtils.isEmpty(signaturePath)) {
                    // The local JPEG is no longer needed once uploaded, so it is deleted from the
                    // cache root.
                    File file = new File(CacheManager.getInstance().getRootDir(), signaturePath);
                    if(file.exists()) {
                        file.delete();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Reports the GET_DATA_INFO_ERROR event as an upload failure toast; other events are ignored
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VerifycodeEvent event) {
        switch (event) {
            case GET_DATA_INFO_ERROR:
                ToastUtils.showToast(CloudPowerOrderDetailActivity.this, ResourceUtils.getString(CloudPowerOrderDetailActivity.this, R.string.Upload_failure));
                break;

            default:
                break;
        }
    }

    /**
     * Builds the ImagePicker once, then asks for storage permission; the gallery itself is opened
     * by openGalleryAfterPermission under the same request code.
     */
    private void pickPhoto() {
        if (photoPicker == null) {
            photoPicker = ImagePicker.create(CloudPowerOrderDetailActivity.this, 1, false, new ImagePicker.ImagePickCallback() {
                @Override
                public void onImagePicked(String path) {
                    // Same handling as the gallery callback: record the URI, name the upload,
                    // start it, then show the grid.
                    if(!TextUtils.isEmpty(path)) {
                        pictureUrls.add("file://" + path);

                        File img = new File(path);
                        String extension = FileUtils.getExtension(img.getName());
                        String fileNewName = "android_goods_voucher_" + LoginSP.getInstance().getLoginId() + "_" + System.currentTimeMillis() + "." + extension;

                        UploadPicBean uploadPicBean = new UploadPicBean();
                        uploadPicBean.setFileNewName(fileNewName);
                        uploadPicBean.setImagePath("file://" + path);
                        uploadPictures.add(uploadPicBean);

                        //  上传照片
                        WalletService.getInstance().uploadPicture(path, fileNewName);

                        reportImageGridview.setVisibility(View.VISIBLE);
                        reportImageBtn.setVisibility(View.GONE);
                        pictureAdapter.setImagePaths(pictureUrls);
                        pictureAdapter.notifyDataSetChanged();
                    } else {
                        // got nothing
                        if(pictureUrls.size() <= 0) {
                            reportImageGridview.setVisibility(View.GONE);
                            reportImageBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

        // the gallery opens in openGalleryAfterPermission once storage access is granted
        PermissionRequester.requestStoragePermission(CloudPowerOrderDetailActivity.this, 1675525, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Results are forwarded only when pickPhoto has created the picker.
        if(photoPicker != null) {
            photoPicker.onActivityResult(requestCode, resultCode, data);
        }

        if (resultCode == Activity.RESULT_OK && data != null) {
            return;
        }
    }

    /**
     * Runs after the storage permission request made in pickPhoto succeeds; the annotation's
     * number ties it to that request.
     */
    @PermissionRequest(1675525)
    public void openGalleryAfterPermission() {
        GalleryLauncher.getInstance().setConfig(galleryConfig).open(this);
    }

    /**
     * Entry point for opening this screen; the bean must be Serializable because readIntentExtras
     * reads it back with getSerializableExtra.
     */
    public static void start(Context context, CloudPowerBean cloudPowerBean) {
        Intent intent = new Intent(context, CloudPowerOrderDetailActivity.class);
        intent.putExtra(EXTRA_CLOUD_POWER, cloudPowerBean);
        ActivityUtils.startActivity(context, intent);
    }
}
