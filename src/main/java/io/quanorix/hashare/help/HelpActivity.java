/*
 * Shows the help screen, with a colored top bar, the app name and version, and five tappable rows.
 * The rows open three web pages, the problem report screen or the FAQ screen. onClick handles each
 * row through a switch on the view id, and each start call uses the application context.
 */
package io.quanorix.hashare.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.webview.WebViewActivity;

import lorraro.commonlibs.utils.ActivityLifecycleUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class HelpActivity extends BaseActivity {

    @BindView(R.id.top_content_view)
    TopContentView   mTopContentView;
    @BindView(R.id.app_icon)
    ImageView mAppIcon;
    @BindView(R.id.app_name)
    TextView mAppName;
    @BindView(R.id.app_version)
    TextView mAppVersion;

    /**
     * Sets up the top bar, the name text and the version text; it must run after the bindings
     * exist, which onCreate arranges by calling it after super.onCreate.
     */
    private void initViews() {
        mTopContentView.setTitle(R.string.help);
        mTopContentView.setTitleColor(getResources().getColor(R.color.abs_white));
        mTopContentView.setTopBarBackground(R.drawable.ic_set_bg);
        mTopContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
        mTopContentView.setLeftClickListener(v -> {
            finish();
        });
        // This later call sets the back action again, so tapping the left button finishes the
        // activity.
        mTopContentView.setLeftClickListener(v -> finish());
        mAppName.setText(getResources().getString(R.string.app_name));
        // The version text comes from Lorraro.getVersionName(). The name comes from the app_name
        // string.
        mAppVersion.setText(Lorraro.getVersionName());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colors the status bar before the views are filled in.
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
        initViews();

    }

    /**
     * Each id listed here needs a matching case below. A listed id without a case does nothing
     * when tapped. The three web pages go through HelpUrls.appendLanguage before WebViewActivity opens
     * them.
     */
    @OnClick({R.id.about_us_part,R.id.report_problem_part,R.id.faq_part,R.id.privacy_part,R.id.Service_part})
    void onClick(View view){
        switch (view.getId()){
            case R.id.about_us_part:{
                WebViewActivity.start(appContext, HelpUrls.appendLanguage("https://www.site.example/aboutus_app"));
                break;
            }
            case R.id.privacy_part:{
                WebViewActivity.start(appContext, HelpUrls.appendLanguage("https://www.site.example/privacy_app"));
                break;
            }
            case R.id.report_problem_part:{
                // Starts the report screen through its own static start helper, like the FAQ row
                // below.
                ReportQuetionActivity.start(appContext);
                break;
            }
            case R.id.faq_part:{
                FaqActivity.start(appContext);
                break;
            }
            case R.id.Service_part:{
                WebViewActivity.start(appContext, HelpUrls.appendLanguage("https://www.site.example/terms_app"));
                break;
            }
        }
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
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void onDestroy() {
        // Release runs before super.onDestroy, while the activity is still in its destroy step.
        ActivityLifecycleUtils.release(this);
        super.onDestroy();
    }

    /**
     * Launches this screen through ActivityUtils with an explicit intent; callers need only a
     * Context.
     */
    public static void start(Context context) {
        ActivityUtils.startActivity(context, new Intent(context, HelpActivity.class));
    }
}
