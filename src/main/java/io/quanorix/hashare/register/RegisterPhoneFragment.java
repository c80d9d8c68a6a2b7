/*
 * Drives the first registration step: the user picks or is located into a calling area, asks for a
 * verification code by SMS or by call, and submits it. A code request first goes through
 * RegisterManager.loginWithPhone. A RegisterResultEvent with status 1 then triggers
 * SMSManager.sendSms, and the SMSEvent that follows starts a 60-second resend countdown.
 * Submitting calls requestSmsVerify, and an SmsEvent of type 1 opens FillRegsterDetailAcitvity.
 * While the socket is disconnected, each step is instead wrapped in a TaskHolder, queued on
 * TaskQueue, and followed by SocketManager.onConnectionLost; the matching event handler removes
 * that holder again.
 */
package io.quanorix.hashare.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ResultCode;
import io.quanorix.hashare.area.AreaCodeActivity;
import io.quanorix.hashare.area.AreaCodeEntity;
import io.quanorix.hashare.area.AreaCodeEvent;
import io.quanorix.hashare.area.AreaCodeRepository;
import io.quanorix.hashare.base.BaseActivity2;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.map.helper.AMapHelper;
import io.quanorix.hashare.map.location.LocationCallback;
import io.quanorix.hashare.map.location.LocationService;
import io.quanorix.hashare.sms.SMSEvent;
import io.quanorix.hashare.sms.SMSManager;
import io.quanorix.hashare.sms.SmsEvent;
import io.quanorix.hashare.sms.VoiceVerifyDialogHelper;
import io.quanorix.hashare.util.AppHelper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.image.BitmapUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.ImageUtils;
import lorraro.commonlibs.utils.LocaleInputUtils;
import lorraro.commonlibs.utils.LocationUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.im.manager.SocketManager;
import lorraro.im.manager.SocketStateEvent;
import lorraro.im.task.Task;
import lorraro.im.task.TaskHolder;
import lorraro.im.task.TaskQueue;
import lorraro.uxkit.widget.CountDownButtonTimer;
import lorraro.uxkit.widget.DialogFactory;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.dialog.AlertDialog2;

public class RegisterPhoneFragment extends BaseActivity2 implements LocationCallback {

	/**
	 * Passed to AreaCodeActivity.start; onActivityResult reads the chosen entity only when this
	 * code comes back with RESULT_OK and data.
	 */
	private static final int REQUEST_CODE_AREA = 88;

	/**
	 * Country Code for China(Mainland).
	 */
	public static final String COUNTRY_CODE_CHINA = "86";

	/**
	 * startCountDown cancels any previous timer first, so at most one timer runs on the button.
	 */
	private CountDownButtonTimer countDownTimer;

	private EditText phoneNumberEdit;
	private EditText verifyCodeEdit;

	private ImageView regionImage;
	private TextView  verifyCodeButton;
	private TextView  areaNameText;
	private TextView  areaCodeText;
	private TextView  countryCodeText;

	private Bitmap regionBitmap;

	//sms send type ,0 : sms;1 : telephone
	private int smsType;

	/**
	 * Only gates loading the country list in onCreate; each new instance starts with it true.
	 */
	private volatile boolean firstLoad                    = true;
	/**
	 * Country code from the last location reply. It stays null until then, so setDefaultArea falls
	 * back to the device locale's country.
	 */
	private          String  currentCountryCode;
	/**
	 * Entries give countryCode, mobileCode and countryName, used for matching in
	 * restoreSavedAreaCode and setDefaultArea.
	 */
	private List<AreaCodeEntity> areaCodes;

	/**
	 * Created on the first no-SMS tap for code 86 and reused after that; dismissed in onDestroy.
	 */
	private VoiceVerifyDialogHelper smsHelper;
	private AlertDialog2            permissionDialog;

	private          View  placeholderView;
	private View noSmsCodeText;

	// request code for settings.
	private final static int REQUEST_CODE_PERMISSION = 0x114;

	public static RegisterPhoneFragment newInstance() {
		return new RegisterPhoneFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy; all the @Subscribe handlers below depend
		// on this.
		AppHelper.registerEventBus(this);

		if (firstLoad) {
			areaCodes = AreaCodeRepository.getInstance().getCountries();
			firstLoad = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppHelper.unregisterEventBus(this);
		// Detaches this screen from LocationService, which requestLocation registered it with.
		LocationService.getInstance().clearCallback();

		BitmapUtils.recycle(regionBitmap);
		// Removes every queued TaskHolder, so queued tasks that read this screen's views are not
		// run from the queue after it is destroyed.
		unregisterAllCallbacks();
		cancelCountDown();
		dismissPermissionDialog();

		if(smsHelper != null) smsHelper.dismiss();
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_register_phone_number, null);

		// Opens the area picker; the selection comes back through onActivityResult.
		rootView.findViewById(R.id.phone_number_code_area).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Start the area code activity with the request code.
				AreaCodeActivity.start(getActivity(), REQUEST_CODE_AREA);
			}
		});
		areaNameText = (TextView) rootView.findViewById(R.id.area_text);
		areaCodeText = (TextView) rootView.findViewById(R.id.area_code_text);
		countryCodeText = (TextView) rootView.findViewById(R.id.country_code_text);

		regionImage = (ImageView) rootView.findViewById(R.id.region_img);
		phoneNumberEdit = (EditText) rootView.findViewById(R.id.phone_number_edit);
		phoneNumberEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Moves the caret to the end after each edit.
				phoneNumberEdit.setSelection(s.length());
				String phoneNum = s.toString();
				//Show Background while typing
				if(io.quanorix.hashare.util.StringUtils.isMobileNumber(phoneNum)){
					verifyCodeButton.setEnabled(true);
					verifyCodeButton.setBackgroundDrawable(ResourceUtils.getDrawable
							(getActivity(),R.drawable.corner_verifycode_blue_btn));
				}else{
					verifyCodeButton.setEnabled(false);
					verifyCodeButton.setBackgroundDrawable(ResourceUtils.getDrawable
							(getActivity(),R.drawable.corner_verifycode_gray_btn));
				}
			}
		});

		verifyCodeEdit = (EditText) rootView.findViewById(R.id.verify_code_edit);
		verifyCodeButton = (TextView) rootView.findViewById(R.id.verify_code_btn);
		verifyCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// smsType is read later, when the SMS is actually sent by the RegisterResultEvent
				// handler or SendSmsCallback.
				smsType = 0;
				sendVerifyCode();
			}
		});
		noSmsCodeText = rootView.findViewById(R.id.no_sms_code_is_received_text);

		noSmsCodeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				String mobileNum = phoneNumberEdit.getText().toString();

				if(TextUtils.isEmpty(mobileNum)){
					ToastUtils.showToast(
							context,
							R.string.Please_enter_the_phone_number);
					return;
				}

				// The calling code is read back from the text view, so whatever code is displayed
				// is what gets sent.
				String mobileCode = AreaCodeRepository.getMobileCodeText(areaCodeText);

				//outside china, request the code by telephone call
				if(!COUNTRY_CODE_CHINA.equals(mobileCode)) {
					smsType = 1;
					sendVerifyCode();
				} else {
					//show telephone call dialog
					if(smsHelper == null) {
						smsHelper = VoiceVerifyDialogHelper.create(getActivity());
					}

					// Dismissing before showing re-displays the one reused helper.
					smsHelper.dismiss();
					smsHelper.show();
				}
			}
		});

		TextView btnNext = (TextView) rootView.findViewById(R.id.btn_next);
		ImageView backButton = (ImageView) rootView.findViewById(R.id.left_back_btn);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The checks run in order: phone number, then area code, then verification code,
				// and the first empty one shows its toast. The phone number is not trimmed on this
				// path.
				String phoneNumber = phoneNumberEdit.getText().toString();

				if (!TextUtils.isEmpty(phoneNumber)) {
					String mobileCode = AreaCodeRepository.getMobileCodeText(areaCodeText);

					if (!TextUtils.isEmpty(mobileCode)) {

						String verifyCode = verifyCodeEdit.getText().toString();
						if (!TextUtils.isEmpty(verifyCode)) {
							showLoadingResId(R.string.Please_Wait);
							// The loading indicator stays up until SmsEvent arrives. When
							// disconnected, any earlier queued verify task is removed first, so at
							// most one is pending.
							if (SocketManager.getInstance().isConnected()) {
								SMSManager.getInstance().requestSmsVerify(phoneNumber, mobileCode, verifyCode);
							} else {
								unregisterRegisterCallback();
								registerCallback = new TaskHolder(new RegisterCallback());
								TaskQueue.getInstance().enqueue(registerCallback);
								SocketManager.getInstance().onConnectionLost();
							}
						} else {
							ToastUtils.showToast(
									context,
									R.string.The_SMS_Code_Cannot_Be_Null);
						}
					} else {
						ToastUtils.showToast(
								context,
								R.string.Please_select_the_area_code);
					}
				} else {
					ToastUtils.showToast(
							context,
							R.string.Please_enter_the_phone_number);
				}
			}
		});

		// Runs after the views are bound, because it writes the area name, code and icon into
		// them.
		restoreSavedAreaCode();
		return rootView;
	}

	/**
	 * Only the exact text "86" hides the link; a code such as "1" or "44" shows it.
	 */
	private void setNoSmsCodeVisibility(String mobileCode) {
		noSmsCodeText.setVisibility(
				mobileCode.equals(
						COUNTRY_CODE_CHINA) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onVisible() {
	}

	/**
	 * Precedence: the saved "mobileCode" preference, otherwise a location request when location is
	 * enabled, otherwise the default area from the device locale.
	 */
	private void restoreSavedAreaCode() {
		String mobileCode = AppPreferences.getInstance().getString(
				"mobileCode",
				"");

		if (!TextUtils.isEmpty(mobileCode)) {
			AreaCodeRepository.setMobileCodeText(areaCodeText, mobileCode);
			setNoSmsCodeVisibility(mobileCode);

			// Without a country list, the code is shown but the name and icon are left as they
			// are.
			if (TextUtils.isEmpty(mobileCode) || CollectionUtils.isEmpty(
					areaCodes)) {
				return;
			}

			// Entries that don't match clear the name, and the first match sets the name and icon
			// and stops. With codes [1, 44, 86] and a saved "44", entry 1 clears the name and
			// entry 44 sets it. If nothing matches, the name ends up empty.
			for (AreaCodeEntity entity : areaCodes) {
				if (mobileCode.equals(entity.mobileCode)) {//find the area name.
					areaNameText.setText(entity.countryName);
					showRegionImage(entity.countryName);
					break;
				} else {

					areaNameText.setText("");
				}
			}
		} else if (LocationUtils.isLocationEnabled(context)) {
			// The loading indicator stays up until one of the location callbacks dismisses it.
			showLoadingText(ResourceUtils.getString(context, R.string.Locating), false);
			LocationService.getInstance().requestLocation(this);
		} else {
			setDefaultArea(currentCountryCode);
		}
	}

	/**
	 * An empty name does nothing and leaves the current icon. A null bitmap or an IOException from
	 * decoding hides the icon.
	 */
	private void showRegionImage(String name) {
		if (!TextUtils.isEmpty(name)) {
			try {
				regionBitmap = ImageUtils.decodeBitmap(context,
										AreaCodeRepository.regionIconPath(name));

				//if can't read the bitmap, hide the icon
				if (regionBitmap != null) {
					regionImage.setVisibility(View.VISIBLE);
					regionImage.setImageBitmap(regionBitmap);
				} else {
					regionImage.setVisibility(View.GONE);
				}
			} catch (IOException e) {
				regionImage.setImageBitmap(null);
				regionImage.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onLocationSuccess() {
		// Dismissed first, so loading also ends when the method returns early because there is no
		// network.
		dismissLoading();

		if(!AppHelper.checkNetworkAvailable()) return;

		// When disconnected, LocateCallback is queued instead, and it reads the position 1.5 s
		// after it runs.
		if (!SocketManager.getInstance().isConnected()) {
			unregisterLocationCallback();
			locationCallback = new TaskHolder(new LocateCallback());
			TaskQueue.getInstance().enqueue(locationCallback);
			SocketManager.getInstance().onConnectionLost();
			return;
		}

		// The position is read from AMapHelper rather than passed in by the callback.
		LatLng latLng = AMapHelper.getCurrentLatLng();
		RegisterManager.getInstance().updateCountryByLocation(latLng.latitude,
																latLng.longitude);
	}

	@Override
	public void onLocationError(int errorCode) {
		// A failure falls back to the last location-derived country or to the locale; error code
		// 12 also shows the settings dialog.
		dismissLoading();
		ToastUtils.showToast(context, R.string.Failure);
		setDefaultArea(currentCountryCode);

		if(errorCode == 12){
			//Permission denied
			showLocationPermissionDialog();
		}
	}

	@Override
	public void onLocationCancel() {
		dismissLoading();
		ToastUtils.showToast(context, R.string.Time_out);
	}

	/**
	 * Matches on countryCode, not on the calling code. For example, a null argument with device
	 * locale en_GB becomes "GB", and the matching entry sets the name, icon and calling code. A
	 * locale with no country gives "", which never matches, so the views stay unchanged.
	 */
	private void setDefaultArea(String countryCode) {

		if (TextUtils.isEmpty(countryCode)) {
			countryCode = Locale.getDefault().getCountry();
		}

		if (!CollectionUtils.isEmpty(areaCodes)) {
			int listSize = areaCodes.size();
			for (int i = 0; i < listSize; i++) {
				String code = areaCodes.get(i).countryCode;

				if (!countryCode.isEmpty() && countryCode.equals(code)) {
					if (areaNameText != null && !TextUtils.isEmpty(
							areaCodes.get(i).countryName)) {
						String name = areaCodes.get(i).countryName;
						areaNameText.setText(name);
						showRegionImage(name);
					}

					String mobileCode = areaCodes.get(i).mobileCode;
					if (areaCodeText != null && !TextUtils.isEmpty(mobileCode)) {
						AreaCodeRepository.setMobileCodeText(areaCodeText,
																mobileCode);
						setNoSmsCodeVisibility(mobileCode);
					}

					break;
				}
			}
		}
	}

	private int pickButtonColor(boolean currentVerifyCodeStateState) {
		return ResourceUtils.getColor(context,
										currentVerifyCodeStateState ? R.color.color_015c72
												: R.color.color_ccd9df);
	}

	/**
	 * pop up dialog with permission setting
	 */
	public void showLocationPermissionDialog() {
		// Confirm opens this app's system settings page; Cancel has no listener.
		permissionDialog = DialogFactory.createDialogWithTwoButtons(getActivity(),
				"",
				ResourceUtils.getString(context,R.string.Please_Open_location_Permission_in_Settings),
				ResourceUtils.getString(context,R.string.Confirm),
				ResourceUtils.getString(context,R.string.Cancel),
																	 new View.OnClickListener() {
																		 @Override
																		 public void onClick(
																				 View v           ) {
																			 ActivityUtils.openAppSettings(getActivity());
																		 }
																	 }, null
															  );
	}

	private void dismissPermissionDialog() {
		if(permissionDialog != null) permissionDialog.dismiss();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Get permission
		if(requestCode == REQUEST_CODE_PERMISSION) {
			// Any return with this request code restarts the app, whatever the result code.
			AppHelper.restartApp(context);
		}

		if (data == null || resultCode != Activity.RESULT_OK) {
			return;
		}

		// Only the name and the two code views are updated here; the region icon keeps its
		// previous image.
		if (requestCode == REQUEST_CODE_AREA) {
			AreaCodeEntity areaCodeEntity =
					(AreaCodeEntity) data.getSerializableExtra("io.quanorix.hashare.EXTRA_areaCodeEntity");

			if (areaCodeEntity != null) {
				areaNameText.setText(areaCodeEntity.countryName);
				AreaCodeRepository.setMobileCodeText(areaCodeText,
														areaCodeEntity.mobileCode);
				AreaCodeRepository.setMobileCodeText(countryCodeText,
														areaCodeEntity.mobileCode);

				setNoSmsCodeVisibility(areaCodeEntity.mobileCode);
			}
		}
	}

	/**
	 * Validates the network, the trimmed phone number and the area code, hides the keyboard, and
	 * shows loading. Loading is ended by RegisterResultEvent 2 or 3, or by the SMSEvent that
	 * follows status 1.
	 */
	private void sendVerifyCode() {
		if(!AppHelper.checkNetworkAvailable()) return;

		String phoneNumber = phoneNumberEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtils.showToast(context, R.string.Please_enter_the_phone_number);
			return;
		}

		String mobileCode = AreaCodeRepository.getMobileCodeText(areaCodeText);
		if (TextUtils.isEmpty(mobileCode)) {
			ToastUtils.showToast(context, R.string.Please_select_the_area_code);
			return;
		}

		LocaleInputUtils.hideSoftInput(context, phoneNumberEdit);

		showLoadingText(ResourceUtils.getString(context, R.string.Please_Wait), false);
		// When disconnected, LoginCallback replays loginWithPhone from the queued task.
		if (!SocketManager.getInstance().isConnected()) {
			unregisterLoginCallback();
			loginCallback = new TaskHolder(new LoginCallback());
			TaskQueue.getInstance().enqueue(loginCallback);
			SocketManager.getInstance().onConnectionLost();
			return;
		}

		RegisterManager.getInstance().loginWithPhone(phoneNumber, mobileCode);
	}

	private void startCountDown() {
		cancelCountDown();
		// 60000 ms total with 1000 ms ticks gives 60 ticks before the button shows the Resend
		// text.
		countDownTimer = new CountDownButtonTimer(60000L, 1000L, verifyCodeButton);

		countDownTimer.setFinishText(ResourceUtils.getString(context,R.string.Resend));
		countDownTimer.setTickTextColorRes(context, R.color.abs_white);
		countDownTimer.setFinishBackgroundRes(context, R.drawable.corner_verifycode_blue_btn);
		countDownTimer.setTickBackgroundRes(context, R.drawable.corner_verifycode_gray_btn);

		countDownTimer.start();
	}

	/**
	 * Safe to call repeatedly; the field is nulled after cancel.
	 */
	private void cancelCountDown() {

		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RegisterResultEvent event) {

		// Removes any queued send-code task before acting on the new result.
		unregisterSendCodeCallback();

		if (event != null) {
			// Status matches RegisterManager.loginWithPhone: 1 reply, 2 failure with no message, 3
			// timeout with a toast.
			switch (event.status) {
				case 1:
					if (!SocketManager.getInstance().isConnected()) {
						unregisterSendCodeCallback();
						sendCodeCallback = new TaskHolder(new SendSmsCallback());
						TaskQueue.getInstance().enqueue(sendCodeCallback);
						SocketManager.getInstance().onConnectionLost();
						return;
					}

					String phoneNumber = phoneNumberEdit.getText().toString().trim();
					// Passes the constant 3 and the current smsType together with the trimmed
					// phone number and displayed calling code.
					SMSManager.getInstance().sendSms(phoneNumber,
							AreaCodeRepository.getMobileCodeText(areaCodeText), 3, smsType);
					break;
				case 2:
					dismissLoading();
					break;
				case 3:
					dismissLoading();
					ToastUtils.showToast(context, R.string.Time_out);
					break;
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SMSEvent event) {
		dismissLoading();
		unregisterSendCodeCallback();

		// Constants other than the two handled here only dismiss loading.
		switch (event) {
			case SMS_SEND_TIMEOUT:
				ToastUtils.showToast(context, R.string.Time_out);
				break;
			case SMS_SEND_SUCCEESS:
				ToastUtils.showToast(context,R.string.SMS_Code_Send_Success);
				startCountDown();
				break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AreaCodeEvent event) {
		dismissLoading();
		unregisterLocationCallback();

		if (event != null) {

			// Code 1 records the country and applies it through setDefaultArea; code 3 shows a
			// timeout toast; other codes only dismiss loading.
			switch (event.code) {
				case 1:
					currentCountryCode = event.countryCode;
					setDefaultArea(currentCountryCode);
					break;
				case 3:
					ToastUtils.showToast(context, R.string.Time_out);
					break;
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SmsEvent event) {

		dismissLoading();
		unregisterRegisterCallback();

		if (event != null) {
			// Type 1 opens the detail screen with the trimmed phone, the displayed calling code
			// and the trimmed verification code; type 3 shows a timeout toast.
			switch (event.type) {
				case 1:
					FillRegsterDetailAcitvity.start(context,
							phoneNumberEdit.getText()
							.toString().trim(), AreaCodeRepository.getMobileCodeText(areaCodeText),
							verifyCodeEdit.getText().toString().trim());
					break;
				case 3:
					ToastUtils.showToast(context, R.string.Time_out);
					break;
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SocketStateEvent connectionEvent) {
		// Location is requested again only when the status equals 2 and no calling code is shown
		// yet.
		if (connectionEvent != null && TextUtils.isEmpty(
				areaCodeText.getText().toString()) && connectionEvent.status == 2) {
			LocationService.getInstance().requestLocation(this);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Integer otherResultCode) {
		if (otherResultCode != null) {
			// ResultCode.CODE_22 closes the screen.
			if (otherResultCode == ResultCode.CODE_22) {
				getActivity().finish();
			}
		}
	}

	/**
	 * Each field holds the most recent queued task for its step; the unregister methods remove it
	 * from TaskQueue but keep the reference.
	 */
	private TaskHolder      locationCallback;
	private TaskHolder      sendCodeCallback;
	private TaskHolder      loginCallback;
	private TaskHolder      registerCallback;

	private void unregisterLocationCallback() {
		if (locationCallback != null) {
			TaskQueue.getInstance().remove(locationCallback);
		}
	}

	private void unregisterSendCodeCallback() {
		if (sendCodeCallback != null) {
			TaskQueue.getInstance().remove(sendCodeCallback);
		}
	}

	private void unregisterLoginCallback() {
		if (loginCallback != null) {
			TaskQueue.getInstance().remove(loginCallback);
		}
	}

	private void unregisterRegisterCallback() {
		if (registerCallback != null) {
			TaskQueue.getInstance().remove(registerCallback);
		}
	}

	private void unregisterAllCallbacks() {
		unregisterLocationCallback();
		unregisterLoginCallback();
		unregisterSendCodeCallback();
		unregisterRegisterCallback();
	}

	/**
	 * Queued tasks read the view text when they run, not when they are queued, and send the area
	 * code shown at that time.
	 */
	private final class LoginCallback extends Task {
		@Override
		public void run() {
			// Replays the request without sendVerifyCode's network and input checks.
			RegisterManager.getInstance().loginWithPhone(phoneNumberEdit.getText().toString()
																.trim(), AreaCodeRepository.getMobileCodeText(areaCodeText));
		}
	}

	private final class SendSmsCallback extends Task {
		@Override
		public void run() {
			// smsType is also read at run time, so a tap made after queuing changes the type that
			// gets sent.
			SMSManager.getInstance().sendSms(phoneNumberEdit.getText().toString()
													.trim(), AreaCodeRepository.getMobileCodeText(areaCodeText), 3, smsType);
		}
	}

	private final class RegisterCallback extends Task {
		@Override
		public void run() {
			// The phone number is sent untrimmed, as on the Next button's direct call.
			SMSManager.getInstance().requestSmsVerify(phoneNumberEdit.getText().toString(),
					AreaCodeRepository.getMobileCodeText(areaCodeText),
					verifyCodeEdit.getText().toString().trim());
		}
	}

	private final class LocateCallback extends Task {
		@Override
		public void run() {
			// Defers reading the position by 1500 ms after the task runs.
			ActivityUtils.postDelayed(new Runnable() {
				@Override
				public void run() {
					LatLng latLng = AMapHelper.getCurrentLatLng();
					RegisterManager.getInstance().updateCountryByLocation(latLng.latitude,
																		  latLng.longitude);
				}
			}, 1500L);
		}
	}
}
