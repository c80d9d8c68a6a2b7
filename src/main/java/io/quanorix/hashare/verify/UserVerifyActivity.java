/*
 * Shows three verification levels, ID, photo and video, each with a status text and a checkbox.
 * Their states come from LoginManager's login mode, auth state and verify state. Tapping a row
 * opens that level's verification screen while it is unverified, or otherwise opens
 * VerifyStatusActivity with the row's type and status. The photo and video rows first check the
 * lower levels and show a toast if they are not done. The rows are redrawn on creation and
 * whenever the event bus delivers ResultCode.CODE_11, which PhotoVerifyActivity posts after a
 * successful submission.
 */
package io.quanorix.hashare.verify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ResultCode;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.AppHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityLifecycleUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.Preconditions;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class UserVerifyActivity extends BaseActivity {
    /**
     * Status values shared by all three LoginManager states; updateStatusView maps each one to a
     * colour and a text.
     */
    public static final int STATUS_UNVERIFIED = 0;      // 未提交审核
    public static final int STATUS_PENDING = 1;         // 待审核
    public static final int STATUS_FAILED = 2;          // 审核失败
    public static final int STATUS_SUCCESS = 3;         // 审核成功

    /**
     * Passed to VerifyStatusActivity to say which row was opened.
     */
    public static final int TYPE_ID = 0;                // 证件认证
    public static final int TYPE_PHOTO = 1;             // 拍照认证
    public static final int TYPE_VIDEO = 2;             // 视像认证

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;

    @BindView(R.id.id_verify_status_txt)
    TextView mIDVerifyText;

    @BindView(R.id.photo_verify_status_txt)
    TextView mPhotoVerifyText;

    @BindView(R.id.video_verify_status_txt)
    TextView mVideoVerifyText;

    @BindView(R.id.id_verify_cb)
    CheckBox mIDVerifyCB;

    @BindView(R.id.photo_verify_cb)
    CheckBox mPhotoVerifyCB;

    @BindView(R.id.video_verify_cb)
    CheckBox mVideoVerifyCB;

    /**
     * Colour for the unverified state; the pending and failed states share mAduitColor and differ
     * only in text.
     */
    @BindColor(R.color.color_c9c9c9)
    int mUnAduitColor;

    @BindColor(R.color.color_5a5c60)
    int mAduitColor;

    @BindColor(R.color.light_theme_color)
    int mAduitSuccessColor;

    @BindString(R.string.Unverified)
    String mUnAduitText;

    @BindString(R.string.Being_Verified)
    String mNeedAduitText;

    @BindString(R.string.Audit_Failed)
    String mAduitFailedText;

    @BindString(R.string.Verification_Success)
    String mAduitSuccessText;

    /**
     * The singleton is queried again on each refresh and click, so the rows show its values at
     * that moment.
     */
    private final LoginManager mLoginInfo = LoginManager.getInstance();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.registerEventBus(this);
        initViews();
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
        ActivityLifecycleUtils.release(this);
        AppHelper.unregisterEventBus(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Integer code) {
        if (code != null && code == ResultCode.CODE_11) {
            refreshStatus();
        }
    }

    private void initViews() {
        mTopContentView.setTitle(R.string.Verifications);
        mTopContentView.setLeftButton(R.drawable.ic_nav_back);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Draws the rows once at start; later changes arrive through onEvent.
        refreshStatus();
    }

    private void refreshStatus() {
        // The ID row uses the login mode as its status, so that value is read against the same
        // STATUS_ constants as the other two.
        updateStatusView(mIDVerifyText, mIDVerifyCB, mLoginInfo.getLoginMode());
        updateStatusView(mPhotoVerifyText, mPhotoVerifyCB, mLoginInfo.getAuthState());
        updateStatusView(mVideoVerifyText, mVideoVerifyCB, mLoginInfo.getVerifyState());
    }

    @OnClick({R.id.id_verify_item, R.id.photo_verify_item, R.id.video_verify_item})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_verify_item:
                int loginStatus = mLoginInfo.getLoginMode();
                // Only 0 opens the ID flow; every other value, including one outside 0–3, opens
                // the status screen with TYPE_ID.
                if (loginStatus == STATUS_UNVERIFIED) {
                    IDVerifyActivity.start(appContext);
                } else {
                    VerifyStatusActivity.start(appContext, TYPE_ID, loginStatus);
                }
                break;
            case R.id.photo_verify_item:
                int authStatus = mLoginInfo.getAuthState();
                if (authStatus == STATUS_UNVERIFIED) {
                    // Photo verification needs the ID level to be past unverified.
                    if (!requireIdVerified()) {
                        return;
                    }
                    PhotoVerifyActivity.start(appContext);
                } else {
                    VerifyStatusActivity.start(appContext, TYPE_PHOTO, authStatus);
                }
                break;
            case R.id.video_verify_item:
                int verifyState = mLoginInfo.getVerifyState();
                if (verifyState == STATUS_UNVERIFIED) {
                    // Checks run left to right and stop at the first failure, so at most one toast
                    // appears. Example: login mode 0 and auth state 1 pass requireLowerVerified,
                    // since that fails only when both are 0, then stop at requireIdVerified.
                    if (!requireLowerVerified() || !requireIdVerified() || !requirePhotoVerified()) {
                        return;
                    }
                    VideoVerifyActivity.start(appContext);
                } else {
                    VerifyStatusActivity.start(appContext, TYPE_VIDEO, verifyState);
                }
                break;
        }
    }

    private boolean requireIdVerified() {
        if (mLoginInfo.getLoginMode() == STATUS_UNVERIFIED) {
            ToastUtils.showToast(appContext, R.string.Please_finish_lower_level_verification_first);
            return false;
        }
        return true;
    }

    private boolean requirePhotoVerified() {
        if (mLoginInfo.getAuthState() == STATUS_UNVERIFIED) {
            ToastUtils.showToast(appContext, R.string.Please_finish_lower_level_verification_first);
            return false;
        }
        return true;
    }

    /**
     * Fails only when both the ID and photo levels are 0; if either is past 0 it passes.
     */
    private boolean requireLowerVerified() {
        if (mLoginInfo.getLoginMode() == STATUS_UNVERIFIED && mLoginInfo.getAuthState() == STATUS_UNVERIFIED) {
            ToastUtils.showToast(appContext, R.string.Please_finish_lower_level_verification_first);
            return false;
        }
        return true;
    }

    /**
     * 更新验证状态UI
     */
    private void updateStatusView(@NonNull TextView tv, @NonNull CheckBox cb, int status) {
        // Rejects null views before any text or colour is changed.
        Preconditions.checkNotNull(tv);
        Preconditions.checkNotNull(cb);
        // A status outside 0–3 matches no case and leaves both views as they were; only
        // STATUS_SUCCESS touches the checkbox, checking it.
        switch (status) {
            case STATUS_UNVERIFIED:
                tv.setTextColor(mUnAduitColor);
                tv.setText(mUnAduitText);
                break;
            case STATUS_PENDING:
                tv.setTextColor(mAduitColor);
                tv.setText(mNeedAduitText);
                break;
            case STATUS_FAILED:
                tv.setTextColor(mAduitColor);
                tv.setText(mAduitFailedText);
                break;
            case STATUS_SUCCESS:
                tv.setTextColor(mAduitSuccessColor);
                tv.setText(mAduitSuccessText);
                cb.setChecked(true);
                break;
        }
    }

    /**
     * Starts the screen from any context through ActivityUtils.
     */
    public static void start(Context context) {
        ActivityUtils.startActivity(context, new Intent(context, UserVerifyActivity.class));
    }

}
