/*
 * Shows one bank's ads in a list, with a header row for the bank's address and phone. start()
 * packs a BankInfo and an optional filter into the intent. onCreate reads them back and closes the
 * screen when no bank is present. initViews builds the top bar, header and adapter, then fills the
 * header and the list from that bank. Tapping a cell toggles it and reports the position to the
 * adapter.
 */
package io.quanorix.hashare.ads.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ads.AdsAdapter;
import io.quanorix.hashare.ads.filter.AdsFilterEntity;
import io.quanorix.hashare.ads.foldingcell.FoldingCell;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.util.Analytics;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.MapUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class AdsListForMapActivity extends BaseActivity {

    /**
     * Intent keys shared by start() and readExtras(); the two must use the same constants.
     */
    public static final String extraBankInfo = "io.quanorix.hashare.EXTRA_bankInfo";
    public static final String extraFilter = "io.quanorix.hashare.EXTRA_filter";

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.ads_listview)
    ListView mListView;

    private BankInfo bankInfo;
    private AdsFilterEntity filterEntity;
    private AdsAdapter adapter;

    private View addressArea;
    private TextView bankAddress;
    private View phoneArea;
    private TextView bankPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ads_list_for_map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishDuplicates(AdsListForMapActivity.class);
        // When there is no intent or no bank, the screen closes before any view is set up.
        if (!readExtras()) {
            finish();
            return;
        }
        // The filter extra may be absent, so an empty filter is used in its place.
        if (filterEntity == null) {
            filterEntity = new AdsFilterEntity();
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

    /**
     * Returns true only when a bank was passed; a missing filter leaves filterEntity null.
     */
    private boolean readExtras() {
        Intent intent = getIntent();
        if (intent == null) return false;
        bankInfo = (BankInfo) intent.getSerializableExtra(extraBankInfo);
        filterEntity = (AdsFilterEntity) intent.getSerializableExtra(extraFilter);
        return bankInfo != null;
    }

    private void initViews() {
        try {
            // A bank with a null name gives an empty title rather than the text "null".
            mTopContentView.setTitle(bankInfo == null ? ResourceUtils.getString(mContext, R.string.ADs) : StringUtils.nullToEmpty(bankInfo.name));
            mTopContentView.setLeftButton(R.drawable.ic_nav_back);
            mTopContentView.setLeftText(R.string.Back);
            mTopContentView.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // ListView divider heights are in pixels.
            mListView.setDividerHeight(25);
            View view = LayoutInflater.from(mContext).inflate(R.layout.header_ad_list_for_map, null);
            addressArea = view.findViewById(R.id.address_area);
            bankAddress = (TextView) view.findViewById(R.id.bank_address);
            phoneArea = view.findViewById(R.id.phone_area);
            bankPhone = (TextView) view.findViewById(R.id.bank_phone);
            // Added before setAdapter, which older Android versions require for header views. The
            // header takes the first row of the list.
            mListView.addHeaderView(view);
            adapter = new AdsAdapter(this);
            adapter.setOptionEnabled(false);
            mListView.setAdapter(adapter);
            adapter.setOnCellClickListener(new AdsAdapter.OnCellClickListener() {
                @Override
                public void onCellClick(int position, View v) {
                    ((FoldingCell) v).toggle(false);
                    adapter.registerToggle(position);
                }
            });
            if (bankInfo != null) {
                showBankInfo();
                adapter.setData(bankInfo.adList);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private void showBankInfo() {
        if (bankInfo != null) {
            // An empty or null address hides the whole address area; otherwise only the text view
            // is made visible and filled.
            if (!TextUtils.isEmpty(bankInfo.address)) {
                bankAddress.setVisibility(View.VISIBLE);
                bankAddress.setText(formatAddress(StringUtils.nullToEmpty(bankInfo.address)));
            } else {
                addressArea.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bankInfo.phoneNum)) {
                bankPhone.setVisibility(View.VISIBLE);
                // The number is normalised, null becomes empty, and it is normalised again before
                // being shown and turned into a phone link.
                bankPhone.setText(StringUtils.normalizePhone(StringUtils.nullToEmpty(StringUtils.normalizePhone(bankInfo.phoneNum))));
                MapUtils.applyPhoneLink(bankPhone);
            } else {
                phoneArea.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Puts the part of the address after the first comma on its own line.
     */
    private static String formatAddress(String address) {
        if (TextUtils.isEmpty(address)) return "";
        // Splits at the first comma only. For example, "12 Main St, Springfield, IL" becomes "12
        // Main St" and "Springfield, IL" on the next line.
        int i = address.indexOf(",");
        if (i == -1) return address;

        // For "a," the length is 2, which is not above 2, so the result is "a" followed by a
        // newline.
        return address.substring(0, i) + "\n" +
                (address.length() > 2 ? address.substring(i + 1).trim() : "");
    }

    /**
     * Builds the launch intent with the bank and the filter; either may be null, but a null bank
     * makes the screen close at once.
     */
    public static void start(Context context, BankInfo bank, AdsFilterEntity filter) {
        Intent intent = new Intent(context, AdsListForMapActivity.class);
        intent.putExtra(extraBankInfo, bank);
        intent.putExtra(extraFilter, filter);
        ActivityUtils.startActivity(context, intent);
    }
}
