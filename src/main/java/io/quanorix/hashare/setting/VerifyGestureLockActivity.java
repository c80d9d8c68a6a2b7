/*
 * Makes the user redraw the stored gesture before a new one may be created. onCreate adds a tip
 * and a gesture view to the root frame and loads the saved key into that view. Each finished
 * gesture is reported back here as success or failure. Success opens the gesture screen in create
 * mode and closes this one. Failure keeps this screen open and changes the tip to an error
 * message.
 */
package io.quanorix.hashare.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import io.quanorix.hashare.R;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.util.Analytics;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.uxkit.widget.gestureLock.GestureLockView;

/**
 * <p>
 * describe: 设置手势密码时候，先验证之前的手势密码
 *
 */

public final class VerifyGestureLockActivity extends BaseGestureLockActivity implements GestureLockView.OnGestureFinishListener {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FrameLayout rootView = (FrameLayout) findViewById(R.id.root);
    addTipView(rootView);
    // The tip view is checked for null because addTipView is not relied on to create it.
    if (tipView != null) {
      tipView.setText(R.string.Verify_old_gesture_password);
    }
    GestureLockView lockView = addGestureLockView(rootView);
    String gestureKey = LoginManager.getInstance().getGestureKey();
    // With no saved key the view keeps no key, and how it judges a drawn gesture then depends on
    // GestureLockView.
    if (!TextUtils.isEmpty(gestureKey)) {
      lockView.setKey(gestureKey);
    }
    lockView.setOnGestureFinishListener(this);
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

  public static void start(Context context) {
    ActivityUtils.startActivity(context, new Intent(context, VerifyGestureLockActivity.class));
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_gesture;
  }

  @Override
  public void onGestureFinished(boolean success, String key) {
    // The create-mode screen is started from the application context before this screen finishes.
    if (success) {//校验成功，跳转到手势密码创建界面
      GestureLockActivity.launchWithCreateFlag(appContext, true);
      finish();
    } else {
      if (tipView != null) {
        tipView.setText(R.string.Gesture_password_error_please_try_again);
      }
    }
  }
}
