/*
 * Shows a user's public status text and lets the signed-in user edit their own. The user arrives
 * as an extra from startForResult. If it belongs to someone else, the editor is disabled and the
 * confirm button hidden. Confirm shows a loading dialog and hands the text to PublicStatusManager,
 * and the outcome returns as a SendResultEvent over EventBus. Code 1 sends the profile fields to
 * WalletRemote, stores the new text in the entity, returns it as the activity result and finishes.
 * Code 3 shows a timeout toast.
 */
package io.quanorix.hashare.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.WalletRemote;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.editText.WordLimitEditText;
import lorraro.uxkit.widget.topBar.TopContentView;

public class PublicStatusActivity extends BaseActivity {


    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.public_status_et)
    WordLimitEditText mDesEdit;
    @BindView(R.id.confirm_btn)
    TextView mConfirmBtn;
    private UserEntity peerEntity;
    /**
     * Shared singleton that sends the status; its answer arrives as the SendResultEvent handled
     * below.
     */
    private final PublicStatusManager statusPresenter = PublicStatusManager.getInstance();
    /**
     * 45 dp converted to pixels once, when the class loads, using the application context.
     */
    private static final int TOP_BAR_HEIGHT = ScreenUtils.dpToPx(Lorraro.getAppContext(), 45);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before any request can be sent, so the SendResultEvent is not missed;
        // onDestroy unregisters it.
        AppHelper.registerEventBus(this);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        if (intent.hasExtra("io.quanorix.hashare.EXTRA_peerEntity")) {
            peerEntity = (UserEntity) intent.getSerializableExtra("io.quanorix.hashare.EXTRA_peerEntity");
        }

        if (peerEntity == null) {
            finish();
        }

        initViews();
    }

    @Override
    protected void onDestroy() {
        AppHelper.unregisterEventBus(this);
        super.onDestroy();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_status;
    }

    private void initViews() {
        mTopContentView.setTitle(R.string.Public_Status);
        mTopContentView.setTitleColor(getResources().getColor(R.color.abs_white));
        mTopContentView.setTopBarColor(getResources().getColor(R.color.color_015c72));
        mTopContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PublicStatusActivity.this.finish();
            }
        });

        // another user's status is read-only
        if(peerEntity!=null &&peerEntity.peerId!= LoginManager.getCurrentUserId()){
            mConfirmBtn.setVisibility(View.GONE);
            mDesEdit.setEnabled(false);
            mDesEdit.setLimitNumContainerVisible(View.GONE);
        }

        if(peerEntity!=null){
            mDesEdit.setText(peerEntity.description);
        }
        // Puts the cursor after the loaded text.
        mDesEdit.setSelection(mDesEdit.getText().length());
    }

    @OnClick(R.id.confirm_btn)
    void onClick() {
        String desText = mDesEdit.getText();
        showLoadingMessage(ResourceUtils.getString(appContext, R.string.Please_Wait), false);
        statusPresenter.sendQueryRequest(desText);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SendResultEvent event) {
        // The loading dialog is dismissed for every event, including a null one, before the code
        // is checked.
        dismissLoading();
        if (event == null) {
            return;
        }
        switch (event.code) {
            case 1: // description saved
                    if(peerEntity!=null){
                        ToastUtils.showToast(appContext, R.string.Set_successfully);

                        Map<String,String> params = new HashMap<>();
                        // The session key falls back to "" when the preference is missing.
                        params.put("sessionkey", AppPreferences.getInstance().getString("user_session_key",""));
                        params.put("mobile", LoginSP.getInstance().getMobile());
                        JSONObject user = new JSONObject();
                        try {
                            // Each value is joined to "", so a null value is sent as the text
                            // "null".
                            user.put("userid", ""+LoginSP.getInstance().getLoginId());
                            user.put("description",""+mDesEdit.getText());
                            user.put("thumbnail",""+LoginManager.getInstance().getUser().getAvatar());
                            user.put("nickname",""+LoginSP.getInstance().getLoginEntity().getMainName());
                            params.put("user", user.toString());
                            // Both callbacks are empty, so the outcome of the remote edit never
                            // changes this screen. A JSONException is only printed, and the result
                            // is still returned below.
                            WalletRemote.editUser(params, new ResultCallback<String>() {
                                @Override
                                public void onSuccess(String content) {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The entity is updated with the edited text and returned under the same
                        // extra key the caller used, with RESULT_OK.
                        peerEntity.description = mDesEdit.getText();
                        Intent intent = new Intent();
                        intent.putExtra("io.quanorix.hashare.EXTRA_peerEntity", peerEntity);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                break;
            case 3: // request timed out
                ToastUtils.showToast(appContext, R.string.Time_out);
                break;
            default:
                break;
        }
    }


    /**
     * The caller receives the updated entity in onActivityResult under this request code when the
     * save succeeds.
     */
    public static void startForResult(Activity activity, UserEntity user, int requestCode) {
        Intent intent = new Intent(Lorraro.getAppContext(), PublicStatusActivity.class);
        intent.putExtra("io.quanorix.hashare.EXTRA_peerEntity", user);
        ActivityUtils.startActivityForResult(activity, intent, requestCode);
    }
}
