/*
 * Lets a user submit an ID number and a photo of the ID for review. Tapping the image opens an
 * ImagePicker; its camera and album actions wait on permission callbacks, and the chosen file
 * arrives in onImagePicked. Tapping submit validates the input, uploads the photo tagged with
 * index 2 and sets submitting. The UploadResult event either fails or passes the download URL to
 * submitIdInfo, which sends the ID number, location and URL over the socket. Every outcome becomes
 * a message for handler, which clears the loading view and the submitting flag, and on success
 * posts ResultCode.CODE_11 and finishes.
 */
package io.quanorix.hashare.verify;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps2d.model.LatLng;
import com.dd.morphingbutton.MorphingButton;

import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.R;
import io.quanorix.hashare.ResultCode;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.chat.photo.ImageItem;
import io.quanorix.hashare.chat.upload.UploadResult;
import io.quanorix.hashare.chat.upload.UploadUtils;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.map.helper.AMapHelper;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.ImagePicker;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.image.BitmapUtils;
import lorraro.commonlibs.permission.PermissionRequest;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.FileUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.TimeoutListener;
import lorraro.im.manager.SocketManager;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class IDVerifyActivity extends BaseActivity implements ImagePicker.ImagePickCallback {
    private static final int BUTTON_MARGIN_PX =
            ScreenUtils.dpToPx(Lorraro.getAppContext(), 45);
    /**
     * Message codes for handler: the submission succeeded, failed or timed out.
     */
    private static final int MSG_SUCCESS = 0x01;
    private static final int MSG_FAILURE = 0x02;
    private static final int MSG_TIMEOUT = 0x03;
    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.id_img)
    ImageView mIDPortraitImage;
    @BindView(R.id.id_input_edit)
    EditText mIDInputEdit;
    @BindView(R.id.btn_submit)
    MorphingButton mSubmitBtn;

    private ImagePicker photoPicker;
    private String portraitPath;
    private Bitmap portraitBitmap;
    /**
     * Set once an upload starts and cleared by handler on any outcome, so repeated submit taps are
     * ignored while a request is pending.
     */
    private boolean submitting;

    /**
     * Built with the default constructor while the activity is constructed, so messages run on
     * that thread's looper. It is the single place where a submission ends.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Loading and submitting are reset before the switch, so even an unknown message code
            // unlocks submit again.
            dismissLoading();
            submitting = false;
            switch (msg.what) {
                case MSG_SUCCESS:
                    ToastUtils.showToast(appContext, R.string.Information_submitted_Staff_will_finish_review_in_3_business_days_Please_wait);

                    Analytics.onEvent(IDVerifyActivity.this, "id_verify");
                    // On success, other subscribers receive ResultCode.CODE_11 before this screen
                    // finishes.
                    AppHelper.postEvent(ResultCode.CODE_11);
                    finish();
                    break;
                case MSG_FAILURE:
                    ToastUtils.showToast(appContext, R.string.Failure);
                    break;
                case MSG_TIMEOUT:
                    ToastUtils.showToast(appContext, R.string.Time_out);
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_id_identify;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.registerEventBus(this);
        initViews();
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
    public void onDestroy() {
        AppHelper.unregisterEventBus(this);
        super.onDestroy();

        // Once the activity is gone, pending handler work is cancelled and the preview bitmap is
        // recycled.
        AppHelper.cancelHandlerCallbacks(handler);
        BitmapUtils.recycle(portraitBitmap);
    }

    private void initViews() {
        mTopContentView.setTitle(R.string.ID_Verification);
        mTopContentView.setLeftButton(R.drawable.ic_nav_back);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Morphing is posted to the button's queue, so it runs after onCreate instead of during
        // it.
        mSubmitBtn.post(new Runnable() {
            @Override
            public void run() {
                // For example, a 1080 px screen with a 135 px margin gives 1080 - 2 * 135 = 810
                // px.
                int buttonWidth = ApiConfig.SCREEN_WIDTH - BUTTON_MARGIN_PX * 2;
                AppHelper.morphButton(mSubmitBtn, buttonWidth, ResourceUtils.getString(appContext, R.string.Upload));
            }
        });
    }

    @OnClick({R.id.id_img, R.id.btn_submit})
    void onSumbitClick(View v) {
        switch (v.getId()) {
            case R.id.id_img:
                // A new picker is made on each tap; the permission callbacks and onActivityResult
                // act on whichever picker was made last.
                photoPicker = ImagePicker.create(this, 1, false, this);
                photoPicker.showPickDialog();
                break;
            case R.id.btn_submit: {
                // Both the input check and the submitting flag must pass; a second tap while an
                // upload or send is pending returns here.
                if (!validateInput() || submitting) {
                    return;
                }
                showLoadingMessage(ResourceUtils.getString(appContext, R.string.Sending), false);
                // Index 2 tags this upload; onEvent accepts only results carrying that index.
                UploadUtils.uploadImageByPath(portraitPath, "auth-clsing-pic", 2);
                submitting = true;
            }
            break;
        }
    }

    @Override
    public void onImagePicked(String path) {
        // The path is stored even when the file is missing or cannot be decoded, because
        // validateInput checks only that it is non-empty.
        portraitPath = path;
        if (!TextUtils.isEmpty(portraitPath)) {
            if (FileUtils.exists(portraitPath)) {
                portraitBitmap = BitmapUtils.decodeBitmap(appContext, portraitPath);
                if (portraitBitmap != null) {
                    mIDPortraitImage.setImageBitmap(portraitBitmap);
                }
            }
        }
    }

    /**
     * Request codes 1675526 and 1675525 open the camera and the album of the current picker; with
     * no picker, nothing happens.
     */
    @PermissionRequest(1675526)
    public void onPhotoPermissionGranted() {
        if (photoPicker != null) {
            photoPicker.openCamera();
        }
    }

    @PermissionRequest(1675525)
    public void onAlbumPermissionGranted() {
        if (photoPicker != null) {
            photoPicker.openAlbum();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadResult result) {
        // Any result not tagged 2 counts as a failure, which also clears submitting. State 1 with
        // an image goes on to submit; state 1 without one and state 2 fail. Other states are
        // ignored and leave the loading view up.
        if (result.index != 2) {
            handler.sendEmptyMessage(MSG_FAILURE);
            return;
        }
        switch (result.state) {
            case 1:
                ImageItem image = result.image;
                if (image != null) {
                    submitIdInfo(image.getDownload());
                } else {
                    handler.sendEmptyMessage(MSG_FAILURE);
                }
                break;
            case 2:
                handler.sendEmptyMessage(MSG_FAILURE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the current picker, which is how camera or album output
        // reaches it.
        if (photoPicker != null) {
            photoPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void submitIdInfo(final String imagePath) {
        // AMapHelper must return a location here, because its fields are read directly. Note that
        // the request takes longitude before latitude.
        LatLng latLng = AMapHelper.getCurrentLatLng();
        GdpPack pack = RequestFactory.uploadIdCard(SessionManager.currentUserId(),
                mIDInputEdit.getText().toString(), latLng.longitude, latLng.latitude, imagePath);
        SocketManager.getInstance().send(pack, new TimeoutListener() {
            @Override
            public void onResponse(GdpPack pack) {
                // The cached identity is updated before MSG_SUCCESS is sent, so anything reacting
                // to CODE_11 sees mode 1, the typed ID number and the uploaded URL.
                LoginManager loginManager = LoginManager.getInstance();
                // 更新缓存中的用户身份认证信息
                loginManager.setLoginMode(1);
                loginManager.setIdNum(mIDInputEdit.getText().toString());
                loginManager.setIdPhotoUrl(imagePath);
                handler.sendEmptyMessage(MSG_SUCCESS);
            }

            @Override
            public void onFailure(int code) {
                handler.sendEmptyMessage(MSG_FAILURE);
            }

            @Override
            public void onTimeout() {
                handler.sendEmptyMessage(MSG_TIMEOUT);
            }
        });
    }

    private boolean validateInput() {
        // The ID text is checked before the photo, so when both are missing only the ID prompt
        // appears.
        if (TextUtils.isEmpty(mIDInputEdit.getText().toString())) {
            ToastUtils.showToast(appContext, R.string.Please_enter_your_ID);
            return false;
        }

        if (TextUtils.isEmpty(portraitPath)) {
            ToastUtils.showToast(appContext, R.string.please_select_id_photo);
            return false;
        }
        return true;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, IDVerifyActivity.class);
        ActivityUtils.startActivity(context, intent);
    }
}
