package io.quanorix.hashare.home.bean;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.util.HashRateFormatter;
import io.quanorix.hashare.wallet.ValidationUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Row view for one worker's name, current power, day power and refuse rate. bindWorker picks one
 * formatting path by substring match on the pool name. Each path expects that pool's raw strings
 * in their own shape and units.
 */
public final class MineWorkerCell extends LinearLayout {

    private Context context;

    private MineWorkerDataBean.WorkerDetailBean workerDetail;

    private TextView nameView;
    private TextView realTimePowerView;// 实时
    private TextView dayTimePowerView;// 最近24小时
    private TextView refuseRateView;// 拒绝率

    /**
     * Constructors chain down to the three-argument form, which alone inflates the layout.
     */
    public MineWorkerCell(Context context) {
        this(context, null);
        this.context = context;
    }

    public MineWorkerCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public MineWorkerCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        release();
    }

    /**
     * Fills every view field. bindWorker relies on this having run, so it must stay in the
     * constructor chain.
     */
    private void release() {

        inflate(getContext(), R.layout.item_home_miner, this);

        nameView = (TextView) findViewById(R.id.mine_worker_name);
        realTimePowerView = (TextView) findViewById(R.id.mine_real_time_power);
        dayTimePowerView = (TextView) findViewById(R.id.mine_day_time_power);
        refuseRateView = (TextView) findViewById(R.id.mine_refuse_rate);
    }

    /**
     * The bean is stored before the checks. A null bean, an empty pool name or a name matching no
     * branch leaves all views unchanged, so the row keeps whatever text it showed before.
     */
    public void bindWorker(MineWorkerDataBean.WorkerDetailBean workerDetailBean, String poolName) {
        this.workerDetail = workerDetailBean;
        if (ValidationUtils.isNull(workerDetailBean) ||
                TextUtils.isEmpty(poolName)) return;

        // Matching uses contains, not equals, and the first matching branch wins. Reordering
        // branches changes the result for a name holding more than one key.
        if (poolName.contains("f2pool")) {

            nameView.setText(workerDetailBean.getMinerName());
            BigDecimal realTimePower = new BigDecimal(workerDetailBean.getMinerComplute());
            BigDecimal leastDayTimePower = TextUtils.isEmpty(workerDetailBean.getMinerCompluteLastDay())
                    ? BigDecimal.ZERO : new BigDecimal(workerDetailBean.getMinerCompluteLastDay());
            // Seconds in a day, 86400. The last-day figure is treated as a day's total and turned
            // into a per-second rate rounded half-up to two places. For example, 8640000 / 86400
            // gives 100.00. An empty figure counts as zero.
            BigDecimal perseconds = new BigDecimal(24 * 60 * 60);
            BigDecimal dayTimePower = leastDayTimePower.divide(perseconds, 2,
                    BigDecimal.ROUND_HALF_UP);

            // These lines rely on the formatter output holding an underscore between number and
            // unit. They keep the number and the unit and drop the underscore. With no underscore,
            // indexOf returns -1 and substring(0, -1) throws.
            String realString = HashRateFormatter.formatHashRateDetailed(realTimePower, 2);
            String dayString = HashRateFormatter.formatHashRateDetailed(dayTimePower, 2);

            String realPrefix = realString.substring(0, realString.indexOf("_"));
            String dayPrefix = dayString.substring(0, dayString.indexOf("_"));

            String realSuffix = realString.substring(realString.indexOf("_") + 1);
            String daySuffix = dayString.substring(dayString.indexOf("_") + 1);

            realTimePowerView.setText(realPrefix + realSuffix);
            dayTimePowerView.setText(dayPrefix + daySuffix);

            // The rate is the refuse count times 100 over the last-day figure, rounded up at two
            // places. For example, 3 over 600 gives 300 / 600 = 0.50%.
            BigDecimal huandredI = new BigDecimal("100");
            BigDecimal leastLastHourRefuse = new BigDecimal(workerDetailBean.getMinerLastHourRefuseNum());// 1小时拒绝数
            leastLastHourRefuse = leastLastHourRefuse.multiply(huandredI);// 转为100 x 拒绝率
            // An empty last-day figure shows -%, and a zero one shows 0.00%. Either way the divide
            // below never gets a zero divisor.
            if (TextUtils.isEmpty(workerDetailBean.getMinerCompluteLastDay())) {
                refuseRateView.setText("-%");
            } else if (new BigDecimal(workerDetailBean.getMinerCompluteLastDay()).compareTo(BigDecimal.ZERO) == 0) {
                refuseRateView.setText("0.00%");
            } else {
                BigDecimal refuseRatio = leastLastHourRefuse.divide(new BigDecimal(workerDetailBean.getMinerCompluteLastDay()), 2, BigDecimal.ROUND_UP);
                refuseRateView.setText(refuseRatio.toPlainString() + "%");
            }
        } else if (poolName.contains("pool.btc")) {

            nameView.setText(workerDetailBean.getMinerName());
            // This path takes numbers already in the unit from getHistoryHashrateUnit and appends
            // H/s. %.2f follows the default locale, so the decimal separator may be a comma.
            double realTime = Double.parseDouble(workerDetailBean.getMinerComplute());
            String realPower = String.format("%.2f", realTime);// format 返回的是字符串
            realTimePowerView.setText(realPower + workerDetailBean.getHistoryHashrateUnit() + "H/s");

            double dayTime = Double.parseDouble(workerDetailBean.getMinerCompluteLastDay());
            String dayTimePower = String.format("%.2f", dayTime);// format 返回的是字符串
            dayTimePowerView.setText(dayTimePower + workerDetailBean.getHistoryHashrateUnit() + "H/s");

            if (TextUtils.isEmpty(workerDetailBean.getMinerLastHourRefuseNum())) {
                refuseRateView.setText("0.00%");
            } else {
                // The refuse value is read as a fraction, and times 100 gives a percent. For
                // example, 0.0123 shows 1.23%.
                double refuse = Double.parseDouble(workerDetailBean.getMinerLastHourRefuseNum()) * 100;
                String refuseRate = String.format("%.2f", refuse);// format 返回的是字符串
                refuseRateView.setText(refuseRate + "%");
            }
        } else if (poolName.contains("btc.top")) {

            nameView.setText(workerDetailBean.getMinerName());

            BigDecimal realTimePower = new BigDecimal(workerDetailBean.getMinerComplute());
            String realString = HashRateFormatter.formatHashRateDetailed(realTimePower, 2);
            String realPrefix = realString.substring(0, realString.indexOf("_"));
            String realSuffix = realString.substring(realString.indexOf("_") + 1);
            realTimePowerView.setText(realPrefix + realSuffix);

            BigDecimal dayTimePower = new BigDecimal(workerDetailBean.getMinerCompluteLastDay());
            String dayString = HashRateFormatter.formatHashRateDetailed(dayTimePower, 2);
            String dayPrefix = dayString.substring(0, dayString.indexOf("_"));
            String daySuffix = dayString.substring(dayString.indexOf("_") + 1);
            dayTimePowerView.setText(dayPrefix + daySuffix);

            // An empty, zero or negative refuse count, or a zero last-day figure, skips the division
            // and shows 0.00%.
            String leastLastHourRefuse = workerDetailBean.getMinerLastHourRefuseNum();// 1小时拒绝数
            float refuse = 0;
            if (!TextUtils.isEmpty(leastLastHourRefuse)) {
                BigDecimal divide = new BigDecimal(leastLastHourRefuse);
                if (divide.compareTo(BigDecimal.ZERO) > 0 && dayTimePower.compareTo(BigDecimal.ZERO) != 0) {
                    String minerCompluteLastDay = workerDetailBean.getMinerCompluteLastDay();
                    // The quotient is kept to four places, rounded half-up, before the multiply by
                    // 100, so the percent keeps two places. For example, 0.0123 / 1 stays 0.0123
                    // and shows 1.23%.
                    divide = divide.divide(new BigDecimal(minerCompluteLastDay), 4, RoundingMode.HALF_UP);
                    refuse = divide.multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                }
            }
            refuseRateView.setText(String.format("%.2f", refuse) + "%");
        } else if (poolName.contains("mempool")) {

            nameView.setText(workerDetailBean.getMinerName());
            // Both values are shown as received with TH/s appended. There is no parsing or
            // rounding.
            realTimePowerView.setText(workerDetailBean.getMinerComplute() + "TH/s");
            dayTimePowerView.setText(workerDetailBean.getMinerCompluteLastDay() + "TH/s");

            if (TextUtils.isEmpty(workerDetailBean.getMinerLastHourRefuseNum())) {
                refuseRateView.setText("0.00%");
            } else {
                // The refuse value is taken as already a percent, so it is not multiplied by 100.
                // For example, 1.5 shows 1.50%.
                double refuse = Double.parseDouble(workerDetailBean.getMinerLastHourRefuseNum());
                String refuseRate = String.format("%.2f", refuse);// format 返回的是字符串
                refuseRateView.setText(refuseRate + "%");
            }

        } else if (poolName.contains("poolin")) {

            nameView.setText(workerDetailBean.getMinerName());
            realTimePowerView.setText(workerDetailBean.getMinerComplute() + "TH/s");
            dayTimePowerView.setText(workerDetailBean.getMinerCompluteLastDay() + "TH/s");

            if (TextUtils.isEmpty(workerDetailBean.getMinerLastHourRefuseNum())) {
                refuseRateView.setText("0.00%");
            } else {
                double refuse = Double.parseDouble(workerDetailBean.getMinerLastHourRefuseNum()) * 100;
                String refuseRate = String.format("%.2f", refuse);// format 返回的是字符串
                refuseRateView.setText(refuseRate + "%");
            }

        } else if (poolName.contains("matpool")) {

            nameView.setText(workerDetailBean.getMinerName());

            BigDecimal minerComplute_3 = new BigDecimal(workerDetailBean.getMinerComplute());
            BigDecimal minerCompluteLastDay_3 = new BigDecimal(workerDetailBean.getMinerCompluteLastDay());

            String avgHashrateLast10m = HashRateFormatter.formatHashRateDetailed(minerComplute_3, 2);
            String avgHashrateLast1H = HashRateFormatter.formatHashRateDetailed(minerCompluteLastDay_3, 2);

            String avgHashrateLast10m_valeur = avgHashrateLast10m.substring(0, avgHashrateLast10m.indexOf("_"));
            String avgHashrateLast1H_valeur = avgHashrateLast1H.substring(0, avgHashrateLast1H.indexOf("_"));
            String avgHashrateLast10m_uint = avgHashrateLast10m.substring(avgHashrateLast10m.indexOf("_") + 1);
            String avgHashrateLast1H_uint = avgHashrateLast1H.substring(avgHashrateLast1H.indexOf("_") + 1);
            realTimePowerView.setText(avgHashrateLast10m_valeur + avgHashrateLast10m_uint);
            dayTimePowerView.setText(avgHashrateLast1H_valeur + avgHashrateLast1H_uint);

            if (TextUtils.isEmpty(workerDetailBean.getMinerLastHourRefuseNum())) {
                refuseRateView.setText("0.00%");
            } else {
                // A fraction becomes a percent, half-up at two places. For example, 0.01235 gives
                // 1.235, shown as 1.24%.
                BigDecimal refuseRate_2 = new BigDecimal(workerDetailBean.getMinerLastHourRefuseNum()).multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP);
                String refuseRate_string = refuseRate_2.toString();
                refuseRateView.setText(refuseRate_string + "%");
            }

        } else if (poolName.contains("antpool")) {

            nameView.setText(workerDetailBean.getMinerName());

            // Values arrive as a number and a unit separated by the first space. Splitting there
            // drops the space, so 12.3 TH/s shows as 12.3TH/s. Without a space, indexOf is -1 and
            // substring(0, -1) throws.
            String avgHashrateLast10m = workerDetailBean.getMinerComplute();
            String avgHashrateLast1H = workerDetailBean.getMinerCompluteLastDay();
            String avgHashrateLast10m_uint = avgHashrateLast10m.substring(avgHashrateLast10m.indexOf(" ") + 1);
            String avgHashrateLast1H_uint = avgHashrateLast1H.substring(avgHashrateLast1H.indexOf(" ") + 1);
            String avgHashrateLast10m_valeur = avgHashrateLast10m.substring(0, avgHashrateLast10m.indexOf(" "));
            String avgHashrateLast1H_valeur = avgHashrateLast1H.substring(0, avgHashrateLast1H.indexOf(" "));

            realTimePowerView.setText(avgHashrateLast10m_valeur + avgHashrateLast10m_uint);
            dayTimePowerView.setText(avgHashrateLast1H_valeur + avgHashrateLast1H_uint);

            if (TextUtils.isEmpty(workerDetailBean.getMinerLastHourRefuseNum())) {
                refuseRateView.setText("0.00%");
            } else {
                String refuseRate_valeur = workerDetailBean.getMinerLastHourRefuseNum();
                // Shown verbatim with no % appended, so any percent sign has to come in the string
                // itself.
                refuseRateView.setText(refuseRate_valeur);
            }

        } else if (poolName.contains("okex")) {

            nameView.setText(workerDetailBean.getMinerName());

            // Same space-separated shape as the branch above. Only the refuse value differs, as a
            // fraction turned into a percent.
            String avgHashrateLast10m = workerDetailBean.getMinerComplute();
            String avgHashrateLast1H = workerDetailBean.getMinerCompluteLastDay();
            String avgHashrateLast10m_uint = avgHashrateLast10m.substring(avgHashrateLast10m.indexOf(" ") + 1);
            String avgHashrateLast1H_uint = avgHashrateLast1H.substring(avgHashrateLast1H.indexOf(" ") + 1);
            String avgHashrateLast10m_valeur = avgHashrateLast10m.substring(0, avgHashrateLast10m.indexOf(" "));
            String avgHashrateLast1H_valeur = avgHashrateLast1H.substring(0, avgHashrateLast1H.indexOf(" "));

            realTimePowerView.setText(avgHashrateLast10m_valeur + avgHashrateLast10m_uint);
            dayTimePowerView.setText(avgHashrateLast1H_valeur + avgHashrateLast1H_uint);

            if (TextUtils.isEmpty(workerDetailBean.getMinerLastHourRefuseNum())) {
                refuseRateView.setText("0.00%");
            } else {
                double refuse = Double.parseDouble(workerDetailBean.getMinerLastHourRefuseNum()) * 100;
                String refuseRate = String.format("%.2f", refuse);// format 返回的是字符串
                refuseRateView.setText(refuseRate + "%");
            }
        } else if (poolName.contains("viabtc")) {

            nameView.setText(workerDetailBean.getMinerName());
            // Both values must parse as BigDecimal. The day value is formatted as given, with no
            // per-second division.
            BigDecimal realTimePower = new BigDecimal(workerDetailBean.getMinerComplute());
            BigDecimal leastDayTimePower = new BigDecimal(workerDetailBean.getMinerCompluteLastDay());
            String realString = HashRateFormatter.formatHashRateDetailed(realTimePower, 2);
            String realPrefix = realString.substring(0, realString.indexOf("_"));
            String realSuffix = realString.substring(realString.indexOf("_") + 1);
            realTimePowerView.setText(realPrefix + realSuffix);
            String dayString = HashRateFormatter.formatHashRateDetailed(leastDayTimePower, 2);
            String dayPrefix = dayString.substring(0, dayString.indexOf("_"));
            String daySuffix = dayString.substring(dayString.indexOf("_") + 1);
            dayTimePowerView.setText(dayPrefix + daySuffix);

            if (TextUtils.isEmpty(workerDetailBean.getMinerLastHourRefuseNum())) {
                refuseRateView.setText("0.00%");
            } else {
                double refuse = Double.parseDouble(workerDetailBean.getMinerLastHourRefuseNum()) * 100;
                String refuseRate = String.format("%.2f", refuse);// format 返回的是字符串
                refuseRateView.setText(refuseRate + "%");
            }
        } else if (poolName.contains("huobipool")) {

            nameView.setText(workerDetailBean.getMinerName());
            BigDecimal realTimePower = new BigDecimal(workerDetailBean.getMinerComplute());
            BigDecimal leastDayTimePower = new BigDecimal(workerDetailBean.getMinerCompluteLastDay());
            String realString = HashRateFormatter.formatHashRateDetailed(realTimePower, 2);
            String realPrefix = realString.substring(0, realString.indexOf("_"));
            String realSuffix = realString.substring(realString.indexOf("_") + 1);
            realTimePowerView.setText(realPrefix + realSuffix);
            String dayString = HashRateFormatter.formatHashRateDetailed(leastDayTimePower, 2);
            String dayPrefix = dayString.substring(0, dayString.indexOf("_"));
            String daySuffix = dayString.substring(dayString.indexOf("_") + 1);
            dayTimePowerView.setText(dayPrefix + daySuffix);

            if (TextUtils.isEmpty(workerDetailBean.getMinerLastHourRefuseNum())) {
                refuseRateView.setText("0.00%");
            } else {
                double refuse = Double.parseDouble(workerDetailBean.getMinerLastHourRefuseNum()) * 100;
                String refuseRate = String.format("%.2f", refuse);// format 返回的是字符串
                refuseRateView.setText(refuseRate + "%");
            }
        } else if (poolName.contains("binance")) {

            nameView.setText(workerDetailBean.getMinerName());
            double avgHashrateLast10m = Double.parseDouble(workerDetailBean.getMinerComplute());
            double avgHashrateLast1H = Double.parseDouble(workerDetailBean.getMinerCompluteLastDay());

            String avgHashrateLast10m_uint = String.format("%.2f", avgHashrateLast10m);
            String avgHashrateLast1H_uint = String.format("%.2f", avgHashrateLast1H);

            // The unit is appended as given without H/s. The other double-parsing branch adds H/s.
            realTimePowerView.setText(avgHashrateLast10m_uint + workerDetailBean.getHistoryHashrateUnit());
            dayTimePowerView.setText(avgHashrateLast1H_uint + workerDetailBean.getHistoryHashrateUnit());

            if (TextUtils.isEmpty(workerDetailBean.getMinerLastHourRefuseNum())) {
                refuseRateView.setText("0.00%");
            } else {
                double refuse = Double.parseDouble(workerDetailBean.getMinerLastHourRefuseNum()) * 100;
                String refuseRate = String.format("%.2f", refuse);// format 返回的是字符串
                refuseRateView.setText(refuseRate + "%");
            }
        } else if (poolName.contains("dxpool")) {

            nameView.setText(workerDetailBean.getMinerName());
            double realTime = Double.parseDouble(workerDetailBean.getMinerComplute());
            String realPower = String.format("%.2f", realTime);// format 返回的是字符串
            realTimePowerView.setText(realPower + workerDetailBean.getHistoryHashrateUnit());

            double dayTime = Double.parseDouble(workerDetailBean.getMinerCompluteLastDay());
            String dayTimePower = String.format("%.2f", dayTime);// format 返回的是字符串
            // The day value takes its unit from getDayUnit, while the real-time value uses the
            // history unit. The two views can therefore show different units.
            dayTimePowerView.setText(dayTimePower + workerDetailBean.getDayUnit());

            if (TextUtils.isEmpty(workerDetailBean.getMinerLastHourRefuseNum())) {
                refuseRateView.setText("0.00%");
            } else {
                double refuse = Double.parseDouble(workerDetailBean.getMinerLastHourRefuseNum()) * 100;
                String refuseRate = String.format("%.2f", refuse);// format 返回的是字符串
                refuseRateView.setText(refuseRate + "%");
            }
        } else if (poolName.contains("sparkpool")) {
            nameView.setText(workerDetailBean.getMinerName());
            BigDecimal realTimePower = new BigDecimal(workerDetailBean.getMinerComplute());
            // Uses the brief formatter, not the detailed one, but depends on the same underscore
            // split.
            String realString = HashRateFormatter.formatHashRateBrief(realTimePower, 2);
            String realPrefix = realString.substring(0, realString.indexOf("_"));
            String realSuffix = realString.substring(realString.indexOf("_") + 1);
            realTimePowerView.setText(realPrefix + realSuffix);

            BigDecimal dayTimePower = new BigDecimal(workerDetailBean.getMinerCompluteLastDay());
            String dayString = HashRateFormatter.formatHashRateBrief(dayTimePower, 2);
            String dayPrefix = dayString.substring(0, dayString.indexOf("_"));
            String daySuffix = dayString.substring(dayString.indexOf("_") + 1);
            dayTimePowerView.setText(dayPrefix + daySuffix);

            if (TextUtils.isEmpty(workerDetailBean.getMinerLastHourRefuseNum())) {
                refuseRateView.setText("0.00%");
            } else {
                // Rounded down at two places rather than half-up. For example, 0.01239 gives
                // 1.239, shown as 1.23%.
                BigDecimal refuse = new BigDecimal(workerDetailBean.getMinerLastHourRefuseNum()).multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_DOWN);
                String refuseRate = refuse.toString();
                refuseRateView.setText(refuseRate + "%");
            }
        }
    }
}
