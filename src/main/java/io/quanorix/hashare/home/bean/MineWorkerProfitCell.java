/*
 * Fills one list row with a profit entry's date and paid amount, formatted according to the source
 * that fromType names. All three constructors end in the three-argument one, which inflates the
 * row layout into this view and looks up its text views; bindProfit then reads a
 * WorkerProfitDetailBean and writes to those views. Each source keyword picks its own date
 * handling, because the date string arrives in several shapes: sliced digit text, numbers parsed
 * as longs, or hyphenated text. Most amounts go through BigDecimal and an 8-decimal truncation.
 */
package io.quanorix.hashare.home.bean;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.util.HashRateFormatter;
import io.quanorix.hashare.wallet.ValidationUtils;
import lorraro.commonlibs.utils.DateUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public final class MineWorkerProfitCell extends LinearLayout {
    private Context context;
    private TextView dateText;
    private TextView payedText;
    private TextView statusText;
    private MineWorkerProfitDataBean.WorkerProfitDetailBean profitDetail;

    public MineWorkerProfitCell(Context context) {
        // Delegates to the two-argument constructor, which reaches the three-argument one, so the
        // views already exist when this returns.
        this(context, null);

        this.context = context;
    }

    public MineWorkerProfitCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        this.context = context;
    }

    public MineWorkerProfitCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing this as the root attaches the inflated layout to this LinearLayout, which is why
        // the findViewById calls below can find the row's children.
        LayoutInflater.from(getContext()).inflate(R.layout.item_home_profit, this);

        this.context = context;
        dateText = (TextView) findViewById(R.id.profit_date);
        payedText = (TextView) findViewById(R.id.profit_payed_txt);
        statusText = (TextView) findViewById(R.id.profit_pay_status);

    }


    /**
     * Picks a branch by substring match on fromType, in the order written: the first keyword found
     * anywhere in fromType wins. If none is found, the views keep whatever text they had. A null
     * bean or an empty fromType also returns early without touching the views. Parse errors in any
     * branch are not caught, so a malformed date or amount throws out of this method.
     */
    public void bindProfit(MineWorkerProfitDataBean.WorkerProfitDetailBean workerProfitDetailBean, String fromType) {
        // Assigned before the null check, so a null argument still replaces the stored bean with
        // null.
        profitDetail = workerProfitDetailBean;
        if (ValidationUtils.isNull(profitDetail)) {
            return;
        }
        if (TextUtils.isEmpty(fromType)) {
            return;
        }
        if (fromType.contains("f2pool")) {
            profitDetail.getMinerProfitDate().indexOf("T");
            dateText.setText(DateUtils.convertUtcToDotDate(profitDetail.getMinerProfitDate()));

            // This branch shows the amount text exactly as received, without the BigDecimal round
            // trip used by the other branches.
            payedText.setText(workerProfitDetailBean.getMinerProfit());
        } else if (fromType.contains("pool.btc")) {
            String dateString = profitDetail.getMinerProfitDate();
            // Needs at least eight characters. Characters 0-3, 4-5 and 6-7 are joined with dots; a
            // shorter string throws StringIndexOutOfBoundsException.
            dateText.setText(dateString.substring(0, 4) + "." + dateString.substring(4, 6) + "." + dateString.substring(6, 8));

            // new BigDecimal throws NumberFormatException on non-numeric text and
            // NullPointerException on null. toPlainString turns exponent forms such as "1E-7" into
            // "0.0000001" before the result is cut to 8 decimals.
            payedText.setText(HashRateFormatter.truncateDecimals(String.valueOf(new BigDecimal(profitDetail.getMinerProfit()).toPlainString()), 8));
        } else if (fromType.contains("mempool")) {
            // The date must be whole-number decimal text, because Long.parseLong throws
            // NumberFormatException on anything else.
            dateText.setText(DateUtils.formatSecondsWithPattern(Long.parseLong(profitDetail.getMinerProfitDate()), "yyyy.MM.dd"));
            payedText.setText(HashRateFormatter.truncateDecimals(String.valueOf(new BigDecimal(profitDetail.getMinerProfit()).toPlainString()), 8));
        } else if (fromType.contains("poolin")) {
            String dateString = profitDetail.getMinerProfitDate();
            dateText.setText(dateString.substring(0, 4) + "." + dateString.substring(4, 6) + "." + dateString.substring(6, 8));
            payedText.setText(HashRateFormatter.truncateDecimals(String.valueOf(new BigDecimal(profitDetail.getMinerProfit()).toPlainString()), 8));
        } else if (fromType.contains("matpool")) {
            dateText.setText(DateUtils.formatSecondsWithPattern(Long.parseLong(profitDetail.getMinerProfitDate()), "yyyy.MM.dd"));
            payedText.setText(HashRateFormatter.truncateDecimals(String.valueOf(new BigDecimal(profitDetail.getMinerProfit()).toPlainString()), 8));
        } else if (fromType.contains("antpool")) {
            // Here the parsed long goes to formatDotDateTime rather than the pattern formatter
            // used in the mempool and matpool branches.
            dateText.setText(DateUtils.formatDotDateTime(Long.parseLong(profitDetail.getMinerProfitDate())));
            payedText.setText(HashRateFormatter.truncateDecimals(String.valueOf(new BigDecimal(profitDetail.getMinerProfit()).toPlainString()), 8));
        } else if (fromType.contains("viabtc")) {
            // replaceAll takes "-" as a regex that matches each literal hyphen, so every hyphen
            // becomes a dot.
            dateText.setText(profitDetail.getMinerProfitDate().replaceAll("-", "."));
            payedText.setText(HashRateFormatter.truncateDecimals(String.valueOf(new BigDecimal(profitDetail.getMinerProfit()).toPlainString()), 8));
        } else if (fromType.contains("huobipool")) {
            dateText.setText(profitDetail.getMinerProfitDate().replaceAll("-", "."));
            payedText.setText(HashRateFormatter.truncateDecimals(String.valueOf(new BigDecimal(profitDetail.getMinerProfit()).toPlainString()), 8));
        } else if (fromType.contains("okex")) {
            dateText.setText(DateUtils.formatDotDateTime(Long.parseLong(profitDetail.getMinerProfitDate())));
            payedText.setText(HashRateFormatter.truncateDecimals(String.valueOf(new BigDecimal(profitDetail.getMinerProfit()).toPlainString()), 8));
        } else if (fromType.contains("binance")) {
            dateText.setText(DateUtils.formatDotDateTime(Long.parseLong(profitDetail.getMinerProfitDate())));
            payedText.setText(HashRateFormatter.truncateDecimals(String.valueOf(new BigDecimal(profitDetail.getMinerProfit()).toPlainString()), 8));
        } else if (fromType.contains("dxpool")) {
            String dateString = profitDetail.getMinerProfitDate();
            dateText.setText(dateString.substring(0, 4) + "." + dateString.substring(4, 6) + "." + dateString.substring(6, 8));
            payedText.setText(HashRateFormatter.truncateDecimals(String.valueOf(new BigDecimal(profitDetail.getMinerProfit()).toPlainString()), 8));
        } else if (fromType.contains("sparkpool")) {
            dateText.setText(DateUtils.convertUtcMillisToDotDate(profitDetail.getMinerProfitDate()));
            // Rounds half up to exactly 8 decimals; for example, 0.123456789 becomes 0.12345679
            // and 1.5 becomes 1.50000000.
            BigDecimal setScale = new BigDecimal(profitDetail.getMinerProfit()).setScale(8, BigDecimal.ROUND_HALF_UP);
            // The pattern requires at least 8 fraction digits, so trailing zeros from the rounding
            // stay visible. A DecimalFormat built this way uses the default locale's symbols, so
            // the decimal separator may not be a dot.
            String format = new DecimalFormat("0.00000000#").format(setScale);
            payedText.setText(format);
        }

    }
}
