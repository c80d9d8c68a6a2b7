/*
 * Pages through every image message of one chat session, starting on the message that was tapped,
 * and can save the current image to the downloads folder. onCreate reads the tapped message, an
 * operate flag and an optional session key from the intent. loadAllMessages then queries the
 * session on a worker thread and keeps only the image-type entries. The result travels through the
 * main-thread handler to showImages, which builds one ImageMessageFragment per message on another
 * worker thread. Back on the UI thread, it installs the pager adapter and jumps to the tapped
 * message. currentMessage is shared state: it starts as the tapped message, is replaced whenever
 * the user swipes, and is what saving acts on.
 */
package io.quanorix.hashare.chat.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseOrientationSensorActivity;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.file.CacheManager;
import io.quanorix.hashare.cache.file.MimeType;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.chat.ChatMessageManager;
import io.quanorix.hashare.chat.message.ImageMessage;
import io.quanorix.hashare.map.helper.MapQueryHelper;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.AppHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.image.ImageLoader2;
import lorraro.commonlibs.permission.PermissionRequest;
import lorraro.commonlibs.utils.ActivityLifecycleUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.FileUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.commonlibs.utils.ThreadUtils;
import lorraro.uxkit.album.permission.PermissionRequester;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.viewPager.DepthPageTransformer;

/**
 * 查看当前会话消息中的所有图片消息
 */
public final class PreviewMessageImagesActivity extends BaseOrientationSensorActivity {
    /**
     * 当前消息
     */
    public static final String EXTRA_CUR_MESSAGE =
            "io.quanorix.hashare.EXTRA_CUR_MESSAGE";

    /**
     * 是否启用操作图片的功能
     */
    public static final String EXTRA_ENABLE_OPERATE_IMAGE =
            "io.quanorix.hashare.EXTRA_enable_operate_image";

    /**
     * 消息拉取成功
     */
    private static final int MSG_LOAD_SUCCESS = 1;

    /**
     * 消息拉取失败
     */
    private static final int MSG_LOAD_FAILED = 2;

    /**
     * 页码文本
     */
    private TextView currentPageText;

    /**
     * 总页数文本
     */
    private TextView totalPageText;

    /**
     * 面板
     */
    private ViewPager viewPager;

    /**
     * 地点名称view
     */
    private TextView locationNameView;

    /**
     * 当前消息
     */
    private ImageMessage currentMessage;

    /**
     * 所有的图片消息
     */
    private final List<ImageMessage> imageMessages = new ArrayList<>();

    /**
     * 所有的fragment
     */
    private final List<ImageMessageFragment> fragments = new ArrayList<>();

    /**
     * 缓存图片的路径
     */
    private String savedFilePath;

    /**
     * Starts empty and is set to .jpg on the first save, so every saved copy gets that extension.
     */
    private String imageSuffix = "";

    /**
     * 加载消息管理
     */
    private final ChatMessageManager chatManager = ChatMessageManager.getInstance();

    /**
     * 缓存管理
     */
    private final CacheManager fileCacheManager = CacheManager.getInstance();

    /**
     * 首选项
     */
    private final AppPreferences preferenceCache = AppPreferences.getInstance();

    /**
     * 图片加载帮助类
     */
    private final ImageLoader2 imageLoader = ImageLoader2.getInstance();

    /**
     * 是否启用操作图片的功能
     */
    private boolean enableOperateImage;

    /**
     * 图片所在会话key
     */
    private String sessionKey;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread for a framework-created activity. Worker threads send their results
     * here so that the pager is built on the UI thread. A success message carries the image list
     * in obj.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_SUCCESS:
                    // The cast is unchecked. obj is the imageMessages list that dispatchMessage
                    // attaches.
                    showImages((List<ImageMessage>) msg.obj);
                    break;
                case MSG_LOAD_FAILED:
                    ToastUtils.showToast(appContext, R.string.Failure);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_message_images;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.fade_in, R.anim.null_anim);
        ScreenUtils.setFullScreen(this);
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (intent != null) {
            currentMessage =
                    (ImageMessage) intent.getSerializableExtra(EXTRA_CUR_MESSAGE);
            enableOperateImage =
                    intent.getBooleanExtra(EXTRA_ENABLE_OPERATE_IMAGE, false);
            // This extra has no public constant. startWithOperate writes the same literal, so the
            // two strings must change together.
            sessionKey = intent.getStringExtra("io.quanorix.hashare.EXTRA_sessionKey");
        }
        // Without a tapped message there is nothing to open at or save, so the activity reports
        // failure and closes before any view is wired.
        if (currentMessage == null) {
            ToastUtils.showToast(appContext, R.string.Failure);
            finish();
            return;
        }
        initViews();
        loadAllMessages();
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
        ActivityLifecycleUtils.release(this);
        super.onDestroy();
        // Pending handler messages are dropped so that a late load result does not build a pager
        // for a destroyed activity.
        AppHelper.cancelHandlerCallbacks(handler);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        viewPager = findViewById(R.id.viewpager);
        // Keeps one page on each side of the current one alive, so neighbouring images are already
        // loaded when the user swipes to them.
        viewPager.setOffscreenPageLimit(1);
        currentPageText = findViewById(R.id.current_page_text);
        totalPageText = findViewById(R.id.total_page_text);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The listener may fire with a position outside imageMessages, and such positions
                // are ignored.
                if (position < 0 || position >= imageMessages.size()) {
                    return;
                }
                currentMessage = imageMessages.get(position);
                // Positions are zero-based, so page 0 is shown as 1.
                currentPageText.setText(String.format("%s", position + 1));
                if (currentMessage != null) {
                    // The location label follows the selected page's address. locationNameView is
                    // assigned just below, before any page change can fire.
                    MapQueryHelper.bindLocationText(locationNameView,
                                                    currentMessage.getAddress(),
                                                    currentMessage.isAddressLegal(),
                                                    currentMessage.isShowLocationName());
                }
            }
        });
        locationNameView = findViewById(R.id.location_name);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        final View saveBtn = findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 6 links this request to onStorageGranted, which carries the same
                // code in its PermissionRequest annotation. Saving starts only after storage
                // permission is granted.
                PermissionRequester.requestStorage(PreviewMessageImagesActivity.this, 6);
            }
        });
        // When operating is disabled, both the save button and the page counter are hidden.
        saveBtn.setVisibility(enableOperateImage ? View.VISIBLE : View.GONE);
        findViewById(R.id.current_page_container)
                .setVisibility(enableOperateImage ? View.VISIBLE : View.GONE);
    }

    /**
     * 加载所有的消息
     */
    private void loadAllMessages() {
        // The session query runs off the UI thread. imageMessages is filled here before the
        // success message is sent, and results reach the UI only through the handler.
        ThreadUtils.newThread(appContext, new Runnable() {
            @Override
            public void run() {
                final Message msg = handler.obtainMessage();
                // 图片所在会话key为空，直接加载当前消息
                if (TextUtils.isEmpty(sessionKey)) {
                    // With no session key, the pager shows just the tapped message, and
                    // selectCurrentMessage later skips matching.
                    imageMessages.add(currentMessage);
                    dispatchMessage(msg);
                    return;
                }
                final ArrayList<MessageEntity> chatMessages =
                        chatManager.queryMessagesBySession(sessionKey);
                if (CollectionUtils.isEmpty(chatMessages)) {
                    // An empty session and a session with no parsable image both end in the
                    // failure toast, leaving the pager without an adapter.
                    handler.sendEmptyMessage(MSG_LOAD_FAILED);
                    return;
                }
                final int size = chatMessages.size();
                for (int i = 0; i < size; i++) {
                    // 2是图片
                    if (chatMessages.get(i).displayType == 2) {
                        // Entries whose displayType is 2 are parsed. A null parse result is
                        // dropped, so the list can be shorter than the number of such entries.
                        final ImageMessage imageMessage =
                                ImageMessage.parseFromDB(chatMessages.get(i));
                        if (imageMessage != null) {
                            imageMessages.add(imageMessage);
                        }
                    }
                }
                if (CollectionUtils.isEmpty(imageMessages)) {
                    handler.sendEmptyMessage(MSG_LOAD_FAILED);
                    return;
                }
                dispatchMessage(msg);
            }
        }, "load_all_message").start();
    }

    /**
     * 分发消息
     *
     * @param msg 消息
     */
    private void dispatchMessage(Message msg) {
        // The shared imageMessages list itself is sent, so showImages and onPageSelected work on
        // the same list in the same order.
        msg.obj = imageMessages;
        msg.what = MSG_LOAD_SUCCESS;
        handler.sendMessage(msg);
    }

    /**
     * 显示图片
     *
     * @param messages 消息集合
     */
    private void showImages(final List<ImageMessage> messages) {
        // showLoading runs on the UI thread before the worker starts. Each exit path below calls
        // dismissLoading back on the UI thread.
        showLoading();
        ThreadUtils.newThread(appContext, new Runnable() {
            @Override
            public void run() {
                // For an empty list, the loading state is cleared before the failure toast is
                // shown.
                if (CollectionUtils.isEmpty(messages)) {
                    ActivityUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            ToastUtils.showToast(appContext, R.string.Failure);
                        }
                    });
                    return;
                }
                final int size = messages.size();
                // Fragments are created in message order, so pager position i shows
                // messages.get(i), which onPageSelected relies on.
                for (int i = 0; i < size; i++) {
                    final ImageMessageFragment fragment =
                            ImageMessageFragment.newInstance(messages.get(i));
                    fragments.add(fragment);
                }
                ActivityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final WeakImageMessagePagerAdapter adapter
                                = new WeakImageMessagePagerAdapter(getSupportFragmentManager(),
                                                                   fragments);
                        // Setting the adapter shows position 0 first, and selectCurrentMessage
                        // then moves the pager to the tapped image.
                        viewPager.setAdapter(adapter);
                        // A single image needs no page counter, even when operating is enabled.
                        if (messages.size() == 1) {
                            findViewById(R.id.current_page_container).setVisibility(View.GONE);
                        }
                        selectCurrentMessage(messages);
                        dismissLoading();
                    }
                });
            }
        }, "loadMsgSuccess").start();
    }

    /**
     * 选中当前消息
     *
     * @param messages 消息集合
     */
    private void selectCurrentMessage(final List<ImageMessage> messages) {
        // 图片所在会话key为空，直接忽略
        if (TextUtils.isEmpty(sessionKey)) {
            // Without a session key, the list holds only the tapped message at position 0, so no
            // search is needed and the page labels are left as they are.
            return;
        }
        // 根据msgId或者时间戳和path
        final int size = messages.size();
        // A msgId match wins. Otherwise, an equal non-empty path together with an equal time
        // counts as the same message. The first index that matches either way is selected, and if
        // none matches the pager stays on position 0.
        for (int i = 0; i < size; i++) {
            final ImageMessage imageMessage = messages.get(i);
            if (imageMessage == null) {
                continue;
            }
            if (currentMessage.msgId != null && imageMessage.msgId != null
                && currentMessage.msgId.equals(imageMessage.msgId)) {
                setCurrentPage(messages, i);
                return;
            }
            if (!TextUtils.isEmpty(currentMessage.getPath())
                && !TextUtils.isEmpty(imageMessage.getPath())
                && currentMessage.getPath().equals(imageMessage.getPath())
                && currentMessage.time == imageMessage.time) {
                setCurrentPage(messages, i);
                return;
            }
        }
    }

    /**
     * 设置当前页
     *
     * @param messages 消息集合
     * @param i        当前页的位置
     */
    @SuppressLint("SetTextI18n")
    private void setCurrentPage(final List<ImageMessage> messages, final int i) {
        // Labels are one-based: index 4 in a list of 10 shows 5 and 10.
        currentPageText.setText(i + 1 + "");
        totalPageText.setText(messages.size() + "");
        viewPager.setCurrentItem(i);
    }

    /**
     * Not called directly here. It is matched to request code 6 through its PermissionRequest
     * annotation.
     */
    @SuppressWarnings("unused")
    @PermissionRequest(requestCode = 6)
    public void onStorageGranted() {
        saveImage();
    }

    /**
     * 保存图片
     */
    private void saveImage() {
        if (!FileUtils.isExternalStorageMounted()) {
            ToastUtils.showToast(this, ResourceUtils.getString(appContext, R.string.SD_card_does_not_exist));
            return;
        }
        if (TextUtils.isEmpty(currentMessage.getUrl()) && TextUtils
                .isEmpty(currentMessage.getPath())) {
            ToastUtils.showToast(this, ResourceUtils.getString(appContext, R.string.save_fail));
            return;
        }
        // Saving copies the loader's cached download for the current URL. If nothing is cached
        // yet, the user is told the image is still loading, even when a local path exists.
        final File file = imageLoader.getCacheFile(currentMessage.getUrl());
        if (file == null || !file.exists()) {
            ToastUtils.showToast(this, ResourceUtils.getString(appContext, R.string.The_Image_is_Loading));
            return;
        }
        showLoading();
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                savedFilePath = file.getAbsolutePath();
                if (imageSuffix.equals("")) {
                    imageSuffix = ".jpg";
                }

                // The name is the current time with 17 digits from year down to milliseconds, plus
                // the suffix, so saves made in different milliseconds get different files.
                final String str =
                        new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
                final String fileName =
                        fileCacheManager.getFilePath(str + imageSuffix, MimeType.DOWNLOAD);
                FileUtils.copyFile(savedFilePath, fileName);
                // The saved path is mapped to the image URL and thumbnail URL in preferences,
                // keyed by url_ and thumb_url_ followed by the full path.
                preferenceCache.putString("url_" + fileName, currentMessage.getUrl());
                preferenceCache
                        .putString("thumb_url_" + fileName, currentMessage.getThumbnailUrl());
                ActivityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        // The media scanner broadcast asks the system to index the new file so
                        // that it appears in galleries.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://" + fileName)));
                        ToastUtils.showToast(appContext,
                                ResourceUtils.getString(appContext, R.string.Image_Successfully_Saves_to)
                                        + " " + fileName);
                    }
                });
            }
        });
    }

    /**
     * 启动
     *
     * @param context    上下文
     * @param curMessage 当前图片消息
     * @param sessionKey 图片所在会话key
     */
    public static void start(final Context context, final ImageMessage curMessage,
                              final String sessionKey) {
        // Shortcut that always enables operating on the image.
        startWithOperate(context, curMessage, true, sessionKey);
    }

    /**
     * 启动
     *
     * @param context              上下文
     * @param curMessage           当前图片消息
     * @param enableOperate        是否允许操作图片
     * @param sessionKey           图片所在会话key
     */
    public static void startWithOperate(final Context context, final ImageMessage curMessage,
                                        final boolean enableOperate, final String sessionKey) {
        final Intent intent = new Intent();
        intent.setClass(context, PreviewMessageImagesActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putSerializable(PreviewMessageImagesActivity.EXTRA_CUR_MESSAGE, curMessage);
        bundle.putBoolean(PreviewMessageImagesActivity.EXTRA_ENABLE_OPERATE_IMAGE, enableOperate);
        bundle.putString("io.quanorix.hashare.EXTRA_sessionKey", sessionKey);
        intent.putExtras(bundle);
        ActivityUtils.startActivity(context, intent);
    }
}
