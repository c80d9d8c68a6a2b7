/*
 * Shared logic for the three pages that change a payment password: each page builds a numeric
 * PayPasswordView keyboard for its step and reacts when a full code is entered. Entering the old
 * code sends a verify request. Entering the new code posts a step event, and the hosting activity
 * then copies that code to the confirm page. Entering the confirm code compares it with the stored
 * new code and sends the change request together with the verified old code. Replies come back as
 * bus events, and since all three pages are registered, each handler first checks its own step.
 */
package io.quanorix.hashare.pay;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.AppHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.uxkit.baseui.fragment.BaseTopBarFragment;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public abstract class BasePayPasswordFragment extends BaseTopBarFragment implements PasswordCallback {

  /**
   * This is read once when the fragment is created, so it reflects the user logged in at that
   * time.
   */
  private final long userId = LoginManager.getInstance().getUserId();
  /**
   * The application context, not the activity, is used for the keyboard and for toasts.
   */
  private final Context context = Lorraro.getAppContext();

  private TopContentView topBar;
  private PayPasswordView keyboard;

  /**
   * Set by setupKeyboard to the value of getPayStep, and it picks the branch taken in
   * onPasswordInput.
   */
  private int step;
  private String oldPassword;
  private String newPassword;

  @Override
  protected void initTopContentView(TopContentView topContentView) {

    if (topContentView == null){
      return;
    }
    // initView checks topBar for null, so titles are set only once a top bar has been supplied
    // here.
    topBar = topContentView;

    topBar.setLeftButton(R.drawable.wallet_back_arrow);
    topBar.setLeftClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getActivity().finish();
      }
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppHelper.registerEventBus(this);
  }

  @Override
  protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View root = super.createContentView(inflater, container, savedInstanceState);

    // The keyboard can be built only once the content view exists, because initView adds its view
    // into contentView.
    initView();

    return root;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    AppHelper.unregisterEventBus(this);
    releaseKeyboard();
  }

  private void initView() {

    // getPayStep must return one of the three steps, or no keyboard is built before it is used
    // below.
    switch (getPayStep()) {

      case PayStepEvent.STEP_OLD:
        setupKeyboard(PayStepEvent.STEP_OLD);
        if (topBar != null) {
          topBar.setTitle(R.string.Verify_Payment_Password);
        }
        break;
      case PayStepEvent.STEP_NEW:
        setupKeyboard(PayStepEvent.STEP_NEW);
        if (topBar != null) {
          topBar.setTitle(R.string.Reset_Payment_Password);
        }
        break;
      case PayStepEvent.STEP_CONFIRM:
        setupKeyboard(PayStepEvent.STEP_CONFIRM);
        if (topBar != null) {
          topBar.setTitle(R.string.Reset_Payment_Password);
        }
        break;
    }

    // Restores the password length the keyboard saved earlier rather than fixing it here.
    keyboard.setPasswordLength(keyboard.getSavedPasswordLength());
    RelativeLayout relativeLayout = (RelativeLayout) contentView.findViewById(R.id.framelayout);
    relativeLayout.addView(keyboard.getRootView());

  }

  /**
   * 创建数字键盘
   *
   * @param step 输入旧密码还是新密码
   */
  private void setupKeyboard(int step) {

    this.step = step;

    keyboard = new PayPasswordView(context, getActivity(), this, Long.toString(userId));

    switch (step) {
      case PayStepEvent.STEP_OLD:
        keyboard.showDeleteButton().setTitle(R.string.Please_input_payment_password);
        break;
      case PayStepEvent.STEP_NEW:
        keyboard.showDeleteButton().setTitle(R.string.Please_input_new_password);
        break;
      case PayStepEvent.STEP_CONFIRM:
        keyboard.setTitle(R.string.Please_input_new_password_again);
        break;

    }
  }

  @Override
  public void onVisible() {

  }

  private void releaseKeyboard() {

    if (keyboard != null) {
      keyboard.dismissOptionDialog();
    }
  }

  /**
   * 取消密码输入，返回页面
   */
  @Override
  public void onCancel() {

    //完成Activity
    getActivity().finish();
  }

  /**
   * 在若干次的密码输完之后产生该回调
   *
   * @param pinCode 密码字符串
   */
  @Override
  public void onPasswordInput(String pinCode) {

    switch (step) {
      case PayStepEvent.STEP_OLD:
        keyboard.clear();
        oldPassword = pinCode;
        // The outcome arrives later as a PayType event, handled in onEventMainThread(PayType).
        PayPasswordManager.getInstance().sendVerifyRequest(pinCode);
        break;
      case PayStepEvent.STEP_NEW:
        newPassword = pinCode;
        //发送密码输入消息
        AppHelper.postStickyEvent(new PayStepEvent(getPayStep()));


        // Defaults to false, which means 6 digits. For example, user 42 reads the key
        // payPasswordNum42.
        boolean success = AppPreferences.getInstance().getBoolean("payPasswordNum" + userId, false);
        //发送输入密码的个数
        AppHelper.postStickyEvent(new PayStateEvent(success));
        break;
      case PayStepEvent.STEP_CONFIRM:

        // If the activity never copied a new password here, the input is ignored.
        if (TextUtils.isEmpty(newPassword)) {
          return;
        }

        //检查两次密码是否一致
        if (!newPassword.equals(pinCode)) {
          ToastUtils.showToast(context, R.string.Two_passwords_are_not_consistent);
          return;
        }

        keyboard.clear();

        //修改密码
        if (!TextUtils.isEmpty(oldPassword)) {
          // Without an old password from a verified first step, nothing is sent and no PayMode
          // reply will come.
          PayPasswordManager.getInstance().sendModifyRequest(oldPassword, pinCode);
        }
        break;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(PayType result) {

    //只处理第一步的回复结果
    if (getPayStep() != PayStepEvent.STEP_OLD) {
      return;
    }

    // Closes the keyboard's option dialog before acting on the reply.
    releaseKeyboard();

    // The codes come from sendVerifyRequest: 1 for a response, 2 for a failure, 3 for a timeout.
    switch (result.value) {
      //成功
      case 1:
        // Posting STEP_OLD makes the activity show the new-password page.
        AppHelper.postStickyEvent(new PayStepEvent(getPayStep()));
        //把oldPassword传给第三个页面
        ((ModifyPayPasswordActivity) getActivity()).forwardOldPassword(oldPassword);
        break;
      //失败
      case 2:
        // On failure the stored code and the keyboard are both cleared so the user types again. On
        // timeout the keyboard was already cleared in onPasswordInput.
        oldPassword = "";
        keyboard.clear();
        break;
      //超时
      case 3:
        ToastUtils.showToast(context, R.string.Time_out);
        oldPassword = "";
        break;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(PayMode result) {

    //只处理第三步的回复结果
    if (getPayStep() != PayStepEvent.STEP_CONFIRM) {
      return;
    }

    releaseKeyboard();

    // The codes come from sendModifyRequest. On failure or timeout the page stays open and the
    // user can confirm again.
    switch (result.value) {
      //成功
      case 1:
        ToastUtils.showToast(context, R.string.Successful_modification);
        //记录统计
        Analytics.onEvent(getActivity(), "modify_payment_password");
        //关闭Activity
        getActivity().finish();
        break;
      //失败
      case 2:
        ToastUtils.showToast(context, R.string.Failure_modification);
        break;
      //超时
      case 3:
        ToastUtils.showToast(context, R.string.Time_out);
        break;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(PayStateEvent payStateEvent) {

    // Every registered page gets this event: true gives a 4-digit keyboard, false a 6-digit one,
    // and the input is then cleared.
    keyboard.setPasswordLength(payStateEvent.success ? 4 : 6);
    keyboard.clear();
  }

  /**
   * The activity uses these accessors to pass passwords between page instances.
   */
  public String getNewPassword() {
    return newPassword;
  }

  public void setNewPassword(String newPassword) {
    this.newPassword = newPassword;
  }

  public String getOldPassword() {
    return oldPassword;
  }

  public void setOldPassword(String oldPassword) {
    this.oldPassword = oldPassword;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_modify_pay_password;
  }

  /**
   * Subclasses return one of PayStepEvent's steps. That value picks the keyboard, the title and
   * which bus replies this instance acts on.
   */
  protected abstract int getPayStep();
}
