/*
 * Confirmation screen for a web login started from a QR code. The scanned webCode arrives as a
 * string extra. Tapping the confirm button shows a loading overlay and sends the code through
 * LoginManager.sendRequest. The TimeoutListener callbacks are posted to the UI thread: success
 * toasts and closes the screen, while failure and timeout both hide the overlay and toast, leaving
 * the screen open for another try. start packs the extra under the same key that onCreate reads.
 */
package io.quanorix.hashare.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.dd.morphingbutton.MorphingButton;

import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.util.AppHelper;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.TimeoutListener;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.dialog.loading.LoadingView;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * 二维码登录通知确认
 */
public class QRLoginConfirmActivity extends BaseActivity {

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;

    /** 登录按钮 */
    @BindView(R.id.confirm_btn)
    MorphingButton mConfirmBtn;

    @BindView(R.id.request_dialog)
    LoadingView mRequestingView;

    /** webCode */
    private String webCode;

    /**
     * Computed once, when the class is loaded, from the application context's density. For
     * example, at density 3 this is 135 px.
     */
    private static final int BUTTON_MARGIN = ScreenUtils.dpToPx(Lorraro.getAppContext(), 45);

    public static final int TIMEOUT_SECONDS = 150;

    /**
     * Taken from the LoginManager singleton when the activity object is constructed.
     */
    private final LoginManager loginSender = LoginManager.getInstance();

    /** webCode参数 */
    public static final String EXTRA_WEB_CODE = "io.quanorix.hashare.EXTRA_webCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // Without the extra, webCode stays null and is still sent on confirm.
        if (null != intent && intent.hasExtra(EXTRA_WEB_CODE)) {
            webCode = intent.getStringExtra(EXTRA_WEB_CODE);
        }

        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qr_login_confirm;
    }

    /** 初始化UI */
    private void initViews() {

        mTopContentView = (TopContentView) findViewById(R.id.top_content_view);

        mTopContentView.setTitle(ResourceUtils.getString(appContext, R.string.Web_Access));
        mTopContentView.setLeftButton(R.drawable.ic_nav_back);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The overlay's text is set up front. showLoading2 and hideLoading only toggle its
        // visibility.
        mRequestingView.setLoadingText(R.string.Logging_in);

        // Posted so the morph runs after layout. Width is the screen width minus both margins, for
        // example 1080 - 2*135 = 810 px.
        mConfirmBtn.post(new Runnable() {
            @Override
            public void run() {
                int width = ApiConfig.SCREEN_WIDTH - BUTTON_MARGIN * 2;
                AppHelper.morphButton(mConfirmBtn, width, ResourceUtils.getString(appContext, R.string.Confirm));
            }
        });
    }

    /** 登录 */
    @OnClick(R.id.confirm_btn)
    void onConfirmClick() {

        showLoading2();

        // Callbacks may come from a non-UI thread, which is why every handler goes through
        // runOnUiThread.
        loginSender.sendRequest(webCode, new TimeoutListener() {

            @Override
            public void onResponse(GdpPack response) {
                onLoginSuccess();
            }

            @Override
            public void onFailure(int code) {
                onLoginFailure();
            }

            @Override
            public void onTimeout() {
                // A timeout is handled exactly like a failure code.
                onLoginFailure();
            }
        });
    }

    /** 显示加载 */
    private void showLoading2() {
        mRequestingView.setVisibility(View.VISIBLE);
    }

    /** 隐藏加载 */
    private void hideLoading() {
        mRequestingView.setVisibility(View.GONE);
    }

    /** 登录成功处理 */
    private void onLoginSuccess() {

        ActivityUtils.runOnUiThread(this, new Runnable(){

            @Override
            public void run() {
                ToastUtils.showToast(appContext, R.string.Success);
                hideLoading();

                // Finishes only on success.
                finish();
            }
        });
    }

    /** 登录失败处理 */
    private void onLoginFailure() {

        ActivityUtils.runOnUiThread(this, new Runnable(){

            @Override
            public void run() {

                // Leaves the screen open on failure so the user can tap confirm again.
                hideLoading();
                ToastUtils.showToast(appContext, R.string.Failure);
            }
        });
    }

    /**
     * 启动Activity
     *
     * @param webCode webCode
     */
    public static void start(Context context, String webCode) {

        Intent intent = new Intent(context, QRLoginConfirmActivity.class);

        // The key must equal EXTRA_WEB_CODE, which onCreate reads.
        intent.putExtra(EXTRA_WEB_CODE, webCode);

        ActivityUtils.startActivity(context, intent);
    }
}
