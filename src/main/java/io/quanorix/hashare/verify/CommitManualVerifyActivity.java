/*
 * Collects a phone number and area code for a manual review request and fills them into a
 * CommitManualVerifyEntity received through the launching intent, then sends it over the socket.
 * On create it registers for events, reads the entity and asks for location permission under code
 * 1 so LocationService can locate. After that it builds the views and top bar. The area code can
 * come from the setMobileCode override, from the saved "mobileCode" preference, or from
 * AreaCodeActivity through onActivityResult. submit reports the outcome as a VerifyCode event, and
 * onEventMainThread turns it into a success dialog or a toast while the activity is registered
 * between onCreate and onDestroy.
 */
package io.quanorix.hashare.verify;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dd.morphingbutton.MorphingButton;

import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.area.AreaCodeActivity;
import io.quanorix.hashare.area.AreaCodeEntity;
import io.quanorix.hashare.area.BaseAreaActivity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.map.location.LocationService;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.PermissionHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.permission.PermissionCallback;
import lorraro.commonlibs.permission.PermissionChecker;
import lorraro.commonlibs.permission.PermissionDenied;
import lorraro.commonlibs.permission.PermissionRequest;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.TimeoutListener;
import lorraro.im.manager.SocketManager;
import lorraro.uxkit.widget.DialogFactory;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.dialog.AlertDialog2;
import lorraro.uxkit.widget.topBar.TopContentView;

/** 人工审核-提交手机号 */
public class CommitManualVerifyActivity extends BaseAreaActivity {
    /**
     * Side margin of the submit button, subtracted once on each side when initTopBar sets the
     * button width.
     */
    private static final int BUTTON_MARGIN_PX =
            ScreenUtils.dpToPx(Lorraro.getAppContext(), 45);
    /**
     * Intent extra key: start stores the entity under it and onCreate reads it back;
     * ManualVerifyActivity uses the same key.
     */
    public final static String EXTRA_COMMIT_VERIFY_ENTITY =
            "io.quanorix.hashare.EXTRA_commitMunualVerifyEntity";
    /**
     * Request code for opening AreaCodeActivity; onActivityResult only applies a returned area
     * code under this code.
     */
    public static final int REQUEST_CODE_AREA_CODE = 131;
    @BindView(R.id.area_code_tv)
    TextView mMobileCodeText;
    @BindView(R.id.login_name_et)
    EditText mMobileEt;
    @BindView(R.id.submit_btn)
    MorphingButton mSubmitBtn;
    /** 需要被提交的信息，从intent获取 */
    private CommitManualVerifyEntity entity;
    /**
     * Success dialog, null until showSuccessDialog runs, kept so onDestroy can dismiss it.
     */
    private AlertDialog2 dialog;
    /** 视图绑定前收到的区号 */
    private String pendingMobileCode;

    @Override
    protected void setRegionName(String regionName) {

    }

    @Override
    protected void setMobileCode(String mobileCode) {
        // An area code can arrive before the views are bound; it is then parked in
        // pendingMobileCode, and initTopBar applies it only if the saved preference is empty.
        if (mMobileCodeText != null) {
            mMobileCodeText.setText(mobileCode);
        } else {
            pendingMobileCode = mobileCode;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppHelper.registerEventBus(this);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_COMMIT_VERIFY_ENTITY)) {
            this.entity = (CommitManualVerifyEntity) intent.getSerializableExtra(EXTRA_COMMIT_VERIFY_ENTITY);
        }

        // Location permission is requested under code 1 before super.onCreate; the granted and
        // denied handlers below carry the same code.
        PermissionHelper.requestLocation(this, 1);
        super.onCreate(savedInstanceState);
        initTopBar();
    }

    @PermissionRequest(1)
    public void onLocationPermissionGranted() {
        // Locating starts only once checkLocationPermitted calls back onPermitted, not merely
        // because the grant callback ran.
        PermissionHelper.checkLocationPermitted(new PermissionCallback() {
            @Override
            public void onPermitted() {
                LocationService.getInstance().locate();
            }
        });
    }

    @PermissionDenied(1)
    public void onLocationPermissionDenied() {
        // A denial sends the user to location settings. onActivityResult separately retries
        // locating under request code 157 once both fine and coarse location are held.
        PermissionHelper.openLocationSettings();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_commit_munual_verify;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops VerifyCode events from reaching a destroyed activity; any
        // success dialog is dismissed after super.onDestroy.
        AppHelper.unregisterEventBus(this);
        super.onDestroy();
        dismissDialog();
    }

    private void initTopBar() {
        TopContentView topContentView = (TopContentView) findViewById(R.id.top_content_view);
        topContentView.setLeftButton(R.drawable.ic_nav_back);
        topContentView.setTitle(R.string.Manual_Review);
        topContentView.setLeftText(R.string.Back);
        topContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The saved preference wins over pendingMobileCode, which is used only when the saved
        // value is empty. For example, a saved "" with a pending "+44" shows "+44".
        mMobileCodeText.setText(AppPreferences.getInstance().getString("mobileCode", ""));
        if (TextUtils.isEmpty(mMobileCodeText.getText().toString()) && !TextUtils.isEmpty(pendingMobileCode)) {
            mMobileCodeText.setText(pendingMobileCode);
        }

        // Width is SCREEN_WIDTH minus the margin on both sides. With a 1080 px screen and a 135 px
        // margin the button gets 1080 - 270 = 810 px.
        AppHelper.morphButton(mSubmitBtn,
                ApiConfig.SCREEN_WIDTH - BUTTON_MARGIN_PX * 2,
                ResourceUtils.getString(appContext, R.string.Submit));
    }

    @OnClick(R.id.area_code_tv)
    void onAreaCodeClick() {
        AreaCodeActivity.start(this, REQUEST_CODE_AREA_CODE);
    }

    @OnClick(R.id.submit_btn)
    void onSubmitBtnClick() {
        // 随机随生成的验证码
        entity.random = SocketManager.getInstance().getCounter();
        // 电话号码
        entity.mobile = mMobileEt.getText().toString();
        // 区号
        entity.mobileCode = mMobileCodeText.getText().toString();
        // Coordinates are copied only when mLatLng is set; otherwise lat and lg keep their earlier
        // values (0.0 for a freshly built entity).
        if (mLatLng != null) {
            entity.lat = mLatLng.latitude;
            entity.lg = mLatLng.longitude;
        }

        // Validation runs after the fields are filled, so a rejected tap still leaves the typed
        // values in the entity. The phone number is checked before the area code, so only one
        // toast shows.
        if (TextUtils.isEmpty(entity.mobile)) {
            ToastUtils.showToast(appContext, R.string.Please_enter_the_phone_number);
            return;
        }

        if (TextUtils.isEmpty(entity.mobileCode)) {
            ToastUtils.showToast(appContext, R.string.Please_select_the_area_code);
            return;
        }

        // The request is sent before the loading message appears; onEventMainThread dismisses that
        // message for every outcome, including a null event.
        submit(entity);
        showLoadingMessage(ResourceUtils.getString(appContext, R.string.Please_Wait), false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 157 is handled apart from the area-code result: locating restarts only when
        // both fine and coarse location are granted, whatever the resultCode.
        if (requestCode == 157 &&
                PermissionChecker.hasAllPermissions(appContext, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            LocationService.getInstance().locate();
        }

        // From here on a returned AreaCodeEntity is required; a cancelled or empty result leaves
        // the current area code unchanged.
        if (data == null || resultCode != Activity.RESULT_OK) return;

        AreaCodeEntity areaCode = (AreaCodeEntity) data.getSerializableExtra("io.quanorix.hashare.EXTRA_areaCodeEntity");
        if (areaCode == null) return;

        switch (requestCode) {
            case REQUEST_CODE_AREA_CODE:
                mMobileCodeText.setText(areaCode.mobileCode);
                break;
        }
    }

    /**
     * Confirming the dialog closes the activity; the reference is kept so dismissDialog can close
     * it on destroy.
     */
    private void showSuccessDialog() {
        dialog = DialogFactory.createConfirmDialog(this,
                ResourceUtils.getString(appContext, R.string.Submitted_successfully),
                ResourceUtils.getString(appContext, R.string.If_approved_we_will_within_three_working_days_the_password_sent_to_your_mobile_phone),
                ResourceUtils.getString(appContext, R.string.Confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Runs on the main thread for each VerifyCode posted by submit: 1 shows the success dialog, 2
     * a failure toast and 3 a timeout toast. Any other code only clears the loading view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VerifyCode verifyCode) {
        dismissLoading();
        if (verifyCode == null) return;
        switch (verifyCode.code) {
            case 1:
                showSuccessDialog();
                break;
            case 2:
                ToastUtils.showToast(appContext, R.string.Failure);
                break;
            case 3:
                ToastUtils.showToast(appContext, R.string.Time_out);
                break;
        }
    }

    /**
     * Static, so the anonymous listener holds no reference to the activity; each of its three
     * callbacks reports back only by posting a VerifyCode event.
     */
    private static void submit(CommitManualVerifyEntity entity) {
        GdpPack pack = RequestFactory.submitManualVerify(entity);
        SocketManager.getInstance().send(pack, new TimeoutListener() {
            @Override
            public void onResponse(GdpPack pack) {
                AppHelper.postEvent(new VerifyCode(1));
            }

            @Override
            public void onFailure(int code) {
                AppHelper.postEvent(new VerifyCode(2));
            }

            @Override
            public void onTimeout() {
                AppHelper.postEvent(new VerifyCode(3));
            }
        });
    }

    /** 从外部启动此Activity */
    public static void start(Context context, CommitManualVerifyEntity entity) {
        // The entity goes in as a Serializable extra, which is why CommitManualVerifyEntity
        // implements Serializable.
        Intent intent = new Intent(context, CommitManualVerifyActivity.class);
        intent.putExtra(EXTRA_COMMIT_VERIFY_ENTITY, entity);
        ActivityUtils.startActivity(context, intent);
    }
}
