/*
 * Shows one transfer chat message in detail: the amount with its coin unit, the send time, the
 * remark, both users' avatars and an in or out icon. The launching intent carries a serialized
 * MessageEntity. onCreate reads it, then setupTopBar styles the bar and calls fillTransferDetail,
 * which parses the message's media JSON into a map and fills the views from it. Each avatar opens
 * the matching user's profile when tapped.
 */
package io.quanorix.hashare.wallet.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.chat.photo.BaseImageView;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.contact.buddy.UserInfoActivity;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.wallet.BankNames;

import java.util.Map;

import lorraro.commonlibs.utils.ActivityCleanupUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.DateUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.commonlibs.utils.NumberUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class ChatTransferDetailActivity extends BaseActivity {

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.desc_text)
    TextView mDescText;
    @BindView(R.id.amount_text)
    TextView mAmountText;
    @BindView(R.id.time_text)
    TextView mTimeText;
    @BindView(R.id.mime_avatar_image)
    BaseImageView mMimeAvatarImage;
    @BindView(R.id.other_avatar_image)
    BaseImageView mOtherAvatarImage;
    @BindView(R.id.sign_text)
    ImageView mSignText;

    private final LoginManager loginSession = LoginManager.getInstance();
    private MessageEntity message;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transfer_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarColor(this, R.color.color_015c72, false);
        Intent intent = getIntent();
        if (intent != null) {
            // Stays null when there is no intent or no such extra; fillTransferDetail then returns
            // at once and leaves the views unfilled.
            message = (MessageEntity) intent.getSerializableExtra("io.quanorix.hashare.EXTRA_messageEntity");
        }
        // Must come after reading the extra, since setupTopBar ends by filling the detail from
        // message.
        setupTopBar();
    }


    @Override
    protected void onDestroy() {
        ActivityCleanupUtils.cleanup(this);
        super.onDestroy();
    }

    private void setupTopBar(){
        final int textColor = ResourceUtils.getColor(mContext,R.color.abs_white);
        final int topBarColor = ResourceUtils.getColor(mContext, R.color.color_015c72);

        mTopContentView.reset();
        mTopContentView.setTopBarColor(topBarColor);
        mTopContentView.setTitleColor(textColor);
        mTopContentView.setLeftTextColor(textColor);

        mTopContentView.setTopLeftButton(R.drawable.ic_chat_back_arrow);
        mTopContentView.setTitle(R.string.Detail);

        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fillTransferDetail();
    }

    private void fillTransferDetail() {
        if (null == message) {
            return;
        }

        // The media string is JSON read for the keys amount, coin and remark. Gson returns null
        // for null media, which ends the method here.
        Map map = new Gson().fromJson(message.getMedia(), Map.class);
        if (null == map) {
            return;
        }
        double amount = NumberUtils.parseDouble(StringUtils.getString(map, "amount"));
        String _amount = BankNames.format(amount);
        String coin = StringUtils.getString(map, "coin");

        // Messages without a coin are treated as BTC.
        coin = TextUtils.isEmpty(coin) ? "BTC" : coin;

        // BTC amounts follow the user's chosen unit. With mBTC, 0.0125 becomes 0.0125 * 1000 =
        // 12.5 before formatting. With BTC the formatted amount is shown as is. With any other
        // unit value the amount text is left untouched.
        if ("BTC".equals(coin)) {
            String _coin = loginSession.getBtcUnit();
            if ("mBTC".equals(_coin)) {
                String amount_mbtc = BankNames.format(amount * 1000d);
                mAmountText.setText(new StringBuilder(amount_mbtc).append(" ").append(ResourceUtils.getString(mContext, R.string.mBTC)));
            } else if ("BTC".equals(_coin)) {
                mAmountText.setText(new StringBuilder(_amount).append(" ").append(ResourceUtils.getString(mContext, R.string.BTC)));
            }
        } else {
            // Other coins show the formatted amount followed by the coin code itself, e.g. the
            // formatted 3.5 then a space then ETH.
            mAmountText.setText(new StringBuilder(_amount).append(" ").append(coin));
        }

        // HH in the pattern gives a 24-hour clock.
        mTimeText.setText(DateUtils.formatDateWithPattern(message.time, "yyyy-MM-dd HH:mm"));

        // the other party of the transfer
        long m = LoginManager.isCurrentUser(message.fromId) ? message.toId : message.fromId;

        String text = StringUtils.getString(map, "remark");

        mDescText.setText(StringUtils.nullToEmpty(text));

        // The first avatar is always the logged-in user's, whichever side sent the transfer.
        mMimeAvatarImage.setImageUrl(ContactManager.getUserAvatar(LoginManager.getInstance().getUserId()));
        mMimeAvatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.open(mContext, LoginManager.getInstance().getUserId());
            }
        });

        mOtherAvatarImage.setImageUrl(ContactManager.getUserAvatar(m));
        // Final copy of the other party's id, captured by the listener below.
        final long userId = m;
        mOtherAvatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.open(mContext, userId);
            }
        });

        // The icon marks the direction from the logged-in user's side: out when they sent the
        // transfer, in when they received it.
        mSignText.setImageResource(LoginManager.isCurrentUser(message.fromId) ? R.drawable.ic_transfer_out : R.drawable.ic_transfer_in);

    }

    /**
     * Puts the entity under the same extra key that onCreate reads, so the two must stay in step.
     */
    public static void start(Context context, MessageEntity entity){
        Intent intent = new Intent(context, ChatTransferDetailActivity.class);
        intent.putExtra("io.quanorix.hashare.EXTRA_messageEntity", entity);
        ActivityUtils.startActivity(context, intent);
    }
}
