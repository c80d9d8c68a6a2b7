/*
 * Runs the account's security screen: a login-lock checkbox whose change is confirmed, sent to the
 * server over the socket and cached locally, a gesture-lock checkbox whose flag is kept in
 * LoginManager, and rows that open the password, security-question and gesture-reset screens.
 * initViews reads the bound view fields, so it runs only after super.onCreate. Every server reply,
 * failure or timeout is posted to the UI thread before the checkbox is corrected.
 */
package io.quanorix.hashare.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.base.SingleTextActivity;
import io.quanorix.hashare.cache.KeyValueCache;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.forgetpwd.SetNewPasswordActivity;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.pay.ModifyPayPasswordActivity;
import io.quanorix.hashare.securityQuestion.SecurityQuestionActivity;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;

import lorraro.commonlibs.utils.ActivityLifecycleUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.TimeoutListener;
import lorraro.im.manager.SocketManager;
import lorraro.uxkit.widget.DialogFactory;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.dialog.AlertDialog2;
import lorraro.uxkit.widget.topBar.TopContentView;

public class SecuritySettingActivity extends BaseActivity {
  /**
   * Cache key for the last login-lock value the server accepted, stored as 1 for on and 0 for off.
   */
  public static final String NEED_LOCK_KEY = "needLock";
  @BindView(R.id.top_content_view)
  TopContentView mTopContentView;
  @BindView(R.id.cb_login_lock)
  CheckBox       mLoginLockCb;
  @BindView(R.id.gesture_lock_toggle)
  CheckBox       mGestureLockCb;

  /**
   * Only the gesture-reset dialog is kept here, so that onDestroy can dismiss it.
   */
  private AlertDialog2            mDialog;
  private final LoginManager      mLoginManager = LoginManager.getInstance();

  @Override protected int getLayoutId() {
    return R.layout.activity_security_setting;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initViews();
  }

  private void initViews() {
    mTopContentView.setTitle(R.string.Security);
    mTopContentView.setTitleColor(getResources().getColor(R.color.abs_white));
    mTopContentView.setTopBarBackground(R.drawable.ic_set_bg);
    mTopContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
    mTopContentView.setLeftClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
    mGestureLockCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setGestureLock(isChecked);
      }
    });
    // The listener is attached first, so if the saved flag differs from the box's current state,
    // restoring it runs setGestureLock, which may open gesture creation when no gesture is stored.
    mGestureLockCb.setChecked(LoginManager.isGestureLockOpen());
    // The cached value is parsed from its string form: 1 checks the box, any other number unchecks
    // it, and a missing entry leaves the layout default; a non-integer is logged and ignored.
    try {
      Object obj = KeyValueCache.getInstance().getObject(NEED_LOCK_KEY);
      if (obj != null) {
        mLoginLockCb.setChecked(1 == Integer.parseInt(obj.toString()));
      }
    } catch (Exception e) {
      LogUtils.logException(e);
    }
    // A click listener is used instead of a change listener so the setChecked calls made on server
    // replies do not send another request. The box has already toggled when onClick runs, so the
    // negation passes its state before the click.
    mLoginLockCb.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        setLoginLock(!mLoginLockCb.isChecked());
      }
    });
  }

  /**
   * The state before the click becomes the value to send: previously unchecked (false) gives 1,
   * asking to turn the lock on, and previously checked gives 0.
   */
  private void setLoginLock(final boolean checked) {
    final int checkValue = checked ? 0 : 1;
    confirmLoginLock(checkValue);
  }

  /**
   * Only turning the lock on (1) asks for confirmation; turning it off is applied at once.
   */
  private void confirmLoginLock(final int checkValue) {
    if (checkValue == 1) {
      DialogFactory.createDialogWithTwoButtons(SecuritySettingActivity.this,
          ResourceUtils.getString(appContext, R.string.Tip),
          ResourceUtils.getString(appContext, R.string.login_lock_tips),
          ResourceUtils.getString(appContext, R.string.Confirm), ResourceUtils.getString(appContext, R.string.Cancel), new View.OnClickListener() {
            @Override public void onClick(View v) {
              applyLoginLock(checkValue);
            }
          }, new View.OnClickListener() {
            @Override public void onClick(View v) {
              // Cancel flips the box back to its state before the click.
              mLoginLockCb.setChecked(!mLoginLockCb.isChecked());
            }
          });
    }
    else {
      applyLoginLock(checkValue);
    }
  }

  /**
   * Every early exit and error path flips the box back, because the click toggled it before any
   * request was made.
   */
  private void applyLoginLock(final int checkValue) {
    if (!AppHelper.checkNetworkAvailable()) {
      mLoginLockCb.setChecked(!mLoginLockCb.isChecked());
      return;
    }

    if (!SocketManager.getInstance().isConnected()) {
      // A disconnected socket is reported to SocketManager before the toggle is undone.
      SocketManager.getInstance().onConnectionLost();
      mLoginLockCb.setChecked(!mLoginLockCb.isChecked());
      ToastUtils.showToast(this, R.string.Network_connection_is_not_available);
      return;
    }
    showLoading();

    GdpPack gdpPack = RequestFactory.setWalletLock(LoginManager.getInstance().getSessionId(), checkValue);
    queueShortCode(gdpPack.getSeq());
    SocketManager.getInstance().send(gdpPack, new TimeoutListener() {
      @Override
      public void onResponse(GdpPack gdpPack) {
        // Posted to the UI thread because it changes the checkbox and the loading view.
        runOnUiThread(new Runnable() {
          @Override public void run() {
            // Success sets the box from the requested value instead of flipping it, and caches
            // that value for the next visit to this screen.
            mLoginLockCb.setChecked(checkValue == 1);
            KeyValueCache.getInstance().putSerializable(NEED_LOCK_KEY, checkValue);
            if (ActivityUtils.isActivityAlive(SecuritySettingActivity.this)) {
              dismissLoading();
            }
          }
        });
      }

      @Override
      public void onFailure(final int errorCode) {
        runOnUiThread(new Runnable() {
          @Override public void run() {
            if (ActivityUtils.isActivityAlive(SecuritySettingActivity.this)) {
              dismissLoading();
            }

            // Error code 6 leaves the box checked instead of undoing the toggle; any other code
            // undoes it and shows a failure toast.
            if (errorCode == 6) {
              mLoginLockCb.setChecked(true);
            }
            else {
              mLoginLockCb.setChecked(!mLoginLockCb.isChecked());
              ToastUtils.showToast(appContext, R.string.Failure);
            }
          }
        });
      }

      @Override
      public void onTimeout() {
        runOnUiThread(new Runnable() {
          @Override public void run() {
            if (ActivityUtils.isActivityAlive(SecuritySettingActivity.this)) {
              dismissLoading();
            }
            mLoginLockCb.setChecked(!mLoginLockCb.isChecked());
            ToastUtils.showToast(appContext, R.string.Time_out);
          }
        });
      }
    });
  }

  /**
   * Turning the lock on with no stored gesture opens gesture creation; the open flag is saved
   * either way, and onResume clears it again if no gesture was made.
   */
  private void setGestureLock(boolean check) {
    if (check && !hasGestureLock()) {
      GestureLockActivity.launchWithCreateFlag(appContext, true);
      Analytics.onEvent(this, "use_gesture");
    }
    LoginManager.setGestureLockOpen(check);
  }

  @OnClick({R.id.gesture_reset_part, R.id.modify_payment_password, R.id.modify_login_password, R.id.set_sec_question}) void onClick(View view) {
    switch (view.getId()) {
      case R.id.gesture_reset_part:
        showGestureResetDialog();
        break;
      case R.id.modify_payment_password: {
        // 修改支付密码
        ModifyPayPasswordActivity.start(appContext);
        break;
      }
      case R.id.modify_login_password: {
        // 修改登录密码
        SetNewPasswordActivity.start(appContext);
        break;
      }
      case R.id.set_sec_question:
        // Value 0 shows a text screen saying the questions are already set, 1 opens the question
        // editor, and any other value does nothing.
        switch (mLoginManager.getNeedSecQuestion()) {
          case 0:
            SingleTextActivity.start(appContext, ResourceUtils.getString(appContext, R.string.Security_Questions),
                ResourceUtils.getString(appContext, R.string.You_have_already_set_security_questions));
            break;
          case 1:
            SecurityQuestionActivity.start(this, true);
            break;
        }
        break;
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // Only a checked box is rechecked. For example, the user checks it, the creation screen opens,
    // they leave without drawing a gesture; on return hasGestureLock is false, so the box unchecks
    // and the open flag is saved as false.
    if (mGestureLockCb != null && mGestureLockCb.isChecked()) {
      mGestureLockCb.setChecked(hasGestureLock());
      LoginManager.setGestureLockOpen(mGestureLockCb.isChecked());
    }
    Analytics.onResume(this);
  }

  @Override protected void onPause() {
    super.onPause();
    Analytics.onPause(this);
  }

  @Override protected void onDestroy() {
    dismissDialog();
    ActivityLifecycleUtils.release(this);
    super.onDestroy();
  }

  private boolean hasGestureLock() {
    return mLoginManager.hasGestureLock();
  }

  private void showGestureResetDialog() {
    // The message depends on whether a gesture already exists; Cancel has no listener and just
    // closes the dialog.
    mDialog = DialogFactory.createDialogWithTwoButtons(SecuritySettingActivity.this,
        ResourceUtils.getString(appContext, R.string.Tip),
        ResourceUtils.getString(appContext, hasGestureLock() ? R.string.setting_reset : R.string.You_still_have_no_gestures_now_create),
        ResourceUtils.getString(appContext, R.string.Confirm), ResourceUtils.getString(appContext, R.string.Cancel), new View.OnClickListener() {
          @Override public void onClick(View view) {
            resetGestureLock();
          }
        }, null
    );
  }

  private void dismissDialog() {
    if (mDialog != null) { mDialog.dismiss(); }
  }

  /**
   * An existing gesture must be verified first; with none, any leftover key is cleared and
   * creation opens directly.
   */
  private void resetGestureLock() {
    if (hasGestureLock()) {
      VerifyGestureLockActivity.start(appContext);
    }
    else {
      // 清空手势密码
      mLoginManager.setGestureKey(null);
      GestureLockActivity.launchWithCreateFlag(appContext, true);
    }
  }

  /**
   * Entry point other screens call to open this activity.
   */
  public static void start(Context context) {
    ActivityUtils.startActivity(context, new Intent(context, SecuritySettingActivity.class));
  }
}
