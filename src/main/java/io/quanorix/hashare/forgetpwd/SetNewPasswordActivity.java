/*
 * Lets a signed-in user change the login password by entering the original password and the new
 * one twice, then sends a change-password request over the socket connection. Typing in the new or
 * confirm field updates an inline tip through afterTextChanged. The confirm button runs
 * validateInputs, which stores both passwords in fields for the request. The socket callbacks post
 * an EventMessage, and onEventMainThread handles it on the main thread: on success it logs out in
 * the background, and mHandler then opens the login screen and closes this activity. A reset tip
 * dialog is built when the "isJustRetrievePwd" preference is set at creation.
 */
package io.quanorix.hashare.forgetpwd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.login.LoginActivity;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.register.RegisterManager;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.AppHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.asyn.AsyncUtils;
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

public class SetNewPasswordActivity extends BaseActivity implements TextWatcher {

  @BindView(R.id.top_content_view)
  TopContentView mTopContentView;
  @BindView(R.id.password_et)
  EditText mPasswordEdit;
  @BindView(R.id.sure_pwd_et)
  EditText mConfirmPasswordEdit;
  @BindView(R.id.originnal_password_et)
  EditText mOriginalPasswordEdit;
  @BindView(R.id.pwd_tip_text)
  TextView mPasswordTipText;
  @BindView(R.id.confirm_btn)
  TextView mConfirmBtn;

  private AlertDialog2 mTipDialog;
  private static final int MSG_GO_LOGIN = 1;
  /**
   * Created with the no-argument constructor while the activity is built on the main thread, so
   * handleMessage runs there; the background logout in onModifySuccess relies on this to dismiss
   * the loading indicator and start LoginActivity from the main thread.
   */
  @SuppressLint("HandlerLeak") private final Handler mHandler = new Handler() {
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == MSG_GO_LOGIN) {
        dismissLoading();
        LoginActivity.start(appContext);
        finish();
      }
    }
  };
  private static final int MARGIN_45DP = ScreenUtils.dpToPx(Lorraro.getAppContext(), 45);
  /**
   * Filled only by validateInputs when it returns true, and read by onConfirmBtnClick to build the
   * change-password request.
   */
  private String mNewPassword, mOriginalPassword;

  public static void start(Context context) {
    Intent starter = new Intent(context, SetNewPasswordActivity.class);
    ActivityUtils.startActivity(context, starter);
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered here and unregistered in onDestroy, so onEventMainThread receives socket results
    // only while the activity exists.
    AppHelper.registerEventBus(this);
    initViews();
    // Runs after initViews, whose showResetTip reads this flag first; clearing it afterwards means
    // the reset tip is built only on the first open after the flag was set.
    AppPreferences.getInstance().putBoolean("isJustRetrievePwd", false);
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
    // Unregistering before super.onDestroy keeps late socket results from reaching an activity
    // that is being destroyed.
    AppHelper.unregisterEventBus(this);
    super.onDestroy();
    dismissTip();
  }

  private void initViews() {
    // 设置top content view
    mTopContentView.setTitle(R.string.Set_Sign_In_Password);
    mTopContentView.setTitleColor(getResources().getColor(R.color.abs_white));
    mTopContentView.setTopBarBackground(R.drawable.bg_top_set_title);
    mTopContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
    mTopContentView.setLeftClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    // Both fields share this activity as watcher, so an edit in either one re-evaluates the tip in
    // afterTextChanged.
    mPasswordEdit.addTextChangedListener(this);
    mConfirmPasswordEdit.addTextChangedListener(this);
    showResetTip();
  }

  @OnClick(R.id.confirm_btn)
  void onConfirmBtnClick() {
    // If validation fails or either stored password is empty, nothing is sent and no loading
    // indicator appears.
    if (validateInputs() && !TextUtils.isEmpty(mNewPassword) && !TextUtils.isEmpty(mOriginalPassword)) {
      showLoadingMessage(ResourceUtils.getString(appContext, R.string.Please_Wait), false);
      GdpPack pack = RequestFactory.changePassword(SessionManager.currentUserId(), mOriginalPassword, mNewPassword);
      // Instead of touching views here, each outcome is posted as an event for onEventMainThread:
      // 1 for a response, 2 for a failure, 3 for a timeout.
      SocketManager.getInstance().send(pack, new TimeoutListener() {
        @Override
        public void onResponse(GdpPack response) {
          AppHelper.postEvent(new EventMessage(1));
        }

        @Override
        public void onFailure(int errCode) {
          AppHelper.postEvent(new EventMessage(2));
        }

        @Override
        public void onTimeout() {
          AppHelper.postEvent(new EventMessage(3));
        }
      });
    }
  }

  /**
   * Checks the fields in the order original, new, confirm, then equality, and toasts only the
   * first problem found. Example: original "a", new "b12", confirm "" gives the confirm-empty
   * toast even though the passwords also differ. The passwords are copied into the request fields
   * only when every check passes.
   */
  private boolean validateInputs() {
    String pwd1 = mOriginalPasswordEdit.getText().toString();
    String pwd2 = mPasswordEdit.getText().toString();
    String confirmPwd = mConfirmPasswordEdit.getText().toString();
    if (!TextUtils.isEmpty(pwd1)) {
      if (!TextUtils.isEmpty(pwd2)) {
        if (!TextUtils.isEmpty(confirmPwd)) {
          if (passwordsMatch()) {
            mOriginalPassword = pwd1;
            mNewPassword = pwd2;
            return true;
          } else {
            ToastUtils.showToast(appContext, R.string.Two_passwords_are_not_consistent);
          }
        } else {
          ToastUtils.showToast(appContext, R.string.Confirm_password_cannot_be_empty);
        }
      } else {
        ToastUtils.showToast(appContext, R.string.Password_cannot_be_empty);
      }
    } else {
      ToastUtils.showToast(appContext, R.string.The_original_password_cannot_be_empty);
    }
    return false;
  }

  /**
   * Returns false when the new password is empty, even if the confirm field is empty too;
   * otherwise it is an exact, case-sensitive string comparison.
   */
  private boolean passwordsMatch() {
    String pwd1 = mPasswordEdit.getText().toString();
    String pwd2 = mConfirmPasswordEdit.getText().toString();
    if (TextUtils.isEmpty(pwd1)) {
      return false;
    }
    return pwd1.equals(pwd2);
  }

  private void showPasswordTip(@StringRes int tipTextId) {
    mPasswordTipText.setVisibility(View.VISIBLE);
    mPasswordTipText.setText(ResourceUtils.getString(appContext, tipTextId));
  }

  /**
   * Builds the confirm dialog only when the retrieval preference is true; otherwise mTipDialog
   * stays null, which dismissTip checks for.
   */
  private void showResetTip() {
    if (AppPreferences.getInstance().getBoolean("isJustRetrievePwd", false)) {
      mTipDialog = DialogFactory.createConfirmDialog(SetNewPasswordActivity.this,
              ResourceUtils.getString(appContext, R.string.Tip),
              ResourceUtils.getString(appContext, R.string.You_just_find_the_password_in_order_to_account_security_please_reset_the_password),
              ResourceUtils.getString(appContext, R.string.Confirm), null);
    }
  }

  private void dismissTip() {
    if (mTipDialog != null) {
      mTipDialog.dismiss();
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  /**
   * The tip follows a priority. An invalid new password wins. A mismatch is shown only once the
   * confirm field has text. Otherwise the tip is hidden. Example: a new password accepted by
   * isValidPassword plus a different, non-empty confirm value shows the mismatch tip, and clearing
   * the confirm field hides it.
   */
  @Override
  public void afterTextChanged(Editable s) {
    // An empty new password returns early and leaves any visible tip unchanged, even when the edit
    // came from the confirm field.
    if (TextUtils.isEmpty(mPasswordEdit.getText().toString())) {
      return;
    }
    if (!RegisterManager.isValidPassword(mPasswordEdit.getText().toString())) {
      showPasswordTip(R.string.Password_8_16_numbers_w_letters_);
    } else if (!passwordsMatch() && !TextUtils.isEmpty(mConfirmPasswordEdit.getText().toString())) {
      showPasswordTip(R.string.Two_passwords_are_not_consistent);
    } else {
      mPasswordTipText.setVisibility(View.GONE);
    }
  }

  private void onModifySuccess() {
    showLoadingResId(R.string.Modify_success_is_appropriate, false);
    // Logout runs off the main thread, and the handler message is sent only after logout returns,
    // so the login screen opens after it.
    AsyncUtils.executeBackground(new Runnable() {
      @Override
      public void run() {
        LoginManager.getInstance().logout();
        mHandler.sendEmptyMessage(MSG_GO_LOGIN);
      }
    });
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_set_new_pwd;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(EventMessage msg) {
    // Dismisses the request's loading indicator for every event type. Type 2 gets no further
    // handling here, while success immediately shows a new loading message.
    dismissLoading();
    switch (msg.type) {
      case 1:
        Analytics.onEvent(this, "modify_login_password");
        onModifySuccess();
        break;
      case 3:
        ToastUtils.showToast(appContext, R.string.Time_out);
        break;
    }
  }
}
