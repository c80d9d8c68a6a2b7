/*
 * Second registration screen, which collects a username, a password with its confirmation, and an
 * optional referral code. The phone number, mobile code and SMS code arrive as intent extras set
 * by start. Focus changes attach this activity as a TextWatcher only to the focused field, and
 * afterTextChanged uses the focus flags to tell which field changed and update its check mark.
 * Pressing register validates the fields. It then registers at once if the socket is connected;
 * otherwise it queues a task for later. EventBus results dismiss the loading indicator, drop the
 * pending task and, on success, submit the referral code and finish.
 */
package io.quanorix.hashare.register;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ResultCode;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.help.HelpUrls;
import io.quanorix.hashare.sms.SMSEvent;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.webview.WebViewActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.im.manager.SocketManager;
import lorraro.im.task.Task;
import lorraro.im.task.TaskHolder;
import lorraro.im.task.TaskQueue;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.LocaleInputUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.uxkit.widget.ToastUtils;

public class FillRegsterDetailAcitvity extends BaseActivity implements
        TextWatcher, View.OnFocusChangeListener {

   /**
    * These flags mirror the focus state of each field. The single shared TextWatcher callback has
    * no other way to learn which field's text it received.
    */
   private boolean passwordFocused;
   private boolean confirmPasswordFocused;
   private boolean recommendCodeFocused;
   private boolean usernameFocused;

   /**
    * When run, this task reads the username and password from the fields at that moment, not the
    * values validated when register was pressed. It uses the phone number, SMS code and mobile
    * code read from the intent.
    */
   private final class ImConnectCallback extends Task {

      @Override
      public void run() {
         // Register once the IM connection is available.
         RegisterManager.getInstance().register(phoneNumber, mPasswordEdit.getText().toString(),
                 mUsernameEdit.getText().toString(), smsCode, mobileCode);
      }
   }

   @BindView(R.id.username_edit)
   EditText mUsernameEdit;
   @BindView(R.id.username_format)
   CheckBox mUsernameFormatCB;
   @BindView(R.id.username_edit_line)
   View mUsernameEditLine;
   @BindView(R.id.password_edit)
   EditText mPasswordEdit;
   @BindView(R.id.password_edit_line)
   View mPasswordEditLine;
   @BindView(R.id.password_format)
   CheckBox mPasswordFormatCB;
   @BindView(R.id.confirm_password_edit)
   EditText mConfirmPasswordEdit;
   @BindView(R.id.confirm_password_format)
   CheckBox mConfirmPasswordFormatCB;
   @BindView(R.id.password_confirm_edit_line)
   View mConfirmPasswordEditLine;
   @BindView(R.id.recommended_code_edit)
   EditText mRecommendCodeEdit;
   @BindView(R.id.recommended_code_edit_line)
   View mRecommendedCodeEditLine;
   @BindView(R.id.recommend_code_format)
   CheckBox mRecommendCodeFormatCB;
   @BindView(R.id.recommended_code_notice_image)
   View mRecommendCodeNoticeView;
   @BindView(R.id.agree_terms)
   CheckBox mAgreeTermsCB;
   @BindView(R.id.terms_text)
   TextView mTermsText;
   @BindView(R.id.btn_register)
   TextView mRegisterBtn;

   private PopupWindow popupWindow;

   public static final String EXTRA_PHONE_NUMBER = "io.quanorix.hashare.EXTRA_phoneNumber";

   /**
    * The phone number, mobileCode and smsCode are null when the matching extra is absent. They are
    * then passed to register as null.
    */
   private String phoneNumber;

   private String mobileCode;

   private String smsCode;

   /**
    * This holder keeps the registration task queued while the socket is offline. It is removed
    * again when a RegisterState or SMSEvent arrives and when the screen is destroyed.
    */
   private TaskHolder imCallback;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
      AppHelper.registerEventBus(this);

      readIntentExtras();
      initViews();
   }

   @Override
   protected int getLayoutId() {
      return R.layout.activity_fill_regster_detail_acitvity;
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
      // The pending task is removed here so that it cannot start a registration after the screen
      // is gone.
      unregisterImCallback();
   }

   private void readIntentExtras() {
      Intent intent = getIntent();
      if (intent != null) {
         if (intent.hasExtra(EXTRA_PHONE_NUMBER)) {
            phoneNumber = intent.getStringExtra(EXTRA_PHONE_NUMBER);
         }
         if (intent.hasExtra("io.quanorix.hashare.EXTRA_mobileCode")) {
            mobileCode = intent.getStringExtra("io.quanorix.hashare.EXTRA_mobileCode");
         }
         if (intent.hasExtra("io.quanorix.hashare.EXTRA_smsCode")) {
            smsCode = intent.getStringExtra("io.quanorix.hashare.EXTRA_smsCode");
         }
      }
   }

   void addFormatWatchers(EditText... editTests) {
      for (EditText item : editTests) {
         item.addTextChangedListener(new RequiredFieldWatcher(item));
      }
   }

   class RequiredFieldWatcher implements TextWatcher {

      EditText editText;

      RequiredFieldWatcher(EditText editText) {
         this.editText = editText;
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      public void afterTextChanged(Editable s) {
      }

   }

   private void initViews() {
      mUsernameEdit.setOnFocusChangeListener(this);
      mPasswordEdit.setOnFocusChangeListener(this);
      mConfirmPasswordEdit.setOnFocusChangeListener(this);
      mRecommendCodeEdit.setOnFocusChangeListener(this);

      addFormatWatchers(mRecommendCodeEdit, mUsernameEdit);
      mPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
      mConfirmPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
      // The hint is built as the referral-code label followed by the optional label in
      // parentheses, using the formatted pattern "%s (%s)".
      mRecommendCodeEdit.setHint(
              String.format("%s (%s)", ResourceUtils.getString(appContext, R.string.Referral_Code),
                      ResourceUtils.getString(appContext, R.string.Optional)));
      // The terms checkbox directly drives whether the register button is enabled, so registration
      // can only be tapped while the terms are ticked.
      mAgreeTermsCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mRegisterBtn.setEnabled(isChecked);
         }
      });
      mTermsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
   }

   @OnClick(R.id.back_image)
   void onBackBtnClick() {
      finish();
   }

   @OnClick(R.id.btn_register)
   void onRegisterBtnClick() {
      RegisterAnalytics.logRegisterClick(phoneNumber);
      submitRegistration();
   }

   @OnClick(R.id.terms_text)
   void onTermsTextClick() {
      WebViewActivity.start(appContext, HelpUrls.appendLanguage("https://www.app-site.example/terms_app"));
   }

   /**
    * Checks run in this order: network, then empty username, empty password, empty confirmation,
    * username format, password format, matching passwords and referral-code format. The first
    * failure shows one toast and returns, before any loading indicator appears. The referral code
    * is optional and is checked with the same account rule as the username only when it is
    * non-empty.
    */
   private void submitRegistration() {
      if (!AppHelper.checkNetworkAvailable()) {
         return;
      }
      String username = mUsernameEdit.getText().toString();
      if (TextUtils.isEmpty(username)) {
         ToastUtils.showToast(appContext, R.string.Please_enter_your_user_name);
         return;
      }
      String password = mPasswordEdit.getText().toString();
      if (TextUtils.isEmpty(password)) {
         ToastUtils.showToast(appContext, R.string.The_information_is_incomplete);
         return;
      }
      String confirmPassword = mConfirmPasswordEdit.getText().toString();
      if (TextUtils.isEmpty(confirmPassword)) {
         ToastUtils.showToast(appContext, R.string.The_information_is_incomplete);
         return;
      }

      if (!RegisterManager.isValidAccount(username)) {
         ToastUtils.showToast(this, R.string.Username_4_18_letters_with_numbers);
         return;
      }

      if (!RegisterManager.isValidPassword(password)) {
         ToastUtils.showToast(appContext, R.string.Password_8_16_numbers_w_letters_);
         return;
      }

      if (!password.equals(confirmPassword)) {
         ToastUtils.showToast(this, R.string.Two_passwords_are_not_consistent);
         return;
      }
      if (!TextUtils.isEmpty(mRecommendCodeEdit.getText().toString()) && !RegisterManager.isValidAccount(mRecommendCodeEdit.getText().toString())) {
         ToastUtils.showToast(appContext, R.string.Referral_Code_Format_Error);
         return;
      }
      // Loading stays visible until a RegisterState or SMSEvent dismisses it.
      LocaleInputUtils.hideSoftInput(appContext, mUsernameEdit);
      showLoadingText(ResourceUtils.getString(appContext, R.string.Please_Wait));

      // When the socket is offline, any earlier queued task is removed first so that at most one
      // registration is pending. A new task is then enqueued, and the socket manager's
      // onConnectionLost is called.
      if (SocketManager.getInstance().isConnected()) {
         RegisterManager.getInstance().register(phoneNumber, password, username, smsCode, mobileCode);
      } else {
         unregisterImCallback();
         imCallback = new TaskHolder(new ImConnectCallback());
         TaskQueue.getInstance().enqueue(imCallback);
         SocketManager.getInstance().onConnectionLost();
      }
   }

   /**
    * Every RegisterState, including failures, dismisses the loading indicator and drops the
    * pending task. Only REGISTER_SUCCESS does anything more.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onEventMainThread(RegisterState registerEvent) {
      dismissLoading();
      unregisterImCallback();
      if (registerEvent != null) {
         switch (registerEvent) {
            case REGISTER_SUCCESS:
               Analytics.onEvent(this, "register_by_phone");
               ToastUtils.showToast(appContext, R.string.Register_SUCCESS);

               if (!TextUtils.isEmpty(mRecommendCodeEdit.getText().toString())) {
                  // The referral code is sent in a second request, using the user id carried by
                  // the success event. An empty code skips this request.
                  RegisterManager.getInstance().submitProfile(registerEvent.userId, mRecommendCodeEdit.getText().toString()); //有推荐码时，设置推荐码
               }
               // CODE_22 is posted on the event bus before this screen finishes, so subscribers
               // can react to the completed registration.
               AppHelper.postEvent(ResultCode.CODE_22);
               finish();
               break;
            default:
               break;
         }
      }
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onEventMainThread(SMSEvent smsEvent) {
      dismissLoading();
      unregisterImCallback();
      if (smsEvent != null) {
         switch (smsEvent) {
            case SMS_SEND_TIMEOUT:
               ToastUtils.showToast(appContext, R.string.Time_out);
               break;
            default:
               break;
         }
      }
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onEvent(Integer code) {
      // On CODE_18 the username mark is shown unticked, whatever text the field holds.
      if (code == ResultCode.CODE_18) {
         updateUsernameFormat("", true);
      }
   }

   /**
    * Adding the watcher when a field gains focus and removing it when the field loses focus keeps
    * this activity watching only the field that currently has focus.
    */
   private void setFormatWatcherEnabled(boolean enable, EditText editText) {
      if (enable) {
         editText.addTextChangedListener(this);
      } else {
         editText.removeTextChangedListener(this);
      }
   }

   @Override
   public void onFocusChange(View v, boolean hasFocus) {
      switch (v.getId()) {
         case R.id.username_edit:
            mUsernameEditLine.setBackgroundColor(resolveLineColor(hasFocus));
            usernameFocused = hasFocus;
            setFormatWatcherEnabled(hasFocus, mUsernameEdit);
            if (!hasFocus) {
               // Leaving the username field asks RegisterManager whether that text is already
               // registered. The answer is not handled in this method.
               RegisterManager.getInstance().checkPhoneRegistered(mUsernameEdit.getText().toString());
            }
            break;
         case R.id.password_edit:
            mPasswordEditLine.setBackgroundColor(resolveLineColor(hasFocus));
            passwordFocused = hasFocus;
            setFormatWatcherEnabled(hasFocus, mPasswordEdit);
            break;
         case R.id.confirm_password_edit:
            mConfirmPasswordEditLine.setBackgroundColor(resolveLineColor(hasFocus));
            confirmPasswordFocused = hasFocus;
            setFormatWatcherEnabled(hasFocus, mConfirmPasswordEdit);
            break;
         case R.id.recommended_code_edit:
            mRecommendedCodeEditLine.setBackgroundColor(resolveLineColor(hasFocus));
            recommendCodeFocused = hasFocus;
            setFormatWatcherEnabled(hasFocus, mRecommendCodeEdit);
            break;
         default:
            break;
      }
   }

   private int resolveLineColor(boolean hasFocus) {
      return ResourceUtils.getColor(appContext, hasFocus ? R.color.color_015c72 : R.color.color_ccd9df);
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {

   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {

   }

   @Override
   public void afterTextChanged(final Editable editable) {
      // Empty text hides the password or confirmation mark when one of those fields has focus. In
      // every other case it hides the username mark.
      if (TextUtils.isEmpty(editable.toString())) {
         if (passwordFocused) {
            mPasswordFormatCB.setVisibility(View.GONE);
         } else if (confirmPasswordFocused) {
            mConfirmPasswordFormatCB.setVisibility(View.GONE);
         } else {
            mUsernameFormatCB.setVisibility(View.GONE);
         }
         return;
      }
      // CJK characters are stripped from the typed text.
      if (usernameFocused) {
         if (editable.length() > 0) {
            // Each delete changes the Editable, which makes the EditText call afterTextChanged
            // again, so the remaining text is scanned once more. For example, "ab中c" loses the
            // character at index 2 and becomes "abc" before the format check runs.
            for (int i = 0; i < editable.length(); i++) {
               if (editable.charAt(i) >= 0x4e00 && editable.charAt(i) <= 0x9fff) {
                  editable.delete(i, i + 1);
               }
            }

            updateUsernameFormat(editable.toString(), false);
         }
      } else if (passwordFocused) {
         if (editable.length() > 0) {
            for (int i = 0; i < editable.length(); i++) {
               if (editable.charAt(i) >= 0x4e00 && editable.charAt(i) <= 0x9fff) {
                  editable.delete(i, i + 1);
               }
            }

            updatePasswordFormat(editable.toString(), mPasswordFormatCB);
         }
      } else if (confirmPasswordFocused) {
         if (editable.length() > 0) {
            for (int i = 0; i < editable.length(); i++) {
               if (editable.charAt(i) >= 0x4e00 && editable.charAt(i) <= 0x9fff) {
                  editable.delete(i, i + 1);
               }
            }

            updateConfirmPasswordFormat(editable.toString(), mConfirmPasswordFormatCB);
         }
      } else if (recommendCodeFocused) {
         // Referral-code text is not stripped of CJK characters; it only gets its format mark
         // updated.
         updateRecommendCodeFormat(editable.toString(), mRecommendCodeFormatCB);
      }
   }

   /**
    * When isRegister is true, the mark is forced visible and unticked. Otherwise empty text hides
    * the mark, and any other text ticks it only if isValidAccount accepts it.
    */
   private void updateUsernameFormat(String string, boolean isRegister) {
      if (isRegister) {
         mUsernameFormatCB.setVisibility(View.VISIBLE);
         mUsernameFormatCB.setChecked(false);
      } else {
         if (TextUtils.isEmpty(string)) {
            mUsernameFormatCB.setVisibility(View.GONE);
            return;
         }
         mUsernameFormatCB.setVisibility(View.VISIBLE);
         mUsernameFormatCB.setChecked(RegisterManager.isValidAccount(string));
      }
   }

   private void updatePasswordFormat(String string, CheckBox formatCB) {
      if (TextUtils.isEmpty(string)) {
         formatCB.setVisibility(View.GONE);
         return;
      }
      formatCB.setVisibility(View.VISIBLE);
      formatCB.setChecked(RegisterManager.isValidPassword(string));
   }

   private void updateConfirmPasswordFormat(String string, CheckBox formatCB) {
      if (TextUtils.isEmpty(string)) {
         formatCB.setVisibility(View.GONE);
         return;
      }
      formatCB.setVisibility(View.VISIBLE);
      // The confirmation mark is ticked only when both fields hold the same text and that text
      // passes the password rule. It is recomputed only while the confirmation field is being
      // edited.
      formatCB.setChecked(mPasswordEdit.getText().toString().equals(mConfirmPasswordEdit.getText().toString()) && RegisterManager.isValidPassword(string));
   }

   private void updateRecommendCodeFormat(String string, CheckBox formatCB) {
      if (TextUtils.isEmpty(string)) {
         formatCB.setVisibility(View.GONE);
         return;
      }
      if (!TextUtils.isEmpty(mRecommendCodeEdit.getText().toString())) {
         formatCB.setVisibility(View.VISIBLE);
         formatCB.setChecked(RegisterManager.isValidAccount(string));
      } else {
         formatCB.setVisibility(View.GONE);
      }
   }

   /**
    * Removes the queued registration task, if one was ever created, so it no longer runs when the
    * task queue is processed.
    */
   private void unregisterImCallback() {
      if (imCallback != null) {
         TaskQueue.getInstance().remove(imCallback);
      }
   }

   /**
    * Builds the intent with the three extras that readIntentExtras reads back, then opens this
    * screen. Any of the three values may be null.
    */
   public static void start(Context context, String phoneNumber, String mobileCode, String smsCode) {
      Intent it = new Intent(context, FillRegsterDetailAcitvity.class);
      it.putExtra(EXTRA_PHONE_NUMBER, phoneNumber);
      it.putExtra("io.quanorix.hashare.EXTRA_mobileCode", mobileCode);
      it.putExtra("io.quanorix.hashare.EXTRA_smsCode", smsCode);
      ActivityUtils.startActivity(context, it);
   }
}
