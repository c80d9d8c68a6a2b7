/*
 * Shows a crowdfunding bonus bubble. After the shared binding it reads count, coin, amount and
 * remark from the media JSON and fills the people count, the amount text and the description. An
 * empty or missing remark falls back to a localized best-wishes string. Tapping the bubble checks
 * network availability through AppHelper.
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
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.wallet.CoinUtils;

import java.util.Map;

import lorraro.commonlibs.utils.NumberUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.StringUtils;

public final class CrowdfundingBonusMessageCell extends BaseMessageCell {

    private TextView descText;
    private TextView countText;
    private TextView perInputText;
    private View messageLayout;
    private ImageView coinIcon;

    public CrowdfundingBonusMessageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public static CrowdfundingBonusMessageCell create(Context context, ViewGroup parent, boolean mine) {
        int layout = mine ? R.layout.item_message_crow_bonus_mine : R.layout.item_message_crow_bonus_other;
        CrowdfundingBonusMessageCell cell = (CrowdfundingBonusMessageCell) LayoutInflater.from(context).inflate(layout, parent, false);
        cell.mine = mine;
        cell.parentView = parent;
        return cell;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        countText = findViewById(R.id.number_of_people_tv);
        perInputText = findViewById(R.id.per_input_tv);

        descText = findViewById(R.id.crow_bonus_desc);
        messageLayout = findViewById(R.id.message_layout);

        coinIcon = findViewById(R.id.coin_image);
        // Same fixed bubble width as the other cells; any layout params that are not LinearLayout
        // params are treated as RelativeLayout params.
        if (messageLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) messageLayout.getLayoutParams()).width = bubbleWidth;
        } else {
            ((RelativeLayout.LayoutParams) messageLayout.getLayoutParams()).width = bubbleWidth;
        }
    }

    @Override
    public void bind(MessageEntity message, UserEntity user) {
        super.bind(message, user);

        Gson gson = new Gson();
        Map map = gson.fromJson(message.getMedia(),Map.class);

        // When the media yields no map no view is touched, so a reused cell keeps the previous
        // message's count, amount and description.
        if(map!=null) {

            // The integer is shown as plain text; for example a count of 5 displays as 5.
            int count =  StringUtils.getInteger(map,"count");
            countText.setText(String.valueOf(count));

            String coin =  StringUtils.getString(map,"coin");
            String amount =  StringUtils.getString(map,"amount");
            // For example, amount "0.5" with coin BTC gives CoinUtils.formatAmount(0.5), a space,
            // then BTC; unlike CoinMessageCell there is no mBTC scaling or unit renaming here.
            String coinString =  String.format("%s %s", CoinUtils.formatAmount(NumberUtils.parseDouble(amount)), coin);
            perInputText.setText(coinString);
            String remark =  StringUtils.getString(map,"remark");

            // TextUtils.isEmpty treats null and the empty string alike, so both fall back to the
            // default wishes text.
            if (!TextUtils.isEmpty(remark)) {
                descText.setText( StringUtils.decode(remark));
            } else {
                descText.setText(ResourceUtils.getString(appContext, R.string.Best_wishes));
            }

            StringUtils.getString(map,"bonusKey");

            if (messageLayout != null) {

                messageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppHelper.checkNetworkAvailable()) {
                            return;
                        }
                    }
                });
            }
        }
    }

}
