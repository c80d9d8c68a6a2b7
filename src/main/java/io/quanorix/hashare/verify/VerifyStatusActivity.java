/*
 * Shows the progress of one verification request, chosen by two int extras: a type (0, 1 or 2,
 * titled ID, photo and video verification) and a status (0 to 3). onCreate reads both extras, and
 * then setupViews configures the top bar, the image area and the three step indicators, using
 * setStepState to colour each step. Taps on the image preview the stored ID photo or photo, or
 * play the stored video. The re-verify button starts the verification screen for the same type.
 * The activity registers on the event bus in onCreate and unregisters in onDestroy, and it
 * finishes when an Integer event equal to ResultCode.CODE_11 arrives.
 */
package io.quanorix.hashare.verify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ResultCode;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.chat.media.videoplayer.PlayVideoActivity;
import io.quanorix.hashare.chat.message.ImageMessage;
import io.quanorix.hashare.chat.message.VideoMessage;
import io.quanorix.hashare.chat.photo.BaseImageView;
import io.quanorix.hashare.chat.photo.PreviewMessageImagesActivity;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.AppHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ActivityLifecycleUtils;
import lorraro.commonlibs.utils.Preconditions;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * 实名认证状态
 */

public class VerifyStatusActivity extends BaseActivity {
    /**
     * Keys for the two extras; start writes them and onCreate reads them.
     */
    public static final String EXTRA_VERIFY_TYPE = "io.quanorix.hashare.EXTRA_verify_type";
    public static final String EXTRA_VERIFY_STATUS = "io.quanorix.hashare.EXTRA_verify_status";

    /**
     * Injected by the view binding: mProgressColor colours the text of unfinished steps and
     * mSuccessColor colours the text of finished ones.
     */
    @BindColor(R.color.color_545759)
    int mProgressColor;
    @BindColor(R.color.color_277cd9)
    int mSuccessColor;

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.image)
    BaseImageView mImageView;
    @BindView(R.id.idnum)
    TextView mIDNumberText;
    @BindView(R.id.re_verify_btn)
    Button mReVerifyBtn;

    @BindView(R.id.verify_status_text)
    TextView mStatusText;
    @BindView(R.id.received_status_icon)
    TextView mReceivedStatusImage;
    @BindView(R.id.being_verified_status_icon)
    TextView mBeingVerifiedStatusImage;
    @BindView(R.id.successful_status_icon)
    TextView mSuccessfulStatusImage;
    @BindView(R.id.received_status_text)
    TextView mReceivedStatusText;
    @BindView(R.id.being_verified_status_text)
    TextView mBeingVerifiedStatusText;
    @BindView(R.id.successful_status_text)
    TextView mSuccessfulStatusText;
    @BindView(R.id.verify_status_container)
    View mVerifyStatusContainer;

    /**
     * LoginManager singleton that supplies the ID number and the ID photo, photo and video URLs
     * shown or opened here.
     */
    private final LoginManager userInfo = LoginManager.getInstance();

    /**
     * Type 0, 1 or 2 selects ID, photo or video verification; any other value matches no case, so
     * the title stays empty and taps do nothing.
     */
    private int verifyType;
    /**
     * Status 0 means no step is done, 1 means the first two steps are done, 2 means failed and 3
     * means all steps are done; other values keep the layout's defaults.
     */
    private int verifyStatus;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives the status bar the same colour as the top bar background set in setupViews.
        ScreenUtils.setStatusBarColor(this, R.color.color_277cd9, false);
        // Registering here lets onEvent receive Integer events; this must stay paired with the
        // unregister call in onDestroy.
        AppHelper.registerEventBus(this);
        Intent intent = getIntent();
        // A missing extra reads as 0, which selects ID verification and the all-pending status.
        verifyType = intent.getIntExtra(EXTRA_VERIFY_TYPE, 0);
        verifyStatus = intent.getIntExtra(EXTRA_VERIFY_STATUS, 0);
        // Must run after both fields are read, because both switches in setupViews depend on them.
        setupViews();
    }

    private void setupViews() {
        int titleTextColor = ResourceUtils.getColor(appContext, R.color.abs_white);
        int bgColor = ResourceUtils.getColor(appContext, R.color.color_277cd9);
        mTopContentView.setTransparentBackground();
        mTopContentView.setTopBarColor(bgColor);
        mTopContentView.setTitleColor(titleTextColor);
        mTopContentView.setLeftTextColor(titleTextColor);
        mTopContentView.setRightTextColor(titleTextColor);

        mTopContentView.setLeftButton(R.drawable.ic_nav_back_white);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // This generic placeholder remains only for an unknown type; each known case replaces it
        // with a transparent drawable.
        mImageView.setDefaultImageRes(R.drawable.ic_image_default);

        // Stays empty when verifyType matches no case, which leaves the top bar with an empty
        // title.
        String title = "";
        switch (verifyType) {
            case 0:
                title = ResourceUtils.getString(appContext, R.string.ID_Verification);
                mImageView.setDefaultImageRes(R.drawable.transparent);
                mImageView.setImageUrl(userInfo.getIdPhotoUrl());
                mIDNumberText.setVisibility(View.VISIBLE);
                // Joins the ID label and the number with no separator, so any spacing must come
                // from the ID string resource.
                mIDNumberText.setText(String.format("%s%s", ResourceUtils.getString(appContext, R.string.ID), userInfo.getIdNum()));
                break;
            case 1:
                title = ResourceUtils.getString(appContext, R.string.Photo_Verification);
                mImageView.setDefaultImageRes(R.drawable.transparent);
                mImageView.setImageUrl(userInfo.getPhotoUrl());
                break;
            case 2:
                title = ResourceUtils.getString(appContext, R.string.Video_Verification);
                mImageView.setDefaultImageRes(R.drawable.transparent);
                // No video frame is loaded; the play icon is shown instead, and tapping the image
                // opens the video URL through onClick.
                mImageView.setImageId(R.drawable.ic_media_controll_play);
                break;
        }
        mTopContentView.setTitle(title);


        // Only status 2 hides the step container and shows the re-verify button; the other known
        // statuses recolour the three steps in order, from none done (0) through the first two
        // done (1) to all done (3).
        switch (verifyStatus) {
            case 0:
                mStatusText.setVisibility(View.GONE);

                setStepState(mReceivedStatusImage, mReceivedStatusText, false);
                setStepState(mBeingVerifiedStatusImage, mBeingVerifiedStatusText, false);
                setStepState(mSuccessfulStatusImage, mSuccessfulStatusText, false);
                break;
            case 1:
                // The status text becomes visible but keeps whatever text the layout gives it;
                // only the failed case sets the text.
                mStatusText.setVisibility(View.VISIBLE);

                setStepState(mReceivedStatusImage, mReceivedStatusText, true);
                setStepState(mBeingVerifiedStatusImage, mBeingVerifiedStatusText, true);
                setStepState(mSuccessfulStatusImage, mSuccessfulStatusText, false);
                break;
            case 2:
                mStatusText.setVisibility(View.VISIBLE);
                mStatusText.setText(ResourceUtils.getString(appContext, R.string.Audit_Failed));
                // Steps are not recoloured in the failed case, because their container is hidden.
                mVerifyStatusContainer.setVisibility(View.GONE);
                mReVerifyBtn.setVisibility(View.VISIBLE);
                break;
            case 3:
                mStatusText.setVisibility(View.GONE);
                setStepState(mReceivedStatusImage, mReceivedStatusText, true);
                setStepState(mBeingVerifiedStatusImage, mBeingVerifiedStatusText, true);
                setStepState(mSuccessfulStatusImage, mSuccessfulStatusText, true);
                break;
        }
    }

    /**
     * Marks one step as done or pending by swapping the icon's background drawable and the label's
     * text colour; both views are passed to Preconditions.checkNotNull before use.
     */
    private void setStepState(@NonNull View imageView, @NonNull TextView textView, boolean done) {
        Preconditions.checkNotNull(imageView);
        Preconditions.checkNotNull(textView);
        imageView.setBackgroundResource(done ? R.drawable.bg_verify_status_complete : R.drawable.bg_verify_status_progress);
        textView.setTextColor(done ? mSuccessColor : mProgressColor);
    }

    /**
     * Shared tap handler; it branches on the tapped view's id and then on verifyType to pick the
     * screen to open.
     */
    @OnClick({R.id.image, R.id.re_verify_btn, R.id.media_frame})
    void onClick(View view) {
        switch (view.getId()) {
            // Opens the verification flow for the same type without finishing this screen; the
            // screen closes through the back button or a CODE_11 event.
            case R.id.re_verify_btn: {
                switch (verifyType) {
                    case 0:
                        IDVerifyActivity.start(appContext);
                        break;
                    case 1:
                        PhotoVerifyActivity.start(appContext);
                        break;
                    case 2:
                        VideoVerifyActivity.start(appContext);
                        break;
                }
                break;
            }
            // ID and photo types open an image preview; the video type wraps the video URL in a
            // VideoMessage that has only its download URL set, and passes it to the player.
            case R.id.image: {
                String url;
                switch (verifyType) {
                    case 0:
                        url = userInfo.getIdPhotoUrl();
                        previewImage(url);
                        break;
                    case 1:
                        url = userInfo.getPhotoUrl();
                        previewImage(url);
                        break;
                    case 2:
                        url = userInfo.getVideoUrl();
                        VideoMessage videoMessage = new VideoMessage();
                        videoMessage.setDownloadUrl(url);
                        PlayVideoActivity.start(appContext, videoMessage);
                        break;
                }
                break;
            }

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
    protected void onDestroy() {
        // Unregisters before the activity is torn down, matching the registration in onCreate, so
        // the bus stops delivering events to a destroyed activity.
        AppHelper.unregisterEventBus(this);
        ActivityLifecycleUtils.release(this);
        super.onDestroy();
    }

    /**
     * Wraps a single URL in an ImageMessage, because the preview screen takes a message rather
     * than a plain URL.
     */
    private void previewImage(String imageUrl) {
        ImageMessage imageMessage = new ImageMessage();
        imageMessage.setUrl(imageUrl);
        PreviewMessageImagesActivity.startWithOperate(appContext, imageMessage, false, null);
    }

    /**
     * Delivered on the main thread, so finish() is called from the UI thread. Every Integer posted
     * on the bus reaches this method, and only CODE_11 acts on it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Integer code) {
        // A null event returns early, before the comparison.
        if (code == null) return;
        if (code == ResultCode.CODE_11) {
            finish();
        }
    }

    /**
     * Callers pass a type of 0 to 2 and a status of 0 to 3, with the meanings used in setupViews.
     */
    public static void start(Context context, int type, int status) {
        Intent verifyStatus = new Intent(context, VerifyStatusActivity.class);
        verifyStatus.putExtra(EXTRA_VERIFY_TYPE, type);
        verifyStatus.putExtra(EXTRA_VERIFY_STATUS, status);
        ActivityUtils.startActivity(context, verifyStatus);
    }
}
