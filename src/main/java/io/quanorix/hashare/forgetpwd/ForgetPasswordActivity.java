/*
 * First step of password recovery: the user enters either a mobile number with an area code or a
 * username, and Next asks SecurityQuestionManager for that account's security questions. If the IM
 * socket is not connected, the request goes into a task queued on TaskQueue and a reconnect is
 * triggered instead of sending at once. The answer comes back as a QuestionState event, which
 * opens FindbackPasswordWaysActivity with the questions and a count. The active input mode lives
 * in the Boolean tag of the switch text, which is read by validation, sending and the result
 * handler alike.
 */
package io.quanorix.hashare.forgetpwd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.area.AreaCodeActivity;
import io.quanorix.hashare.area.AreaCodeEntity;
import io.quanorix.hashare.area.AreaCodeEvent;
import io.quanorix.hashare.area.AreaCodeRepository;
import io.quanorix.hashare.area.BaseAreaActivity;
import io.quanorix.hashare.securityQuestion.QuestionState;
import io.quanorix.hashare.securityQuestion.SecurityQuestionEntity;
import io.quanorix.hashare.securityQuestion.PasswordState;
import io.quanorix.hashare.securityQuestion.SecurityQuestionManager;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.verify.VerifyCode;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.LocaleInputUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.im.manager.SocketManager;
import lorraro.im.task.Task;
import lorraro.im.task.TaskHolder;
import lorraro.im.task.TaskQueue;
import lorraro.uxkit.widget.ToastUtils;

/**
 * 1.找回方式
 */
public class ForgetPasswordActivity extends BaseAreaActivity {

	/**
	 * Request code passed to AreaCodeActivity and matched again in onActivityResult.
	 */
	public static final int REQUEST_CODE_AREA_CODE = 128;
	private static final int DEFAULT_MARGIN = ScreenUtils.dpToPx(Lorraro.getAppContext(), 45);

	@BindView(R.id.left_back_btn)
	ImageView leftBackBtn;
	@BindView(R.id.area_code_area)
	View mAreaCodeArea;
	@BindView(R.id.area_code_text)
	TextView mAreaCodeText;
	@BindView(R.id.user_name_switch_title)
	TextView mUsernameSwitch;
	@BindView(R.id.username_edit)
	EditText mUsernameEdit;
	@BindView(R.id.username_edit_line)
	View mUsernameEditLine;
	@BindView(R.id.username_edit_image)
	ImageView mUsernameEditImage;
	@BindView(R.id.switch_findback_method_text)
	TextView mSwitchFindbackMethodText;


	/**
	 * The reconnect task queued by this screen, if any. It is removed from TaskQueue on every
	 * QuestionState event and in onDestroy.
	 */
	private TaskHolder imListener;
	/**
	 * Holds a mobile code that arrived before the views were bound, so that initViews can apply
	 * it.
	 */
	private String pendingAreaCode;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_forget_password;
	}

	@Override
	protected void setRegionName(String name) {
	}

	@Override
	protected void setMobileCode(String mobileCode) {
		// mAreaCodeText is null until the views are bound, so the code is parked in
		// pendingAreaCode rather than lost.
		if (mAreaCodeText != null) {
			AreaCodeRepository.setMobileCodeText(mAreaCodeText, mobileCode);
		} else {
			pendingAreaCode = mobileCode;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
		AppHelper.registerEventBus(this);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		AppHelper.unregisterEventBus(this);
		super.onDestroy();
		// Removing the queued task here keeps it from later reading the views of a destroyed
		// screen.
		removeImListener();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result without data, leaves the current code unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
			case REQUEST_CODE_AREA_CODE:
				AreaCodeEntity entity = (AreaCodeEntity) data.getSerializableExtra("io.quanorix.hashare.EXTRA_areaCodeEntity");
				if (entity != null) {
					AreaCodeRepository.setMobileCodeText(mAreaCodeText, entity.mobileCode);
				}
				break;
		}
	}

	private void initViews() {
		mUsernameEdit.setEnabled(true);
		mUsernameEdit.requestFocus();

		if (!TextUtils.isEmpty(pendingAreaCode)) {
			AreaCodeRepository.setMobileCodeText(mAreaCodeText, pendingAreaCode);
		}


		mUsernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mUsernameEditLine.setBackgroundColor(ResourceUtils
						.getColor(mContext, hasFocus ? R.color.color_015c72 : R.color.color_ccd9df));
			}
		});
		// The screen starts in mobile mode. A false tag means the field holds a mobile number and
		// a true tag means a username. isMobileMode unboxes this tag, so it must be set before any
		// click.
		mSwitchFindbackMethodText.setTag(false);
		leftBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@OnClick(R.id.area_code_area)
	void onAreaCodeAreaClick() {
		AreaCodeActivity.start(this, REQUEST_CODE_AREA_CODE);
	}

	@OnClick(R.id.switch_findback_method_text)
	void onSwitchFindbackMethod() {
		// The field is cleared first, because a value typed in one mode does not fit the other.
		mUsernameEdit.setText("");

		// Reads the mode before switching, then sets up the look of the other mode. On the first
		// tap the tag is false (mobile), so the label becomes By_Mobile_Number, the area code row
		// is hidden and the field takes plain text with a username hint. The tag then flips to
		// true.
		boolean isMobileMode = isMobileMode();
		mSwitchFindbackMethodText.setText(isMobileMode ? R.string.By_Username : R.string.By_Mobile_Number);
		mAreaCodeArea.setVisibility(isMobileMode ? View.VISIBLE : View.GONE);
		mUsernameSwitch.setText(isMobileMode ? R.string.Phone_Number : R.string.User_name);
		mUsernameEdit.setHint(isMobileMode ? R.string.Mobile_Number : R.string.User_name);
		mUsernameEdit.setInputType(isMobileMode ? InputType.TYPE_CLASS_PHONE : InputType
				.TYPE_CLASS_TEXT);
		mUsernameEditImage.setImageResource(isMobileMode ? R.drawable.ic_edit_phone : R.drawable.ic_edit_user);

		mSwitchFindbackMethodText.setTag(!isMobileMode);
	}

	@OnClick(R.id.btn_next)
	void onNextClick() {
		LocaleInputUtils.hideSoftInput(mContext, mUsernameEdit);

		// Stops before the loading message appears when no network is available.
		if (!AppHelper.checkNetworkAvailable()) {
			return;
		}

		String areaCode = AreaCodeRepository.getMobileCodeText(mAreaCodeText);
		String username = mUsernameEdit.getText().toString();
		boolean isMobileMode = isMobileMode();
		// A true tag checks only the username, while a false tag needs both an area code and a
		// number. Each failing check shows its own toast and stops here.
		if (isMobileMode ? !validateUsernameInput(username) : !validateMobileInput(areaCode, username)) {
			return;
		}

		showLoadingMessage(ResourceUtils.getString(mContext, R.string.Please_Wait), false);

		// Check whether the socket is connected
		if (!SocketManager.getInstance().isConnected()) {
			removeImListener();
			imListener = new TaskHolder(new ImConnectCallback());
			TaskQueue.getInstance().enqueue(imListener);

			// Reconnect
			SocketManager.getInstance().onConnectionLost();
		} else {
			startFindback(areaCode, username);
		}
	}

	private boolean isMobileMode() {
		// Unboxes the tag set in initViews and onSwitchFindbackMethod: true selects the username,
		// false the mobile number.
		return (Boolean) mSwitchFindbackMethodText.getTag();
	}

	private boolean validateMobileInput(String areaCode, String mobileNumber) {
		if (TextUtils.isEmpty(areaCode)) {
			ToastUtils.showToast(mContext, R.string.Please_select_the_area_code);
			return false;
		}
		if (TextUtils.isEmpty(mobileNumber)) {
			ToastUtils.showToast(mContext, R.string.Please_enter_the_phone_number);
			return false;
		}
		return true;
	}

	private boolean validateUsernameInput(String username) {
		if (TextUtils.isEmpty(username)) {
			ToastUtils.showToast(mContext, R.string.Please_enter_your_user_name);
			return false;
		}
		return true;
	}

	private void startFindback(String areaCode, String username) {
		// Sends only one identity: either the username alone, or the area code with the number.
		// The unused arguments are passed as null.
		if (isMobileMode()) {
			SecurityQuestionManager.sendSecurityAnswers(username, null, null);
		} else {
			SecurityQuestionManager.sendSecurityAnswers(null, areaCode, username);
		}
	}


	/////////////////////////////////////////////////////////////////////////
	// Events
	/////////////////////////////////////////////////////////////////////////

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AreaCodeEvent event) {
		// Only code 1 applies the chosen country code; any other code is ignored.
		if (event.code == 1) {
			applyCountryCode(event.countryCode);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(QuestionState event) {
		// The loading state and the pending task are cleared before the null check, so any result,
		// even a null one, ends the wait.
		dismissLoading();
		removeImListener();

		if (event == null) {
			return;
		}

		switch (event.code) {
			case 1:
				String username = mUsernameEdit.getText().toString();
				SecurityQuestionEntity entity = new SecurityQuestionEntity();
				entity.questionList = event.questions;
				// In username mode the field is stored as nickName, and in mobile mode as mobile.
				// The area code is copied either way. event.count becomes the verified value,
				// which the next screen treats as verified when it is nonzero.
				entity.nickName = isMobileMode() ? username : "";
				entity.mobile = isMobileMode() ? "" : username;
				entity.mobileCode = AreaCodeRepository.getMobileCodeText(mAreaCodeText);

				FindbackPasswordWaysActivity.start(mContext, entity, event.count);
				break;
			// Code 3 is shown as a timeout. Codes other than 1 and 3 only end the loading state.
			case 3:
				ToastUtils.showToast(mContext, R.string.Time_out);
				break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PasswordState resultEvent) {
		if (resultEvent == null) {
			return;
		}

		// Code 1 from either a PasswordState or a VerifyCode closes this screen, as well as
		// FindbackPasswordWaysActivity, which handles the same events.
		if (resultEvent.code == 1) {
			finish();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(VerifyCode verifyResultEvent) {
		if (verifyResultEvent == null) {
			return;
		}

		if (verifyResultEvent.code == 1) {
			finish();
		}
	}

	/////////////////////////////////////////////////////////////////////////
	// IM
	/////////////////////////////////////////////////////////////////////////

	private final class ImConnectCallback extends Task {

		@Override
		public void run() {
			// Runs later from TaskQueue, so it rebuilds the inputs from the views rather than
			// using values captured at tap time.
			String areaCode = AreaCodeRepository.getMobileCodeText(mAreaCodeText);
			String username = mUsernameEdit.getText().toString();
			startFindback(areaCode, username);
		}
	}

	private void removeImListener() {
		if (imListener != null) {
			TaskQueue.getInstance().remove(imListener);
		}
	}

	/////////////////////////////////////////////////////////////////////////

	public static void start(Context context) {
		Intent intent = new Intent(context, ForgetPasswordActivity.class);
		ActivityUtils.startActivity(context, intent);
	}

}
