/*
 * Renders one HistoryAccountBillBean as a list row. The constructor picks a Chinese or English
 * layout from the stored language setting and caches the row's views. bindBill then fills those
 * views from a bill: the paid amount, a date title, an optional year header, a status label, a fee
 * total summed with BigDecimal, and that total minus the paid amount. Each view changes only when
 * its source value is present, so a reused row keeps earlier text for any value the new bill
 * lacks.
 */
package io.quanorix.hashare.home.bean;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.wallet.ValidationUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

import lorraro.commonlibs.utils.DateUtils;
import lorraro.commonlibs.utils.ResourceUtils;

public final class HistoryAccountBillCell extends LinearLayout {
    private RelativeLayout monthContainer;
    private RelativeLayout feeDetailContainer;
    private TextView monthText;
    private TextView monthTitle;
    private TextView payedFeeText;
    private TextView needPayText;
    private TextView amountText;
    private TextView statusText;
    private View dividerView;
    /**
     * Used for string and colour lookups in bindBill; the three-argument constructor, which every
     * other constructor reaches, sets it.
     */
    private Context context;

    /**
     * Delegates to the three-argument constructor with null attributes and style 0, which does all
     * inflation and view lookup.
     */
    public HistoryAccountBillCell(Context context) {
        this(context, (AttributeSet) null);
        this.context = context;
    }

    public HistoryAccountBillCell(Context context,
                                  AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public HistoryAccountBillCell(Context context,
                                  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        AppPreferences prefs = AppPreferences.getInstance();
        // The stored "language_" preference takes priority and the device default language is the
        // fallback. Only the value "zh" selects the Chinese layout; every other language gets the
        // item_history_account_en layout.
        String setlanguage = prefs.getString("language_", language);
        if ("zh".equals(setlanguage)) {
            inflate(getContext(), R.layout.item_history_account, this);
        } else {
            inflate(getContext(), R.layout.item_history_account_en, this);
        }
        // Both layouts must contain every one of these ids. findViewById returns null for a
        // missing id, and bindBill would then throw NullPointerException on setText.
        monthContainer = ((RelativeLayout) findViewById(R.id.transaction_month_container));
        feeDetailContainer = ((RelativeLayout) findViewById(R.id.fee_detail_container));
        monthText = ((TextView) findViewById(R.id.transaction_month_text));
        monthTitle = ((TextView) findViewById(R.id.month_title));
        payedFeeText = ((TextView) findViewById(R.id.current_account_fee_payed));
        needPayText = ((TextView) findViewById(R.id.current_fee_need_also));
        amountText = ((TextView) findViewById(R.id.transaction_amount_text));
        statusText = ((TextView) findViewById(R.id.transaction_status_text));
        dividerView = findViewById(R.id.transaction_divider);
    }

    public void bindBill(HistoryAccountBillBean historyBill, boolean isMonthVisible) {
        if (!ValidationUtils.isNull(historyBill)) {
            // ROUND_UP rounds away from zero at two decimals, so a payed value of "12.341" shows
            // as 12.35. The "0.00#" pattern then prints two decimals, using the default locale's
            // decimal separator.
            if (!TextUtils.isEmpty(historyBill.getPayed())) {
                BigDecimal v = new BigDecimal(historyBill.getPayed()).setScale(2, BigDecimal.ROUND_UP);
                DecimalFormat df = new DecimalFormat("0.00#");
                String money = df.format(v);
                payedFeeText.setText(Html.fromHtml("&yen") + money);
            }
            if (!TextUtils.isEmpty(historyBill.getCreateTime())) {
                // Skipped when createTime is empty; a non-numeric value throws
                // NumberFormatException from Long.parseLong.
                monthTitle.setText(DateUtils.formatMonthSlashDay(Long.parseLong(historyBill.getCreateTime())) + " " + ResourceUtils.getString(context, R.string.account_electric));
            }

            if (!TextUtils.isEmpty(historyBill.getCreateTime())) {
                // When createTime is empty, isMonthVisible is ignored and the year header keeps
                // its visibility from the previous bind, which matters for reused rows.
                if (isMonthVisible) {
                    monthContainer.setVisibility(View.VISIBLE);
                    monthText.setText(DateUtils.formatYear(Long.parseLong(historyBill.getCreateTime())));
                } else {
                    monthContainer.setVisibility(View.GONE);
                }
            }

            // Only statuses 0, 1 and 2 are mapped; for any other value the label text and colour
            // stay as they were.
            if (historyBill.getStatus() == 1) {
                statusText.setText(context.getResources().getString(R.string.checking));
                statusText.setTextColor(ResourceUtils.getColor(context, R.color.color_1fbee7));
            } else if (historyBill.getStatus() == 0) {
                statusText.setText(context.getResources().getString(R.string.no_payed));
                statusText.setTextColor(ResourceUtils.getColor(context, R.color.color_a52736));
            } else if (historyBill.getStatus() == 2) {
                statusText.setText(context.getResources().getString(R.string.have_payed));
                statusText.setTextColor(ResourceUtils.getColor(context, R.color.color_015c72));
            }

            // Without a power fee the method stops here, so the total and still-owed texts keep
            // whatever an earlier bind set.
            if(TextUtils.isEmpty(historyBill.getPowerFee())){
                return;
            }
            // totalMoney starts at the power fee, and each non-empty fee string below is added
            // once. A string that is not a valid number throws NumberFormatException, which
            // escapes bindBill after the paid, title and status views have already been updated.
            BigDecimal totalMoney = new BigDecimal(historyBill.getPowerFee());
            BigDecimal addmoney = totalMoney;

            if (!TextUtils.isEmpty(historyBill.getPropertyfee())) {
                addmoney = new BigDecimal(historyBill.getPropertyfee());
                totalMoney = totalMoney.add(addmoney);
            }

            if (!TextUtils.isEmpty(historyBill.getRoomFee())) {
                addmoney = new BigDecimal(historyBill.getRoomFee());
                totalMoney = totalMoney.add(addmoney);
            }

            if (!TextUtils.isEmpty(historyBill.getTrustFee())) {
                addmoney = new BigDecimal(historyBill.getTrustFee());
                totalMoney = totalMoney.add(addmoney);
            }

            if (!TextUtils.isEmpty(historyBill.getWaterFee())) {
                addmoney = new BigDecimal(historyBill.getWaterFee());
                totalMoney = totalMoney.add(addmoney);
            }

            if (!TextUtils.isEmpty(historyBill.getPowerFeeSub())) {
                addmoney = new BigDecimal(historyBill.getPowerFeeSub());
                totalMoney = totalMoney.add(addmoney);
            }
            if (!TextUtils.isEmpty(historyBill.getTrustFeeSub())) {
                addmoney = new BigDecimal(historyBill.getTrustFeeSub());
                totalMoney = totalMoney.add(addmoney);
            }
            if (!TextUtils.isEmpty(historyBill.getRoomFeeSub())) {
                addmoney = new BigDecimal(historyBill.getRoomFeeSub());
                totalMoney = totalMoney.add(addmoney);
            }
            // Rounding is applied to the exact sum, not to each fee: powerFee "100.004" plus
            // propertyfee "20" gives 120.004, which is shown as 120.01.
            BigDecimal money = totalMoney.setScale(2, BigDecimal.ROUND_UP);
            DecimalFormat df = new DecimalFormat("0.00#");
            String totalMoneystring = df.format(money);
            BigDecimal laterMoney = totalMoney;
            // The owed amount starts from the unrounded total. In the example, payed "50" leaves
            // 70.004, which rounds up to 70.01. An overpayment gives a negative value, which is
            // rounded away from zero.
            if (!TextUtils.isEmpty(historyBill.getPayed())) {
                laterMoney = totalMoney.subtract(new BigDecimal(historyBill.getPayed()));
            }
            laterMoney = laterMoney.setScale(2, BigDecimal.ROUND_UP);
            String laterString = df.format(laterMoney);

            amountText.setText(Html.fromHtml("&yen") + totalMoneystring);
            needPayText.setText(Html.fromHtml("&yen") + laterString);
        }
    }
}
