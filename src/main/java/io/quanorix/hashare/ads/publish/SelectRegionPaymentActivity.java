/*
 * Collects a region and a payment method before an ad is published, then passes the raw payment
 * value and an offline flag to the account screen. Tapping the region row opens a region picker,
 * and tapping the payment row opens a payment picker seeded with the chosen region. Both pickers
 * answer through onActivityResult, which fills the text views and the selectedPayment,
 * isOfflinePayment and isFaceToFace fields. The Next button reads those fields, so the region must
 * be picked before the payment, and both before continuing. An account-change event of type 1
 * closes the screen, and onDestroy unregisters from the event bus and recycles the decoded region
 * icon.
 */
package io.quanorix.hashare.ads.publish;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dd.morphingbutton.MorphingButton;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.ads.account.AccountChangeEvent;
import io.quanorix.hashare.ads.account.AdsPublishAccountActivity;
import io.quanorix.hashare.area.ChooseRegionActivity;
import io.quanorix.hashare.area.AreaCodeRepository;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.wallet.BankNames;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;

import lorraro.commonlibs.image.BitmapUtils;
import lorraro.commonlibs.utils.ActivityCleanupUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.commonlibs.utils.ImageUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class SelectRegionPaymentActivity extends BaseActivity {
    /**
     * Request codes that tell the two picker results apart in onActivityResult, so they must
     * differ from each other.
     */
    public static final int REQUEST_CHOOSE_REGION= 114;
    public static final int REQUEST_CHOOSE_PAYMENT= 115;

    /**
     * Side margin of the Next button; the button's width is the screen width minus this value on
     * each side.
     */
    private static final int buttonMarginPx = ScreenUtils.dpToPx(Lorraro.getAppContext(),45);

    /**
     * Icon decoded for the current region; onDestroy recycles whichever bitmap this field holds
     * last.
     */
    private Bitmap regionBitmap;

    /**
     * Raw payment value returned by the payment picker. It is passed unchanged to the account
     * screen, while the text view shows its display name.
     */
    private String selectedPayment;
    /**
     * Both flags are derived from selectedPayment in onActivityResult and are read only by the
     * Next button.
     */
    private boolean isOfflinePayment;
    private boolean isFaceToFace;

    @BindView(R.id.top_content_view) TopContentView mTopContentView;
    @BindView(R.id.region_detail) TextView mRegionText;
    @BindView(R.id.region_img) ImageView mRegionImage;
    @BindView(R.id.payment_detail) TextView mPaymentText;
    @BindView(R.id.next_btn) MorphingButton mNextBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_region_payment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.registerEventBus(this);
        initViews();
    }

    @Override
    public void onDestroy() {
        AppHelper.unregisterEventBus(this);
        BitmapUtils.recycle(regionBitmap);
        ActivityCleanupUtils.cleanup(this);
        super.onDestroy();
    }

    private void initViews() {
        mTopContentView.setTitle(R.string.Select);
        mTopContentView.setLeftButton(R.drawable.ic_nav_back);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The morph is posted so it runs from the view's message queue once the button is
        // attached. Width example: a 1080 px screen with a 90 px margin gives 1080 − 2 × 90 = 900
        // px.
        mNextBtn.post(new Runnable() {
            @Override
            public void run() {
                AppHelper.morphButton(mNextBtn, ApiConfig.SCREEN_WIDTH - 2*buttonMarginPx,
                        ResourceUtils.getString(mContext, R.string.Next));
            }
        });
    }

    @OnClick({R.id.region_view, R.id.payment_view, R.id.next_btn})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.region_view:
                ChooseRegionActivity.startForResult(this, REQUEST_CHOOSE_REGION);
                break;
            case R.id.payment_view:
                // The payment picker receives the region text, so a payment cannot be chosen until
                // a region result has filled this view.
                String region = mRegionText.getText().toString();
                if (TextUtils.isEmpty(region)) {
                    ToastUtils.showToast(mContext, R.string.Please_select_the_region_first);
                    return;
                }
                ChoosePaymentActivity.startFromActivity(this, region, REQUEST_CHOOSE_PAYMENT);
                break;
            case R.id.next_btn:
                if (TextUtils.isEmpty(mRegionText.getText().toString())) {
                    ToastUtils.showToast(mContext, R.string.please_select_region);
                    return;
                }
                if (TextUtils.isEmpty(mPaymentText.getText().toString())) {
                    ToastUtils.showToast(mContext, R.string.please_select_payment);
                    return;
                }

                // Face-to-face trades stop here with a hint instead of opening the account screen.
                if (isFaceToFace) {
                    ToastUtils.showToast(mContext, R.string.For_face_to_face_transactions_please_publish_ads_directly);
                    return;
                }

                AdsPublishAccountActivity.startWithBankName(mContext, selectedPayment, isOfflinePayment);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a result without data, changes nothing.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CHOOSE_REGION:
                    String selectedRegion = data.getStringExtra("io.quanorix.hashare.EXTRA_select_region");
                    // An empty region leaves the earlier selection and icon in place.
                    if (!TextUtils.isEmpty(selectedRegion)) {
                        mRegionText.setText(selectedRegion);
                        try {
                            // If decoding throws, the exception is only logged, and the image view
                            // is set only when regionBitmap is non-null.
                            regionBitmap = ImageUtils.decodeBitmap(mContext, AreaCodeRepository.regionIconPath(selectedRegion));
                        } catch (IOException e) {
                            LogUtils.logException(e);
                        }
                        if (regionBitmap != null)
                            mRegionImage.setImageBitmap(regionBitmap);
                    }
                    break;
                case REQUEST_CHOOSE_PAYMENT:
                    // selectedPayment is overwritten even when the extra is missing, but the
                    // offline flag is recomputed only for a non-empty value.
                    selectedPayment = data.getStringExtra("io.quanorix.hashare.EXTRA_select_payment");
                    if (!TextUtils.isEmpty(selectedPayment)) {
                        // Offline means the value begins with one of three prefixes. For example,
                        // "Cash Deposit …" gives true, while "Face to Face" gives false.
                        isOfflinePayment = (selectedPayment.startsWith("Cash Deposit")
                                || selectedPayment.startsWith("Counter Transfer")
                                || selectedPayment.startsWith("Online Transfer"));
                    }
                    // This is an exact match, so a value that merely starts with this text leaves
                    // the flag false.
                    isFaceToFace = "Face to Face".equals(selectedPayment);
                    if (!TextUtils.isEmpty(selectedPayment))
                        mPaymentText.setText(BankNames.getDisplayName(selectedPayment));
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountChangeEvent event) {
        // Only type 1 closes the screen; events of any other type are ignored.
        if (event.type == 1) finish();
    }

    public static void start(Context context) {
        ActivityUtils.startActivity(context, new Intent(context, SelectRegionPaymentActivity.class));
    }
}
