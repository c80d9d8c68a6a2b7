package io.quanorix.hashare.tab;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.home.AccountBillActivity;
import io.quanorix.hashare.home.HomeActivity;
import io.quanorix.hashare.home.HomeMinerActivity;
import io.quanorix.hashare.home.HomePowerActivity;
import io.quanorix.hashare.home.MainActivity;
import io.quanorix.hashare.home.MyWorkSheetActivity;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.my.MyActivity;
import io.quanorix.hashare.securityQuestion.SecurityQuestionActivity;
import io.quanorix.hashare.securityQuestion.SecurityQuestionTipDialog;
import io.quanorix.hashare.session.SessionActivity;
import io.quanorix.hashare.share.InShareEntity;
import io.quanorix.hashare.sync.SyncPresenter;
import io.quanorix.hashare.upgrade.UpgradeManager;
import io.quanorix.hashare.share.ShareIntentHandler;

import java.lang.reflect.Method;

import lorraro.commonlibs.utils.ActivityUtils;

/**
 * The main screen after login, host of the app's pages (dashboard, chats, wallet, me), which reach it
 * through getParent(): each page is an Activity run by a LocalActivityManager, created when its tab
 * is first shown and kept while the host lives. BaseActivity.finishAllActivities leaves it open.
 */
public class TabActivity extends BaseActivity {

    private static final String EXTRA_FROM_WHERE = "from_where_extra";

    /**
     * The pages, in tab order, with their labels; the mining dashboard first. The work orders are a
     * page for maintenance staff only: customers (role 1) reach theirs from Me.
     */
    private static final Class<?>[] PAGES = {MainActivity.class, SessionActivity.class, HomeActivity.class,
            HomePowerActivity.class, HomeMinerActivity.class, AccountBillActivity.class, MyWorkSheetActivity.class,
            MyActivity.class};
    private static final int[] LABELS = {R.string.tab_mining, R.string.Chats, R.string.Wallet, R.string.cloud_power,
            R.string.tab_miners, R.string.tab_bills, R.string.work_sheet_title, R.string.tab_me};

    private LocalActivityManager pages;
    private SyncPresenter syncPresenter;
    private ShareIntentHandler shareHandler;
    /**
     * The page that asked for a result: a page's request goes out from this screen, and its result
     * comes back here, not to the page.
     */
    private Activity resultPage;

    public static void start(Context context) {
        ActivityUtils.startActivity(context, newIntent(context));
    }

    /**
     * Carries an incoming share under the same extra key StartupActivity and LoginActivity use.
     */
    public static void startWithShare(Context context, InShareEntity shareEntity) {
        Intent intent = newIntent(context);
        intent.putExtra("io.quanorix.hashare.EXTRA_inShareEntity", shareEntity);
        ActivityUtils.startActivity(context, intent);
    }

    /**
     * fromWhere names the flow that returns here, for example "from_buy_order".
     */
    public static void startFromWhere(Context context, String fromWhere) {
        Intent intent = newIntent(context);
        intent.putExtra(EXTRA_FROM_WHERE, fromWhere);
        ActivityUtils.startActivity(context, intent);
    }

    /**
     * An open TabActivity is started afresh with the activities above it cleared, not stacked again.
     */
    private static Intent newIntent(Context context) {
        Intent intent = new Intent(context, TabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pages = new LocalActivityManager(this, true);
        pages.dispatchCreate(savedInstanceState);
        ViewGroup tabBar = (ViewGroup) findViewById(R.id.tab_bar);
        boolean customer = AppPreferences.getInstance().getInt("user_role_id", -1) == 1;
        for (int i = 0; i < PAGES.length; i++) {
            final int page = i;
            TextView tab = new TextView(this);
            tab.setText(LABELS[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(page);
                }
            });
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (customer && PAGES[i] == MyWorkSheetActivity.class) {
                tab.setVisibility(View.GONE);
            }
        }
        showPage(0);
        // A newer version is offered once the main screen shows; a forced one can't be declined.
        UpgradeManager.getInstance().checkUpgrade(this);
        // Content shared from another app: the user picks the chat it goes to.
        InShareEntity shareEntity = (InShareEntity) getIntent().getSerializableExtra(ShareIntentHandler.EXTRA_IN_SHARE_ENTITY);
        if (shareEntity != null) {
            shareHandler = ShareIntentHandler.create(this, shareEntity, this);
            shareHandler.showSessionPicker();
        }
        // An account without security questions is asked to set them on the main screen.
        if (LoginManager.getInstance().shouldShowSecurityQuestion()) {
            SecurityQuestionTipDialog.create(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SecurityQuestionActivity.start(TabActivity.this, true);
                }
            }).show();
        }
    }

    /**
     * Shows the page's window in the content area; the page's activity is resumed, the one shown
     * before is paused.
     */
    private void showPage(int page) {
        View window = pages.startActivity(PAGES[page].getSimpleName(), new Intent(this, PAGES[page]))
                .getDecorView();
        ViewGroup content = (ViewGroup) findViewById(R.id.tab_content);
        content.removeAllViews();
        content.addView(window, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ViewGroup tabBar = (ViewGroup) findViewById(R.id.tab_bar);
        for (int i = 0; i < PAGES.length; i++) {
            tabBar.getChildAt(i).setSelected(i == page);
        }
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
        resultPage = child;
        startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultPage != null) {
            try {
                Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onResult.setAccessible(true);
                onResult.invoke(resultPage, requestCode, resultCode, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab;
    }

    @Override
    protected void onResume() {
        super.onResume();
        pages.dispatchResume();
        // A new login's contacts, groups and unread messages are fetched once, on this screen.
        if (syncPresenter == null) {
            syncPresenter = new SyncPresenter(this);
        }
        syncPresenter.startSyncIfNeeded();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pages.dispatchPause(isFinishing());
    }

    @Override
    protected void onStop() {
        super.onStop();
        pages.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        if (shareHandler != null) {
            shareHandler.release();
        }
        pages.dispatchDestroy(isFinishing());
        super.onDestroy();
    }
}
