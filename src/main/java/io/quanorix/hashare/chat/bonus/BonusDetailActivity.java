/*
 * Shows the details of a red packet, either a normal one or a crowdfunding one chosen by a key
 * starting with "crowd", and lets the user join a crowdfunding packet by entering a pay password.
 * onCreate reads the key and an optional entity, then initViews picks the layout and loadBonus
 * either reuses that entity or fetches a fresh one over the socket. Results reach the main thread
 * through handler, whose messages call fillBonusInfo, which ends by calling refreshViews for the
 * crowdfunding header. bonusEntity, coin, isMBtcUnit and totalReceived are shared state read by
 * every render method, and toggleUnit redraws the amounts when the user switches between BTC and
 * mBTC.
 */
package io.quanorix.hashare.chat.bonus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;

import io.quanorix.hashare.AppConstants;
import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.chat.media.audioplayer.SoundEffectUtils;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.corepack.AccountPackFactory;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.pay.PasswordCallback;
import io.quanorix.hashare.pay.PayPasswordView;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.share.ShareIntentHandler;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.wallet.BankNames;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.image.ImageLoader2;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.StatusBarUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.SendCallback;
import lorraro.im.manager.SocketManager;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.dialog.CommonDialog;
import lorraro.uxkit.widget.imageView.CircleImageView;

/**
 * 红包详情界面
 */

public class BonusDetailActivity extends BaseActivity {

    /**
     * Intent extra keys. The key is required and the activity finishes without it; the entity is
     * optional and, when present, lets the first render skip the network fetch.
     */
    public static final String EXTRA_BONUS_KEY = "io.quanorix.hashare.EXTRA_bonus_key";
    public static final String EXTRA_BONUS_ENTITY = "io.quanorix.hashare.EXTRA_bonus_entity";
    /**
     * Message codes posted to handler by loadBonus: LOAD_DONE renders a normal packet, REFRESH a
     * crowdfunding one, and the other two only show a toast.
     */
    private static final int MSG_LOAD_DONE = 1;
    private static final int MSG_REFRESH = 2;
    private static final int MSG_FAILURE = 3;
    private static final int MSG_TIME_OUT = 4;

    @BindView(R.id.title_view)
    View mTitleView;
    @BindView(R.id.title_text)
    TextView mTitleText;
    @BindView(R.id.right_txt)
    TextView mUnitText;
    @BindView(R.id.rob_user_list)
    ListView mRobUserListView;
    @BindView(R.id.join_or_finish_btn)
    Button mJoinOrFinishBtn;

    // crowdfunding views
    private RelativeLayout bannerLayout;
    private TextView createOrKingNameText;
    private TextView crowdAmountText;
    private TextView personNumberText;
    private TextView currentBtcText;
    private TextView everyBtcText;
    private TextView crowdDescText;
    // common views
    private CircleImageView creatorHeadImage;
    private TextView creatorNameText;
    private TextView descText;
    private TextView finalAccountText;
    private TextView finalAccountUnitText;
    private TextView currentInfoText;    // 当前领取详情

    private PayPasswordView payView;
    private CommonDialog dialog;
    private BonusResultDialog resultDialog;
    private BonusReceiverAdapter receiverAdapter;
    /**
     * Sum of the raw amounts of all receivers, computed in fillBonusInfo and reused by toggleUnit,
     * which does not recompute it.
     */
    private long totalReceived;
    /**
     * True while amounts are shown in mBTC; it starts from the user's saved unit and is flipped by
     * toggleUnit.
     */
    private boolean isMBtcUnit;

    private BonusEntity bonusEntity;
    private String bonusKey;
    private boolean isCrowd;  //是否是众筹页面， 由KEY决定
    /**
     * Coin code of the packet, taken from the passed entity and replaced after each fetch; only
     * "BTC" makes the unit toggle visible.
     */
    private String coin;

    private final LoginManager userManager = LoginManager.getInstance();
    private final SocketManager imManager = SocketManager.getInstance();
    private final ImageLoader2 imageLoader = ImageLoader2.getInstance();

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message ends a pending load, so the spinner is dismissed before any branch
            // runs, including failure and timeout.
            dismissLoading();
            switch (msg.what) {
                case MSG_LOAD_DONE:
                    //正常红包详情
                    fillBonusInfo();
                    // toggleUnit flips from the toggle's tag, which starts false, so calling it
                    // when the saved unit is mBTC sets the tag to true and sets the toggle label
                    // to match the saved unit.
                    if (isMBtcUnit) {
                        toggleUnit();
                    }
                    break;
                case MSG_REFRESH:
                    //更新众筹详情
                    fillBonusInfo();
                    break;
                case MSG_FAILURE:
                    ToastUtils.showToast(appContext, R.string.Failure);
                    break;
                case MSG_TIME_OUT:
                    ToastUtils.showToast(appContext, R.string.Time_out);
                    break;
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_bonus_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setStatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        // Registered before the early finish() returns below; onDestroy unregisters in every case.
        AppHelper.registerEventBus(this);
        final Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        if (intent.hasExtra(EXTRA_BONUS_KEY)) {
            bonusKey = intent.getStringExtra(EXTRA_BONUS_KEY);
        }
        // A missing or empty key closes the screen at once, since every request and the share text
        // depend on it.
        if (TextUtils.isEmpty(bonusKey)) {
            finish();
            return;
        }
        if (intent.hasExtra(EXTRA_BONUS_ENTITY)) {
            bonusEntity = (BonusEntity) intent.getSerializableExtra(EXTRA_BONUS_ENTITY);
        }
        // With no entity passed, coin stays null until the fetch succeeds.
        if (bonusEntity != null) {
            coin = bonusEntity.coin;
        }
        // For example, a key such as "crowd123" selects the crowdfunding layout and the
        // crowdfunding detail request.
        if (bonusKey.startsWith("crowd")) {
            isCrowd = true;
        }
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
    protected void onDestroy() {
        AppHelper.unregisterEventBus(this);
        super.onDestroy();
        // Handler callbacks are cleared and the pay dialog, its option dialog and the result
        // dialog are closed as the activity goes away.
        AppHelper.cancelHandlerCallbacks(handler);
        dismissPayDialog();
        releasePay();
        dismissResultDialog();
    }

    @OnClick({R.id.top_left_container, R.id.share_btn, R.id.join_or_finish_btn, R.id.right_txt})
    void onClick(final View v) {
        switch (v.getId()) {
            case R.id.top_left_container:
                finish();
                break;
            case R.id.share_btn:
                // The share text names the coin and whether this is a crowdfunding or a normal
                // packet, and the link carries the bonus key.
                ShareIntentHandler.shareText(appContext, String.format(ResourceUtils.getString(appContext, R.string.Coin_red_envelop_is_here_Come_to_draw)
                        , coin + " " + ResourceUtils.getString(appContext, isCrowd ? R.string.Crowdfunding_red_package : R.string.Red_Packet)),
                        "https://www.bonus-share.example/redpackets/bonus?bonusKey="
                                + bonusKey);
                break;
            case R.id.join_or_finish_btn:
                showPayDialog();
                break;
            case R.id.right_txt:
                toggleUnit();
                break;
        }
    }

    private void initViews() {
        creatorHeadImage = findViewById(R.id.rob_creator_head_image);
        creatorNameText = findViewById(R.id.rob_creator_username_text);
        descText = findViewById(R.id.rob_desc);
        finalAccountText = findViewById(R.id.final_account_text);
        finalAccountUnitText = findViewById(R.id.final_account_unit);
        currentInfoText = findViewById(R.id.rob_current_info);

        // The tag records whether mBTC is active for the toggle; it starts false whatever the
        // saved unit is, and toggleUnit reads it.
        mUnitText.setTag(false);
        updateUnitVisibility();
        // The saved preference must equal the exact string "mBTC"; any other value means BTC.
        isMBtcUnit = userManager.getBtcUnit().equals("mBTC");

        // setupLayout must look up the crowdfunding views before refreshViews writes to them, and
        // loadBonus comes last because it may post a render straight away.
        setupLayout();
        refreshViews();
        loadBonus(false);
    }

    private void updateUnitVisibility() {
        // The toggle is shown only for BTC; a null coin or any other coin hides it. fillBonusInfo
        // calls this again because coin may only be known after loading.
        if (TextUtils.isEmpty(coin) || !"BTC".equals(coin)) {
            mUnitText.setVisibility(View.GONE);
        } else {
            mUnitText.setVisibility(View.VISIBLE);
        }
    }

    private void setupLayout() {
        // Crowdfunding views are looked up only in this branch, so they stay null for a normal
        // packet; refreshViews checks isCrowd before using them.
        if (isCrowd) { //众筹页面
            mTitleView.setBackgroundColor(ResourceUtils.getColor(appContext, R.color.color_f37748));
            findViewById(R.id.normal_container).setVisibility(View.GONE);
            findViewById(R.id.crow_container).setVisibility(View.VISIBLE);
            crowdAmountText = findViewById(R.id.crow_all_amount);
            personNumberText = findViewById(R.id.person_number);
            everyBtcText = findViewById(R.id.every_btc);
            currentBtcText = findViewById(R.id.current_btc);
            bannerLayout = findViewById(R.id.banner);
            bannerLayout.setBackground(getDrawable(R.drawable.bg_bonus_crowd_detail_header));
            mJoinOrFinishBtn.setVisibility(View.VISIBLE);
            crowdDescText = findViewById(R.id.crow_rob_desc);
            crowdDescText.setVisibility(View.VISIBLE);
            descText.setVisibility(View.GONE);
            mTitleText.setText(ResourceUtils.getString(appContext, R.string.Crowdfunding));
            createOrKingNameText = findViewById(R.id.create_or_king_name);
            mRobUserListView.setBackgroundColor(getResources().getColor(R.color.color_fef2ef));
        } else {
            mRobUserListView.setBackgroundColor(getResources().getColor(R.color.color_fff8fa));
        }
    }

    private void refreshViews() {
        if (isCrowd && bonusEntity != null) { //更新众筹红包页面
            // Raw amounts are divided by 100000000 for BTC and by 100000 for mBTC. For amount
            // 50000 and count 4 this shows 0.0005 BTC each and 0.002 BTC in total, or 0.5 and 2
            // mBTC.
            double mod = (isBtcCoin() && isMBtcUnit) ? 100000 : 100000000;
            final String unit = getUnitLabel();
            crowdAmountText.setText(String.format("%s %s", BankNames.format((double) bonusEntity.amount / mod * bonusEntity.count), unit));
            personNumberText.setText(String.valueOf(bonusEntity.count));
            // Raised so far is the per-person amount times the number of receivers, and a null or
            // empty list gives 0; with 3 receivers of 50000 out of 4 it reads 0.0015 BTC  (3 / 4).
            double current = CollectionUtils.isEmpty(bonusEntity.receiverList) ? 0 : (double) bonusEntity.amount / mod * bonusEntity.receiverList.size();
            currentBtcText.setText(new StringBuilder(BankNames.format(current)).append(" ")
                    .append(unit)
                    .append("  (")
                    .append(bonusEntity.receiverList != null ? bonusEntity.receiverList.size() : 0)
                    .append(" / ")
                    .append(bonusEntity.count)
                    .append(")")
                    .toString());
            everyBtcText.setText(String.format("%s %s", BankNames.format((double) bonusEntity.amount / mod), unit));
            crowdDescText.setText(!TextUtils.isEmpty(bonusEntity.remark) ? StringUtils.decode(bonusEntity.remark)
                    : ResourceUtils.getString(appContext, R.string.Best_wishes));
            createOrKingNameText.setText(String.format("%s: %s",
                    ResourceUtils.getString(appContext, R.string.Sponsor),
                    StringUtils.decode(bonusEntity.creatorNickName)));
            //按钮处理
            switch (bonusEntity.status) {
                case 0:
                    mJoinOrFinishBtn.setEnabled(false);
                    mJoinOrFinishBtn.setText(ResourceUtils.getString(appContext, R.string.Finished));
                    break;
                case 1:
                    mJoinOrFinishBtn.setEnabled(true);
                    mJoinOrFinishBtn.setText(ResourceUtils.getString(appContext, R.string.Join));
                    break;
                case 2:
                    mJoinOrFinishBtn.setEnabled(false);
                    resolvePoints();
                    mJoinOrFinishBtn.setText(String.format("%s  %s: %s",
                            ResourceUtils.getString(appContext, R.string.Have_Join),
                            ResourceUtils.getString(appContext, R.string.Points),
                            bonusEntity.points));
                    break;
            }
        }
    }

    // 从领取列表中查找当前用户的积分
    private void resolvePoints() {
        // Points are looked up only while still 0: the first receiver whose userId equals the
        // current user supplies them, and with no match they stay 0.
        if (bonusEntity.points == 0 && !CollectionUtils.isEmpty(bonusEntity.receiverList)) {
            for (BonusReceiverEntity entity : bonusEntity.receiverList) {
                if (entity.userId == LoginManager.getCurrentUserId()) {
                    bonusEntity.points = entity.points;
                    break;
                }
            }
        }
    }

    // 拉取红包详情
    private void loadBonus(final boolean refresh) {
        // A passed-in entity is rendered without a request unless refresh is true, as after a
        // successful join.
        if (null != bonusEntity && !refresh) {
            handler.sendEmptyMessage(MSG_LOAD_DONE);
            return;
        }
        showLoading();
        GdpPack accountPack;
        // Normal and crowdfunding packets use different request packs, both built from the current
        // user id and the bonus key.
        if (!isCrowd) { //普通红包
            accountPack = AccountPackFactory.createBonusDetailPack(SessionManager.currentUserId(), bonusKey);
        } else { //众筹红包
            accountPack = AccountPackFactory.createCrowdBonusDetailPack(SessionManager.currentUserId(), bonusKey);
        }
        queueShortCode(accountPack.getSeq());
        imManager.send(accountPack, new SendCallback() {
            @Override
            public void onSuccess(GdpPack response) {
                AppHelper.postEvent(AppConstants.EVENT_HIDE_LOADING);
                // The JSON body replaces any passed-in entity, and coin is refreshed because the
                // unit toggle and every label depend on it.
                bonusEntity = new Gson().fromJson(response.getBodyBuffer(), BonusEntity.class);
                coin = bonusEntity.coin;
                // Crowdfunding results go to REFRESH, which skips the toggleUnit call that
                // LOAD_DONE makes.
                handler.sendEmptyMessage(isCrowd ? MSG_REFRESH : MSG_LOAD_DONE);
            }

            @Override
            public void onFailure(int errCode) {
                handler.sendEmptyMessage(MSG_FAILURE);
            }

            @Override
            public void onTimeout() {
                handler.sendEmptyMessage(MSG_TIME_OUT);
            }
        });
    }

    private void fillBonusInfo() {
        if (bonusEntity != null) {
            updateUnitVisibility();
            String creatorName = bonusEntity.nickName;
            // The display name falls back from nickName to creatorNickName; if both are empty the
            // old text stays.
            if (TextUtils.isEmpty(creatorName)) {
                creatorName = bonusEntity.creatorNickName;
            }
            if (!TextUtils.isEmpty(creatorName)) {
                creatorNameText.setText(String.format("%s %s",
                        ResourceUtils.getString(appContext, R.string.Red_packet_from), StringUtils.decode(creatorName)));
            }
            // The avatar is looked up by creatorId first, then by fromUserId; with neither, no
            // image is loaded.
            String creatorHeadUrl = ContactManager.getUserAvatar(bonusEntity.creatorId);
            if (TextUtils.isEmpty(creatorHeadUrl)) {
                creatorHeadUrl = ContactManager.getUserAvatar(bonusEntity.fromUserId);
            }
            if (!TextUtils.isEmpty(creatorHeadUrl)) {
                imageLoader.displayImage(creatorHeadImage, creatorHeadUrl);
            }
            descText.setText(!TextUtils.isEmpty(bonusEntity.remark) ? StringUtils.decode(bonusEntity.remark)
                    : ResourceUtils.getString(appContext, R.string.Best_wishes));
            // INVISIBLE rather than GONE keeps the layout space when the amount is zero.
            if (bonusEntity.amount == 0) {
                findViewById(R.id.send_final_account_view).setVisibility(View.INVISIBLE);
            } else {
                findViewById(R.id.send_final_account_view).setVisibility(View.VISIBLE);
                // For BTC shown in mBTC the raw amount is multiplied by 1000 before
                // BankNames.toCoinAmount, because 1 BTC is 1000 mBTC.
                double finalBtcAmount = BankNames.toCoinAmount(isMBtcUnit && "BTC".equals(coin) ? bonusEntity.amount * 1000L : bonusEntity.amount);
                finalAccountText.setText(BankNames.format(finalBtcAmount));
            }
            if (finalAccountUnitText != null) {
                finalAccountUnitText.setText(getUnitLabel());
            }
            // The draw summary and the receiver list are rebuilt only when a list is present; a
            // null list leaves the previous text and adapter in place.
            if (null != bonusEntity.receiverList) {
                final String countText = bonusEntity.receiverList.size() + " / " + bonusEntity.count;
                // Reset before summing so that a reload after joining does not add onto the
                // previous total.
                totalReceived = 0;
                for (BonusReceiverEntity entity : bonusEntity.receiverList) {
                    totalReceived += entity.amount;
                }
                String amountText = new StringBuilder()
                        .append(BankNames.format(BankNames.toCoinAmount(isBtcCoin() && isMBtcUnit
                                ? totalReceived * 1000L : totalReceived)))
                        .append(" / ")
                        .append(BankNames.format(BankNames.toCoinAmount(isBtcCoin() && isMBtcUnit
                                ? bonusEntity.sum * 1000 : bonusEntity.sum)))
                        .toString();
                // The summary reads as the draw label, received / total amounts, the unit, then
                // receivers / count, such as (3 / 5) when 3 of 5 shares are taken.
                currentInfoText.setText(String.format("%s %s %s   (%s)",
                        ResourceUtils.getString(appContext, R.string.Draw_for),
                        amountText,
                        getUnitLabel(),
                        countText));

                // A new adapter is built on each render, with the coin, the crowd flag and the
                // finished state (status 0); setUnit gets 2 for mBTC and 1 otherwise.
                receiverAdapter = new BonusReceiverAdapter(appContext, coin);
                receiverAdapter.setCrowd(isCrowd);
                receiverAdapter.setFinished(bonusEntity.status == 0);
                receiverAdapter.setData(bonusEntity.receiverList);
                mRobUserListView.setAdapter(receiverAdapter);
                receiverAdapter.setUnit(isMBtcUnit ? 2 : 1);
            }
            // Ends with refreshViews so the crowdfunding header shows the same entity as the
            // summary above.
            refreshViews();
        }
    }

    private boolean isBtcCoin() {
        return coin.equals("BTC");
    }

    /**
     * BTC gets the localized BTC or mBTC label, depending on the active unit; any other coin is
     * labelled with its own code.
     */
    private String getUnitLabel() {
        if ("BTC".equals(coin)) {
            return isMBtcUnit ? ResourceUtils.getString(appContext, R.string.mBTC) :
                    ResourceUtils.getString(appContext, R.string.BTC);
        } else {
            return coin;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Integer id) {
        if (id != null) {
            if (id == AppConstants.EVENT_SHOW_LOADING) {
                showLoading();
            } else if (id == AppConstants.EVENT_HIDE_LOADING) {
                dismissLoading();
            } else if (id == AppConstants.EVENT_BONUS_JOIN_SUCCESS) {
                dismissLoading();
                SoundEffectUtils.playSound(appContext, R.raw.composer_rune);
                // refresh true forces a new request instead of reusing the cached entity, so the
                // joined state and the points appear.
                loadBonus(true);  // 刷新红包界面
            } else if (id == AppConstants.EVENT_BONUS_RESULT_CLOSE) {
                dismissLoading();
                dismissResultDialog();
            }
        }
    }

    private void showPayDialog() {
        // Each tap builds a new pay view and dialog; the previous payView reference is replaced.
        final View contentView = createPayView();
        dialog = new CommonDialog(this, contentView);
        dialog.show();
    }

    private void releasePay() {
        if (null != payView) {
            payView.dismissOptionDialog();
        }
    }

    private void dismissPayDialog() {
        // The reference is cleared only when the dialog was showing; otherwise it is left as it
        // was.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private View createPayView() {
        // The pay view gets the user id as a string. On password input the pay dialog closes
        // before the result dialog opens with the bonus key and the password.
        payView = new PayPasswordView(appContext, this, new PasswordCallback() {
            @Override
            public void onCancel() {
                dismissPayDialog();
            }

            @Override
            public void onPasswordInput(String password) {
                dismissPayDialog();
                showPayResult(password);
            }
        }, Long.toString(userManager.getUserId()));
        return payView.getRootView();
    }

    private void showPayResult(String payPassword) {
        resultDialog = BonusResultDialog.create(this, bonusKey, payPassword);
        resultDialog.show();
    }

    private void dismissResultDialog() {
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
    }

    private void toggleUnit() {
        // The new state is taken from the tag, not from isMBtcUnit. The label then names the unit
        // the user would switch to, so while mBTC is active it reads BTC.
        isMBtcUnit = !((boolean) mUnitText.getTag());
        mUnitText.setTag(isMBtcUnit);
        mUnitText.setText(isMBtcUnit ? ResourceUtils.getString(appContext, R.string.BTC) :
                ResourceUtils.getString(appContext, R.string.mBTC));

        if (finalAccountText != null) {
            // Same factor of 1000 as in fillBonusInfo, applied to the raw amount before
            // conversion.
            double finalBtcAmount = BankNames.toCoinAmount(isMBtcUnit && isBtcCoin() ? bonusEntity.amount * 1000L
                    : bonusEntity.amount);
            finalAccountText.setText(BankNames.format(finalBtcAmount));
        }
        if (finalAccountUnitText != null) {
            finalAccountUnitText.setText(getUnitLabel());
        }

        // The draw info is updated only when bonusEntity.receiverList is non-null. totalReceived
        // comes from the last fillBonusInfo.
        final String countText = (bonusEntity.receiverList != null ? bonusEntity.receiverList.size() : 0) + " / " + bonusEntity.count;
        // Here the factor of 1000 is applied after BankNames.toCoinAmount rather than before it.
        double total = BankNames.toCoinAmount(totalReceived);
        double sum = BankNames.toCoinAmount(bonusEntity.sum);
        String amountText = new StringBuilder()
                .append(BankNames.format(isMBtcUnit && isBtcCoin() ? total * 1000 : total))
                .append(" / ")
                .append(BankNames.format(isMBtcUnit && isBtcCoin() ? sum * 1000 : sum))
                .toString();

        if (currentInfoText != null && bonusEntity.receiverList != null) {
            currentInfoText.setText(String.format("%s %s %s   (%s)",
                    ResourceUtils.getString(appContext, R.string.Draw_for),
                    amountText,
                    getUnitLabel(),
                    countText));
        }
        // The adapter is null until a render with a receiver list has happened.
        if (receiverAdapter != null) {
            receiverAdapter.setUnit(isMBtcUnit ? 2 : 1);
        }
        // Redraws the crowdfunding header in the new unit as well.
        refreshViews();
    }

    public static void start(Context context, String bonusKey) {
        // Starting without an entity makes the activity fetch the details itself.
        startWithEntity(context, bonusKey, null);
    }

    public static void startWithEntity(Context context, String bonusKey, BonusEntity entity) {
        final Intent intent = new Intent(context, BonusDetailActivity.class);
        intent.putExtra(EXTRA_BONUS_KEY, bonusKey);
        // The entity travels as a Serializable extra and is read back in onCreate.
        if (null != entity) {
            intent.putExtra(EXTRA_BONUS_ENTITY, entity);
        }
        ActivityUtils.startActivity(context, intent);
    }
}
