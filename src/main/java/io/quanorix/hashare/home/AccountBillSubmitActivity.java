/*
 * Lets the user enter a payment amount for one bill, attach receipt images and submit both to the
 * wallet service. The bill arrives as a Serializable extra written by start; onCreate finishes the
 * screen when it is absent, otherwise puts the outstanding total in the amount hint. Each picked
 * image is uploaded at once under a generated name, and submit sends only those names with the
 * amount. Results come back as SubmitafeeVerifyEvent and ImageEvent values on the default
 * EventBus, handled on the main thread, and the EventBus registration spans onCreate to onDestroy.
 */
package io.quanorix.hashare.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.control.UploadPicBean;
import io.quanorix.hashare.home.bean.HistoryAccountBillBean;
import io.quanorix.hashare.localphoto.GalleryCallback;
import io.quanorix.hashare.localphoto.GalleryConfig;
import io.quanorix.hashare.localphoto.GalleryLauncher;
import io.quanorix.hashare.localphoto.GalleryManager;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.ImagePicker;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.WalletService;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.permission.PermissionRequest;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.FileUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.album.permission.PermissionRequester;
import lorraro.uxkit.widget.SimpleTextWatcher;
import lorraro.uxkit.widget.ToastUtils;

/**
 * 账单缴费页面
 */

public class AccountBillSubmitActivity extends BaseActivity {

    private final static String TAG3 = AccountBillSubmitActivity.class.getName();
    /**
     * Intent extra key shared by start, which writes the bill, and readIntentBill, which reads it
     * back.
     */
    private static final String EXTRA_SUBMIT_VERIFY = "extra_submit_verify";

    @BindView(R.id.left_back_btn) ImageView leftBackBtn;
    @BindView(R.id.fee_num_title) TextView feeNumTitle;
    @BindView(R.id.fee_num_edit) EditText feeNumEdit;
    @BindView(R.id.coin_type) TextView coinType;
    @BindView(R.id.fee_num_edit_layout) LinearLayout feeNumEditLayout;
    @BindView(R.id.report_image_gridview) GridView reportImageGridview;
    @BindView(R.id.report_image_btn) ImageView reportImageBtn;

    /**
     * Most digits after the decimal point that DecimalDigitsFilter lets into the amount field.
     */
    private static final int DECIMAL_DIGITS_LIMIT = 8;
    private GalleryCallback photoSelectListener;
    private ImagePicker photoPicker;
    private ArrayList<String> imageUris = new ArrayList<>();
    private ProblemImageAdapter imageAdapter;
    /**
     * Checked only when the grid's last cell is tapped; the separate add button is hidden as soon
     * as an image is added.
     */
    private static final int MAX_IMAGE_COUNT = 3;
    /**
     * Built once in setupViews from photoSelectListener and reused by every openGallery call.
     */
    private GalleryConfig galleryConfig;
    private String lastImagePath;

    private HistoryAccountBillBean bill;
    /**
     * Upload records whose generated names are joined into the picfilename parameter on submit; an
     * entry is removed together with its grid image.
     */
    private ArrayList<UploadPicBean> uploadPics = new ArrayList<>();
    private ArrayList<String> fileNewNames = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Paired with AppHelper.unregisterEventBus in onDestroy; the @Subscribe handlers below rely on
        // this registration.
        AppHelper.registerEventBus((Object) this);
        // readIntentBill may already have called finish, but finish does not end this method, so
        // the null check below is what keeps setupViews from using a missing bill.
        readIntentBill();
        if (bill == null) {
            finish();
            return;
        }
        setupViews();
    }

    /**
     * Leaves bill null when the intent has no EXTRA_SUBMIT_VERIFY extra; the failure toast shows
     * only when the extra exists but holds null.
     */
    private void readIntentBill() {
        Intent bindIntent = getIntent();
        if(bindIntent == null) {
            finish();
            return ;
        }
        if(bindIntent.hasExtra(EXTRA_SUBMIT_VERIFY)){
            bill = (HistoryAccountBillBean) bindIntent.getSerializableExtra(EXTRA_SUBMIT_VERIFY);
            if(bill == null){
                //非法账单Id,返回
                ToastUtils.showToast(appContext, R.string.Failure);
                finish();
            }
        }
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
        // Also runs after the early finish in onCreate, which registered with EventBus before
        // checking the bill, so that registration is not left behind.
        AppHelper.unregisterEventBus(this);
    }

    private void setupViews(){
        leftBackBtn.setOnClickListener(new View.OnClickListener() {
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
                // getChildCount counts the cell views the grid currently has laid out, so only a
                // tap on the last one opens the picker, and only while fewer than MAX_IMAGE_COUNT
                // images are held.
                int lastIndex = parent.getChildCount() - 1;
                if (position == lastIndex) {
                    if (imageUris.size() >= MAX_IMAGE_COUNT)
                        return;
                    openPhotoPicker();
                }
            }
        });
        feeNumEdit.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // setFilters replaces any filters set on the field in the layout with the decimal-place
        // limit.
        feeNumEdit.setFilters(new InputFilter[]{
                new DecimalDigitsFilter(DECIMAL_DIGITS_LIMIT)
        });
        updateFeeHint();
        createPhotoListener();
        // The config is created with photoSelectListener, so createPhotoListener must run before
        // this line.
        galleryConfig = GalleryManager.getInstance().createConfig(photoSelectListener, 1, false, false);
    }

    /**
     * 计算应缴金额（各项费用合计减去已缴），显示为输入框提示
     */
    private void updateFeeHint() {
        // Each non-empty fee string is parsed with new BigDecimal, which throws
        // NumberFormatException for non-numeric text; null or empty fields count as zero.
        BigDecimal needPayTotalFee = BigDecimal.ZERO;
        if(!TextUtils.isEmpty(bill.getPowerFee())){
            needPayTotalFee = needPayTotalFee.add(new BigDecimal(bill.getPowerFee()));
        }
        if(!TextUtils.isEmpty(bill.getPropertyfee())) {
            needPayTotalFee = needPayTotalFee.add(new BigDecimal(bill.getPropertyfee()));
        }
        if(!TextUtils.isEmpty(bill.getRoomFee())) {
            needPayTotalFee = needPayTotalFee.add(new BigDecimal(bill.getRoomFee()));
        }
        if(!TextUtils.isEmpty(bill.getTrustFee())) {
            needPayTotalFee = needPayTotalFee.add(new BigDecimal(bill.getTrustFee()));
        }
        if(!TextUtils.isEmpty(bill.getWaterFee())) {
            needPayTotalFee = needPayTotalFee.add(new BigDecimal(bill.getWaterFee()));
        }
        //合计已经分摊了的账费
        if(!TextUtils.isEmpty(bill.getPowerFeeSub())){
            needPayTotalFee = needPayTotalFee.add(new BigDecimal(bill.getPowerFeeSub()));
        }
        if(!TextUtils.isEmpty(bill.getTrustFeeSub())){
            needPayTotalFee = needPayTotalFee.add(new BigDecimal(bill.getTrustFeeSub()));
        }
        if(!TextUtils.isEmpty(bill.getRoomFeeSub())){
            needPayTotalFee = needPayTotalFee.add(new BigDecimal(bill.getRoomFeeSub()));
        }
        BigDecimal needPayFee;
        if (!TextUtils.isEmpty(bill.getPayed())) {
            //总应缴减去已缴
            BigDecimal payedFee = new BigDecimal(bill.getPayed());
            needPayFee = needPayTotalFee.subtract(payedFee);
        } else {
            //使用总账目
            needPayFee = needPayTotalFee;
        }
        // Example: power 10.005 and room 20 with 5 paid gives 30.005 - 5 = 25.005, and ROUND_UP
        // raises it to 25.01; ROUND_UP moves away from zero, so -1.231 becomes -1.24.
        needPayFee = needPayFee.setScale(2, BigDecimal.ROUND_UP);
        // After setScale(2) the optional third place in this pattern is never filled, so the hint
        // shows exactly two decimals.
        DecimalFormat twoNumberFormat = new DecimalFormat("0.00#");
        String needPayText = twoNumberFormat.format(needPayFee);//输出格式化后的数字
        // The total is only a hint, so the field text stays empty and the user must type a value
        // before submit accepts it.
        feeNumEdit.setHint(Html.fromHtml("&yen") + needPayText);
    }

    @OnClick({R.id.report_image_btn, R.id.account_fee_submit})
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.report_image_btn:
                openPhotoPicker();
                break;
            case R.id.account_fee_submit:
                // Only the amount is required and images are optional; the typed amount is sent as
                // is, without comparing it to the hint.
                String feeValue = feeNumEdit.getText().toString().trim();
                if(TextUtils.isEmpty(feeValue)){
                    //金额为空
                    ToastUtils.showToast(this, R.string.input_fee_num);
                    return ;
                }else if (imageUris.size() <= 0 && TextUtils.isEmpty(feeValue)) {
                    return;
                } else{
                    //提交缴费信息的接口
                    StringBuilder sb = new StringBuilder();
                    String pics = "";
                    if(uploadPics.size() > 0){
                        for(int i = 0; i < uploadPics.size(); i++){
                            UploadPicBean urlBean = uploadPics.get(i);
                            if(i < (uploadPics.size() - 1)){
                                sb.append(urlBean.getFileNewName());
                                sb.append(",");
                            }else if(i == (uploadPics.size() - 1)){
                                sb.append(urlBean.getFileNewName());
                            }
                        }
                        pics = sb.toString();
                    }
                    Log.e(TAG3,"upload image url array： "+pics);
                    Map<String, String> params = new HashMap<>();
                    params.put("picfilename", pics);
                    params.put("jsdtotalkgid", bill.getJsdtotalkgid()+"");
                    params.put("jfstatus", bill.getStatus()+"");
                    params.put("jfje", feeValue+"");
                    params.put("mobile", LoginSP.getInstance().getMobile());
                    params.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", null));
                    params.put("fromuserid", LoginSP.getInstance().getLoginId()+"");
                    // The callback does not touch views; it posts an event, which EventBus
                    // delivers to onEventUploadMainThread on the main thread whatever thread the
                    // service calls back on.
                    WalletService.getInstance().saveTotalDetail(params, new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(SubmitafeeVerifyEvent.SEND_FEE_INFO_SUCCESS);
                        }

                        @Override
                        public void onError(Throwable t) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(SubmitafeeVerifyEvent.SEND_FEE_INFO_ERROR);
                        }
                    });
                }
                break;
        }
    }

    private void createPhotoListener() {
        // Handles gallery results: only the first path is used, and an empty path leaves the lists
        // untouched, showing the add button again when no images remain.
        photoSelectListener = new GalleryCallback() {
            @Override
            public void onSuccess(List<String> pathList) {
                if (pathList != null && pathList.size() > 0) {
                    String imagePath =  pathList.get(0);
                    if(!TextUtils.isEmpty(imagePath)) {
                        lastImagePath = imagePath;
                        imageUris.add("file://" + imagePath);
                        File file = new File(imagePath);
                        String fileName = file.getName();
                        String postfix = FileUtils.getFileExtension(fileName);
                        // Names combine the login id and the current milliseconds, e.g. login 42
                        // picking IMG_1.jpg gives android_bill_42_<millis>.jpg.
                        String fileNewName = "android_bill_"+LoginSP.getInstance().getLoginId()+"_"+System.currentTimeMillis()+"."+postfix;
                        fileNewNames.add(fileNewName);
                        UploadPicBean uploadPicBean = new UploadPicBean();
                        uploadPicBean.setFileNewName(fileNewName);
                        uploadPicBean.setImagePath("file://"+imagePath);
                        uploadPics.add(uploadPicBean);
                        //启动上传图片服务
                        WalletService.getInstance().uploadPicture(imagePath, fileNewName);
                        reportImageGridview.setVisibility(View.VISIBLE);
                        reportImageBtn.setVisibility(View.GONE);
                        imageAdapter.setImagePaths(imageUris);
                        imageAdapter.notifyDataSetInvalidated();
                    }else {
                        if(imageUris.size() <= 0){
                            reportImageGridview.setVisibility(View.GONE);
                            reportImageBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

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
        };
    }

    /**
     * Creates the ImagePicker once and reuses it; each call then asks for storage permission,
     * after which openGallery is the path that shows images.
     */
    private void openPhotoPicker() {
        if (photoPicker == null) {
            photoPicker = ImagePicker.create(this, 1, false, new ImagePicker.ImagePickCallback() {
                @Override
                public void onImagePicked(String imagePath) {
                    // Same bookkeeping as the gallery callback: display URI, generated name,
                    // upload record and immediate upload.
                    if(!TextUtils.isEmpty(imagePath)) {
                        lastImagePath = imagePath;
                        imageUris.add("file://" + imagePath);
                        File file = new File(imagePath);
                        String fileName = file.getName();
                        String postfix = FileUtils.getFileExtension(fileName);
                        String fileNewName = "android_bill_"+LoginSP.getInstance().getLoginId()+"_"+System.currentTimeMillis()+"."+postfix;
                        fileNewNames.add(fileNewName);
                        UploadPicBean uploadPicBean = new UploadPicBean();
                        uploadPicBean.setFileNewName(fileNewName);
                        uploadPicBean.setImagePath("file://"+imagePath);
                        uploadPics.add(uploadPicBean);
                        //启动上传图片服务
                        WalletService.getInstance().uploadPicture(imagePath, fileNewName);
                        reportImageGridview.setVisibility(View.VISIBLE);
                        reportImageBtn.setVisibility(View.GONE);
                        imageAdapter.setImagePaths(imageUris);
                    }else {
                        if(imageUris.size() <= 0){
                            reportImageGridview.setVisibility(View.GONE);
                            reportImageBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
        // This request code matches the one on openGallery's @PermissionRequest annotation, which
        // pairs the permission grant with that method.
        PermissionRequester.requestStoragePermission(this, 1675525, false);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (photoPicker != null) {
            // Forwards every result to the picker so its own requests can deliver images through
            // onImagePicked.
            photoPicker.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK && data != null) {
            return;
        }
    }

    @PermissionRequest(requestCode = 1675525)
    public void openGallery() {
        // Opens the gallery with the shared config; picked paths arrive in photoSelectListener.
        GalleryLauncher.getInstance().setConfig(galleryConfig).open(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUploadMainThread(SubmitafeeVerifyEvent event) {
        if (event != null) {
            switch (event){
                case SEND_FEE_INFO_SUCCESS:
                    ToastUtils.showToast(this, getResources().getString(R.string.fee_success));
                    // Clears the images, upload records and amount before the delayed finish, so
                    // the form looks reset during the two-second wait.
                    imageUris.clear();
                    imageAdapter.notifyDataSetChanged();
                    reportImageGridview.setVisibility(View.GONE);
                    reportImageBtn.setVisibility(View.VISIBLE);
                    uploadPics.clear();
                    feeNumEdit.setText("");
                    // Created on the main thread, so this Handler uses the main looper and finish
                    // runs there 2000 ms later.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            //execute the task
                            finish();
                        }
                    }, 2000);
                    break;
                case SEND_FEE_INFO_ERROR:
                    ToastUtils.showToast(this, getResources().getString(R.string.fee_failure));
                    break;
                case SEND_FEE_INFO_TIMEOUT:
                    ToastUtils.showToast(this, getResources().getString(R.string.request_timeout));
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageEvent event) {
        //1002: 删除图片
        if (event != null && event.type == 1002) {
            imageUris.remove(event.path);
            imageAdapter.notifyDataSetChanged();
            if (imageUris.size() <= 0) {
                reportImageGridview.setVisibility(View.GONE);
                reportImageBtn.setVisibility(View.VISIBLE);
            } else {
                reportImageGridview.setVisibility(View.VISIBLE);
                reportImageBtn.setVisibility(View.GONE);
            }
            if(uploadPics.size() > 0){
                Iterator<UploadPicBean> iterator = uploadPics.iterator();
                while (iterator.hasNext()){
                    UploadPicBean item = iterator.next();
                    if(event.path.contains(item.getImagePath())){
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Launch helper; the bill travels as a Serializable extra and readIntentBill reads it back
     * under the same key.
     */
    public static void start(Context context, HistoryAccountBillBean bill) {
        Intent account = new Intent(context, AccountBillSubmitActivity.class);
        Bundle param = new Bundle();
        param.putSerializable(EXTRA_SUBMIT_VERIFY, bill);
        account.putExtras(param);
        ActivityUtils.startActivity(context, account);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fee_pay_verify;
    }


    /**
     * Limits the amount field to maxDecimalDigits decimal places; returning null keeps the typed
     * text, and returning an empty string rejects it.
     */
    private static final class DecimalDigitsFilter implements InputFilter {

        final int maxDecimalDigits;

        DecimalDigitsFilter(int maxDecimalDigits) {
            this.maxDecimalDigits = maxDecimalDigits;
        }

        @Override
        public CharSequence filter(final CharSequence source, final int sourceStart,
                                   final int sourceEnd, final Spanned dest, final int destStart, final int destEnd) {
            // Typing a dot into an empty field produces 0. instead.
            if (dest.length() == 0 && source.equals(".")) {
                return "0.";
            }
            String destStr = dest.toString();
            String[] splitArray = destStr.split("\\.");
            // Text without a dot, or ending in one such as 12., splits into a single part and is
            // not limited.
            if (splitArray.length > 1) {
                String dValue = splitArray[1];
                int diff = dValue.length() - maxDecimalDigits;
                int index = destStr.indexOf(".");
                // Example with limit 8: dest 1.23456789 has eight decimals, so diff is 0; an
                // insert at destStart 5, after the dot at index 1, is rejected, while an insert at
                // 0 or 1 in the integer part is still accepted.
                if (diff == 0 && destStart > index) {
                    return "";
                }
            }
            return null;
        }

    }
}
