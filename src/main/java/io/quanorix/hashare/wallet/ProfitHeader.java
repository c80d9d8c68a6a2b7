/*
 * Custom LinearLayout header that shows a mining account summary: a coin badge, last-day profit,
 * real-time and daily-average hashrate with units, and online and offline miner counts.
 * bindActivity must be called first, because it stores the activity and inflates the layout; every
 * other method uses the view fields it fills, and most of them read string resources through the
 * stored activity. Each overloaded setData takes one pool's response bean and writes only the
 * fields that bean carries, so one pool's header can be filled by several calls, such as hashrate,
 * earnings and miner-count beans arriving separately. A null bean falls back to "--" or "-"
 * placeholders and a default unit. Most setters hide the observer-link text and show the
 * account-info block, and resetViews switches them back.
 */
package io.quanorix.hashare.wallet;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.control.CoinTypeBean;
import io.quanorix.hashare.control.CoinTypeRegistry;
import io.quanorix.hashare.home.bean.AntPoolEarnBean;
import io.quanorix.hashare.home.bean.AntPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.BianPoolStatusBean;
import io.quanorix.hashare.home.bean.BtcPoolEarnStatsBean;
import io.quanorix.hashare.home.bean.BtcPoolHashrateBean;
import io.quanorix.hashare.home.bean.BtcPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.BtcTopStatsBean;
import io.quanorix.hashare.home.bean.DaxiangPoolEarnBean;
import io.quanorix.hashare.home.bean.DaxiangPoolStatusBean;
import io.quanorix.hashare.home.bean.FishPoolDataBean;
import io.quanorix.hashare.home.bean.HuobiPoolEarnStatsBean;
import io.quanorix.hashare.home.bean.HuobiPoolHashrateBean;
import io.quanorix.hashare.home.bean.HuobiPoolWorkNumBean;
import io.quanorix.hashare.home.bean.LinPoolEarnStatsBean;
import io.quanorix.hashare.home.bean.LinPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.MatPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.MatPoolStatusBean;
import io.quanorix.hashare.home.bean.MemPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.OkexPoolStatusBean;
import io.quanorix.hashare.home.bean.SparkPoolEarnBean;
import io.quanorix.hashare.home.bean.SparkPoolStatusBean;
import io.quanorix.hashare.home.bean.ViabtcPoolStatusBean;
import io.quanorix.hashare.util.HashRateFormatter;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ParseUtils;
import lorraro.commonlibs.utils.NumberUtils;
import lorraro.commonlibs.utils.ResourceUtils;

/**
 * Every view field stays null until bindActivity runs initViews, so calling any setter or
 * resetViews earlier throws NullPointerException.
 */
public final class ProfitHeader extends LinearLayout {
	public final static int PROFIT_REFRESH_CODE = 70145;
	public final static int PROFIT_CLICK_CODE = 70146;
	private static final String TAG = "ProfitHeader";
	/**
	 * View references filled by initViews from header_profit_view; the real-time and daily
	 * hashrate each use a value view plus a separate unit view, so formatted rates are split into
	 * number and unit before display.
	 */
	TextView accountNameView;
	TextView observerLinkText;

	TextView onlineNumView;

	TextView offlineNumView;
	LinearLayout accountInfoLayout;

	TextView realTimePowerView;

	TextView dayPowerView;

	TextView realTimeUnitView;
	TextView dayUnitView;
	TextView profitTextView;
	TextView coinView;
	TextView lastProfitView;

	/**
	 * Inflation uses this application context from Lorraro.getAppContext(), not the bound
	 * activity; the activity is used only to resolve strings and drawables.
	 */
	private final Context appContext = Lorraro.getAppContext();
	/**
	 * Set only by bindActivity. The weak reference does not keep the activity reachable, so
	 * activityRef.get() can return null once it has been collected.
	 */
	private WeakReference<BaseActivity> activityRef;

	public ProfitHeader(Context context) {
		super(context);
	}

	public ProfitHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProfitHeader(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Must be called before any other public method. Each call inflates the layout again into this
	 * view, adding another child set and pointing the fields at the newest copy.
	 */
	public void bindActivity(BaseActivity activity) {
		activityRef = new WeakReference<>(activity);
		initViews();
	}


	/**
	 * Returns the activity only when a reference exists and ActivityUtils reports it alive;
	 * otherwise it returns null.
	 */
	private BaseActivity getActivity() {
		if (activityRef != null && ActivityUtils.isActivityAlive(activityRef.get())) {
			return activityRef.get();
		}
		return null;
	}


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	private void initViews() {
		// With this as root, the inflated layout is attached here and the root is returned, so the
		// lookups below search the newly added children.
		View headerView = inflate(appContext, R.layout.header_profit_view, this);
		accountNameView = headerView.findViewById(R.id.user_link_subname);
		accountInfoLayout = headerView.findViewById(R.id.account_info);
		observerLinkText = headerView.findViewById(R.id.observer_link_txt);

		coinView = headerView.findViewById(R.id.user_link_pic_small);
		lastProfitView = headerView.findViewById(R.id.user_last_profit);
		profitTextView = headerView.findViewById(R.id.user_profit_text);

		realTimePowerView = headerView.findViewById(R.id.real_time_complute_power);
		dayPowerView = headerView.findViewById(R.id.day_time_complute_power);
		realTimeUnitView = headerView.findViewById(R.id.real_time_complute_unit);
		dayUnitView = headerView.findViewById(R.id.day_time_complute_unit);

		onlineNumView = headerView.findViewById(R.id.online_num);
		offlineNumView = headerView.findViewById(R.id.offline_num);

	}

	/**
     * 初始化/重置默认
	 *
	 */
	public void resetViews() {
		// Restores the placeholder state: "--" values, "MH/s" units, "-" counts and a BTC profit
		// label.
		realTimePowerView.setText("--");
		dayPowerView.setText("--");
		realTimeUnitView.setText("MH/s");
		dayUnitView.setText("MH/s");
		profitTextView.setText("--");
		Locale locale = Locale.getDefault();
		// The stored "language_" preference wins, and the device language is used only when none
		// is saved.
		String currentLanguage = AppPreferences.getInstance().getString("language_", locale.getLanguage());

		// Chinese puts "BTC" straight after the label text. Every other language inserts a
		// full-width space and an ASCII space before " BTC".
		if ("zh".equals(currentLanguage)) {
			lastProfitView.setText(ResourceUtils.getString(activityRef.get(), R.string.last_day_profit) + "BTC");
		} else {
			lastProfitView.setText(ResourceUtils.getString(activityRef.get(), R.string.last_day_profit) + "　" + " BTC");
		}
		onlineNumView.setText("-");
		offlineNumView.setText("-");
		// These two views are kept mutually exclusive: reset shows the observer link, while
		// setAccountName and most setData overloads show the account block.
		observerLinkText.setVisibility(VISIBLE);
		accountInfoLayout.setVisibility(GONE);
	}

	public void setAccountName(String userName) {
		// Switches the header from the observer-link state to the account state before showing the
		// name.
		observerLinkText.setVisibility(GONE);
		accountInfoLayout.setVisibility(VISIBLE);
		accountNameView.setText(userName);
	}

	/**
	 * 设置币种
	 *
	 * @param coin
	 */
	public void setCoin(String coin) {
		// A null or empty symbol leaves the badge and label unchanged.
		if (TextUtils.isEmpty(coin)) return;
		// Matches by symbol while ignoring case through upper-casing both sides, so "btc" finds a
		// registry entry whose coin is "BTC". The first match wins, and if nothing matches, no
		// view changes.
		for (CoinTypeBean item : CoinTypeRegistry.getInstance().getCoinTypes()) {
			if (item.getCoin().toUpperCase().equals(coin.toUpperCase())) {
				coinView.setText(item.getCoin());
				// The registry's spelling of the coin is appended directly to the label with no
				// separator, unlike the non-Chinese branch of resetViews.
				lastProfitView.setText(ResourceUtils.getString(activityRef.get(), R.string.last_day_profit) + item.getCoin());
				coinView.setBackground(ResourceUtils.getDrawable(activityRef.get(), item.getResDackground()));
				break;
			}
		}

	}

	public void setCoinType(String coin) {
		// Unlike setCoin, this compares the argument with getCoinDetail exactly, with case
		// significant and no empty check; no match leaves the views as they were.
		for (CoinTypeBean item : CoinTypeRegistry.getInstance().getCoinTypes()) {
			if (item.getCoinDetail().equals(coin)) {
				coinView.setText(item.getCoin());
				lastProfitView.setText(ResourceUtils.getString(activityRef.get(), R.string.last_day_profit) + item.getCoin());
				coinView.setBackground(ResourceUtils.getDrawable(activityRef.get(), item.getResDackground()));
				break;
			}
		}
	}

	/**
	 * 鱼池
	 *
	 * @param bean
	 */

	public void setData(final FishPoolDataBean bean) {
		// Fish pool: one bean carries profit, both hashrates and worker totals, so this overload
		// fills every block of the header.
		observerLinkText.setVisibility(GONE);
		accountInfoLayout.setVisibility(VISIBLE);
		if (bean == null) {
			realTimePowerView.setText("--");
			dayPowerView.setText("--");
			realTimeUnitView.setText("MH/s");
			dayUnitView.setText("MH/s");
			profitTextView.setText("--");
			// The null branch always labels the profit as BTC, regardless of any coin set earlier.
			lastProfitView.setText(ResourceUtils.getString(activityRef.get(), R.string.last_day_profit) + "BTC");
			onlineNumView.setText("-");
			offlineNumView.setText("-");
		} else {
			// toPlainString keeps the value out of exponent notation before
			// HashRateFormatter.truncateDecimals receives it with a limit of 8.
			BigDecimal profit = new BigDecimal(bean.getValue_last_day());
			profitTextView.setText(HashRateFormatter.truncateDecimals(profit.toPlainString(), 8));

			String powerValue = HashRateFormatter.formatHashRateDetailed(new BigDecimal(bean.getHashrate()), 2);
			// The daily figure is a total hash count, which becomes an average rate when divided
			// by the 86400 seconds in a day: 8640000000000000 hashes / 86400 = 100000000000.00
			// H/s, kept to 2 places with HALF_UP before formatting.
			String hashesLast = HashRateFormatter.formatHashRateDetailed(new BigDecimal(bean.getHashes_last_day()).divide(new BigDecimal(86400), 2, RoundingMode.HALF_UP), 2);
			// The formatter returns number and unit joined by "_". The first underscore splits
			// them, and a result with no "_" makes indexOf return -1, so substring throws
			// StringIndexOutOfBoundsException.
			String powerText = powerValue.substring(0, powerValue.indexOf("_"));
			String dayPower = hashesLast.substring(0, hashesLast.indexOf("_"));
			String powerUnit = powerValue.substring(powerValue.indexOf("_") + 1);
			String hashesLastunit = hashesLast.substring(hashesLast.indexOf("_") + 1);

			realTimePowerView.setText(powerText);
			dayPowerView.setText(dayPower);
			realTimeUnitView.setText(powerUnit);
			dayUnitView.setText(hashesLastunit);

			onlineNumView.setText(bean.getWorker_length_online() + "");
			// Offline is derived as total minus online, for example 10 workers with 7 online shows
			// 3 offline.
			offlineNumView.setText((bean.getWorker_length() - bean.getWorker_length_online()) + "");
		}
	}

	public void setData(final BtcPoolMinerStatusBean bean) {
		// Counts only: unlike most overloads, this does not toggle the observer and account views,
		// so it is used alongside a setter that does.
		if (bean == null) {
			onlineNumView.setText("-");
			offlineNumView.setText("-");
		} else {
			onlineNumView.setText(bean.getMinerOnline() + "");
			offlineNumView.setText(bean.getMinerOffline() + "");
		}
	}


	public void setTopStatsData(final String coin, final BtcTopStatsBean bean) {
		// The coin argument must be non-null, because both branches call coin.toUpperCase() for
		// the profit label.
		observerLinkText.setVisibility(GONE);
		accountInfoLayout.setVisibility(VISIBLE);
		if (bean == null) {
			realTimePowerView.setText("--");
			dayPowerView.setText("--");
			realTimeUnitView.setText("MH/s");
			dayUnitView.setText("MH/s");
			profitTextView.setText("--");
			lastProfitView.setText(ResourceUtils.getString(activityRef.get(), R.string.last_day_profit) + coin.toUpperCase());
			onlineNumView.setText("-");
			offlineNumView.setText("-");
		} else {
			onlineNumView.setText(bean.getMinerOnline() + "");
			offlineNumView.setText(bean.getMinerOffline() + "");

			// The comparison is case-sensitive: only exactly "BTC" uses the BTC fields, and any
			// other string, including "btc", uses the BCH fields.
			if ("BTC".equals(coin)) {
				// The profit field decides between "--" and a number, while the number shown is
				// the paid amount from getPaid().
				if (TextUtils.isEmpty(bean.getProfitLastDay())) {
					profitTextView.setText("--");
				} else {
					// The value is rounded HALF_UP to 8 places, and "0.00000000#" then prints at
					// least 8 fraction digits, so 0.5 shows as "0.50000000". DecimalFormat uses
					// the default locale's decimal separator.
					BigDecimal lastDayPrice = new BigDecimal(bean.getPaid()).setScale(8, BigDecimal.ROUND_HALF_UP);
					DecimalFormat df = new DecimalFormat("0.00000000#");
					String lastDayPriceStr = df.format(lastDayPrice);
					profitTextView.setText(lastDayPriceStr);
				}

			} else {
				if (TextUtils.isEmpty(bean.getBchProfitLastDay())) {
					profitTextView.setText("--");
				} else {
					BigDecimal lastDayPrice = new BigDecimal(bean.getBchPaid()).setScale(8, BigDecimal.ROUND_HALF_UP);
					DecimalFormat df = new DecimalFormat("0.00000000#");
					String lastDayPriceStr = df.format(lastDayPrice);
					profitTextView.setText(lastDayPriceStr);
				}

			}

			lastProfitView.setText(ResourceUtils.getString(activityRef.get(), R.string.last_day_profit) + coin.toUpperCase());

			// An empty rate keeps the "--" and "MH/s" placeholders; otherwise the formatter result
			// is split at "_" into number and unit.
			if (TextUtils.isEmpty(bean.getRealTimePower())) {
				realTimePowerView.setText("--");
				realTimeUnitView.setText("MH/s");
			} else {
				String power = HashRateFormatter.formatHashRateDetailed(new BigDecimal(bean.getRealTimePower()), 2);
				String powerText = power.substring(0, power.indexOf("_"));
				String powerUnit = power.substring(power.indexOf("_") + 1);
				realTimePowerView.setText(powerText);
				realTimeUnitView.setText(powerUnit);
			}

			if (TextUtils.isEmpty(bean.getDayTimePower())) {
				dayPowerView.setText("--");
				dayUnitView.setText("MH/s");
			} else {
				String dayPower = HashRateFormatter.formatHashRateDetailed(new BigDecimal(bean.getDayTimePower()), 2);
				String dayPowerText = dayPower.substring(0, dayPower.indexOf("_"));
				String dayPowerUnit = dayPower.substring(dayPower.indexOf("_") + 1);
				dayPowerView.setText(dayPowerText);
				dayUnitView.setText(dayPowerUnit);
			}

		}

	}

	/**
	 * 在线、离线矿机数
	 *
	 * @param onlineNum
	 * @param offlineNum
	 */
	public void setMinerCounts(long onlineNum, long offlineNum) {
		// Plain counts for pools whose miner numbers arrive separately; no placeholder handling
		// and no visibility change.
		onlineNumView.setText(onlineNum + "");
		offlineNumView.setText(offlineNum + "");
	}

	/**
	 * ANTPOOL WorkersStats （概况：币种》矿机总数（在线+离线）, 实时算力、日均算力）
	 *
	 * @param bean
	 */
	public void setData(final AntPoolMinerStatusBean bean) {
		// AntPool worker stats: counts, both rates and the coin badge come from this bean, while
		// profit arrives through the AntPoolEarnBean overload.
		observerLinkText.setVisibility(GONE);
		accountInfoLayout.setVisibility(VISIBLE);
		if (bean != null) {
			onlineNumView.setText(bean.getMinerOnline() + "");
			offlineNumView.setText(bean.getMinerOffline() + "");

			realTimePowerView.setText(ParseUtils.formatNumber(bean.getRealTimePower()) + "");
			dayPowerView.setText(ParseUtils.formatNumber(bean.getDayTimePower()) + "");

			// The pool supplies complete unit strings, which are shown unchanged.
			realTimeUnitView.setText(bean.getRealTimeUnit());
			dayUnitView.setText(bean.getDayTimeUnit());

			// The coin lookup ignores case; if no registry coin matches, the badge and profit
			// label keep their earlier values.
			for (CoinTypeBean item : CoinTypeRegistry.getInstance().getCoinTypes()) {
				if (item.getCoin().equalsIgnoreCase(bean.getCoinType())) {
					coinView.setText(item.getCoin());
					lastProfitView.setText(ResourceUtils.getString(activityRef.get(), R.string.last_day_profit) + item.getCoin());
					coinView.setBackground(ResourceUtils.getDrawable(activityRef.get(), item.getResDackground()));
					break;
				}
			}

		} else {
			// The null branch resets counts and rates but leaves profit, coin badge and profit
			// label as they were.
			onlineNumView.setText("-");
			offlineNumView.setText("-");

			realTimePowerView.setText("--");
			dayPowerView.setText("--");
			realTimeUnitView.setText("MH/s");
			dayUnitView.setText("MH/s");

		}
	}


	public void setData(final OkexPoolStatusBean bean) {
		observerLinkText.setVisibility(GONE);
		accountInfoLayout.setVisibility(VISIBLE);

		if (bean == null) {
			realTimePowerView.setText("--");
			dayPowerView.setText("--");
			realTimeUnitView.setText("MH/s");
			dayUnitView.setText("MH/s");
			profitTextView.setText("--");
		} else {

			// Both rates must hold a number, a space and a unit, such as "12.5 TH/s", split into
			// "12.5" and "TH/s". Without a space, indexOf returns -1, so the number substring
			// throws StringIndexOutOfBoundsException.
			String realTimePower = bean.getRealTimePower();
			String dayTimePower = bean.getDayTimePower();

			String realTimePowerUnit = realTimePower.substring(realTimePower.indexOf(" ") + 1);
			String diltTimePowerUnit = dayTimePower.substring(dayTimePower.indexOf(" ") + 1);

			String realTimePowerString = realTimePower.substring(0, realTimePower.indexOf(" "));
			String diltTimePowerString = dayTimePower.substring(0, dayTimePower.indexOf(" "));

			// An empty or non-positive number shows "0.0". Non-numeric text makes
			// Double.parseDouble throw NumberFormatException. The unit after the space is still
			// shown either way.
			if (TextUtils.isEmpty(realTimePowerString) || Double.parseDouble(realTimePowerString) <= 0) {
				realTimePowerView.setText("0.0");
			} else {
				String powerText = realTimePowerString;
				realTimePowerView.setText(powerText);
			}

			if (TextUtils.isEmpty(diltTimePowerString) || Double.parseDouble(diltTimePowerString) <= 0) {
				dayPowerView.setText("0.0");
			} else {
				String dayTimePowerText = diltTimePowerString;
				dayPowerView.setText(dayTimePowerText);
			}
			realTimeUnitView.setText(realTimePowerUnit);
			dayUnitView.setText(diltTimePowerUnit);

			if (TextUtils.isEmpty(bean.getProfitLastDay())) {
				profitTextView.setText("--");
			} else {
				// Profit text is passed to HashRateFormatter.truncateDecimals with a limit of 8
				// without first parsing it here.
				String lastDayPriceStr = HashRateFormatter.truncateDecimals(bean.getProfitLastDay(), 8);
				profitTextView.setText(lastDayPriceStr);
			}

		}
	}


	public void setData(final ViabtcPoolStatusBean bean) {
		observerLinkText.setVisibility(GONE);
		accountInfoLayout.setVisibility(VISIBLE);

		if (bean == null) {
			realTimePowerView.setText("--");
			dayPowerView.setText("--");
			realTimeUnitView.setText("MH/s");
			dayUnitView.setText("MH/s");
			profitTextView.setText("--");

			onlineNumView.setText("-");
			offlineNumView.setText("-");
		} else {

			String realTimePower = bean.getRealTimePower();
			String dayTimePower = bean.getDayTimePower();

			// The last character of each rate string is dropped and discarded: "12.345T" becomes
			// "12.345". The unit shown comes from getPowerUnit instead. The real-time value must
			// be non-empty, or length() - 1 is -1 and substring throws.
			String realTimePowerString = realTimePower.substring(0, realTimePower.length() - 1);
			String powerUnit = bean.getPowerUnit();

			if (TextUtils.isEmpty(dayTimePower)) {
				dayPowerView.setText("--");
				dayUnitView.setText("MH/s");
			} else {

				String diltTimePowerString = dayTimePower.substring(0, dayTimePower.length() - 1);
				// ROUND_UP rounds away from zero at 2 places, so 12.341 becomes 12.35. The "0.00#"
				// pattern then keeps at least two decimals, so 12.3 shows as "12.30".
				BigDecimal diltTimePowerNum = new BigDecimal(diltTimePowerString).
						setScale(2, BigDecimal.ROUND_UP);

				DecimalFormat df = new DecimalFormat("0.00#");
				String dayTimePowerText = df.format(diltTimePowerNum);

				dayPowerView.setText(dayTimePowerText);
				dayUnitView.setText(powerUnit);
			}

			// The real-time rate has no empty check, unlike the daily rate above, and is always
			// parsed.
			BigDecimal realTimePowerNum = new BigDecimal(realTimePowerString)
					.setScale(2, BigDecimal.ROUND_UP);

			DecimalFormat df = new DecimalFormat("0.00#");

			String realTimePowerText = df.format(realTimePowerNum);

			realTimePowerView.setText(realTimePowerText);
			realTimeUnitView.setText(powerUnit);

			onlineNumView.setText(bean.getMinerOnline() + "");
			offlineNumView.setText(bean.getMinerOffline() + "");

			if (TextUtils.isEmpty(bean.getProfitLastDay())) {
				profitTextView.setText("--");
			} else {

				// Profit rounds up at 8 places, so 0.000000001 becomes 0.00000001, and prints with
				// at least 8 decimals.
				BigDecimal lastDayPrice = new BigDecimal(bean.getProfitLastDay())
						.setScale(8, BigDecimal.ROUND_UP);

				DecimalFormat LastDayPriceDf = new DecimalFormat("0.00000000#");
				String lastDayPriceStr = LastDayPriceDf.format(lastDayPrice);
				profitTextView.setText(lastDayPriceStr);
			}

		}
	}

	/**
	 * 币安矿池
	 *
	 * @param bean
	 */
	public void setData(final BianPoolStatusBean bean) {
		// Binance pool: the null branch uses "H/s" as the placeholder unit rather than "MH/s".
		observerLinkText.setVisibility(GONE);
		accountInfoLayout.setVisibility(VISIBLE);

		if (bean == null) {
			realTimePowerView.setText("--");
			dayPowerView.setText("--");
			realTimeUnitView.setText("H/s");
			dayUnitView.setText("H/s");
			profitTextView.setText("--");
		} else {
			String realTimePower = bean.getRealTimePower();
			String dayTimePower = bean.getDayTimePower();
			// Empty or non-positive rates show "0.0"; otherwise the rate is rounded up to 2 places
			// and printed through float.
			if (TextUtils.isEmpty(realTimePower) || Double.parseDouble(realTimePower) <= 0) {
				realTimePowerView.setText("0.0");
			} else {
				BigDecimal power = new BigDecimal(realTimePower).setScale(2, BigDecimal.ROUND_UP);
				// Float.toString drops trailing zeros and switches to exponent form at 10^7 or
				// more, so 12.30 shows as "12.3" and 12345678.00 as "1.2345678E7".
				float floatPower = power.floatValue();
				realTimePowerView.setText(floatPower + "");
			}

			if (TextUtils.isEmpty(dayTimePower) || Double.parseDouble(dayTimePower) <= 0) {
				dayPowerView.setText("0.0");
			} else {
				BigDecimal dayPower = new BigDecimal(dayTimePower).setScale(2, BigDecimal.ROUND_UP);
				float floatPower = dayPower.floatValue();
				dayPowerView.setText(floatPower + "");
			}
			// The unit must contain "/", or indexOf gives -1 and substring throws. The prefix
			// before the slash is upper-cased and the rest kept, so "th/s" becomes "TH/s", and
			// both rates share it.
			String powerUnit = bean.getPowerUnit();
			String realUnit = powerUnit.substring(0, powerUnit.indexOf("/"));
			String reasUnitUpper = realUnit.toUpperCase();

			String hoursUnit = powerUnit.substring(powerUnit.indexOf("/"));
			powerUnit = reasUnitUpper + hoursUnit;
			realTimeUnitView.setText(powerUnit);

			dayUnitView.setText(powerUnit);
			if (TextUtils.isEmpty(bean.getProfitLastDay())) {
				profitTextView.setText("--");
			} else {
				// String.format rounds to 8 places through double and uses the default locale, so
				// some locales print a comma as the decimal separator.
				String lastDayPriceStr = String.format("%.8f", Double.parseDouble(bean.getProfitLastDay()));
				profitTextView.setText(lastDayPriceStr);
			}
		}
	}

	/**
	 * BtcPool 实时算力、日均算力
	 *
	 * @param bean
	 */
	public void setData(final BtcPoolHashrateBean bean) {
		// BtcPool hashrate: the bean carries only a unit prefix, so "H/s" is appended, turning "T"
		// into "TH/s".
		observerLinkText.setVisibility(GONE);
		accountInfoLayout.setVisibility(VISIBLE);
		if (bean == null) {
			realTimePowerView.setText("--");
			dayPowerView.setText("--");
			realTimeUnitView.setText("MH/s");
			dayUnitView.setText("MH/s");
		} else {
			realTimePowerView.setText(ParseUtils.formatNumber(bean.getRealTimePower()) + "");
			dayPowerView.setText(ParseUtils.formatNumber(bean.getDayTimePower()) + "");
			realTimeUnitView.setText(bean.getRealTimeUnit() + "H/s");
			dayUnitView.setText(bean.getDayTimeUnit() + "H/s");
		}
	}

	/**
	 * BtcPool ProfitStats （<= 24H）
	 *
	 * @param bean
	 */
	public void setData(final BtcPoolEarnStatsBean bean) {
		// BtcPool earnings: only the profit view changes.
		observerLinkText.setVisibility(GONE);
		accountInfoLayout.setVisibility(VISIBLE);
		if (bean == null) {
			profitTextView.setText("--");
		} else {
			// There is no empty check here; an empty or non-numeric profit makes new BigDecimal
			// throw NumberFormatException. Numeric values round up to 8 places.
			BigDecimal lastDayPrice = new BigDecimal(bean.getProfitLastDay())
					.setScale(8, BigDecimal.ROUND_UP);

			DecimalFormat df = new DecimalFormat("0.00000000#");
			String lastDayPriceStr = df.format(lastDayPrice);
			profitTextView.setText(lastDayPriceStr);
		}
	}

	/**
	 * ANTPOOL ProfitStats
	 *
	 * @param earnStatsBean
	 */
	public void setData(AntPoolEarnBean earnStatsBean) {
		observerLinkText.setVisibility(GONE);
		accountInfoLayout.setVisibility(VISIBLE);

		if (earnStatsBean == null) {
			profitTextView.setText("--");
		} else {
			// The pool's profit text is shown exactly as received, with no rounding or padding.
			profitTextView.setText(earnStatsBean.getProfitLastDay());
		}
	}


	/**
	 * MemPool
	 *
	 * @param bean
	 */
	public void setData(final MemPoolMinerStatusBean bean) {
		observerLinkText.setVisibility(GONE);
		accountInfoLayout.setVisibility(VISIBLE);

		if (bean == null) {
			realTimePowerView.setText("--");
			dayPowerView.setText("--");
			// MemPool's null placeholders use "PH/s".
			realTimeUnitView.setText("PH/s");
			dayUnitView.setText("PH/s");
			profitTextView.setText("--");

			onlineNumView.setText("-");
			offlineNumView.setText("-");

		} else {

			// Zero or negative profit is shown at 8 places as-is. A positive value is treated as
			// base units and divided by 100000000, so 150000000 shows as 1.5 through
			// truncateDecimals. The divide is exact because dividing by a power of ten always
			// terminates.
			if (new BigDecimal(bean.getBtcProfitLastDay()).compareTo(BigDecimal.ZERO) <= 0) {
				BigDecimal profit = new BigDecimal(bean.getBtcProfitLastDay())
						.setScale(8, BigDecimal.ROUND_UP);

				DecimalFormat df = new DecimalFormat("0.00000000#");
				String profitStr = df.format(profit);
				profitTextView.setText(profitStr);
			} else {
				BigDecimal profit = new BigDecimal(bean.getBtcProfitLastDay()).divide(new BigDecimal("100000000"));

				profitTextView.setText(HashRateFormatter.truncateDecimals(profit.toPlainString(), 8));
			}



			// Rates go through formatHashRateFromTera rather than formatHashRateDetailed, and the
			// result is split at the first "_" into number and unit.
			String powerStr = HashRateFormatter.formatHashRateFromTera(new BigDecimal(bean.getRealTimePower()), 2);
			String powerText = powerStr.substring(0, powerStr.indexOf("_"));
			String realTimepowerUnit = powerStr.substring(powerStr.indexOf("_")+1);

			String dayStr = HashRateFormatter.formatHashRateFromTera(new BigDecimal(bean.getDayTimePower()), 2);
			String dayPowerText = dayStr.substring(0, dayStr.indexOf("_"));
			String dayPowerUnit = dayStr.substring(dayStr.indexOf("_")+1);



			realTimePowerView.setText(powerText);
			dayPowerView.setText(dayPowerText);

			realTimeUnitView.setText(realTimepowerUnit);
			dayUnitView.setText(dayPowerUnit);

			// The counts come from the same bean, so this overload fills the whole header except
			// the coin badge.
			onlineNumView.setText(bean.getMinerOnline() + "");
			offlineNumView.setText(bean.getMinerOffline() + "");
		}

	}

	/**
	 * LinPool WorkersStats （概况：币种》矿机总数（在线+离线）, 实时算力、日均算力）
	 *
	 * @param bean
	 */
	public void setData(final LinPoolMinerStatusBean bean) {
		// LinPool worker stats: rates are formatted with NumberUtils.formatNumber, not the
		// ParseUtils version used for AntPool and BtcPool.
		observerLinkText.setVisibility(GONE);
		accountInfoLayout.setVisibility(VISIBLE);
		if (bean == null) {
			realTimePowerView.setText("--");
			dayPowerView.setText("--");
			realTimeUnitView.setText("MH/s");
			dayUnitView.setText("MH/s");

			onlineNumView.setText("-");
			offlineNumView.setText("-");
		} else {

			onlineNumView.setText(bean.getMinerOnline() + "");
			offlineNumView.setText(bean.getMinerOffline() + "");

			realTimePowerView.setText(NumberUtils.formatNumber(bean.getRealTimePower()) + "");
			dayPowerView.setText(NumberUtils.formatNumber(bean.getDayTimePower()) + "");
			// An empty unit prefix shows plain "H/s"; otherwise the prefix is prepended, so "G"
			// becomes "GH/s".
			if (TextUtils.isEmpty(bean.getPowerUnit())) {
				realTimeUnitView.setText("H/s");
				dayUnitView.setText("H/s");
			} else {
				realTimeUnitView.setText(bean.getPowerUnit() + "H/s");
				dayUnitView.setText(bean.getPowerUnit() + "H/s");
			}
		}
	}

	/**
	 * LinPool （最近24小时奖励）
	 *
	 * @param bean
	 */

	public void setData(final LinPoolEarnStatsBean bean) {
		observerLinkText.setVisibility(GONE);
		accountInfoLayout.setVisibility(VISIBLE);
		if (bean == null) {
			profitTextView.setText("--");
		} else {

			// An empty profit shows "--", the same as a null bean.
			if (TextUtils.isEmpty(bean.getProfitLastDay())) {
				profitTextView.setText("--");
			} else {
				// Profit is in base units and divided by 100000000: 123456789 becomes 1.23456789.
				// toPlainString avoids exponent notation for tiny values, and no fixed scale is
				// applied, so 100000000 prints as "1".
				BigDecimal lastDayPrice = new BigDecimal(bean.getProfitLastDay())
						.divide(new BigDecimal("100000000"));
				profitTextView.setText(lastDayPrice.toPlainString());
			}
		}
	}


	/**
	 * DaXiangPool WorkStats （概况：币种》矿机总数（在线+离线）, 实时算力、日均算力）
	 *
	 * @param bean
	 */
	public void setData(final DaxiangPoolStatusBean bean) {
		observerLinkText.setVisibility(GONE);
		accountInfoLayout.setVisibility(VISIBLE);
		if (bean == null) {
			realTimePowerView.setText("--");
			dayPowerView.setText("--");
			realTimeUnitView.setText("MH/s");
			dayUnitView.setText("MH/s");

			onlineNumView.setText("-");
			offlineNumView.setText("-");
		} else {

			// DaXiang pool: each rate falls back to "--" and "MH/s" on its own when its field is
			// empty.
			onlineNumView.setText(bean.getMinerOnline() + "");
			offlineNumView.setText(bean.getMinerOffline() + "");

			if (TextUtils.isEmpty(bean.getRealTimePower())) {
				realTimePowerView.setText("--");
				realTimeUnitView.setText("MH/s");
			} else {

				// Rates round HALF_UP to 2 places, so 3.456 becomes 3.46, and print with at least
				// two decimals through "0.00#".
				BigDecimal realTimeNum = new BigDecimal(bean.getRealTimePower()).setScale(2, BigDecimal.ROUND_HALF_UP);

				DecimalFormat df = new DecimalFormat("0.00#");
				String realTimePowerTxt = df.format(realTimeNum);

				realTimePowerView.setText(realTimePowerTxt);
				realTimeUnitView.setText(bean.getPowerUnit());
			}

			if (TextUtils.isEmpty(bean.getDayTimePower())) {
				dayPowerView.setText("--");
				dayUnitView.setText("MH/s");
			} else {

				BigDecimal diltNum = new BigDecimal(bean.getDayTimePower()).setScale(2, BigDecimal.ROUND_HALF_UP);

				DecimalFormat df = new DecimalFormat("0.00#");
				String dilyTimePwString = df.format(diltNum);

				dayPowerView.setText(dilyTimePwString);
				// The daily rate takes its unit from getDayPowerUnit, while the real-time rate
				// uses getPowerUnit.
				dayUnitView.setText(bean.getDayPowerUnit());
			}
		}

	}

	/**
	 * DaXiangpool (最近24小时奖励)
	 *
	 * @param bean
	 */

	public void setData(final DaxiangPoolEarnBean bean) {
		observerLinkText.setVisibility(GONE);
		accountInfoLayout.setVisibility(VISIBLE);
		if (bean == null) {
			profitTextView.setText("--");
		} else {

			if (TextUtils.isEmpty(bean.getProfitLastDay())) {
				profitTextView.setText("--");
			} else {
				// Profit rounds HALF_UP to 8 places and prints with at least 8 decimals, so 0.1
				// shows as "0.10000000".
				BigDecimal lastDayProfit = new BigDecimal(bean.getProfitLastDay())
						.setScale(8, BigDecimal.ROUND_HALF_UP);

				DecimalFormat df = new DecimalFormat("0.00000000#");
				String dilyTimePwString = df.format(lastDayProfit);
				profitTextView.setText(dilyTimePwString);
			}

		}

	}

	/**
	 * HuobiPool (最近24小时奖励)
	 *
	 * @param bean
	 */

	public void setData(final HuobiPoolEarnStatsBean bean) {
		observerLinkText.setVisibility(GONE);
		accountInfoLayout.setVisibility(VISIBLE);
		if (bean == null) {
			profitTextView.setText("--");
		} else {

			if (TextUtils.isEmpty(bean.getProfitLastDay())) {
				profitTextView.setText("--");
			} else {
				// The base-unit value is divided by 100000000 at scale 8 with HALF_UP, so
				// 123456789 becomes 1.23456789 and 5 becomes 0.00000005. The following setScale(8)
				// leaves that scale unchanged.
				BigDecimal lastDayProfit = new BigDecimal(bean.getProfitLastDay())
						.divide(new BigDecimal("100000000"), 8, RoundingMode.HALF_UP)
						.setScale(8, BigDecimal.ROUND_HALF_UP);

				DecimalFormat df = new DecimalFormat("0.00000000#");
				String dilyTimePwString = df.format(lastDayProfit);
				profitTextView.setText(dilyTimePwString);
			}

		}

	}

	/**
	 * HuobiPool 概况：币种》矿机总数（在线+离线）
	 *
	 * @param bean
	 */
	public void setData(final HuobiPoolWorkNumBean bean) {
		// Huobi miner counts only; the visibility of the observer and account views is left
		// unchanged.
		if (bean == null) {
			onlineNumView.setText("-");
			offlineNumView.setText("-");
		} else {
			onlineNumView.setText(bean.getMinerOnline() + "");
			offlineNumView.setText(bean.getMinerOffline() + "");
		}
	}


	/**
	 * HuobiPool HashratesStats （实时算力、日均算力）
	 *
	 * @param bean
	 */
	public void setData(final HuobiPoolHashrateBean bean) {
		// Huobi rates use "H/s" as the fallback unit, both for a null bean and for an empty field.
		observerLinkText.setVisibility(GONE);
		accountInfoLayout.setVisibility(VISIBLE);
		if (bean == null) {
			realTimePowerView.setText("--");
			dayPowerView.setText("--");
			realTimeUnitView.setText("H/s");
			dayUnitView.setText("H/s");
		} else {

			if (TextUtils.isEmpty(bean.getRealTimePower())) {
				realTimePowerView.setText("--");
				realTimeUnitView.setText("H/s");
			} else {
				String powerStr = HashRateFormatter.formatHashRateDetailed(new BigDecimal(bean.getRealTimePower()), 2);
				String powerText = powerStr.substring(0, powerStr.indexOf("_"));
				String realTimepowerUnit = powerStr.substring(powerStr.indexOf("_")+1);
				realTimePowerView.setText(powerText);
				realTimeUnitView.setText(realTimepowerUnit);
			}

			if (TextUtils.isEmpty(bean.getDayTimePower())) {
				dayPowerView.setText("--");
				dayUnitView.setText("H/s");
			} else {
				String dayStr = HashRateFormatter.formatHashRateDetailed(new BigDecimal(bean.getDayTimePower()), 2);
				String dayPowerText = dayStr.substring(0, dayStr.indexOf("_"));
				String dayPowerUnit = dayStr.substring(dayStr.indexOf("_")+1);
				dayPowerView.setText(dayPowerText);
				dayUnitView.setText(dayPowerUnit);
			}
		}
	}

	/**
	 * MatPool (实时算力、日均算力, 最近一天收益)
	 *
	 * @param bean
	 */
	public void setData(final MatPoolStatusBean bean) {
		observerLinkText.setVisibility(GONE);
		accountInfoLayout.setVisibility(VISIBLE);
		// MatPool shows BTM in the profit label in both branches, whatever coin was set before.
		if (bean == null) {
			realTimePowerView.setText("--");
			dayPowerView.setText("--");
			realTimeUnitView.setText("MH/s");
			dayUnitView.setText("MH/s");
			profitTextView.setText("--");
			lastProfitView.setText(ResourceUtils.getString(activityRef.get(), R.string.last_day_profit) + "BTM");
		} else {

			if (TextUtils.isEmpty(bean.getDayEarn())) {
				profitTextView.setText("--");
			} else {
				// Earnings are base units divided by 100000000 and padded to 8 places, so
				// 250000000 shows as "2.50000000".
				BigDecimal profit = new BigDecimal(bean.getDayEarn()).divide(new BigDecimal("100000000"))
						.setScale(8, BigDecimal.ROUND_HALF_UP);

				DecimalFormat df = new DecimalFormat("0.00000000#");
				String profitStr = df.format(profit);
				profitTextView.setText(profitStr);
			}

			lastProfitView.setText(ResourceUtils.getString(activityRef.get(), R.string.last_day_profit) + "BTM");

			if (TextUtils.isEmpty(bean.getRealTimePower())) {
				realTimePowerView.setText("--");
				realTimeUnitView.setText("MH/s");
			} else {
				String powerStr = HashRateFormatter.formatHashRateDetailed(new BigDecimal(bean.getRealTimePower()), 2);
				String powerText = powerStr.substring(0, powerStr.indexOf("_"));
				String realTimepowerUnit = powerStr.substring(powerStr.indexOf("_")+1);
				realTimePowerView.setText(powerText);
				realTimeUnitView.setText(realTimepowerUnit);
			}

			// The daily rate comes from getRealTimeDay; an empty value keeps the "--" and "MH/s"
			// placeholders.
			if (TextUtils.isEmpty(bean.getRealTimeDay())) {
				dayPowerView.setText("--");
				dayUnitView.setText("MH/s");
			} else {
				String dayStr = HashRateFormatter.formatHashRateDetailed(new BigDecimal(bean.getRealTimeDay()), 2);
				String dayPowerText = dayStr.substring(0, dayStr.indexOf("_"));
				String dayPowerUnit = dayStr.substring(dayStr.indexOf("_")+1);

				dayPowerView.setText(dayPowerText);
				dayUnitView.setText(dayPowerUnit);
			}

		}

	}

	/**
	 * MatPool 矿机数（在线+离线）
	 *
	 * @param bean
	 */
	public void setData(MatPoolMinerStatusBean bean) {
		// MatPool miner counts only; the visibility of the observer and account views is left
		// unchanged.
		if (bean == null) {
			onlineNumView.setText("-");
			offlineNumView.setText("-");
		} else {
			onlineNumView.setText(bean.getMinerOnline() + "");
			offlineNumView.setText(bean.getMinerOffline() + "");
		}
	}


	/**
	 * Sparkpool 概况：币种》矿机总数（在线+离线） (实时算力、日均算力)
	 *
	 * @param bean
	 */
	public void setData(final SparkPoolStatusBean bean) {
		observerLinkText.setVisibility(GONE);
		accountInfoLayout.setVisibility(VISIBLE);
		// The null branch uses "MH/s" placeholders, while an empty field below falls back to
		// "H/s".
		if (bean == null) {

			onlineNumView.setText("-");
			offlineNumView.setText("-");
			realTimePowerView.setText("--");
			dayPowerView.setText("--");
			realTimeUnitView.setText("MH/s");
			dayUnitView.setText("MH/s");

		} else {
			onlineNumView.setText(bean.getMinerOnline() + "");
			offlineNumView.setText(bean.getMinerOffline() + "");

			if (TextUtils.isEmpty(bean.getRealTimePower())) {
				realTimePowerView.setText("--");
				realTimeUnitView.setText("H/s");
			} else {
				// Spark rates use formatHashRateBrief and are split at the first "_" into number
				// and unit.
				String powerStr = HashRateFormatter.formatHashRateBrief(new BigDecimal(bean.getRealTimePower()), 2);
				String powerText = powerStr.substring(0, powerStr.indexOf("_"));
				String realTimepowerUnit = powerStr.substring(powerStr.indexOf("_")+1);
				realTimePowerView.setText(powerText);
				realTimeUnitView.setText(realTimepowerUnit);
			}

			if (TextUtils.isEmpty(bean.getDayTimePower())) {
				dayPowerView.setText("--");
				dayUnitView.setText("H/s");
			} else {
				String dayStr = HashRateFormatter.formatHashRateBrief(new BigDecimal(bean.getDayTimePower()), 2);
				String dayPowerText = dayStr.substring(0, dayStr.indexOf("_"));
				String dayPowerUnit = dayStr.substring(dayStr.indexOf("_")+1);

				dayPowerView.setText(dayPowerText);
				dayUnitView.setText(dayPowerUnit);
			}
		}
	}

	/**
	 * SparkPool (最近24小时奖励)
	 *
	 * @param bean
	 */

	public void setData(final SparkPoolEarnBean bean) {
		observerLinkText.setVisibility(GONE);
		accountInfoLayout.setVisibility(VISIBLE);
		if (bean == null) {
			profitTextView.setText("--");
		} else {

			if (TextUtils.isEmpty(bean.getProfitLastDay())) {
				profitTextView.setText("--");
			} else {
				// ROUND_HALF_DOWN sends an exact half toward zero, so 0.123456785 becomes
				// 0.12345678, while 0.123456786 becomes 0.12345679.
				BigDecimal lastDayProfit = new BigDecimal(bean.getProfitLastDay())
						.setScale(8, BigDecimal.ROUND_HALF_DOWN);

				DecimalFormat df = new DecimalFormat("0.00000000#");
				String dilyTimePwString = df.format(lastDayProfit);
				profitTextView.setText(dilyTimePwString);
			}

		}

	}



}
