/*
 * Builds a numeric PIN entry panel from an inflated layout: ten keys whose digits are shuffled
 * each time an instance is built, up to six display boxes, and delete, cancel and confirm buttons.
 * Clicks are mapped to KeyboardEnum values and handled in handleKey. handleKey edits the list of
 * entered digits and calls refreshDisplay to redraw the boxes. A completed entry reaches the
 * PasswordCallback in one of two ways. It is sent as soon as the last digit is typed, unless the
 * title is one of the two confirm-style strings, in which case it waits for the confirm button.
 * The chosen length, 4 or 6, is kept as a boolean preference under a key built from a fixed prefix
 * plus the caller's suffix.
 */
package io.quanorix.hashare.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.quanorix.hashare.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lorraro.commonlibs.utils.NumberUtils;
import lorraro.commonlibs.utils.PreferenceUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.widget.dialog.ActionSheetDialog;
import lorraro.uxkit.widget.ToastUtils;

/**
 * 支付密码的视图
 * <p>
 * 前缀和传入的后缀组成一个key
 * 用于保存支付密码长度的偏好
 */
@SuppressLint("InflateParams")
public final class PayPasswordView implements View.OnClickListener {

    /**
     * Prefix of the preference key; getPasswordKey appends the caller's suffix, so each suffix
     * keeps its own length choice.
     */
    public static final String      PAY_PASSWORD_NUM_KEY = "payPasswordNum";
    public static final int         LONG_PASSWORD_LENGTH  = 6;
    public static final int         SHORT_PASSWORD_LENGTH  = 4;
    /**
     * Button ids in digit order from zero to nine; the label on each button comes from the
     * shuffled list, not from this order.
     */
    private static final int[]      KEYBOARD_BUTTON_IDS  = new int[]{
            R.id.pay_keyboard_zero,
            R.id.pay_keyboard_one, R.id.pay_keyboard_two, R.id.pay_keyboard_three,
            R.id.pay_keyboard_four, R.id.pay_keyboard_five, R.id.pay_keyboard_six,
            R.id.pay_keyboard_seven, R.id.pay_keyboard_eight, R.id.pay_keyboard_nine
    };
    private static final int[]      PASSWORD_BOX_IDS     = new int[]{
            R.id.pay_box1, R.id.pay_box2,
            R.id.pay_box3, R.id.pay_box4, R.id.pay_box5, R.id.pay_box6
    };
    /**
     * Dividers next to boxes 4 and 5, hidden only when the length is exactly SHORT_PASSWORD_LENGTH
     * and shown for any other length.
     */
    private static final int[]      DIVIDER_IDS      = new int[]{
            R.id.box4_divider,
            R.id.box5_divider
    };
    private static final int        KEY_COUNT            = KEYBOARD_BUTTON_IDS.length;
    /**
     * Six, the count of box ids; it is both the default length and the upper bound that
     * setPasswordLength accepts.
     */
    private static final int        MAX_PASSWORD_LENGTH   = PASSWORD_BOX_IDS.length;
    private final        Context    context;
    private final        TextView[] keyNumberViews       = new TextView[KEY_COUNT];
    private final        TextView[] passwordBoxes        = new TextView[MAX_PASSWORD_LENGTH];
    /**
     * Indexed by the digit parsed from a key's label, so entry i must be the enum for digit i.
     */
    private final        KeyboardEnum[] keyboardEnums = new KeyboardEnum[]{
            KeyboardEnum.zero,
            KeyboardEnum.one, KeyboardEnum.two, KeyboardEnum.three,
            KeyboardEnum.four, KeyboardEnum.five, KeyboardEnum.six,
            KeyboardEnum.seven, KeyboardEnum.eight, KeyboardEnum.nine
    };
    /**
     * Digits typed so far, one string each; handleKey stops adding at passwordLength, so the size
     * never exceeds it.
     */
    private final        ArrayList<String>  enteredDigits = new ArrayList<>();
    private final        Activity       activity;
    private final        PasswordCallback       callback;
    private final        String         userSuffix;
    /**
     * The constructor overwrites this with the saved length, so in practice it starts at 4 or 6.
     */
    private              int            passwordLength   = MAX_PASSWORD_LENGTH;
    private              View           rootView;
    private              TextView       titleView;
    private              RelativeLayout deleteButton;
    private              RelativeLayout cancelButton;
    private              RelativeLayout sureButton;
    private              View           passcodeOption;
    private              ActionSheetDialog actionSheet;

    public PayPasswordView(Context context, Activity activity, PasswordCallback callback, String suffix) {
        this.context = context;
        this.activity = activity;
        this.callback = callback;
        userSuffix = suffix;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_paypassword, null);
        deleteButton = (RelativeLayout) rootView.findViewById(R.id.pay_keyboard_del);
        cancelButton = (RelativeLayout) rootView.findViewById(R.id.pay_cancel);
        sureButton = (RelativeLayout) rootView.findViewById(R.id.pay_sure);
        passcodeOption = rootView.findViewById(R.id.passcode_option);
        //根据 KEY_COUNT 生成随机数的 list
        List<Integer> KEY_NUMBERS = new ArrayList<>();
        KEY_NUMBERS.add(0);
        KEY_NUMBERS.add(1);
        KEY_NUMBERS.add(2);
        KEY_NUMBERS.add(3);
        KEY_NUMBERS.add(4);
        KEY_NUMBERS.add(5);
        KEY_NUMBERS.add(6);
        KEY_NUMBERS.add(7);
        KEY_NUMBERS.add(8);
        KEY_NUMBERS.add(9);
        // Shuffling randomizes which digit appears on each physical key; the label, not the
        // button's position, decides which digit a tap enters.
        Collections.shuffle(KEY_NUMBERS);

        if (KEY_NUMBERS.size() != KEY_COUNT) {
            throw new IllegalArgumentException("KEY_NUMBERS != TOTAL_PAY_NUM_KEY_COUNT");
        }
        for (int i = 0; i < KEY_COUNT; i++) {
            keyNumberViews[i] = (TextView) rootView.findViewById(KEYBOARD_BUTTON_IDS[i]);
            keyNumberViews[i].setText(Integer.toString(KEY_NUMBERS.get(i)));
            keyNumberViews[i].setOnClickListener(this);
        }
        for (int i = 0, mSize = passwordBoxes.length; i < mSize; i++) {
            passwordBoxes[i] = (TextView) rootView.findViewById(PASSWORD_BOX_IDS[i]);
        }

        titleView = (TextView) rootView.findViewById(R.id.pay_title);

        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        passcodeOption.setOnClickListener(this);

        // Applies the stored choice before first display; getSavedPasswordLength returns only 4 or
        // 6, both inside the accepted range.
        setPasswordLength(getSavedPasswordLength());

    }

    /**
     * 创建支付密码的view
     */
    public static PayPasswordView create(Context context, Activity activity, PasswordCallback callback, String suffix) {
        return new PayPasswordView(context, activity, callback, suffix);
    }

    /**
     * 设置title
     */
    public PayPasswordView setTitle(String title) {
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        return this;
    }

    /**
     * 设置title
     */
    public PayPasswordView setTitle(int resId) {
        return setTitle(ResourceUtils.getString(context, resId));
    }

    /**
     * 显示sureButton，隐藏deleteButton
     */
    public PayPasswordView showSureButton() {
        sureButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.GONE);
        return this;
    }

    /**
     * 显示deleteButton，隐藏sureButton
     */
    public PayPasswordView showDeleteButton() {
        sureButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置密码的长度，默认为{@link #MAX_PASSWORD_LENGTH}，即 6 位
     */
    public void setPasswordLength(int length) {
        // Values outside 1 to 6 are ignored and leave the current length and boxes unchanged.
        if (length < 1 || length > MAX_PASSWORD_LENGTH) {
            return;
        }

        passwordLength = length;
        // Boxes past the length are hidden: for length 4, boxes 5 and 6 go, and for length 6 all
        // of them show. Digits already typed are not trimmed here, which is why the option dialog
        // calls clear right after.
        for (int i = 0, mSize = passwordBoxes.length; i < mSize; i++) {
            passwordBoxes[i].setVisibility(View.GONE);
            if (i < length) {
                passwordBoxes[i].setVisibility(View.VISIBLE);
            }
        }

        //根据长度显示分割线
        if(length == SHORT_PASSWORD_LENGTH){
            for (int i = 0, mSize = DIVIDER_IDS.length; i < mSize; i++) {
                rootView.findViewById(DIVIDER_IDS[i]).setVisibility(View.GONE);
            }
        }else {
            for (int i = 0, mSize = DIVIDER_IDS.length; i < mSize; i++) {
                rootView.findViewById(DIVIDER_IDS[i]).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 清空已输入的密码
     */
    public void clear() {
        enteredDigits.clear();
        refreshDisplay();
    }


    @Override
    public void onClick(View v) {
        // Example: if the shuffle labelled the pay_keyboard_zero button 7, tapping it parses 7 and
        // sends keyboardEnums[7].
        for (int i = 0; i < KEY_COUNT; i++) {
            if (v == keyNumberViews[i]) {
                int index = NumberUtils.parseInt(keyNumberViews[i].getText().toString());
                handleKey(keyboardEnums[index]);
            }
        }
        if (v == cancelButton) {
            handleKey(KeyboardEnum.cancel);
        } else if (v == sureButton) {
            handleKey(KeyboardEnum.sure);
        } else if (v == deleteButton) {
            handleKey(KeyboardEnum.del);
        } else if (v == passcodeOption) {
            onOptionClick();
        }
    }


    /**
     * 设置密码长度按钮
     */
    private void onOptionClick() {
        showOptionDialog();
    }

    private void showOptionDialog() {
        // The sheet's single item offers the other length. When the flag is true (4 digits in
        // use), its label is the 6-digit option; otherwise it is the 4-digit one.
        actionSheet = new ActionSheetDialog(activity)
                .create()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addItem(ResourceUtils.getString(context, PreferenceUtils.getBoolean(context, getPasswordKey(), false) ? R.string._6_Digit_Numeric_Code : R.string._4_Digit_Numeric_Code), ActionSheetDialog.SheetItemColor.THEME, new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        // Flips the stored flag: true becomes false with length 6, and false or
                        // absent becomes true with length 4. The length is applied and the input
                        // cleared before the flag is written, so switching mid-entry never leaves
                        // more digits than visible boxes.
                        boolean isSaved = PreferenceUtils.getBoolean(context,getPasswordKey(), false);
                        boolean lastSaved = !isSaved;
                        setPasswordLength(lastSaved ? SHORT_PASSWORD_LENGTH : LONG_PASSWORD_LENGTH);
                        clear();
                        PreferenceUtils.putBoolean(context,getPasswordKey(), lastSaved);

                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        actionSheet.dismiss();
                    }
                });
        actionSheet.show();
    }

    public void dismissOptionDialog(){
        // Does nothing when the sheet was never opened or is already closed.
        if(actionSheet!=null&&actionSheet.isShowing()){
            actionSheet.dismiss();
        }
    }


    /**
     * 处理按键的输出逻辑
     */
    private void handleKey(KeyboardEnum key) {
        if (key.getAction() == KeyboardEnum.ActionEnum.add) {
            // Digit presses after the list is full are dropped without feedback.
            if (enteredDigits.size() < passwordLength) {
                enteredDigits.add(key.getValue());
                refreshDisplay();
            }
        } else if (key.getAction() == KeyboardEnum.ActionEnum.delete) {
            if (enteredDigits.size() > 0) {
                enteredDigits.remove(enteredDigits.size() - 1);
                refreshDisplay();
            }
        } else if (key.getAction() == KeyboardEnum.ActionEnum.cancel) {
            callback.onCancel();
        } else if (key.getAction() == KeyboardEnum.ActionEnum.sure) {
            // Confirming too early shows a toast that puts the length between two string
            // resources, for example 6 between them when the length is 6; nothing is sent to the
            // callback.
            if (enteredDigits.size() < passwordLength) {
                StringBuilder stringBuilder = new StringBuilder(ResourceUtils.getString(context, R.string.Please_enter)).append(" ").append(passwordLength).append(" ").append(ResourceUtils.getString(context, R.string.password));
                ToastUtils.showToast(context,stringBuilder.toString());
            } else {
                // Joins the digits in typing order, so taps 3, 0, 9, 1 give "3091".
                String passwordStr = "";
                for (int i = 0, mSize = enteredDigits.size(); i < mSize; i++) {
                    passwordStr += enteredDigits.get(i);
                }
                callback.onPasswordInput(passwordStr);
            }
        } else if (key.getAction() == KeyboardEnum.ActionEnum.longClick) {
            // The long-press action empties every digit in one step.
            enteredDigits.clear();
            refreshDisplay();
        }
    }

    /**
     * 更新显示UI
     */
    private void refreshDisplay() {
        // Every box is blanked first so that a deleted digit disappears; then the first size boxes
        // are refilled in order.
        for (int i = 0, mSize = passwordBoxes.length; i < mSize; i++) {
            passwordBoxes[i].setText("");
        }
        for (int i = 0, size = enteredDigits.size(); i < size; i++) {
            passwordBoxes[i].setText(enteredDigits.get(i));
        }
        // When the title text equals either confirm-style string, a full entry only swaps in the
        // confirm button and waits; the callback is then sent from handleKey on confirm.
        if (activity.getResources().getString(R.string.Please_input_new_password_again).equals(titleView.getText()) || activity.getResources().getString(R.string.Confirm_payment_password).equals(titleView.getText())) {
            if (enteredDigits.size() == passwordLength) {
                showSureButton();
            } else {
                showDeleteButton();
            }
        } else {
            // 输入密码达到设定长度时回调，并设置成删除按钮
            if (enteredDigits.size() == passwordLength) {
                // This runs on every redraw that finds the list full, so deleting and retyping the
                // last digit sends the value again.
                String passwordStr = "";
                for (int i = 0, mSize = enteredDigits.size(); i < mSize; i++) {
                    passwordStr += enteredDigits.get(i);
                }
                callback.onPasswordInput(passwordStr);
            }
            showDeleteButton();
        }
    }

    /**
     * 保存密码长度偏好的key，由前缀加后缀组成
     */
    private String getPasswordKey(){
        return PAY_PASSWORD_NUM_KEY + userSuffix;
    }

    public int getSavedPasswordLength(){
        // A missing key reads as false, so a new suffix starts at 6 digits.
        boolean isSaved =  PreferenceUtils.getBoolean(context,getPasswordKey(), false);
        return isSaved ? SHORT_PASSWORD_LENGTH : LONG_PASSWORD_LENGTH;
    }

    /**
     * The layout was inflated without a parent, so the caller must add this view to a container or
     * dialog.
     */
    public View getRootView() {
        return rootView;
    }

}
