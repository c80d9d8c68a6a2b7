package io.quanorix.hashare.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.KeyValueCache;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.my.MyActivity;
import io.quanorix.hashare.pay.ModifyPayPasswordActivity;
import io.quanorix.hashare.setting.GestureLockActivity;
import io.quanorix.hashare.setting.SecuritySettingActivity;
import io.quanorix.hashare.setting.SettingActivity;
import io.quanorix.hashare.setting.VerifyGestureLockActivity;

import lorraro.uxkit.widget.gestureLock.GestureLockView;

import org.junit.Test;

import servers.im.ImState;

public class SecurityTest extends StandInTest {

    @Test
    public void loginLockGestureLockAndPaymentPassword() throws Exception {
        ImState.User user = MePage.addUser("petra");
        user.payPassword = "135790";
        MyActivity me = MePage.open(app);
        me.findViewById(R.id.setting_part).performClick();
        StandIns.next(app, SettingActivity.class).findViewById(R.id.security_setting_part).performClick();
        SecuritySettingActivity security = StandIns.next(app, SecuritySettingActivity.class);

        CheckBox loginLock = (CheckBox) security.findViewById(R.id.cb_login_lock);
        loginLock.performClick();
        StandIns.tapInDialog(app.getString(R.string.Confirm));
        StandIns.waitFor(() -> user.walletLock == 1);
        StandIns.waitFor(() -> !security.isLoading());
        assertTrue(loginLock.isChecked());
        assertEquals("1", KeyValueCache.getInstance().getObject(SecuritySettingActivity.NEED_LOCK_KEY).toString());
        loginLock.performClick();
        StandIns.waitFor(() -> user.walletLock == 0 && !security.isLoading());
        assertFalse(loginLock.isChecked());

        security.findViewById(R.id.gesture_lock_toggle).performClick();
        GestureLockActivity create = StandIns.next(app, GestureLockActivity.class);
        draw(create, 0, 1, 2, 5);
        Thread.sleep(1100);
        draw(create, 0, 1, 2, 5);
        assertTrue(create.isFinishing());
        assertEquals("0125", LoginManager.getInstance().getGestureKey());

        security.findViewById(R.id.gesture_reset_part).performClick();
        StandIns.tapInDialog(app.getString(R.string.Confirm));
        VerifyGestureLockActivity verify = StandIns.next(app, VerifyGestureLockActivity.class);
        draw(verify, 0, 3, 6);
        assertEquals(app.getString(R.string.Gesture_password_error_please_try_again), text(verify));
        assertFalse(verify.isFinishing());
        Thread.sleep(1100);
        draw(verify, 0, 1, 2, 5);
        assertTrue(verify.isFinishing());
        StandIns.next(app, GestureLockActivity.class);

        security.findViewById(R.id.modify_payment_password).performClick();
        ModifyPayPasswordActivity pay = StandIns.next(app, ModifyPayPasswordActivity.class);
        type(pay, R.id.input_old_fragment6, "135790");
        type(pay, R.id.input_new_fragment6, "246800");
        type(pay, R.id.sure_new_fragment6, "246811");
        pay.findViewById(R.id.sure_new_fragment6).findViewById(R.id.pay_sure).performClick();
        assertEquals(app.getString(R.string.Two_passwords_are_not_consistent), StandIns.toast());
        for (int i = 0; i < 2; i++) {
            pay.findViewById(R.id.sure_new_fragment6).findViewById(R.id.pay_keyboard_del).performClick();
        }
        type(pay, R.id.sure_new_fragment6, "00");
        pay.findViewById(R.id.sure_new_fragment6).findViewById(R.id.pay_sure).performClick();
        StandIns.waitFor(pay::isFinishing);
        assertEquals("246800", user.payPassword);
    }

    /** Draws a pattern through the dots (0-8, row by row) on the screen's lock view. */
    private static void draw(Activity screen, int... dots) {
        // The UI thread runs what was posted to it, such as the lock's reset after a lift.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup root = (ViewGroup) screen.findViewById(R.id.root);
        GestureLockView lock = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof GestureLockView) {
                lock = (GestureLockView) root.getChildAt(i);
            }
        }
        int unit = lock.getWidth() / 6;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = unit * (1 + 2 * (dots[i] % 3));
            float y = unit * (1 + 2 * (dots[i] / 3));
            lock.dispatchTouchEvent(MotionEvent.obtain(now, now, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        lock.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static String text(Activity screen) {
        ViewGroup root = (ViewGroup) screen.findViewById(R.id.root);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof TextView) {
                return ((TextView) root.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    private static final int[] KEYS = {R.id.pay_keyboard_zero, R.id.pay_keyboard_one, R.id.pay_keyboard_two,
            R.id.pay_keyboard_three, R.id.pay_keyboard_four, R.id.pay_keyboard_five, R.id.pay_keyboard_six,
            R.id.pay_keyboard_seven, R.id.pay_keyboard_eight, R.id.pay_keyboard_nine};

    /** Taps the digits on the step's shuffled keypad. */
    static void type(Activity screen, int step, String digits) throws Exception {
        View keypad = screen.findViewById(step);
        StandIns.waitFor(keypad::isShown);
        for (char digit : digits.toCharArray()) {
            for (int key : KEYS) {
                TextView button = (TextView) keypad.findViewById(key);
                if (button.getText().toString().equals(String.valueOf(digit))) {
                    button.performClick();
                }
            }
        }
    }
}
