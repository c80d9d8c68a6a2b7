/*
 * Hosts the chats screen: a top bar with a menu button and a contacts button, the session list
 * fragment, and a banner shown while the network is down. Event-bus handlers for login, socket,
 * connection and contact events run on the main thread and keep the banner, the top bar's progress
 * spinner and the contacts badge current. The bus is registered in onCreate and unregistered in
 * onDestroy. A successful scan result goes to a SchemeRouter, which is kept until the next scan or
 * until destruction and closed then.
 */
package io.quanorix.hashare.session;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;

import butterknife.BindColor;
import butterknife.BindView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.contact.ContactActivity;
import io.quanorix.hashare.contact.ContactEvent;
import io.quanorix.hashare.login.LoginEvent;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.scan.SchemeRouter;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.AppHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.NetworkUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.im.manager.ConnectEvent;
import lorraro.im.manager.SocketEvent;
import lorraro.im.manager.SocketManager;
import lorraro.uxkit.widget.topBar.TopContentView;

public class SessionActivity extends BaseActivity {
    public static final String EXTRA_SESSION_KEY = "io.quanorix.hashare.EXTRA_sessionKey";
    public static final int REQUEST_SCAN_CODE = 127;
    public static final int REQUEST_CODE_SECOND = 128;

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;

    @BindView(R.id.no_network_view)
    View mNoNetworkView;

    /**
     * Router for the latest scan result; it is closed before being replaced and again in
     * onDestroy.
     */
    private SchemeRouter qrScanner;

    /**
     * Built on the first tap of the right button and reused after that.
     */
    private SessionPopupMenu popupMenu;

    @BindColor(R.color.color_015c72)
    int mTopBarColor;

    @BindColor(R.color.abs_white)
    int mTopTitleColor;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
        super.onCreate(savedInstanceState);

        // The @Subscribe methods below receive events only after this call; the matching
        // unregister is in onDestroy.
        AppHelper.registerEventBus(this);

        initTopBar();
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
    public void onBackPressed() {
        // Back navigation is handed to the parent activity, the one hosting this activity as an
        // embedded child.
        getParent().onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the base teardown so no further events reach the handlers while the
        // activity is being destroyed.
        AppHelper.unregisterEventBus(this);
        super.onDestroy();
        if (qrScanner != null) {
            qrScanner.close();
        }
    }

    private void initTopBar() {
        mTopContentView = (TopContentView) findViewById(R.id.top_content_view);
        mTopContentView.setTitle(ResourceUtils.getString(appContext, R.string.Chats));
        mTopContentView.setTopBarBackground(R.drawable.ic_session_bg);
        mTopContentView.setTitleColor(mTopTitleColor);
        mTopContentView.setRightButton(R.drawable.ic_chat_plus);
        mTopContentView.setSecondaryRightButton(R.drawable.ic_contact);
        mTopContentView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupMenu == null) {
                    popupMenu = SessionPopupMenu.create();
                }
                popupMenu.showSessionPopup(v);
            }
        });
        mTopContentView.setSecondaryRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The badge hides on tap; refreshSecondaryTip shows it again while the stored
                // count is non-zero.
                mTopContentView.hideSecondaryRightTip();
                startActivity(new Intent(SessionActivity.this, ContactActivity.class));
            }
        });
        FragmentManager fm = getSupportFragmentManager();
        SessionFragment sessionFragment = (SessionFragment) fm.findFragmentById(R.id.session_fragment);
        // commitAllowingStateLoss lets the transaction go through even after state has been saved,
        // at the risk of it being absent from a restored state.
        fm.beginTransaction().show(sessionFragment).commitAllowingStateLoss();

        // Sets the banner and badge once at start; later changes come from the event handlers.
        refreshNetworkState();
        refreshSecondaryTip();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactEvent event) {
        if (event == null) return;
        switch (event.type) {
            // Only contact events of type 20 trigger a recount; all other types are ignored.
            case 20: {
                refreshSecondaryTip();
                break;
            }
        }
    }
    private void refreshSecondaryTip() {
        // With a stored count of 3 the badge reads "3"; with 0, or no stored value, it is hidden.
        if (getNewFriendsRequestCount() != 0) {
            mTopContentView.setSecondaryRightTip(String.valueOf(getNewFriendsRequestCount()));
        } else {
            mTopContentView.hideSecondaryRightTip();
        }
    }

    private int getNewFriendsRequestCount() {
        // The key includes the user id, so each account keeps its own count; user 42 reads
        // newFriendsReq_42.
        return AppPreferences.getInstance()
                .getInt("newFriendsReq_" + getCurrentUserId(), 0);
    }

    private static long getCurrentUserId() {
        return LoginManager.getInstance().getUserId();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_SCAN_CODE) {
                // Any router from an earlier scan is closed before a new one replaces it.
                if (qrScanner != null) {
                    qrScanner.close();
                    qrScanner = null;
                }
                qrScanner = SchemeRouter.create();
                qrScanner.route(this, data.getStringExtra("io.hashare.qrcode.EXTRA_scanResult"));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        switch (event) {
            case LOGIN_SUCCESS:
                refreshNetworkState();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketEvent event) {
        switch (event) {
            // Both a server disconnect and a finished socket setup re-check connectivity.
            case MSG_SERVER_DISCONNECTED:
            case INIT_SOCKET_SUCCESS:
                refreshNetworkState();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConnectEvent event) {
        switch (event) {
            case DISABLE:
                refreshNetworkState();
                break;
            // While reconnecting, the spinner shows and the banner hides, whatever the network
            // state.
            case RECONNECTING:
                mTopContentView.showProgress();
                mNoNetworkView.setVisibility(View.GONE);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Integer marker) {
        // Only the socket marker value ends the reconnect display; the null check avoids unboxing
        // a null Integer.
        if (marker != null && marker == SocketManager.SOCKET_MARKER) {
            mTopContentView.hideProgress();
            mNoNetworkView.setVisibility(View.GONE);
        }
    }

    private void refreshNetworkState() {
        // Online only hides the banner and leaves the spinner as it is; offline stops the spinner
        // and shows the banner.
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            mNoNetworkView.setVisibility(View.GONE);
        } else {
            mTopContentView.hideProgress();
            mNoNetworkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_session;
    }
}
