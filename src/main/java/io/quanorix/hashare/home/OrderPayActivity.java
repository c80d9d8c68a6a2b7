/*
 * Shows a pending order for payment, using a serialized order bean, a pay type and a source tag
 * read from the launching Intent. It fills the order, package and bank-transfer views, then counts
 * down once per second to the order's 30-minute timeout. Each voucher image the user picks is
 * uploaded at once under a generated server name kept in uploadPicBeans. For pay type 2 the user
 * also draws a signature, which is saved as a JPEG in the cache root and uploaded, and an EventBus
 * event commits its name. Submitting sends the voucher names, signature name and payment details
 * to one of two WalletService order calls, then opens the result screen.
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
import io.quanorix.hashare.home.bean.CloudPowerMealPayBean;
import io.quanorix.hashare.home.bean.SubmitOrderBean;
import io.quanorix.hashare.localphoto.GalleryCallback;
import io.quanorix.hashare.localphoto.GalleryConfig;
import io.quanorix.hashare.localphoto.GalleryLauncher;
import io.quanorix.hashare.localphoto.GalleryManager;
import io.quanorix.hashare.login.LoginEvent;
import io.quanorix.hashare.login.LoginSP;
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
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.imageView.RoundedImagView;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * Views are bound with ButterKnife. The state shared across callbacks is imagePaths for display,
 * uploadPicBeans for server names, the two signature name fields and countdownSeconds, all touched
 * on the main thread.
 */
public class OrderPayActivity extends BaseActivity {
    /**
     * These three values are compared with mealPayBean.getMealType() to choose how the package
     * block is drawn, and MINER_SELL_TYPE also selects editOrderByWorkerV2 on submit.
     */
    public static final String POWER_TYPE = "power_type";
    public static final String FEE_BAG_TYPE = "fee_bag_type";
    public static final String MINER_SELL_TYPE = "miner_sell_type";
    /**
     * This is the order lifetime counted from getCreateTime(): 1000 * 60 * 30 = 1,800,000 ms, or
     * 30 minutes.
     */
    public static final int ORDER_TIMEOUT_MILLIS = 1000 * 60 * 30;
    /**
     * The grid's click handler stops opening the picker once imagePaths holds this many entries.
     */
    private static final int MAX_IMAGE_COUNT = 3;
    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.order_amount_text)
    TextView orderAmountText;
    @BindView(R.id.order_index_text)
    TextView orderIndexText;
    @BindView(R.id.bank_account_name_text)
    TextView bankAccountNameText;
    @BindView(R.id.bank_card_num_text)
    TextView bankCardNumText;
    @BindView(R.id.bank_name_text)
    TextView bankNameText;
    @BindView(R.id.report_pay_image_gridview)
    GridView reportImageGridview;
    @BindView(R.id.report_pay_image_btn)
    ImageView reportImageBtn;
    @BindView(R.id.confirm_btn)
    TextView confirmSubmitBtn;
    @BindView(R.id.pay_countdown_text)
    TextView payCountdownText;

    @BindView(R.id.meal_pic)
    RoundedImagView mealPic;
    @BindView(R.id.buy_meal_title)
    TextView buyMealTitle;
    @BindView(R.id.buy_meal_limit)
    TextView buyMealLimit;
    @BindView(R.id.buy_num)
    TextView buyNum;

    @BindView(R.id.spad)
    SignaturePad spad;
    @BindView(R.id.signature_layout)
    LinearLayout signatureLayout;
    @BindView(R.id.resignature_btn)
    TextView resignatureBtn;

    /**
     * After each pick the adapter is handed imagePaths through setImagePaths.
     */
    private ProblemImageAdapter imageAdapter;
    private ArrayList<String> imagePaths = new ArrayList<>();

    // 图片上传后服务器的名称
    private ArrayList<UploadPicBean> uploadPicBeans = new ArrayList<>();

    /**
     * These keys are written by start() and read back in initIntentData().
     */
    public static final String EXTRA_PAY_MEAL = "pay_meal_extra";
    public static final String EXTRA_PAY_TYPE = "pay_type_extra";
    public static final String EXTRA_FROM_WHERE = "from_where_extra";

    /**
     * Only FROM_MY_ORDER is tested in this class, and every fromWhere value is passed unchanged to
     * OrderPaySuccessActivity.launch.
     */
    public static final String FROM_BUY_ORDER = "from_buy_order";
    public static final String FROM_MY_ORDER = "from_my_order"; // 从我的订单进入支付，需要最终发送一条刷新我的订单页面
    public static final String FROM_MINER_ORDER = "from_miner_order"; // 来自矿机订单
    /**
     * This stays null when the extra is absent.
     */
    private String fromWhere;

    private CloudPowerMealPayBean mealPayBean;
    private SubmitOrderBean submitOrderBean;

    /**
     * Holds the seconds left before the order expires. It is set once in initView and then lowered
     * by one on each countdownRunnable tick.
     */
    private long countdownSeconds = 0;
    /**
     * The Handler is built while the activity is constructed, so posted runnables run on that
     * thread's looper and may touch views.
     */
    private Handler handler = new Handler();

    /**
     * Created lazily on the first openImagePicker() call. onActivityResult forwards results to it
     * only once it exists.
     */
    private ImagePicker imagePicker;
    /**
     * Built at the end of initView from galleryCallback and used by onPermissionGranted to open
     * the gallery.
     */
    private GalleryConfig galleryConfig;
    private GalleryCallback galleryCallback;

    /**
     * 1 shows a yen amount and hides the signature area; 2 shows a dollar amount and requires a
     * signature. Any other value leaves the amount text and signature area as laid out.
     */
    private int payType;
    /**
     * signaturePath is set only when the upload-success event arrives, and submit checks it.
     * pendingSignaturePath is set as soon as a signature file is written and its upload started.
     */
    private String signaturePath;
    private String pendingSignaturePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
        super.onCreate(savedInstanceState);
        // Registration comes before the views are filled, so ImageEvent and LoginEvent reach this
        // activity. It is undone in onDestroy.
        AppHelper.registerEventBus(this);
        initIntentData();
        initView();
    }

    /**
     * Copies the three extras into fields and finishes the activity when there is no Intent or no
     * meal bean.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        if (intent.hasExtra(EXTRA_PAY_MEAL)) {
            mealPayBean = (CloudPowerMealPayBean) intent.getSerializableExtra(EXTRA_PAY_MEAL);
        }
        if (intent.hasExtra(EXTRA_PAY_TYPE)) {
            // The int put by start() comes back boxed as an Integer. A missing extra leaves
            // payType at 0.
            payType = (Integer) intent.getSerializableExtra(EXTRA_PAY_TYPE);
        }
        if (intent.hasExtra(EXTRA_FROM_WHERE)) {
            fromWhere = intent.getStringExtra(EXTRA_FROM_WHERE);
        }

        // Without a meal bean no order can be shown or paid, so the activity closes.
        if (ValidationUtils.isNull(mealPayBean)) {
            finish();
        }
    }

    /**
     * Fills every view from mealPayBean and starts the countdown, or jumps to the cancel result
     * when the order has already expired. It then wires the signature pad and prepares the gallery
     * config.
     */
    private void initView() {
        if (payType == 1) {
            orderAmountText.setText(Html.fromHtml("&yen") + mealPayBean.getTotalFee());
            signatureLayout.setVisibility(View.GONE);
        } else if (payType == 2) {
            orderAmountText.setText("$" + mealPayBean.getTotalFeeDollar());
            signatureLayout.setVisibility(View.VISIBLE);
        }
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
        imageAdapter = new ProblemImageAdapter(this);
        reportImageGridview.setAdapter(imageAdapter);
        reportImageGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap on the last cell opens the picker, and only while fewer than
                // MAX_IMAGE_COUNT images are held. Taps on other cells do nothing here.
                if (position == parent.getChildCount() - 1) {
                    if (imagePaths.size() >= MAX_IMAGE_COUNT) {
                        return;
                    }
                    openImagePicker();
                }
            }
        });

        orderIndexText.setText(mealPayBean.getOrderIndex());

        // 套餐类型：云算力套餐、包月套餐或矿机
        if (POWER_TYPE.equals(mealPayBean.getMealType())) {
            mealPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The bean's image URL is treated as a relative path and appended to a fixed host.
            ImageLoader2.getInstance().displayImage(mealPic, "https://images.example/"
                    + mealPayBean.getImageUrl(), R.drawable.ic_photo_no_bgd);
            Locale locale = Locale.getDefault();
            // The language preference "language_" defaults to the device language. "zh" shows the
            // Chinese goods name; any other value shows the English one.
            if ("zh".equals(AppPreferences.getInstance().getString("language_", locale.getLanguage()))) {
                buyMealTitle.setText(mealPayBean.getGoogName());
            } else {
                buyMealTitle.setText(mealPayBean.getGoogNameEn());
            }
            buyMealLimit.setText(ResourceUtils.getString(this, R.string.contain_pre_buy_power_fee));
        } else if (FEE_BAG_TYPE.equals(mealPayBean.getMealType())) {
            mealPic.setScaleType(ImageView.ScaleType.FIT_XY);
            mealPic.setImageDrawable(ResourceUtils.getDrawable(this, R.drawable.ic_month));
            // The title is the cycle count followed by the month fee bag text, e.g. 3 gives "3"
            // plus that string.
            buyMealTitle.setText(mealPayBean.getCycle() + ResourceUtils.getString(this, R.string.month_fee_bag));
            String retainDay = mealPayBean.getRetainDay();
            // A day count like "15.0" contains ".0" and is cut at the first ".", giving "15";
            // "15.5" is shown unchanged. An empty or null value also takes the else branch and is
            // formatted as is.
            if (!TextUtils.isEmpty(retainDay) && retainDay.contains(".0")) {
                buyMealLimit.setText(String.format(ResourceUtils.getString(this, R.string.real_buy_day), retainDay.substring(0, retainDay.indexOf("."))));
            } else {
                buyMealLimit.setText(String.format(ResourceUtils.getString(this, R.string.real_buy_day), retainDay));
            }
        } else if (MINER_SELL_TYPE.equals(mealPayBean.getMealType())){
            mealPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader2.getInstance().displayImage(mealPic, "https://images.example/"
                    + mealPayBean.getImageUrl(), R.drawable.ic_photo_no_bgd);
            Locale locale = Locale.getDefault();
            if ("zh".equals(AppPreferences.getInstance().getString("language_", locale.getLanguage()))) {
                buyMealTitle.setText(mealPayBean.getGoogName());
            } else {
                buyMealTitle.setText(mealPayBean.getGoogNameEn());
            }
            buyMealLimit.setText(ResourceUtils.getString(this, R.string.contain_deposit));
        }

        // Shows the count as "x" + payNum + the per-unit text, e.g. "x2" followed by the unit
        // string.
        buyNum.setText("x" + mealPayBean.getPayNum() + ResourceUtils.getString(this, R.string.per));

        bankNameText.setText(mealPayBean.getBankName());
        bankAccountNameText.setText(mealPayBean.getBankAccount());
        bankCardNumText.setText(mealPayBean.getBankCard());

        // Example: with createTime 1,000,000 ms and now 1,600,000 ms, (1,000,000 + 1,800,000 −
        // 1,600,000) / 1000 gives 1200 s. Integer division drops any partial second.
        countdownSeconds = (mealPayBean.getCreateTime() + ORDER_TIMEOUT_MILLIS - System.currentTimeMillis()) / 1000;
        // When the order has already expired, the cancel result screen opens. Returning here skips
        // the countdown, the signature pad listener and the gallery setup.
        if (countdownSeconds <= 0) {
            OrderPaySuccessActivity.launch(OrderPayActivity.this, "order_cancel", fromWhere);
            OrderPayActivity.this.finish();
            return;
        }
        // Pads minutes and seconds to two digits: 125 s gives 2 and 5, shown as "02:05". The
        // largest value, 1800 s, gives "30:00".
        long minuteTime = countdownSeconds / 60;
        long secondTime = countdownSeconds % 60;
        String minute = minuteTime < 10 ? "0" + minuteTime : "" + minuteTime;
        String second = secondTime < 10 ? "0" + secondTime : "" + secondTime;

        payCountdownText.setText(String.format(ResourceUtils.getString(this, R.string.order_cancel_tip), minute + ":" + second));
        // The first tick is scheduled one second later, and countdownRunnable reschedules itself
        // from then on.
        handler.postDelayed(countdownRunnable, 1000);

        // A finished stroke makes the confirm and re-sign buttons blue and clickable, and clearing
        // the pad turns both gray and unclickable. The confirm button therefore can't save an
        // empty pad from its click alone.
        spad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {

            }

            @Override
            public void onSigned() {
                confirmSubmitBtn.setBackground(ResourceUtils.getDrawable(OrderPayActivity.this, R.drawable.bg_solid_resignature_blue));
                confirmSubmitBtn.setTextColor(ResourceUtils.getColor(OrderPayActivity.this, R.color.color_015c72));
                confirmSubmitBtn.setClickable(true);
                resignatureBtn.setBackground(ResourceUtils.getDrawable(OrderPayActivity.this, R.drawable.bg_solid_resignature_blue));
                resignatureBtn.setTextColor(ResourceUtils.getColor(OrderPayActivity.this, R.color.color_015c72));
                resignatureBtn.setClickable(true);
            }

            @Override
            public void onClear() {
                confirmSubmitBtn.setBackground(ResourceUtils.getDrawable(OrderPayActivity.this, R.drawable.bg_solid_resignature_gray));
                confirmSubmitBtn.setTextColor(ResourceUtils.getColor(OrderPayActivity.this, R.color.color_979797));
                confirmSubmitBtn.setClickable(false);
                resignatureBtn.setBackground(ResourceUtils.getDrawable(OrderPayActivity.this, R.drawable.bg_solid_resignature_gray));
                resignatureBtn.setTextColor(ResourceUtils.getColor(OrderPayActivity.this, R.color.color_979797));
                resignatureBtn.setClickable(false);
            }
        });

        // The callback must exist before createConfig, which takes it as an argument.
        initGalleryCallback();
        galleryConfig = GalleryManager.getInstance().createConfig(galleryCallback, 1, false, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_pay;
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
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageEvent imageEvent) {
        if (imageEvent.type == 1002) {
            imagePaths.remove(imageEvent.path);
            imageAdapter.notifyDataSetChanged();
            // The grid shows while images remain; otherwise the add-image button takes its place.
            if (imagePaths.size() > 0) {
                reportImageGridview.setVisibility(View.VISIBLE);
                reportImageBtn.setVisibility(View.GONE);
            } else {
                reportImageGridview.setVisibility(View.GONE);
                reportImageBtn.setVisibility(View.VISIBLE);
            }
            // 去除上传记录
            if (uploadPicBeans.size() > 0) {
                // The iterator's own remove avoids a ConcurrentModificationException. contains()
                // matches the raw path in each bean against the prefixed event path, so every bean
                // whose path appears in it is dropped.
                Iterator<UploadPicBean> iterator = uploadPicBeans.iterator();
                while (iterator.hasNext()) {
                    UploadPicBean bean = iterator.next();
                    if (imageEvent.path.contains(bean.getImagePath())) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Only onSuccess does work. It takes the first returned path and processes it the same way as
     * the ImagePicker callback in openImagePicker.
     */
    private void initGalleryCallback() {
        galleryCallback = new GalleryCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<String> imagePathList) {
                if (imagePathList != null && imagePathList.size() > 0) {
                    String imagePath = imagePathList.get(0);

                    if (!TextUtils.isEmpty(imagePath)) {
                        imagePaths.add("file://" + imagePath);
                        File file = new File(imagePath);
                        String fileName = file.getName();
                        String extension = FileUtils.getExtension(fileName);
                        // The server name has the form android_goods_voucher_<login id>_<current
                        // millis>.<extension>, with the extension taken from the picked file's
                        // name. The millis part keeps names from repeated picks distinct.
                        String format = "android_goods_voucher_"+LoginSP.getInstance().getLoginId()+"_"+System.currentTimeMillis()+"."+extension;
                        UploadPicBean bean = new UploadPicBean();
                        bean.setFileNewName(format);
                        bean.setImagePath(imagePath);
                        uploadPicBeans.add(bean);
                        // The upload starts at once, and no result of it is read in this class.
                        // The name recorded above is what submit sends.
                        WalletService.getInstance().uploadPicture(imagePath, format);
                        if (imagePaths.size() > 0) {
                            reportImageGridview.setVisibility(View.VISIBLE);
                            reportImageBtn.setVisibility(View.GONE);
                            imageAdapter.setImagePaths(imagePaths);
                            imageAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty path leaves the list as it was and shows the add button only
                        // when nothing has been picked.
                        if (imagePaths.size() <= 0) {
                            reportImageGridview.setVisibility(View.GONE);
                            reportImageBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFinish() {

            }
        };
    }

    /**
     * Reacts only to UPLOAD_SIGNATURE_SUCCESS; other LoginEvent values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        switch (event) {
            case UPLOAD_SIGNATURE_SUCCESS:
                // Locks the pad and grays the confirm button so the uploaded signature can't be
                // saved again. The re-sign button turns blue and keeps the clickable state that
                // onSigned gave it.
                spad.setCanDraw(false);

                confirmSubmitBtn.setBackground(ResourceUtils.getDrawable(OrderPayActivity.this, R.drawable.bg_solid_resignature_gray));
                confirmSubmitBtn.setTextColor(ResourceUtils.getColor(OrderPayActivity.this, R.color.color_979797));
                confirmSubmitBtn.setClickable(false);
                resignatureBtn.setBackground(ResourceUtils.getDrawable(OrderPayActivity.this, R.drawable.bg_solid_resignature_blue));
                resignatureBtn.setTextColor(ResourceUtils.getColor(OrderPayActivity.this, R.color.color_015c72));

                // Commits the name whose upload just succeeded, which submit later sends as
                // "sign". The local JPEG in the cache root is then deleted.
                signaturePath = pendingSignaturePath;
                if (!TextUtils.isEmpty(signaturePath)) {
                    File file = new File(CacheManager.getInstance().getRootDir(), signaturePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                break;
            default:
                break;

        }
    }

    /**
     * Each tick lowers countdownSeconds by one. At zero it opens the cancel result and finishes;
     * otherwise it redraws "mm:ss" and posts itself again for one second later.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            if (countdownSeconds <= 0) {
                OrderPaySuccessActivity.launch(OrderPayActivity.this, "order_cancel", fromWhere);
                OrderPayActivity.this.finish();
            } else {
                long minuteTime = countdownSeconds / 60;
                long secondTime = countdownSeconds % 60;
                String minute = minuteTime < 10 ? "0" + minuteTime : "" + minuteTime;
                String second = secondTime < 10 ? "0" + secondTime : "" + secondTime;

                payCountdownText.setText(String.format(ResourceUtils.getString(OrderPayActivity.this, R.string.order_cancel_tip), minute + ":" + second));
                handler.postDelayed(countdownRunnable, 1000);
            }
        }
    };

    /**
     * Builds the ImagePicker once, then asks for storage permission. The gallery itself opens only
     * from onPermissionGranted once the permission is granted.
     */
    private void openImagePicker() {
        if (imagePicker == null) {
            imagePicker = ImagePicker.create(this, 1, false, new ImagePicker.ImagePickCallback() {
                @Override
                public void onImagePicked(String imagePath) {

                    if (!TextUtils.isEmpty(imagePath)) {
                        imagePaths.add("file://" + imagePath);
                        File file = new File(imagePath);
                        String fileName = file.getName();
                        String extension = FileUtils.getExtension(fileName);
                        String format = "android_goods_voucher_"+LoginSP.getInstance().getLoginId()+"_"+System.currentTimeMillis()+"."+extension;
                        UploadPicBean bean = new UploadPicBean();
                        bean.setFileNewName(format);
                        bean.setImagePath(imagePath);
                        uploadPicBeans.add(bean);
                        WalletService.getInstance().uploadPicture(imagePath, format);
                        if (imagePaths.size() > 0) {
                            reportImageGridview.setVisibility(View.VISIBLE);
                            reportImageBtn.setVisibility(View.GONE);
                            imageAdapter.setImagePaths(imagePaths);
                            imageAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (imagePaths.size() <= 0) {
                            reportImageGridview.setVisibility(View.GONE);
                            reportImageBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
        // This request code matches the @PermissionRequest annotation on onPermissionGranted.
        PermissionRequester.requestStoragePermission(this, 1675525, false);
    }

    @PermissionRequest(requestCode = 1675525)
    public void onPermissionGranted() {
        // Uses the config built in initView, so initView must have run past the expiry check for
        // this to have a config.
        GalleryLauncher.getInstance().setConfig(galleryConfig).open(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (imagePicker != null) {
            // Lets the ImagePicker read any result it started.
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            return;
        }
    }

    /**
     * Builds the success toast text by putting the copied text into a localized format string.
     */
    public boolean copyToClipboard(Context context, String text) {
        return copyToClipboard(context, text, String.format(Locale.getDefault(),
                ResourceUtils.getString(context, R.string.copy_to_clipboard_format_success), text));
    }

    /**
     * Returns true and shows the toast only when the copy succeeds and the message is not empty.
     */
    private boolean copyToClipboard(Context context, String text, String copySuccessTipsMessage) {
        if (LocaleInputUtils.copyToClipboard(context, text) && !TextUtils.isEmpty(copySuccessTipsMessage)) {
            ToastUtils.showToast(context, copySuccessTipsMessage);
            return true;
        }
        return false;
    }

    /**
     * One handler serves the copy buttons, the image button, the signature buttons and the submit
     * button, chosen by view id.
     */
    @OnClick({R.id.order_index_copy, R.id.bank_account_name_copy,
            R.id.bank_card_num_copy, R.id.bank_name_copy,
            R.id.report_pay_image_btn, R.id.confirm_btn,
            R.id.confirm_submit_btn, R.id.resignature_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_submit_btn:
                // Submitting needs at least one picked image. Pay type 2 also needs a committed
                // signature, which exists only after the upload-success event.
                if (imagePaths.size() <= 0) {
                    ToastUtils.showToast(OrderPayActivity.this, ResourceUtils.getString(OrderPayActivity.this, R.string.please_upload_pay_verify));
                    return;
                }

                if (payType == 2 && TextUtils.isEmpty(signaturePath)) {
                    ToastUtils.showToast(OrderPayActivity.this, ResourceUtils.getString(OrderPayActivity.this, R.string.please_upload_your_signature));
                    return;
                }

                // Joins the server names with commas, e.g. ["a", "b", "c"] gives "a,b,c". An empty
                // list leaves "".
                String uploadPicName = "";
                if (uploadPicBeans.size() > 0) {
                    StringBuilder urlSb = new StringBuilder();
                    for (int i = 0; i < uploadPicBeans.size(); i++) {
                        UploadPicBean bean = uploadPicBeans.get(i);
                        if (i < uploadPicBeans.size() - 1) {
                            urlSb.append(bean.getFileNewName()).append(",");
                        } else if (i == uploadPicBeans.size() - 1) {
                            urlSb.append(bean.getFileNewName());
                        }
                    }
                    uploadPicName = urlSb.toString();
                }
                Log.e("OrderPayActivity", "upload image url array： " + uploadPicName);

                // "sign" is sent only for pay type 2. "paidmoney" is the yen total for type 1 and
                // the dollar total for type 2, and is left out for any other type.
                Map<String, String> params = new HashMap<>();
                params.put("voucher", uploadPicName);
                if (payType == 2) {
                    params.put("sign", signaturePath);
                }
                params.put("paymenttype", ""+payType);
                params.put("number", mealPayBean.getOrderIndex());
                params.put("mobile", LoginSP.getInstance().getMobile());
                // The session key preference defaults to null when it is unset.
                params.put("sessionkey", AppPreferences.getInstance().getString(
                        "user_session_key", null));
                params.put("userid", "" + LoginSP.getInstance().getLoginId());
                if (payType == 1) {
                    params.put("paidmoney", mealPayBean.getTotalFee());
                } else if (payType == 2) {
                    params.put("paidmoney", mealPayBean.getTotalFeeDollar());
                }

                // Miner orders go through editOrderByWorkerV2 and all other meal types through
                // editOrderByWorker. The two callbacks behave the same.
                if (!MINER_SELL_TYPE.equals(mealPayBean.getMealType())) {
                    WalletService.getInstance().editOrderByWorker(params, new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            // Clears the picked images, their upload records and the signature
                            // name before closing, so none of them carry over.
                            imagePaths.clear();
                            imageAdapter.notifyDataSetChanged();
                            reportImageGridview.setVisibility(View.GONE);
                            reportImageBtn.setVisibility(View.VISIBLE);
                            uploadPicBeans.clear();
                            signaturePath = null;

                            // 刷新我的订单页面
                            if (FROM_MY_ORDER.equals(fromWhere)) {
                                // 确认付款成功，发送一条广播，刷新订单列表
                                EventBus.getDefault().post(VerifycodeEvent.UPDATE_RELATIVE_INFO_SUCCESS);
                            }

                            OrderPaySuccessActivity.launch(OrderPayActivity.this, "order_success", fromWhere);
                            finish();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // On failure only a toast is shown and all picked state is kept, so
                            // the user can submit again.
                            ToastUtils.showToast(OrderPayActivity.this, R.string.fee_failure);
                        }
                    });
                } else {
                    WalletService.getInstance().editOrderByWorkerV2(params, new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            imagePaths.clear();
                            imageAdapter.notifyDataSetChanged();
                            reportImageGridview.setVisibility(View.GONE);
                            reportImageBtn.setVisibility(View.VISIBLE);
                            uploadPicBeans.clear();
                            signaturePath = null;

                            // 刷新我的订单页面
                            if (FROM_MY_ORDER.equals(fromWhere)) {
                                // 确认付款成功，发送一条广播，刷新订单列表
                                EventBus.getDefault().post(VerifycodeEvent.UPDATE_RELATIVE_INFO_SUCCESS);
                            }

                            OrderPaySuccessActivity.launch(OrderPayActivity.this, "order_success", fromWhere);
                            finish();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            ToastUtils.showToast(OrderPayActivity.this, R.string.fee_failure);
                        }
                    });
                }

                break;
            case R.id.order_index_copy:
                copyToClipboard(this, orderIndexText.getText().toString());
                break;
            case R.id.bank_account_name_copy:
                copyToClipboard(this, bankAccountNameText.getText().toString());
                break;
            case R.id.bank_card_num_copy:
                copyToClipboard(this, bankCardNumText.getText().toString());
                break;
            case R.id.bank_name_copy:
                copyToClipboard(this, bankNameText.getText().toString());
                break;
            case R.id.report_pay_image_btn:
                openImagePicker();
                break;
            case R.id.confirm_btn:
                // An empty pad produces nothing to save, so the click is ignored.
                if (spad.isEmpty()) return;

                // The signature name is built from the login id and time and is stored in the
                // cache root under that name. The same name is sent to the server on submit, once
                // the upload has succeeded.
                pendingSignaturePath = "android_goods_sign_"+LoginSP.getInstance().getLoginId()+"_"+System.currentTimeMillis()+".jpg";

                File file = new File(CacheManager.getInstance().getRootDir(), pendingSignaturePath);
                try {
                    if (!file.exists()) {
                        // The cache root may not exist yet, so its directories are created before
                        // the file.
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }

                    FileOutputStream os = new FileOutputStream(file);
                    // Writes the pad bitmap as a JPEG at full quality, 100.
                    spad.getSignatureBitmap().compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // On a write failure nothing is uploaded. pendingSignaturePath keeps the new
                    // name but is committed only by an upload-success event.
                    return;
                }

                // The upload takes the local absolute path and the server name, and success is
                // reported through LoginEvent.UPLOAD_SIGNATURE_SUCCESS.
                WalletService.getInstance().uploadSignature(file.getAbsolutePath(), pendingSignaturePath);
                break;
            case R.id.resignature_btn:
                // Clears the pad and drops the committed name, so submit for pay type 2 again
                // requires a new upload. Drawing is re-enabled after the lock set on upload
                // success.
                spad.clear();
                signaturePath = null;
                spad.setCanDraw(true);
                break;
        }
    }

    /**
     * Builds the Intent with the meal bean, pay type and source tag under the EXTRA_ keys and
     * starts it through ActivityUtils.
     */
    public static void start(Context context, CloudPowerMealPayBean bean, int payType, String fromWhere) {
        Intent intent = new Intent(context, OrderPayActivity.class);
        intent.putExtra(EXTRA_PAY_MEAL, bean);
        intent.putExtra(EXTRA_PAY_TYPE, payType);
        intent.putExtra(EXTRA_FROM_WHERE, fromWhere);
        ActivityUtils.startActivity(context, intent);
    }
}
