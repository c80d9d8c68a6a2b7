/*
 * Builds one row of the miner sales list from a MinerSellBean.GoodBean: a name chosen by language,
 * an icon loaded from a remote path, a quantity line, and dollar and RMB prices. The three
 * constructors all reach the one that inflates the row layout and binds the views, so setData can
 * be called right after construction.
 */
package io.quanorix.hashare.home.bean;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.wallet.ValidationUtils;
import lorraro.commonlibs.image.ImageLoader2;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.widget.imageView.RoundedImagView;

import java.util.Locale;

public final class MinerSellCell extends LinearLayout {
    private Context context;
    private RoundedImagView icon;
    TextView titleText;
    TextView numText;
    TextView priceText;
    TextView priceRmbText;
    TextView buyLimitText;

    public MinerSellCell(Context context) {
        this(context, null);

        this.context = context;
    }

    public MinerSellCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        this.context = context;
    }

    public MinerSellCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.item_miner_sell, this);

        this.context = context;
        icon = (RoundedImagView) findViewById(R.id.item_mainIcon);
        titleText = (TextView) findViewById(R.id.miner_title);
        numText = (TextView) findViewById(R.id.miner_num);
        priceText = (TextView) findViewById(R.id.miner_price);
        priceRmbText = (TextView) findViewById(R.id.miner_price_rmb);
        buyLimitText = (TextView) findViewById(R.id.miner_buy_limit);

    }


    public void setData(MinerSellBean.GoodBean goodBean) {
        if (ValidationUtils.isNull(goodBean)) {
            return;
        }
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // A stored "language_" preference overrides the device language, which is only the
        // fallback. For example, with no stored value on a French device lan is "fr", so the
        // English name is shown.
        String lan = AppPreferences.getInstance().getString("language_", language);

        if ("zh".equals(lan)) {//中文
            titleText.setText(goodBean.getName_zh());
        } else {
            titleText.setText(goodBean.getName_en());
        }
        // The bean's image path is appended to a fixed base URL; the drawable is passed to the
        // loader as the fallback image.
        ImageLoader2.getInstance().displayImage(icon, "https://images.example/" + goodBean.getImage(), R.drawable.ic_photo_no_bgd);
        // The text is the label, then the number, then the unit string, with no spaces added
        // between them.
        numText.setText(ResourceUtils.getString(context,R.string.Quantity)+goodBean.getNumber()+ResourceUtils.getString(context,R.string.per));
        priceText.setText("$" + goodBean.getMinerprice());
        // Concatenating the Spanned returned by Html.fromHtml with a String calls toString, so any
        // styling is dropped and only its characters remain in front of the amount.
        priceRmbText.setText(Html.fromHtml("&yen") + goodBean.getMinerprice_rmb());

    }
}
