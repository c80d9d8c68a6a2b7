/*
 * Lets the user pick one ID photo, uploads it, then sends the uploaded file's download URL with
 * the current map position over the socket. Tapping the image creates an ImagePicker whose result
 * lands in onImagePicked, where it is kept as a path and a decoded preview bitmap. Tapping submit
 * starts an upload tagged with index 3. The result returns as an UploadResult event on the main
 * thread, and onEvent calls submitIdPhoto on success. Success, failure and timeout are all
 * funnelled into mHandler, which hides the loading dialog, clears mSubmitting and shows a toast,
 * finishing the screen only on success.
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

public class PhotoVerifyActivity extends BaseActivity implements ImagePicker.ImagePickCallback {

    /**
     * Message codes for mHandler; whichever arrives, the handler first clears the loading dialog
     * and the submitting flag, then shows its own toast.
     */
    private static final int MSG_SUBMIT_SUCCESS = 0x01;
    private static final int MSG_SUBMIT_FAILURE = 0x02;
    private static final int MSG_SUBMIT_TIMEOUT = 0x03;

    /**
     * Computed once when the class loads, converting 45 dp to pixels with the app context; it is
     * subtracted from both sides of the screen width for the submit button.
     */
    private static final int SIDE_MARGIN_PX = ScreenUtils.dpToPx(Lorraro.getAppContext(), 45);

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;

    @BindView(R.id.img_id_card)
    ImageView mIDImage;

    @BindView(R.id.btn_submit)
    MorphingButton mSubmitBtn;

    /**
     * Set when an upload starts and cleared only when mHandler processes an outcome, so repeated
     * submit taps are ignored in between.
     */
    private boolean mSubmitting;
    /**
     * A new picker is created on each image tap; the permission and activity-result callbacks
     * forward to it only once it exists.
     */
    private ImagePicker mPhotoPicker;
    /**
     * Preview bitmap owned by this activity and recycled in onDestroy.
     */
    private Bitmap mIdBitmap;
    /**
     * Path of the picked photo; submit refuses to start while it is null or empty.
     */
    private String mIdPhotoPath;

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissLoading();
            mSubmitting = false;
            switch (msg.what) {
                case MSG_SUBMIT_SUCCESS:
                    ToastUtils.showToast(
                            appContext, R.string.Information_submitted_Staff_will_finish_review_in_3_business_days_Please_wait);
                    // After the analytics event, CODE_11 is posted so UserVerifyActivity, which
                    // subscribes to it, redraws its rows from LoginManager before this screen
                    // closes.
                    Analytics.onEvent(PhotoVerifyActivity.this, "photo_verify");
                    // 通知
                    AppHelper.postEvent(ResultCode.CODE_11);
                    finish();
                    break;
                case MSG_SUBMIT_FAILURE:
                    ToastUtils.showToast(appContext, R.string.Failure);
                    break;
                case MSG_SUBMIT_TIMEOUT:
                    ToastUtils.showToast(appContext, R.string.Time_out);
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_identify;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration lets onEvent receive UploadResult; it is paired with the unregister call in
        // onDestroy.
        AppHelper.registerEventBus(this);
        super.onCreate(savedInstanceState);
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
        AppHelper.cancelHandlerCallbacks(mHandler);
        // Recycling happens here because the bitmap stays on screen until the activity goes away.
        BitmapUtils.recycle(mIdBitmap);
    }

    private void initViews() {
        mTopContentView.setTitle(R.string.Photo_Verification);
        mTopContentView.setLeftButton(R.drawable.ic_nav_back);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // setup submit button
        mSubmitBtn.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout because it is posted to the button. Example: with SCREEN_WIDTH
                // 1080 and a 45 dp margin of 135 px at density 3, the button morphs to 1080 - 270
                // = 810 px wide.
                int width = ApiConfig.SCREEN_WIDTH - SIDE_MARGIN_PX * 2;
                AppHelper.morphButton(mSubmitBtn, width,
                        ResourceUtils.getString(appContext, R.string.Upload));
            }
        });
    }

    @OnClick({R.id.img_id_card, R.id.btn_submit})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_id_card:
                // Each tap replaces any earlier picker, and this activity is passed as the
                // callback that receives onImagePicked.
                mPhotoPicker = ImagePicker.create(this, 1, false, this);
                mPhotoPicker.showPickDialog();
                break;
            case R.id.btn_submit:
                // Ignores the tap while an upload or socket send from an earlier tap is still
                // outstanding.
                if (mSubmitting) return;
                if (TextUtils.isEmpty(mIdPhotoPath)) {
                    ToastUtils.showToast(appContext, R.string.please_select_id_photo);
                    return;
                }
                showLoadingMessage(ResourceUtils.getString(appContext, R.string.Sending), false);
                // The upload reports back asynchronously as an UploadResult event, and the index 3
                // passed here is the value onEvent checks to recognise it.
                UploadUtils.uploadImageByPath(mIdPhotoPath,
                        "auth-clsing-pic", 3);
                mSubmitting = true;
                break;
        }
    }

    @Override
    public void onImagePicked(String path) {
        // The path is kept even if the file is missing or cannot be decoded; the preview changes
        // only when decoding returns a bitmap.
        mIdPhotoPath = path;
        if (!TextUtils.isEmpty(mIdPhotoPath) && FileUtils.exists(mIdPhotoPath)) {
            mIdBitmap = BitmapUtils.decodeBitmap(appContext, mIdPhotoPath);
            if (mIdBitmap != null) {
                mIDImage.setImageBitmap(mIdBitmap);
            }
        }
    }

    @PermissionRequest(code = 1675526)
    public void onPermissionGranted() {
        if (mPhotoPicker != null) {
            mPhotoPicker.openCamera();
        }
    }

    @PermissionRequest(code = 1675525)
    public void onPermissionDenied() {
        if (mPhotoPicker != null) {
            mPhotoPicker.openAlbum();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results go to the picker if it exists, which is how a camera or album pick
        // reaches onImagePicked.
        if (mPhotoPicker != null) {
            mPhotoPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadResult event) {
        // An upload result whose index is not 3 also counts as a failure of this submission.
        if (event.index != 3) {
            mHandler.sendEmptyMessage(MSG_SUBMIT_FAILURE);
            return;
        }
        // State 1 carries the uploaded ImageItem and state 2 is a failure; other states post no
        // message.
        switch (event.state) {
            case 1:
                ImageItem imageItem = event.image;
                if (imageItem != null) {
                    // The download URL of the uploaded image is the photo URL sent to the server
                    // and stored locally.
                    submitIdPhoto(imageItem.getDownload());
                } else {
                    mHandler.sendEmptyMessage(MSG_SUBMIT_FAILURE);
                }
                break;
            case 2:
                mHandler.sendEmptyMessage(MSG_SUBMIT_FAILURE);
                break;
        }
    }

    private void submitIdPhoto(final String photoUrl) {
        // The position is read at submit time, not when the photo was picked.
        LatLng latLng = AMapHelper.getCurrentLatLng();
        GdpPack pack = RequestFactory.uploadPhotoLocation(SessionManager.currentUserId(), latLng.longitude, latLng.latitude, photoUrl);
        // Each listener outcome is relayed as a message to mHandler instead of touching views
        // here.
        SocketManager.getInstance().send(pack, new TimeoutListener() {

            @Override
            public void onResponse(GdpPack pack) {
                // Any response sets the local auth state to 1, the value UserVerifyActivity treats
                // as STATUS_PENDING, and stores the photo URL before success is signalled.
                LoginManager loginInfo = LoginManager.getInstance();
                loginInfo.setAuthState(1);
                loginInfo.setPhotoUrl(photoUrl);
                mHandler.sendEmptyMessage(MSG_SUBMIT_SUCCESS);
            }

            @Override
            public void onFailure(int status) {
                mHandler.sendEmptyMessage(MSG_SUBMIT_FAILURE);
            }

            @Override
            public void onTimeout() {
                mHandler.sendEmptyMessage(MSG_SUBMIT_TIMEOUT);
            }
        });
    }

    public static void start(Context context) {
        ActivityUtils.startActivity(context, new Intent(context, PhotoVerifyActivity.class));
    }

}
