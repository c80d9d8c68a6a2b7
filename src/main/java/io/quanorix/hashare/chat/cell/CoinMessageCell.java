/*
 * Shows a coin transfer bubble. It sets colours and the coin icon by side, then shows amount,
 * unit, direction and remark from the media JSON. BTC amounts are multiplied by 1000 when the
 * logged-in account's unit is mBTC, while other coins are shown unscaled under their own name. The
 * direction line reads To plus the recipient's name when the bound user is the current user, and
 * From plus the user's name otherwise. The confirmation tick is always removed for own one-to-one
 * transfers, overriding the shared status handling.
 */
package io.quanorix.hashare.chat.cell;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.MessageWrapper;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.wallet.CoinUtils;

import java.util.Map;

import lorraro.commonlibs.utils.NumberUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.StringUtils;

public final class CoinMessageCell extends BaseMessageCell {

    private TextView amountNameText;
    private TextView sendTipText;
    private TextView remarkText;
    private TextView amountText;
    private TextView remarkNameText;
    private View messageLayout;
    private ImageView coinIcon;
    /**
     * The singleton is read on every bind for the BTC display unit.
     */
    private final LoginManager accountManager = LoginManager.getInstance();

    public CoinMessageCell(Context context) {
        super(context);
    }

    public CoinMessageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoinMessageCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static CoinMessageCell create(Context context, ViewGroup parent, boolean mine) {
        int layout = mine ? R.layout.item_message_coin_mine : R.layout.item_message_coin_other;
        CoinMessageCell cell = (CoinMessageCell) LayoutInflater.from(context).inflate(layout, parent, false);
        cell.mine = mine;
        cell.parentView = parent;
        return cell;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        messageLayout = findViewById(R.id.message_layout);
        amountNameText = findViewById(R.id.amount_name);
        sendTipText = findViewById(R.id.send_tip);
        coinIcon = findViewById(R.id.coin_image);
        amountText = findViewById(R.id.amount_text);
        remarkNameText = findViewById(R.id.remark_name);
        remarkText = findViewById(R.id.remark);
        if (messageLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) messageLayout.getLayoutParams()).width = bubbleWidth;
        } else {
            ((RelativeLayout.LayoutParams) messageLayout.getLayoutParams()).width = bubbleWidth;
        }
    }

    @Override
    public void bind(MessageEntity message, UserEntity user) {
        super.bind(message, user);

        if (!mine) {
            int color = ResourceUtils.getColor(getContext(), R.color.color_272727);
            amountNameText.setTextColor(color);
            sendTipText.setTextColor(color);
            remarkText.setTextColor(color);
            amountText.setTextColor(color);
            remarkNameText.setTextColor(color);
            coinIcon.setImageResource(R.drawable.ic_transfer_coin_other);
        } else {
            int color2 = ResourceUtils.getColor(getContext(), R.color.abs_white);
            amountNameText.setTextColor(color2);
            sendTipText.setTextColor(color2);
            remarkText.setTextColor(color2);
            amountText.setTextColor(color2);
            remarkNameText.setTextColor(color2);
            coinIcon.setImageResource(R.drawable.ic_transfer_coin_mine);
        }

        // This runs after super.bind, so GONE here wins over the tick that codes 3 to 5 showed;
        // unlike the INVISIBLE used in the base class, GONE also frees the tick's space.
        if (isSingleOwn(message)) {
            confirmStatus.setVisibility(View.GONE);
        }

        Gson gson = new Gson();
        Map map = gson.fromJson(message.getMedia(), Map.class);
        // Starts empty and is filled only when the media parses.
        String amountAsString = "";

        if(map!=null) {
            // Only the exact string mBTC counts as the milli unit; any other value means plain
            // BTC.
            boolean isMBTC = accountManager.getBtcUnit().equals("mBTC");
            double amount = NumberUtils.parseDouble( StringUtils.getString(map, "amount"));
            String coinName =  StringUtils.getString(map,"coin");
            // A missing or empty coin name is treated as BTC, so the unit handling below applies
            // to it.
            if (TextUtils.isEmpty(coinName)) {
                coinName = "BTC";
            }
            // Example: amount "0.5" under the mBTC setting becomes 1000 * 0.5 = 500.0 before
            // CoinUtils.formatAmount, while under BTC it stays 0.5.
            if (coinName.equals("BTC") && isMBTC) {
                amountAsString = CoinUtils.formatAmount(((double) 1000) * amount);
            } else {
                amountAsString = CoinUtils.formatAmount(amount);
            }
            // Only BTC is replaced by a localized unit string; other coin names are shown exactly
            // as read from the media.
            if (coinName.equals("BTC")) {
                coinName = ResourceUtils.getString(appContext, isMBTC ? R.string.mBTC : R.string.BTC);
            }

            amountText.setText(String.format("%s %s", amountAsString, coinName));

            // user is dereferenced here, so when the media parses bind needs a non-null user.
            boolean send = LoginManager.isCurrentUser(user.peerId);

            // For sent transfers the name comes from ContactManager by the recipient id; for
            // received ones it comes from the bound user's mainName field.
            String status = send ? ResourceUtils.getString(appContext, R.string.To) + " " + ContactManager.getUserName(message.toId) : ResourceUtils.getString(appContext, R.string.From) + " " + user.mainName;

            sendTipText.setText(status);

            String remark =  StringUtils.getString(map,"remark");
            // The remark is kept encoded in the media and decoded before display.
            remarkText.setText( StringUtils.decode(remark));

            messageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            setResendListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the failed mark posts code 1, the same event the popup's Resend
                    // action posts.
                    AppHelper.postEvent(new MessageWrapper(message, 1));
                }
            });
        }
    }
}
