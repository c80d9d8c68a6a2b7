/*
 * Shows a USDT payment page for one order passed in as a serialized CloudPowerMealPayBean, and
 * lets the user attach payment screenshots before confirming. onCreate reads the intent, then
 * initViews fills in the order number, amount, QR code and meal card. It also starts a one-second
 * countdown; when that reaches zero it opens OrderPaySuccessActivity with "order_cancel" and
 * closes. Each picked image, whether from ImagePicker or the gallery callback, goes into picPaths
 * for display and into uploadBeans with a generated server name, and is uploaded at once;
 * ImageEvent removals keep both lists in step. Confirming sends the comma-joined upload names and
 * the amount through WalletService.editOrderByWorker.
 */
package io.quanorix.hashare.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.control.UploadPicBean;
import io.quanorix.hashare.home.bean.CloudPowerMealPayBean;
import io.quanorix.hashare.localphoto.GalleryCallback;
import io.quanorix.hashare.localphoto.GalleryConfig;
import io.quanorix.hashare.localphoto.GalleryLauncher;
import io.quanorix.hashare.localphoto.GalleryManager;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.ImagePicker;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.ValidationUtils;
import io.quanorix.hashare.wallet.VerifycodeEvent;
import io.quanorix.hashare.wallet.WalletService;

import java.io.File;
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

import lorraro.commonlibs.image.ImageLoader2;
import lorraro.commonlibs.permission.PermissionRequest;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.FileUtils;
import lorraro.commonlibs.utils.LocaleInputUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.album.permission.PermissionRequester;
import lorraro.uxkit.qrcode.codec.QrCodeRenderer;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.imageView.AvoidRecycleDrawImageView;
import lorraro.uxkit.widget.imageView.RoundedImagView;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * usdt 付款界面
 */
public class UsdtOrderPayActivity extends BaseActivity {

    private static final String TAG7 = "UsdtOrderPayActivity";
    //上传图片的最大数
    private static final int MAX_PIC_COUNT = 3;
    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.pay_countdown_text)
    TextView payCountdownText;
    @BindView(R.id.order_index_text)
    TextView orderIndexText;
    @BindView(R.id.order_amount_text)
    TextView orderAmountText;
    @BindView(R.id.usdt_currency_text)
    TextView usdtCurrency;
    @BindView(R.id.pay_qrcode_image)
    AvoidRecycleDrawImageView payQrcodeImage;
    @BindView(R.id.report_usdt_pic_gridview)
    GridView reportImageGridview;
    @BindView(R.id.report_usdt_pic_btn)
    ImageView reportImageBtn;
    @BindView(R.id.fee_bag_pic)
    RoundedImagView feeBagPic;
    @BindView(R.id.buy_fee_bag_title)
    TextView buyFeeBagTitle;
    @BindView(R.id.buy_fee_bag_num)
    TextView buyFeeBagNum;
    @BindView(R.id.buy_fee_bag_limit)
    TextView buyFeeBagLimit;
    @BindView(R.id.usdt_pay_address)
    TextView usdtPayAddress;
    /**
     * Pixel size used as both width and height when rendering the square QR code.
     */
    @BindDimen(R.dimen.pay_qrcode_size)
    int mQRCodeSize;
    /**
     * Order being paid; when the intent lacks it, onCreate skips all view setup.
     */
    private CloudPowerMealPayBean mealBean;
    /**
     * Formatted USDT amount, shown on screen and sent as paidmoney; an empty value blocks
     * submission.
     */
    private String payAmount;
    private ProblemImageAdapter picAdapter;
    private ArrayList<String> picPaths = new ArrayList<>();
    private ArrayList<UploadPicBean> uploadBeans = new ArrayList<>();
    private GalleryCallback galleryCallback;
    private GalleryConfig galleryConfig;
    private ImagePicker photoPicker;
    /**
     * Seconds left before the order auto-cancels; countdownTask decrements it once per tick.
     */
    private long countdownSeconds = 0;
    private Handler countdownHandler = new Handler();
    /**
     * Each run uses up one second and reposts itself after 1000 ms, so only one callback is
     * pending at a time; onDestroy removes it.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            if (countdownSeconds <= 0) {
                OrderPaySuccessActivity.launch(UsdtOrderPayActivity.this, "order_cancel", fromWhere);
                finish();
            } else {
                // Example: 754 seconds gives 12 minutes and 34 seconds, shown as 12:34, and 65
                // seconds shows as 01:05.
                long minutes = countdownSeconds / 60;
                long seconds = countdownSeconds % 60;
                String minStr = minutes < 10 ? "0" + minutes : "" + minutes;
                String secStr = seconds < 10 ? "0" + seconds : "" + seconds;
                payCountdownText.setText(String.format(ResourceUtils.getString(UsdtOrderPayActivity.this, R.string.order_cancel_tip), minStr + ":" + secStr));
                countdownHandler.postDelayed(countdownTask, 1000);
            }
        }
    };

    /**
     * Caller tag forwarded to OrderPaySuccessActivity; "from_my_order" also posts a refresh event
     * after a successful submit.
     */
    private String fromWhere;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_usdt_order_pay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
        super.onCreate(savedInstanceState);
        // Lets onEvent receive ImageEvent removals on the main thread; onDestroy undoes it.
        AppHelper.registerEventBus(this);
        parseIntent();
        // parseIntent has already called finish in this case; returning here keeps initViews from
        // dereferencing a null bean.
        if (ValidationUtils.isNull(mealBean)) {
            return;
        }
        initViews();
    }

    /**
     * Both extras are optional; only a missing intent or meal bean ends the activity, while
     * fromWhere may stay null.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        if (intent.hasExtra("pay_meal_extra")) {
            mealBean = (CloudPowerMealPayBean) intent.getSerializableExtra("pay_meal_extra");
        }
        if (intent.hasExtra("from_where_extra")) {
            fromWhere = (String) intent.getSerializableExtra("from_where_extra");
        }
        if (ValidationUtils.isNull(mealBean)) {
            finish();
        }
    }

    private void initViews() {
        mTopContentView.setTitle(R.string.order_pay);
        mTopContentView.setTitleColor(getResources().getColor(R.color.abs_white));
        mTopContentView.setTopBarBackground(R.drawable.ic_product_detail_bg);
        mTopContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        picAdapter = new ProblemImageAdapter(this);
        reportImageGridview.setAdapter(picAdapter);
        reportImageGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last child is treated as the add slot; taps on other cells do nothing, and
                // no picker opens once three paths are held.
                if (position == parent.getChildCount() - 1) {
                    if (picPaths.size() >= MAX_PIC_COUNT) {
                        return;
                    }
                    pickPicture();
                }
            }
        });
        // The deadline is the creation time plus 30 minutes in milliseconds. For example, an order
        // created 25 minutes ago gives (1,800,000 - 1,500,000) / 1000 = 300 seconds; the integer
        // division drops any partial second.
        countdownSeconds = (mealBean.getCreateTime() + 30 * 60 * 1000 - System.currentTimeMillis()) / 1000;
        if (countdownSeconds <= 0) {
            OrderPaySuccessActivity.launch(this, "order_cancel", fromWhere);
            finish();
        }
        long minutes = countdownSeconds / 60;
        long seconds = countdownSeconds % 60;
        String minStr = minutes < 10 ? "0" + minutes : "" + minutes;
        String secStr = seconds < 10 ? "0" + seconds : "" + seconds;
        payCountdownText.setText(String.format(ResourceUtils.getString(this, R.string.order_cancel_tip), minStr + ":" + secStr));
        countdownHandler.postDelayed(countdownTask, 1000);
        // The fee is divided by the rate and rounded up at two places: a total of 100 at a rate of
        // 6.9 gives 14.4927…, which becomes 14.50. Without a rate the total is left undivided and
        // the rate line is hidden.
        BigDecimal totalDecimal = new BigDecimal(mealBean.getTotalFee());
        if (!TextUtils.isEmpty(mealBean.getRate())) {
            totalDecimal = totalDecimal.divide(new BigDecimal(mealBean.getRate()), 2, BigDecimal.ROUND_UP);
            BigDecimal rateDecimal = new BigDecimal(mealBean.getRate()).setScale(2, BigDecimal.ROUND_UP);
            // The pattern 0.00# prints two or three fraction digits; after setScale(2) the third
            // digit never appears.
            DecimalFormat df = new DecimalFormat("0.00#");
            String rateStr = df.format(rateDecimal);
            usdtCurrency.setText("1 USDT ≈ " + rateStr + " CNY");
        } else {
            usdtCurrency.setVisibility(View.GONE);
        }
        // Rounding again gives the undivided path two decimals as well; for example, 12.341
        // becomes 12.35.
        totalDecimal = totalDecimal.setScale(2, BigDecimal.ROUND_UP);
        DecimalFormat df = new DecimalFormat("0.00#");
        payAmount = df.format(totalDecimal);
        orderAmountText.setText(payAmount + " USDT");
        orderIndexText.setText(mealBean.getOrderIndex());
        // Only these two meal types fill the product card; any other type leaves the card as laid
        // out.
        if ("power_type".equals(mealBean.getMealType())) {
            buyFeeBagLimit.setText(ResourceUtils.getString(this, R.string.contain_pre_buy_power_fee));
            Locale locale = Locale.getDefault();
            // A language stored under "language_" overrides the device locale; only "zh" selects
            // getGoogName.
            if ("zh".equals(AppPreferences.getInstance().getString("language_", locale.getLanguage()))) {
                buyFeeBagTitle.setText(mealBean.getGoogName());
            } else {
                buyFeeBagTitle.setText(mealBean.getGoogNameEn());
            }
            feeBagPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Loads the bean's relative image path under a fixed host prefix, with ic_photo_no_bgd
            // as the fallback drawable.
            ImageLoader2.getInstance().displayImage(feeBagPic, "https://images.example/" + mealBean.getImageUrl(),
                    R.drawable.ic_photo_no_bgd);
        } else if ("fee_bag_type".equals(mealBean.getMealType())) {
            feeBagPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            feeBagPic.setImageDrawable(ResourceUtils.getDrawable(this, R.drawable.ic_month));
            buyFeeBagTitle.setText(mealBean.getCycle() + ResourceUtils.getString(this, R.string.month_fee_bag));
            String buyDay = mealBean.getRetainDay();
            // Any value containing ".0" is cut at its first dot, so "30.0" shows as "30"; values
            // without ".0" are shown unchanged.
            if (!TextUtils.isEmpty(buyDay) && buyDay.contains(".0")) {
                buyFeeBagLimit.setText(String.format(ResourceUtils.getString(this,
                        R.string.real_buy_day), buyDay.substring(0, buyDay.indexOf("."))));
            } else {
                buyFeeBagLimit.setText(String.format(ResourceUtils.getString(this, R.string.real_buy_day), buyDay));
            }
        }
        // The same address feeds both the QR image and the copyable address text.
        QrCodeRenderer.renderQrCode(payQrcodeImage, mealBean.getUsdtAddress(), mQRCodeSize, mQRCodeSize);
        buyFeeBagNum.setText("x" + mealBean.getPayNum() + " " + ResourceUtils.getString(this, R.string.per));
        usdtPayAddress.setText(mealBean.getUsdtAddress());
        initGalleryCallback();
        // Must run after initGalleryCallback because the config captures galleryCallback, which
        // would otherwise still be null.
        galleryConfig = GalleryManager.getInstance().createConfig(galleryCallback,
                1,
                false,
                false);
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
        AppHelper.unregisterEventBus(this);
        // Removing all callbacks stops countdownTask from ticking or launching the cancel screen
        // after destruction.
        countdownHandler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageEvent event) {
        // Only type 1002 is handled: the path is dropped from picPaths and its upload entry from
        // uploadBeans, so the name of a removed picture is not sent on confirm.
        if (event.type == 1002) {
            picPaths.remove(event.path);
            picAdapter.notifyDataSetChanged();
            if (picPaths.size() > 0) {
                reportImageGridview.setVisibility(View.VISIBLE);
                reportImageBtn.setVisibility(View.GONE);
            } else {
                reportImageGridview.setVisibility(View.GONE);
                reportImageBtn.setVisibility(View.VISIBLE);
            }
            if (uploadBeans.size() > 0) {
                Iterator<UploadPicBean> iterator = uploadBeans.iterator();
                while (iterator.hasNext()) {
                    UploadPicBean bean = iterator.next();
                    if (event.path.contains(bean.getImagePath())) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    private void initGalleryCallback() {
        // Only onSuccess acts: it takes the first returned path and handles it the same way as
        // onImagePicked in pickPicture.
        galleryCallback = new GalleryCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<String> paths) {
                if (paths != null && paths.size() > 0) {
                    String file = paths.get(0);
                    if (!TextUtils.isEmpty(file)) {
                        picPaths.add("file://" + file);
                        File f = new File(file);
                        String fileExtension = FileUtils.getExtension(f.getName());
                        // The server name is a fixed prefix, the login id, the current millis and
                        // the original extension; for example, login 42 at millis 123 with
                        // photo.jpg gives android_goods_voucher_42_123.jpg.
                        String fileNewName = "android_goods_voucher_" +
                                LoginSP.getInstance().getLoginId() + "_" + System.currentTimeMillis() + "." + fileExtension;
                        UploadPicBean uploadPicBean = new UploadPicBean();
                        uploadPicBean.setFileNewName(fileNewName);
                        uploadPicBean.setImagePath("file://" + file);
                        uploadBeans.add(uploadPicBean);
                        // The upload starts here, before confirm; the submit step later sends only
                        // the generated names.
                        WalletService.getInstance().uploadPicture(file, fileNewName);
                        reportImageGridview.setVisibility(View.VISIBLE);
                        reportImageBtn.setVisibility(View.GONE);
                        picAdapter.setImagePaths(picPaths);
                        picAdapter.notifyDataSetChanged();
                    } else {
                        // An empty path changes nothing, apart from restoring the add button when
                        // no pictures are held.
                        if (picPaths.size() <= 0) {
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
     * Creates the ImagePicker once and reuses it, then requests storage permission; openGallery
     * carries the same request code in its annotation.
     */
    private void pickPicture() {
        if (photoPicker == null) {
            photoPicker = ImagePicker.create(this, 1, false, new ImagePicker.ImagePickCallback() {
                @Override
                public void onImagePicked(String file) {
                    if (!TextUtils.isEmpty(file)) {
                        picPaths.add("file://" + file);
                        File f = new File(file);
                        String fileExtension = FileUtils.getExtension(f.getName());
                        String fileNewName = "android_goods_voucher_" +
                                LoginSP.getInstance().getLoginId() + "_" + System.currentTimeMillis() + "." + fileExtension;
                        UploadPicBean uploadPicBean = new UploadPicBean();
                        uploadPicBean.setFileNewName(fileNewName);
                        uploadPicBean.setImagePath("file://" + file);
                        uploadBeans.add(uploadPicBean);
                        WalletService.getInstance().uploadPicture(file, fileNewName);
                        reportImageGridview.setVisibility(View.VISIBLE);
                        reportImageBtn.setVisibility(View.GONE);
                        picAdapter.setImagePaths(picPaths);
                        picAdapter.notifyDataSetChanged();
                    } else {
                        if (picPaths.size() <= 0) {
                            reportImageGridview.setVisibility(View.GONE);
                            reportImageBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
        PermissionRequester.requestStoragePermission(this, 1675525, false);
    }

    @PermissionRequest(requestCode = 1675525)
    public void openGallery() {
        GalleryLauncher.getInstance().setConfig(galleryConfig).open(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding the result lets ImagePicker deliver onImagePicked for its own requests.
        if (photoPicker != null) {
            photoPicker.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK) {
            if (data != null) {

            }
        }
    }

    /**
     * 复制文字
     */
    public boolean copyText(Context context, String text) {
        // The toast text is the format resource filled with the copied text; the result is true
        // only when both the copy and the toast happen.
        return copyTextWithTip(context, text, String.format(Locale.getDefault(),
                ResourceUtils.getString(context, R.string.copy_to_clipboard_format_success), text));
    }

    private boolean copyTextWithTip(Context context, String text, String toast) {
        // Returns false when the clipboard copy fails or the toast text is empty.
        if (LocaleInputUtils.copyToClipboard(context, text)) {
            if (!TextUtils.isEmpty(toast)) {
                ToastUtils.showToast(context, toast);
                return true;
            }
        }
        return false;
    }

    @OnClick({R.id.order_index_copy, R.id.usdt_pay_address_copy, R.id.confirm_submit_btn, R.id.report_usdt_pic_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_index_copy:
                copyText(this, orderIndexText.getText().toString());
                break;
            case R.id.usdt_pay_address_copy:
                copyText(this, usdtPayAddress.getText().toString());
                break;
            case R.id.report_usdt_pic_btn:
                pickPicture();
                break;
            case R.id.confirm_submit_btn:
                // Checks run in order: there must be an amount, then at least one picture.
                if (TextUtils.isEmpty(payAmount)) {
                    ToastUtils.showToast(this, ResourceUtils.getString(this, R.string.fee_failure));
                    return;
                }
                if (picPaths.size() <= 0) {
                    ToastUtils.showToast(this, ResourceUtils.getString(this, R.string.please_upload_pay_verify));
                    return;
                }
                // Names are joined with commas, so a.jpg and b.jpg become "a.jpg,b.jpg"; the
                // string stays empty when no upload entries remain.
                String fileNewNames = "";
                if (uploadBeans.size() > 0) {
                    StringBuilder nameStr = new StringBuilder();
                    for (int i = 0; i < uploadBeans.size(); i++) {
                        UploadPicBean bean = uploadBeans.get(i);
                        if (i < uploadBeans.size() - 1) {
                            nameStr.append(bean.getFileNewName()).append(",");
                        } else if (i == uploadBeans.size() - 1) {
                            nameStr.append(bean.getFileNewName());
                        }
                    }
                    fileNewNames = nameStr.toString();
                }
                Log.e("OrderPayActivity", "upload image url array： " + fileNewNames);
                final Map<String, String> params = new HashMap<>();
                params.put("voucher", fileNewNames);
                // paymenttype is fixed at "3"; the user id and mobile come from LoginSP, and the
                // session key comes from preferences.
                params.put("paymenttype", "3");
                params.put("number", mealBean.getOrderIndex());
                params.put("mobile", LoginSP.getInstance().getMobile());
                params.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", null));
                params.put("userid", LoginSP.getInstance().getLoginId() + "");
                params.put("paidmoney", payAmount);
                WalletService.getInstance().editOrderByWorker(params, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // On success both lists are cleared and the views reset before moving to
                        // the success screen.
                        picPaths.clear();
                        picAdapter.notifyDataSetChanged();
                        reportImageGridview.setVisibility(View.GONE);
                        reportImageBtn.setVisibility(View.VISIBLE);
                        uploadBeans.clear();
                        if ("from_my_order".equals(fromWhere)) {
                            EventBus.getDefault().post(VerifycodeEvent.UPDATE_RELATIVE_INFO_SUCCESS);
                        }
                        OrderPaySuccessActivity.launch(UsdtOrderPayActivity.this, "order_success", fromWhere);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure keeps both lists and the screen as they are, so the user can
                        // submit again.
                        ToastUtils.showToast(UsdtOrderPayActivity.this, R.string.fee_failure);
                    }
                });
                break;
        }
    }

    /**
     * The bean travels as a Serializable extra that parseIntent reads back; fromWhere is passed as
     * the second extra.
     */
    public static void start(Context context, CloudPowerMealPayBean mealBean, String fromWhere) {
        Intent intent = new Intent(context, UsdtOrderPayActivity.class);
        intent.putExtra("pay_meal_extra", mealBean);
        intent.putExtra("from_where_extra", fromWhere);
        ActivityUtils.startActivity(context, intent);
    }
}
