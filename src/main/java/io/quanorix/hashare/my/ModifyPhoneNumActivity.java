/*
 * First step of changing the account phone number: the user picks an area code and types the new
 * number, and confirming asks PublicStatusManager for an SMS code. The area code starts from the
 * value stored in AppPreferences and can be replaced by the result of AreaCodeActivity. When the
 * code request succeeds, an EventBus result reports it, and the number and area code pass to
 * CommitNewPhoneNumActivity while this screen closes.
 */
package io.quanorix.hashare.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.area.AreaCodeActivity;
import io.quanorix.hashare.area.AreaCodeEntity;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.util.AppHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class ModifyPhoneNumActivity extends BaseActivity {
    /**
     * onActivityResult matches this code to recognise the area code picker's reply.
     */
    public static final int REQUEST_AREA_CODE = 143;
    private static final int SIDE_MARGIN = ScreenUtils.dpToPx(Lorraro.getAppContext(), 45);
    @BindView(R.id.area_code_tv)
    TextView mMobileCodeText;
    @BindView(R.id.login_name_et)
    EditText mMobileEdit;
    @BindView(R.id.confirm_btn)
    TextView mConfirmBtn;
    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    private String mobile;
    private String mobileCode;
    private final AppPreferences preferencesCache = AppPreferences.getInstance();
    private final PublicStatusManager presenter = PublicStatusManager.getInstance();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_phone_num;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
        AppHelper.registerEventBus(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        AppHelper.unregisterEventBus(this);
        super.onDestroy();
    }

    private void initView() {
        mTopContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
        mTopContentView.setTopBarColor(ResourceUtils.getColor(appContext, R.color.color_015c72));
        mTopContentView.setTitle(R.string.Modify_Phone_Number);
        mTopContentView.setTitleColor(ResourceUtils.getColor(appContext, R.color.abs_white));
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The empty default leaves the field blank when nothing is stored, and confirm then asks
        // for an area code.
        mMobileCodeText.setText(preferencesCache.getString("mobileCode", ""));
        mMobileEdit.setHint(R.string.Please_enter_new_mobile_phone);
    }

    @OnClick({R.id.area_code_tv, R.id.confirm_btn})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.area_code_tv:
                AreaCodeActivity.start(this, REQUEST_AREA_CODE);
                break;
            case R.id.confirm_btn:
                // Both values are kept in fields because the success event handler needs them
                // later to start the next screen.
                mobile = mMobileEdit.getText().toString();
                mobileCode = mMobileCodeText.getText().toString();
                // The area code is checked before the number, so when both are empty only the area
                // code prompt appears.
                if (TextUtils.isEmpty(mobileCode)) {
                    ToastUtils.showToast(appContext, R.string.Please_select_the_area_code);
                } else if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.showToast(appContext, R.string.Please_enter_the_phone_number);
                } else {
                    // Mode 0 matches the send-code button on the next screen.
                    presenter.sendStatus(mobile, mobileCode, 6, 0);
                    showLoadingMessage(ResourceUtils.getString(appContext, R.string.Please_Wait), false);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or missing data leaves the current area code unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_AREA_CODE:
                AreaCodeEntity codeEntity = (AreaCodeEntity) data.getSerializableExtra("io.quanorix.hashare.EXTRA_areaCodeEntity");
                // A missing entity also leaves the text unchanged.
                if (codeEntity != null) {
                    mMobileCodeText.setText(codeEntity.mobileCode);
                }
                break;
        }
    }

    /**
     * Code 1 opens the confirmation screen with the saved number and area code, then closes this
     * one. Code 3 shows a timeout toast. Any other code only removes the loading indicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TradeResultEvent event) {
        dismissLoading();
        if (event != null) {
            switch (event.code) {
                case 1:
                    CommitNewPhoneNumActivity.start(appContext, mobile, mobileCode);
                    finish();
                    break;
                case 3:
                    ToastUtils.showToast(appContext, R.string.Time_out);
                    break;
            }
        }
    }

    /**
     * Closes this screen on a successful modify result, covering the case where it is still alive
     * when the second step finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ModifyResultEvent event) {
        if (event.code == 1) {
            finish();
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ModifyPhoneNumActivity.class);
        ActivityUtils.startActivity(context, intent);
    }
}
