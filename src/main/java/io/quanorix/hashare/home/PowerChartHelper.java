/*
 * Builds and refreshes one MPAndroidChart line chart of hashrate history for a range of mining
 * pools. configureChart must run first, because it styles the chart and stores the x axis and both
 * y axes in fields that every setter and renderChart use. Each pool setter turns its own list of
 * beans into chart entries, rebuilds the shared xLabels list that the x-axis formatter reads by
 * index, sets the x range, and passes the entries to renderChart with a pool type key. renderChart
 * either swaps the values into the existing data set or creates a styled one, then sets a
 * horizontal zoom chosen by pool type and scrolls to the last point.
 */
package io.quanorix.hashare.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.LineData;

import io.quanorix.hashare.R;
import io.quanorix.hashare.home.bean.AntPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.BianPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.BtcPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.BtcTopStatsBean;
import io.quanorix.hashare.home.bean.ChartMarkBean;
import io.quanorix.hashare.home.bean.DaxiangPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.FishPoolDataBean;
import io.quanorix.hashare.home.bean.HuobiPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.LinPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.MatPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.MemPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.OkexPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.SparkPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.ViabtcPoolPowerHistoryBean;
import io.quanorix.hashare.ui.ChartMarkerView;
import io.quanorix.hashare.util.HashRateFormatter;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lorraro.commonlibs.utils.DateUtils;
import lorraro.commonlibs.utils.ResourceUtils;

/**
 * 矿池图形化数据辅助类
 */
public final class PowerChartHelper {
    /**
     * 鱼池
     */
    private static final String fishPoolType = "fish_pool";
    /**
     * BTC Pool
     */
    private static final String btcPoolType = "btc_pool";
    /**
     * BTC top
     */
    private static final String btcTopType = "btc_top";
    /**
     * membtc
     */
    private static final String memPoolType = "mem_pool";
    /**
     * lin pool
     */
    private static final String linPoolType = "lin_pool";

    /**
     * matpool
     */
    private static final String matPoolType = "mat_pool";
    /**
     * antpool
     */
    private static final String antPoolType = "ant_pool";
    /**
     * okexpool
     */
    private static final String okexPoolType = "okex_pool";
    /**
     * viabtc
     */
    private static final String viabtcPoolType = "viabtc_pool";

    /**
     * huobi
     */
    private static final String huobiPoolType = "huobi_pool";
    /**
     * bian
     */
    private static final String bianPoolType = "bian_pool";
    /**
     * daxiang
     */
    private static final String daxiangPoolType = "daxiang_pool";
    /**
     * spark
     */
    private static final String sparkPoolType = "spark_pool";

    /**
     * The chart being drawn; every method works on this one instance, so a helper serves one chart
     * for its whole life.
     */
    private LineChart chart;
    private XAxis xAxis;
    private YAxis leftAxis;
    private YAxis rightAxis;
    /**
     * The activity is held weakly so the helper does not keep it alive; each resource lookup reads
     * it again through get().
     */
    private final WeakReference<Activity> activityRef;
    private List<FishPoolDataBean.HashrateHistoryBean> hashrateHistory = new ArrayList<>();

    /**
     * Time labels, one per entry and in entry order, so label i belongs to the point at x = i;
     * each setter clears and refills this list before rendering, and the x-axis formatter reads it
     * on every draw.
     */
    ArrayList<String> xLabels = new ArrayList<>();

    /**
     * Private, so instances come only from create().
     */
    private PowerChartHelper(Activity activity, LineChart chart) {
        this.activityRef = new WeakReference<>(activity);
        this.chart = chart;
    }

    /**
     * Only wraps the arguments; the chart is not styled until configureChart is called.
     */
    public static PowerChartHelper create(Activity activity, LineChart chart) {
        return new PowerChartHelper(activity, chart);
    }

    /**
     * 配置图表
     */
    public void configureChart() {
        // Hides MPAndroidChart's description label in the corner of the chart.
        chart.getDescription().setEnabled(false);
        // The no-data text and its colour appear only while the chart holds no data, that is,
        // before the first renderChart or after clearChart.
        chart.setNoDataText(ResourceUtils.getString(activityRef.get(), R.string.chart_no_data));
        chart.setNoDataTextColor(ResourceUtils.getColor(activityRef.get(), R.color.color_e83c3b));
        chart.setDrawGridBackground(false);
        chart.setDrawBorders(false);
        chart.setTouchEnabled(true);
        chart.setDrawGridBackground(false);
        // The marker view is bound to this chart and shown when a point is highlighted by touch,
        // which is why touch stays enabled above.
        ChartMarkerView mv = new ChartMarkerView(activityRef.get(), R.layout.custom_marker_view);
        mv.setChartView(chart);
        chart.setMarker(mv);
        chart.setDragEnabled(true);
        // Pinch scaling is off but dragging is on, so the user cannot change the zoom that
        // renderChart sets through setScaleMinima and can only pan sideways through it.
        chart.setScaleEnabled(false);
        // if disabled, scaling can be done on x-axis and y-axis separately
        chart.setPinchZoom(false);
        // These three fields are assigned only here; a setter called before configureChart would
        // reach a null xAxis.
        xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        leftAxis = chart.getAxisLeft();

        rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(true);
        // set the number of labels
        leftAxis.setLabelCount(11, true);
        // With force set to true, both y axes show exactly 11 evenly spaced labels; on the right
        // axis, fixed to 0..100 below, that gives steps of 10 (0, 10, ... 100).
        rightAxis.setLabelCount(11, true);
        rightAxis.setDrawLabels(true);
        leftAxis.setDrawLabels(true);
        // 设置x轴最小间隔
        xAxis.setAxisMinimum(0f);
        //表格线
        xAxis.setDrawGridLines(true);
        // Grid lines are drawn for the x axis and the left axis only; the right axis gets a grid
        // colour but keeps its default grid setting.
        leftAxis.setDrawGridLines(true);
        //轴线
        xAxis.setDrawAxisLine(true);
        leftAxis.setDrawAxisLine(true);
        rightAxis.setDrawAxisLine(true);
        //表格线颜色
        xAxis.setGridColor(ResourceUtils.getColor(activityRef.get(), R.color.color_d9ebedf0));
        leftAxis.setGridColor(ResourceUtils.getColor(activityRef.get(), R.color.color_d9ebedf0));
        rightAxis.setGridColor(ResourceUtils.getColor(activityRef.get(), R.color.color_d9ebedf0));
        xAxis.setAxisLineColor(ResourceUtils.getColor(activityRef.get(), R.color.color_5f5f5f));
        leftAxis.setAxisLineColor(ResourceUtils.getColor(activityRef.get(), R.color.color_5f5f5f));
        rightAxis.setAxisLineColor(ResourceUtils.getColor(activityRef.get(), R.color.color_5f5f5f));
        xAxis.setTextColor(ResourceUtils.getColor(activityRef.get(), R.color.color_5f5f5f));
        xAxis.setTextSize(8f);

        leftAxis.setTextColor(ResourceUtils.getColor(activityRef.get(), R.color.color_5f5f5f));
        leftAxis.setTextSize(8f);

        rightAxis.setTextColor(ResourceUtils.getColor(activityRef.get(), R.color.color_5f5f5f));
        rightAxis.setTextSize(8f);
        // The right axis has a fixed 0..100 range that ignores the data; the single data set
        // created in renderChart keeps the library's default left-axis dependency, so plotted
        // values scale against the left axis.
        rightAxis.setAxisMaximum(100f);
        rightAxis.setAxisMinimum(0f);

        // Maps each x value to a time label from xLabels, the list the setters fill in step with
        // the entries' x indices.
        chart.getXAxis().setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
                // Truncates the axis value to an int and wraps it by the label count, so with 5
                // labels a value of 5.0 shows label 0 and 2.7 shows label 2.
                return xLabels.get((int) value % xLabels.size());
            }

        });

        // Only one unnamed data set is drawn, so the legend is hidden.
        chart.getLegend().setEnabled(false);
    }

    /**
     * Plots the history list passed in; the field of the same name is not read or written here.
     */
    public void setFishPoolData(List<FishPoolDataBean.HashrateHistoryBean> hashrateHistory) {
        // A null or empty list leaves the chart and labels exactly as they were, since nothing
        // below runs.
        if (hashrateHistory != null && hashrateHistory.size() > 0) {
            //准备填充数据
            ArrayList<Entry> yVals3 = new ArrayList<>();
            // Labels are cleared here, but the new data reaches the chart only in renderChart at
            // the end, so an exception inside the loop leaves the old entries with a partial label
            // list.
            xLabels.clear();
            int size = hashrateHistory.size();

            for (int i = 0; i < size; i++) {
                // An empty hashrate string is formatted as zero instead of failing in the
                // BigDecimal constructor; the second argument is passed to the formatter
                // unchanged.
                String s = HashRateFormatter.formatHashRateCompact(TextUtils.isEmpty(hashrateHistory.get(i).getHistoryHashrateValue()) ? BigDecimal.ZERO : new BigDecimal(hashrateHistory.get(i).getHistoryHashrateValue()), 1);
                // The plotted value is the text before the first underscore of the formatted
                // string, parsed as a float; a result with no underscore makes indexOf return -1
                // and substring throw.
                float power = Float.parseFloat(s.substring(0, s.indexOf("_")));
                // The same text serves as the marker time and the x-axis label for this point.
                String hourAndMin =   DateUtils.convertUtcToMonthDayTime(hashrateHistory.get(i).getHistoryHashratetime());
                String refuseRate;
                // The stale amount is scaled by 100 first so the division below yields a
                // percentage; it is parsed even when the hashrate is empty.
                BigDecimal multiply = new BigDecimal(hashrateHistory.get(i).getHistoryHashrateStale()).multiply(new BigDecimal("100"));
                // An empty hashrate gives "-" as the marker rate instead of a number.
                if (TextUtils.isEmpty(hashrateHistory.get(i).getHistoryHashrateValue())) {
                    refuseRate = "-";
                } else {
                    // A zero hashrate gives "0.00" and avoids the ArithmeticException that
                    // BigDecimal division by zero would throw.
                    if (new BigDecimal(hashrateHistory.get(i).getHistoryHashrateValue()).compareTo(BigDecimal.ZERO) == 0) {
                        refuseRate = "0.00";
                    } else {
                        // Rounds away from zero to 2 places: stale 3 and hashrate 200 give 300/200
                        // = 1.50, while stale 1 and hashrate 3 give 33.333… which becomes 33.34.
                        refuseRate = multiply.divide(new BigDecimal(hashrateHistory.get(i).getHistoryHashrateValue()),2, BigDecimal.ROUND_UP).toString();
                    }
                }

                // Collects the time, power and rate texts for this point.
                ChartMarkBean markBean = new ChartMarkBean();
                markBean.setTime(hourAndMin);
                // Float concatenation gives Java's float text, for example 12.35f becomes "12.35".
                markBean.setPower(power + "");
                markBean.setRefuseRate(refuseRate);

                // Entry x is the list index, so points are evenly spaced by position regardless of
                // the real time gap; the bean is attached as the entry's data.
                Entry entry = new Entry(i, power, markBean);
                yVals3.add(entry);
                xLabels.add(hourAndMin);
            }

            // The x axis spans 0..size-1 to fit the index-based entries; with 96 points it runs
            // 0..95, and with a single point both the maximum and the label count are 0.
            xAxis.setAxisMaximum(hashrateHistory.size() - 1);
            xAxis.setLabelCount(hashrateHistory.size() - 1, false);
            // The type key decides the zoom level set in renderChart.
            renderChart(yVals3, fishPoolType);
        }


    }

    public void setBtcPoolData(List<BtcPoolPowerHistoryBean> listBeans) {
        if (listBeans != null && listBeans.size() > 0) {
            //准备填充数据
            ArrayList<Entry> yVals3 = new ArrayList<>();
            xLabels.clear();
            int size = listBeans.size();
            for (int i = 0; i < size; i++) {
                // The hashrate string must hold a valid number; null or empty input throws here
                // and aborts the whole update.
                BigDecimal decimal = new BigDecimal(listBeans.get(i).getHashrateValue());
                String refuseRate = listBeans.get(i).getRefuseRate();
                // setScale with ROUND_UP rounds away from zero to 2 places before the float
                // conversion, so 12.341 plots as 12.35.
                float power = decimal
                        .setScale(2, BigDecimal.ROUND_UP).floatValue();
                // The timestamp string is parsed with Long.parseLong, so any non-digit text throws
                // NumberFormatException.
                String hourAndMin = DateUtils.formatSecondsWithPattern(Long.parseLong(listBeans.get(i).getHashrateTime()),  "MM.dd HH:mm");
                ChartMarkBean markBean = new ChartMarkBean();
                markBean.setTime(hourAndMin);
                markBean.setPower(power + "");
                // The rate is used as given, not multiplied by 100, and is rounded up to 2 places,
                // so "1.234" shows as "1.24".
                markBean.setRefuseRate(new BigDecimal(refuseRate).setScale(2, BigDecimal.ROUND_UP).floatValue() + "");

                Entry entry = new Entry(i, power, markBean);
                yVals3.add(entry);
                xLabels.add(hourAndMin);

            }

            xAxis.setAxisMaximum(listBeans.size() - 1);
            xAxis.setLabelCount(listBeans.size() - 1, false);
            renderChart(yVals3, btcPoolType);
        }
    }

    public void setBtcTopData(List<BtcTopStatsBean.BtcTopPowerHistoryBean> listBeans) {
        if (listBeans != null && listBeans.size() > 0) {
            //准备填充数据
            ArrayList<Entry> yVals3 = new ArrayList<>();
            xLabels.clear();
            int size = listBeans.size();
            for (int i = 0; i < size; i++) {
                // The UTC time string is first turned into a millisecond value, then formatted as
                // month, day and time.
                String hourAndMin = DateUtils.formatMonthDayTime(DateUtils.parseUtcToMillis(listBeans.get(i).getHashrateTime()));
                String s = HashRateFormatter.formatHashRateCompact(TextUtils.isEmpty(listBeans.get(i).getHashrateValue()) ? BigDecimal.ZERO : new BigDecimal(listBeans.get(i).getHashrateValue()), 1);
                float power = Float.parseFloat(s.substring(0, s.indexOf("_")));
                String refuseRate;
                // Here the rate field plays the role of the stale amount: it is scaled by 100 and
                // then divided by the hashrate, as in setFishPoolData.
                BigDecimal multiply = new BigDecimal(listBeans.get(i).getRefuseRate()).multiply(new BigDecimal("100"));
                if (TextUtils.isEmpty(listBeans.get(i).getHashrateValue())) {
                    refuseRate = "-";
                } else {
                    if (new BigDecimal(listBeans.get(i).getHashrateValue()).compareTo(BigDecimal.ZERO) == 0) {
                        refuseRate = "0.00";
                    } else {
                        // Unlike setFishPoolData, this division rounds half up: 100/3 = 33.333…
                        // gives 33.33 and 1/8 × 100 = 12.5 stays 12.50.
                        refuseRate = multiply.divide(new BigDecimal(listBeans.get(i).getHashrateValue()),2, BigDecimal.ROUND_HALF_UP).toString();
                    }
                }
                ChartMarkBean markBean = new ChartMarkBean();
                markBean.setTime(hourAndMin);
                markBean.setPower(power + "");
                markBean.setRefuseRate(refuseRate );

                Entry entry = new Entry(i, power, markBean);
                yVals3.add(entry);
                xLabels.add(hourAndMin);

            }

            xAxis.setAxisMaximum(listBeans.size() - 1);
            xAxis.setLabelCount(listBeans.size() - 1, false);
            renderChart(yVals3, btcTopType);
        }
    }

    public void setAntPoolData(List<AntPoolPowerHistoryBean> listBeans) {
        if (listBeans != null && listBeans.size() > 0) {
            //准备填充数据
            ArrayList<Entry> yVals3 = new ArrayList<>();
            xLabels.clear();
            int size = listBeans.size();
            for (int i = 0; i < size; i++) {
                BigDecimal decimal = new BigDecimal(listBeans.get(i).getHashrateValue());

                float power = decimal
                        .setScale(2, BigDecimal.ROUND_UP).floatValue();
                // Formats the parsed value through the millisecond formatter, while other setters
                // use the seconds formatter; no refuse rate is set, so the marker bean's rate
                // stays at its default.
                String hourAndMin = DateUtils.formatMillisWithPattern(Long.parseLong(listBeans.get(i).getHashrateTime()), "MM.dd HH:mm");
                ChartMarkBean markBean = new ChartMarkBean();
                markBean.setTime(hourAndMin);
                markBean.setPower(power + "");
                Entry entry = new Entry(i, power, markBean);
                yVals3.add(entry);
                xLabels.add(hourAndMin);

            }

            xAxis.setAxisMaximum(listBeans.size() - 1);
            xAxis.setLabelCount(listBeans.size() - 1, false);
            renderChart(yVals3, antPoolType);
        }
    }


    public void setOkexPoolData(List<OkexPoolPowerHistoryBean> listBeans) {
        if (listBeans != null && listBeans.size() > 0) {
            //准备填充数据
            ArrayList<Entry> yVals3 = new ArrayList<>();
            xLabels.clear();
            int size = listBeans.size();
            for (int i = 0; i < size; i++) {
                BigDecimal decimal = new BigDecimal(listBeans.get(i).getHashrateValue());

                float power = decimal
                        .setScale(2, BigDecimal.ROUND_UP).floatValue();
                // The time getter's value goes straight to the seconds formatter with no
                // Long.parseLong step.
                String hourAndMin = DateUtils.formatSecondsWithPattern(listBeans.get(i).getHashrateTime(), "MM.dd HH:mm");
                ChartMarkBean markBean = new ChartMarkBean();
                markBean.setTime(hourAndMin);
                markBean.setPower(power + "");
                Entry entry = new Entry(i, power, markBean);
                yVals3.add(entry);
                xLabels.add(hourAndMin);

            }

            xAxis.setAxisMaximum(listBeans.size() - 1);
            xAxis.setLabelCount(listBeans.size() - 1, false);
            renderChart(yVals3, okexPoolType);
        }
    }

    public void setViabtcPoolData(List<ViabtcPoolPowerHistoryBean> listBeans) {
        if (listBeans != null && listBeans.size() > 0) {
            //准备填充数据
            ArrayList<Entry> yVals3 = new ArrayList<>();
            xLabels.clear();
            int size = listBeans.size();
            for (int i = 0; i < size; i++) {
                BigDecimal decimal = new BigDecimal(listBeans.get(i).getHashrateValue());

                float power = decimal
                        .setScale(2, BigDecimal.ROUND_UP).floatValue();
                // Converts the UTC time string directly into the label text.
                String hourAndMin = DateUtils.convertUtcToDotDate(listBeans.get(i).getHashrateTime());
                // The rate is taken as a fraction and shown as a percentage: "0.0123" × 100 gives
                // "1.23"; String.format uses the default locale, which also decides the decimal
                // separator.
                String refuseRate = String.format("%.2f", Double.parseDouble(listBeans.get(i).getRefuseRate()) * 100);
                ChartMarkBean markBean = new ChartMarkBean();
                markBean.setTime(hourAndMin);
                markBean.setRefuseRate(refuseRate);
                markBean.setPower(power + "");
                Entry entry = new Entry(i, power, markBean);
                yVals3.add(entry);
                xLabels.add(hourAndMin);

            }

            xAxis.setAxisMaximum(listBeans.size() - 1);
            xAxis.setLabelCount(listBeans.size() - 1, false);
            renderChart(yVals3, viabtcPoolType);
        }
    }


    public void setHuobiPoolData(List<HuobiPoolPowerHistoryBean> listBeans) {
        if (listBeans != null && listBeans.size() > 0) {
            //准备填充数据
            ArrayList<Entry> yVals3 = new ArrayList<>();
            xLabels.clear();
            int size = listBeans.size();
            for (int i = 0; i < size; i++) {
                BigDecimal decimal = new BigDecimal(listBeans.get(i).getHashrateValue());

                float power = decimal
                        .setScale(2, BigDecimal.ROUND_UP).floatValue();
                // The date-time string is parsed to milliseconds and then formatted like the other
                // month-day labels.
                String hourAndMin = DateUtils.formatMonthDayTime(DateUtils.parseDateTimeToMillis(listBeans.get(i).getHashrateTime()));
                String refuseRate = String.format("%.2f", Double.parseDouble(listBeans.get(i).getRefuseRate()) * 100);
                ChartMarkBean markBean = new ChartMarkBean();
                markBean.setTime(hourAndMin);
                markBean.setRefuseRate(refuseRate);
                markBean.setPower(power + "");
                Entry entry = new Entry(i, power, markBean);
                yVals3.add(entry);
                xLabels.add(hourAndMin);

            }

            xAxis.setAxisMaximum(listBeans.size() - 1);
            xAxis.setLabelCount(listBeans.size() - 1, false);
            renderChart(yVals3, huobiPoolType);
        }
    }


    public void setBianPoolData(List<BianPoolPowerHistoryBean> listBeans) {
        if (listBeans != null && listBeans.size() > 0) {
            //准备填充数据
            ArrayList<Entry> yVals3 = new ArrayList<>();
            xLabels.clear();
            int size = listBeans.size();
            for (int i = 0; i < size; i++) {

                // Unlike the plain setScale setters, this value goes through the compact formatter
                // and the chart plots the number before the underscore.
                String s = HashRateFormatter.formatHashRateCompact(new BigDecimal(listBeans.get(i).getHashrateValue()), 1);
                float power = Float.parseFloat(s.substring(0, s.indexOf("_")));
                // The parsed long goes straight into formatMonthDayTime, which other setters feed
                // with results of the parse helpers.
                String hourAndMin = DateUtils.formatMonthDayTime(Long.parseLong(listBeans.get(i).getHashrateTime()));
                String refuseRate = String.format("%.2f", Double.parseDouble(listBeans.get(i).getRefuseRate()) * 100);
                ChartMarkBean markBean = new ChartMarkBean();
                markBean.setTime(hourAndMin);
                markBean.setRefuseRate(refuseRate);
                markBean.setPower(power + "");
                Entry entry = new Entry(i, power, markBean);
                yVals3.add(entry);
                xLabels.add(hourAndMin);
            }

            xAxis.setAxisMaximum(listBeans.size() - 1);
            xAxis.setLabelCount(listBeans.size() - 1, false);
            renderChart(yVals3, bianPoolType);
        }
    }


    public void setMemPoolData(List<MemPoolPowerHistoryBean> listBeans) {
        if (listBeans != null && listBeans.size() > 0) {
            //准备填充数据
            ArrayList<Entry> yVals3 = new ArrayList<>();
            xLabels.clear();
            int size = listBeans.size();
            for (int i = 0; i < size; i++) {
                // Uses the tera-based formatter with 2 as its second argument, then plots the
                // number before the underscore.
                String s = HashRateFormatter.formatHashRateFromTera(new BigDecimal(listBeans.get(i).getHashrateValue()), 2);
                String substring = s.substring(0, s.indexOf("_"));
                // Goes through BigDecimal before floatValue, so a number string that
                // Float.parseFloat would reject also fails here.
                float power = new BigDecimal(substring)
                        .floatValue();

                String hourAndMin = DateUtils.formatSecondsWithPattern(Long.parseLong(listBeans.get(i).getHashrateTime()),  "MM.dd HH:mm");

                ChartMarkBean markBean = new ChartMarkBean();
                markBean.setTime(hourAndMin);
                markBean.setPower(power + "");

                Entry entry = new Entry(i, power, markBean);
                yVals3.add(entry);
                xLabels.add(hourAndMin);

            }

            xAxis.setAxisMaximum(listBeans.size() - 1);
            xAxis.setLabelCount(listBeans.size() - 1, false);
            renderChart(yVals3, memPoolType);
        }
    }

    public void setLinPoolData(List<LinPoolPowerHistoryBean> listBeans) {
        if (listBeans != null && listBeans.size() > 0) {
            //准备填充数据
            ArrayList<Entry> yVals3 = new ArrayList<>();
            ArrayList<String> xYStrings = new ArrayList<>();
            xLabels.clear();
            int size = listBeans.size();
            for (int i = 0; i < size; i++) {
                float power;
                BigDecimal decimal = new BigDecimal(listBeans.get(i).getHashrateValue());
                String refuseRate = listBeans.get(i).getRefuseRate();
                String hourAndMin = DateUtils.formatSecondsWithPattern(Long.parseLong(listBeans.get(i).getHashrateTime()),  "MM.dd HH:mm");
                power = decimal
                        .setScale(2, BigDecimal.ROUND_UP).floatValue();
                // Same fraction-to-percentage step as the viabtc setter: "0.5" becomes "50.00".
                String refuseRatePercent = String.format("%.2f", Double.parseDouble(refuseRate) * 100);
                ChartMarkBean markBean = new ChartMarkBean();
                markBean.setTime(hourAndMin);
                markBean.setPower(power + "");
                markBean.setRefuseRate(refuseRatePercent);

                Entry entry = new Entry(i, power, markBean);
                yVals3.add(entry);

                xLabels.add(hourAndMin);

            }

            //表格展示多少条数据
            xAxis.setAxisMaximum(listBeans.size() - 1);
            xAxis.setLabelCount(listBeans.size() - 1, false);
            renderChart(yVals3, linPoolType);
        }
    }

    public void setDaxiangPoolData(List<DaxiangPoolPowerHistoryBean> listBeans) {
        if (listBeans != null && listBeans.size() > 0) {
            //准备填充数据
            ArrayList<Entry> yVals3 = new ArrayList<>();
            ArrayList<String> xYStrings = new ArrayList<>();
            xLabels.clear();
            int size = listBeans.size();
            for (int i = 0; i < size; i++) {
                float power;
                BigDecimal decimal = new BigDecimal(listBeans.get(i).getHashrateValue());
                String refuseRate = listBeans.get(i).getRefuseRate();
                // Takes the same parse-then-format route for time as setHuobiPoolData.
                String hourAndMin = DateUtils.formatMonthDayTime(DateUtils.parseDateTimeToMillis(listBeans.get(i).getHashrateTime()));
                power = decimal
                        .setScale(2, BigDecimal.ROUND_UP).floatValue();
                String refuseRatePercent = String.format("%.2f", Double.parseDouble(refuseRate) * 100);
                ChartMarkBean markBean = new ChartMarkBean();
                markBean.setTime(hourAndMin);
                markBean.setPower(power + "");
                markBean.setRefuseRate(refuseRatePercent);

                Entry entry = new Entry(i, power, markBean);
                yVals3.add(entry);

                xLabels.add(hourAndMin);

            }

            //表格展示多少条数据
            xAxis.setAxisMaximum(listBeans.size() - 1);
            xAxis.setLabelCount(listBeans.size() - 1, false);
            renderChart(yVals3, daxiangPoolType);
        }
    }

    public void setMatPoolData(List<MatPoolPowerHistoryBean> listBeans) {
        if (listBeans != null && listBeans.size() > 0) {
            //准备填充数据
            ArrayList<Entry> yVals3 = new ArrayList<>();
            xLabels.clear();
            int size = listBeans.size();
            for (int i = 0; i < size; i++) {

                // Uses the brief formatter with one as its second argument; the number before the
                // underscore is both plotted and shown.
                String s = HashRateFormatter.formatHashRateBrief(new BigDecimal(listBeans.get(i).getHashrateValue()), 1);
                String substring = s.substring(0, s.indexOf("_"));
                float power = Float.parseFloat(substring);
                String hourAndMin = DateUtils.formatSecondsWithPattern(Long.parseLong(listBeans.get(i).getHashrateTime()), "MM.dd HH:mm");

                ChartMarkBean markBean = new ChartMarkBean();
                markBean.setTime(hourAndMin);
                // The marker shows the formatter's text as it is, not the float's text as most
                // setters do.
                markBean.setPower(substring);

                Entry entry = new Entry(i, power, markBean);
                yVals3.add(entry);

                xLabels.add(hourAndMin);

            }

            xAxis.setAxisMaximum(listBeans.size() - 1);
            xAxis.setLabelCount(listBeans.size() - 1, false);
            renderChart(yVals3, matPoolType);
        }
    }

    public void setSparkPoolData(List<SparkPoolPowerHistoryBean> listBeans) {
        if (listBeans != null && listBeans.size() > 0) {
            //准备填充数据
            ArrayList<Entry> yVals3 = new ArrayList<>();
            xLabels.clear();
            int size = listBeans.size();
            for (int i = 0; i < size; i++) {
                // Uses the detailed formatter with 2 as its second argument; as in setMatPoolData,
                // the raw text before the underscore goes to the marker.
                String s = HashRateFormatter.formatHashRateDetailed(new BigDecimal(listBeans.get(i).getHashrateValue()), 2);
                String substring = s.substring(0, s.indexOf("_"));
                float power = Float.parseFloat(substring);
                // Converts a UTC millisecond value straight into the month-day label.
                String hourAndMin = DateUtils.convertUtcMillisToMonthDayTime(listBeans.get(i).getHashrateTime());

                ChartMarkBean markBean = new ChartMarkBean();
                markBean.setTime(hourAndMin);
                // Like setMatPoolData, the marker gets the formatter's text rather than the
                // float's rendering.
                markBean.setPower(substring);

                Entry entry = new Entry(i, power, markBean);
                yVals3.add(entry);
                xLabels.add(hourAndMin);

            }

            xAxis.setAxisMaximum(listBeans.size() - 1);
            xAxis.setLabelCount(listBeans.size() - 1, false);
            renderChart(yVals3, sparkPoolType);
        }
    }

    /**
     * Shared last step of every setter; yVals3 must match xLabels in length and order, because x
     * values are list indices.
     */
    private void renderChart(ArrayList<Entry> yVals3, String poolType) {
        //显示动画效果
        chart.animateX(1000);

        //折线图相关

        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            // After the first render the chart keeps its first data set, so only the values change
            // and the colours, fill and line mode set in the else branch stay in place.
            LineDataSet set1 = (LineDataSet) (chart.getData().getDataSetByIndex(0));
            // The data set, then the LineData and then the chart are notified in that order so
            // minimum, maximum and axis ranges are computed again from the new values.
            set1.setValues(yVals3);
            set1.notifyDataSetChanged();
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            LineDataSet set1;
            // First render: builds one unlabelled data set with line colour, thin line, no point
            // circles and a filled area under the curve.
            set1 = new LineDataSet(yVals3, "");
            set1.setColor(ResourceUtils.getColor(activityRef.get(), R.color.color_7284fa));
            set1.setCircleColor(ResourceUtils.getColor(activityRef.get(), R.color.color_7284fa));
            set1.setLineWidth(1f);
            set1.setValueTextSize(9f);
            set1.setDrawCircles(false);
            set1.setDrawFilled(true);
            //填充颜色

            // on api level 18 and above
            if (com.github.mikephil.charting.utils.Utils.getSDKInt() >= 18) {
                // On API 18 and above the area under the line is filled with a drawable; older
                // versions get a plain colour in the else branch.
                Drawable drawable = ContextCompat.getDrawable(activityRef.get(), R.drawable.fade_red);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(ContextCompat.getColor(activityRef.get(), R.color.color_4d015c72));
            }
            //折线
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            // Point values are not printed on the chart; they show only through the marker.
            set1.setDrawValues(false);
            // The LineData wraps only this one set, which is why the reuse branch reads index 0.
            LineData data = new LineData( set1);

            // set data
            chart.setData(data);
            // A granularity of 1 keeps the x axis from placing labels between whole indices, which
            // the formatter would otherwise truncate to the same label.
            xAxis.setGranularity(1f);
        }

        // setScaleMinima(n, 1) sets the horizontal zoom to at least n times, so about 1/n of the
        // points fit on screen: 96 points at 24 show about 4, at 4 about 24. An unknown key leaves
        // the last scale in place.
        if (fishPoolType.equals(poolType)) {
            chart.setScaleMinima(24, 1f);
        } else if (btcPoolType.equals(poolType)) {
            chart.setScaleMinima(4, 1f);
        } else if (btcTopType.equals(poolType)) {
            chart.setScaleMinima(4, 1f);
        } else if (memPoolType.equals(poolType)) {
            chart.setScaleMinima(4, 1f);
        } else if (linPoolType.equals(poolType)) {
            chart.setScaleMinima(4, 1f);
        } else if (matPoolType.equals(poolType)) {
            chart.setScaleMinima(13, 1f);
        } else if (antPoolType.equals(poolType)) {
            chart.setScaleMinima(8, 1f);
        } else if (okexPoolType.equals(poolType)) {
            chart.setScaleMinima(13, 1f);
        } else if (viabtcPoolType.equals(poolType)) {
            chart.setScaleMinima(24, 1f);
        } else if (bianPoolType.equals(poolType)) {
            chart.setScaleMinima(4, 1f);
        } else if (huobiPoolType.equals(poolType)) {
            chart.setScaleMinima(4, 1f);
        } else if (daxiangPoolType.equals(poolType)) {
            chart.setScaleMinima(4, 1f);
        } else if (sparkPoolType.equals(poolType)) {
            chart.setScaleMinima(24, 1f);
        }

        // Scrolls so the last point, at index size-1, is in view, since the zoomed chart would
        // otherwise show only part of the series.
        chart.moveViewToX((float) (yVals3.size() -1));
        rightAxis.setEnabled(true);
        // Puts a new touch matrix into the viewport handler and passes true so the chart is asked
        // to redraw.
        chart.getViewPortHandler().refresh(new Matrix(), chart, true);
        // Requests a redraw with the new data, scale and position.
        chart.invalidate();
    }


    /**
     * Removes all data, so the no-data text set in configureChart shows again; the next render
     * then builds a new styled data set.
     */
    public void clearChart() {
        chart.clear();
    }


}
