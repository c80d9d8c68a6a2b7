/*
 * Shows the signed-in user's profile page: name, masked phone, avatar, a QR code holding "user:"
 * plus the name, and rows that each open another screen. User detail comes from three places.
 * loadUserInfo reads the contact cache at once, and loadCachedUser reads the key-value cache
 * asynchronously. requestUserDetail asks over the IM socket; its reply is stored in userEntity,
 * posted to RefreshHandler to redraw the avatar, and written back to the key-value cache. While
 * the socket is down, the request is parked in TaskQueue as a task that reruns it. EventBus login
 * and portrait-upload events refresh the page, and web-login scans come back through
 * onActivityResult.
 */
package io.quanorix.hashare.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.KeyValueCache;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.chat.photo.BaseImageView;
import io.quanorix.hashare.chat.upload.UploadPortraitEvent;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.contact.blacklist.BlacklistActivity;
import io.quanorix.hashare.contact.buddy.UserInfoActivity;
import io.quanorix.hashare.help.HelpActivity;
import io.quanorix.hashare.help.HelpUrls;
import io.quanorix.hashare.home.MyCloudPowerActivity;
import io.quanorix.hashare.home.MyMinerOrderActivity;
import io.quanorix.hashare.home.MySellMinerActivity;
import io.quanorix.hashare.home.MyWorkSheetActivity;
import io.quanorix.hashare.login.LoginEvent;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.scan.SchemeRouter;
import io.quanorix.hashare.setting.SettingActivity;
import io.quanorix.hashare.share.ShareIntentHandler;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.corepack.MessageParser;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.webview.WebViewActivity;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.cache.ResultCallback;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.commonlibs.utils.ViewUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.TimeoutListener;
import lorraro.im.manager.SocketManager;
import lorraro.im.task.Task;
import lorraro.im.task.TaskHolder;
import lorraro.im.task.TaskQueue;
import lorraro.uxkit.qrcode.CaptureActivity;
import lorraro.uxkit.qrcode.codec.QrCodeRenderer;
import lorraro.uxkit.widget.scrollView.ElasticScrollView;

/**
 * 我
 */
public class MyActivity extends BaseActivity {

    /**
     * Message code that requestUserDetail posts to RefreshHandler; it is the only code the handler
     * acts on, and it redraws the avatar.
     */
    private static final int MSG_REFRESH_USER = 6;
    /**
     * Latest user detail, taken from the key-value cache or from a socket reply; refreshAvatar
     * reads it and saveUserCache writes it out.
     */
    private UserEntity userEntity;
    private ImageView qrCodeImage;
    private TextView userNameText, userPhoneText, modifyInfoText;
    private final LoginManager loginState = LoginManager.getInstance();

    @BindView(R.id.pull_scroll_view)
    ElasticScrollView mScrollView;

    private BaseImageView userPortrait;
    /**
     * Router for the most recent web-login scan result; it is replaced on each new scan and closed
     * in onDestroy.
     */
    private SchemeRouter qrScanHandler;
    /**
     * Created once and reused, so each time the socket is found disconnected the same holder is
     * enqueued again, and the response callbacks remove that same object.
     */
    private TaskHolder imMessageListener;
    private RelativeLayout cloudPowerPart,orderPart,sellMinerPart,workSheetPart;
    private TextView titleText;

    /**
     * The handler keeps the activity only through a WeakReference inside RefreshHandler, which is
     * why the leak lint is suppressed.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new RefreshHandler(this);


    /**
     * Reads userEntity without a null check on the field, so it must be assigned first; both
     * callers assign it just before calling.
     */
    private void refreshAvatar() {
        userPortrait.setImageUrl(userEntity.getAvatar());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);

        // Registration lets the LoginEvent and UploadPortraitEvent subscribers below receive
        // events; onDestroy removes it.
        AppHelper.registerEventBus(this);

        initViews();
    }

    /**
     * Views must be found before loadUserInfo writes to them. loadCachedUser runs last and is
     * asynchronous, so the cached avatar can replace the one set from the contact cache.
     */
    private void initViews() {
        findViews();
        setupClickListeners();
        loadUserInfo();
        loadCachedUser();
    }

    private void findViews() {
        userPortrait = (BaseImageView) findViewById(R.id.user_portrait);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        // The add-avatar drawable acts as the default image and is also shown right away until a
        // URL is loaded.
        userPortrait.setDefaultImageRes(R.drawable.ic_user_avatar_add);
        userPortrait.setImageResource(R.drawable.ic_user_avatar_add);
        userPhoneText = (TextView) findViewById(R.id.tv_user_phone);
        modifyInfoText = (TextView) findViewById(R.id.tv_modify_info);
        qrCodeImage = (ImageView) findViewById(R.id.person_info_qrcode);
    }

    private void setupClickListeners() {
        TextView phoneText = (TextView) findViewById(R.id.phone_text);
        // This row shows the full normalized number, unlike the header, which masks it through
        // maskPhone.
        phoneText.setText(StringUtils.normalizePhone(loginState.getFullMobile()));

        // 手机号码
        findViewById(R.id.my_phone_part).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyPhoneNumActivity.start(appContext);
            }
        });

        // 黑名单
        View blacklist = findViewById(R.id.blacklist_setting_part);
        blacklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlacklistActivity.start(appContext);
            }
        });

        // 我的云算力
        cloudPowerPart = (RelativeLayout) findViewById(R.id.cloud_power_party);
        cloudPowerPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCloudPowerActivity.start(appContext);
            }
        });

        // 矿机出售
        sellMinerPart = (RelativeLayout) findViewById(R.id.sell_miner_party);
        sellMinerPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySellMinerActivity.start(appContext);
            }
        });

        // 我的订单
        orderPart = (RelativeLayout) findViewById(R.id.order_party);
        orderPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMinerOrderActivity.start(appContext);
            }
        });

        // 工单管理
        workSheetPart = (RelativeLayout) findViewById(R.id.work_sheet_party);
        workSheetPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyWorkSheetActivity.start(appContext);
            }
        });
        //用户身份管理
        int userRoleId = AppPreferences.getInstance().getInt("user_role_id",-1);
        if (userRoleId != 1){
            workSheetPart.setVisibility(View.GONE);
        }

        // 设置
        findViewById(R.id.setting_part).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.start(appContext);
            }
        });

        // 帮助
        View help = findViewById(R.id.help_part);
        help.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HelpActivity.start(appContext);
            }
        });

        // 关于
        View about = findViewById(R.id.about_part);
        about.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The about page URL is passed through HelpUrls.appendLanguage before it is opened
                // in the web view.
                WebViewActivity.start(appContext, HelpUrls.appendLanguage("https://www.miningapp.example/aboutus_app"));
            }
        });

        // 分享
        View share = findViewById(R.id.share_part);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareIntentHandler.shareText(appContext, ResourceUtils.getString(appContext, R.string.Lorraro), "https://www.miningapp.example/");
            }
        });

        // 网页登录
        View web_login_party = findViewById(R.id.web_login_party);
        web_login_party.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder nick = new StringBuilder();
                nick.append(ResourceUtils.getString(appContext, R.string.Go_to)).append(" ")
                        .append("https://www.miningapp.example/chat").append("\n")
                        .append(ResourceUtils.getString(appContext, R.string.on_your_computer_and_scan_the_QR_code));

                // Request code 150 is the one onActivityResult matches. The prompt text asks the
                // user to open the chat page on a computer and scan its code.
                CaptureActivity.startForResult(MyActivity.this, nick.toString(), 150);
            }
        });
    }


    @Override
    public void onResume() {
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

        // EventBus is unregistered before the base teardown, so no event reaches a destroyed
        // screen.
        AppHelper.unregisterEventBus(this);
        super.onDestroy();
        if (qrScanHandler != null) {
            qrScanHandler.close();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is forwarded to the parent activity that hosts this one, instead of finishing this
        // screen.
        getParent().onBackPressed();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        // Only LOGIN_SUCCESS reloads the profile; other login events are ignored.
        switch (event) {
            case LOGIN_SUCCESS:
                loadUserInfo();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled scans and results without data stop here, so any open router is kept.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }


        if (requestCode == 150) {
            // The old router is closed before it is replaced, so at most one is open at a time.
            if (qrScanHandler != null) {
                qrScanHandler.close();
                qrScanHandler = null;
            }

            qrScanHandler = SchemeRouter.create();
            // The scanned text is read from the extra that the capture screen fills and is handed
            // to the new router together with this activity.
            qrScanHandler.route(this, data.getStringExtra("io.hashare.qrcode.EXTRA_scanResult"));
        }
    }


    /**
     * Sends the socket request first, then fills the header from the contact cache. When the
     * contact cache has no entry, the views keep their defaults, and a socket reply later changes
     * only the avatar.
     */
    private void loadUserInfo() {
        requestUserDetail();

        final UserEntity user = ContactManager.getInstance().getUser(Long.valueOf(LoginSP.getInstance().getLoginId()));
        if (null != user) {
            userNameText.setText(TextUtils.isEmpty(user.getMainName()) ? "" : user.getMainName());
            // If the contact has no phone, the login mobile is used instead, and the result is
            // always passed through maskPhone.
            userPhoneText.setText(maskPhone(TextUtils.isEmpty(user.getPhone()) ? LoginSP.getInstance().getMobile() : user.getPhone()));
            userPortrait.setImageUrl(user.getAvatar() == null ? "" : user.getAvatar());
            ViewUtils.fadeIn(userPortrait, 200L);
            modifyInfoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfoActivity.open(appContext, user.peerId);
                }
            });

            qrCodeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user is looked up again when the QR image is tapped, so the QR screen
                    // gets the current contact entry rather than the one captured here.
                    MyQRCodeActivity.start(ContactManager.getInstance().getUser(Long.valueOf(user.peerId)));
                }
            });
            // 二维码生成
            int imageSize =  (int)this.getResources().getDimension(R.dimen.padding_max_50);
            QrCodeRenderer.renderQrCode(qrCodeImage, "user:" + user.getMainName(), imageSize, imageSize);
        }
    }

    private void loadCachedUser() {
        // The key is "user_detail_info" plus the login id, the same key saveUserCache writes, so
        // each account has its own entry.
        KeyValueCache.getInstance().getObjectAsync("user_detail_info" + LoginSP.getInstance().getLoginId(), new ResultCallback<Object>() {
            @Override
            public void runResultOnMainThread(Object result) {
                userEntity = (UserEntity) result;
                refreshAvatar();
            }
        });
    }

    private void requestUserDetail() {

        // not connected yet: retry once the IM connection is ready
        if (!SocketManager.getInstance().isConnected()) {
            if (imMessageListener == null) {
                imMessageListener = new TaskHolder(new ImRefreshListener());
            }
            TaskQueue.getInstance().enqueue(imMessageListener);

            SocketManager.getInstance().onConnectionLost();
            return;
        }


        GdpPack requestPack = RequestFactory.getUserInfo(LoginManager.getInstance().getSessionId(), LoginSP.getInstance().getLoginId());
        queueShortCode(requestPack.getSeq());
        SocketManager.getInstance().send(requestPack, new TimeoutListener() {
            @Override
            public void onResponse(GdpPack response) {
                // Each of the three outcomes removes the pending retry task, so a later
                // reconnection does not send the request again.
                removeImListener();

                UserEntity result = MessageParser.parseUserDetail(response);
                if (result != null) {
                    userEntity = result;
                    // The redraw goes through uiHandler, which was built when the activity was
                    // constructed, so the view update runs on that thread's looper.
                    uiHandler.sendEmptyMessage(MSG_REFRESH_USER);
                    saveUserCache();
                }
            }

            @Override
            public void onFailure(int state) {
                removeImListener();
            }

            @Override
            public void onTimeout() {
                removeImListener();
            }
        });
    }

    private void saveUserCache() {
        KeyValueCache.getInstance().putSerializableAsync("user_detail_info" + LoginSP.getInstance().getLoginId(), userEntity);
    }

    private void removeImListener() {
        if (imMessageListener != null) {
            TaskQueue.getInstance().remove(imMessageListener);
        }
    }

    /**
     * Keeps the first three characters and stars out the next four. For example, "13812345678" (11
     * characters) becomes "138****5678", "12345" becomes "123**", and a string of three characters
     * or fewer is returned unchanged.
     */
    private String maskPhone(String phone) {
        if(phone.length() > 3){
            if (phone.length() > 7) {
                return phone.substring(0, 3) + "****" + phone.substring(7);
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(phone.substring(0, 3));
                // A string of 4 to 7 characters gets one star for each character after the third:
                // "1234567" becomes "123****".
                for (int i = 3; i < phone.length(); i++) {
                    sb.append("*");
                }
                return sb.toString();
            }
        }else{
            return phone;
        }
    }

    /**
     * Static with a weak reference, so pending messages do not keep a finished activity in memory.
     */
    private static class RefreshHandler extends Handler {

        final WeakReference<MyActivity> activityRef;

        RefreshHandler(MyActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages are dropped once ActivityUtils reports the activity is no longer alive.
            if (!ActivityUtils.isActivityAlive(activityRef.get())) {
                return;
            }

            MyActivity activity = activityRef.get();
            switch (msg.what) {
                case MSG_REFRESH_USER:
                    activity.refreshAvatar();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Runs when TaskQueue executes the held task and simply retries requestUserDetail, which
     * checks the connection again.
     */
    private final class ImRefreshListener extends Task {
        @Override
        public void run() {
            requestUserDetail();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my;
    }

    /**
     * 头像上传
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadPortraitEvent event) {
        dismissLoading();
        switch (event.getEvent()) {
            case UPLOAD_PORTRAIT_SUCCESS:
                userPortrait.setImageUrl(loginState.getUser().getAvatar());
                break;
            default:
                break;
        }
    }
}
