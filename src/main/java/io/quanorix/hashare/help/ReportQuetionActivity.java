/*
 * Lets the user report a problem or, in report mode, report a user or group, with text and up to
 * three pictures. The commit button fills one ReportProblemEntity and sends it at once when there
 * are no pictures; otherwise it uploads each picture and counts the UploadResult events that come
 * back on the main thread. Each successful upload goes through the handler, which adds its
 * download URL to photoUrlList. When the count reaches the number of selected pictures, the
 * handler sends the report over the socket manager. The send outcome returns as a
 * ReportResultEvent on the event bus, which closes the loading message and finishes the screen on
 * success.
 */
package io.quanorix.hashare.help;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps2d.model.LatLng;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.chat.photo.ImageItem;
import io.quanorix.hashare.chat.photo.PreviewImageActivity;
import io.quanorix.hashare.chat.upload.UploadResult;
import io.quanorix.hashare.chat.upload.UploadUtils;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.map.helper.AMapHelper;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.im.GdpPack;
import lorraro.im.callback.TimeoutListener;
import lorraro.im.manager.SocketManager;
import lorraro.commonlibs.image.BitmapUtils;
import lorraro.commonlibs.permission.PermissionChecker;
import lorraro.commonlibs.permission.PermissionCallback;
import lorraro.commonlibs.permission.PermissionNames;
import lorraro.commonlibs.permission.PermissionRequest;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.album.media.CameraHelper;
import lorraro.uxkit.album.permission.PermissionRequester;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class ReportQuetionActivity extends BaseActivity {

    /** 举报 */
    public static final String EXTRA_REPORT = "io.quanorix.hashare.EXTRA_report";
    /** 举报用户或群组id */
    public static final String EXTRA_REPORT_ID = "io.quanorix.hashare.EXTRA_reportId";
    /**
     * Boolean extra telling whether EXTRA_REPORT_ID names a group rather than a user.
     */
    public static final String EXTRA_REPORT_GROUP = "io.quanorix.hashare.EXTRA_reportGroup";

    /** image max count */
    private static final int MAX_IMAGE_COUNT = 3;

    private static final int MSG_SUBMIT = 1;
    private static final int MSG_UPLOAD_FAILED = 2;

    /**
     * 45dp converted to pixels once, at class load, using the application context.
     */
    private static final int BAR_HEIGHT_PX = ScreenUtils.dpToPx(Lorraro.getAppContext(), 45);

    /**
     * Number of UploadResult events with index 6 received for the current commit, failures
     * included.
     */
    private int uploadedCount;
    /**
     * In report mode at most one of reportUserId and reportGroupId is nonzero.
     */
    private long reportUserId;
    private long reportGroupId;

    /** is report */
    private boolean isReport;
    private boolean isReportGroup;

    // bind views
    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.content_et)
    EditText mContentEdit;
    @BindView(R.id.img_container)
    LinearLayout mReportImgContainer;
    @BindView(R.id.add_img)
    View mAddImageView;


    /**
     * A single entity reused across commits, so content, category, related ids and photo URLs stay
     * set between attempts.
     */
    private final ReportProblemEntity reportEntity = new ReportProblemEntity();

    /** 记录选中的图片列表 */
    private List<ImageItem> selectedImages = new ArrayList<>();

    /**
     * How many more pictures may be added. It starts at MAX_IMAGE_COUNT and is passed to the
     * picker as its limit.
     */
    private int remainImageCount = MAX_IMAGE_COUNT;

    private final CameraHelper albumManager = CameraHelper.getInstance();

    private final SocketManager imManager = SocketManager.getInstance();


    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUBMIT: {
                    submitReport();
                    break;
                }
                // Message 3 carries an uploaded ImageItem in msg.obj.
                case 3: {
                    // 单张图片上传成功，记录下载地址
                    if (reportEntity.photoUrlList != null && selectedImages != null) {
                        // Keeps photoUrlList no longer than the selection: with 2 pictures
                        // selected and 2 URLs recorded, a further success is dropped.
                        if (reportEntity.photoUrlList.size() < selectedImages.size()) {
                            ImageItem imageItem = (ImageItem) msg.obj;
                            reportEntity.photoUrlList.add(imageItem.getDownload());
                        }
                    }
                }
                default: break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report_quetion;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
        Intent intent = getIntent();
        // Without a launching intent the screen closes immediately.
        if (intent == null) {
            this.finish();
            return;
        }

        isReport = intent.getBooleanExtra(EXTRA_REPORT, false);
        // The single id extra goes to either the group or the user field and the other is zeroed.
        // For example, start(ctx, true, true, 42) gives reportGroupId 42 and reportUserId 0.
        if (isReport) {
            isReportGroup = intent.getBooleanExtra(EXTRA_REPORT_GROUP, false);
            long id = intent.getLongExtra(EXTRA_REPORT_ID, 0);
            if (isReportGroup) {
                reportGroupId = id;
                reportUserId = 0;
            } else {
                reportGroupId = 0;
                reportUserId = id;
            }
        }

        // Registration lets onEvent and onEventMainThread receive upload and report results. It is
        // undone in onDestroy.
        AppHelper.registerEventBus((Object) this);
        initView();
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
        // Drops queued handler messages so a pending submit or URL addition does not run after the
        // screen is destroyed.
        AppHelper.cancelHandlerCallbacks(handler);
    }

    private void initView() {
        mTopContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
        mTopContentView.setTitle(isReport ? R.string.Report : R.string.Report_Problems);
        mTopContentView.setTopBarColor(ResourceUtils.getColor(appContext, R.color.color_015c72));
        mTopContentView.setTitleColor(ResourceUtils.getColor(appContext, R.color.abs_white));
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Report mode replaces the default hint; the title was already switched above.
        if (isReport) {
            mContentEdit.setHint(R.string.Please_enter_your_problem);
        }
    }

    @OnClick({R.id.add_img, R.id.commit_btn})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_img:
                // 添加圖片
                if (remainImageCount != 0) {
                    // 5: request code handled by openAlbum()
                    PermissionRequester.requestStorage(this, 5);
                }
                break;
            // Reads the text and related ids on every commit, before validation, so the entity
            // reflects the latest input.
            case R.id.commit_btn:
                // 提交反馈
                reportEntity.content = mContentEdit.getText().toString();
                if (isReport) {
                    // Report mode sets category to 1 and fills only the group or the user id; a
                    // plain problem report leaves these fields untouched.
                    reportEntity.category = 1;
                    if (isReportGroup) {
                        reportEntity.relateGroupId = reportGroupId;
                    } else {
                        reportEntity.relateUserId = reportUserId;
                    }
                }
                // Empty text stops the commit with a toast: no upload, no send.
                if (TextUtils.isEmpty(reportEntity.content)) {
                    ToastUtils.showToast(appContext, R.string.Please_enter_the_content);
                    return;
                }
                showLoadingMessage(ResourceUtils.getString(appContext, R.string.Please_Wait), false);
                // 上传图片
                if (!CollectionUtils.isEmpty(selectedImages)) {
                    // Resets the counter before the uploads start. Index 6 tags these uploads so
                    // that onEvent can tell their results apart from others.
                    uploadedCount = 0;
                    for (int i = 0, size = selectedImages.size(); i < size; i++) {
                        // Starts one asynchronous upload per picture; each result arrives later
                        // through onEvent.
                        UploadUtils.uploadImageByPath(selectedImages.get(i).getImagePath(), "im-clsing-pic", 6);
                    }
                } else {
                    submitReport();
                }
                break;
            default: break;
        }
    }

    /**
     * Runs for request code 5, used by the add_img click. Once storage is granted it opens the
     * picker, limited to remainImageCount pictures.
     */
    @PermissionRequest(5)
    public void openAlbum() {
        PermissionRequester.runIfStorageGranted(new PermissionCallback() {
            @Override
            public void onGranted() {
                albumManager.pickImage(ReportQuetionActivity.this, remainImageCount);
            }
        });
    }

    /**
     * 处理多图选择结果
     */
    private void handleAlbumResult(Intent intent) {
        // Reads the picked image list from the album result extra; an empty or missing list
        // changes nothing.
        List images = (List) intent.getSerializableExtra("lorraro.uxkit_album_EXTRA_image_list");
        if (CollectionUtils.isEmpty(images)) {
            return;
        }

        // 转换成 ImageItem 集合， 并展示到 界面上
        @SuppressWarnings("unchecked")
        List<ImageItem> selImageList = ImageItem.convertImageBeanListToImageItemList(images);
        // Newly picked pictures are appended to the existing selection.
        selectedImages.addAll(selImageList);
        // 上传图片后用到的图片路径集合先重置下
        reportEntity.photoUrlList = new ArrayList<>();
        for (int i = 0, size = selImageList.size(); i < size; i++) {
            addImageThumb(selImageList.get(i));
        }

        // Shows a failure toast when nothing ended up selected.
        if (CollectionUtils.isEmpty(selectedImages)) {
            ToastUtils.showToast(appContext, R.string.Failure);
        }
        // With 2 pictures selected, 3 - 2 leaves 1 slot; at 0 the add button is hidden.
        remainImageCount = CollectionUtils.isEmpty(selectedImages) ? MAX_IMAGE_COUNT :
                (MAX_IMAGE_COUNT - selectedImages.size());
        if (remainImageCount == 0) {
            mAddImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 添加图片缩略图，同时初始化删除事件
     */
    private void addImageThumb(final ImageItem image) {
        // Inflated without a parent; the size comes from the layout params given to addView.
        final View itemView = LayoutInflater.from(appContext).inflate(R.layout.view_dynamic_add_thumb, null);
        final ImageView thumbImage = (ImageView) itemView.findViewById(R.id.img);
        itemView.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting a thumbnail removes the view and the picture, clears the recorded URLs,
                // frees a slot and shows the add button again.
                mReportImgContainer.removeView(itemView);
                selectedImages.remove(image);
                // 上传图片后用到的图片路径集合先重置下
                reportEntity.photoUrlList = new ArrayList<>();
                remainImageCount++;

                // 只添加删除按钮， 那么当 remainImageCount 大于0时则显示添加图片按钮
                mAddImageView.setVisibility(View.VISIBLE);
            }
        });

        Bitmap bitmap = BitmapUtils.decodeBitmap(appContext, image.getImagePath());
        // If the bitmap cannot be decoded, a toast is shown and no thumbnail is added.
        if (bitmap == null) {
            ToastUtils.showToast(appContext, R.string.Failure);
            return;
        }
        thumbImage.setImageBitmap(bitmap);
        // Thumbnails are 50dp squares.
        final int px = ScreenUtils.dpToPx(appContext, 50);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(px, px);
        thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previews only this picture, starting at index 0 of a one-item list.
                List<ImageItem> imageList = new ArrayList<>();
                imageList.add(image);
                PreviewImageActivity.startImagePreview(appContext, imageList, 0, 0);
            }
        });
        // Inserting at index 0 places the newest thumbnail first.
        mReportImgContainer.addView(itemView, 0, lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 打开系统相册
        if (requestCode == 157
                && PermissionChecker.hasAllPermissions(appContext, PermissionNames.STORAGE)) {
            albumManager.pickImage(this, remainImageCount);
        }

        if (data == null || resultCode != Activity.RESULT_OK) {
            return;
        }

        // Code 101 is the album result.
        if (requestCode == 101) {
            // 多图选择
            handleAlbumResult(data);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadResult result) {
        // A result with any other index is not counted and sends MSG_UPLOAD_FAILED.
        if (result.index != 6) {
            handler.sendEmptyMessage(MSG_UPLOAD_FAILED);
            return;
        }
        // Every result with index 6 is counted, failed ones too. With 3 pictures and one failure,
        // the report is submitted after the third result with 2 URLs.
        uploadedCount++;
        switch (result.state) {
            case 1:
                ImageItem image = result.image;
                // A success counts only if the image has a non-empty download URL.
                if (image != null && !TextUtils.isEmpty(image.getDownload())) {
                    Message msg = handler.obtainMessage();
                    msg.obj = image;
                    msg.what = 3;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(MSG_UPLOAD_FAILED);
                }
                break;
            case 2:
                handler.sendEmptyMessage(MSG_UPLOAD_FAILED);
                break;
            default: break;
        }
        // MSG_SUBMIT is queued after this result's message 3, so the last URL is already in the
        // list when submitReport runs.
        if (uploadedCount == selectedImages.size()) {
            handler.sendEmptyMessage(MSG_SUBMIT);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReportResultEvent event) {
        // The loading message closes for every result. RESULT_FAILED shows no toast and leaves the
        // screen open.
        dismissLoading();
        if (event != null) {
            switch (event.code) {
                case ReportResultEvent.RESULT_SUCCESS: {
                    ToastUtils.showToast(appContext, R.string.Submit_feedback_success);
                    finish();
                    break;
                }
                case ReportResultEvent.RESULT_TIMEOUT: {
                    ToastUtils.showToast(appContext, R.string.Time_out);
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void submitReport() {
        // The current map location is attached to every report.
        LatLng latLng = AMapHelper.getCurrentLatLng();
        reportEntity.lg = latLng.longitude;
        reportEntity.lat = latLng.latitude;
        // The request is built for the logged-in user from the filled entity.
        GdpPack pack = RequestFactory.submitProblemReport(SessionManager.currentUserId(), reportEntity);

        // Each send outcome is posted as a ReportResultEvent, so the UI reacts in
        // onEventMainThread on the main thread.
        imManager.send(pack, new TimeoutListener() {
            @Override
            public void onResponse(GdpPack pack) {
                AppHelper.postEvent(new ReportResultEvent(ReportResultEvent.RESULT_SUCCESS));
            }

            @Override
            public void onFailure(int errorCode) {
                AppHelper.postEvent(new ReportResultEvent(ReportResultEvent.RESULT_FAILED));
            }

            @Override
            public void onTimeout() {
                AppHelper.postEvent(new ReportResultEvent(ReportResultEvent.RESULT_TIMEOUT));
            }
        });
    }

    /**
     * Opens a plain problem report with no related user or group.
     */
    public static void start(Context context) {
        start(context, false, false, 0L);
    }

    public static void start(Context context, boolean isReport, boolean isReportGroup, long reportId) {
        Intent intent = new Intent(context, ReportQuetionActivity.class);
        // The id is stored only in report mode, while both flags are always stored.
        if (isReport) {
            intent.putExtra(EXTRA_REPORT_ID, reportId);
        }
        intent.putExtra(EXTRA_REPORT_GROUP, isReportGroup);
        intent.putExtra(EXTRA_REPORT, isReport);
        ActivityUtils.startActivity(context, intent);
    }
}
