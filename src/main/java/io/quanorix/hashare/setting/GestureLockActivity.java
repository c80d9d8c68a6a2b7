/*
 * Full-screen pattern lock that runs in two modes, chosen by a boolean Intent extra. In unlock
 * mode, the stored key is loaded into the lock view; a successful gesture finishes the activity,
 * and back is swallowed. In create mode, the user draws a pattern twice: the first drawing becomes
 * the view's key and the second is checked against it before being saved through LoginManager.
 * onGestureFinished drives the flow using the firstAttempt flag; launches are debounced through a
 * static timestamp.
 */
package io.quanorix.hashare.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.login.LoginActivity;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.util.Analytics;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.gestureLock.GestureLockView;

public final class GestureLockActivity extends BaseGestureLockActivity
        implements GestureLockView.OnGestureFinishListener {
    public static final String EXTRA_CREATE_GESTURE_LOCK =
            "io.quanorix.hashare.EXTRA_create_gesture_lock";
    public static final String GESTURE_LOCK_OPEN = "gesture_lock_open";
    public static final String GESTURE_LOCK_KEY = "gesture_lock_key";
    private static final int MIN_DOTS = 3;
    /**
     * Shared by all launches; lets launchWithCreateFlag drop repeat starts within 100 ms.
     */
    private static long lastLaunchTime = 0;

    private final LoginManager loginManager = LoginManager.getInstance();
    private boolean createMode;
    /**
     * True while waiting for the first drawing in create mode; reset after a mismatch.
     */
    private boolean firstAttempt = true;

    private GestureLockView lockView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing Intent leaves createMode false, i.e. unlock mode.
            createMode = intent.getBooleanExtra(EXTRA_CREATE_GESTURE_LOCK, false);
        }

        FrameLayout layout = (FrameLayout) findViewById(R.id.root);

        lockView = addGestureLockView(layout);
        addTipView(layout);

        if (!createMode) {
            String storedKey = loginManager.getGestureKey();
            // With no stored key nothing is set on the view.
            if (!TextUtils.isEmpty(storedKey)) {
                lockView.setKey(storedKey);
            }

            // The "forgot" link opens the login screen; this lock activity is not finished by the
            // click.
            TextView forgotView = new TextView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            params.bottomMargin = PADDING_LARGE;
            params.rightMargin = PADDING_LARGE;
            forgotView.setLayoutParams(params);
            forgotView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
            forgotView.setTextColor(TEXT_COLOR_WHITE);
            forgotView.setText(FORGOT_UNLOCK_TEXT);
            forgotView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginActivity.start(v.getContext());
                }
            });
            layout.addView(forgotView);
        } else {
            showTip(R.string.Draw_an_unlock_pattern);
        }

        lockView.setOnGestureFinishListener(this);
    }

    @Override
    public void onGestureFinished(boolean lastDotUnlocked, String savedKey) {
        // Keys shorter than 3 characters are rejected in both modes without changing any state, so
        // the user simply redraws.
        if (savedKey.length() < MIN_DOTS) {
            showTip(R.string.Connect_at_least_3_dots_please_try_again);
            return;
        }

        if (!createMode) {
            // A failed unlock does nothing here, so the screen stays until a matching pattern is
            // drawn.
            if (lastDotUnlocked) {
                finish();
            }
        } else if (firstAttempt) {
            // The first drawing becomes the view's key, so the second drawing's lastDotUnlocked
            // reports whether it matched.
            lockView.setKey(savedKey);
            showTip(R.string.Please_draw_your_unlock_pattern_again);
            firstAttempt = false;
        } else if (lastDotUnlocked) {
            ToastUtils.showToast(appContext, R.string.Create_success);
            LoginManager.getInstance().setGestureKey(savedKey);
            finish();
        } else {
            // A mismatch clears the key and restarts creation, so the next drawing counts as a new
            // first attempt.
            firstAttempt = true;
            lockView.setKey("");
            showTip(R.string.Gesture_does_not_match_please_try_again);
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
        return R.layout.activity_gesture;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In unlock mode back is consumed (true), so the lock cannot be dismissed; in create
            // mode the normal back handling applies.
            return !createMode || super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    private void showTip(@StringRes int textId) {
        if (tipView != null) {
            tipView.setText(textId);
        }
    }

    public static void start(Context context) {
        launchWithCreateFlag(context, false);
    }

    public static void launchWithCreateFlag(Context context, boolean createGestureLock) {
        long now = System.currentTimeMillis();
        // Debounce: after a launch at t=1000 ms, a call at 1050 (50 > 100 is false) is ignored,
        // and a call at 1101 starts the screen. A gap of exactly 100 ms is also ignored.
        if (now - lastLaunchTime > 100) {
            lastLaunchTime = now;

            Intent intent = new Intent(context, GestureLockActivity.class);
            intent.putExtra(EXTRA_CREATE_GESTURE_LOCK, createGestureLock);
            ActivityUtils.startActivity(context, intent);
        }
    }
}
