/*
 * Screen where the user writes a remark and sends a contact request to another user. start puts
 * the target user id and relation type into the intent, and onCreate reads them back. The remark
 * is pre-filled with a greeting and the current user's name. Tapping send asks ContactManager to
 * apply. The reply arrives as a ContactEvent on the main thread through the event bus, registered
 * in onCreate and unregistered in onDestroy. onEvent hides the loading text, then closes the
 * screen for type 13 or shows a timeout toast for type 15.
 */
package io.quanorix.hashare.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.AppHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class AddContactRequestActivity extends BaseActivity {

    private static final int buttonSizePx = ScreenUtils.dpToPx(Lorraro.getAppContext(), 45);
    /**
     * Marks a missing user id extra; onSendClick refuses to send while userId still holds this
     * value.
     */
    private static final long DEFAULT_USER_ID = -1;

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.request_remark_edit)
    EditText mRequestRemarkEdit;
    @BindView(R.id.request_remark_edit_line)
    View mRequestRemarkEditLine;

    /**
     * Shared ContactManager instance; the result of applyAddContact reaches this screen only as a
     * ContactEvent, not as a return value.
     */
    private final ContactManager requestPresenter = ContactManager.getInstance();
    private long userId;
    private int relateType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request can be sent so the ContactEvent reply is not missed;
        // paired with the unregister in onDestroy.
        AppHelper.registerEventBus(this);

        Intent intent = getIntent();
        // The extra keys must match those written in start; a missing user id becomes
        // DEFAULT_USER_ID and a missing relation type becomes 0.
        if (null != intent) {
            userId = intent.getLongExtra("io.quanorix.hashare.EXTRA_UserId", DEFAULT_USER_ID);
            relateType = intent.getIntExtra("io.quanorix.hashare.EXTRA_relate", 0);
        }

        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_contact_request;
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
        AppHelper.unregisterEventBus(this);
        super.onDestroy();
    }

    private void initViews() {
        mTopContentView.setLeftButton(R.drawable.wallet_back_arrow);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddContactRequestActivity.this.finish();
            }
        });
        mTopContentView.setTitle(R.string.Friend_Verification);
        // Pre-fills the remark as the greeting string, one space, then the current user's name.
        mRequestRemarkEdit.setText(String.format("%s %s", ResourceUtils.getString(appContext, R.string.Hello_I_am), ContactManager.getUserName(LoginManager.getCurrentUserId())));
        Editable text = mRequestRemarkEdit.getText();
        // Places the cursor after the pre-filled text so typing appends to it; a null text falls
        // back to position 0.
        mRequestRemarkEdit.setSelection(null == text ? 0 : text.length());
        mRequestRemarkEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mRequestRemarkEditLine.setBackgroundColor(ResourceUtils.getColor(appContext,
                                                                          hasFocus ? R.color.color_015c72 : R.color.color_ccd9df));
            }
        });
    }

    @OnClick(R.id.send_btn)
    void onSendClick() {
        // Stops before the network check when no user id was passed in.
        if (userId == DEFAULT_USER_ID) {
            ToastUtils.showToast(appContext, R.string.User_does_not_exist);
            return;
        }

        // With no network nothing is sent and no loading text is shown; otherwise the loading text
        // stays up until onEvent dismisses it.
        if (AppHelper.checkNetworkAvailable()) {
            showLoadingText(ResourceUtils.getString(appContext, R.string.Sending));
            String remark = mRequestRemarkEdit.getText().toString();
            requestPresenter.applyAddContact(userId, remark, relateType);
        }
    }

    /**
     * Runs on the main thread because it touches views and finishes the activity; every
     * ContactEvent dismisses the loading text, including types not handled below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactEvent event) {
        dismissLoading();
        switch (event.type) {
            case 13:
                Analytics.onEvent(this, "add_friends");
                // Posts a type 21 ContactEvent for other subscribers before closing this screen.
                AppHelper.postEvent(new ContactEvent(21));
                finish();
                break;
            case 15:
                ToastUtils.showToast(appContext, R.string.Time_out);
                break;
        }
    }

    /**
     * Entry point for other screens; writes the same extra keys that onCreate reads.
     */
    public static void start(Context context, long userId, int relateType) {
        Intent intent = new Intent(context, AddContactRequestActivity.class);
        intent.putExtra("io.quanorix.hashare.EXTRA_UserId", userId);
        intent.putExtra("io.quanorix.hashare.EXTRA_relate", relateType);
        ActivityUtils.startActivity(context, intent);
    }
}
