/*
 * Lets a signed-in user type or scan an observer link and a remark, checks the link's shape for a
 * few known pool host markers, and posts it to the backend. On a good reply the link is stored
 * locally as the current link before the screen closes. The login id arrives as an intent extra,
 * usually through start, and is used both in the request and in the stored entity. Scanning goes
 * through CaptureActivity and returns in onActivityResult, which fills the link field. Confirm
 * runs submitObserverLink, which hands the request to send and, on success, hands the entity to
 * storeLink on a background thread; both are protected so a subclass can change where links go.
 */
package io.quanorix.hashare.register;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.ObserverLinkEntity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.WalletRemote;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.LocaleInputUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.im.task.Task;
import lorraro.im.task.TaskHolder;
import lorraro.im.task.TaskQueue;
import lorraro.uxkit.qrcode.CaptureActivity;
import lorraro.uxkit.widget.editText.AKeyEmptyEditText;
import lorraro.uxkit.widget.ToastUtils;

public class ObserverLinkAcitvity extends BaseActivity implements TextWatcher {

    /**
     * Key for the login id extra; start writes it and readLoginIdExtra reads it.
     */
    public static final String EXTRA_LOGIN_ID = "io.quanorix.hashare.EXTRA_loginid";

    /**
     * Request code that marks scan results in onActivityResult; results with any other request
     * code are ignored there.
     */
    public static final int REQUEST_QR_CODE = 0x89;

    @BindView(R.id.observe_link_edit)
    AKeyEmptyEditText observeLinkEdit;
    @BindView(R.id.remark_edit)
    AKeyEmptyEditText remarkEdit;
    @BindView(R.id.later_set)
    TextView laterSet;

    /**
     * Stays 0 when the extra is absent. It is sent as the userid parameter in decimal and set on
     * the stored entity.
     */
    private long loginId;

    private TaskHolder imListener;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_observer_link;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
        // The id is read before the views are set up, so it is in place by the time a confirm
        // click can submit.
        readLoginIdExtra();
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
        super.onDestroy();
        unregisterImListener();
    }

    private void readLoginIdExtra() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_LOGIN_ID)) {
            // The -2 default comes back only when the extra exists with another type, since
            // hasExtra has already ruled out a missing extra.
            loginId = intent.getLongExtra(EXTRA_LOGIN_ID, -2);
        }
    }

    private void initViews() {
        // setFlags replaces the paint's whole flag set, so underline becomes the only flag on the
        // later-set label.
        laterSet.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The scan button is wired by hand rather than through an annotation; the scanner's result
        // comes back tagged with REQUEST_QR_CODE.
        findViewById(R.id.qrcode_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ObserverLinkAcitvity.this, CaptureActivity.class);
                ActivityUtils.startActivityForResult(ObserverLinkAcitvity.this, intent, REQUEST_QR_CODE);
            }
        });
    }

    @OnClick(R.id.left_back_btn)
    void onBackBtnClick() {
        finish();
    }

    @OnClick(R.id.btn_confirm)
    void onConfirmBtnClick() {
        submitObserverLink();
    }

    @OnClick(R.id.later_set)
    void onSetBtnClick() {
        // Leaves without saving anything, the same as the back button.
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, or one that returns no intent, is ignored without a message.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_QR_CODE) {
                String uri = data.getStringExtra("io.hashare.qrcode.EXTRA_scanResult");
                // An empty result, or one that fails the link test, leaves the field unchanged and
                // shows a toast instead.
                if (!TextUtils.isEmpty(uri) && StringUtils.isValidLink(uri)) {
                    observeLinkEdit.setText(uri);
                } else {
                    ToastUtils.showToast(this, ResourceUtils.getString(this, R.string.Invalid_QR_Code_address));
                }
            }
        }
    }

    private void submitObserverLink() {
        // Returns before anything is read or shown here whenever the helper reports no network.
        if(!AppHelper.checkNetworkAvailable()){
            return;
        }

        final String link = observeLinkEdit.getText().toString();
        if(TextUtils.isEmpty(link)){
            ToastUtils.showToast(appContext,R.string.Please_enter_observer_link);
            return;
        }

        // The branches run in order and the first matching marker wins, so a link containing two
        // markers is checked only by the earlier branch. A link that matches no marker is sent
        // without any shape check.
        if(link.contains("f2pool")){
            try {
                URL url =new URL(link);
                String[] path = url.getPath().split("/");
                // split keeps the leading empty element but drops trailing ones. So a path "/a/b"
                // gives ["", "a", "b"], length 3, and passes, while "/a" gives length 2 and is
                // rejected. At least two path segments are needed.
                if(path.length<3){
                    ToastUtils.showToast(appContext,R.string.Please_enter_observer_link_error);
                    return;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

        } else if (link.contains("pool.btc")) {

            // Takes the text after the first "?". With no "?", indexOf gives -1, so substring(0)
            // is the whole link and the check passes. Only a link ending right after its "?"
            // yields "" and is rejected.
            String param = link.substring(link.indexOf("?")+1);
            if(TextUtils.isEmpty(param)){
                ToastUtils.showToast(appContext,R.string.Please_enter_observer_link_error);
                return;
            }

        }else if(link.contains("mempool")){

            try {
                URL url =new URL(link);

                String[] path = url.getPath().split("/");
                // Here one segment is enough: "/a" splits to ["", "a"], length 2, while "/" or an
                // empty path splits to length 1 or less and is rejected.
                if(path.length<2){
                    ToastUtils.showToast(appContext,R.string.Please_enter_observer_link_error);
                    return;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

        }else if(link.contains("poolin")){

            // Same query test as the earlier branch: only a link with nothing after its first "?"
            // is rejected.
            String param = link.substring(link.indexOf("?")+1);
            if(TextUtils.isEmpty(param)){
                ToastUtils.showToast(appContext,R.string.Please_enter_observer_link_error);
                return;
            }

        } else if(link.contains("matpool")){

            try {
                URL url =new URL(link);
                String[] path = url.getPath().split("/");
                // Same one-segment rule as the earlier path branch.
                if(path.length<2){
                    ToastUtils.showToast(appContext,R.string.Please_enter_observer_link_error);
                    return;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        // The remark may be empty; it is sent as memo and stored unchanged.
        final String remark = remarkEdit.getText().toString();

        // The keyboard is hidden and the loading text shown only after every check passes, so a
        // rejected link leaves the input open for correction.
        LocaleInputUtils.hideSoftInput(appContext, observeLinkEdit);
        showLoadingText(ResourceUtils.getString(appContext, R.string.Please_Wait));

        Map<String, String> params = new HashMap<>();
        params.put("userid",""+loginId);
        params.put("url",link);
        params.put("memo",remark);
        // null is the fallback when no session key is stored.
        params.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", null));
        params.put("mobile",LoginSP.getInstance().getMobile());

        // Every handled outcome calls dismissLoading before its toast or finish: both failure
        // codes, success, a JSON parse error and onError.
        send(params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String retCode = jsonObject.optString("retcode");
                    // This code is tested before the general success check so that it gets its own
                    // toast instead of the generic failure one.
                    if ("W10009".equals(retCode)) {
                        dismissLoading();
                        ToastUtils.showToast(ObserverLinkAcitvity.this, R.string.Failure_modification);
                        return;
                    }

                    if(!"W10000".equals(retCode)){
                        dismissLoading();
                        ToastUtils.showToast(ObserverLinkAcitvity.this, R.string.create_observerlink_failure);
                        return;
                    }

                    // The data field is read as a string and parsed again; the new id comes from
                    // observerlinkid inside its nested link object.
                    JSONObject data = new JSONObject(jsonObject.optString("data"));
                    JSONObject jData = data.optJSONObject("link");
                    long downloadid = jData.optLong("observerlinkid");
                    // The saved link becomes the current one here too, and the dashboard reloads it.
                    final ObserverLinkEntity entity = new ObserverLinkEntity();
                    entity.setObserverlinkid(downloadid);
                    entity.setLinkName(link);
                    entity.setReminder(remark);
                    entity.setLoginId(loginId);
                    entity.setCurrent(true);
                    // Storing and posting the event run off the main thread, and the activity
                    // dismisses loading and finishes at once without waiting for the insert.
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            storeLink(entity);
                            // Posted after storeLink returns, so subscribers see the event once
                            // the insert has been tried, whether or not it threw.
                            EventBus.getDefault().post(WalletRemote.INT_ONE);
                        }
                    });
                    dismissLoading();
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoading();
                    ToastUtils.showToast(ObserverLinkAcitvity.this, R.string.create_observerlink_failure);
                }

            }
            @Override
            public void onError(Throwable e) {

                dismissLoading();
                ToastUtils.showToast(ObserverLinkAcitvity.this, R.string.create_observerlink_failure);
            }
        });

    }

    /** Sends the link to the backend: saved as a new one here. */
    protected void send(Map<String, String> params, ResultCallback<String> callback) {
        // params carries userid, url, memo, sessionkey and mobile as strings built by
        // submitObserverLink, and callback receives the raw reply text.
        WalletRemote.saveUserObserverLink(params, callback);
    }

    /** Keeps the saved link in the local store, where the dashboard reads its links. */
    protected void storeLink(ObserverLinkEntity entity) {
        try {
            // Any exception from the insert is printed and swallowed, so the event post in the
            // caller still follows. The coin type is read from the entity itself, which
            // submitObserverLink never sets.
            DBInterface.insertObserverLink(entity, entity.getCoinType(), loginId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterImListener() {
        if(imListener != null) {
            TaskQueue.getInstance().remove(imListener);
        }
    }

    /**
     * Puts the login id into the intent under EXTRA_LOGIN_ID, which is where readLoginIdExtra
     * looks for it.
     */
    public static void start(Context context, long loginId) {
        Intent intent = new Intent(context, ObserverLinkAcitvity.class);
        intent.putExtra(EXTRA_LOGIN_ID, loginId);
        ActivityUtils.startActivity(context, intent);
    }

    private final class ImEventAdapter extends Task {

        @Override
        public void run() {

        }

    }

    class EditTextSizeWatcher  implements TextWatcher {

        EditText editText;

        EditTextSizeWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (editText != null && s != null) {
                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, s.length() == 0 ? 12 : 15);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
