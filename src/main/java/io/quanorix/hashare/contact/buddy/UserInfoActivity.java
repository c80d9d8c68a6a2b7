/*
 * Shows the profile page for one user id: the signed-in user's own profile, or another user's
 * profile with chat, add, phone, trust, blacklist and delete actions. onCreate reads the id from
 * the launching intent, builds the views, and takes a first UserEntity from ContactManager. A
 * cached copy then replaces it, unless a parsed server reply has already arrived, which sets
 * detailLoaded and always wins. Socket callbacks pass UI refreshes through a weakly referenced
 * Handler. Results of trust, blacklist, contact and avatar operations come back as EventBus events
 * handled on the main thread, and each handler reads or rewrites the shared userEntity, isFriend
 * and avatarUrl fields. An avatar change runs picker, then upload, then UploadResult, then a
 * profile edit plus a socket update, and ends with UploadPortraitEvent.
 */
package io.quanorix.hashare.contact.buddy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.KeyValueCache;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.chat.photo.BaseImageView;
import io.quanorix.hashare.chat.photo.ImageItem;
import io.quanorix.hashare.chat.photo.NetImagesPreviewActivity;
import io.quanorix.hashare.chat.upload.UploadPortraitEvent;
import io.quanorix.hashare.chat.upload.UploadResult;
import io.quanorix.hashare.chat.upload.UploadUtils;
import io.quanorix.hashare.contact.AddContactRequestActivity;
import io.quanorix.hashare.contact.ContactEvent;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.contact.blacklist.BlacklistEvent;
import io.quanorix.hashare.contact.blacklist.BlacklistStore;
import io.quanorix.hashare.corepack.MessageParser;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.localphoto.GalleryCallback;
import io.quanorix.hashare.localphoto.GalleryConfig;
import io.quanorix.hashare.localphoto.GalleryLauncher;
import io.quanorix.hashare.localphoto.GalleryManager;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.my.MyQRCodeActivity;
import io.quanorix.hashare.my.PublicStatusActivity;
import io.quanorix.hashare.session.SessionEvent;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.ImagePicker;
import io.quanorix.hashare.verify.UserVerifyActivity;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.WalletRemote;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.permission.PermissionRequest;
import lorraro.commonlibs.utils.ActivityLifecycleUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.FileUtils;
import lorraro.commonlibs.utils.NumberUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.TimeoutListener;
import lorraro.im.manager.SocketManager;
import lorraro.im.task.Task;
import lorraro.im.task.TaskHolder;
import lorraro.im.task.TaskQueue;
import lorraro.uxkit.widget.DialogFactory;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.dialog.AlertDialog2;
import lorraro.uxkit.widget.pullZoomScrollView.PullToZoomScrollView;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * 用户详情页
 */
public final class UserInfoActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Sent after every user-info reply, failure or timeout, but UserInfoHandler has no case for
     * it, so it reaches the default branch and does nothing.
     */
    private static final int UPDATE_CONTACT_LIST = 1;

    /**
     * Makes UserInfoHandler call updateUserDetails on the handler's thread once a parsed user has
     * been stored in userEntity.
     */
    private static final int UPDATE_USER_DETAIL = 2;

    /**
     * 打开用户公共状态页面
     */
    public static final int REQUEST_PUBLIC_STATUS = 0x8e;

    /**
     * 参加普通的模式
     */
    public static final int MODE_DEFAULT = 0;

    /**
     * 参加单选模式
     */
    public static final int MODE_PHOTO_SINGLE = 1;

    /**
     * 无效的用户peer_id
     */
    private static final long NO_USER_ID = -1;

    /**
     * 加好友的来源UserId
     */
    public static final String EXTRA_RELATE = "io.quanorix.hashare.EXTRA_relate";

    /**
     * 显示电话号码
     */
    public static final String EXTRA_PHONE = "io.quanorix.hashare.EXTRA_phone";

    /**
     * 客户端用户UserId
     */
    public static final String EXTRA_USER_ID = "io.quanorix.hashare.EXTRA_UserId";

    /**
     * public status的用户json
     */
    public static final String EXTRA_PEER_ENTITY = "io.quanorix.hashare.EXTRA_peerEntity";

    /**
     * 从黑名单设置界面跳转过来的标致
     */
    public static final String EXTRA_BLACKLIST_TO_USER_INFO = "io.quanorix.hashare.EXTRA_blackListToUserInfo";

    /**
     * 用户信息的缓存key
     */
    public static final String USER_DETAIL_CACHE_KEY = "user_detail_info";

    /**
     * 用户详情页弹出pop的x的偏移值
     */
    private static final int POPUP_X_OFFSET = ScreenUtils.dpToPx(Lorraro.getAppContext(), -5);

    /**
     * Its title switches to Profile when the page shows the signed-in user, and it gets a right
     * menu button only for friends or blacklisted users.
     */
    private TopContentView topBar;

    /**
     * Avatar on the own-profile layout; bindProfile makes it clickable only when the shown user is
     * the signed-in user.
     */
    private BaseImageView portraitView;

    /**
     * Set INVISIBLE rather than GONE in initContentViews, so it keeps its space in the row.
     */
    private View arrowView;

    /**
     * Holds the trust checkbox row; bindProfile hides it on the own profile, since a user cannot
     * trust themselves.
     */
    private View trustArea;

    /**
     * This tag and the next two get their drawables in updateVerifyTags, from the entity's
     * matching verify field.
     */
    private ImageView idVerifyTag;

    private ImageView photoVerifyTag;

    private ImageView videoVerifyTag;

    /**
     * Hidden on the own profile; for others, setRelateText fills its relate_detail text.
     */
    private View relateArea;

    /**
     * Hidden on the own profile and made clickable for others, though onClick has no case for it.
     */
    private View adsArea;

    /**
     * Shown only when userId is the signed-in user; a click opens PublicStatusActivity for result
     * with REQUEST_PUBLIC_STATUS.
     */
    private View publicStatusArea;

    /**
     * Shown only for other users; it displays the same description text as publicStatusText.
     */
    private View publicSignatureArea;

    /**
     * Each user-driven toggle sends a follow or unfollow request, so code that only reverts its
     * state must use setTrustCheckedSilently.
     */
    private CheckBox trustCheckBox;

    private TextView publicStatusText;

    private TextView publicSignatureText;

    /**
     * The chat, add and phone buttons live in the header view, which is attached to the scroll
     * view only for other users; the fields are bound either way.
     */
    private Button chatButton;

    private Button addButton;

    private Button phoneButton;

    private BaseImageView otherAvatarView;

    /**
     * Zoom is turned on only when another user's profile is shown.
     */
    private PullToZoomScrollView scrollView;

    /**
     * Inflated once in initScrollView; setTextById looks up text views inside this view only.
     */
    private View contentView;

    private View userPortraitArea;

    /**
     * Dimming overlay made visible when the popup shows and hidden again by the popup's dismiss
     * listener.
     */
    private View popLayer;

    /**
     * Kept in a field so onDestroy can dismiss it, as is the blacklist dialog below.
     */
    private AlertDialog2 deleteDialog;

    private AlertDialog2 blacklistDialog;

    /**
     * Built lazily on the first showPopup and reused afterwards.
     */
    private PopupWindow popupWindow;

    /**
     * Replaced from up to four sources: ContactManager in initData, the key-value cache, the
     * server reply, and the PublicStatusActivity result. Null when none of them has the user;
     * updateUserDetails and isBlacklisted check for that.
     */
    private UserEntity userEntity;

    /**
     * True when ContactManager's user cache holds userId; recomputed on a non-empty ContactEvent
     * of type 1.
     */
    private boolean isFriend;

    /**
     * Volatile because the background runnable in sendPortraitUpdate reads it; set to the shown
     * user's peer id when a picked photo starts uploading.
     */
    private volatile long uploadPeerId;

    /**
     * Set once a parsed user has arrived from the server, so a later cache read does not
     * replace it.
     */
    private volatile boolean detailLoaded;

    private String avatarUrl;

    /**
     * Changed only when the intent carries EXTRA_PHONE; when true it forces the phone button
     * visible for friends.
     */
    private boolean showPhone;

    /**
     * One retry task, created once, enqueued each time a request finds the socket disconnected and
     * removed after any reply.
     */
    private TaskHolder imListener;

    /**
     * Replaced on every openPhotoPicker; it stays null until then, so openCamera and
     * onActivityResult check it.
     */
    private ImagePicker photoPicker;

    /**
     * Created only when initData finds the network available; openGallery passes it on unchecked.
     */
    private GalleryConfig galleryConfig;

    private GalleryCallback photoCallback;

    private TextView userNameText;

    /**
     * Reused list, cleared before each preview so it always holds exactly one URL.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();

    /**
     * Comes from EXTRA_USER_ID; it stays NO_USER_ID when the extra is missing, and
     * readIntentExtras then finishes the activity.
     */
    private long userId = NO_USER_ID;

    /**
     * Local blacklist store for the signed-in user, queried with contains(userId) alongside the
     * entity's isBlack flag.
     */
    private final BlacklistStore blacklistManager = new BlacklistStore(appContext, LoginManager.getCurrentUserId());

    /**
     * Taken from EXTRA_RELATE with a default of 0 and forwarded to AddContactRequestActivity.
     */
    private int relate = 0;

    /**
     * A static subclass with a weak reference, so messages posted from socket callbacks do not
     * hold the activity; its callbacks are cancelled in onDestroy.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new UserInfoHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: views exist before initData toggles them, userId is read before
        // initScrollView compares it, and initData runs before loadUserDetail so the cached copy
        // can replace the ContactManager entity.
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);

        finishDuplicates(UserInfoActivity.class);

        setContentView(R.layout.activity_user_info);
        // Registered here and unregistered in onDestroy; every subscriber in this class runs on
        // the main thread.
        AppHelper.registerEventBus(this);
        // userId must be set before initTopBar, because initScrollView compares it with the
        // current user to decide whether to attach the header and zoom view.
        readIntentExtras();

        initTopBar();
        initData();
        loadUserDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // keepAlive is set by openPhotoPicker before leaving for the album and cleared once the
        // page is back in front.
        if (keepAlive) {
            keepAlive = false;
        }
        Analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering stops event handlers from touching views after destruction, and cancelling
        // the handler drops pending refresh messages.
        super.onDestroy();
        AppHelper.unregisterEventBus(this);
        AppHelper.cancelHandlerCallbacks(handler);

        dismissBlacklistDialog();
        dismissDeleteDialog();

        // Removes a retry task that may still be queued while the socket is down.
        unregisterImListener();

        ActivityLifecycleUtils.release(this);
    }

    /**
     * Example: open(context, 42) puts id 42 and relate 6 but no phone extra, so showPhone stays
     * false.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // Finishes at once when there is no intent.
        if (intent == null) {
            showToast(R.string.User_does_not_exist);
            finish();
            return;
        }

        userId = intent.getLongExtra(EXTRA_USER_ID, NO_USER_ID);
        relate = intent.getIntExtra(EXTRA_RELATE, 0);
        // Only openWithPhone sets this extra; other launchers leave showPhone at its default.
        if (intent.hasExtra(EXTRA_PHONE)) {
            showPhone = intent.getBooleanExtra(EXTRA_PHONE, false);
        }
        if (userId == NO_USER_ID) {
            showToast(R.string.User_does_not_exist);
            finish();
        }
    }

    private void initTopBar() {
        // The scroll view, with its content and optional header, is built before the top bar.
        scrollView = (PullToZoomScrollView) findViewById(R.id.pull_scroll_view);
        initScrollView();

        topBar = (TopContentView) findViewById(R.id.top_content_view);
        topBar.setTitle(R.string.Details);
        topBar.setTitleColor(getResources().getColor(R.color.abs_white));
        topBar.setTopBarColor(getResources().getColor(R.color.color_015c72));
        topBar.setLeftButton(R.drawable.ic_chat_back_arrow);
        topBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //初始化popLayer弹出布局
        popLayer = findViewById(R.id.pop_layer);
    }

    private void initScrollView() {
        // The content view is always attached; the header and zoom image are added below only for
        // other users.
        contentView = LayoutInflater.from(appContext).inflate(R.layout.user_info_content_layout, null);
        initContentViews();

        scrollView.setScrollContentView(contentView);
        scrollView.setZoomEnabled(false);

        View headerView = LayoutInflater.from(appContext).inflate(R.layout.user_info_header_layout, null);
        bindHeaderViews(headerView);

        UserEntity user = LoginManager.getCurrentUser();
        // When no current user is available, neither the header nor the zoom view is attached and
        // zoom stays disabled.
        if (user != null && user.getPeerId() != userId) {
            ImageView zoomImage = (ImageView) LayoutInflater.from(appContext).inflate(R.layout.activity_my_zoom_view_layout, null);

            scrollView.setZoomEnabled(true);
            scrollView.setZoomView(zoomImage);
            // Zoom height is 17% of screen height; for example, 2000 px gives (int) 340.0 = 340
            // px.
            scrollView.setZoomHeight((int) (ApiConfig.SCREEN_HEIGHT * 0.17F));

            scrollView.setHeaderView(headerView);

        }

    }

    private void bindHeaderViews(View anchor) {

        // The buttons are bound even when this header is never attached, so updateActionButtons
        // and bindProfile can always set their visibility.
        otherAvatarView = (BaseImageView) anchor.findViewById(R.id.other_avatar);
        chatButton = (Button) anchor.findViewById(R.id.chat_btn);
        userNameText = (TextView) anchor.findViewById(R.id.user_name);
        chatButton.setOnClickListener(this);
        addButton = (Button) anchor.findViewById(R.id.add_btn);
        phoneButton = (Button) anchor.findViewById(R.id.phone_btn);
        phoneButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    private void initContentViews() {
        // Finds views in the inflated content view, not through findViewById, because this runs
        // before setScrollContentView attaches it.
        arrowView = contentView.findViewById(R.id.arrow3);
        trustArea = contentView.findViewById(R.id.trust_area);
        arrowView.setVisibility(View.INVISIBLE);

        idVerifyTag = (ImageView) contentView.findViewById(R.id.id_verify_tag);
        photoVerifyTag = (ImageView) contentView.findViewById(R.id.photo_verify_tag);
        videoVerifyTag = (ImageView) contentView.findViewById(R.id.video_verify_tag);

        //绑定信赖按钮的点击时间
        trustCheckBox = (CheckBox) contentView.findViewById(R.id.trust_btn);
        trustCheckBox.setOnCheckedChangeListener(this);

        relateArea = contentView.findViewById(R.id.relateArea);
        portraitView = (BaseImageView) contentView.findViewById(R.id.user_portrait);
        adsArea = contentView.findViewById(R.id.adsArea);
        publicStatusArea = contentView.findViewById(R.id.public_status_area);
        publicSignatureArea = contentView.findViewById(R.id.public_signature_area);
        publicStatusArea.setOnClickListener(this);
        publicSignatureText = (TextView) contentView.findViewById(R.id.public_signature_tv);
        publicStatusText = (TextView) contentView.findViewById(R.id.public_status_tv);
        userPortraitArea = contentView.findViewById(R.id.userPortraitArea);
    }

    private void loadUserDetail() {
        // The key joins the prefix and the id, for example "user_detail_info42" for user 42;
        // saveUserCache writes under the same key.
        KeyValueCache.getInstance().getObjectAsync(USER_DETAIL_CACHE_KEY + userId, new lorraro.commonlibs.cache.ResultCallback<Object>() {
            @Override
            public void runResultOnMainThread(Object userEntity) {
                // This replaces the entity that initData took from ContactManager with the cached
                // copy, unless there is no cached copy or server data has already arrived.
                if (userEntity == null || detailLoaded) {
                    return;
                }
                // Cached entries are written by saveUserCache as UserEntity objects, which is what
                // makes this cast hold.
                UserInfoActivity.this.userEntity = (UserEntity) userEntity;
                updateUserDetails();
            }
        });
    }

    private void initData() {
        //判断是否是自己显示是对方状态还是自己的
        if (userId != LoginManager.getCurrentUserId()) {
            //不是自己查看显示对方的公共签名
            publicSignatureArea.setVisibility(View.VISIBLE);
            publicStatusArea.setVisibility(View.GONE);
        } else {
            publicSignatureArea.setVisibility(View.GONE);
            publicStatusArea.setVisibility(View.VISIBLE);
        }

        // The first entity shown comes from ContactManager and may be null for users it does not
        // hold.
        userEntity = ContactManager.getInstance().getUser(userId);
        isFriend = ContactManager.getInstance().getUserCache().containsKey(userId);
        // Button visibility is set here from isFriend, before any server data arrives.
        updateActionButtons(chatButton, addButton);

        // Without a network there is no server request and galleryConfig stays null.
        if (!AppHelper.checkNetworkAvailable()) {
            return;
        }
        requestUserInfo();
        createPhotoCallback();
        galleryConfig = GalleryManager.getInstance().createConfig(photoCallback, MODE_PHOTO_SINGLE, true, false);
    }

    /**
     * Uses only the first returned path, and only when that file exists; the steps mirror the
     * album callback in openPhotoPicker.
     */
    private void createPhotoCallback() {
        photoCallback = new GalleryCallback() {

            @Override
            public void onSuccess(List<String> photos) {
                if (photos != null && photos.size() > 0) {
                    String photoPath = photos.get(0);
                    if (!TextUtils.isEmpty(photoPath) && FileUtils.exists(photoPath)) {
                        //更新本地数据库缓存
                        avatarUrl = "file://" + photoPath;
                        showLoadingResIdDefault(R.string.Uploading);
                        // The peer id is captured before the upload starts, so the later database
                        // update in sendPortraitUpdate targets this user.
                        uploadPeerId = userEntity.getPeerId();
                        portraitView.setImageUrl("file://" + photoPath);
                        // Upload index 1 is what onEvent(UploadResult) checks for, so only this
                        // upload reaches it.
                        UploadUtils.uploadImageByPath(photoPath, "user-clsing-portrait", 1);
                    }
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError() {

            }

            @Override
            public void onStart() {
            }
        };
    }

    /**
     * Does nothing until openPhotoPicker has created a picker.
     */
    @PermissionRequest(requestCode = 1675526)
    public void openCamera() {
        if (photoPicker != null) {
            photoPicker.openCamera();
        }
    }

    @PermissionRequest(requestCode = 1675525)
    public void openGallery() {
        GalleryLauncher.getInstance()
                .setConfig(galleryConfig)
                .open(this);
    }

    /**
     * Every result goes to the picker first, before the RESULT_OK and null filter below, so the
     * picker also sees cancelled results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (photoPicker != null) {
            photoPicker.onActivityResult(requestCode, resultCode, data);
        }

        //返回的失败的,判断返回的data是否是空的
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        // PublicStatusActivity returns the edited entity in EXTRA_PEER_ENTITY.
        if (requestCode == REQUEST_PUBLIC_STATUS) {
            readEntityFromIntent(data);
        }
    }

    @Override
    public void onClick(View v) {
        // One listener covers views from the content, the header and the popup, told apart by view
        // id.
        switch (v.getId()) {
            case R.id.user_portrait:
                // An existing avatar opens the preview; without one, the click goes straight to
                // the picker.
                if (!TextUtils.isEmpty(avatarUrl)) {
                    previewAvatar();
                } else {
                    openPhotoPicker();
                }
                break;
            case R.id.add_btn:
                //添加到通讯录
                openAddContact();
                break;
            case R.id.phone_btn:
                if (userEntity == null) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only fills in the number in the dialer; the user still has to place
                // the call.
                Uri data = Uri.parse("tel:" + userEntity.phone);
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.chat_btn:
                //创建会话
                ChatActivity.startChat(appContext, SessionManager.buildKey(userEntity.getPeerId(), 1));
                break;
            case R.id.other_avatar:
                //预览头像
                previewAvatar();
                break;
            case R.id.blacklist_text:
                //黑名单设置
                if (isBlacklisted()) {
                    showLoadingMessage(ResourceUtils.getString(appContext, R.string.Please_Wait), false);
                    ContactManager.getInstance().updateBlacklist(userId, isBlacklisted(), blacklistManager);
                } else {
                    showBlacklistDialog();
                }
                break;
            case R.id.delete_friend_text:
                showDeleteDialog();
                break;
            case R.id.public_status_area:
                //查看好友的公共签名
                PublicStatusActivity.startForResult(this, userEntity, REQUEST_PUBLIC_STATUS);
                break;
            case R.id.userPortraitArea:
                //头像更换
                openPhotoPicker();
                break;
            case R.id.qrcodeArea:
                MyQRCodeActivity.start(userEntity);
                break;
            case R.id.identify_Area:
                UserVerifyActivity.start(v.getContext());
                break;
            default:
                break;
        }
    }

    private void openPhotoPicker() {
        // A new picker is made on every call and kept in photoPicker so onActivityResult can pass
        // it the album result.
        photoPicker = ImagePicker.create(this, MODE_PHOTO_SINGLE, true,
                new ImagePicker.ImagePickCallback() {
                    @Override
                    public void onImagePicked(String imageUrl) {
                        if (!TextUtils.isEmpty(imageUrl) && FileUtils.exists(imageUrl)) {
                            //更新本地数据库缓存
                            avatarUrl = "file://" + imageUrl;
                            showLoadingResIdDefault(R.string.Uploading);
                            uploadPeerId = userEntity.getPeerId();
                            portraitView.setImageUrl("file://" + imageUrl);
                            UploadUtils.uploadImageByPath(imageUrl, "user-clsing-portrait", 1);
                        }
                    }
                });
        photoPicker.openAlbum();
        // Set after the album opens and cleared again in onResume.
        keepAlive = true;
    }

    private void openAddContact() {
        // Falls back to NO_USER_ID when no entity is loaded.
        AddContactRequestActivity.start(appContext, userEntity == null ? NO_USER_ID : userEntity.peerId, relate);
    }

    /**
     * 更新用户头像
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadResult event) {
        // Only uploads started with index 1, the avatar uploads above, are handled.
        if (event.index != 1) {
            return;
        }

        // State 1 is handled as success and state 2 as failure; other states are ignored.
        switch (event.state) {
            case 1:
                ImageItem imageItem = event.image;
                // From here on avatarUrl holds the download URL, which
                // onEvent(UploadPortraitEvent) later writes into the entity and the database.
                avatarUrl = imageItem.getDownload();

                //更新服务器
                Map<String, String> params = new HashMap<>();
                // The edit request carries the session key, the mobile and a JSON "user" string,
                // for example {"userid":"7","thumbnail":"<download url>"}; its result callbacks
                // are empty.
                params.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", ""));
                params.put("mobile", LoginSP.getInstance().getMobile());
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userid", "" + LoginSP.getInstance().getLoginId());
                    jsonObject.put("thumbnail", "" + imageItem.getDownload());
                    params.put("user", jsonObject.toString());
                    WalletRemote.editUser(params, new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String s) {

                        }

                        @Override
                        public void onError(Throwable error) {

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs whether or not editUser succeeds; its outcome comes back as an
                // UploadPortraitEvent.
                sendPortraitUpdate(imageItem);
                break;
            case 2:
                dismissLoading();
                showToast(R.string.Failure);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadPortraitEvent event) {
        // Closes the loading indicator that was opened when the photo was picked, whatever the
        // outcome.
        dismissLoading();
        switch (event.getEvent()) {
            case UPLOAD_PORTRAIT_SUCCESS:
                // Both avatar fields take the download URL, and the entity is saved to the
                // database.
                userEntity.setAvatarOrigin(avatarUrl);
                userEntity.setAvatar(avatarUrl);
                DBInterface.saveUser(userEntity);
                showToast(R.string.Upload_Avatar_success);
                break;
            case UPLOAD_PORTRAIT_FAILED:
                showToast(R.string.Failure);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BlacklistEvent event) {
        // Closes the loading shown before updateBlacklist; on success the page finishes, while on
        // a timeout it stays open.
        dismissLoading();
        switch (event) {
            case ADD_TO_BLACKLIST_SUCCESS:
                //加入黑名单成功
                showToast(R.string.Add_to_blacklist_success);
                finish();
                break;
            case ADD_TO_BLACKLIST_TIMEOUT:
                //超时
                showToast(R.string.Time_out);
                break;
            case REMOVE_FROM_BLACKLIST_SUCCESS:
                //移除黑名单成功
                showToast(R.string.Remove_From_Blacklist_SUCCESS);
                finish();
                break;

            case REMOVE_FROM_BLACKLIST_TIMEOUT:
                //移除黑名单超时
                showToast(R.string.Time_out);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactEvent event) {
        if (event == null) {
            return;
        }

        switch (event.type) {
            case 1:
                // An empty event only redraws from the current entity; otherwise friendship is
                // recomputed and the user is fetched again.
                if (event.empty) {
                    //更新好友列表信息,直接刷新UI界面信息
                    updateUserDetails();
                } else {
                    isFriend = ContactManager.getInstance().getUserCache().containsKey(userId);
                    requestUserInfo();
                }

                break;
            case 24:
                showToast(R.string.Time_out);
                break;
            case 13:
                //黑名单信息更新通知
                finish();
                break;
            case 22:
                //删除好友成功操作

                postRemoveFriendEvent();
                clearSession(SessionManager.buildUserKey(userId));
                deleteContact(userId);
                ContactManager.getInstance().getUserCache().remove(userId);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 监测用户是否信赖
     *
     * @param event trust event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TrustEvent event) {
        // Codes 1 to 3 come from requestTrustOn (success, failure, timeout) and codes 4 to 6 from
        // requestTrustOff; on a success the entity's trust field is cached, on a failure the
        // checkbox is reverted.
        dismissLoading();

        if (event == null) {
            return;
        }

        switch (event.code) {
            case 1:
                //设置好友时信赖的
                userEntity.trust = 1;
                saveUserCache();
                break;
            case 2:
                setTrustCheckedSilently(false);
                break;
            case 3:
                //连接服务器超时
                showToast(R.string.Time_out);
                setTrustCheckedSilently(false);
                break;
            case 4:
                //设置当前用户列表关闭信任关系
                userEntity.trust = 0;
                saveUserCache();
                break;
            case 5:
                setTrustCheckedSilently(true);
                break;
            case 6:
                //关闭信赖功能超时
                showToast(R.string.Time_out);
                setTrustCheckedSilently(true);
                break;
            default:
                break;
        }
    }

    /**
     * Detaches the listener while setting the state; otherwise setChecked would fire
     * onCheckedChanged and send the opposite trust request.
     */
    private void setTrustCheckedSilently(boolean checked) {
        trustCheckBox.setOnCheckedChangeListener(null);
        trustCheckBox.setChecked(checked);
        trustCheckBox.setOnCheckedChangeListener(this);
    }

    private void deleteContact(long userId) {
        // The buddy store is scoped to the signed-in user's id.
        BuddyStore buddyStore = new BuddyStore(LoginManager.getCurrentUserId());
        buddyStore.removeBuddy(userId);
    }

    private void showToast(@StringRes int resId) {
        ToastUtils.showToast(appContext, resId);
    }

    private void postRemoveFriendEvent() {
        // Type 21 has no case in this class's own ContactEvent handler, so only other subscribers
        // act on it.
        AppHelper.postEvent(new ContactEvent(21));
    }

    /**
     * 清理会话
     *
     * @param sessionKey session key
     */
    private void clearSession(final String sessionKey) {
        // Deletes the session, then its messages, off the main thread, then posts a session list
        // update.
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                //删除会话信息,并且删除聊天内容
                SessionManager.getInstance().deleteSession(sessionKey);
                SessionManager.getInstance().deleteSessionMessages(sessionKey);
                AppHelper.postEvent(SessionEvent.SESSION_LIST_UPDATE);
            }
        });
    }

    public void updateUserDetails() {
        // Does nothing until some source has supplied an entity.
        if (userEntity == null) {
            return;
        }
        //用户名
        setTextById(R.id.nickName, userEntity.getMainName());

        //设置用户评分
        setTextById(R.id.evaluate_score, String.valueOf(NumberUtils.formatNumber(userEntity.score)));
        // The count is appended to the format string, so win 3 gives "%s3" and then "+3"; the next
        // line gives "-2" for fail 2.
        setTextById(R.id.dispute_win, String.format("%s" + userEntity.win, "+"));
        setTextById(R.id.dispute_fail, String.format("%s" + userEntity.fail, "-"));

        avatarUrl = userEntity.getAvatarOrigin();
        publicStatusText.setText(StringUtils.trim(userEntity.description));
        // The trimmed description is written back, so later displays and the cached entity use it.
        userEntity.description = StringUtils.trim(userEntity.description);
        publicStatusText.setText(userEntity.description);
        publicSignatureText.setText(userEntity.description);
        findViewById(R.id.evaluateArea).setOnClickListener(this);
        findViewById(R.id.qrcodeArea).setOnClickListener(this);

        //用户信任按钮

        if (userEntity.trust == 1) {
            trustCheckBox.setChecked(true);
        } else if (userEntity.trust == 0) {
            trustCheckBox.setChecked(false);
        }

        View idArea = findViewById(R.id.identify_Area);

        //设置按钮显示
        bindProfile(chatButton, addButton, idArea);
    }

    /**
     * 更新聊天按钮、添加按钮和电话按钮的显示状态
     *
     * @param chatBtn 聊天按钮
     * @param addBtn  添加按钮
     */
    private void updateActionButtons(Button chatBtn, Button addBtn) {
        // Friends and locally blacklisted users get the chat button and no add button; the phone
        // button follows showPhone or the stored maintenance mobile.
        if (isFriend || blacklistManager.contains(userId)) {
            //显示聊天按钮
            chatBtn.setVisibility(View.VISIBLE);
            //隐藏添加好友按钮
            addBtn.setVisibility(View.GONE);
            if (showPhone) {
                phoneButton.setVisibility(View.VISIBLE);
            } else {
                // Shown only when maintenance info exists and its mobile is non-empty.
                if (DBInterface.getMaintenanceInfo(userId) != null && !TextUtils.isEmpty(DBInterface.getMaintenanceInfo(userId).getMobile())) {
                    phoneButton.setVisibility(View.VISIBLE);
                } else {
                    phoneButton.setVisibility(View.GONE);
                }
            }
        } else if (isFriend || userId == LoginManager.getCurrentUserId()) {

        } else {
            //当前用户不是我的好友,并且不自己
            //不显示聊天按钮
            chatBtn.setVisibility(View.GONE);
            // Strangers see only the add button.
            phoneButton.setVisibility(View.GONE);
            //显示添加好友按钮
            addBtn.setVisibility(View.VISIBLE);
        }
    }

    private void bindProfile(Button chatBtn, Button addBtn, View idArea) {
        UserEntity user = LoginManager.getCurrentUser();
        // Without a current user this returns before updateVerifyTags, so the tags keep their
        // layout images.
        if (user == null) {
            return;
        }

        // Compares peer ids rather than userId; the first branch is the own profile, where the
        // portrait is clickable for a change of avatar.
        if (user.peerId == userEntity.peerId) {
            portraitView.setDefaultImageRes(R.drawable.ic_user_avatar_add);
            portraitView.setImageResource(R.drawable.ic_user_avatar_add);
            portraitView.setImageUrl(userEntity.getAvatar());
            portraitView.setOnClickListener(this);
            userNameText.setText(userEntity.getMainName());
            chatBtn.setVisibility(View.GONE);
            addBtn.setVisibility(View.GONE);
            phoneButton.setVisibility(View.GONE);
            idArea.setOnClickListener(this);
            // 查看自己的信息
            relateArea.setVisibility(View.GONE);
            adsArea.setVisibility(View.GONE);
            trustArea.setVisibility(View.GONE);
            userPortraitArea.setVisibility(View.VISIBLE);
            userPortraitArea.setOnClickListener(this);
            //设置箭头
            findViewById(R.id.arrow2).setVisibility(View.VISIBLE);

            // The entity's verify fields are cast to int and copied into LoginManager.
            LoginManager.getInstance().setLoginMode((int) userEntity.idNumVerify);
            LoginManager.getInstance().setAuthState((int) userEntity.photoVerify);
            LoginManager.getInstance().setVerifyState((int) userEntity.videoVerify);
            //设置头部标题
            topBar.setTitle(R.string.Profile);
        } else {
            userPortraitArea.setVisibility(View.GONE);
            otherAvatarView.setDefaultImageRes(R.drawable.ic_default_user_portrait_large);
            otherAvatarView.setImageResource(R.drawable.ic_default_user_portrait_large);
            otherAvatarView.setImageUrl(userEntity.getAvatar());
            userNameText.setText(userEntity.getMainName());
            otherAvatarView.setOnClickListener(this);
            // 查看好友的信息
            setRelateText();
            adsArea.setOnClickListener(this);

            // INVISIBLE keeps the status label's space when the user is not blacklisted.
            findViewById(R.id.isBlack_status_tv).setVisibility(isBlacklisted() ? View.VISIBLE : View.INVISIBLE);

            // 区分当前是否为好友关系
            if (isFriend || blacklistManager.contains(userId)) {
                // The management menu appears only for friends or blacklisted users.
                setupRightButton();
            }
        }
        updateVerifyTags();
    }

    private void setupRightButton() {
        // The right button toggles the popup: a second tap closes it.
        topBar.setRightButton(R.drawable.ic_chat_manager);
        topBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    closePopup();
                } else {
                    showPopup(v);
                }
            }
        });
    }

    private void closePopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void showPopup(View topRight) {
        // Dismisses a popup that is showing; the window object itself is kept.
        dismissPopup();

        if (popupWindow == null) {
            View v = LayoutInflater.from(appContext).inflate(R.layout.userinfo_pop_view, null);

            TextView blacklistText = (TextView) v.findViewById(R.id.blacklist_text);
            // The label is chosen by isBlacklisted when the popup is first built.
            blacklistText.setText(ResourceUtils.getString(isBlacklisted() ? appContext : Lorraro.getAppContext(), isBlacklisted() ? R.string.Remove_blacklist : R.string.Block));
            blacklistText.setOnClickListener(this);

            final TextView deleteText = (TextView) v.findViewById(R.id.delete_friend_text);
            deleteText.setOnClickListener(this);

            createPopup(v);
        }

        // The popup is anchored under the tapped button, shifted by POPUP_X_OFFSET horizontally.
        popupWindow.showAsDropDown(topRight, POPUP_X_OFFSET, 0);
        //显示遮盖层
        popLayer.setVisibility(View.VISIBLE);

        // The listener is set again on every show and hides the overlay on dismiss.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popLayer.setVisibility(View.GONE);
            }
        });
    }

    private void createPopup(View v) {
        Locale locale = Locale.getDefault();
        // The language preference overrides the device language, and "zh" gets a wider popup: 37%
        // of the screen width instead of 35%, for example 399 or 378 px on a 1080 px screen.
        String specifiedLanguage = AppPreferences.getInstance().getString("language_", locale.getLanguage());
        if ("zh".equals(specifiedLanguage)) {
            popupWindow = new PopupWindow(v, (int) (ApiConfig.SCREEN_WIDTH * 0.37), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow = new PopupWindow(v, (int) (ApiConfig.SCREEN_WIDTH * 0.35), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A background, focusable and outside-touchable together let a tap outside or the back key
        // dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        v.setFocusableInTouchMode(true);
        popupWindow.setOutsideTouchable(true);
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void showBlacklistDialog() {
        // On confirm, updateBlacklist gets the current state (false here); the outcome arrives as
        // a BlacklistEvent.
        blacklistDialog = DialogFactory.createDialog(this,
                ResourceUtils.getString(appContext, R.string.Tip),
                ResourceUtils.getString(appContext, R.string.Blacklist_the_user_to_block_message_in_future),
                ResourceUtils.getString(appContext, R.string.Confirm),
                ResourceUtils.getString(appContext, R.string.Cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingMessage(ResourceUtils.getString(appContext, R.string.Please_Wait), false);
                        ContactManager.getInstance().updateBlacklist(userId, isBlacklisted(), blacklistManager);
                    }
                });
    }

    private void dismissBlacklistDialog() {
        if (blacklistDialog != null) {
            blacklistDialog.dismiss();
        }
    }

    private void showDeleteDialog() {
        deleteDialog = DialogFactory.createDialog(this,
                ResourceUtils.getString(appContext, R.string.Warning),
                ResourceUtils.getString(appContext, R.string.Confirm_Delete_the_contact_from_your_contact_book),
                ResourceUtils.getString(appContext, R.string.Confirm),
                ResourceUtils.getString(appContext, R.string.Cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a network the confirm click does nothing; otherwise the outcome
                        // arrives as a ContactEvent.
                        if (!AppHelper.checkNetworkAvailable()) {
                            return;
                        }

                        ContactManager.getInstance().removeContact(userId);
                    }
                });
    }

    private void dismissDeleteDialog() {
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
    }

    private boolean isBlacklisted() {
        // True if either the local store or the entity's isBlack flag (1) marks the user.
        return blacklistManager.contains(userId) || (userEntity != null && userEntity.isBlack == 1);
    }

    private void updateVerifyTags() {
        // A field value of 3 selects the verified drawable; any other value shows the unverified
        // one.
        idVerifyTag.setImageResource(userEntity.idNumVerify == 3 ? R.drawable.ic_id_verified_tag : R.drawable.ic_id_verify_tag);
        photoVerifyTag.setImageResource(userEntity.photoVerify == 3 ? R.drawable.ic_photo_verified_tag : R.drawable.ic_photo_verify_tag);
        videoVerifyTag.setImageResource(userEntity.videoVerify == 3 ? R.drawable.ic_video_verified_tag : R.drawable.ic_video_verify_tag);
    }

    private void setRelateText() {
        // Maps relate values 0 to 6 to labels; other values leave the text unchanged.
        switch (userEntity.relate) {
            case 0:
                setTextById(R.id.relate_detail, ResourceUtils.getString(appContext, R.string.Default));
                break;
            case 1:
                setTextById(R.id.relate_detail, ResourceUtils.getString(appContext, R.string.Added_from_Card));
                break;
            case 2:
                setTextById(R.id.relate_detail, ResourceUtils.getString(appContext, R.string.Added_from_QR_scan));
                break;
            case 3:
                setTextById(R.id.relate_detail, ResourceUtils.getString(appContext, R.string.Added_from_Group));
                break;
            case 4:
                setTextById(R.id.relate_detail, ResourceUtils.getString(appContext, R.string.Added_from_Search));
                break;
            case 5:
                setTextById(R.id.relate_detail, ResourceUtils.getString(appContext, R.string.Added_from_Transaction));
                break;
            case 6:
                setTextById(R.id.relate_detail, ResourceUtils.getString(appContext, R.string.Others));
                break;
            default:
                break;
        }
    }

    private void requestUserInfo() {
        // While disconnected, the request is deferred: the shared retry task is queued, the socket
        // manager is told the connection is lost, and ImConnectionListener calls this method again
        // later.
        if (!SocketManager.getInstance().isConnected()) {
            // retry once the connection is back
            if (imListener == null) {
                imListener = new TaskHolder(new ImConnectionListener());
            }
            TaskQueue.getInstance().enqueue(imListener);
            SocketManager.getInstance().onConnectionLost();
            return;
        }

        // Requests the detail of userId under the current session.
        final GdpPack pack = RequestFactory.getUserInfo(LoginManager.getInstance().getSessionId(), userId);
        SocketManager.getInstance().send(pack, new TimeoutListener() {
            @Override
            public void onResponse(GdpPack response) {
                // Any reply ends the need for a retry, so the queued task is removed first.
                unregisterImListener();
                UserEntity user = MessageParser.parseUserDetail(response);

                if (user != null) {
                    // Set before the entity is swapped, so a cache read finishing later does not
                    // overwrite server data.
                    detailLoaded = true;
                    userEntity = user;
                    // The handler, created with the activity on the main thread, carries the
                    // refresh to the UI thread.
                    handler.sendEmptyMessage(UPDATE_CONTACT_LIST);
                    handler.sendEmptyMessage(UPDATE_USER_DETAIL);
                    //持久化到数据库
                    saveUserCache();
                }
            }

            @Override
            public void onFailure(int errCode) {
                unregisterImListener();
                handler.sendEmptyMessage(UPDATE_CONTACT_LIST);
            }

            @Override
            public void onTimeout() {
                unregisterImListener();
                handler.sendEmptyMessage(UPDATE_CONTACT_LIST);
                showToast(R.string.Time_out);
            }
        });
    }

    private void saveUserCache() {
        // Uses the same key that loadUserDetail reads, so the next opening shows this copy first.
        KeyValueCache.getInstance().putSerializableAsync(USER_DETAIL_CACHE_KEY + userId, userEntity);
    }

    private void readEntityFromIntent(Intent data) {
        if (data == null) {
            return;
        }
        // Replaces userEntity with the returned one, even when it is null, but updates only the
        // two description texts.
        userEntity = (UserEntity) data.getSerializableExtra(EXTRA_PEER_ENTITY);
        if (userEntity != null) {
            publicStatusText.setText(userEntity.description);
            publicSignatureText.setText(userEntity.description);
        }
    }

    private void setTextById(int id, String content) {
        // Negative ids, null text and views outside contentView are ignored, so header views such
        // as user_name are not reached here.
        if (id < 0 || content == null) {
            return;
        }

        TextView tv = (TextView) contentView.findViewById(id);
        if (tv == null) {
            return;
        }

        tv.setText(content);
    }

    /**
     * private ConnectionListener wrapper
     */
    private final class ImConnectionListener extends Task {

        @Override
        public void run() {
            // Each run resends the request, or queues the task again if the socket is still down.
            requestUserInfo();
        }
    }

    private void previewAvatar() {
        // Previews the single avatar URL starting at index 0.
        if (!TextUtils.isEmpty(avatarUrl)) {
            imageUrls.clear();
            imageUrls.add(avatarUrl);
            NetImagesPreviewActivity.startNetPreview(appContext, imageUrls, 0);
        }
    }

    private boolean isRequestReady() {
        // All three checks must pass before a trust request is sent.
        return AppHelper.checkNetworkAvailable()
                && userEntity != null
                && userId != NO_USER_ID;
    }

    /**
     * 取消用户信任
     */
    private void untrustUser() {
        if (!isRequestReady()) {
            return;
        }
        requestTrustOff(userId);
    }

    /**
     * 设置用户信任
     */
    private void trustUser() {
        if (!isRequestReady()) {
            return;
        }
        requestTrustOn(userId);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Checking follows the user and unchecking unfollows; the result comes back as a
        // TrustEvent.
        if (compoundButton.getId() == R.id.trust_btn) {
            if (isChecked) {
                //信任用户
                trustUser();
            } else {
                untrustUser();
            }
        }
    }

    /**
     * 头像改变之后的刷新
     *
     * @param imageItem item
     */
    private void sendPortraitUpdate(final ImageItem imageItem) {
        // Sends the download and thumbnail URLs, with an empty string as the last argument.
        GdpPack request = RequestFactory.updateProfileImages(
                SessionManager.currentUserId(),
                imageItem.getDownload(),
                imageItem.getThumbnailDownload(),
                "");
        SocketManager.getInstance().send(request, new TimeoutListener() {
            @Override
            public void onResponse(GdpPack response) {
                // On a reply, local stores are updated in the background before the success event
                // is posted.
                AsyncUtils.executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        //更新本地数据
                        DBInterface.updateUserAvatar(imageItem, uploadPeerId);
                        LoginManager.getInstance().updateAvatar(imageItem);
                        userEntity.setAvatar(imageItem.getDownload());
                        AppHelper.postEvent(
                                new UploadPortraitEvent(UploadPortraitEvent.Event.UPLOAD_PORTRAIT_SUCCESS, imageItem, uploadPeerId));
                    }
                });
            }

            @Override
            public void onFailure(int errcode) {
                AppHelper.postEvent(
                        new UploadPortraitEvent(UploadPortraitEvent.Event.UPLOAD_PORTRAIT_FAILED));
            }

            @Override
            public void onTimeout() {
                AppHelper.postEvent(
                        new UploadPortraitEvent(UploadPortraitEvent.Event.UPLOAD_PORTRAIT_FAILED));
            }
        });
    }

    private void requestTrustOn(long userId) {
        // Posts TrustEvent 1, 2 or 3 for reply, failure or timeout.
        GdpPack request = RequestFactory.followUser(SessionManager.currentUserId(), userId);
        /**
         * 成功之后需要更新用户信任信息到userEntity中
         */
        SocketManager.getInstance().send(request, new TimeoutListener() {
            @Override
            public void onResponse(GdpPack response) {
                AppHelper.postEvent(new TrustEvent(1));
            }

            @Override
            public void onFailure(int errcode) {
                AppHelper.postEvent(new TrustEvent(2));
            }

            @Override
            public void onTimeout() {
                AppHelper.postEvent(new TrustEvent(3));
            }
        });
    }

    private void requestTrustOff(long userId) {
        // Posts TrustEvent 4, 5 or 6 for reply, failure or timeout.
        GdpPack request = RequestFactory.unfollowUser(SessionManager.currentUserId(), userId);
        /**
         * 成功之后需要更新用户信任信息到userEntity中
         */
        SocketManager.getInstance().send(request, new TimeoutListener() {
            @Override
            public void onResponse(GdpPack response) {
                AppHelper.postEvent(new TrustEvent(4));
            }

            @Override
            public void onFailure(int errcode) {
                AppHelper.postEvent(new TrustEvent(5));
            }

            @Override
            public void onTimeout() {
                AppHelper.postEvent(new TrustEvent(6));
            }
        });
    }

    private static class UserInfoHandler extends Handler {

        final WeakReference<UserInfoActivity> activityRef;

        UserInfoHandler(UserInfoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Drops the message when the activity is gone or no longer alive.
            if (!ActivityUtils.isActivityAlive(activityRef.get())) {
                return;
            }

            UserInfoActivity activity = activityRef.get();

            switch (msg.what) {
                case UPDATE_USER_DETAIL:
                    activity.updateUserDetails();
                    break;
                default:
                    break;
            }
        }
    }

    private void unregisterImListener() {
        // The field keeps the holder so it can be queued again.
        if (imListener != null) {
            TaskQueue.getInstance().remove(imListener);
        }
    }

    /**
     * 打开联系人详情页
     *
     * @param context context
     * @param userId  user id
     */
    public static void open(Context context, long userId) {
        // Uses relate 6 and shows no phone.
        openWithRelate(context, userId, 6);
    }

    /**
     * 打开联系人详情页,并且选择是否显示电话号码
     *
     * @param context context
     * @param userId  user id
     * @param phone   show phone
     */
    public static void openWithPhone(Context context, long userId, boolean phone) {
        if (!isValidUserId(userId)) {
            return;
        }

        // Always relate 6; the only extra added here is the phone flag.
        int relate = 6;

        Intent intent = new Intent(context, UserInfoActivity.class);

        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_RELATE, relate);
        intent.putExtra(EXTRA_PHONE, phone);

        ActivityUtils.startActivity(context, intent);
    }

    /**
     * 打开联系人详情页, 并且选择显示联系人的方式
     *
     * @param context context
     * @param userId  user id
     * @param relate  relate
     */
    public static void openWithRelate(Context context, long userId, int relate) {
        if (!isValidUserId(userId)) {
            return;
        }

        Intent intent = new Intent(context, UserInfoActivity.class);

        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_RELATE, relate);

        ActivityUtils.startActivity(context, intent);
    }

    /**
     * 从黑名单设置界面跳转到UserInfo界面
     *
     * @param context context
     * @param userId  user id
     */
    public static void openFromBlacklist(Context context, long userId) {
        if (!isValidUserId(userId)) {
            return;
        }

        Intent intent = new Intent(context, UserInfoActivity.class);

        intent.putExtra(EXTRA_USER_ID, userId);
        // No relate extra is added, so readIntentExtras falls back to 0.
        intent.putExtra(EXTRA_BLACKLIST_TO_USER_INFO, 1);

        ActivityUtils.startActivity(context, intent);
    }

    private static boolean isValidUserId(long userId) {
        // Rejects exactly the ids 18 and 85; any other id passes, NO_USER_ID included, which
        // readIntentExtras catches later.
        return userId != 18 && userId != 85;
    }

    @Override
    protected int getLayoutId() {
        // The same layout that onCreate passes to setContentView.
        return R.layout.activity_user_info;
    }
}
